package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * Orders an army to embark on a fleet.
 */
public class OrderEmbarkArmy extends Order implements Serializable {
    /**
     * Fixed so that saved embark orders can still be read back.
     */
    private static final long serialVersionUID = 8713114335139636753L;

    /**
     * The id of the fleet to embark the army on.
     */
    private int fleetId;

    /**
     * The id of the army to embark.
     */
    private int armyId;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param fleetId
     *            The id of the fleet to which the army will embark.
     * @param armyId
     *            The army to embark.
     */
    public OrderEmbarkArmy(int empireId, int fleetId, int armyId) {
	super(empireId);
	this.fleetId = fleetId;
	this.armyId = armyId;
    }

    /**
     * Gets the id of the fleet to which the army will embark.
     * 
     * @return The fleet id.
     */
    public int getFleetId() {
	return this.fleetId;
    }

    /**
     * Gets the id of the army to embark.
     * 
     * @return The army id.
     */
    public int getArmyId() {
	return this.armyId;
    }

    /**
     * Sets the id of the fleet to which the army will embark.
     * 
     * @param value
     *            The new fleet id.
     */
    public void setFleetId(int value) {
	this.fleetId = value;
    }

    /**
     * Sets the id of the army to embark.
     * 
     * @param value
     *            The army id.
     */
    public void setArmyId(int value) {
	this.armyId = value;
    }

    /**
     * Equal when empire, fleet and army all match. An order for the same army onto another fleet
     * is a different order.
     */
    @Override
    public boolean equals(Object obj) {
	boolean result = false;
	// This also yields false for null and for disembark orders with the same ids.
	if (obj instanceof OrderEmbarkArmy) {
	    OrderEmbarkArmy compare = (OrderEmbarkArmy) obj;
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.fleetId == compare.getFleetId()
		    && this.armyId == compare.getArmyId()) {
		result = true;
	    }
	}
	return result;
    }

    @Override
    public String toString() {
	return "[OrderEmbarkArmy]empireId=" + this.getEmpireId() + ";fleetId="
		+ this.fleetId + ";armyId=" + this.armyId;
    }
}
