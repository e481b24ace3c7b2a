package com.bradetec.empires.world.empire;

import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.SquadronData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Persistent per-empire knowledge and the figures captured at the start of a turn. All collections
 * start empty, not null, but the setters accept whatever list or map is passed in.
 */
public class EmpireMemory implements Serializable{

	private static final long serialVersionUID = -8562613561568292591L;
	private List<CompanyData> companyData;
	private List<History> history;
	private List<MemoryEmpire> memoryEmpires;
	/**
	 * Keyed first by map level, then by sector. A level must already have an inner map here before
	 * EmpireMethods.addMapMemory will record anything on it.
	 */
	private Map<Integer, Map<Sector, MemoryLocation>> memoryMaps;
	/**
	 * Archived messages grouped by an integer key.
	 */
	private Map<Integer, List<Message>> messageArchive;
	private List<SquadronData> squadronData;
	/**
	 * Turn-start snapshots are plain ints that default to 0 until set. Compare current values
	 * against them to get the change over a turn.
	 */
	private int turnStartGold;
	private int turnStartLoyalty;
	private int turnStartMilitaryStrength;
	private int turnStartPopulation;
	private int turnStartResearch;
	private int turnStartTotalShips;
	
	/**
	 * Constructor
	 */
	public EmpireMemory(){
		this.companyData = new ArrayList<CompanyData>();
		this.history = new ArrayList<History>();
		this.memoryEmpires = new ArrayList<MemoryEmpire>();
		this.memoryMaps = new HashMap<Integer, Map<Sector, MemoryLocation>>();
		this.messageArchive = new HashMap<Integer, List<Message>>();
		this.squadronData = new ArrayList<SquadronData>();
	}
	
	/**
	 * Get List of CompanyData
	 * @return : list of CompanyData
	 */
	public List<CompanyData> getCompanyData() {
		return companyData;
	}
	
	/**
	 * Return list of History
	 * @return : list of history
	 */
	public List<History> getHistory() {
		return history;
	}
	
	/**
	 * Get list of MemoryEmpires
	 * @return : list of memory empires
	 */
	public List<MemoryEmpire> getMemoryEmpires(){
		return memoryEmpires;
	}
	
	/**
	 * Get Map of integer and MemoryLocation Map
	 * @return : map of integer and MemoryLocation Map
	 */
	public Map<Integer, Map<Sector, MemoryLocation>> getMemoryMaps(){
		return memoryMaps;
	}
	
	/**
	 * Returns map of integer and list of messges
	 * @return : map of integer and list of messages
	 */
	public Map<Integer, List<Message>> getMessageArchive() {
		return messageArchive;
	}

	/**
	 * Get list of squadron data
	 * @return : list of squadron data
	 */
	public List<SquadronData> getSquadronData() {
		return squadronData;
	}

	/**
	 * Get turn start gold
	 * @return : turn start gold
	 */
	public int getTurnStartGold() {
		return turnStartGold;
	}
	
	/**
	 * Get turn start loyaly
	 * @return : turn start loyalty
	 */
	public int getTurnStartLoyalty() {
		return turnStartLoyalty;
	}

	/**
	 * Get turn start military strength
	 * @return : turn start military strength
	 */
	public int getTurnStartMilitaryStrength() {
		return turnStartMilitaryStrength;
	}
	
	/**
	 * Get turn start number of ships
	 * @return : turn start number of ships
	 */
	public int getTurnStartTotalShips() {
		return turnStartTotalShips;
	}

	/**
	 * Get turn start population
	 * @return : turn start population
	 */
	public int getTurnStartPopulation() {
		return turnStartPopulation;
	}

	/**
	 * Get turn start research
	 * @return : turn start research
	 */
	public int getTurnStartResearch() {
		return turnStartResearch;
	}
	
	/**
	 * Set company data
	 * @param companyData : company data
	 */
	public void setCompanyData(List<CompanyData> companyData) {
		// Stores the given list itself, not a copy. Later changes made through either reference
		// are shared.
		this.companyData = companyData;
	}

	/**
	 * Set history
	 * @param history : history
	 */
	public void setHistory(List<History> history) {
		this.history = history;
	}
	
	/**
	 * Set memory empires
	 * @param memoryEmpires
	 */
	public void setMemoryEmpires(List<MemoryEmpire> memoryEmpires){
		this.memoryEmpires = memoryEmpires;
	}
	
	/**
	 * Set memory maps
	 * @param memoryMaps : memory maps
	 */
	public void setMemoryMaps(Map<Integer, Map<Sector, MemoryLocation>> memoryMaps) {
		this.memoryMaps = memoryMaps;
	}

	/**
	 * Set message archive
	 * @param messageArchive : list of messages
	 */
	public void setMessageArchive(Map<Integer, List<Message>> messageArchive) {
		this.messageArchive = messageArchive;
	}
	
	/**
	 * Set squadron data
	 * @param squadronData : squadron data
	 */
	public void setSquadronData(List<SquadronData> squadronData) {
		this.squadronData = squadronData;
	}
	
	/**
	 * Set turn start gold
	 * @param turnStartGold : turn start gold
	 */
	public void setTurnStartGold(int turnStartGold) {
		this.turnStartGold = turnStartGold;
	}

	/**
	 * Set turn start loyalty
	 * @param turnStartTotalLoyalty : turn start loyalty
	 */
	public void setTurnStartLoyalty(int turnStartTotalLoyalty) {
		// The parameter name differs from the field, but the value goes into turnStartLoyalty.
		this.turnStartLoyalty = turnStartTotalLoyalty;
	}

	/**
	 * Set turn start military strength
	 * @param turnStartMilitaryStrength : turn start military strength
	 */
	public void setTurnStartMilitaryStrength(int turnStartMilitaryStrength) {
		this.turnStartMilitaryStrength = turnStartMilitaryStrength;
	}

	/**
	 * Set turn start number of ships
	 * @param turnStartTotalShips : turn start total ships
	 */
	public void setTurnStartTotalShips(int turnStartTotalShips) {
		this.turnStartTotalShips = turnStartTotalShips;
	}
	
	/**
	 * Set turn start population
	 * @param turnStartPopulation : turn start populaton
	 */
	public void setTurnStartPopulation(int turnStartPopulation) {
		this.turnStartPopulation = turnStartPopulation;
	}
	
	/**
	 * Set turn start research
	 * @param turnStartResearch : turn start research
	 */
	public void setTurnStartResearch(int turnStartResearch) {
		this.turnStartResearch = turnStartResearch;
	}

}
