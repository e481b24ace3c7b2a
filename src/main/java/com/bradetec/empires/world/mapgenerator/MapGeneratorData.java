package com.bradetec.empires.world.mapgenerator;

/**
 * Shared tuning values for map generation. Every chance is a fraction between 0 and 1, and sizes
 * are counted in nodes, not tiles.
 */
public class MapGeneratorData {
	
	/*
	 * World Constants
	 */
	public final static int WORLD_DENSITY_14 = 0;
	/**
	 * Keep these selectors in step with the matching density_*_height and density_*_width values.
	 */
	public final static int WORLD_DENSITY_20 = 1;
	public final static int WORLD_DENSITY_30 = 2;

	/**
	 * The height of a very sparse map, in nodes.
	 */
	public final static int density_14_height = 14;
	
	/**
	 * The width of a very sparse map, in nodes.
	 */
	public final static int density_14_width = 14;
	
	/**
	 * The height of a sparse map, in nodes.
	 */
	public final static int density_20_height = 20;
	
	/**
	 * The width of a sparse map, in nodes.
	 */
	public final static int density_20_width = 20;
	
	/**
	 * The height of a dense map, in nodes.
	 */
	public final static int density_30_height = 30;
	
	/**
	 * The width of a dense map, in nodes.
	 */
	public final static int density_30_width = 30;
	
	/**
	 * The fractional chance of making non-primary tile false, if it is rock with a primary tile
	 * of soft rock, if it is with rock primary.
	 */
	public final static double rockChanceSolid = 0.9;
	
	/**
	 * The fractional chance of making non-primary tile false, if it is soft rock with a
	 * primary tile of solid rock.
	 */
	public final static double rockChanceSoft = 0.1;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to forest as a secondary.
	 */
	public final static double forestChanceForest = 0.7;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to hills as a secondary.
	 */
	public final static double forestChanceHills = 0.1;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to broken ground as a secondary.
	 */
	public final static double forestChanceBrokenGround = 0.1;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to deep forest as a secondary.
	 */
	public final static double forestChanceDeepForest = 0.05;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to plains as a secondary.
	 */
	public final static double forestChancePlains = 0.05;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * for one fourth the map if it is with a primary tile of forest swamp.
	 */
	public final static double forestRangeBorderOne40 = 0.1;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * for one fourth the map if it is with a primary tile of forest swamp.
	 */
	public final static double forestRangeBorderTwo40 = 0.2;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to forest as a secondary.
	 */
	public final static double roughChanceForest = 0.34;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to hills as a secondary.
	 */
	public final static double roughChanceHills = 0.33;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to broken ground as a secondary.
	 */
	public final static double roughChanceBrokenGround = 0.33;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to swamp as a secondary.
	 */
	public final static double swampChanceSwamp = 0.8;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to forest swamp as a secondary.
	 */
	public final static double swampChanceForestSwamp = 0.1;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to hills as a secondary.
	 */
	public final static double swampChanceHills = 0.1;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to hills as a secondary.
	 */
	public final static double mountainChanceHills = 0.35;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to forest as a secondary.
	 */
	public final static double mountainChanceForest = 0.25;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to broken ground as a secondary.
	 */
	public final static double mountainChanceBrokenGround = 0.30;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to deep forest as a secondary.
	 */
	public final static double mountainChanceDeepForest = 0.05;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * if it is adjacent to plains as a secondary.
	 */
	public final static double mountainChancePlains = 0.05;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * fin one fourth the map if it is with a primary tile of mountains.
	 */
	public final static double mountainRangeBorderOne90 = 0.1;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * fin one fourth the map if it is with a primary tile of mountains.
	 */
	public final static double mountainRangeBorderTwo90 = 0.2;

	/**
	 * The chance of making a tile without a primary tile and without a civ false 
	 * fin one fourth the map if it is with a primary tile of mountains.
	 */
	public final static double mountainRangeBorderThree90 = 0.3;


	/**
	 * The fractional chance of changing a non-civ tile to a skies when it is in a tier 1
	 * swamp.  Swamps in tier 1 are large. This is for terrains with a primary tile of swamp.
	 */
	public final static double tier1OpenCaveChance = 0.95;

	/**
	 * The fractional chance of changing a non-civ tile to a plain when it is in a tier 1
	 * swamp. Swamps in tier 1 are large.  This is for terrains with a primary tile of swamp.
	 */
	public final static double tier1PlainsChance = 0.95;
	
	/**
	 * The fractional chance of changing a non-civ tile to a skies when it is in a tier 2
	 * swamp.  Swamps in tier 2 are moderately large. This is for terrains with a primary tile of swamp.
	 */
	public final static double tier2OpenCaveChance = 0.90;

	/**
	 * The fractional chance of changing a non-civ tile to a plain when it is in a tier 2
	 * swamp. Swamps in tier 2 are moderately large.  This is for terrains with a primary tile of swamp.
	 */
	public final static double tier2PlainsChance = 0.90;
	
	/**
	 * The fractional chance of changing a non-civ tile to a plain when it is in the filler
	 * tier of a swamp. This is for terrains with a primary tile of swamp.
	 */
	public final static double tierFillPlainsChance = 0.90;
	
	/**
	 * The fractional chance of changing a non-civ tile to a plain when it is in the last
	 * tier of a swamp. This is for terrains with a primary tile of swamp.
	 */
	public final static double tierLastPlainsChance = 0.80;
	
	/**
	 * The fractional chance of making a rough tile a plain if it is in the first tier
	 * of a cave. This is for terrains with a primary tile of cave.
	 */
	public final static double roughCaveChance = 0.80;
	
	/**
	 * The fractional chance of making a skies tile a plain if it is in the first tier
	 * of a cave. This is for terrains with a primary tile of cave.
	 */
	public final static double caveOpenCaveChance = 0.80;

	/**
	 * The minimum number of hops to our northern boundary for a primarily-ocean node to be
	 * with land.
	 */
	public final static int oceanRangeFromLand = 5;

	/**
	 * The number of hops to our northern boundary, in a netherworld node, to regard as part
	 * of the frozen wasteland (never made with flooded).
	 */
	public final static int netherworldRangeEdge = 1;
	
	/**
	 * Fraction used to blur coastlines. Like the chances below it is expected to stay between 0
	 * and 1.
	 */
	public final static double fuzzyCoastFactor = 0.33;

	/**
	 * The chance for an orphan coastal ocean node to either connect to land, or at least 
	 * remain with ocean (otherwise it becomes inaccessible).
	 */
	public final static double extraCorridorChance = 0.5;

	/**
	 * The chance of extending a nearby ocean node as a peninsula.
	 */
	public final static double corridorChanceStandard = 0.8;
	
	/**
	 * The chance of extending a very near to land ocean node as a peninsula.
	 */
	public final static double corridorChanceTiny = 0.2;

	/**
	 * The maximum number of tiles from a path node to exclude from empire placement.
	 * Setting this too large will keep the AI from settling in on any tile close to a path
	 * node.
	 */
	public final static int maximumThickness = 5;
	

	
}
