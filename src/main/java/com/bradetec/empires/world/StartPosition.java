package com.bradetec.empires.world;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

/**
 * Defines a start position.
 * 
 */
public class StartPosition implements Serializable{

	/**
	 * The serial UID.
	 */
	private static final long serialVersionUID = -599662050860121035L;

	/**
	 * Equality uses only the start sector and the level, so two positions with different town
	 * sectors or coastal flags still compare equal.
	 */
	private Sector startSector;
	private Sector townSector;

	private int level;
	private boolean coastal;

	/**
	 * The default constructor.
	 * 
	 * @param startSector
	 *            The starting sector.
	 * @param townSector
	 *            The sector for the town quadrant.
	 * @param level
	 *            The hierarchy level.
	 * @param coastal
	 *            The coastal condition.
	 */
	public StartPosition(Sector startSector, Sector townSector, int level, boolean coastal) {
		this.startSector = startSector;
		this.townSector = townSector;
		this.level = level;
		this.coastal = coastal;
	}

	/**
	 * Gets the coastal condition.
	 * 
	 * @return The coastal condition.
	 */
	public Boolean getCoastal() {
		// The primitive field is autoboxed, so this never returns null.
		return coastal;
	}

	/**
	 * Gets the level.
	 * 
	 * @return The level.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Gets the starting sector.
	 * 
	 * @return The starting sector.
	 */
	public Sector getStartSector() {
		return startSector;
	}

	/**
	 * Gets the town quadrant sector.
	 * 
	 * @return The town quadrant sector.
	 */
	public Sector getTownSector() {
		return townSector;
	}

	/**
	 * Sets the coastal condition.
	 * 
	 * @param value
	 *            The new coastal condition.
	 */
	public void setCoastal(boolean value) {
		coastal = value;
	}

	/**
	 * Sets the start position's level.
	 * 
	 * @param value
	 *            The new level.
	 */
	public void setLevel(int value) {
		level = value;
	}

	/**
	 * Sets the start sector.
	 * 
	 * @param value
	 *            The new start sector.
	 */
	public void setStartSector(Sector value) {
		startSector = value;
	}

	/**
	 * Sets the town sector.
	 * 
	 * @param value
	 *            The new town sector.
	 */
	public void setTownSector(Sector value) {
		townSector = value;
	}

	/**
	 * Compares the current object with another for equality.
	 * 
	 * @param obj
	 *            The object to compare with.
	 * @return The comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		// Stays false for null or for any object that is not a StartPosition.
		boolean ret = false;

		if (obj instanceof StartPosition) {
			StartPosition compare = (StartPosition) obj;

			// Throws a NullPointerException if this position's start sector is null. hashCode is
			// not overridden, so equal positions can still differ in hash-based collections.
			if (getLevel() == compare.getLevel() && getStartSector().equals(compare.getStartSector())) {
				ret = true;
			}
		}

		return ret;
	}
}
