package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * Orders an army to follow another army around.
 */
public class OrderFollowArmy extends Order implements Serializable {
    /**
     * Fixed so that saved follow-army orders can still be read back.
     */
    private static final long serialVersionUID = -3544787377825149664L;

    /**
     * The id of the army that must follow another army around.
     */
    private int armyId;

    /**
     * The id of the empire who owns the army <see cref="armyId"/> should
     * follow around.
     */
    private int targetEmpireId;

    /**
     * The id of the army <see cref="armyId"/> must follow around.
     */
    private int targetArmyId;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param armyId
     *            The army to order around.
     * @param targetEmpireId
     *            The empire who owns the army that <see cref="armyId"/> must
     *            follow around.
     * @param targetArmyId
     *            The army that <see cref="armyId"/> must follow around.
     */
    public OrderFollowArmy(int empireId, int armyId, int targetEmpireId,
	    int targetArmyId) {
	super(empireId);
	this.armyId = armyId;
	this.targetEmpireId = targetEmpireId;
	this.targetArmyId = targetArmyId;
    }

    /**
     * Gets the id of the army to order around.
     * 
     * @return The army id.
     */
    public int getArmyId() {
	return this.armyId;
    }

    /**
     * Gets the id of the empire who owns the army <see cref="armyId"/> should
     * follow around.
     * 
     * @return The empire id.
     */
    public int getTargetEmpireId() {
	return targetEmpireId;
    }

    /**
     * Gets the id of the army <see cref="armyId"/> should follow around.
     * 
     * @return The army id.
     */
    public int getTargetArmyId() {
	return targetArmyId;
    }

    /**
     * Sets the id of the army to order around.
     * 
     * @param value
     *            The new army id.
     */
    public void setArmyId(int value) {
	this.armyId = value;
    }

    /**
     * Sets the id of the empire who owns the army <see cref="armyId"/> should
     * follow around.
     * 
     * @param value
     *            The new target empire id.
     */
    public void setTargetEmpireId(int value) {
	this.targetEmpireId = value;
    }

    /**
     * Sets the id of the army <see cref="armyId"/> should follow around.
     * 
     * @param value
     *            The new target army id.
     */
    public void setTargetArmyId(int value) {
	this.targetArmyId = value;
    }

    /**
     * The target is not compared. An order to follow army 7 equals an order to follow army 9 when
     * empire and army id match, so list removal treats them as the same order.
     */
    @Override
    public boolean equals(Object obj) {
	boolean result = false;
	// This also yields false for null and for follow-fleet orders.
	if (obj instanceof OrderFollowArmy) {
	    OrderFollowArmy compare = (OrderFollowArmy) obj;
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.armyId == compare.getArmyId()) {
		result = true;
	    }
	}
	return result;
    }

    /**
     * Both target fields are printed even though equality ignores them.
     */
    @Override
    public String toString() {
	return "[OrderFollowArmy]empireId=" + this.getEmpireId() + ";armyId="
		+ this.armyId + ";targetEmpireId=" + this.targetEmpireId
		+ ";targetArmyId=" + this.targetArmyId;
    }
}
