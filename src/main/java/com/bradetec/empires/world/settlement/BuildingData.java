/*
 * Immutable definition of one building kind: gold and magic cost, build time, placement rules such
 * as minimum size and coast, technology requirements and numeric effects keyed by ability name.
 * BuildingMethods defines constants named for its limit, minSize and type values.
 */
package com.bradetec.empires.world.settlement;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Static definition of a building kind; every abilities value is a number.
 */
public class BuildingData implements Serializable
{
	private static final long serialVersionUID = 8506397096476674888L;
	
	public final Map<String, Double> abilities;
	public final boolean reqCoast;
	public final int goldCost;
	public final int id;
	public final int limit;
	public final int magicCost;
	public final int minSize;
	public final int race;
	public final int turnsToBuild;
	public final int type;
	public final List<String> techReqs;
	public final String description;
	public final String name;
	
	/**
	 * Argument order differs from field order; the abilities map and techReqs list are kept by
	 * reference, not copied.
	 */
	public BuildingData(int id, int race, String name, int type, int minSize, boolean reqCoast, int limit, int goldCost, int magicCost, int turnsToBuild, Map<String, Double> abilities, List<String> techReqs, String description)
	{
		this.id = id;
		this.race = race;
		this.name = name;
		this.type = type;
		this.minSize = minSize;
		this.reqCoast = reqCoast;
		this.limit = limit;
		this.goldCost = goldCost;
		this.magicCost = magicCost;
		this.turnsToBuild = turnsToBuild;
		this.abilities = abilities;
		this.techReqs = techReqs;
		this.description = description;
	}
}
