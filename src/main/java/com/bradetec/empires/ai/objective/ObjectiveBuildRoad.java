/*
 * Holds the state of one road-building objective: a status code from the constants below, the
 * target sector and level, and wanted counts of engineer and escort companies, all read and
 * written through plain getters and setters.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.world.map.Sector;

public class ObjectiveBuildRoad extends Objective {

	private static final long serialVersionUID = 2831251533152288412L;
	
	/**
	 * BUILD_RESOURCES through EXECUTE_OBJECTIVE form the forward order; the two RETURN codes are
	 * set when the target or staging settlement falls to another empire.
	 */
	public static final int BUILD_RESOURCES = 0;
	public static final int REACH_STAGING_SECTOR = 1;
	public static final int EXECUTE_OBJECTIVE = 2;
	public static final int RETURN_TO_STAGING_SECTOR = 3;
	public static final int RETURN_TO_TARGET_SECTOR = 4;

	private int status;
	
	/**
	 * Target sector and level for the road; the staging sector and level go to the superclass
	 * constructor.
	 */
	private Sector sector;
	private int level;
	
	/**
	 * Wanted engineer companies; production tasks continue while the claimed count stays below
	 * this.
	 */
	private int engineers;
	
	private int escorts;
	
	public ObjectiveBuildRoad(int type, int id, Sector stagingSector, int stagingLevel, int status, Sector sector, int level, int engineers, int escorts) {
		super(type, id, stagingSector, stagingLevel);
		
		this.status = status;
		this.sector = sector;
		this.level = level;
		this.engineers = engineers;
		this.escorts = escorts;
	}

	public int getStatus() {
		return status;
	}

	public Sector getSector() {
		return sector;
	}

	public int getLevel() {
		return level;
	}

	public int getEngineers() {
		return engineers;
	}

	public int getEscorts() {
		return escorts;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEngineers(int engineers) {
		this.engineers = engineers;
	}

	public void setEscorts(int escorts) {
		this.escorts = escorts;
	}
}
