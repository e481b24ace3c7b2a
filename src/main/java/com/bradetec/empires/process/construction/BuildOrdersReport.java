/*
 * Records one build order's result: what was built, its type, sector, id, gold, strength and race,
 * all fixed at construction, plus a terrain-completion flag that can change afterwards.
 */
package com.bradetec.empires.process.construction;

import com.bradetec.empires.world.map.Sector;

public class BuildOrdersReport {

	private String builtObject; // Settlement, Military, Engineering, Growth
	private String type;		// role and mission of company
	private Sector sector;
	private int id;
	private int gold;
	private int strength;
	private int companyRace;
	/**
	 * Package-private and not set by the constructor, so it starts false until setTerrainCompleted
	 * or same-package code changes it.
	 */
	boolean terrainCompleted; // if a terrain up-/downgrade is completed

	/**
	 * The object argument becomes builtObject; no argument is checked.
	 */
	public BuildOrdersReport(String object, String type, Sector sector, int id, int gold, int strength, int companyRace) {
		builtObject = object;
		this.type = type;
		this.sector = sector;
		this.id = id;
		this.gold = gold;
		this.strength = strength;
		this.companyRace = companyRace;
	}

	// general getters
	public String getBuiltObject() {
		return builtObject;
	}

	public int getCompanyRace() {
		return companyRace;
	}

	public int getGold() {
		return gold;
	}

	public int getId() {
		return id;
	}

	public Sector getSector() {
		return sector;
	}

	public int getStrength() {
		return strength;
	}

	public boolean getTerrainCompleted() {
		return terrainCompleted;
	}

	public String getType() {
		return type;
	}

	// setters
	public void setTerrainCompleted(boolean value) {
		terrainCompleted = value;
	}

}
