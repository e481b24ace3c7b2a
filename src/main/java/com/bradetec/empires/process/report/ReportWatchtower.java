package com.bradetec.empires.process.report;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * Defines the watchtower report.
 * 
 */
public class ReportWatchtower extends Report implements Serializable{

	/**
	 * The serial UID.
	 */
	private static final long serialVersionUID = 201336159994051271L;
	/**
	 * The army, unique and settlement identifiers are plain ints set once by the constructor, with
	 * no setters, so a report keeps the values it was built with.
	 */
	private int armyId;
	private int uniqueId;
	private boolean disbandArmy;

	private int settlementId;

	/**
	 * The default constructor.
	 * 
	 * @param type
	 *            The report type.
	 * @param sector
	 *            The report sector.
	 * @param level
	 *            The report level.
	 */

	public ReportWatchtower(String type, int armyId, int uniqueId, int settlementId, boolean disbandArmy,
			Sector sector, int level) {
		// The superclass keeps the type, sector and level, which toString reads back through
		// getType, getSector and getLevel.
		super(type, sector, level);

		this.armyId = armyId;
		this.uniqueId = uniqueId;
		this.settlementId = settlementId;
		this.disbandArmy = disbandArmy;

	}

	/**
	 * Gets the armyId
	 * 
	 * @return The army ID.
	 */
	public int getArmyId() {
		return armyId;
	}

	/**
	 * Gets the decision to disband the army.
	 * 
	 * @return The decision to disband the army.
	 */
	public boolean getDisbandArmy() {
		return disbandArmy;
	}

	/**
	 * Gets the uniqueId.
	 * 
	 * @return The uniqueId.
	 */
	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * Gets the settlementId.
	 * 
	 * @return The settlementId identifier.
	 */
	public int getSettlementId() {
		return settlementId;
	}



	/**
	 * Gets the object textual representation.
	 * 
	 * @return The object textual representation.
	 */
	@Override
	public String toString() {
		// Fields are joined as name=value pairs split by semicolons, in the order type, armyId,
		// uniqueId, settlementId, disbandArmy, sector, level.
		return "[ReportWatchtower]" + "type=" + getType() + ";" + "armyId=" + armyId + ";" + "uniqueId=" + uniqueId + ";"
				+ "settlementId=" + settlementId + ";" + "disbandArmy=" + disbandArmy + ";" + "sector="
				+ getSector() + ";" + "level=" + getLevel();

	}
}
