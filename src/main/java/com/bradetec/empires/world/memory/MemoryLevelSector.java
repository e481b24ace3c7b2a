/*
 * Pairs a level number with a Sector to give a remembered position, which MemoryArmy and
 * MemoryFleet read for getLevel and getSector.
 */
package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;

public class MemoryLevelSector implements Serializable {

	private static final long serialVersionUID = 7634323011432137680L;

	private int level;
	private Sector sector;
	
	public MemoryLevelSector(int _level, Sector _sector) {
		level = _level;
		sector = _sector;
	}
	
	/**
	 * Equal when the levels match and the sectors are equal by Sector.equals.
	 */
	public boolean equals(Object obj) {
		MemoryLevelSector compare = (MemoryLevelSector) obj;
		return level == compare.getLevel()
				&& sector.equals(compare.getSector());
	}

	public int getLevel() {
		return level;
	}

	public Sector getSector() {
		return sector;
	}

	public int getX() {
		return sector.getX();
	}

	public int getY() {
		return sector.getY();
	}

	public void setLevel(int _level) {
		level = _level;
	}

	public void setSector(Sector _sector) {
		sector = _sector;
	}

	/**
	 * Calls into the held Sector object rather than replacing it, so any other holder of that same
	 * Sector object is affected as well; setY works the same way.
	 */
	public void setX(int x) {
		sector.setX(x);
	}

	public void setY(int y) {
		sector.setY(y);
	}
	
	public String toString() {
		return String.format("(%d;%s)", level, sector);
	}

}
