package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;

/**
 * Details the movement of an army or fleet following a battle forcing them to 
 * retreat from one location to another
 *
 */


public class ReportRetreat extends Report implements Serializable{

	private static final long serialVersionUID = 5005541714645433292L;

	/**
	 * The type of unit being moved-army, fleet
	 * Can be: ARMY, FLEET
	 * View MoveType constant class
	 */
	private String moveType;

	/**
	 * The ids of the armies or fleets moving
	 */
	private List<Integer> ids;

	/**
	 * The sector to which the unit is moving
	 */
	private Sector endSector;

	/**
	 * The level the unit is ending at
	 */
	private int endLevel;

	/**
	 * If true then the units were embarked in fleets
	 */
	private boolean embarked;

	/**
	 * Any other parties that can be seen as a result of the retreat
	 */
	List<ReportSighting> sightings;

	/**
	 * Constructor
	 * param name="type" - report type
	 * param name="moveType" - army or fleet enum
	 * param name="ids" - army or fleet ids
	 * param name="startSector" - starting sector
	 * param name="startLevel" - starting level
	 * param name="endSector" - ending sector
	 * param name="endLevel" - ending level
	 * param name="embarked" - true if the units were embarked in fleets
	 */
	public ReportRetreat(String type,String moveType,List<Integer> ids,Sector startSector,int startLevel,Sector endSector,int endLevel,boolean embarked) {
		// As in ReportMove, the start sector and level become the base report location.
		super(type,startSector,startLevel);
		this.moveType = moveType;
		// The list is kept as given, so later changes by the caller show up in this report.
		this.ids = ids;
		this.endSector = endSector;
		this.endLevel = endLevel;
		this.embarked = embarked;
	}

	/**
	 * If true then the units were embarked in fleets
	 */
	public boolean getEmbarked() {
		return embarked;
	}

	/**
	 * The ids of the armies or fleets moving
	 */
	public List<Integer> getIDs() {
		return ids;
	}

	/**
	 * The type of unit being moved-army, fleet
	 * Can be: ARMY, FLEET
	 * View MoveType constant class
	 */
	public String getMoveType() {
		return moveType;
	}

	/**
	 * The level the unit is ending at
	 */
	public int getEndLevel() {
		return endLevel;
	}

	/**
	 * The sector to which the unit is moving
	 */
	public Sector getEndSector() {
		return endSector;
	}

	/**
	 * Any other parties that can be seen as a result of the retreat
	 */
	public List<ReportSighting> getSightings() {
		// Null until setSightings is called; hasSightings treats null and empty alike.
		return sightings;
	}

	/**
	 * The level the unit started at
	 */
	public int getStartLevel() {
		return getLevel();
	}

	/**
	 * The sector the unit started at
	 */
	public Sector getStartSector() {
		return getSector();
	}

	/**
	 * Returns boolean based on whether there were any sightings as a result of the moves
	 */
	public boolean hasSightings() {
		return sightings != null && !sightings.isEmpty();
	}

	/**
	 * Sets all sightings as a result of the unit's moves
	 * parameter name="value"
	 */
	public void setSightings(List<ReportSighting> value) {
		sightings = value;
	}
	@Override
	public String toString() {
		// Throws NullPointerException when the report was built with a null ids list.
		return "[ReportRetreat]type=" + getType() + ";moveType=" + moveType + ";#ids=" + ids.size() + ";startSector=" + getStartSector() + ";startLevel=" + getStartLevel() + ";endSector=" + endSector + ";endLevel=" + endLevel+ ";embarked=" + embarked;
	}
}
