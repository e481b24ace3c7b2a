/*
 * Builds a randomised square tile map for one of two world layers and returns it as a
 * Sector-to-Location map. Both public methods share the same scheme: they size the grid from
 * worldDensity, ring it with border nodes, and pick capital and town sectors around the center.
 * They then add the layer's features: seas, tiers and caves for the netherworld; seas, tiers,
 * mountains and forests for the surface. Each step writes its NodeTerrain results into one shared
 * tierMap, so every later MapGeneratorMethods call receives the placements made before it. A final
 * fill and convertMap turn that map into the result.
 */
package com.bradetec.empires.world.mapgenerator;

import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Generates 14x14, 20x20 and 30x30 surface and netherworld maps.
 */
public class MapGenerator
{	
	//surface sea features
	private static final int seaNone = 0;
	/**
	 * Values 0 to 9 are the outcomes of random.nextInt(10) in generateSurfaceMap. Each *Swamp
	 * value picks the same sea shape and sizes as the value just before it, but passes true as the
	 * last generateSea argument. The exception is seaSmallerSwamp, which decides lake or swamp
	 * separately for each small sea.
	 */
	private static final int seaConnect = 1;
	private static final int seaConnectSwamp = 2;
	private static final int seaConnectExtra = 3;
	private static final int seaDominating = 4;
	private static final int seaDominatingSwamp = 5;
	private static final int seaMedium = 6;
	private static final int seaMediumSwamp = 7;
	private static final int seaSmaller = 8;
	private static final int seaSmallerSwamp = 9;
	
	//below these sea sector counts an extra mountain range is generated
	private static final int bonusLargeMountainSeaSectors_20x20 = 25;
	/**
	 * Compared against seas.size() after all seas are placed. Density 0 maps never get the bonus
	 * range, whatever their sea count.
	 */
	private static final int bonusLargeMountainSeaSectors_30x30 = 35;
	
	//surface mountain features
	private static final int mountainNone = 0;
	/**
	 * random.nextInt(5) + 1 only yields 1 to 5, so mountainNone is never chosen by
	 * generateSurfaceMap.
	 */
	private static final int mountainOneDominating = 1;
	private static final int mountainOneLarge = 2;
	private static final int mountainOneLargeOneSmall = 3;
	private static final int mountainTwoSmall = 4;
	private static final int mountainThreeSmall = 5;
	
	//netherworld sea features
	private static final int netherworldSeaNone = 0;
	/**
	 * Values 0 to 5 are the outcomes of random.nextInt(6) in generateNetherworldMap. They mirror
	 * the non-swamp surface sea features, and none of these branches passes true as the last
	 * generateSea argument.
	 */
	private static final int netherworldSeaConnect = 1;
	private static final int netherworldSeaConnectExtra = 2;
	private static final int netherworldSeaDominating = 3;
	private static final int netherworldSeaMedium = 4;
	private static final int netherworldSeaSmaller = 5;
	
	/**
	 * Generates the netherworld layer around center and writes the chosen capital and town
	 * positions into capitalSector and townSector, which act as output parameters. The steps run
	 * in a fixed order: rock border and corridors, capital and town, one sea feature, tiers 1 and
	 * 2 around the capital, extra caves, the fill, and finally cave connection. worldDensity must
	 * be 0, 1 or 2; any other value leaves width and height at 0, so the grid collapses onto the
	 * center sector.
	 */
	public static Map<Sector, Location> generateNetherworldMap(final Sector center, final Sector capitalSector,
			final Sector townSector, final Map<Integer, TerrainData> terrainData, final int worldDensity,
			final boolean automatic)
	{
		////////////////////////////////////////////////////////////////       INITIALIZATION       \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
		int height = 0;
		int width = 0;
		// The size is 14, 20 or 30, but the bounds below run inclusively from center minus half to
		// center plus half, so the grid is actually one wider: 15, 21 or 31 sectors per side.
		if (worldDensity == 0) { height = 14; width = 14; }
		else if (worldDensity == 1) { height = 20; width = 20; }
		else if (worldDensity == 2) { height = 30; width = 30; }
		
		// The generator is unseeded, so every call produces a different map and results cannot be
		// reproduced.
		final Random random = new Random();
		
		// Worked example: center (10,10) at density 0 gives width/2 = 7, so x and y both run from
		// 3 to 17 inclusive.
		final int maxX = center.getX() + (width / 2);
		final int minX = center.getX() - (width / 2);
		final int maxY = center.getY() + (height / 2);
		final int minY = center.getY() - (height / 2);
		
		List<NodeTerrain> tier1 = new ArrayList<NodeTerrain>();
		List<NodeTerrain> tier2 = new ArrayList<NodeTerrain>();
		final List<NodeTerrain> tier3 = new ArrayList<NodeTerrain>();
		
		List<NodeTerrain> tierLast = new ArrayList<NodeTerrain>();
		List<NodeTerrain> seas = new ArrayList<NodeTerrain>();
		
		// This is the single shared map every step reads and writes. When Sector keys compare
		// equal, a later put replaces the node an earlier step placed at that sector.
		final Map<Sector, NodeTerrain> tierMap = new HashMap<Sector, NodeTerrain>();
		
		
		//this will essentially surround the map with edge terrain, and inside it will be filled with terrain required for each tier
		for (int x = minX; x <= maxX; x++)
		{
			for (int y = minY; y <= maxY; y++)
			{
				// Only the outer ring is filled here: 4 × 15 − 4 = 56 rock nodes on a density 0
				// map. The interior is left for the later tiers and the fill.
				if (x == minX || x == maxX || y == minY || y == maxY)
				{
					NodeTerrain node = MapGeneratorMethods.generateRockNode(x, y); //Rock
					tierLast.add(node);
					tierMap.put(new Sector(x, y), node);
				}
			}
		}
		
		//then start putting the tiers on the map
		//generate the corridors starting from the center
		MapGeneratorMethods.generateCorridorsTierLast(center, maxX, maxY, minX, minY, tierLast, worldDensity);
		
		//put capital and town
		List<Sector> tempSectors = new ArrayList<Sector>();
		// These loops collect the 24 sectors on the border of the 7×7 square centred on center.
		// The capital is drawn uniformly from that ring.
		for (int x = center.getX() - 3; x <= center.getX() + 3; x++)
		{
			for (int y = center.getY() - 3; y <= center.getY() + 3; y++)
			{
				if (x == center.getX() - 3 || x == center.getX() + 3 || y == center.getY() - 3 || y == center.getY() + 3)
				{
					tempSectors.add(new Sector(x, y));
				}
			}
		}
		//you want them to be in the edge of the 7x7 square
		Sector tempSector = tempSectors.get(random.nextInt(tempSectors.size()));
		// The caller's Sector objects are mutated in place, so the caller learns where the capital
		// and town ended up.
		capitalSector.setX(tempSector.getX());
		capitalSector.setY(tempSector.getY());
		// The capital node is put into tierMap before any sea or tier is generated, and it is also
		// passed to generateSea and generateTier1/2 as the anchor.
		final NodeTerrain capital = new NodeTerrain(capitalSector.getX(), capitalSector.getY(), 200, 0);
		tierMap.put(capital.getSector(), capital); //put the capital
		
		tempSectors.clear();
		// Town candidates lie on the border of the 9×9 square around center (32 sectors), kept
		// only when MapMethods.calculateRange from the capital is exactly 7.
		for (int x = center.getX() - 4; x <= center.getX() + 4; x++)
		{
			for (int y = center.getY() - 4; y <= center.getY() + 4; y++)
			{
				// A fresh Sector is built from the capital's coordinates on each iteration. Its
				// value never changes inside the loops.
				Sector sector2 = new Sector(capital.getX(), capital.getY());
				if (MapMethods.calculateRange(sector2, new Sector(x, y)) == 7)
				{
					if (x == center.getX() - 4 || x == center.getX() + 4 || y == center.getY() - 4 || y == center.getY() + 4)
					{
						tempSectors.add(new Sector(x, y));
					}
				}
			}
		}
		//town sector will be 7 sectors away from capital
		tempSector = tempSectors.get(random.nextInt(tempSectors.size()));
		// If no candidate passes the range-7 filter, tempSectors is empty and random.nextInt(0)
		// throws IllegalArgumentException before this line is reached.
		townSector.setX(tempSector.getX());
		townSector.setY(tempSector.getY());
		final NodeTerrain town = new NodeTerrain(townSector.getX(), townSector.getY(), 200, 0);
		tierMap.put(town.getSector(), town); //the town
		
		System.out.println("0: Capital sector: " + capitalSector + "; Town Sector: " + townSector);
		
		
		//generate sea features
		int seaFeature = random.nextInt(6);
		// Each branch below handles one netherworld sea constant. In the seaNone case, seas stays
		// the empty list created above.
		if (seaFeature == netherworldSeaNone)
		{
			//no water feature
		}
		else if (seaFeature == netherworldSeaConnect)
		{
			//one big lake in the middle connecting all lureals
			int thickness = random.nextInt(2) + 2;
			// The thickness is 2 or 3, and the length arguments are fixed at 1. The true flag is
			// what separates this connecting lake from the free-standing seas in later branches,
			// which all pass false.
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, 1, 1, true, capital, town, false);
		}
		else if (seaFeature == netherworldSeaConnectExtra)
		{
			//put extra water as small seas connect to the lake
			int thickness = random.nextInt(2) + 2;
			// This first sea is the same as in netherworldSeaConnect; the extra seas are added to
			// it afterwards.
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, 1, 1, true, capital, town, false);
			
			int i = 0;
			// Extra seas per density: 0 or 1 at density 0, 1 or 2 at density 1, 2 or 3 at density
			// 2. So a small map may get no extras at all.
			if (worldDensity == 0) { i = random.nextInt(2); }
			else if (worldDensity == 1) { i = random.nextInt(2) + 1; }
			else if (worldDensity == 2) { i = random.nextInt(2) + 2; }
			
			// A single length (2 or 3) is shared by every extra sea, while each extra sea draws
			// its own thickness from 2 to 4.
			int length = random.nextInt(2) + 2;
			for (int x = 0; x < i; x ++)
			{
				thickness = random.nextInt(3) + 2;
				seas.addAll(MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false));
			}
		}
		else if (seaFeature == netherworldSeaDominating)
		{
			//one huge lake
			int thickness = 0;
			int length = 0;
			// Example: density 1 gives thickness 3–4 and length 5–6; density 2 raises this to
			// thickness 4–5 and length 7–8.
			if (worldDensity == 0) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 4; }
			else if (worldDensity == 1) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 5; }
			else if (worldDensity == 2) { thickness = random.nextInt(2) + 4; length = random.nextInt(2) + 7; }
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false);
		}
		else if (seaFeature == netherworldSeaMedium)
		{
			//one lake medium
			int thickness = 0;
			int length = 0;
			// Densities 0 and 1 use identical ranges (thickness 2–3, length 3–4); only density 2
			// is larger.
			if (worldDensity == 0) { thickness = random.nextInt(2) + 2; length = random.nextInt(2) + 3; }
			else if (worldDensity == 1) { thickness = random.nextInt(2) + 2; length = random.nextInt(2) + 3; }
			else if (worldDensity == 2) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 4; }
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false);
		}
		else if (seaFeature == netherworldSeaSmaller)
		{
			//one to four small-medium lakes
			int i = 0;
			// Sea counts are 1–2 at density 0, 1–3 at density 1 and 2–4 at density 2. Every small
			// sea has thickness 2–3 and length 3–4.
			if (worldDensity == 0) { i = random.nextInt(2) + 1; }
			if (worldDensity == 1) { i = random.nextInt(3) + 1; }
			else if (worldDensity == 2) { i = random.nextInt(3) + 2; }
			
			for (int x = 0; x < i; x++)
			{
				int thickness = random.nextInt(2) + 2;
				int length = random.nextInt(2) + 3;
				seas.addAll(MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false));
			}
		}
		// The "0:" prefix marks netherworld output; the same value 0 is passed as the layer
		// argument to the tier and fill helpers below.
		System.out.println("0: sea feature: " + seaFeature + ", sea sectors: " + seas.size());
		
		
		//TIER 1: Outer realm of the Netherworld
		tier1 = MapGeneratorMethods.generateTier1(capital, tierMap, 0);
		// Tier 1 nodes must be in tierMap before generateTier2 runs, because tier 2 receives the
		// same map.
		for (NodeTerrain n : tier1)
		{
			tierMap.put(n.getSector(), n);
		}
		
		//TIER 2: Inner Realm of the Netherworld
		tier2 = MapGeneratorMethods.generateTier2(capital, tierMap, 0);
		// The same put loop is applied to tier 2, so the fill and cave steps see both tiers.
		for (NodeTerrain n : tier2) { tierMap.put(n.getSector(), n); }
		
		
		// Cave keys serve as ids. Key 1 is the capital's cave (the capital plus tiers 1 and 2) and
		// key 2 is the town alone. The connectCaves call at the end receives this map and tierMap.
		Map<Integer, List<NodeTerrain>> caves = new HashMap<Integer, List<NodeTerrain>>();
		List<NodeTerrain> capitalCave = new ArrayList<NodeTerrain>();
		List<NodeTerrain> townCave = new ArrayList<NodeTerrain>();
		// The capital is listed first, ahead of its tier nodes.
		capitalCave.add(capital); //capital cave
		capitalCave.addAll(tier1);
		capitalCave.addAll(tier2);
		townCave.add(town); //town cave
		caves.put(1, capitalCave); //capital cave
		caves.put(2, townCave); //2 is the key (technically also the id) of the town sectors in the cave list, you will need it to connect others to the town
		
		//generate further caves of 3 sectors each, their number depending on the map size
		if (worldDensity == 0)
		{
			// Requested cave counts are 4, 6 and 14 for densities 0, 1 and 2, each with the
			// argument 3. The caves map is passed in, so generateCaves can add its caves next to
			// keys 1 and 2.
			MapGeneratorMethods.generateCaves(tierMap, caves, width, height, minX, minY, 4, 3);
			System.out.println("0: generating 4 caves");
		}
		else if (worldDensity == 1)
		{
			MapGeneratorMethods.generateCaves(tierMap, caves, width, height, minX, minY, 6, 3);
			System.out.println("0: generating 6 caves");
		}
		else if (worldDensity == 2)
		{
			MapGeneratorMethods.generateCaves(tierMap, caves, width, height, minX, minY, 14, 3);
			System.out.println("0: generating 14 caves");
		}
		
		//Fill the rest of the Netherworld
		List<NodeTerrain> tempNodes = MapGeneratorMethods.generateTierFill(0, tierMap, width, height, minX, minY);
		// Fill nodes overwrite any tierMap entry with an equal Sector key, as with every other
		// put.
		for (NodeTerrain n : tempNodes)
		{
			tierMap.put(n.getSector(), n);
		}
		
		// This runs only after the fill has been written into tierMap, so connectCaves receives
		// the fully populated map.
		MapGeneratorMethods.connectCaves(tierMap, caves);
		
		// terrainData is used only here, to turn the NodeTerrain entries into Location values.
		return MapGeneratorMethods.convertMap(tierMap, terrainData);
	}
	
	/**
	 * Generates the surface layer with the same size rules, bounds and capital/town placement as
	 * generateNetherworldMap, writing the chosen positions into capitalSector and townSector. The
	 * order is: plains border, capital and town, one of ten sea features, tiers 1 and 2, one to
	 * three mountain ranges plus an optional bonus range, forests sized from whatever sea and
	 * mountain count remains, and the fill. Because forest and bonus-mountain amounts depend on
	 * seas.size() and mountainRanges.size(), the seas must be generated before the mountains, and
	 * both before the forests.
	 */
	public static Map<Sector, Location> generateSurfaceMap(final Sector center, final Sector capitalSector,
			final Sector townSector, final Map<Integer, TerrainData> terrainData, final int worldDensity,
			final boolean automatic)
	{
		////////////////////////////////////////////////////////////////       INITIALIZATION       \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
		int height = 0;
		int width = 0;
		// As in the netherworld, the real side length is one more than these values because the
		// bounds are inclusive.
		if (worldDensity == 0) { height = 14; width = 14; }
		else if (worldDensity == 1) { height = 20; width = 20; }
		else if (worldDensity == 2) { height = 30; width = 30; }
		
		final Random random = new Random();
		
		// Example: center (0,0) at density 2 gives x and y from −15 to 15, i.e. 31 sectors per
		// side.
		final int maxX = center.getX() + (width / 2);
		final int minX = center.getX() - (width / 2);
		final int maxY = center.getY() + (height / 2);
		final int minY = center.getY() - (height / 2);
		
		List<NodeTerrain> tier1 = new ArrayList<NodeTerrain>();
		List<NodeTerrain> tier2 = new ArrayList<NodeTerrain>();
		final List<NodeTerrain> tier3 = new ArrayList<NodeTerrain>();
		
		List<NodeTerrain> tierLast = new ArrayList<NodeTerrain>();
		List<NodeTerrain> seas = new ArrayList<NodeTerrain>();
		List<NodeTerrain> forests = new ArrayList<NodeTerrain>();
		List<NodeTerrain> mountainRanges = new ArrayList<NodeTerrain>();
		
		final Map<Sector, NodeTerrain> tierMap = new HashMap<Sector, NodeTerrain>();
		
		
		//this will essentially surround the map with edge terrain, and inside it will be filled with terrain required for each tier
		for (int x = minX; x <= maxX; x++)
		{
			for (int y = minY; y <= maxY; y++)
			{
				if (x == minX || x == maxX || y == minY || y == maxY)
				{
					// The surface border uses plains nodes, where the netherworld uses rock. No
					// corridors are generated on the surface.
					NodeTerrain node = MapGeneratorMethods.generatePlainsNode(x, y, 0.8);
					tierLast.add(node);
					tierMap.put(node.getSector(), node);
				}
			}
		}
		
		//put capital and town
		List<Sector> tempSectors = new ArrayList<Sector>();
		// The capital ring is the same 24-sector border of the 7×7 square as in the netherworld.
		for (int x = center.getX() - 3; x <= center.getX() + 3; x++)
		{
			for (int y = center.getY() - 3; y <= center.getY() + 3; y++)
			{
				if (x == center.getX() - 3 || x == center.getX() + 3 || y == center.getY() - 3 || y == center.getY() + 3)
				{
					tempSectors.add(new Sector(x, y)); //candidate sectors for the capital
				}
			}
		}
		//put the capital & town
		//you want them to be in the edge of the 7x7 square
		Sector tempSector = tempSectors.get(random.nextInt(tempSectors.size()));
		capitalSector.setX(tempSector.getX());
		capitalSector.setY(tempSector.getY());
		// The same construction as the netherworld capital is used, except that the third
		// constructor argument is 20 instead of 200.
		final NodeTerrain capital = new NodeTerrain(capitalSector.getX(), capitalSector.getY(), 20, 0);
		tierMap.put(capital.getSector(), capital); //the capital
		
		tempSectors.clear();
		for (int x = center.getX() - 4; x <= center.getX() + 4; x++)
		{
			for (int y = center.getY() - 4; y <= center.getY() + 4; y++)
			{
				Sector sector2 = new Sector(capital.getX(), capital.getY());
				// The town needs a candidate on the 9×9 border at range exactly 7 from the
				// capital; an empty candidate list makes random.nextInt(0) throw.
				if (MapMethods.calculateRange(sector2, new Sector(x, y)) == 7)
				{
					if (x == center.getX() - 4 || x == center.getX() + 4 || y == center.getY() - 4 || y == center.getY() + 4)
					{
						tempSectors.add(new Sector(x, y));
					}
				}
			}
		}
		//town sector will be 7 sectors away from capital
		tempSector = tempSectors.get(random.nextInt(tempSectors.size()));
		townSector.setX(tempSector.getX());
		townSector.setY(tempSector.getY());
		final NodeTerrain town = new NodeTerrain(townSector.getX(), townSector.getY(), 20, 0);
		tierMap.put(town.getSector(), town); //the town
		
		System.out.println("1: Capital sector: " + capitalSector + "; Town Sector: " + townSector);
		
		
		//TIER 0: Surface, mountains, trees, seas and some other particular details     \\\
		int seaFeature = random.nextInt(10); //10 different types of seas
		// The mountain feature is drawn here, before any sea exists, but it is only used after the
		// tiers are placed.
		int mountainFeature = random.nextInt(5) + 1;
		
		// Branches 3 to 9 compare against literals whose values equal seaConnectExtra through
		// seaSmallerSwamp. In the seaNone case, seas stays empty, which makes the bonus mountain
		// range below more likely.
		if (seaFeature == seaNone)
		{
			//no water feature
		}
		else if (seaFeature == seaConnect)
		{
			//one big lake in the middle connecting all lureals
			int thickness = random.nextInt(2) + 2;
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, 1, 1, true, capital, town, false);
		}
		else if (seaFeature == seaConnectSwamp)
		{
			//one big lake in the middle connecting all lureals, but it's a swamp
			int thickness = random.nextInt(2) + 2;
			// This call is identical to seaConnect except for the final true.
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, 1, 1, true, capital, town, true);
		}
		else if (seaFeature == 3)
		{
			//put extra water as small seas connect to the lake
			int length = 0;
			int thickness = random.nextInt(2) + 2;
			// The connecting sea comes first; the medium seas chosen below are appended to the
			// same list.
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, 1, 1, true, capital, town, false);
			
			//put medium seas
			int i = 0;
			// Extra seas: 1–2 with length 2–3 at densities 0 and 1, and 1–3 with length 3–4 at
			// density 2. Each extra sea draws its own thickness from 2 to 4.
			if (worldDensity == 0) { i = random.nextInt(2) + 1; length = random.nextInt(2) + 2;}
			else if (worldDensity == 1) { i = random.nextInt(2) + 1; length = random.nextInt(2) + 2;}
			else if (worldDensity == 2) { i = random.nextInt(3) + 1; length = random.nextInt(2) + 3;}
			
			for (int x = 0; x < i; x ++)
			{
				thickness = random.nextInt(3) + 2;
				seas.addAll(MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false));
			}
		}
		else if (seaFeature == 4)
		{
			//one huge lake, not swamp
			int length = 0;
			int thickness = 0;
			// Example: density 0 draws thickness 3–4 and length 4–5 for a single sea.
			if (worldDensity == 0) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 4; }
			else if (worldDensity == 1) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 5; }
			else if (worldDensity == 2) { thickness = random.nextInt(2) + 4; length = random.nextInt(2) + 7; }
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false);
		}
		else if (seaFeature == 5)
		{
			//one huge swamp
			int length = 0;
			int thickness = 0;
			// The size ranges match seaDominating exactly; only the final swamp flag differs.
			if (worldDensity == 0) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 4; }
			else if (worldDensity == 1) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 5; }
			else if (worldDensity == 2) { thickness = random.nextInt(2) + 4; length = random.nextInt(2) + 7; }
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, true);
		}
		else if (seaFeature == 6)
		{
			//one lake medium
			int length = 0;
			int thickness = 0;
			// Densities 0 and 1 share thickness 2–3 and length 3–4; density 2 uses thickness 3–4
			// and length 4–5.
			if (worldDensity == 0) { thickness = random.nextInt(2) + 2; length = random.nextInt(2) + 3; }
			else if (worldDensity == 1) { thickness = random.nextInt(2) + 2; length = random.nextInt(2) + 3; }
			else if (worldDensity == 2) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 4; }
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false);
		}
		else if (seaFeature == 7)
		{
			//one medium swamp
			int length = 0;
			int thickness = 0;
			// These are the same ranges as seaMedium, passed with the swamp flag set.
			if (worldDensity == 0) { thickness = random.nextInt(2) + 2; length = random.nextInt(2) + 3; }
			else if (worldDensity == 1) { thickness = random.nextInt(2) + 2; length = random.nextInt(2) + 3; }
			else if (worldDensity == 2) { thickness = random.nextInt(2) + 3; length = random.nextInt(2) + 4; }
			seas = MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, true);
		}
		else if (seaFeature == 8)
		{
			//one to four small-medium lakes
			int i = 0;
			// Sea counts are 1–3 at densities 0 and 1 and 2–4 at density 2. Each sea draws its own
			// thickness (2–3) and length (3–4).
			if (worldDensity == 0) { i = random.nextInt(3) + 1; }
			else if (worldDensity == 1) { i = random.nextInt(3) + 1; }
			else if (worldDensity == 2) { i = random.nextInt(3) + 2; }
			
			for (int x = 0; x < i; x++)
			{
				int thickness = random.nextInt(2) + 2;
				int length = random.nextInt(2) + 3;
				seas.addAll(MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false));
			}
		}
		else if (seaFeature == 9)
		{
			//one to four small lakes, each either a lake or a swamp
			int i = 0;
			if (worldDensity == 0) { i = random.nextInt(3) + 1; }
			else if (worldDensity == 1) { i = random.nextInt(3) + 1; }
			else if (worldDensity == 2) { i = random.nextInt(3) + 2; }
			
			for (int x = 0; x < i; x++)
			{
				int thickness = random.nextInt(2) + 2;
				int length = random.nextInt(2) + 3;
				// Math.random uses its own generator, separate from random. Because it returns
				// values in [0,1), each small sea becomes a swamp with probability just over one
				// half.
				if (0.5 >= Math.random())
				{
					seas.addAll(MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, true));
				}
				else { seas.addAll(MapGeneratorMethods.generateSea(center, tierMap, width, height, minX, minY, thickness, length, length, false, capital, town, false)); }
			}
		}
		// The "1:" prefix marks surface output, matching the layer argument 1 given to the tier
		// and fill helpers.
		System.out.println("1: sea feature: " + seaFeature + ", sea sectors: " + seas.size());
		
		
		//TIER 1
		tier1 = MapGeneratorMethods.generateTier1(capital, tierMap, 1);
		// Tier nodes are put into tierMap before any mountains, so the mountain and forest calls
		// see them.
		for (NodeTerrain n : tier1) { tierMap.put(n.getSector(), n); }
		
		//TIER 2
		tier2 = MapGeneratorMethods.generateTier2(capital, tierMap, 1);
		for (NodeTerrain n : tier2) { tierMap.put(n.getSector(), n); }
		
		
		//mountain ranges, their size depending on worldDensity
		if (mountainFeature == mountainOneDominating)
		{
			// For a dominating range, the fifth argument is fixed at 2 and the last is 10–14,
			// 12–16 or 20–25 by density.
			if (worldDensity == 0)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, 2, random.nextInt(5) + 10);
			}
			else if (worldDensity == 1)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, 2, random.nextInt(5) + 12);
			}
			else if (worldDensity == 2)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, 2, random.nextInt(6) + 20);
			}
		}
		else if (mountainFeature == mountainOneLarge)
		{
			if (worldDensity == 0)
			{
				// A single large range: 1–2 for the fifth argument, and a last argument of 5–8,
				// 6–9 or 10–14.
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 1, random.nextInt(4) + 5);
			}
			else if (worldDensity == 1)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 1, random.nextInt(4) + 6);
			}
			else if (worldDensity == 2)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 1, random.nextInt(5) + 10);
			}
		}
		else if (mountainFeature == mountainOneLargeOneSmall)
		{
			if (worldDensity == 0)
			{
				// The first range takes 6–10 of a fixed total of 11 for its last argument.
				int highMountains = random.nextInt(5) + 6; // 6 to 10
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 2, highMountains);
				// The second range gets the remainder, so the two last arguments always sum to 11.
				// Example: highMountains 7 leaves 4. The same pattern sums to 13 and 20 at the
				// larger densities.
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, 1, 11 - highMountains));
			}
			else if (worldDensity == 1)
			{
				int highMountains = random.nextInt(5) + 8; // 8 to 12
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 2, highMountains);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, 1, 13 - highMountains));
			}
			else if (worldDensity == 2)
			{
				int highMountains = random.nextInt(5) + 12; // 12 to 16
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 2, highMountains);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, 1, 20 - highMountains));
			}
		}
		else if (mountainFeature == mountainTwoSmall)
		{
			if (worldDensity == 0)
			{
				// Two independent ranges, each drawing its own arguments; the last argument is
				// 2–5, 3–6 or 4–8 by density.
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(4) + 2);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(4) + 2));
			}
			else if (worldDensity == 1)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(4) + 3);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(4) + 3));
			}
			else if (worldDensity == 2)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(5) + 4);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(5) + 4));
			}
		}
		else if (mountainFeature == mountainThreeSmall)
		{
			if (worldDensity == 0)
			{
				// Three independent ranges; the last argument is 2–3, 2–4 or 3–6 by density.
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(2) + 2);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(2) + 2));
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(2) + 2));
			}
			else if (worldDensity == 1)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(3) + 2);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(3) + 2));
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(3) + 2));
			}
			else if (worldDensity == 2)
			{
				mountainRanges = MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(4) + 3);
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(4) + 3));
				mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(3) + 1, random.nextInt(4) + 3));
			}
		}
		// Example: a 20×20 map whose seas total 24 sectors is below the limit of 25, so it gets
		// one more range with a last argument of 6–9. Density 2 uses the limit of 35 and a last
		// argument of 10–14.
		if (worldDensity == 1 && (seas.size() < bonusLargeMountainSeaSectors_20x20))
		{
			//extra mountains when there is little sea
			mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 1, random.nextInt(4) + 6));
		}
		else if (worldDensity == 2 && (seas.size() < bonusLargeMountainSeaSectors_30x30))
		{
			mountainRanges.addAll(MapGeneratorMethods.generateMountainRange(tierMap, width, height, minX, minY, random.nextInt(2) + 1, random.nextInt(5) + 10));
		}
		System.out.println("1: mountain range: " + mountainFeature + ", mountain sectors: " + mountainRanges.size());
		
		
		//then Forests
		int wantedForestSectors = 0;
		// The forest budget is what remains of 55, 110 or 180 after the mountain and sea sectors.
		// Example: density 1 with 20 mountain and 30 sea sectors gives 60.
		if (worldDensity == 0) { wantedForestSectors = 55 - mountainRanges.size() - seas.size(); }
		else if (worldDensity == 1) { wantedForestSectors = 110 - mountainRanges.size() - seas.size(); }
		else if (worldDensity == 2) { wantedForestSectors = 180 - mountainRanges.size() - seas.size(); }
		int deepForests = 0;
		
		// Integer division: 60 gives 10 dense sectors. A budget below 6, or a negative one, gives
		// 0 or less, so the loop is skipped and no forests are generated.
		int wantedDeepForests = wantedForestSectors / 6; //roughly a sixth of the forest sectors are dense
		while (wantedDeepForests > 0)
		{
			//generate forests up to the number desired
			deepForests = random.nextInt(4) + 2; //2 to 5 forest sectors
			// Example: with 3 sectors remaining and a draw of 5, the group is cut to 3. The final
			// group can therefore be smaller than 2.
			if (deepForests > wantedDeepForests) //do not exceed the remaining count
			{
				deepForests = wantedDeepForests;
			}
			forests.addAll(MapGeneratorMethods.generateForest(tierMap, width, height, minX, minY, deepForests));
			// Each pass subtracts at least 1, so the loop always ends. Example: 10 might be
			// consumed as 4, then 5, then 1.
			wantedDeepForests = wantedDeepForests - deepForests;
		}
		// The printed forest count is the size of the lists returned by generateForest, which is
		// not necessarily the number requested.
		System.out.println("1: Forest sectors: " + forests.size() + ", Total feature sectors: " + (mountainRanges.size() + seas.size() + forests.size()));
		
		//fill the remaining sectors
		List<NodeTerrain> tempNodes = MapGeneratorMethods.generateTierFill(1, tierMap, width, height, minX, minY);
		// The fill runs last, after seas, tiers, mountains and forests, so it receives every
		// earlier placement through tierMap.
		for (NodeTerrain n : tempNodes) { tierMap.put(n.getSector(), n); }
		
		// As on the netherworld side, terrainData is consulted only here, to build the returned
		// Location map.
		return MapGeneratorMethods.convertMap(tierMap, terrainData);
	}
}
