package com.bradetec.empires.process.orders;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * An order to move a military unit instantly into a new sector.
 */
public class OrderTeleport extends Order implements Serializable {
    /**
     * Fixed so that saved teleport orders can still be read back. The Sector field must be
     * serializable as well.
     */
    private static final long serialVersionUID = -7596520943748728086L;

    /**
     * The type of unit to teleport, one of: 'Army', 'Fleet', 'Leader'.
     */
    private String type;

    /**
     * The id of the unit to teleport.
     */
    private int id;

    /**
     * The sector to teleport the unit to.
     */
    private Sector sector;

    /**
     * The level of the teleport.
     */
    private int level;

    /**
     * Basic constructor.
     * 
     * @param empireId
     *            The id of the empire who grants the order.
     * @param type
     *            The type of unit to teleport, one of: 'Army', 'Fleet',
     *            'Leader'.
     * @param id
     *            The id of the unit to teleport.
     * @param sector
     *            The sector to teleport the unit to.
     * @param level
     *            The level of the teleport.
     */
    public OrderTeleport(int empireId, String type, int id, Sector sector,
	    int level) {
	super(empireId);
	this.type = type;
	this.id = id;
	this.sector = sector;
	this.level = level;
    }

    /**
     * Gets the id of the unit to teleport.
     * 
     * @return The unit id.
     */
    public int getId() {
	return this.id;
    }

    /**
     * Gets the level of the teleport.
     * 
     * @return The level.
     */
    public int getLevel() {
	return this.level;
    }

    /**
     * Gets the sector to teleport the unit to.
     * 
     * @return The sector.
     */
    public Sector getSector() {
	return this.sector;
    }

    /**
     * Gets the type of unit to teleport.
     * 
     * @return The unit type, one of: 'Army', 'Fleet', 'Leader'.
     */
    public String getType() {
	return this.type;
    }

    /**
     * Sets the id of the unit to teleport.
     * 
     * @param value
     *            The new unit id.
     */
    public void setId(int value) {
	this.id = value;
    }

    /**
     * Sets the level of the teleport.
     * 
     * @param value
     *            The new level.
     */
    public void setLevel(int value) {
	this.level = value;
    }

    /**
     * Sets the sector to teleport the unit to.
     * 
     * @param value
     *            The new sector.
     */
    public void setSector(Sector value) {
	this.sector = value;
    }

    /**
     * Sets the unit type to teleport.
     * 
     * @param value
     *            One of: 'Army', 'Fleet', 'Leader'.
     */
    public void setType(String value) {
	this.type = value;
    }

    /**
     * The destination sector and level are ignored. A second teleport for the same unit equals the
     * first, whatever its destination.
     */
    @Override
    public boolean equals(Object obj) {
	boolean result = false;
	if (obj instanceof OrderTeleport) {
	    OrderTeleport compare = (OrderTeleport) obj;
	    // Type is compared by text; if this order's type is null, the comparison throws.
	    if (this.getEmpireId() == compare.getEmpireId()
		    && this.type.equals(compare.getType())
		    && this.id == compare.getId()) {
		result = true;
	    }
	}
	return result;
    }

    @Override
    public String toString() {
	return "[OrderTeleport]empireId=" + this.getEmpireId() + ";type="
		+ this.type + ";id=" + this.id + ";sector=" + this.sector
		+ ";level=" + this.level;
    }
}
