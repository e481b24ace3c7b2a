/*
 * Fills static lookup tables through small helpers, each turning one positional row into a data
 * object and storing it under its key. main then wraps the tables in one Data, adds per-race name
 * lists, checks cross-references and serialises the result to the path given as the first
 * argument. The order inside main matters: the race loops need RACE and RACES, names go into the
 * Data after it is built, and the file is opened only after check passes. The static maps are
 * never cleared, so running main twice in one JVM overwrites entries by key.
 */
package com.bradetec.empires.world;

import com.bradetec.empires.ai.Behavior;
import com.bradetec.empires.ai.settlement.Governor;
import com.bradetec.empires.world.empire.LeaderData;
import com.bradetec.empires.world.empire.RaceData;
import com.bradetec.empires.world.empire.ReligionData;
import com.bradetec.empires.world.empire.TechnologyData;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.BuildingData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the scenarios.dat asset: one serialised Data holding every table the game looks up.
 * Usage: ScenarioData <output file>. Keys are rebuilt from the stored objects (RACE follows
 * WorldData.race), every building ability value is a Double and every collection is a mutable
 * ArrayList or HashMap.
 */
public class ScenarioData {

	/**
	 * Indexed by race number: 0 is All, 1 is Neutrals and 3 to 6 are the playable races, so every
	 * race number in a row resolves to a name here, and a number outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] RACE = { "All", "Neutrals", "Dwarf", "Elf", "Ende", "Greenskin", "Human" };
	/**
	 * Race numbers that get the four base companies, a labour squad, a race personality and name
	 * lists; check requires all of these for each of them.
	 */
	private static final int[] RACES = { 3, 4, 5, 6 };
	/**
	 * Religions that get a governor and a personality; check requires each to have a religion row.
	 * Mysticism has a row but is not listed here.
	 */
	private static final String[] RELIGIONS = { "Cash is king", "Protection of the weak", "Strength in neutrality",
			"Survival of the strongest", "There can be only one", "Wisdom of the ages", "Working the land" };

	/**
	 * Terrains and buildings are keyed by numeric id; races by name; companies and squadrons by
	 * "Race,type"; religions, leaders and technologies by type or code; governors and
	 * personalities by "Category,name".
	 */
	private static Map<Integer, TerrainData> terrains = new HashMap<Integer, TerrainData>();
	private static Map<String, RaceData> races = new HashMap<String, RaceData>();
	private static Map<String, ReligionData> religions = new HashMap<String, ReligionData>();
	private static Map<Integer, BuildingData> buildings = new HashMap<Integer, BuildingData>();
	private static Map<String, CompanyData> companies = new HashMap<String, CompanyData>();
	private static Map<String, SquadronData> squadrons = new HashMap<String, SquadronData>();
	private static Map<String, TechnologyData> technologies = new HashMap<String, TechnologyData>();
	private static Map<String, LeaderData> leaders = new HashMap<String, LeaderData>();
	private static Map<String, Governor> governors = new HashMap<String, Governor>();
	private static Map<String, Behavior> personalities = new HashMap<String, Behavior>();

	public static void main(String[] args) throws IOException {
		// Terrain: id, type, food, movement cost (-1 impassable), defensive bonus
		terrain(10, "Ocean", 0, -1, 0.0);
		// Ids are map keys, so a repeated id silently replaces the earlier row.
		terrain(11, "Sea", 0, -1, 0.0);
		terrain(20, "Plains", 400, 10, 0.0);
		terrain(30, "Forest", 250, 15, 2.0);
		terrain(40, "Deep Forest", 100, 20, 4.0);
		terrain(50, "Swamp", 100, 20, 2.0);
		terrain(60, "Forest Swamp", 150, 20, 2.0);
		terrain(70, "Broken Ground", 250, 15, 2.0);
		terrain(80, "Hills", 250, 15, 4.0);
		terrain(90, "High Mountains", 0, -1, 6.0);
		terrain(200, "Open Cave", 600, 10, 0.0);
		terrain(210, "Broken Cave", 400, 15, 4.0);
		terrain(220, "Tunnelled Corridors", 0, 20, 4.0);
		terrain(230, "Tiny Tunnelled Corridors", 0, 25, 6.0);
		terrain(240, "Soft Rock", 0, -1, 0.0);
		terrain(250, "Solid Rock", 0, -1, 0.0);
		terrain(260, "Forest Cave", 400, 15, 2.0);

		// Races: race, food/pop, birth, death, research, tax, level (0, 1, 9 both), offence, ranged
		race(1, 0.5, 0.02, 0.015, 0.0, 0.0, 9, 0.0, 0.0);
		// The race number picks the key through RACE: row 1 is stored under Neutrals and this one
		// under Elf. Race 2, Dwarf, has no row.
		race(3, 0.5, 0.02, 0.015, 0.1, 0.0, 1, 0.0, 0.1);
		race(4, 0.5, 0.02, 0.015, 0.0, 0.0, 0, 0.0, 0.0);
		race(5, 0.5, 0.025, 0.015, 0.0, 0.0, 0, 0.1, 0.0);
		race(6, 0.5, 0.02, 0.015, 0.0, 0.1, 1, 0.0, 0.0);

		// Religions: type, offence, ranged, armour, tax, research, food, birth
		religion("Mysticism", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
		// Each religion raises exactly one bonus by 0.1; Cash is king raises tax, for example.
		religion("Cash is king", 0.0, 0.0, 0.0, 0.1, 0.0, 0.0, 0.0);
		religion("Protection of the weak", 0.0, 0.0, 0.1, 0.0, 0.0, 0.0, 0.0);
		religion("Strength in neutrality", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
		religion("Survival of the strongest", 0.1, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
		religion("There can be only one", 0.0, 0.1, 0.0, 0.0, 0.0, 0.0, 0.0);
		religion("Wisdom of the ages", 0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.0);
		religion("Working the land", 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.0);

		// Buildings: id, race, name, type, min size, coast, limit, upkeep, build points, abilities, techs
		building(9000, 0, "Palace", 100, 4, false, 0, 0, 1000, "General=1 Garrison=1", "");
		// Abilities are space-separated Key=value pairs turned into Doubles, so "Wall=0.25"
		// becomes {Wall: 0.25}. Tech requirements are space-separated codes, an empty string means
		// none, and every code given must be a technology key or check fails.
		building(9020, 0, "Capital Walls", 50, 4, false, 0, 0, 1000, "Wall=0.25", "");
		building(3030, 0, "Lighthouse", 70, 0, false, 1, 25, 200, "LevelPenalty=1 Surface=0", "");
		building(3040, 0, "Meeting Cave", 70, 0, false, 1, 25, 200, "LevelPenalty=1 Netherworld=0", "");
		building(3050, 0, "Festival", 70, 0, false, 1, 0, 100, "Effect=1 Loyalty=10 TurnsToBuild=1", "SO01");
		building(1000, 0, "Market", 10, 0, false, 1, 25, 200, "Taxes=0.1", "");
		building(1001, 0, "Bank", 10, 2, false, 1, 50, 400, "Taxes=0.2", "SO01");
		building(2000, 0, "Library", 20, 0, false, 1, 25, 200, "Research=5", "");
		building(2010, 0, "Great Library", 20, 3, false, 2, 100, 600, "Research=20", "");
		building(3000, 0, "Barracks", 30, 0, false, 1, 25, 200, "Barracks=20", "MO01");
		building(3010, 0, "Workshop", 30, 0, false, 1, 25, 200, "Construction=20", "");
		building(3020, 0, "Stables", 30, 1, false, 1, 25, 200, "Stable=20", "RI01");
		building(3060, 0, "Shipyard", 30, 1, true, 1, 50, 300, "Shipyard=20 Repair=20", "");
		building(3070, 0, "Military Academy", 30, 2, false, 1, 50, 400, "General=1 Barracks=0", "MD01");
		building(3080, 0, "Training Ground", 30, 0, false, 1, 25, 200, "Recruit=100 Barracks=0", "MO01");
		building(5000, 0, "Palisade", 50, 0, false, 1, 25, 200, "Wall=0.25", "");
		building(5001, 0, "Stone Wall", 50, 1, false, 1, 50, 400, "Wall=0.5", "CC01");
		building(6000, 0, "Farm", 60, 0, false, 3, 10, 150, "Food=500", "");
		building(6020, 0, "Fishery", 60, 0, false, 3, 10, 150, "Fishing=20 RequireWater=1", "");
		building(6030, 0, "Granary", 60, 0, false, 1, 10, 150, "FoodStorage=2", "");
		building(7000, 0, "Temple", 70, 2, false, 1, 50, 300, "WeeklyLoyalty=1", "SO01");
		building(7010, 0, "Courthouse", 70, 0, false, 1, 25, 200, "MaxLoyalty=10", "");
		building(7020, 0, "Guard House", 70, 0, false, 1, 25, 200, "Garrison=1", "");
		building(8000, 0, "Healer", 80, 0, false, 1, 25, 200, "PopulationGrowth=0.05", "");
		// The only race-specific building: race 3 is Elf by RACE.
		building(8010, 3, "Elven Grove", 80, 0, false, 1, 25, 200, "PopulationGrowth=0.1", "");

		// Companies: race, type, kind, off, def, armour, hp, attacks, init, move reg/max, sight, soldiers, wages, points, gold, abilities (labour squads also under the key computer empires order)
		for (int r : RACES) {
			// For example, r = 3 gives Elf.
			String name = RACE[r];
			// Stored under RACE[race] + "," + type, so this lands at "Elf,Militia", a key that
			// check requires for each playable race.
			company(r, "Militia", 3, 2, 2, 0, 1, 1, 90, 10, 20, 2, 500, 1600, 200, 4800, "Footmen");
			company(r, "Settler", 0, 0, 1, 0, 1, 1, 90, 10, 20, 2, 500, 1500, 200, 1500, "Footmen Settler");
			company(r, "Scout", 2, 1, 1, 0, 1, 1, 90, 10, 20, 3, 50, 180, 115, 2750, "Footmen Scout");
			company(r, "Engineer", 1, 0, 1, 0, 1, 1, 90, 10, 20, 2, 500, 1550, 200, 1550, "Footmen Engineer");
			// Race 0 puts this under "All,Elf labour squad". Abilities containing a comma are
			// split on commas, so this list is [Footmen, Conquered settler, Elf], which lets an
			// ability contain a space.
			CompanyData labour = company(0, name + " labour squad", 0, 0, 1, 0, 1, 1, 90, 10, 20, 2, 500, 1000, 150, 1000, "Footmen,Conquered settler," + name);
			company(0, "Forced militia " + name, 3, 2, 2, 0, 1, 1, 90, 10, 20, 2, 500, 1200, 200, 3600, "Footmen,Forced militia," + name);
			// The same object is stored a second time, here under "Elf,Elf labour squad"; its
			// "All," entry stays, so one object sits under two keys.
			companies.put(name + "," + labour.type, labour);
		}
		// Race 1 stores these under "Neutrals,Dragons" and so on. The last four numbers map to
		// strength 10, wages 0, build time 0 and build cost 0.
		company(1, "Dragons", 8, 15, 15, 20, 20, 3, 30, 20, 30, 3, 10, 0, 0, 0, "Flying");
		company(1, "Ghouls", 3, 6, 6, 0, 1, 1, 80, 10, 20, 2, 250, 0, 0, 0, "Footmen Undead");
		company(1, "Lizardmen", 3, 5, 5, 5, 1, 1, 90, 10, 20, 2, 500, 0, 0, 0, "Footmen");
		company(1, "Minotaurs", 3, 8, 6, 5, 2, 1, 90, 10, 20, 2, 250, 0, 0, 0, "Footmen");

		// Squadrons: type, boarding, ranged, ships, structure, move reg/max, sight, cargo, init, wages, points, abilities
		squadron("Galley", 4, 2, 5, 10, 10, 20, 2, 0, 50, 500, 300, "Galley Boarding");
		// Squadrons are always built with race 0, so every key starts with "All,", for example
		// "All,Warship"; empty abilities give an empty list.
		squadron("Warship", 6, 4, 5, 15, 10, 20, 2, 0, 50, 800, 400, "");
		squadron("Transport", 1, 0, 5, 10, 10, 20, 2, 4, 40, 300, 200, "Transport");

		// Technologies: code, race, name, cost, prerequisites ("NA" = none), category
		String[][] farming = { { "FA", "Farming" }, { "HU", "Hunting" }, { "AH", "Animal husbandry" } };
		for (String[] f : farming) {
			for (int n = 1; n <= 8; n++) {
				// Builds chains of eight levels per line. For FA, n = 1 gives FA01, "Farming 1",
				// costing 200 with no prerequisite, and n = 3 gives FA03, costing 600 and needing
				// FA02. The "0" + n code format stays two digits only while n is at most 9.
				tech(f[0] + "0" + n, 0, f[1] + " " + n, 200 * n, n == 1 ? "NA" : f[0] + "0" + (n - 1), "NA", "NA", "Food");
			}
		}
		// Needs the top level of all three chains; check confirms that FA08, HU08 and AH08 exist.
		tech("FI99", 0, "Endless improvement", 10000000, "FA08", "HU08", "AH08", "Food");
		tech("MO01", 0, "Military organisation", 300, "NA", "NA", "NA", "Military");
		tech("EN01", 0, "Engineering", 300, "NA", "NA", "NA", "Development");
		tech("RB01", 0, "Road building", 400, "EN01", "NA", "NA", "Development");
		tech("CC01", 0, "Castles", 600, "EN01", "NA", "NA", "Development");
		tech("CC02", 0, "Citadels", 1200, "CC01", "NA", "NA", "Development");
		tech("SO01", 0, "Society", 300, "NA", "NA", "NA", "Basic");
		tech("RI01", 0, "Riding", 500, "MO01", "NA", "NA", "Military");
		tech("WE01", 0, "Weaponsmithing", 400, "MO01", "NA", "NA", "Military");
		tech("SP01", 0, "Shield wall", 400, "MO01", "NA", "NA", "Military");
		tech("AR01", 0, "Archery", 400, "MO01", "NA", "NA", "Military");
		tech("MD01", 0, "Military doctrine", 600, "WE01", "SP01", "AR01", "Military");
		tech("KD01", 0, "Battle magic", 500, "NA", "NA", "NA", "Enchantment");
		// A race-specific technology: 4 is Ende by RACE. The key is the code alone, whatever the
		// race.
		tech("CD01", 4, "Calling the dead", 500, "MO01", "NA", "NA", "Military");
		tech("SC01", 4, "Soul capture", 500, "CD01", "NA", "NA", "Military");
		tech("GE02", 3, "Giant eagles", 800, "RI01", "NA", "NA", "Military");
		tech("BM02", 4, "Bat masters", 800, "RI01", "NA", "NA", "Military");
		tech("BN02", 5, "Bat nests", 800, "RI01", "NA", "NA", "Military");
		tech("WY02", 6, "Wyvern riders", 800, "RI01", "NA", "NA", "Military");

		// Leaders: type, wages, skills in slot order
		leader("Commander", 500, "General", "Rally");
		// Skills are numbered from 1 in argument order, so Warrior gets 1 Melee, 2 Ranged and 3
		// Duel.
		leader("Warrior", 300, "Melee", "Ranged", "Duel");
		leader("Mage", 300, "Berserk", "Fireball", "Fog", "Shield", "Duel");

		// Governors and AI behaviours: one per religion a computer empire can have, one per race, one personality
		Behavior neutral = new Behavior(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0, 0, 0, 0, 0.0,
				new HashMap<Integer, Double>(), new HashMap<Integer, Double>());
		// The single all-zero Behavior is shared by every religion entry and by Balanced, so a
		// change made through any of those keys shows under all of them.
		for (String religion : RELIGIONS) {
			// Keys read "All,Cash is king" and so on; Mysticism gets neither a governor nor a
			// personality.
			governors.put("All," + religion, new Governor("All", religion, "NA", 3, 2, 2, 2, 1, 8, 10, 1.5, 1.0));
			personalities.put("Religion," + religion, neutral);
		}
		for (int r : RACES) {
			// Unlike neutral, each race gets its own Behavior with its own empty maps, stored
			// under "Race,Elf" and so on.
			personalities.put("Race," + RACE[r], new Behavior(6, 8, 3, 10, 1, 2, 2, 2, 2, 1, 10, 20, 10, 0.2, 0.5,
					1.0, 0.25, 0, 40000, 8000, 4, 1.75, new HashMap<Integer, Double>(), new HashMap<Integer, Double>()));
		}
		personalities.put("Personality,Balanced", neutral);

		// Built only after every table helper has run; the name lists are added afterwards through
		// Data's name maps.
		Data data = new Data(buildings, companies, governors, leaders, personalities, races, religions, squadrons,
				technologies, terrains);

		// Names per playable race: empire names (never a neutral empire's name), then settlement names
		names(data, "Elf", "Silverleaf Court, Moonglade Realm, Starwood Kindred, Dawnbough Circle, Brightleaf Throne",
				"Aelindor, Lothwen, Sylvaran, Mirethil, Caelwood, Elenmere, Faewyn, Virelle, Nimriel, Ashgrove, Willowmere, Aranwe");
		// Names are split on a comma followed by a space, so this row becomes five empire names
		// and twelve settlement names; a name that contains ", " would split in two.
		names(data, "Ende", "Ashen Dominion, Pale Conclave, Grave Covenant, Hollow Crown, Dusk Legion",
				"Morcrypt, Duskhollow, Bleakspire, Graveholm, Ashfen, Cinderdeep, Murkvault, Shadewell, Gloamreach, Bonemire, Wraithgate, Nightcairn");
		names(data, "Greenskin", "Redtusk Horde, Skullcrag Tribes, Ironjaw Warband, Blackfang Clans, Gorefist Mob",
				"Grukmaw, Skarzog, Drakka, Muzgash, Urgrot, Brakmaw, Snagtooth, Rakzul, Borgut, Krogmar, Zugrash, Thraknar");
		names(data, "Human", "Kingdom of Aldmark, Empire of Varn, Duchy of Westhold, Realm of Carrow, League of Brightwater",
				"Aldford, Kingsbridge, Westmere, Highcombe, Ravensworth, Marlowe, Easthaven, Stonebury, Oakhurst, Fairholt, Redbrook, Ashby");

		// Runs before the output file is opened, so a broken cross-reference throws
		// IllegalStateException and no file is created or replaced.
		check(data);
		// With no argument this throws ArrayIndexOutOfBoundsException. Making the path absolute
		// keeps getParentFile non-null even for a bare file name.
		File file = new File(args[0]).getAbsoluteFile();
		// The result is ignored, so an existing directory is fine.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		// The finally block closes the stream even if writeObject throws, for instance on an entry
		// that cannot be serialised.
		try {
			out.writeObject(data);
		} finally {
			out.close();
		}
	}

	private static void terrain(int id, String type, int food, int movementCost, double defensiveBonus) {
		// The id is both the key and a field; two other TerrainData fields are fixed at 0.
		terrains.put(id, new TerrainData(id, type, food, 0, 0, movementCost, defensiveBonus));
	}

	private static void race(int race, double foodPerPop, double birthRate, double deathRate, double researchBonus,
			double taxBonus, int preferredArea, double offensiveBonus, double rangedBonus) {
		// Keyed by name through RACE, so race 3 lands under Elf; the RaceData fields the rows
		// leave out get fixed defaults.
		races.put(RACE[race], new RaceData(race, foodPerPop, birthRate, deathRate, researchBonus, taxBonus, 0.0, 0,
				preferredArea, offensiveBonus, 0.0, rangedBonus, 0.0, 1, 1, 500));
	}

	private static void religion(String type, double offensive, double ranged, double armour, double tax, double research,
			double food, double birth) {
		religions.put(type, new ReligionData(type, offensive, 0.0, ranged, armour, tax, research, food, birth, 0.0, 0));
	}

	private static void building(int id, int race, String name, int type, int minSize, boolean reqCoast, int limit,
			int goldCost, int turnsToBuild, String abilities, String techReqs) {
		// Abilities are parsed into a Double map and tech codes are split on spaces before the
		// object is built.
		BuildingData b = new BuildingData(id, race, name, type, minSize, reqCoast, limit, goldCost, 0, turnsToBuild,
				abilities(abilities), list(techReqs, " "), "");
		// Keyed by the stored id, which is the key check looks up for the required buildings.
		buildings.put(b.id, b);
	}

	private static CompanyData company(int race, String type, int companyType, int offensive, int defensive, int armour,
			int hitPoints, int attacks, int initiative, int moveReg, int maxMove, int sight, int strength, int wages,
			int buildTime, int buildCost, String abilities) {
		// Lists containing a comma are split on commas and all others on spaces, so "Footmen
		// Settler" gives two entries and "Footmen,Forced militia,Elf" gives three.
		CompanyData c = new CompanyData(race, type, -1, companyType, offensive, defensive, 0, armour, hitPoints, attacks,
				initiative, moveReg, maxMove, sight, 1, "", strength, wages, buildTime, buildCost,
				list(abilities, abilities.contains(",") ? "," : " "));
		// The key comes from the stored race, so race 3 with type Scout gives "Elf,Scout". The
		// object is returned so the race loop can file a labour squad under a second key.
		companies.put(RACE[c.race] + "," + c.type, c);
		return c;
	}

	private static void squadron(String type, int combatValue, int rangedValue, int ships, int structureValue, int moveReg,
			int maxMove, int sight, int cargo, int initiative, int wages, int buildTime, String abilities) {
		// Race is fixed at 0, so the key below is always "All," plus the type.
		SquadronData s = new SquadronData(0, type, combatValue, rangedValue, ships, structureValue, moveReg, maxMove, sight,
				cargo, initiative, "", wages, buildTime, list(abilities, " "), new ArrayList<String>());
		squadrons.put(RACE[s.race] + "," + s.type, s);
	}

	private static void tech(String code, int race, String name, int cost, String tech1, String tech2, String tech3,
			String category) {
		// Prerequisite codes are stored as given; check verifies them once every row is in.
		technologies.put(code, new TechnologyData(code, race, name, cost, tech1, tech2, tech3, category, ""));
	}

	private static void leader(String type, int wages, String... skills) {
		// Slots start at 1: Commander gets {1: General, 2: Rally}.
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < skills.length; i++) {
			map.put(i + 1, skills[i]);
		}
		leaders.put(type, new LeaderData(type, wages, map));
	}

	private static void names(Data data, String race, String empireNames, String settlementNames) {
		// A second call for the same race replaces that race's lists.
		data.getEmpireNames().put(race, list(empireNames, ", "));
		data.getSettlementNames().put(race, list(settlementNames, ", "));
	}

	/**
	 * The unchecked cast lets a caller take any value type, but every value stored is a Double:
	 * "Recruit=100 Barracks=0" gives {Recruit: 100.0, Barracks: 0.0}. A pair without "=" throws
	 * ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and a repeated
	 * key keeps the last value.
	 */
	@SuppressWarnings("unchecked")
	private static <V> HashMap<String, V> abilities(String text) {
		HashMap<String, V> map = new HashMap<String, V>();
		for (String pair : list(text, " ")) {
			String[] kv = pair.split("=");
			map.put(kv[0], (V) Double.valueOf(kv[1]));
		}
		return map;
	}

	private static ArrayList<String> list(String text, String separator) {
		// Empty text gives an empty list rather than the single empty string that split would
		// return. The separator is a regular expression, and a space, a comma and ", " have no
		// special meaning in one. Copying into an ArrayList keeps the list mutable.
		return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split(separator)));
	}

	/**
	 * Stops at the first broken rule. It requires every non-NA prerequisite and every building
	 * tech code to exist, buildings 9000, 9020, 3030, 3040 and 3050 to exist, each playable race
	 * to have its four base companies and its empire names, and each listed religion to have a
	 * row.
	 */
	private static void check(Data data) {
		for (TechnologyData t : data.getTechnologyData().values()) {
			for (String code : new String[] { t.tech1, t.tech2, t.tech3 }) {
				// NA marks an empty slot; any other code must be a key, so RB01 passes because
				// EN01 exists.
				require(code.equals("NA") || data.getTechnologyData().containsKey(code), t.code + " needs " + code);
			}
		}
		for (BuildingData b : data.getBuildingData().values()) {
			// No NA case here, because an empty tech string already parses to an empty list.
			for (String code : b.techReqs) {
				require(data.getTechnologyData().containsKey(code), b.name + " needs " + code);
			}
		}
		for (int id : new int[] { 9000, 9020, 3030, 3040, 3050 }) {
			require(data.getBuildingData().containsKey(id), "building " + id);
		}
		for (int r : RACES) {
			for (String type : new String[] { "Militia", "Settler", "Scout", "Engineer" }) {
				require(data.getCompanyData().containsKey(RACE[r] + "," + type), RACE[r] + "," + type);
			}
			require(data.getEmpireNames().containsKey(RACE[r]), "names " + RACE[r]);
		}
		for (String religion : RELIGIONS) {
			require(data.getReligionData().containsKey(religion), religion);
		}
	}

	private static void require(boolean condition, String message) {
		if (!condition) {
			// The message names the asset and the missing key, for example "scenarios.dat:
			// Elf,Scout".
			throw new IllegalStateException("scenarios.dat: " + message);
		}
	}
}
