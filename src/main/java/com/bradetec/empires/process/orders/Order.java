package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * Base class for all orders.
 */
public class Order implements Serializable {
    /**
     * Fixed so that saved orders written with this class can still be read back.
     */
    private static final long serialVersionUID = 2429176090435265617L;

    /**
     * The id of the empire that owns one the entities affected by the orders.
     */
    private int empireId;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire to whom the order applies.
     */
    public Order(int empireId) {
	this.empireId = empireId;
    }

    /**
     * Gets the id of the empire that owns one the entities affected by the
     * orders.
     * 
     * @return The empire id.
     */
    public int getEmpireId() {
	return this.empireId;
    }

    /**
     * Sets the id of the empire to whom the order applies.
     * 
     * @param value
     *            The new empire id.
     */
    public void setEmpireId(int value) {
	this.empireId = value;
    }

    /**
     * Subclasses override this with their own prefix and fields; this form only shows the empire
     * id.
     */
    @Override
    public String toString() {
	return "[Order]empireId=" + this.empireId;
    }
}
