package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * Orders a fleet to follow another fleet around.
 */
public class OrderFollowFleet extends Order implements Serializable {
    /**
     * Fixed so that saved follow-fleet orders can still be read back.
     */
    private static final long serialVersionUID = 546267637090924154L;

    /**
     * The id of the fleet that must follow another fleet around.
     */
    private int fleetId;

    /**
     * The id of the empire who owns the fleet <see cref="fleetId"/> should
     * follow around.
     */
    private int targetEmpireId;

    /**
     * The id of the fleet <see cref="fleetId"/> must follow around.
     */
    private int targetFleetId;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param fleetId
     *            The fleet to order around.
     * @param targetEmpireId
     *            The empire who owns the fleet that <see cref="fleetId"/> must
     *            follow around.
     * @param targetFleetId
     *            The fleet that <see cref="fleetId"/> must follow around.
     */
    public OrderFollowFleet(int empireId, int fleetId, int targetEmpireId,
	    int targetFleetId) {
	super(empireId);
	this.fleetId = fleetId;
	this.targetEmpireId = targetEmpireId;
	this.targetFleetId = targetFleetId;
    }

    /**
     * Gets the id of the fleet to order around.
     * 
     * @return The fleet id.
     */
    public int getFleetId() {
	return this.fleetId;
    }

    /**
     * Gets the id of the empire who owns the fleet <see cref="fleetId"/> should
     * follow around.
     * 
     * @return The empire id.
     */
    public int getTargetEmpireId() {
	return this.targetEmpireId;
    }

    /**
     * Gets the id of the fleet <see cref="fleetId"/> should follow around.
     * 
     * @return The fleet id.
     */
    public int getTargetFleetId() {
	return this.targetFleetId;
    }

    /**
     * Sets the id of the fleet to order around.
     * 
     * @param value
     *            The new fleet id.
     */
    public void setFleetId(int value) {
	this.fleetId = value;
    }

    /**
     * Sets the id of the empire who owns the fleet <see cref="fleetId"/> should
     * follow around.
     * 
     * @param value
     *            The new target empire id.
     */
    public void setTargetEmpireId(int value) {
	this.targetEmpireId = value;
    }

    /**
     * Sets the id of the fleet <see cref="fleetId"/> should follow around.
     * 
     * @param value
     *            The new target fleet id.
     */
    public void setTargetFleetId(int value) {
	this.targetFleetId = value;
    }

    /**
     * Only the empire and the following fleet are compared. The target empire and target fleet are
     * ignored, so one fleet has at most one distinct follow order in a list.
     */
    @Override
    public boolean equals(Object obj) {
	boolean result = false;
	// This also yields false for null and for follow-army orders.
	if (obj instanceof OrderFollowFleet) {
	    OrderFollowFleet compare = (OrderFollowFleet) obj;
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.fleetId == compare.getFleetId()) {
		result = true;
	    }
	}
	return result;
    }

    @Override
    public String toString() {
	// Log text only; this prefix does not take part in equality.
	return "[OrderFollowFfleet]empireId=" + this.getEmpireId()
		+ ";fleetId=" + this.fleetId + ";targetEmpireId="
		+ this.targetEmpireId + ";targetFleetId=" + this.targetFleetId;
    }
}
