package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * 
 * Used for adding/changing a settlement
 *
 */
public class ReportUpdateSettlement extends Report implements Serializable {
	
	private static final long serialVersionUID = 3121026145217500488L;
	
	/**
	 * ID of the army representing this settlement
	 */
	private int armyId;
	
	private int buildingCost;
	
	/**
	 * The name of the building being constructed at the end of the turn, if any
	 */
	private String buildingType;
	
	private int companyCost;
	
	private int companyStrength;
	
	/**
	 * Type of the company being created at the end of the turn, if any
	 */
	private String companyType;
	
	private int companyRace;
	
	/**
	 * ID of the fleet representing this settlement
	 */
	private int fleetId;
	
	private int maxBuildings;
	
	/**
	 * New settlement type at the end of the turn, if any
	 */
	private String newSettlementType;
	
	/**
	 * New terrain level at the end of the turn, if any
	 */
	private int newTerrainLevel;
	
	private int numberBuildings;
	
	private int popLostFromStarvation;
	
	private int squadronCost;
	
	private int squadronShips;
	
	/**
	 * The type of ship or company created at the end of the turn, if any
	 */
	private String squadronType;
	
	private boolean terrainCompleted;

	private int terrainCost;

	private Sector terrainSector;

	private int terrainType;

	/**
	 * Memory ID-represents the settlement
	 */
	private int uniqueId;
	
	/**
	 * The ID of the settlement; this is the unique ID of the highest level being viewed of the same empire
	 */
	private int id;
	
	/**
	 * If false then data was not completed (such as during the population phase)
	 */
	private boolean hasData;
	
	/**
	 * If true then the settlement probably starved
	 */
	private boolean starvation;
	
	/**
	 * Constructor
	 * @param type Report type enum
	 * @param uniqueId Memory ID of settlement
	 * @param id ID of settlement
	 * @param sector Sector where the settlement is located
	 * @param level Level where the settlement is located
	 * @param hasData True if the report already carries data
	 */
	public ReportUpdateSettlement(String type, int uniqueId, int id, Sector sector, int level, boolean hasData){
		// Only the identity fields are set here; all other values stay 0, null or false until
		// their setters run.
		super(type, sector, level);
		this.uniqueId = uniqueId;
		this.id = id;
		this.hasData = hasData;
		// Starvation starts false whatever hasData says.
		starvation = false;
	}
	
	/**
	 * The ID of the army representing this settlement
	 */
	public int getArmyId(){
		return armyId;
	}
	
	public int getBuildingCost(){
		return buildingCost;
	}
	
	public String getBuildingType(){
		return buildingType;
	}
	
	public int getCompanyCost(){
		return companyCost;
	}
	
	public int getCompanyStrength(){
		return companyStrength;
	}
	
	public String getCompanyType(){
		return companyType;
	}
	
	public int getCompanyRace(){
		return companyRace;
	}

	/**
	 * ID of the fleet representing this settlement
	 */
	public int getFleetId(){
		return fleetId;
	}
	
	public int getPopLostFromStarvation(){
		return popLostFromStarvation;
	}
	
	/**
	 * The openly used ID of the settlement; this is the unique ID of the highest level being viewed of the same empire
	 */
	public int getId(){
		return id;
	}
	
	/**
	 * If false then data was not completed (such as during the population phase)
	 */
	public boolean getHasData(){
		return hasData;
	}

	public int getMaxBuildings(){
		return maxBuildings;
	}
	
	/**
	 * New settlement type at the end of the turn, if any
	 */
	public String getNewSettlementType(){
		return newSettlementType;
	}
	
	/**
	 * New terrain level at the end of the turn, if any
	 */
	public int getNewTerrainLevel(){
		return newTerrainLevel;
	}
	
	public int getNumberBuildings(){
		return numberBuildings;
	}
	
	public boolean getStarvation(){
		return starvation;
	}
	
	public int getSquadronCost(){
		return squadronCost;
	}
	
	public int getSquadronShips(){
		return squadronShips;
	}
	
	/**
	 * The type of ship or company created at the end of the turn, if any
	 */
	public String getSquadronType(){
		return squadronType;
	}
	
	/**
	 * If true the terrain was completed
	 */
	public boolean getTerrainCompleted(){
		return terrainCompleted;
	}
	
	public int getTerrainCost(){
		return terrainCost;
	}
	
	public Sector getTerrainSector(){
		return terrainSector;
	}
	
	public int getTerrainType(){
		return terrainType;
	}

	/**
	 * Memory x Id-represents the settlement
	 */
	public int getUniqueId(){
		return uniqueId;
	}

	public void setArmyId(int value){
		armyId = value;
		// Setting the army id marks the report as carrying data.
		hasData = true;
	}
	
	public void setBuildingCost(int value){
		// Unlike most setters, this one leaves hasData unchanged.
		buildingCost = value;
	}
	
	public void setBuildingType(String value){
		buildingType = value;
		hasData = true;
	}
	
	public void setCompanyCost(int value){
		companyCost = value;
		hasData = true;
	}
	
	public void setCompanyStrength(int value){
		companyStrength = value;
		hasData = true;
	}
	
	public void setCompanyType(String value){
		companyType = value;
		hasData = true;
	}
	
	public void setCompanyRace(int value){
		companyRace = value;
		hasData = true;
	}
	
	/**
	 * The ID of the fleet representing this settlement
	 */
	public void setFleetId(int value){
		fleetId = value;
		hasData = true;
	}
	
	public void setMaxBuildings(int value){
		// Leaves hasData unchanged, as do the setters for number of buildings, starvation losses
		// and squadron ships.
		maxBuildings = value;
	}
	
	/**
	 * New settlement type at the end of the turn, if any
	 */
	public void setNewSettlementType(String value){
		newSettlementType = value;
		hasData = true;
	}
	
	/**
	 * New terrain level at the end of the turn, if any
	 */
	public void setNewTerrainLevel(int value){
		newTerrainLevel = value;
		hasData = true;
	}
	
	public void setNumberBuildings(int value){
		numberBuildings = value;
	}
	
	public void setPopLostFromStarvation(int value){
		// Leaves hasData unchanged; only setStarvation sets it, so loss figures alone do not mark
		// the report as having data.
		popLostFromStarvation = value;
	}
	
	public void setStarvation(boolean value){
		starvation = value;
		// Sets hasData even when the value is false.
		hasData = true;
	}
	
	public void setSquadronCost(int value){
		squadronCost = value;
		hasData = true;
	}
	
	public void setSquadronShips(int value){
		// Leaves hasData unchanged, unlike setSquadronCost and setSquadronType.
		squadronShips = value;
	}
	
	/**
	 * The type of ship or company created at the end of the turn, if any
	 */
	public void setSquadronType(String value){
		squadronType = value;
		hasData = true;
	}
	
	public void setTerrainCompleted(boolean value){
		terrainCompleted = value;
		// Sets hasData even when the value is false, as do all the terrain setters.
		hasData = true;
	}
	
	public void setTerrainCost(int value){
		terrainCost = value;
		hasData = true;
	}
	
	public void setTerrainSector(Sector value){
		terrainSector = value;
		hasData = true;
	}
	
	public void setTerrainType(int value){
		terrainType = value;
		hasData = true;
	}
	
	/**
	 * Memory x Id-represents the settlement
	 */
	public void setUniqueId(int value){
		// Does not touch hasData or id; it changes which settlement addSettlement-style matching
		// would pair this report with.
		uniqueId = value;
	}
	
	/**
	 * Extended string representation
	 * @return Extended string format
	 */
	@Override
	public String toString(){
		// No '=' follows uniqueId in this text; only type and the two ids are printed.
		return "[ReportUpdateSettlement]type=" + getType() + ";uniqueId" + uniqueId + ";id=" + id;
	}

}
