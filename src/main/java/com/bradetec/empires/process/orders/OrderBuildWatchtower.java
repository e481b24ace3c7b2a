package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * An order for an army to build a watchtower.
 */
public class OrderBuildWatchtower extends Order implements Serializable {
    /**
     * Fixed so that saved watchtower orders can still be read back.
     */
    private static final long serialVersionUID = 4624026268638942993L;

    /**
     * The id of the target army.
     */
    private int armyId;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who granted the order.
     * @param armyId
     *            The army to which the order applies.
     */
    public OrderBuildWatchtower(int empireId, int armyId) {
	super(empireId);
	this.armyId = armyId;
    }

    /**
     * Gets the id of the army to which the order applies.
     * 
     * @return The army id.
     */
    public int getArmyId() {
	return this.armyId;
    }

    /**
     * Sets the id of the army to which the order applies.
     * 
     * @param value
     *            The new army id.
     */
    public void setArmyId(int value) {
	this.armyId = value;
    }

    /**
     * Two watchtower orders are equal when the empire and army match. So removing or replacing one
     * drops any matching order for the same army.
     */
    @Override
    public boolean equals(Object obj) {
	// This also yields false for null or any other order class.
	if (obj instanceof OrderBuildWatchtower) {
	    OrderBuildWatchtower compare = (OrderBuildWatchtower) obj;
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.armyId == compare.getArmyId()) {
		return true;
	    }
	}
	return false;
    }

    @Override
    public String toString() {
	return "[OrderBuildWatchtower]empireId=" + this.getEmpireId()
		+ ";armyId=" + this.armyId;
    }
}
