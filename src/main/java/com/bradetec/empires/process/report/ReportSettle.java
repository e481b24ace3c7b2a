package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class ReportSettle extends Report implements Serializable{

	private static final long serialVersionUID = 4986961091722740656L;

	/**
	 * The id of the army settling
	 */
	private int armyId;
	
	/**
	 * True if the army has been or will be disbanded because of settlement
	 */
	private boolean disbandArmy;
	
	/**
	 * Memory x Id-represents the settlement
	 */
	private int uniqueId;
	
	/**
	 * The id of the settlement
	 */
	private int settlementId;
	
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private boolean newSettlement;
	
	/**
	 * True if a watchtower was replaced
	 */
	private boolean replaceWatchtower;
	

	/**
	 * Argument order differs from most reports: the sector and level come last.
	 */
	public ReportSettle(String type,int armyId,boolean disbandArmy,int uniqueId,int settlementId,boolean newSettlement,boolean replaceWatchtower,Sector sector, int level) {
		super(type,sector,level);
		this.armyId = armyId;
		this.disbandArmy = disbandArmy;
		this.uniqueId = uniqueId;
		this.settlementId = settlementId;
		this.newSettlement = newSettlement;
		this.replaceWatchtower = replaceWatchtower;
	}

	/**
	 * The id of the army settling
	 */
	public int getArmyId() {
		return armyId;
	}
	
	/**
	 * True if the army has been or will be disbanded because of settlement
	 */
	public boolean getDisbandArmy() {
		return disbandArmy;
	}

	/**
	 * Memory x Id-represents the settlement
	 */
	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * The id of the settlement
	 */
	public int getSettlementId() {
		return settlementId;
	}
	
	public boolean getNewSettlement() {
		return newSettlement;
	}
	
	/**
	 * True if a watchtower was replaced
	 */
	public boolean getReplaceWatchtower() {
		return replaceWatchtower;
	}
	
	@Override
	public String toString() {
		// Prints every field, so two reports with equal text hold the same values.
		return "[ReportSettle]type=" + getType() + ";armyId=" + armyId+";disbandArmy=" + disbandArmy + ";uniqueId=" + uniqueId+ ";settlementId=" + settlementId+ ";newSettlement=" + newSettlement+ ";replaceWatchtower=" + replaceWatchtower+ ";sector=" + getSector()+ ";level=" + getLevel();
	}
	
	
}
