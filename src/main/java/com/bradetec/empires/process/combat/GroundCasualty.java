/*
 * Keeps running counts of hits, hero hits, armour saves, hero armour saves and unliving captures.
 * Each count starts at zero and each add method raises its count by one, except that setTotalHits
 * can overwrite total hits with any value.
 */
package com.bradetec.empires.process.combat;

public class GroundCasualty {
	
	int totalHits = 0;
	int heroHits = 0;
	int armourSaves = 0;
	int heroArmourSaves = 0;
	int unlivingCaptures = 0;
	
	public void addArmourSaves() {
		this.armourSaves++;
	}
	
	public void addHeroArmourSaves() {
		this.heroArmourSaves++;
	}
	
	public void addHeroHits() {
		this.heroHits++;
	}
	
	public void addTotalHits() {
		this.totalHits++;
	}
	
	public void addUnlivingCaptures() {
		this.unlivingCaptures++;
	}
	
	public int getArmourSaves() {
		return armourSaves;
	}
	
	public int getHeroArmourSaves() {
		return heroArmourSaves;
	}
	
	public int getHeroHits() {
		return heroHits;
	}
	
	public int getTotalHits() {
		return totalHits;
	}
	
	public int getUnlivingCaptures() {
		return unlivingCaptures;
	}
	
	/**
	 * Replaces the count outright, so any addTotalHits calls made before this one are discarded.
	 */
	public void setTotalHits(int value) {
		this.totalHits = value;
	}
	
}
