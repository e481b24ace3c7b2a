package com.bradetec.empires.world;

import com.bradetec.empires.ai.Behavior;
import com.bradetec.empires.ai.settlement.Governor;
import com.bradetec.empires.world.empire.LeaderData;
import com.bradetec.empires.world.empire.RaceData;
import com.bradetec.empires.world.empire.ReligionData;
import com.bradetec.empires.world.empire.TechnologyData;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.BuildingData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the game data.
 * 
 */
public class Data implements Serializable{

	/**
	 * The serial UID.
	 */
	private static final long serialVersionUID = -3318183777680094501L;

	/**
	 * Building and terrain data are keyed by Integer, while every other table is keyed by String.
	 */
	private Map<Integer, BuildingData> buildingData;
	private Map<String, CompanyData> companyData;

	private Map<String, Governor> governors;
	private Map<String, Behavior> personalities;
	private Map<String, LeaderData> leaderData;
	private Map<String, RaceData> raceData;
	private Map<String, ReligionData> religionData;
	private Map<String, SquadronData> squadronData;
	private Map<String, TechnologyData> technologyData;

	private Map<Integer, TerrainData> terrainData;

	/**
	 * The three name tables are not constructor arguments; they start as empty maps and are filled
	 * through their getters or setters.
	 */
	private Map<String, List<String>> empireNames;
	private Map<String, List<String>> leaderNames;
	private Map<String, List<String>> settlementNames;

	/**
	 * The default constructor.
	 * 
	 * @param buildingData
	 *            The building data.
	 * @param companyData
	 *            The company data.
	 * @param governors
	 *            The governors data.
	 * @param leaderData
	 *            The leader data.
	 * @param personalities
	 *            The AI parameters.
	 * @param raceData
	 *            The race data.
	 * @param religionData
	 *            The religion data.
	 * @param squadronData
	 *            The squadron data.
	 * @param technologyData
	 *            The technology data.
	 * @param terrainData
	 *            The terrain data.
	 */
	public Data(Map<Integer, BuildingData> buildingData, Map<String, CompanyData> companyData, Map<String, Governor> governors,
			Map<String, LeaderData> leaderData,
			Map<String, Behavior> personalities, Map<String, RaceData> raceData, Map<String, ReligionData> religionData,
			Map<String, SquadronData> squadronData, Map<String, TechnologyData> technologyData,
			Map<Integer, TerrainData> terrainData) {

		// Every table is stored by reference, so changes made elsewhere to a passed map are seen
		// here.
		this.buildingData = buildingData;
		this.companyData = companyData;
		this.governors = governors;
		// Personalities come fifth in the parameter list but are assigned before leaderData; the
		// order has no effect because each line sets its own field.
		this.personalities = personalities;
		this.leaderData = leaderData;
		this.raceData = raceData;
		this.religionData = religionData;
		this.squadronData = squadronData;
		this.technologyData = technologyData;
		this.terrainData = terrainData;

		// Starting these as empty maps lets callers add entries without first checking for null.
		empireNames = new HashMap<String, List<String>>();
		leaderNames = new HashMap<String, List<String>>();
		settlementNames = new HashMap<String, List<String>>();
	}

	/**
	 * Gets the buildingData.
	 * 
	 * @return The buildingData.
	 */
	public Map<Integer, BuildingData> getBuildingData() {
		return buildingData;
	}

	/**
	 * Gets the companyData.
	 * 
	 * @return The companyData.
	 */
	public Map<String, CompanyData> getCompanyData() {
		return companyData;
	}

	/**
	 * Gets the empire names data.
	 * 
	 * @return The empireNames.
	 */
	public Map<String, List<String>> getEmpireNames() {
		return empireNames;
	}

	/**
	 * Gets the governors data.
	 * 
	 * @return The governors.
	 */
	public Map<String, Governor> getGovernors() {
		return governors;
	}

	/**
	 * Gets the leader data.
	 * 
	 * @return The leaderData.
	 */
	public Map<String, LeaderData> getLeaderData() {
		return leaderData;
	}

	/**
	 * Gets the leader names data.
	 * 
	 * @return The leaderNames.
	 */
	public Map<String, List<String>> getLeaderNames() {
		return leaderNames;
	}

	/**
	 * Gets the personalities data.
	 * 
	 * @return The personalities.
	 */
	public Map<String, Behavior> getPersonalities() {
		return personalities;
	}

	/**
	 * Gets the raceData.
	 * 
	 * @return The raceData.
	 */
	public Map<String, RaceData> getRaceData() {
		return raceData;
	}

	/**
	 * Gets the religionData.
	 * 
	 * @return The religionData.
	 */
	public Map<String, ReligionData> getReligionData() {
		return religionData;
	}

	/**
	 * Gets the settlement names data.
	 * 
	 * @return The settlementNames.
	 */
	public Map<String, List<String>> getSettlementNames() {
		return settlementNames;
	}

	/**
	 * Gets the squadronData.
	 * 
	 * @return The squadronData.
	 */
	public Map<String, SquadronData> getSquadronData() {
		return squadronData;
	}

	/**
	 * Gets the technologyData.
	 * 
	 * @return The technologyData.
	 */
	public Map<String, TechnologyData> getTechnologyData() {
		return technologyData;
	}

	/**
	 * Gets the terrainData.
	 * 
	 * @return The terrainData.
	 */
	public Map<Integer, TerrainData> getTerrainData() {
		return terrainData;
	}

	/**
	 * Sets the building data.
	 * 
	 * @param buildingData
	 *            The new building data.
	 */
	public void setBuildingData(Map<Integer, BuildingData> buildingData) {
		// Each setter replaces the whole table by reference rather than merging entries.
		this.buildingData = buildingData;
	}

	/**
	 * Sets the company data.
	 * 
	 * @param companyData
	 *            The new company data.
	 */
	public void setCompanyData(Map<String, CompanyData> companyData) {
		this.companyData = companyData;
	}

	/**
	 * Sets the empire names data.
	 * 
	 * @param empireNames
	 *            The new empire names data.
	 */
	public void setEmpireNames(Map<String, List<String>> empireNames) {
		this.empireNames = empireNames;
	}

	/**
	 * Sets the governors data.
	 * 
	 * @param value
	 *            The new governors data.
	 */
	public void setGovernors(Map<String, Governor> value) {
		governors = value;
	}

	/**
	 * Sets the leader data.
	 * 
	 * @param leaderData
	 *            The new leader data.
	 */
	public void setLeaderData(Map<String, LeaderData> leaderData) {
		this.leaderData = leaderData;
	}

	/**
	 * Sets the leader names data.
	 * 
	 * @param leaderNames
	 *            The new leader names data.
	 */
	public void setLeaderNames(Map<String, List<String>> leaderNames) {
		this.leaderNames = leaderNames;
	}

	/**
	 * Sets the personalities data.
	 * 
	 * @param value
	 *            The new personalities data.
	 */
	public void setPersonalities(Map<String, Behavior> value) {
		personalities = value;
	}

	/**
	 * Sets the race data.
	 * 
	 * @param raceData
	 *            The new race data.
	 */
	public void setRaceData(Map<String, RaceData> raceData) {
		this.raceData = raceData;
	}

	/**
	 * Sets the religion data.
	 * 
	 * @param religionData
	 *            The new religion data.
	 */
	public void setReligionData(Map<String, ReligionData> religionData) {
		this.religionData = religionData;
	}

	/**
	 * Sets the settlement names data.
	 * 
	 * @param settlementNames
	 *            The new settlement names data.
	 */
	public void setSettlementNames(Map<String, List<String>> settlementNames) {
		this.settlementNames = settlementNames;
	}

	/**
	 * Sets the squadron data.
	 * 
	 * @param squadronData
	 *            The new squadron data.
	 */
	public void setSquadronData(Map<String, SquadronData> squadronData) {
		this.squadronData = squadronData;
	}

	/**
	 * Sets the technology data.
	 * 
	 * @param technologyData
	 *            The new technology data.
	 */
	public void setTechnologyData(Map<String, TechnologyData> technologyData) {
		this.technologyData = technologyData;
	}

	/**
	 * Sets the terrain data.
	 * 
	 * @param terrainData
	 *            The new terrain data.
	 */
	public void setTerrainData(Map<Integer, TerrainData> terrainData) {
		this.terrainData = terrainData;
	}
}
