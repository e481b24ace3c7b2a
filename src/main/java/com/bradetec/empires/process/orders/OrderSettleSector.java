package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * An order to found a new settlement within the current sector.
 */
public class OrderSettleSector extends Order implements Serializable {
    /**
     * Fixed so that saved settle orders can still be read back.
     */
    private static final long serialVersionUID = -614205484227482309L;

    /**
     * The army that must settle.
     */
    private int armyId;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param armyId
     *            The army that must settle.
     */
    public OrderSettleSector(int empireId, int armyId) {
	super(empireId);
	this.armyId = armyId;
    }

    /**
     * Gets the id of the army that must settle.
     * 
     * @return The army id.
     */
    public int getArmyId() {
	return this.armyId;
    }

    /**
     * Sets the id of the army that must settle.
     * 
     * @param value
     *            The new army id.
     */
    public void setArmyId(int value) {
	this.armyId = value;
    }

    /**
     * Equal when the empire and army match. This also yields false for null and for other order
     * classes.
     */
    @Override
    public boolean equals(Object obj) {
	if (obj instanceof OrderSettleSector) {
	    OrderSettleSector compare = (OrderSettleSector) obj;
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.armyId == compare.getArmyId()) {
		return true;
	    }
	}
	return false;
    }

    @Override
    public String toString() {
	return "[OrderSettleSector]empireId=" + this.getEmpireId()
		+ ";armyId=" + this.armyId;
    }
}
