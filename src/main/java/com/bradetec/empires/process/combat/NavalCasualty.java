/*
 * Records the outcome of one naval attack: ship hits, extra hits by a leader, and whether a shield
 * spell applied and how many hits it saves. Counters start at zero and shield at false.
 */
package com.bradetec.empires.process.combat;

public class NavalCasualty {

	 int totalHits = 0;
	 int heroHits = 0;
	 int shieldSaves = 0;
	 boolean shield = false;
	
	public void addTotalHits() {
		this.totalHits++;		
	}
	
	public void addHeroHits() {
		this.heroHits++;
	}
	
	public int getHeroHits() {
		return heroHits;
	}
	
	public boolean getShield() {
		return shield;
	}
	
	public int getShieldSaves() {
		return shieldSaves;
	}
	
	public int getTotalHits() {
		return totalHits;
	}
	
	public void setTotalHits(int value) {
		this.totalHits = value;
	}
	
	public void setShield(boolean value) {
		this.shield = value;
	}
	
	public void setShieldSaves(int value) {
		this.shieldSaves = value;
	}
	
	
	
}
