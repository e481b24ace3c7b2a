/*
 * Holds one map node for the generator: its grid position, terrain id, a fixed land feature code
 * from the LAND_FEATURE_ constants, a cave id and a river flag. Terrain, cave id and river can
 * change after construction, but position and land feature cannot, and equality rests on position
 * alone.
 */
package com.bradetec.empires.world.mapgenerator;

import com.bradetec.empires.world.map.Sector;

public class NodeTerrain {
	public static final int LAND_FEATURE_NONE = 0;
	
	public static final int LAND_FEATURE_SEA = 1;
	
	public static final int LAND_FEATURE_MOUNTAIN = 2;
	
	public static final int LAND_FEATURE_DESERT = 3;
	
	public static final int LAND_FEATURE_FOREST = 4;
	
	public static final int LAND_FEATURE_SWAMP = 5;

	/**
	 * Left at zero until setCaveId is called.
	 */
	private int caveId;
	private int x;
	private int y;
	private int terrainId;
	private int landFeature;
	private boolean river;
	
	public NodeTerrain(int _x, int _y, int _terrainId, int _landFeature) {
		x = _x;
		y = _y;
		terrainId = _terrainId;
		landFeature = _landFeature;
		river = false;
	}
	
	public int getCaveId() {
		return caveId;
	}

	public int getLandFeature() {
		return landFeature;
	}

	public boolean getRiver() {
		return river;
	}

	/**
	 * Builds a fresh Sector from x and y on each call.
	 */
	public Sector getSector() {
		return new Sector(x, y);
	}

	public int getTerrainId() {
		return terrainId;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setCaveId(int value) {
		caveId = value;
	}

	public void setRiver(boolean river) {
		this.river = river;
	}

	public void setTerrainId(int value) {
		terrainId = value;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof NodeTerrain) {
			NodeTerrain o = (NodeTerrain) object;
			// Only x and y count, so two nodes at the same spot are equal whatever their terrain,
			// feature, cave or river.
			if (getX() == o.getX() && getY() == o.getY()) {
				return true;
			}
		}
		return false;
	}

}
