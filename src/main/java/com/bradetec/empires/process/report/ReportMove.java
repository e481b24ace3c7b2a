package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;

/**
 * Default report for movement commands.
 *
 */
public class ReportMove extends Report implements Serializable{

	private static final long serialVersionUID = 4400127338729764539L;

	/**
	 * The type of unit being moved-army, fleet
	 * Can be: ARMY, FLEET
	 * View MoveType constant class
	 */
	private String moveType;

	/**
	 * The id of the army/fleet moving
	 */
	private int id;

	/**
	 * The sector to which the unit is moving
	 */
	private Sector endSector;

	/**
	 * The level the unit is ending at
	 */
	private int endLevel;

	/**
	 * If true then the unit is stopping because of a civilian settlement
	 */
	private boolean civilianStop;

	/**
	 * If true then the movement is stopping because of a battle
	 */
	private boolean battle;

	/**
	 * True if the move was successful, false if it wasn't
	 */
	private boolean success;

	/**
	 * Any changes of the world due to the movement
	 */
	List<ReportMapChanges> changes;

	/**
	 * The other parties that can be seen as a result of the movement
	 */
	List<ReportSighting> sightings;


	/**
	 * Constructor
	 * param name="type" - report type
	 * param name="moveType" - army or fleet enum
	 * param name="id" - army or fleet id
	 * param name="startSector" - starting sector
	 * param name="startLevel" - starting level
	 * param name="endSector" - ending sector
	 * param name="endLevel" - ending level
	 * param name="civilianStop" - true if the movement was stopped by a civilian settlement
	 * param name="battle" - true if the movement stopped because of a battle
	 * param name="success" - true if the movement was a success
	 */
	public ReportMove(String type,String moveType,int id,Sector startSector,int startLevel,Sector endSector,int endLevel,boolean civilianStop,boolean battle,boolean success) {
		// The start sector and level are stored as the base report location, which getStartSector
		// and getStartLevel read back.
		super(type,startSector,startLevel);
		this.moveType = moveType;
		this.id = id;
		this.endSector = endSector;
		this.endLevel = endLevel;
		this.civilianStop = civilianStop;
		this.battle = battle;
		this.success = success;
	}


	/**
	 * The id of the army/fleet moving
	 */
	public int getId() {
		return id;
	}

	/**
	 * If true then the movement is stopping because of a battle
	 */
	public boolean getBattle() {
		return battle;
	}

	/**
	 * Any changes of the world due to the movement
	 */
	public List<ReportMapChanges> getChanges() {
		// Null until setChanges is called; use hasChanges to avoid testing for null and empty
		// separately.
		return changes;
	}

	/**
	 * If true then the unit is stopping because of a civilian settlement
	 */
	public boolean getCivilianStop() {
		return civilianStop;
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
	 * The other parties that can be seen as a result of the movement
	 */
	public List<ReportSighting> getSightings() {
		// Null until setSightings is called; hasSightings treats null and empty alike.
		return sightings;
	}

	/**
	 * The level the unit started at
	 */
	public int getStartLevel() {
		// Start position is the inherited report location, not a field of its own.
		return getLevel();
	}

	/**
	 * The sector the unit started at
	 */
	public Sector getStartSector() {
		return getSector();
	}

	/**
	 * True if the move was successful, false if it wasn't
	 */
	public boolean getSuccess() {
		return success;
	}

	/**
	 * Returns boolean based on whether there were any changes to the world due to the movement
	 */
	public boolean hasChanges() {
		// False both when changes were never set and when an empty list was set.
		return changes != null && !changes.isEmpty();
	}

	/**
	 * Returns boolean based on whether there were any other parties seen as a result of the movement
	 */
	public boolean hasSightings() {
		return sightings != null && !sightings.isEmpty();
	}

	/**
	 * Sets all changes to the world due to the move
	 * parameter name="value"
	 */
	public void setChanges(List<ReportMapChanges> value) {
		changes = value;
	}

	/**
	 * Sets all movement sightings
	 * parameter name="value"
	 */
	public void setSightings(List<ReportSighting> value) {
		sightings = value;
	}

	@Override
	public String toString() {
		// Changes and sightings are left out, so this text never reflects the lists.
		return "[ReportMove]type=" + getType() + ";moveType=" + moveType + ";id=" + id + ";startSector=" + getStartSector() + ";startLevel=" + getStartLevel() + ";endSector=" + endSector + ";endLevel=" + endLevel + ";civilianStop=" + civilianStop + ";battle=" + battle + ";success=" + success;
	}
}
