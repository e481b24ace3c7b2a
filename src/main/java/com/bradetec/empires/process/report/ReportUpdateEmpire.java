package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.List;

/**
 * Used for updating empire details
 * 
 *
 */
public class ReportUpdateEmpire extends Report implements Serializable {
	
	private static final long serialVersionUID = -4471300407931083622L;
	
	/**
	 * Sum of the population for every settlement
	 */
	private int totalPopulation;
	
	/**
	 * Net change in empire population
	 */
	private int populationChange;
	
	/**
	 * Gold at the start of the turn
	 */
	private int turnStartGold;
	
	/**
	 * Total income from fees
	 */
	private int taxIncome;
	
	/**
	 * Ending gold after all expenses have been paid
	 */
	private int gold;
	
	/**
	 * Research points at the start of the turn
	 */
	private int researchPoints;
	
	private boolean noResearch;
	
	/**
	 * All technologies that completed this turn
	 */
	private List<String> completedTechs;
	
	/**
	 * Sum of the wages for all companies
	 */
	private int armyWages;
	
	/**
	 * Total number of armies the empire has
	 */
	private int totalArmies;
	
	/**
	 * Total number of companies the empire has
	 */
	private int totalCompanies;
	
	/**
	 * Total company strength at the start of the turn
	 */
	private int turnStartTotalCompanyStrength;
	
	/**
	 * Total strength of all companies
	 */
	private int totalCompanyStrength;
	
	/**
	 * Sum of the wages for all ships
	 */
	private int fleetWages;
	
	/**
	 * Total number of fleets the empire has
	 */
	private int totalFleets;
	
	/**
	 * Total number of squadrons the empire has
	 */
	private int totalSquadrons;
	
	/**
	 * Total number of ships at the start of the turn
	 */
	private int turnStartTotalShips;
	
	/**
	 * Total number of ships the empire has
	 */
	private int totalShips;
	
	/**
	 * True if this report is for the first turn
	 */
	private boolean firstTurn;
	
	private int roadCost;
	
	/**
	 * Argument order must match the parameter list exactly; many adjacent ints are easy to swap
	 * unnoticed.
	 */
	public ReportUpdateEmpire(String type, int totalPopulation, int populationChange, int turnStartGold, int taxIncome, int gold, int researchPoints, boolean noResearch, List<String> completedTechs,
			int armyWages, int totalArmies, int totalCompanies, int turnStartTotalCompanyStrength, int totalCompanyStrength,
			int fleetWages, int totalFleets, int totalSquadrons, int turnStartTotalShips, int totalShips, Sector sector, int level){
		super(type, sector, level);
		this.totalPopulation = totalPopulation;
		this.populationChange = populationChange;
		this.turnStartGold = turnStartGold;
		this.taxIncome = taxIncome;
		this.gold = gold;
		this.researchPoints = researchPoints;
		this.noResearch = noResearch;
		this.completedTechs = completedTechs;
		this.armyWages = armyWages;
		this.totalArmies = totalArmies;
		this.totalCompanies = totalCompanies;
		this.turnStartTotalCompanyStrength = turnStartTotalCompanyStrength;
		this.totalCompanyStrength = totalCompanyStrength;
		this.fleetWages = fleetWages;
		this.totalFleets = totalFleets;
		this.totalSquadrons = totalSquadrons;
		this.turnStartTotalShips = turnStartTotalShips;
		this.totalShips = totalShips;
		// This constructor always marks a regular turn and resets the road cost to zero.
		this.firstTurn = false;
		roadCost = 0;
	}
	
	/**
	 * To be used only when it is the first turn
	 */
	public ReportUpdateEmpire(String type, Sector sector, int level){
		// First-turn reports carry no figures: every count and amount stays 0 and completedTechs
		// stays null.
		super(type,sector,level);
		firstTurn = true;
	}
	
	/**
	 * Sum of the wages for all companies
	 */
	public int getArmyWages(){
		return armyWages;
	}
	
	/**
	 * All technologies that were completed this turn
	 */
	public List<String> getCompletedTechs(){
		// Null on first-turn reports, built by the short constructor.
		return completedTechs;
	}
	
	/**
	 * True if this report is for the first turn
	 */
	public boolean getFirstTurn(){
		return firstTurn;
	}
	
	/**
	 * Sum of the wages for all ships
	 */
	public int getFleetWages(){
		return fleetWages;
	}
	
	/**
	 * Ending gold after all expenses have been paid
	 */
	public int getGold(){
		return gold;
	}
	
	public boolean getNoResearch(){
		return noResearch;
	}
	
	/**
	 * Net change in empire population
	 */
	public int getPopulationChange(){
		return populationChange;
	}
	
	/**
	 * Research points at the start of the turn
	 */
	public int getResearchPoints(){
		return researchPoints;
	}
	
	/**
	 * Gold at the start of the turn
	 */
	public int getTurnStartGold(){
		return turnStartGold;
	}
	
	/**
	 * Total income from fees
	 */
	public int getTaxIncome(){
		return taxIncome;
	}
	
	/**
	 * Total number of armies the empire has
	 */
	public int getTotalArmies(){
		return totalArmies;
	}
	
	/**
	 * Total number of companies the empire has
	 */
	public int getTotalCompanies(){
		return totalCompanies;
	}
	
	/**
	 * Total strength of all companies
	 */
	public int getTotalCompanyStrength(){
		return totalCompanyStrength;
	}
	
	/**
	 * Total number of fleets the empire has
	 */
	public int getTotalFleets(){
		return totalFleets;
	}
	
	/**
	 * Sum of the population for every settlement
	 */
	public int getTotalPopulation(){
		return totalPopulation;
	}
	
	/**
	 * Total number of ships the empire has
	 */
	public int getTotalShips(){
		return totalShips;
	}
	
	/**
	 * Total number of squadrons the empire has
	 */
	public int getTotalSquadrons(){
		return totalSquadrons;
	}
	
	/**
	 * Total company strength at the start of the turn
	 */
	public int getTurnStartTotalCompanyStrength(){
		return turnStartTotalCompanyStrength;
	}
	
	/**
	 * Total number of ships at the start of the turn
	 */
	public int getTurnStartTotalShips(){
		return turnStartTotalShips;
	}
	
	public int getRoadCost(){
		return roadCost;
	}
	
	/**
	 * The only value that can change after construction.
	 */
	public void setRoadCost(int value){
		roadCost = value;
	}
	
	@Override
	public String toString(){
		// Only the type is printed; none of the figures appear.
		return "[ReportUpdateEmpire]type=" + getType();
	}

}
