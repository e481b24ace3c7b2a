package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * Orders an army to disembark from a fleet.
 */
public class OrderDisembarkArmy extends Order implements Serializable {
    /**
     * Fixed so that saved disembark orders can still be read back.
     */
    private static final long serialVersionUID = -8927049185553772112L;

    /**
     * The id of the fleet to disembark from.
     */
    private int fleetId;

    /**
     * The id of the army to disembark.
     */
    private int armyId;

    /**
     * The direction to use to disembark.
     */
    private int direction;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param fleetId
     *            The id of the fleet the army is embarked on.
     * @param armyId
     *            The army to disembark.
     * @param direction
     *            The direction to use to disembark.
     */
    public OrderDisembarkArmy(int empireId, int fleetId, int armyId,
	    int direction) {
	super(empireId);
	this.fleetId = fleetId;
	this.armyId = armyId;
	this.direction = direction;
    }

    /**
     * Gets the id of the fleet the army is embarked on.
     * 
     * @return The fleet id.
     */
    public int getFleetId() {
	return this.fleetId;
    }

    /**
     * Gets the id of the army.
     * 
     * @return The army id.
     */
    public int getArmyId() {
	return this.armyId;
    }

    /**
     * Gets the disembarking direction.
     * 
     * @return The direction to use when disembarking.
     */
    public int getDirection() {
	return this.direction;
    }

    /**
     * Sets the id of the fleet the army is embarked on.
     * 
     * @param value
     *            The new fleet id.
     */
    public void setFleetId(int value) {
	this.fleetId = value;
    }

    /**
     * Sets the id of the army to disembark.
     * 
     * @param value
     *            The army id.
     */
    public void setArmyId(int value) {
	this.armyId = value;
    }

    /**
     * Sets the direction to use when disembarking.
     * 
     * @param value
     *            The new direction.
     */
    public void setDirection(int value) {
	this.direction = value;
    }

    /**
     * The direction is not compared. Two disembark orders for the same empire, fleet and army
     * count as equal even if they point different ways, so removing one removes a match in any
     * direction.
     */
    @Override
    public boolean equals(Object obj) {
	boolean result = false;
	// This also yields false for null and for other order classes, including embark orders with
	// the same ids.
	if (obj instanceof OrderDisembarkArmy) {
	    OrderDisembarkArmy compare = (OrderDisembarkArmy) obj;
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
	return "[OrderDisembarkArmy]empireId=" + this.getEmpireId()
		+ ";fleetId=" + this.fleetId + ";armyId=" + this.armyId
		+ ";direction=" + this.direction;
    }
}
