/*
 * Records what is remembered about one map location: terrain, name, farm, production and trade
 * levels, road and resource codes, river flag, portal, settlement, and the armies, fleets and
 * magic effects seen there. Values come from the constructors and setters; the three lists are
 * never set by a constructor and stay null until their setters run. The has methods turn null,
 * empty or zero code values into a plain yes or no, and newlySighted marks a fresh record.
 */
package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.empire.MagicEffect;

import java.io.Serializable;
import java.util.List;

public class MemoryLocation implements Serializable {

	private static final long serialVersionUID = 3139265022158203866L;
	
	private int terrainId;
	private String name;
	private int farmLevel;
	private int productionLevel;
	private int tradeLevel;
	private int road;
	private boolean river;
	private MemoryPortal portal;
	private int resource;
	private MemorySettlement settlement;
	private List<MemoryArmy> armies;
	private List<MemoryFleet> fleets;
	private List<MagicEffect> magicEffects;
	private boolean newlySighted;
	
	public MemoryLocation(int _terrainId) {
		// Shorthand for a bare sighting of terrain only: no name, zero farm, production and trade
		// levels, road 0 (none), no river, no portal, resource 0 (none) and no settlement.
		this(_terrainId, null, 0, 0, 0, 0, false, null, 0, null);
	}
	
	public MemoryLocation(int _terrainId, String _name, int _farmLevel,
			int _productionLevel, int _tradeLevel, int _road, boolean _river,
			MemoryPortal _portal, int _resource, MemorySettlement _settlement) {
		terrainId = _terrainId;
		name = _name;
		farmLevel = _farmLevel;
		productionLevel = _productionLevel;
		tradeLevel = _tradeLevel;
		road = _road;
		river = _river;
		portal = _portal;
		resource = _resource;
		settlement = _settlement;
		// Set here rather than taken as a parameter, so both constructors yield a record flagged
		// as newly sighted until setNewlySighted clears it.
		newlySighted = true;
	}

	public List<MemoryArmy> getArmies() {
		return armies;
	}

	public int getFarmLevel() {
		return farmLevel;
	}

	public List<MemoryFleet> getFleets() {
		return fleets;
	}

	public List<MagicEffect> getMagicEffects() {
		return magicEffects;
	}

	public String getName() {
		return name;
	}

	public boolean getNewlySighted() {
		return newlySighted;
	}

	public MemoryPortal getPortal() {
		return portal;
	}

	public int getProductionLevel() {
		return productionLevel;
	}

	public int getResource() {
		return resource;
	}

	public boolean getRiver() {
		return river;
	}

	public int getRoad() {
		return road;
	}

	public MemorySettlement getSettlement() {
		return settlement;
	}

	public int getTerrainId() {
		return terrainId;
	}

	public int getTradeLevel() {
		return tradeLevel;
	}
	
	public boolean hasArmies() {
		return armies != null && !armies.isEmpty();
	}

	public boolean hasFleets() {
		return fleets != null && !fleets.isEmpty();
	}

	public boolean hasMagicEffects() {
		return magicEffects != null && !magicEffects.isEmpty();
	}

	/**
	 * A null name and an empty string are both reported as no name.
	 */
	public boolean hasName() {
		return name != null && name.length() > 0;
	}

	public boolean hasPortal() {
		return portal != null;
	}
	
	/**
	 * Zero is the no-resource code from MemoryData, so resource 0 gives false and any other value,
	 * even a negative one, gives true; hasRoad works the same way with the road code.
	 */
	public boolean hasResource() {
		return resource != MemoryData.LOCATION_RESOURCE_NONE;
	}
	
	public boolean hasRoad() {
		return road != MemoryData.LOCATION_ROAD_NONE;
	}

	public boolean hasSettlement() {
		return settlement != null;
	}
	
	public void setArmies(List<MemoryArmy> _armies) {
		armies = _armies;
	}

	public void setFarmLevel(int value) {
		farmLevel = value;
	}

	public void setFleets(List<MemoryFleet> _fleets) {
		fleets = _fleets;
	}

	public void setMagicEffects(List<MagicEffect> value) {
		magicEffects = value;
	}

	public void setName(String _name) {
		name = _name;
	}

	public void setNewlySighted(boolean _newlySighted) {
		newlySighted = _newlySighted;
	}

	public void setPortal(MemoryPortal _portal) {
		portal = _portal;
	}

	public void setProductionLevel(int value) {
		productionLevel = value;
	}

	public void setResource(int _resource) {
		resource = _resource;
	}

	public void setRiver(boolean _river) {
		river = _river;
	}

	public void setRoad(int _road) {
		road = _road;
	}

	public void setSettlement(MemorySettlement _settlement) {
		settlement = _settlement;
	}

	public void setTerrainId(int _terrainId) {
		terrainId = _terrainId;
	}

	public void setTradeLevel(int value) {
		tradeLevel = value;
	}

}
