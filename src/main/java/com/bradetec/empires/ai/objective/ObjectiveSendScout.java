/*
 * Objective that records a target sector and level for a scout, in addition to the staging sector
 * and level kept by the Objective base.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveSendScout extends Objective {
	private static final long serialVersionUID = 1089167045900898159L;
	
	private Sector sector;
	private int level;
	
	public ObjectiveSendScout(int type, int id, Sector stagingSector, int stagingLevel, Sector sector, int level) {
		super(type, id, stagingSector, stagingLevel);
		this.sector = sector;
		this.level = level;
	}
	
	public Sector getSector() {
		return sector;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setSector(Sector sector) {
		this.sector = sector;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
}
