package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class MemoryPortal implements Serializable {
	private static final long serialVersionUID = -945136520901986354L;

	private int id;
	private MemoryLevelSector opening;
	private MemoryLevelSector exit;

	/**
	 * Creates a new MemoryPortal with the given id.
	 * 
	 * @param id		Portal id.
	 * @param opening	MemoryLevelSector representing opening.
	 * @param exit		MemoryLevelSector representing exit.
	 */
	public MemoryPortal(int id, MemoryLevelSector opening, MemoryLevelSector exit) {
		this.id = id;
		this.opening = opening;
		this.exit = exit;
	}

	@Override
	public boolean equals(Object obj) {
		// Two portals count as equal when their ids are the same. This lets a MemoryPortal be
		// compared directly with a map Portal, while any other class, or null, is never equal.
		boolean result = true;

		if (obj instanceof MemoryPortal) {
			MemoryPortal compare = (MemoryPortal) obj;
			if (id != compare.getId()) {
				result = false;
			}
		} else if (obj instanceof Portal) {
			Portal compare = (Portal) obj;
			if (id != compare.getId()) {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * @return the exit
	 */
	public MemoryLevelSector getExit() {
		return exit;
	}

	/**
	 * @return the exit level
	 */
	public int getExitLevel() {
		// Throws if the exit has not been set, because only the constructor and setExit assign it.
		return exit.getLevel();
	}

	/**
	 * @return the exit sector
	 */
	public Sector getExitSector() {
		return exit.getSector();
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the opening
	 */
	public MemoryLevelSector getOpening() {
		return opening;
	}

	/**
	 * @return the opening level
	 */
	public int getOpeningLevel() {
		// Needs a non-null opening, in the same way getExitLevel needs an exit.
		return opening.getLevel();
	}

	/**
	 * @return the opening sector
	 */
	public Sector getOpeningSector() {
		return opening.getSector();
	}

	/**
	 * @param exit the exit to set
	 */
	public void setExit(MemoryLevelSector exit) {
		this.exit = exit;
	}

	/**
	 * @param value the id to set
	 */
	public void setId(int value) {
		this.id = value;
	}

	/**
	 * @param opening the opening to set
	 */
	public void setOpening(MemoryLevelSector opening) {
		this.opening = opening;
	}

	@Override
	public String toString() {
		return String.format("id=%d;opening=%s;exit=%s", id, opening, exit);
	}

}
