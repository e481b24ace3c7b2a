/*
 * Serializable record of a typed project on a Sector, with a level and a countdown of time left
 * that callers adjust.
 */
package com.bradetec.empires.world.empire;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class Project implements Serializable {
	private static final long serialVersionUID = 7706621722071925167L;

	/**
	 * Each PROJECT_ constant is the index of its name here, so PROJECT_ROAD (3) maps to "road";
	 * the two must change together.
	 */
	public static final String[] projectTypes = { "intercept", "castle",
			"citadel", "road", "cancel", "reinforce", "repair" };
	public static final int PROJECT_INTERCEPT = 0;
	public static final int PROJECT_CASTLE = 1;
	public static final int PROJECT_CITADEL = 2;
	public static final int PROJECT_ROAD = 3;
	public static final int PROJECT_CANCEL = 4;
	public static final int PROJECT_REINFORCE = 5;
	public static final int PROJECT_REPAIR = 6;

	private int type;
	private Sector sector;
	private int level;
	private int timeLeft;

	public Project(int type, Sector sector, int level, int timeLeft) {
		this.type = type;
		this.sector = sector;
		this.level = level;
		this.timeLeft = timeLeft;
	}

	public int getLevel() {
		return level;
	}

	public Sector getSector() {
		return sector;
	}

	public int getType() {
		return type;
	}

	public int getTimeLeft() {
		return timeLeft;
	}

	/**
	 * Adds a signed change with no bound: a timeLeft of 3 with change -1 gives 2, and further
	 * calls can take it below zero.
	 */
	public void changeTimeLeft(int change) {
		timeLeft += change;
	}

	public void setTimeLeft(int value) {
		timeLeft = value;
	}
}
