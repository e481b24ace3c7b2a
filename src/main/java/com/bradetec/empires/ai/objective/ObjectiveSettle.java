/*
 * Objective that describes a settling mission: a target sector and level plus settler and escort
 * counts, all given at construction, along with the staging data kept by the Objective base.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveSettle extends Objective {
	private static final long serialVersionUID = -3682561339392526889L;
	
	private Sector sector;
	private int level;
	private int settlers;
	private int escorts;
	/**
	 * Not set by the constructor, so it starts false until setNewSettlement is called.
	 */
	private boolean newSettlement;
	
	public ObjectiveSettle(int type, int id, Sector stagingSector, int stagingLevel, Sector sector, int level, int settlers, int escorts) {
		super(type, id, stagingSector, stagingLevel);
		this.sector = sector;
		this.level = level;
		this.settlers = settlers;
		this.escorts = escorts;
	}
	
	public Sector getSector() {
		return sector;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getSettlers() {
		return settlers;
	}
	
	public int getEscorts() {
		return escorts;
	}
	
	public boolean getNewSettlement() {
		return newSettlement;
	}
	
	public void setSector(Sector sector) {
		this.sector = sector;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setSettlers(int settlers) {
		this.settlers = settlers;
	}

	public void setEscorts(int escorts) {
		this.escorts = escorts;
	}
	
	public void setNewSettlement(boolean value) {
		this.newSettlement = value;
	}
}
