package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemorySettlement implements Cloneable, Serializable {
	private static final long serialVersionUID = -7760516360473903332L;

	private Map<Integer, Integer> buildings;
	private List<MemoryLeader> leaders;
	private Map<Integer, Integer> populations;

	private int empireId;
	private int id;
	private int uniqueId;
	private MemoryLevelSector levelSector;
	private String name;
	private int type;
	
	/**
	 * Creates a new MemorySettlement.
	 * 
	 * @param empireId	Owner's Empire ID.
	 * @param id		ID.
	 * @param uniqueId	Unique ID.
	 * @param name		Name.
	 * @param type		Type.
	 */
	public MemorySettlement(int empireId, int id, int uniqueId, String name, int type) {
		this.empireId = empireId;
		this.id = id;
		this.uniqueId = uniqueId;
		this.name = name;
		this.type = type;
	}
	
	@Override
	public Object clone() {
		try {
			// This is a shallow copy, so the clone shares the same buildings, leaders, populations
			// and level-sector objects.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = true;

		// Identity is the uniqueId alone, and it can also be matched against a live Settlement.
		// Other fields such as the name or owner do not affect equality.
		if (obj instanceof MemorySettlement) {
			MemorySettlement compare = (MemorySettlement) obj;
			if (uniqueId != compare.getUniqueId())  {
				result = false;
			}
		} else if (obj instanceof Settlement) {
			Settlement compare = (Settlement) obj;
			if (uniqueId != compare.getUniqueId()) {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * @return the buildings
	 */
	public Map<Integer, Integer> getBuildings() {
		return buildings;
	}
	/**
	 * @return the empire id
	 */
	public int getEmpireId() {
		return empireId;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the list of leaders
	 */
	public List<MemoryLeader> getLeaders() {
		return leaders;
	}
	/**
	 * @return the level
	 */
	public int getLevel() {
		// Needs a level and sector to have been set, because the constructor leaves this field
		// null. Check with hasLevelSector first.
		return levelSector.getLevel();
	}
	/**
	 * @return the level/sector
	 */
	public MemoryLevelSector getLevelSector() {
		return levelSector;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the population
	 */
	public Map<Integer, Integer> getPopulations() {
		return populations;
	}
	/**
	 * @return the sector
	 */
	public Sector getSector() {
		return levelSector.getSector();
	}
	/**
	 * @return the type (String)
	 */
	public String getType() {
		// The int code indexes SettlementData.typeNames directly. A code outside that array, such
		// as -1, throws.
		return SettlementData.typeNames[type];
	}
	/**
	 * @return the type (int)
	 */
	public int getTypeInt() {
		return type;
	}
	/**
	 * @return the unique id
	 */
	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * @return true if has buildings
	 */
	public boolean hasBuildings() {
		// Null and empty are both treated as having no buildings.
		return buildings != null && !buildings.isEmpty();
	}
	
	/**
	 * @return true if has leaders
	 */
	public boolean hasLeaders() {
		return leaders != null && !leaders.isEmpty();
	}
	
	/**
	 * @return true if has LevelSector
	 */
	public boolean hasLevelSector() {
		return levelSector != null;
	}

	/**
	 * @return true if has population
	 */
	public boolean hasPopulations() {
		return populations != null && !populations.isEmpty();
	}
	/**
	 * @param buildings the buildings to set
	 */
	public void setBuildings(Map<Integer, Integer> buildings) {
		this.buildings = buildings;
	}
	/**
	 * @param empireId the empire ID to set
	 */
	public void setEmpireId(int empireId) {
		this.empireId = empireId;
	}
	/**
	 * @param id the ID to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param leaders the list of leaders to set
	 */
	public void setLeaders(List<MemoryLeader> leaders) {
		this.leaders = leaders;
	}
	/**
	 * @param levelSector the level/sector to set
	 */
	public void setLevelSector(MemoryLevelSector levelSector) {
		this.levelSector = levelSector;
	}
	/**
	 * @param name the displayed name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param populations the populations to set
	 */
	public void setPopulations(Map<Integer, Integer> populations) {
		this.populations = populations;
	}
	/**
	 * @param type the type to set (String)
	 */
	public void setType(String type) {
		// An unknown name leaves the current type unchanged. The first matching index wins, and a
		// null name throws.
		for (int i = 0; i < SettlementData.typeNames.length; i++) {
			if (type.equals(SettlementData.typeNames[i])) {
				this.type = i;
				break;
			}
		}
	}
	
	/**
	 * @param type the type to set (int)
	 */
	public void setTypeInt(int type) {
		this.type = type;
	}
	
	/**
	 * @param uniqueId the uniqueId to set
	 */
	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	@Override
	public String toString() {
		return String.format("empireId=%d;id=%d;name=%s", empireId, id, name);
	}
}
