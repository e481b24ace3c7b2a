/*
 * Describes one company type: its combat, movement, vision, cost and wage figures and its ability
 * names. Companies refer to this template through Company.getData. All stat fields are final and
 * set once by the constructor; only obsolete and upgradeData can change afterwards. The type_
 * constants give names to the values stored in companyType.
 */
package com.bradetec.empires.world.military;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CompanyData implements Serializable {

	private static final long serialVersionUID = 3482087317294249033L;
	public static final int type_Settler = 0;
	public static final int type_Engineer = 1;
	public static final int type_Scout = 2;
	public static final int type_Melee = 3;
	public static final int type_Melee_Attack = 4;
	public static final int type_Melee_Defend = 5;
	public static final int type_Archers = 6;
	public static final int type_Cavalry = 7;
	public static final int type_Flying = 8;
	/**
	 * Taken from the raceCode constructor argument.
	 */
	public final int race;
	/**
	 * Display name printed in company descriptions.
	 */
	public final String type;
	public final int id;
	public final int companyType;
	public final int offensive;
	public final int defensive;
	public final int ranged;
	public final int armour;
	public final int hitPoints;
	public final int attacks;
	/**
	 * Summed across an army and square-rooted by ArmyMethods.prepareArmy.
	 */
	public final int initiative;
	/**
	 * An army uses the smallest moveReg and the smallest maxMove of its companies, each capped at
	 * 30.
	 */
	public final int moveReg;
	public final int maxMove;
	public final int sight;
	public final int zone;
	public final String description;
	/**
	 * Full soldier count. A company at or above it counts as full strength and draws full wages.
	 */
	public final int strength;
	public final int wages;
	public final int buildTime;
	public final int buildCost;
	/**
	 * Matched by exact string, for example "Flying" or "Cave runner", through List.contains.
	 */
	public final List<String> abilities;
	public boolean obsolete;
	public Map<Integer,Integer> upgradeData;
	

	public CompanyData(int raceCode, String type, int id, int companyType, int offensive, int defensive,
			int ranged, int armour, int hitPoints, int attacks, int initiative, int moveReg, int maxMove, int sight,
			int zone, String description, int strength, int wages, int buildTime, int buildCost, List<String> abilities) {
		this.race = raceCode;
		this.type = type;
		this.id = id;
		this.companyType = companyType;
		this.offensive = offensive;
		this.defensive = defensive;
		this.ranged = ranged;
		this.armour = armour;
		this.hitPoints = hitPoints;
		this.attacks = attacks;
		this.initiative = initiative;
		this.moveReg = moveReg;
		this.maxMove = maxMove;
		this.sight = sight;
		this.zone = zone;
		this.description = description;
		this.strength = strength;
		this.wages = wages;
		this.buildTime = buildTime;
		this.buildCost = buildCost;
		this.abilities = abilities;
	}
}
