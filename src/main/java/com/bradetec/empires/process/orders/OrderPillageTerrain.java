package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * An order to pillage the current sector.
 */
public class OrderPillageTerrain extends Order implements Serializable {
    /**
     * Fixed so that saved pillage orders can still be read back.
     */
    private static final long serialVersionUID = 1260103562360431912L;

    /**
     * The army that must pillage the current terrain.
     */
    private int armyId;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param armyId
     *            The army to which the order applies to.
     */
    public OrderPillageTerrain(int empireId, int armyId) {
	super(empireId);
	this.armyId = armyId;
    }

    /**
     * Gets the id of the army that must pillage the terrain.
     * 
     * @return The army id.
     */
    public int getArmyId() {
	return this.armyId;
    }

    /**
     * Sets the id of the new army that must pillage the terrain.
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
	if (obj instanceof OrderPillageTerrain) {
	    OrderPillageTerrain compare = (OrderPillageTerrain) obj;
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.armyId == compare.getArmyId()) {
		return true;
	    }
	}
	return false;
    }

    @Override
    public String toString() {
	return "[OrderPillageTerrain]empireId=" + this.getEmpireId()
		+ ";armyId=" + this.armyId;
    }
}
