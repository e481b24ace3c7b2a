package com.bradetec.empires.world.memory;

import java.io.Serializable;

public class MemoryRaceType implements Serializable {
	
	private static final long serialVersionUID = -8979692354513186455L;
	private int race;
	private String type;
	
	/**
	 * Creates a MemoryRaceType for the given race and type.
	 * 
	 * @param race	Race ID.
	 * @param type	Type.
	 */
	public MemoryRaceType(int race, String type) {
		this.race = race;
		this.type = type;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof MemoryRaceType) {
			MemoryRaceType compare = (MemoryRaceType) obj;
			// Both race and type must match. A null type on this side throws here, while hashCode
			// tolerates it.
			if (race == compare.getRace() && type.equals(compare.getType())) {
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		// This is consistent with equals, so equal pairs hash alike. For example, race 2 with a
		// null type hashes to 62.
		return 31 * race + (type != null ? type.hashCode() : 0);
	}
	
	/**
	 * @return the race ID
	 */
	public int getRace() {
		return race;
	}
	
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * @param race the race ID to set
	 */
	public void setRace(int race) {
		this.race = race;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return String.format("race=%d;type=%s", race, type);
	}

}
