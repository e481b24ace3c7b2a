package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * Represents the id of a target military unit or city used as a key in the
 * <see cref="Empire.orders"/> dictionary.
 */
public class OrderKey implements Serializable {
    /**
     * Fixed so that saved keys can still be read back, because keys are stored in the orders map.
     */
    private static final long serialVersionUID = -7378716868518569525L;

    /**
     * The id of the empire who grants the orders.
     */
    private int empireId;

    /**
     * The type of target, one of: "Army", "Empire", "Fleet", "Leader",
     * "Settlement".
     */
    private String type;

    /**
     * The id of the military unit or city the key represents.
     */
    private int id;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param type
     *            The type of unit which will receive the order, one of: "Army",
     *            "Empire", "Fleet", "Leader", "Settlement".
     * @param id
     *            The id of the unit which will receive the order.
     */
    public OrderKey(int empireId, String type, int id) {
	this.empireId = empireId;
	this.type = type;
	this.id = id;
    }

    /**
     * All three fields must match, and type is compared by text. An "Army" key and a "Fleet" key
     * with the same ids are different keys.
     */
    @Override
    public boolean equals(Object obj) {
	// The cast assumes the map only ever compares keys with other keys.
	OrderKey compare = (OrderKey) obj;
	return this.empireId == compare.getEmpireId()
		&& this.type.equals(compare.getType()) && this.id == compare.getId();
    }

    /**
     * Gets the id of the empire who granted the orders.
     * 
     * @return The id of the empire who granted the order.
     */
    public int getEmpireId() {
	return this.empireId;
    }

    /**
     * Gets the id of the military unit or city the key represents.
     * 
     * @return The unit id.
     */
    public int getId() {
	return this.id;
    }

    /**
     * Gets the type the key represents.
     * 
     * @return The type: "Army", "Empire", "Fleet", "Leader", "Settlement".
     */
    public String getType() {
	return this.type;
    }

    /**
     * The sum ignores type, so keys that differ only by type land in the same bucket and are then
     * told apart by equals. For example, empire 2 with id 5 and empire 3 with id 4 both hash to 7.
     */
    @Override
    public int hashCode() {
	return this.empireId + this.id;
    }

    @Override
    public String toString() {
	return String.format("[OrderKey]empireId=%d;type=%s;id=%d",
		this.empireId, this.type, this.id);
    }
}
