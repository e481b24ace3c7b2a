/*
 * Shared integer codes for remembered world data; zero marks no resource and no road, which
 * MemoryLocation.hasResource and hasRoad test against.
 */
package com.bradetec.empires.world.memory;

public class MemoryData {

	public final static int LOCATION_RESOURCE_NONE = 0;
	
	public final static int LOCATION_ROAD_NONE = 0;
	
	public final static int ARMY_MOVE_TYPE_FOOTMEN = 1;
	
	public final static int ARMY_MOVE_TYPE_CAVALRY = 2;
	
	public final static int ARMY_MOVE_TYPE_FLYING = 3;
	
	public final static int FLEET_MOVE_TYPE_GALLEY = 1;
	
	public final static int FLEET_MOVE_TYPE_SAIL = 2;

}
