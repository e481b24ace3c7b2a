package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;

import java.io.Serializable;

/**
 * Details whether (and how) a sector has changed during a turn
 *
 */


public class ReportMapChanges extends Report implements Serializable{

	private static final long serialVersionUID = 368945373055674604L;
	
	/**
	 * Complete higher-level info about the location at the beginning of a turn (station, watchtower, etc.)
	 */
	private MemoryLocation oldLocation;
	
	/**
	 * Complete higher-level info about the location at the end of a turn (station, watchtower, etc.)
	 */
	private MemoryLocation newLocation;
	
	/**
	 * Constructor
	 * @param type Report type enum
	 * @param sector Sector where the event was observed
	 * @param level Level where the event was observed
	 * @param oldLocation Complete higher-level info about the location at the beginning of a turn (station, watchtower, etc.)
	 * @param newLocation Complete higher-level info about the location at the end of a turn (station, watchtower, etc.)
	 */
	public ReportMapChanges(String type, Sector sector, int level, MemoryLocation oldLocation, MemoryLocation newLocation){
		// The sector and level passed here become the report's only location; this report keeps no
		// separate start or end sector.
		super(type, sector, level);
		this.oldLocation = oldLocation;
		this.newLocation = newLocation;
	}
	
	/**
	 * Complete higher-level info about the location at the beginning of a turn (station, watchtower, etc.)
	 */
	public MemoryLocation getOldLocation(){
		return oldLocation;
	}
	
	/**
	 * Complete higher-level info about the location at the end of a turn (station, watchtower, etc.)
	 */
	public MemoryLocation getNewLocation(){
		return newLocation;
	}
	
	/**
	 * Extended string representation
	 */
	@Override
	public String toString(){
		// Neither location is printed, so two reports for the same sector and level print
		// identically.
		return "[ReportMapChanges]type=" + getType() + ";sector=" + getSector() + ";level=" + getLevel();
	}
		
}
