package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * Used when a foreign army, fleet, or something else is sighted
 *
 */
public class ReportSighting extends Report implements Serializable{
	
/**
 * Fixed id for serialization; changing it makes previously serialized sightings unreadable.
 */
private static final long serialVersionUID = 7767489136470992661L;

	/**
	 * The type of sighting-army, naval unit, station, watchtower, etc
	 * Can be: ARMY, FLEET, STATION, WATCHTOWER, ALLIED_TERR
	 */
	private String sightType;
	
	/**
	 * The id of the empire which owns the sighted unit
	 */
	private int empireId;
	
	/**
	 * The id of the unit sighted
	 */
	private int id;

	/**
	 * The cardinal direction in which the sighted unit is moving (N, NE,
	 * etc) when sighting a moving army or naval unit
	 */
	private int directionCode;

	/**
	 * If set to true then the sighted army is retreating
	 */
	private boolean retreat;

	/**
	 * @param type Report type enum
	 * @param sightType The type of sighting
	 * @param sector Sector where the sight was observed
	 * @param level Level where the sight was observed
	 * @param empireId The id of the empire which owns the sighted unit
	 * @param id The id of the unit sighted
	 * @param directionCode Value for the cardinal direction in which the unit is moving (N, NE, etc) when sighting a moving army or naval unit
	 * @param retreat True if the sighted unit is retreating
	 */
	public ReportSighting(String type, String sightType, Sector sector, int level, int empireId, int id, int directionCode, boolean retreat){
		// Direction and retreat are stored for every sighting type, including stationary ones.
		super(type, sector, level);
		this.sightType = sightType;
		this.empireId = empireId;
		this.id = id;
		this.directionCode = directionCode;
		this.retreat = retreat;
	}

	/**
	 * The type of sighting-army, naval unit, station, watchtower, etc
	 * Can be: ARMY, FLEET, STATION, WATCHTOWER, ALLIED_TERR
	 */
	public String getSightType(){
		return sightType;
	}

	/**
	 * The id of the empire which owns the sighted unit
	 */
	public int getEmpireId(){
		return empireId;
	}
	
	/**
	 * The id of the unit sighted
	 */
	public int getId(){
		return id;
	}

	/**
	 * The cardinal direction in which the sighted unit is moving (N, NE, etc) when sighting a moving army or naval unit
	 */
	public int getDirectionCode(){
		return directionCode;
	}

	/**
	 * If true then the sighted army is retreating
	 */
	public boolean getRetreat(){
		return retreat;
	}
			
	/**
	 * Extended string representation
	 */
	@Override
	public String toString(){
		// Prints every field, so two sightings with equal text hold the same values.
		return "[ReportSighting]type=" + getType() + ";sightType=" + sightType + ";sector="+getSector()+";level="+getLevel()+";empireId=" + empireId + ";id=" + id + ";directionCode=" + directionCode + ";retreat=" + retreat;
	}
}
