package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * Used when a sector's terrain is pillaged
 *
 */

public class ReportPillageTerrain extends Report implements Serializable{

	private static final long serialVersionUID = -2138273428915437312L;
	
	/**
	 * The ID of the army that pillaged
	 */
	private int armyId;
	
	/**
	 * The sector's old terrain level
	 */
	private int oldTerrainId;
	
	/**
	 * The sector's new terrain level after it was pillaged
	 */
	private int newTerrainId;
	
	/**
	 * The amount of gold gained from the pillage
	 */
	private int pillagedGold;
	
	/**
	 * Constructor
	 * @param type Report type enum
	 * @param armyId ID of the army that pillaged
	 * @param sector Sector in which the terrain was pillaged
	 * @param level Level in which the terrain was pillaged
	 * @param oldFarmLevel The sector's old terrain level
	 * @param newFarmLevel The sector's new terrain level after it was pillaged
	 * @param pillagedGold The amount of gold gained from the pillage
	 */
	public ReportPillageTerrain(String type, int armyId, Sector sector, int level, int oldFarmLevel, int newFarmLevel, int pillagedGold){
		// The farm-level arguments are stored as the old and new terrain ids.
		super(type, sector, level);
		this.armyId = armyId;
		this.oldTerrainId = oldFarmLevel;
		this.newTerrainId = newFarmLevel;
		this.pillagedGold = pillagedGold;
	}
	
	/**
	 * The ID of the army that pillaged
	 * @return The ID of the army that pillaged
	 */
	public int getArmyId(){
		return armyId;
	}
	
	/**
	 * The old terrain level before the pillage occurred
	 * @return The old terrain level before the pillage occurred
	 */
	public int getOldTerrainId(){
		return oldTerrainId;
	}
	
	/**
	 * The new terrain level after the pillage occurred
	 * @return The new terrain level after the pillage occurred
	 */
	public int getNewTerrainId(){
		return newTerrainId;
	}
	
	/**
	 * Amount of pillaged gold
	 * @return Amount of pillaged gold
	 */
	public int getPillagedGold(){
		// Stored as given; nothing here checks that it is non-negative.
		return pillagedGold;
	}
	
	@Override
	public String toString(){
		// The old and new terrain values are printed with no separator between them.
		return "[ReportPillageTerrain]type=" + getType() + ";armyId=" + armyId + ";sector=" + getSector() + ";level=" + getLevel() + ";oldTerrainId=" + oldTerrainId + "newTerrainId=" + newTerrainId + ";pillagedGold=" + pillagedGold;
	}
}
