/*
 * A serializable holder of int figures for an empire's finances: tax income, gold, balance, wage
 * totals and counts such as garrison, scouts, outposts, buildings, settlers and roads. It has no
 * logic, and every value is set and read from outside. The Civilian advisor reads the balance, and
 * only a positive balance lets it ask for a new settlement.
 */
package com.bradetec.empires.ai.advisors;

import java.io.Serializable;

public class Financial implements Serializable {
	
	/**
	 * Keeps saved instances loadable after compatible field changes.
	 */
	private static final long serialVersionUID = -7525623081305258225L;
	
	/**
	 * With no constructor, every field starts at 0 until a setter runs. A fresh balance of 0
	 * therefore blocks the Civilian advisor's settlement request.
	 */
	private int taxIncome;
	private int turnStartGold;
	private int gold;
	/**
	 * Only a value above 0 passes the Civilian advisor's gate. Zero and negative values both block
	 * the request and log the negative-balance message.
	 */
	private int balance;
	private int totalArmyWages;
	private int totalFleetWages;
	private int maxMilitaryWages;
	/**
	 * Not derived here. Setting totalArmyWages or totalFleetWages leaves this value unchanged, so
	 * whoever fills this object must keep the totals consistent.
	 */
	private int totalMilitaryWages;
	private int standingArmy;
	private int garrison;
	private int scouts;
	private int armyReserve;
	private int objectiveArmies;
	private int outposts;
	private int buildings;
	private int settlers;
	private int roads;
	/**
	 * Also not derived. Outposts, buildings, settlers and roads are stored on their own and are
	 * not summed into this field.
	 */
	private int totalCivilianWages;


	public int getTaxIncome() {
		return taxIncome;
	}



	public int getTurnStartGold() {
		return turnStartGold;
	}



	public int getGold() {
		return gold;
	}



	/**
	 * Returns the stored value only. Nothing here recomputes it from income or wages.
	 */
	public int getBalance() {
		return balance;
	}



	public int getTotalArmyWages() {
		return totalArmyWages;
	}



	public int getTotalFleetWages() {
		return totalFleetWages;
	}



	public int getMaxMilitaryWages() {
		return maxMilitaryWages;
	}



	public int getTotalMilitaryWages() {
		return totalMilitaryWages;
	}



	public int getArmyReserve() {
		return armyReserve;
	}



	public int getGarrison() {
		return garrison;
	}



	public int getScouts() {
		return scouts;
	}



	public int getStandingArmy() {
		return standingArmy;
	}



	public int getObjectiveArmies() {
		return objectiveArmies;
	}



	public int getOutposts() {
		return outposts;
	}



	public int getTotalCivilianWages() {
		return totalCivilianWages;
	}



	public int getBuildings() {
		return buildings;
	}



	public int getSettlers() {
		return settlers;
	}



	public int getRoads() {
		return roads;
	}



	public void setTaxIncome(int taxIncome) {
		this.taxIncome = taxIncome;
	}



	public void setTurnStartGold(int turnStartGold) {
		this.turnStartGold = turnStartGold;
	}



	public void setGold(int gold) {
		this.gold = gold;
	}



	/**
	 * Overwrites the balance with no range check, so a negative value is accepted.
	 */
	public void setBalance(int balance) {
		this.balance = balance;
	}



	public void setTotalArmyWages(int totalArmyWages) {
		this.totalArmyWages = totalArmyWages;
	}



	public void setTotalFleetWages(int totalFleetWages) {
		this.totalFleetWages = totalFleetWages;
	}



	public void setMaxMilitaryWages(int maxMilitaryWages) {
		this.maxMilitaryWages = maxMilitaryWages;
	}



	public void setTotalMilitaryWages(int totalMilitaryWages) {
		this.totalMilitaryWages = totalMilitaryWages;
	}



	public void setArmyReserve(int armyReserve) {
		this.armyReserve = armyReserve;
	}



	public void setGarrison(int garrison) {
		this.garrison = garrison;
	}



	public void setScouts(int scouts) {
		this.scouts = scouts;
	}



	public void setStandingArmy(int standingArmy) {
		this.standingArmy = standingArmy;
	}



	public void setObjectiveArmies(int objectiveArmies) {
		this.objectiveArmies = objectiveArmies;
	}



	public void setOutposts(int outposts) {
		this.outposts = outposts;
	}



	/**
	 * Stores the value as given. It is not checked against the four civilian parts.
	 */
	public void setTotalCivilianWages(int totalCivilianWages) {
		this.totalCivilianWages = totalCivilianWages;
	}



	public void setBuildings(int buildings) {
		this.buildings = buildings;
	}



	public void setSettlers(int settlers) {
		this.settlers = settlers;
	}



	public void setRoads(int roads) {
		this.roads = roads;
	}
}
