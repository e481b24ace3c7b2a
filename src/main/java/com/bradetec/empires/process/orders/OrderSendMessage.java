package com.bradetec.empires.process.orders;

import java.io.Serializable;

/**
 * Orders the empire to send a message to another empire.
 */
public class OrderSendMessage extends Order implements Serializable {
    /**
     * Fixed so that saved message orders can still be read back.
     */
    private static final long serialVersionUID = 7287690033561680516L;

    /**
     * The accept treaty type.
     */
    public static final int TYPE_ACCEPT = 1;

    /**
     * The no treaty type.
     */
    public static final int TYPE_NONE = 0;

    /**
     * The reject treaty type.
     */
    public static final int TYPE_REJECT = 2;

    /**
     * The propose non aggression pact treaty type.
     */
    public static final int TYPE_PROPOSE_NAP = 3;

    /**
     * The break non aggression pact treaty type.
     */
    public static final int TYPE_BREAK_NAP = 4;

    /**
     * The no exchanged value.
     */
    public static final int VALUE_NONE = 0;

    /**
     * The id of the target empire to send the message to.
     */
    private int toEmpireId;

    /**
     * The message to send.
     */
    private String message;

    /**
     * The treaty type. Type can be one of: 'TYPE_NONE', 'TYPE_ACCEPT',
     * 'TYPE_REJECT', 'TYPE_PROPOSE_NAP', 'TYPE_BREAK_NAP'.
     */
    private int type;

    /**
     * The value associated with the type.
     */
    private int value;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param toEmpireId
     *            The empire to send the message to.
     * @param message
     *            The message to send.
     */
    public OrderSendMessage(int empireId, int toEmpireId, String message) {
	// A plain message carries no treaty and no value.
	this(empireId, toEmpireId, message, TYPE_NONE, VALUE_NONE);
    }

    /**
     * Extended constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param toEmpireId
     *            The empire to send the message to.
     * @param message
     *            The message to send.
     * @param type
     *            The treaty type. Type can be one of: 'TYPE_NONE',
     *            'TYPE_ACCEPT', 'TYPE_REJECT', 'TYPE_PROPOSE_NAP',
     *            'TYPE_BREAK_NAP'.
     * @param value
     *            The value associated with the type.
     */
    public OrderSendMessage(int empireId, int toEmpireId, String message,
	    int type, int value) {
	super(empireId);
	this.toEmpireId = toEmpireId;
	this.message = message;
	this.type = type;
	this.value = value;
    }

    /**
     * Gets the message to send.
     * 
     * @return The message text.
     */
    public String getMessage() {
	return this.message;
    }

    /**
     * Gets the id of the target empire to send the message to.
     * 
     * @return The target empire id.
     */
    public int getToEmpireId() {
	return this.toEmpireId;
    }

    /**
     * Gets the treaty type.
     * 
     * @return The type: 'TYPE_NONE', 'TYPE_ACCEPT', 'TYPE_REJECT',
     *         'TYPE_PROPOSE_NAP' or 'TYPE_BREAK_NAP'.
     */
    public int getType() {
	return this.type;
    }

    /**
     * Gets the value associated with the type.
     * 
     * @return The value.
     */
    public int getValue() {
	return this.value;
    }

    /**
     * Sets the message to send.
     * 
     * @param value
     *            The new message text.
     */
    public void setMessage(String value) {
	this.message = value;
    }

    /**
     * Sets the id of the target empire to send the message to.
     * 
     * @param value
     *            The new target empire id.
     */
    public void setToEmpireId(int value) {
	this.toEmpireId = value;
    }

    /**
     * Sets the treaty type.
     * 
     * @param value
     *            The new treaty type: 'TYPE_NONE', 'TYPE_ACCEPT', 'TYPE_REJECT',
     *            'TYPE_PROPOSE_NAP' or 'TYPE_BREAK_NAP'.
     */
    public void setType(int value) {
	this.type = value;
    }

    /**
     * Sets the value associated with the type.
     * 
     * @param value
     *            The new demand value.
     */
    public void setValue(int value) {
	this.value = value;
    }

    /**
     * Only the sender and recipient are compared. The text, type and value are ignored, so two
     * messages to the same empire count as equal and replaceAll keeps just one.
     */
    @Override
    public boolean equals(Object obj) {
	boolean result = false;
	// This also yields false for null and for other order classes.
	if (obj instanceof OrderSendMessage) {
	    OrderSendMessage compare = (OrderSendMessage) obj;
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.toEmpireId == compare.getToEmpireId()) {
		result = true;
	    }
	}
	return result;
    }

    @Override
    public String toString() {
	// The type prints as "treaty" and the value as "demand".
	return "[OrderSendMessage]empireId=" + this.getEmpireId()
		+ ";toEmpireId=" + this.toEmpireId + ";message="
		+ this.message + ";treaty=" + this.type + ";demand="
		+ this.value;
    }
}
