/*
 * Builds and runs a game world. createWorld lays out a surface map (level 1) and a netherworld map
 * (level 0) around per-race region centres and records start positions. createEmpire turns one
 * start position into a player empire with settlements, armies, memory and a first turn report,
 * and createNeutralNests seeds the dragon and ghoul candidate lists and the nest settlements of
 * the neutral empires. processWorld runs one turn: it advances the turn, gathers every empire's
 * orders into per-type lists, lets neutrals act, rebuilds each active empire's report and
 * sightings through prepareEmpire, then passes the order lists to movement, settling, building and
 * diplomacy before the weather and world updates. Level keys 0 and 1 select the netherworld and
 * surface throughout, in maps, memories and spawn lists.
 */
package com.bradetec.empires.world;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Behavior;
import com.bradetec.empires.ai.Personality;
import com.bradetec.empires.ai.neutrals.NeutralAIMethods;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.process.DiplomacyOrders;
import com.bradetec.empires.process.SettlementOrders;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.movement.Movement;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderBuildWatchtower;
import com.bradetec.empires.process.orders.OrderDisembarkArmy;
import com.bradetec.empires.process.orders.OrderEmbarkArmy;
import com.bradetec.empires.process.orders.OrderFollowArmy;
import com.bradetec.empires.process.orders.OrderFollowFleet;
import com.bradetec.empires.process.orders.OrderPillageTerrain;
import com.bradetec.empires.process.orders.OrderSendMessage;
import com.bradetec.empires.process.orders.OrderSettleSector;
import com.bradetec.empires.process.orders.OrderTeleport;
import com.bradetec.empires.process.report.ReportUpdateEmpire;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireDiplomacy;
import com.bradetec.empires.world.empire.EmpireMemory;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.EmpireResearch;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.mapgenerator.MapGenerator;
import com.bradetec.empires.world.mapgenerator.MapGeneratorMethods;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryFleet;
import com.bradetec.empires.world.memory.MemoryLevelSector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementLog;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Static helpers only; all state lives in the World, Empire and Data objects passed in.
 */
public class WorldMethods {

	/**
	 * Builds a player empire at the given start position and writes straight into the passed map
	 * locations: settlements, present nations, cave portals and terrain. extraTown decides whether
	 * the second settlement, its guard and its scout are attached, but the race branches below
	 * still change the town location's terrain either way. The empire is not added to
	 * world.getEmpires() here, so generateEmpireName only compares against empires already in the
	 * world.
	 */
	public static Empire createEmpire(World world, StartPosition start, boolean extraTown, Data data, int turn, int weather, String worldName, int empireId, int race, String empireName, String religionType, int bonus, Map<Sector, Location> surface, Map<Sector, Location> netherworld) {
		// Random for random randomness
		Random random = new Random();
		// Create new Empire with ID, name, control and race data
		Empire e = new Empire(empireId, empireName, 1, data.getRaceData().get(WorldData.race[race]), 25000, 0, bonus);
		// Set empire name
		if (empireName == null || empireName.equals("")) {
			// Names are drawn from the race's list and redrawn until no empire already in the
			// world uses them.
			e.setName(generateEmpireName(world, data, race));
		}
		// Pick a random start religion if none is given, some religions are excluded
		if (religionType == null || religionType.equals("")) {
			// Redraws until the pick is none of the entries at index 0, 2, 5 or 10 of
			// WorldData.religions; a non-empty religionType skips this and is used as given.
			while (religionType == null || religionType.equals("")) {
				String test = WorldData.religions[random.nextInt(WorldData.religions.length)];
				if (!test.equals(WorldData.religions[0]) && !test.equals(WorldData.religions[2]) && !test.equals(WorldData.religions[5]) && !test.equals(WorldData.religions[10])) {
					religionType = test;
				}
			}
		}
		// Set start sectors and generate town sector
		Sector startSector = start.getStartSector();
		int startLevel = start.getLevel();
		Sector townSector = start.getTownSector();
		// townLevel starts as the start position's level; only the race 2 branch moves it, to the
		// surface.
		int townLevel = start.getLevel();
		// Accessible Sectors on maps
		Location startLocation;
		Location townLocation;
		// Generate civilisations start position
		if (race == 4 || race == 7 || race == 5) {
			// Races 4, 5 and 7 read both locations from the netherworld map, while startLevel and
			// townLevel keep the value from the StartPosition.
			startLocation = netherworld.get(startSector);
			townLocation = netherworld.get(townSector);
		} else if (race == 2) {
			// For race 2 the capital stays at the netherworld start sector, and the town sector
			// from the StartPosition is replaced by a surface sector chosen by
			// generateDwarfTownPosition, with townLevel forced to 1.
			startLocation = netherworld.get(startSector);
			townSector = generateDwarfTownPosition(world, startSector);
			townLocation = surface.get(townSector);
			townLevel = 1;
			// Create portals from main town to second settlement of dwarfs and from second settlement of dwarfs to main town
			Portal portalStartSector = new Portal(world.getNewPortalId(), startSector, startLevel, townSector, townLevel);
			Portal portalTownSector = new Portal(world.getNewPortalId(), townSector, townLevel, startSector, startLevel);
			startLocation.setCaveOpening(portalStartSector);
			townLocation.setCaveOpening(portalTownSector);
		} else {
			// Every other race takes both sectors from the surface map.
			startLocation = surface.get(startSector);
			townLocation = surface.get(townSector);
		}
		// Set empire memory
		EmpireMemory em = new EmpireMemory();
		// Memory maps for level 0 and level 1 exist before any sighting is recorded at the end of
		// this method.
		em.getMemoryMaps().put(0, new HashMap<Sector, MemoryLocation>());
		em.getMemoryMaps().put(1, new HashMap<Sector, MemoryLocation>());
		e.setMemory(em);
		// Give basic units to empire
		em.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Militia"));
		em.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Settler"));
		em.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Scout"));
		em.getCompanyData().add(data.getCompanyData().get(WorldData.race[race] + ",Engineer"));
		// Race 4 also gets the four race 5 unit types, matching its mixed race 4 and race 5
		// population below.
		if (race == 4) {
			em.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Militia"));
			em.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Settler"));
			em.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Scout"));
			em.getCompanyData().add(data.getCompanyData().get(WorldData.race[5] + ",Engineer"));
		}
		// Set turn report for empire
		TurnReport report = new TurnReport(turn, weather);
		// The first report's empire update is anchored at the capital's sector and level.
		report.setEmpireUpdate(new ReportUpdateEmpire("ReportUpdateEmpire", startSector, startLevel));
		e.setReport(report);
		// Set empire religion
		e.setReligion(data.getReligionData().get(religionType));
		// Set empire research
		List<Technology> technologies = new ArrayList<Technology>();
		// Research starts with an empty technology list.
		EmpireResearch er = new EmpireResearch();
		er.setTechnologies(technologies);
		e.setResearch(er);
		// Set empire diplomacy
		EmpireDiplomacy dip = new EmpireDiplomacy();
		e.setDiplomacy(dip);
		e.getDiplomacy().setNonAggressionPacts(new ArrayList<>());
		e.getDiplomacy().setDiplomaticIssues(new ArrayList<>());
		// Enter contents of capital city
		List<Population> popCapital = new ArrayList<Population>();
		// Race 4's capital holds two populations summing to 50000 (15000 of race 4 and 35000 of
		// race 5), the same total as the default branch, while race 7 gets 60000; the third
		// Population argument is 50 in every case.
		if (race == 4) {
			popCapital.add(new Population(4, 15000, 50));
			popCapital.add(new Population(5, 35000, 50));			
		} else if (race == 7) {
			popCapital.add(new Population(race, 60000, 50));
		} else {
			popCapital.add(new Population(race, 50000, 50));
		}
		List<Building> buildingsCapital = new ArrayList<Building>();
		// The capital starts with building data ids 9000 and 9020; the town gets an empty building
		// list.
		buildingsCapital.add(new Building(data.getBuildingData().get(9000), 1));
		buildingsCapital.add(new Building(data.getBuildingData().get(9020), 1));
		List<Leader> leadersCap = new ArrayList<Leader>();
		// The capital has per-empire settlement id 1, type 4 and a world-wide id from
		// world.getNewSettlementId(); generateSettlementName removes the chosen name from the
		// world's pool.
		Settlement capital = new Settlement(e.getId(), 1, world.getNewSettlementId(), generateSettlementName(world, race), 4, startSector, startLevel, 0, 260000, 0.3, popCapital, null, false);
		capital.setBuildings(buildingsCapital);
		capital.setLeaders(leadersCap);
		capital.setLog(new SettlementLog());
		// Enter contents of second city if present
		Settlement town = null;
		// The town mirrors the capital at one tenth of each population figure (for example 5000
		// against 50000), with per-empire id 2 and type 0.
		if (extraTown) {
			List<Population> popTown = new ArrayList<Population>();
			if (race == 4) {
				popTown.add(new Population(4, 1500, 50));
				popTown.add(new Population(5, 3500, 50));			
			} else if (race == 7) {
				popTown.add(new Population(race, 6000, 50));
			} else {
				popTown.add(new Population(race, 5000, 50));
			}
			List<Building> buildingsTown = new ArrayList<Building>();
			List<Leader> leadersTown = new ArrayList<Leader>();
			town = new Settlement(e.getId(), 2, world.getNewSettlementId(), generateSettlementName(world, race), 0, townSector, townLevel, 0, 26000, 0.3, popTown, null, false);
			town.setBuildings(buildingsTown);
			town.setLeaders(leadersTown);
			town.setLog(new SettlementLog());
		}
		// Give settlements and locations to empire
		List<Settlement> settlements = new ArrayList<Settlement>();
		// The capital is always placed into its location; the town only when it was created.
		settlements.add(capital);
		startLocation.setSettlement(capital);
		if (extraTown) {
			settlements.add(town);
			townLocation.setSettlement(town);
		}
		e.setSettlements(settlements);
		// Enter contents of armies
		// Capital Guard
		Army a1 = new Army(e.getId(), 1, "Capital Guard", startSector, startLevel, 10, "", turn, true);
		// Town Guard
		Army a2 = new Army(e.getId(), 2, "Town Guard", townSector, townLevel, 10, "", turn, true);
		// Capital Settler
		Army a3 = new Army(e.getId(), 3, "Settler", startSector, startLevel, 10, "", turn, true);
		// Capital Scout
		Army a4 = new Army(e.getId(), 4, "Capital Scout", startSector, startLevel, 10, "", turn, true);
		// Town Scout
		Army a5 = new Army(e.getId(), 5, "Town Scout", townSector, townLevel, 10, "", turn, true);
		// Start companies
		a1.setCompanies(new ArrayList<Company>());
		// All five armies, ids 1 to 5, exist at this point even without extraTown; the town guard
		// and town scout are only attached to the empire further down.
		a2.setCompanies(new ArrayList<Company>());
		a3.setCompanies(new ArrayList<Company>());
		a4.setCompanies(new ArrayList<Company>());
		a5.setCompanies(new ArrayList<Company>());
		// Race 7 militia and settler companies hold 1000 instead of 500; scouts get 50 in both
		// branches. Company ids 1 to 7 stay unique across the empire's armies.
		if (race == 7) {
			a1.getCompanies().add(new Company(1, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 1000, 0, 0, true));
			a2.getCompanies().add(new Company(2, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 1000, 0, 0, true));
			a3.getCompanies().add(new Company(3, "Settler", data.getCompanyData().get(WorldData.race[race] + ",Settler"), 1000, 0, 0, true));
			a4.getCompanies().add(new Company(4, "Scout", data.getCompanyData().get(WorldData.race[race] + ",Scout"), 50, 0, 0, true));
			a5.getCompanies().add(new Company(5, "Scout", data.getCompanyData().get(WorldData.race[race] + ",Scout"), 50, 0, 0, true));
			// When the garrisonBonus entry for the empire's bonus is at least 1, each guard army
			// gets a second militia company, ids 6 and 7.
			if (WorldData.garrisonBonus[e.getBonus()] >= 1) {
				a1.getCompanies().add(new Company(6, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 1000, 0, 0, true));
				a2.getCompanies().add(new Company(7, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 1000, 0, 0, true));
			}
		} else {
			a1.getCompanies().add(new Company(1, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 500, 0, 0, true));
			a2.getCompanies().add(new Company(2, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 500, 0, 0, true));
			a3.getCompanies().add(new Company(3, "Settler", data.getCompanyData().get(WorldData.race[race] + ",Settler"), 500, 0, 0, true));
			a4.getCompanies().add(new Company(4, "Scout", data.getCompanyData().get(WorldData.race[race] + ",Scout"), 50, 0, 0, true));
			a5.getCompanies().add(new Company(5, "Scout", data.getCompanyData().get(WorldData.race[race] + ",Scout"), 50, 0, 0, true));
			if (WorldData.garrisonBonus[e.getBonus()] >= 1) {
				a1.getCompanies().add(new Company(6, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 500, 0, 0, true));
				a2.getCompanies().add(new Company(7, "Militia", data.getCompanyData().get(WorldData.race[race] + ",Militia"), 500, 0, 0, true));
			}
		}
		// Capital-side armies go in first; without extraTown the army list holds only ids 1, 3 and
		// 4.
		e.setArmies(new ArrayList<Army>());
		e.getArmies().add(a1);
		e.getArmies().add(a3);
		e.getArmies().add(a4);
		// Present nations mark where the empire has units; prepareEmpireSightings later reads
		// these lists to find foreign armies and fleets on a location.
		startLocation.getPresentNations().add(e.getId());
		if (extraTown) {
			e.getArmies().add(a2);
			e.getArmies().add(a5);
			townLocation.getPresentNations().add(e.getId());
		}
		// Fleets start as an empty list.
		e.setFleets(new ArrayList<Fleet>());
		// Change terrain of start locations depending on race
		if (race == 6) {
			// Race 6 sets both the start and town locations to terrain 20 outright.
			startLocation.setData(data.getTerrainData().get(20));
			townLocation.setData(data.getTerrainData().get(20));
		} else if (race == 3) {
			// Race 3 runs the pass twice, i = 0 around the start sector and i = 1 around the town
			// sector, turning each terrain-20 location in the 3 by 3 block into terrain 30 with 80
			// percent chance, then sets both centres to terrain 30 regardless. Example: with five
			// terrain-20 cells in a block, about four convert.
			for (int i = 0; i < 2; i++) {
				int range = 1;
				Sector sector;
				if (i == 0)
					sector = startSector;
				else
					sector = townSector;
				for (int x = sector.getX() - range; x <= sector.getX() + range; x++) {
					for (int y = sector.getY() - range; y <= sector.getY() + range; y++) {
						// Sectors with no location on the surface map return null and are skipped.
						Location cL = surface.get(new Sector(x,y));
						if (cL != null) {
							if (cL.getData().id == 20) {
								if (0.8 >= Math.random()) {
									surface.get(new Sector(x,y)).setData(data.getTerrainData().get(30));
								}
							}
						}
					}
				}
			}
			startLocation.setData(data.getTerrainData().get(30));
			townLocation.setData(data.getTerrainData().get(30));
		} else if (race == 2) {
			// Race 2's start location becomes terrain 210 and its surface town terrain 80, the
			// hills id that generateDwarfTownPosition prefers.
			startLocation.setData(data.getTerrainData().get(210));
			townLocation.setData(data.getTerrainData().get(80));
		}
		// Races 4, 5 and 7 match none of the branches above, so this check alone decides their
		// terrain: 200 for both locations.
		if (race == 5 || race == 7 || race == 4) {
			startLocation.setData(data.getTerrainData().get(200));
			townLocation.setData(data.getTerrainData().get(200));
		}
		// Each settlement's sight comes from SettlementData.sight by type; its visible locations
		// enter map memory and a memory copy carrying its level and sector goes into the first
		// report.
		if (e.hasSettlements()) {
			for (Settlement s : e.getSettlements()) {
				int sight = SettlementData.sight[s.getTypeInt()];
				createEmpireSightings(world, report, surface, netherworld, e, sight, s.getSector(), s.getLevel());
				MemorySettlement ms = MemoryMethods.convertSettlement(s);
				ms.setLevelSector(new MemoryLevelSector(s.getLevel(), s.getSector()));
				report.getSettlements().add(ms);
				if (s.getLog() == null) {
					/* Ensure settlement has a log */
					s.setLog(new SettlementLog());
				}
				// startPopulation is set to the current figure, the same baseline prepareEmpire
				// refreshes at every turn start.
				if (s.hasPopulations()) {
					for (Population pop : s.getPopulations()) {
						pop.setStartPopulation(pop.getPopulation());
					}
				}
			}
		}
		if (e.hasArmies()) {
			for (Army a : e.getArmies()) {
				// Preparation runs before the army's sight is read, so the sighting uses the value
				// prepareArmy leaves.
				ArmyMethods.prepareArmy(a);
				createEmpireSightings(world, report, surface, netherworld, e, a.getSight(), a.getSector(), a.getLevel());
				MemoryArmy ma = MemoryMethods.convertArmy(a);
				ma.setLevelSector(new MemoryLevelSector(a.getLevel(), a.getSector()));
				report.getArmies().add(ma);
			}
		}
		// Fleets follow the army pattern; embarked armies are converted into the fleet's memory
		// copy so the report lists them under their fleet.
		if (e.hasFleets()) {
			for (Fleet f : e.getFleets()) {
				FleetMethods.prepareFleet(f);
				createEmpireSightings(world, report, surface, netherworld, e, f.getSight(), f.getSector(), f.getLevel());
				MemoryFleet mf = MemoryMethods.convertFleet(f);
				if (f.hasArmies()) {
					List<MemoryArmy> embarkedArmies = new ArrayList<MemoryArmy>();
					for (Army army : f.getArmies()) {
						embarkedArmies.add(MemoryMethods.convertArmy(army));
					}
					mf.setEmbarkedArmies(embarkedArmies);
				}
				mf.setLevelSector(new MemoryLevelSector(f.getLevel(), f.getSector()));
				report.getFleets().add(mf);
			}
		}
		// Return empire
		return e;
	}



	/**
	 * Records in the empire's map memory every location within a square of radius sight around
	 * sector that exists on the level's map and is in line of sight. Unlike prepareEmpireSightings
	 * it adds nothing about other empires to the report, and it reads the maps passed in rather
	 * than world.getMaps(). Example: sight 2 tests the 5 by 5 block around the sector, 25
	 * candidates.
	 */
	private static void createEmpireSightings(World w, TurnReport report, Map<Sector,Location> surface, Map<Sector,Location> netherworld, Empire e, int sight, Sector sector, int level) {
		Map<Sector, Location> map = null;
		// Level 0 selects the netherworld map and level 1 the surface.
		if (level == 0) {
			map = netherworld;
		} else if (level == 1) {
			map = surface;
		}
		for (int x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
			for (int y = sector.getY() - sight; y <= sector.getY() + sight; y++) {
				if (map.get(new Sector(x,y)) != null) {
					// Only sectors that have a location reach the line-of-sight test.
					if (MapMethods.lineOfSight(w, e.getId(), sector, new Sector(x,y), level, true)) {
						Location l = map.get(new Sector(x,y));
						EmpireMethods.addMapMemory(e, new Sector(x,y), MemoryMethods.convertLocation(l), level);
					}
				}
			}
		}
	}



	/**
	 * Fills the world's dragon and ghoul candidate lists for both levels and, in premium worlds,
	 * places lizardman villages on the surface and minotaur clans in the netherworld as
	 * settlements of empires 101 and 102. In a premium world both of those empires must already be
	 * in w.getEmpires(), since their settlement lists are written to. Candidate spots are only
	 * rejected for settlements already on the map when this runs.
	 */
	public static void createNeutralNests(World w, Data data, int worldRaces) {
		Random random = new Random();
		Empire lizards = EmpireMethods.getEmpire(w.getEmpires(), 101);
		Empire minotaurs = EmpireMethods.getEmpire(w.getEmpires(), 102);
		Map<Sector, Location> netherworld = w.getMaps().get(0);
		Map<Sector, Location> surface = w.getMaps().get(1);
		List<Sector> possibleDragonsSurface = new ArrayList<Sector>();
		List<Sector> possibleDragonsNetherworld = new ArrayList<Sector>();
		List<Sector> possibleGhoulsSurface = new ArrayList<Sector>();
		List<Sector> possibleGhoulsNetherworld = new ArrayList<Sector>();
		List<Sector> possibleLizardVillages = new ArrayList<Sector>();
		List<Sector> possibleLizardVillagesSecondary = new ArrayList<Sector>();
		List<Sector> possibleMinotaurClans = new ArrayList<Sector>();
		for (Entry<Sector, Location> entry : surface.entrySet()) {
			// Dragon candidates are surface locations with terrain 90 and netherworld locations
			// with terrain 210, stored under level keys 1 and 0.
			if (entry.getValue().getData().id == 90) {
				possibleDragonsSurface.add(entry.getKey());
			}
		}
		for (Entry<Sector, Location> entry : netherworld.entrySet()) {
			if (entry.getValue().getData().id == 210) {
				possibleDragonsNetherworld.add(entry.getKey());
			}
		}
		w.getDragonsMaps().put(0, possibleDragonsNetherworld);
		w.getDragonsMaps().put(1, possibleDragonsSurface);
		for (Entry<Sector, Location> entry : surface.entrySet()) {
			// Ghoul candidates are surface terrain 40 and netherworld terrain 260, stored the same
			// way.
			if (entry.getValue().getData().id == 40) {
				possibleGhoulsSurface.add(entry.getKey());
			}
		}
		for (Entry<Sector, Location> entry : netherworld.entrySet()) {
			if (entry.getValue().getData().id == 260) {
				possibleGhoulsNetherworld.add(entry.getKey());
			}
		}
		w.getGhoulsMaps().put(0, possibleGhoulsNetherworld);
		w.getGhoulsMaps().put(1, possibleGhoulsSurface);
		if (w.isPremium()) {
			for (Entry<Sector, Location> entry : surface.entrySet()) {
				// Lizard candidates are terrain 60, or terrain 20 that MapMethods.isCoastal
				// reports as coastal; the terrain-20 ones go to a secondary list that is used only
				// once the primary list is exhausted.
				if (entry.getValue().getData().id == 60 || (entry.getValue().getData().id == 20 && MapMethods.isCoastal(surface, entry.getKey()))) {
					Sector checkSector = entry.getKey();
					boolean valid = true;
					// A candidate is dropped if any location in the 9 by 9 square around it, 4
					// sectors each way, holds a settlement.
					for (int x = checkSector.getX() - 4; x <= checkSector.getX() + 4; x++) {
						for (int y = checkSector.getY() - 4; y <= checkSector.getY() + 4; y++) {
							Location l = surface.get(new Sector(x,y));
							if (l != null) {
								if (l.hasSettlement()) {
									valid = false;
								}
							}
						}
					}
					if (valid && entry.getValue().getData().id == 20) {
						possibleLizardVillagesSecondary.add(checkSector);
					} else if (valid) {
						possibleLizardVillages.add(checkSector);						
					}
				}
			}
			// Each world race adds one village with 50 percent chance, with a minimum of one; for
			// 4 races the count ranges from 1 to 4, about 2 on average.
			int numberLizardVillages = 0;
			for (int i = 0; i < worldRaces; i++) {
				if (Math.random() <= 0.5) {
					numberLizardVillages++;
				}
			}
			if (numberLizardVillages == 0) {
				numberLizardVillages = 1;
			}
			// Each outer pass places at most one village, and the loop ends when the count is used
			// up or both candidate lists are empty.
			while (numberLizardVillages > 0 && (possibleLizardVillages.size() > 0 || possibleLizardVillagesSecondary.size() > 0)) {
				Sector sector = null;
				while (sector == null && (possibleLizardVillages.size() > 0 || possibleLizardVillagesSecondary.size() > 0)) {
					// Candidates are drawn at random and removed whether accepted or not, so each
					// is tested once; a draw is accepted only if
					// NeutralAIMethods.checkIfNestTypeInRange returns false for it.
					while (possibleLizardVillages.size() > 0 && sector == null) {
						Sector testSector = possibleLizardVillages.get(random.nextInt(possibleLizardVillages.size()));
						possibleLizardVillages.remove(testSector);
						if (!NeutralAIMethods.checkIfNestTypeInRange(w, testSector, 1, 7, 11)) {
							sector = testSector;
						}
					}
					// Secondary coastal candidates are tried only when the primary list yielded
					// nothing.
					if (sector == null && possibleLizardVillagesSecondary.size() > 0) {
						while (possibleLizardVillagesSecondary.size() > 0 && sector == null) {
							Sector testSector = possibleLizardVillagesSecondary.get(random.nextInt(possibleLizardVillagesSecondary.size()));
							possibleLizardVillagesSecondary.remove(testSector);
							if (!NeutralAIMethods.checkIfNestTypeInRange(w, testSector, 1, 7, 11)) {
								sector = testSector;
							}
						}
					}
				}
				// No candidate sector left outside the range of other nests
				if (sector == null) {
					// Stops early; any villages still counted are not placed.
					break;
				}
				Location l = surface.get(sector);
				// A picked terrain-20 sector becomes terrain 60, and each terrain-20 neighbour in
				// its 3 by 3 block also becomes terrain 60 with 80 percent chance; a picked
				// terrain-60 sector is left as it is.
				if (l.getData().id != 60) {
					l.setData(data.getTerrainData().get(60));
					for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
						for (int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
							Location cL = surface.get(new Sector(x,y));
							if (cL != null) {
								if (cL.getData().id == 20) {
									if (0.8 >= Math.random()) {
										surface.get(new Sector(x,y)).setData(data.getTerrainData().get(60));
									}
								}
							}
						}
					}
				}
				// A village settlement has owner 101, the next per-empire id from lizards, a world
				// id, type 11 named from SettlementData.typeNames[11], level 1 and the current
				// turn, then receives 2500 through SettlementMethods.addPopulation.
				Settlement nest = new Settlement(101, EmpireMethods.getNewSettlementId(lizards), w.getNewSettlementId(), SettlementData.typeNames[11], 11, sector, 1, w.getTurn(), 0, 0, new ArrayList<Population>(), null, true);
				SettlementMethods.addPopulation(lizards, 1, nest, 2500);
				nest.setLog(new SettlementLog());
				lizards.getSettlements().add(nest);
				// The location link is what the hasSettlement checks in this class read when they
				// scan the map.
				l.setSettlement(nest);
				numberLizardVillages--;
			}
		}
		if (w.isPremium()) {
			// Minotaur candidates are netherworld terrain 220 or 230 with no settlement in the 9
			// by 9 square around them.
			for (Entry<Sector, Location> entry : netherworld.entrySet()) {
				if (entry.getValue().getData().id == 220 || entry.getValue().getData().id == 230) {
					Sector checkSector = entry.getKey();
					boolean valid = true;
					for (int x = checkSector.getX() - 4; x <= checkSector.getX() + 4; x++) {
						for (int y = checkSector.getY() - 4; y <= checkSector.getY() + 4; y++) {
							Location l = netherworld.get(new Sector(x,y));
							if (l != null) {
								if (l.hasSettlement()) {
									valid = false;
								}
							}
						}
					}
					if (valid) {
						possibleMinotaurClans.add(checkSector);						
					}
				}
			}
			int numberMinotaurClans = 0;
			for (int i = 0; i < worldRaces; i++) {
				if (Math.random() <= 0.5) {
					numberMinotaurClans++;
				}
			}
			// The count comes from the same coin flips but is raised to 1 only when a candidate
			// exists and capped at the number of candidates, so the loop below never draws from an
			// empty list. Example: three heads with two candidates gives two clans; no candidates
			// gives none.
			if (numberMinotaurClans == 0 && possibleMinotaurClans.size() > 0) {
				numberMinotaurClans = 1;
			} else if (numberMinotaurClans > possibleMinotaurClans.size()) {
				numberMinotaurClans = possibleMinotaurClans.size();
			}
			while (numberMinotaurClans > 0) {
				// Unlike villages, clans are placed without the nest-range check and without
				// terrain changes.
				Sector sector = possibleMinotaurClans.get(random.nextInt(possibleMinotaurClans.size()));
				Location l = netherworld.get(sector);
				possibleMinotaurClans.remove(sector);
				// A clan settlement has owner 102, type 12, level 0 and receives 1500 through
				// addPopulation.
				Settlement nest = new Settlement(102, EmpireMethods.getNewSettlementId(minotaurs), w.getNewSettlementId(), SettlementData.typeNames[12], 12, sector, 0, w.getTurn(), 0, 0, new ArrayList<Population>(), null, true);
				SettlementMethods.addPopulation(minotaurs, 1, nest, 1500);
				nest.setLog(new SettlementLog());
				minotaurs.getSettlements().add(nest);
				l.setSettlement(nest);
				numberMinotaurClans--;
			}
		}
	}



	/**
	 * Builds the world container, both level maps and the start positions. startPositions is
	 * filled in place with two entries per race, the surface one (level 1) first and then the
	 * netherworld one (level 0), so it grows by 2 times worldRaces. Only neutral empires are
	 * created here.
	 */
	public static World createWorld(boolean premium, String worldName, int worldTurn, int worldRaces, int worldDensity, boolean rivers, boolean neutrals, Data data, List<StartPosition> startPositions) {
		// Create world as a container to hold things
		World world = new World(premium, worldRaces, -1, new ArrayList<>());
		// Set world turn to given turn
		world.setTurn(worldTurn);
		// List of settlement names for empires to take on
		world.setSettlementNames(data.getSettlementNames());
		// List of leader names for leaders to take on
		world.setLeaderNames(data.getLeaderNames());
		// List of empires in the world
		List<Empire> empires = new ArrayList<Empire>();
		world.setEmpires(empires);
		// List of AIs
		world.setAiEmpires(new ArrayList<AI>());
		// Centers for maps
		Sector surfaceMap1Center = null;
		Sector surfaceMap2Center = null;
		Sector surfaceMap3CenterA = null;
		Sector surfaceMap3CenterB = null;
		Sector surfaceMap4Center = null;
		Sector surfaceMap5Center = null;
		Sector surfaceMap6Center = null;
		Sector surfaceMap7Center = null;
		Sector surfaceMap8Center = null;
		Sector surfaceMap9Center = null;
		Sector surfaceMap10Center = null;
		Sector netherMap1Center = null;
		Sector netherMap2Center = null;
		Sector netherMap3CenterA = null;
		Sector netherMap3CenterB = null;
		Sector netherMap4Center = null;
		Sector netherMap5Center = null;
		Sector netherMap6Center = null;
		Sector netherMap7Center = null;
		Sector netherMap8Center = null;
		Sector netherMap9Center = null;
		Sector netherMap10Center = null;
		// choose map layout
		if (worldDensity == 0 && worldRaces == 1) {
			// One race uses a single region centred at (10,10) on both levels, at density 0 or 1.
			surfaceMap1Center = new Sector(10,10);		
			netherMap1Center = new Sector(10,10);
		} else if (worldDensity == 0 && worldRaces == 2) {
			// Two races stack on the y axis or sit side by side on the x axis at even odds;
			// density 0 spaces their centres 15 apart (10 to 25), density 1 uses 21 (10 to 31).
			if (Math.random() < 0.5) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,25);								
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,25);
			} else {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(25,10);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(25,10);
			}
		} else if (worldDensity == 0 && worldRaces == 3) {
			// With three races the third region sits beside the first two on one of four sides,
			// each at 25 percent; at density 0 its netherworld centre is one sector off in each
			// axis, for example (25,17) on the surface against (24,16) below.
			double dice = Math.random();
			if (dice < 0.25) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,25);
				surfaceMap3CenterA = new Sector(25,17);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,25);
				netherMap3CenterA = new Sector(24,16);				
			} else if (dice < 0.5) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,25);
				surfaceMap3CenterA = new Sector(-5,17);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,25);
				netherMap3CenterA = new Sector(-4,16);
			} else if (dice < 0.75) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(25,10);
				surfaceMap3CenterA = new Sector(17,25);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(25,10);
				netherMap3CenterA = new Sector(16,24);
			} else {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(25,10);
				surfaceMap3CenterA = new Sector(17,-5);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(25,10);
				netherMap3CenterA = new Sector(16,-4);
			}
		} else if (worldDensity == 0 && worldRaces == 4) {
			// In the second four-race layout the surface centres are offset from the square grid,
			// while the netherworld centres keep the square layout.
			if (Math.random() < 0.5) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,25);
				surfaceMap3CenterB = new Sector(25,10);
				surfaceMap4Center = new Sector(25,25);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,25);
				netherMap3CenterB = new Sector(25,10);
				netherMap4Center = new Sector(25,25);
			} else {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(19,20);
				surfaceMap3CenterB = new Sector(35,10);
				surfaceMap4Center = new Sector(19,1);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,25);
				netherMap3CenterB = new Sector(25,10);
				netherMap4Center = new Sector(25,25);
			}
		} else if (worldDensity == 1 && worldRaces == 1) {
			surfaceMap1Center = new Sector(10,10);		
			netherMap1Center = new Sector(10,10);
		} else if (worldDensity == 1 && worldRaces == 2) {
			// Density 1 repeats the density 0 patterns with wider spacing.
			if (Math.random() < 0.5) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,31);					
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,31);
			} else {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(31,10);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(31,10);
			}
		} else if (worldDensity == 1 && worldRaces == 3) {
			double dice = Math.random();
			if (dice < 0.25) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,30);
				surfaceMap3CenterA = new Sector(30,20);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,30);
				netherMap3CenterA = new Sector(30,20);
			} else if (dice < 0.5) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,30);
				surfaceMap3CenterA = new Sector(-10,20);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,30);
				netherMap3CenterA = new Sector(-10,20);
			} else if (dice < 0.75) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(30,10);
				surfaceMap3CenterA = new Sector(20,30);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(30,10);
				netherMap3CenterA = new Sector(20,30);
			} else {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(30,10);
				surfaceMap3CenterA = new Sector(20,-10);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(30,10);
				netherMap3CenterA = new Sector(20,-10);
			}
		} else if (worldDensity == 1 && worldRaces == 4) {
			if (Math.random() < 0.5) {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(10,31);
				surfaceMap3CenterB = new Sector(31,10);
				surfaceMap4Center = new Sector(31,31);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,31);
				netherMap3CenterB = new Sector(31,10);
				netherMap4Center = new Sector(31,31);
			} else {
				surfaceMap1Center = new Sector(10,10);
				surfaceMap2Center = new Sector(25,26);
				surfaceMap3CenterB = new Sector(41,10);
				surfaceMap4Center = new Sector(25,-5);
				netherMap1Center = new Sector(10,10);
				netherMap2Center = new Sector(10,31);
				netherMap3CenterB = new Sector(31,10);
				netherMap4Center = new Sector(31,31);
			}
		} else if (worldDensity == 2 && worldRaces <= 4) {
			// Density 2 uses one fixed layout for up to four races, 31 sectors apart, and sets
			// both third-region centres.
			surfaceMap1Center = new Sector(15,15);
			surfaceMap2Center = new Sector(15,46);
			surfaceMap3CenterA = new Sector(45,30);
			surfaceMap3CenterB = new Sector(46,15);
			surfaceMap4Center = new Sector(46,46);
			netherMap1Center = new Sector(15,15);
			netherMap2Center = new Sector(15,46);
			netherMap3CenterA = new Sector(45,30);
			netherMap3CenterB = new Sector(46,15);
			netherMap4Center = new Sector(46,46);
		} else if (worldDensity == 1 && worldRaces == 10) {
			// The ten-race layout exists only at density 1, with regions in columns at x = 10, 30,
			// 50 and 70.
			surfaceMap1Center = new Sector(10,10);
			surfaceMap2Center = new Sector(10,31);
			surfaceMap3CenterB = new Sector(30,-6);
			surfaceMap4Center = new Sector(30,15);
			surfaceMap5Center = new Sector(30,36);
			surfaceMap6Center = new Sector(50,-6);
			surfaceMap7Center = new Sector(50,15);
			surfaceMap8Center = new Sector(50,36);
			surfaceMap9Center = new Sector(70,10);
			surfaceMap10Center = new Sector(70,31);
			netherMap1Center = new Sector(10,10);
			netherMap2Center = new Sector(10,31);
			netherMap3CenterB = new Sector(30,-6);
			netherMap4Center = new Sector(30,15);
			netherMap5Center = new Sector(30,36);
			netherMap6Center = new Sector(50,-6);
			netherMap7Center = new Sector(50,15);
			netherMap8Center = new Sector(50,36);
			netherMap9Center = new Sector(70,10);
			netherMap10Center = new Sector(70,31);
		}
		// Create actual world maps
		Map<Integer,Map<Sector,Location>> maps = new HashMap<Integer,Map<Sector,Location>>();
		// Each level has one map; every race's region is merged in with putAll, so a later region
		// overwrites any sector key an earlier one also produced.
		maps.put(0, new HashMap<Sector,Location>());
		maps.put(1, new HashMap<Sector,Location>());
		// Races are numbered from 1; region 3 uses centre A when fewer than four races are played
		// and centre B otherwise.
		for (int race = 1; race <= worldRaces; race++) {
			// startSector and townSector are passed to the generator and then stored in the
			// StartPosition, so whatever the generator writes into them becomes that start
			// position.
			Sector startSector = new Sector(0,0);
			Sector townSector = new Sector(0,0);
			if (race == 1) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap1Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				// A surface region is regenerated from scratch as long as
				// MapGeneratorMethods.borderOnlyWater reports true for its start sector; the
				// netherworld region is accepted on the first try.
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap1Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				// Fresh sectors keep the netherworld generation from changing the ones already
				// stored in the surface StartPosition.
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap1Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 2) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap2Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap2Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap2Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 3) {
				// Fewer than four races place region 3 at centre A; four or more use centre B.
				if (worldRaces < 4) {
					Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap3CenterA, startSector, townSector, data.getTerrainData(), worldDensity, true);
					while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
						testMaps.clear();
						testMaps = MapGenerator.generateSurfaceMap(surfaceMap3CenterA, startSector, townSector, data.getTerrainData(), worldDensity, true);
					}
					maps.get(1).putAll(testMaps);
					startPositions.add(new StartPosition(startSector, townSector, 1, false));
					startSector = new Sector(0,0);
					townSector = new Sector(0,0);
					maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap3CenterA, startSector, townSector, data.getTerrainData(), worldDensity, true));
					startPositions.add(new StartPosition(startSector, townSector, 0, false));
				} else {
					Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap3CenterB, startSector, townSector, data.getTerrainData(), worldDensity, true);
					while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
						testMaps.clear();
						testMaps = MapGenerator.generateSurfaceMap(surfaceMap3CenterB, startSector, townSector, data.getTerrainData(), worldDensity, true);
					}
					maps.get(1).putAll(testMaps);
					startPositions.add(new StartPosition(startSector, townSector, 1, false));
					startSector = new Sector(0,0);
					townSector = new Sector(0,0);
					maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap3CenterB, startSector, townSector, data.getTerrainData(), worldDensity, true));
					startPositions.add(new StartPosition(startSector, townSector, 0, false));
				}
			} else if (race == 4) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap4Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap4Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap4Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 5) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap5Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap5Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap5Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 6) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap6Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap6Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap6Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 7) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap7Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap7Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap7Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 8) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap8Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap8Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap8Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 9) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap9Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap9Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap9Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			} else if (race == 10) {
				Map<Sector,Location> testMaps = new HashMap<Sector,Location>();
				testMaps = MapGenerator.generateSurfaceMap(surfaceMap10Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				while (MapGeneratorMethods.borderOnlyWater(startSector, testMaps)) {
					testMaps.clear();
					testMaps = MapGenerator.generateSurfaceMap(surfaceMap10Center, startSector, townSector, data.getTerrainData(), worldDensity, true);
				}
				maps.get(1).putAll(testMaps);
				startPositions.add(new StartPosition(startSector, townSector, 1, false));
				startSector = new Sector(0,0);
				townSector = new Sector(0,0);
				maps.get(0).putAll(MapGenerator.generateNetherworldMap(netherMap10Center, startSector, townSector, data.getTerrainData(), worldDensity, true));
				startPositions.add(new StartPosition(startSector, townSector, 0, false));
			}
		}
		// Ocean and netherworld edge are generated only after every region is merged, then rivers
		// per level when enabled.
		world.setMaps(maps);
		// generate ocean
		MapGeneratorMethods.generateOcean(world, data);
		// generate edge of netherworld
		MapGeneratorMethods.generateNetherworldEdge(world, data);
		// generate rivers
		if (rivers) {
			MapGeneratorMethods.generateWorldRivers(data, 0, world.getMaps().get(0), worldRaces, worldDensity);
			MapGeneratorMethods.generateWorldRivers(data, 1, world.getMaps().get(1), worldRaces, worldDensity);
		}
		// generate neutral empires
		if (neutrals) {
			// Empires 101 and 102 exist only in premium worlds, while 103 and 104 are added
			// whenever neutrals is true; all four use the race data at WorldData.race[1] and
			// control value 2, where createEmpire uses 1.
			if (premium) {
				Empire lizards = new Empire(101, "Lizardmen", 2, data.getRaceData().get(WorldData.race[1]), 0, 0, 0);
				world.getEmpires().add(lizards);
				Empire minotaurs = new Empire(102, "Minotaurs", 2, data.getRaceData().get(WorldData.race[1]), 0, 0, 0);
				world.getEmpires().add(minotaurs);
			}
			Empire ghouls = new Empire(103, "Ghouls", 2, data.getRaceData().get(WorldData.race[1]), 0, 0, 0);
			world.getEmpires().add(ghouls);
			Empire dragons = new Empire(104, "Dragons", 2, data.getRaceData().get(WorldData.race[1]), 0, 0, 0);
			world.getEmpires().add(dragons);
		}
		// At this point the list holds only the neutral empires just added; createEmpire gives
		// player empires the same setup itself.
		for (Empire e : world.getEmpires()) {
			e.setSettlements(new ArrayList<Settlement>());
			e.setArmies(new ArrayList<Army>());
			e.setFleets(new ArrayList<Fleet>());
			EmpireMemory em = new EmpireMemory();
			em.getMemoryMaps().put(0, new HashMap<Sector, MemoryLocation>());
			em.getMemoryMaps().put(1, new HashMap<Sector, MemoryLocation>());
			e.setMemory(em);
			// Every empire set up here starts with the Mysticism religion.
			e.setReligion(data.getReligionData().get("Mysticism"));
			EmpireResearch er = new EmpireResearch();
			er.setTechnologies(new ArrayList<Technology>());
			e.setResearch(er);
			EmpireDiplomacy dip = new EmpireDiplomacy();
			e.setDiplomacy(dip);
			e.getDiplomacy().setNonAggressionPacts(new ArrayList<>());
			e.getDiplomacy().setDiplomaticIssues(new ArrayList<>());
		}
		// Return world
		return world;
	}

	/**
	 * Draws random names from the race's list until one is not used by any empire already in
	 * w.getEmpires(); unlike settlement names, nothing is removed from the list.
	 */
	private static String generateEmpireName(World w, Data data, int raceId) {
		String race = WorldData.race[raceId];
		List<String> empireNames = data.getEmpireNames().get(race);
		Random random = new Random();
		String result = "";
		while (result.equals("")) {
			// Draws are uniform and may repeat a name already rejected.
			String temp = empireNames.get(random.nextInt(empireNames.size()));
			boolean valid = true;
			for (Empire e : w.getEmpires()) {
				if (e.getName().equals(temp)) {
					valid = false;
				}
			}
			if (valid) {
				result = temp;
			}
		}
		return result;
	}

	/**
	 * Combines three behaviours into a Personality: one for the empire's race, one for its
	 * religion and one picked at random from the player profiles.
	 */
	public static Personality generateAIPersonality(Data data, Empire e) {
		Random random = new Random();
		List<Behavior> players = new ArrayList<Behavior>();
		// Every entry whose key starts with "Personality" is a candidate player behaviour.
		for (Entry<String, Behavior> entry : data.getPersonalities().entrySet()) {
			if (entry.getKey().startsWith("Personality"))
				players.add(entry.getValue());
		}
		// Race and religion behaviours are looked up by keys "Race," plus the race name and
		// "Religion," plus the religion type.
		Behavior raceBehavior = data.getPersonalities().get("Race," + WorldData.race[e.getRace().race]);
		Behavior religionBehavior = data.getPersonalities().get("Religion," + e.getReligion().type);
		Behavior playerBehavior = players.get(random.nextInt(players.size()));
		return new Personality(raceBehavior, religionBehavior, playerBehavior);
	}

	/**
	 * Picks a surface sector within 10 of s in each axis that is not terrain 10 or 11 and not too
	 * close to any settlement of type 0 to 4, preferring terrain 80 (hills) when any candidate has
	 * it. Too close means MapMethods.calculateRange to the settlement is at most that type's
	 * SettlementData.sight plus 1; only settlements within the 13 by 13 square around the
	 * candidate are checked. Example: if sight for a type were 3, a settlement of that type at
	 * range 4 blocks the sector and one at range 5 does not.
	 */
	private static Sector generateDwarfTownPosition(World w, Sector s) {
		Map<Sector, Location> surface = w.getMaps().get(1);
		List<Sector> sectors = new ArrayList<Sector>();
		for (int x = s.getX() - 10; x <= s.getX() + 10; x++) {
			for (int y = s.getY() - 10; y <= s.getY() + 10; y++) {
				Location l = surface.get(new Sector(x,y));
				if (l != null) {
					// Terrain 10 and 11 never qualify.
					if (l.getData().id != 10 && l.getData().id != 11) {
						Sector checkSector = new Sector(x, y);
						boolean valid = true;
						for (int x2 = checkSector.getX() - 6; x2 <= checkSector.getX() + 6; x2++) {
							for (int y2 = checkSector.getY() - 6; y2 <= checkSector.getY() + 6; y2++) {
								Location l2 = surface.get(new Sector(x2,y2));
								if (l2 != null) {
									if (l2.hasSettlement()) {
										if (l2.getSettlement().getTypeInt() == 0) {
											if (MapMethods.calculateRange(checkSector, new Sector(x2, y2)) >= 0 && MapMethods.calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[0] + 1)
												valid = false;
										} else if (l2.getSettlement().getTypeInt() == 1) {
											if (MapMethods.calculateRange(checkSector, new Sector(x2, y2)) >= 0 && MapMethods.calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[1] + 1)
												valid = false;
										} else if (l2.getSettlement().getTypeInt() == 2) {
											if (MapMethods.calculateRange(checkSector, new Sector(x2, y2)) >= 0 && MapMethods.calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[2] + 1)
												valid = false;
										} else if (l2.getSettlement().getTypeInt() == 3) {
											if (MapMethods.calculateRange(checkSector, new Sector(x2, y2)) >= 0 && MapMethods.calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[3] + 1)
												valid = false;
										} else if (l2.getSettlement().getTypeInt() == 4) {
											if (MapMethods.calculateRange(checkSector, new Sector(x2, y2))  >= 0 && MapMethods.calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[4] + 1)
												valid = false;
										}
									}
								}
							}
						}
						if (valid) {
							sectors.add(checkSector);
						}
					}
				}
			}
		}
		Random random = new Random();
		List<Sector> hills = new ArrayList<Sector>();
		for (Sector sector : sectors) {
			Location l = surface.get(sector);
			if (l.getData().id == 80) {   /* hills */
				hills.add(sector);
			}
		}
		// Hills win whenever at least one qualifies; otherwise any candidate is equally likely.
		if (hills.size() > 0)
			return hills.get(random.nextInt(hills.size()));
		else
			return sectors.get(random.nextInt(sectors.size()));
	}

	/**
	 * Takes a random name from the world's per-race pool and removes it, so each name is handed
	 * out once per world; once the pool is empty every new settlement is called "New town".
	 */
	public static String generateSettlementName(World w, int raceId) {
		String race = WorldData.race[raceId];
		List<String> settlementNames = w.getSettlementNames().get(race);
		Random random = new Random();
		String result = "New town";
		// remove drops the first equal entry, so a name listed twice in the pool can be given out
		// twice.
		if (settlementNames.size() > 0) {
			result = settlementNames.get(random.nextInt(settlementNames.size()));
			settlementNames.remove(result);
		}
		return result;
	}

	/**
	 * Turns run in a 20-turn year: remainders 0 to 4 are Winter, 5 and 6 Spring, 7 to 17 Summer,
	 * and 18 and 19 Autumn. Example: turn 47 gives 7, Summer; turn 38 gives 18, Autumn.
	 */
	public static String getSeason(World w) {
		int month = w.getTurn() % 20;
		String season;
		if (month >= 0 && month <= 4) {
			season = "Winter";
		} else if (month == 5 || month == 6) {
			season = "Spring";
		} else if (month >= 7 && month <= 17) {
			season = "Summer";
		} else {
			season = "Autumn";
		}
		return season;
	}

	/**
	 * Updates each AI whose empire is active against the world and data; AIs of inactive empires
	 * are skipped.
	 */
	public static void prepareAI(World w, Data data) {
		for (AI ai : w.getAiEmpires()) {
			if (ai.getEmpire().isActive()) {
				ai.update(w, data);
			}
		}
	}



	/**
	 * Starts an empire's turn: installs a new report for the current turn and weather, carries
	 * over ranking, research and remembered foreign settlements, clears last turn's orders,
	 * rebuilds sightings from the empire's own settlements, armies and fleets, removes empty
	 * armies and fleets, and stores turn-start gold, strength, ships, population and loyalty in
	 * memory.
	 */
	private static void prepareEmpire(Empire e, World w) {
		int turnStartMilitaryStrength = 0;
		int turnStartTotalShips = 0;
		int turnStartPopulation = 0;
		TurnReport report = new TurnReport(w.getTurn(), w.getWeather());
		// A first report is simply installed; otherwise values are copied from the old report
		// before it is replaced.
		if (!e.hasReport()) {
			e.setReport(report);
		} else {
			TurnReport oldReport = e.getReport();
			// The new report keeps last turn's ranking value and position as its old values.
			report.setOldRankingValue(oldReport.getRankingValue());
			report.setOldRankingPosition(oldReport.getRankingPosition());
			if (oldReport.getEmpireUpdate() != null) {
				// Research points from the old empire update become the turn-start research;
				// without an update the earlier memory value stays.
				e.getMemory().setTurnStartResearch(oldReport.getEmpireUpdate().getResearchPoints());
			}
			// Only foreign settlements from the old report are carried over, since the empire's
			// own are re-added fresh below. A remembered settlement of type name typeNames[5] is
			// dropped once EmpireMethods.controlSettlement reports that its owner no longer
			// controls it.
			for (MemorySettlement ms : oldReport.getSettlements()) {
				boolean settlementExists = true;
				if (ms.getType().equals(SettlementData.typeNames[5])) {
					if (!EmpireMethods.controlSettlement(EmpireMethods.getEmpire(w.getEmpires(), ms.getEmpireId()), ms))
						settlementExists = false;
				}
				if (ms.getEmpireId() != e.getId() && settlementExists == true) {
					if (ms.hasLevelSector()) {
						report.getSettlements().add(ms);
					} else {
						// Entries without a level and sector are cloned and given the current
						// position of the settlement with the same owner id and settlement id; the
						// clone is kept even when no match is found, just without a position.
						MemorySettlement clone = (MemorySettlement) ms.clone();
						clonesettlement:
						for (Empire empire : w.getEmpires()) {
							if (empire.getId() == clone.getEmpireId()) {
								for (Settlement s : empire.getSettlements()) {
									if (s.getId() == clone.getId()) {
										clone.setLevelSector(new MemoryLevelSector(s.getLevel(), s.getSector()));
										break clonesettlement;
									}
								}
								// Leaves both loops once the owning empire is searched, whether or
								// not it still has this settlement.
								break clonesettlement;
							}
						}
						report.getSettlements().add(clone);
					}
				}
			}
		}
		// Overwrite old turnreport
		e.setReport(report);
		// clear old orders from previous turn
		if (e.hasOrders()) {
			// processWorld has already copied every order into per-type lists through
			// prepareOrders before this runs, so those lists keep the orders after this map is
			// cleared.
			e.getOrders().clear();
		}
		// reset newly sighted flags, these will come back based on sightings
		for (MemoryLocation ml : e.getMemory().getMemoryMaps().get(0).values()) {
			ml.setNewlySighted(false);
		}
		for (MemoryLocation ml : e.getMemory().getMemoryMaps().get(1).values()) {
			ml.setNewlySighted(false);
		}
		// Transcribe sightings onto empires turn report
		if (e.hasSettlements()) {
			// Each own settlement adds its sightings, a fresh memory copy with its position, and
			// its population to the turn-start total.
			for (Settlement s : e.getSettlements()) {
				int sight = SettlementData.sight[s.getTypeInt()];
				prepareEmpireSightings(report, w, e, sight, s.getSector(), s.getLevel());
				MemorySettlement ms = MemoryMethods.convertSettlement(s);
				ms.setLevelSector(new MemoryLevelSector(s.getLevel(), s.getSector()));
				report.getSettlements().add(ms);
				// The total is read before startPopulation is reset, from the same current
				// figures.
				turnStartPopulation += SettlementMethods.getTotalPopulation(s);
				if (s.getLog() == null) {
					/* Ensure settlement has a log */
					s.setLog(new SettlementLog());
				}
				if (s.hasPopulations()) {
					for (Population p : s.getPopulations()) {
						p.setStartPopulation(p.getPopulation());
						// Loyalty modifiers are cleared at each turn start, so they hold only what
						// this turn adds.
						p.getLoyaltyModifiers().clear();
					}
				}
			}
		}
		if (e.hasArmies()) {
			// Armies with zero total strength are collected and removed after the loop, because
			// removing inside the for-each would throw a ConcurrentModificationException on an
			// ArrayList; removed armies add nothing to sightings, the report or the turn-start
			// strength.
			List<Army> disbandedArmies = new ArrayList<Army>();
			for (Army a : e.getArmies()) {
				if (ArmyMethods.getTotalStrength(a) == 0)
					disbandedArmies.add(a);
				else {
					ArmyMethods.prepareArmy(a);
					prepareEmpireSightings(report, w, e, a.getSight(), a.getSector(), a.getLevel());
					MemoryArmy ma = MemoryMethods.convertArmy(a);
					ma.setLevelSector(new MemoryLevelSector(a.getLevel(), a.getSector()));
					report.getArmies().add(ma);
					// Strength is summed only over armies kept this turn, and the turn-start
					// snapshots below are taken after the removals.
					turnStartMilitaryStrength += ArmyMethods.getTotalStrength(a);
				}
			}
			for (Army a : disbandedArmies) e.getArmies().remove(a);
		}
		if (e.hasFleets()) {
			List<Fleet> disbandedFleets = new ArrayList<Fleet>();
			for (Fleet f : e.getFleets()) {
				// Fleets with zero ships are removed the same way and add nothing to the ship
				// count.
				if (FleetMethods.getTotalShips(f) == 0)
					disbandedFleets.add(f);
				else {
					FleetMethods.prepareFleet(f);
					prepareEmpireSightings(report, w, e, f.getSight(), f.getSector(), f.getLevel());
					MemoryFleet mf = MemoryMethods.convertFleet(f);
					if (f.hasArmies()) {
						List<MemoryArmy> embarkedArmies = new ArrayList<MemoryArmy>();
						for (Army a : f.getArmies()) {
							embarkedArmies.add(MemoryMethods.convertArmy(a));
						}
						mf.setEmbarkedArmies(embarkedArmies);
					}
					mf.setLevelSector(new MemoryLevelSector(f.getLevel(), f.getSector()));
					report.getFleets().add(mf);
					turnStartTotalShips += FleetMethods.getTotalShips(f);
				}
			}
			for (Fleet f : disbandedFleets) e.getFleets().remove(f);
		}

		// Add beginning of turn gold to memory
		e.getMemory().setTurnStartGold(e.getGold());
		// Add beginning of turn military strength to memory
		e.getMemory().setTurnStartMilitaryStrength(turnStartMilitaryStrength);
		// Add beginning of turn fleet to memory
		e.getMemory().setTurnStartTotalShips(turnStartTotalShips);
		// Add beginning of turn population
		e.getMemory().setTurnStartPopulation(turnStartPopulation);
		// Add beginning of turn loyalty
		e.getMemory().setTurnStartLoyalty(EmpireMethods.getTotalLoyalty(e));
	}



	/**
	 * Scans the square of radius sight around sector on the world's map for the level. For each
	 * location in line of sight it reports other empires' armies and fleets there, found through
	 * the location's present nations, then any foreign settlement on it, and finally stores the
	 * location in the empire's map memory. Example: sight 1 around (5,5) covers (4,4) to (6,6),
	 * nine sectors.
	 */
	private static void prepareEmpireSightings(TurnReport report, World world, Empire e, int sight, Sector sector, int level) {
		List<Empire> empires = world.getEmpires();
		// The level number is used directly as the key into the world's maps.
		Map<Sector,Location> map = world.getMaps().get(level);
		for (int x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
			for (int y = sector.getY() - sight; y <= sector.getY() + sight; y++) {
				if (map.get(new Sector(x, y)) != null) {
					if (MapMethods.lineOfSight(world, e.getId(), sector, new Sector(x, y), level, true)) {
						Location l = map.get(new Sector(x, y));
						List<Integer> presentNations = l.getPresentNations();
						// Locations with no present nation and no settlement skip the report step
						// but still reach map memory below.
						if (presentNations.size() > 0 || l.hasSettlement()) {
							for (Integer i : presentNations) {
								// The empire's own units are already in the report and are not
								// listed again as sightings.
								if (i != e.getId()) {
									Empire sightingEmpire = EmpireMethods.getEmpire(empires, i);
									List<Army> sightingArmies = EmpireMethods.locationArmies(new Sector(x, y), level, sightingEmpire);
									List<Fleet> sightingFleets = EmpireMethods.locationFleets(new Sector(x, y), level, sightingEmpire);
									for (Army a : sightingArmies) {
										MemoryArmy ma = MemoryMethods.convertArmy(a);
										ma.setLevelSector(new MemoryLevelSector(a.getLevel(), a.getSector()));
										// Several of the empire's own units can see the same
										// sector, so each sighting is checked against the report
										// before it is added.
										if (!report.getArmies().contains(ma)) {
											report.getArmies().add(ma);
										}
									}
									for (Fleet f : sightingFleets) {
										MemoryFleet mf = MemoryMethods.convertFleet(f);
										mf.setLevelSector(new MemoryLevelSector(f.getLevel(), f.getSector()));
										if (!report.getFleets().contains(mf)) {
											report.getFleets().add(mf);
										}
									}
								}
							}
							// Settlements are matched by owner and settlement id, so one carried
							// over from the old report or seen from another unit is not added
							// twice.
							if (l.hasSettlement() && l.getSettlement().getEmpireId() != e.getId()) {
								MemorySettlement ms = MemoryMethods.convertSettlement(l.getSettlement());
								ms.setLevelSector(new MemoryLevelSector(l.getSettlement().getLevel(), l.getSettlement().getSector()));
								boolean added = false;
								for (MemorySettlement mes : report.getSettlements()) {
									if (mes.getEmpireId() == ms.getEmpireId() && mes.getId() == ms.getId()) {
										added = true;
									}
								}
								if (!added)
									report.getSettlements().add(ms);
							}
						}
						// Every visible location enters map memory, occupied or not.
						EmpireMethods.addMapMemory(e, new Sector(x, y), MemoryMethods.convertLocation(l), level);
					}
				}
			}
		}
	}



	/**
	 * Sorts all empires' orders by concrete class into lists keyed by the class's simple name. The
	 * returned map always has twelve keys, with empty lists where no order of that type exists,
	 * and orders of any other class are left out. The lists hold the Order objects themselves, so
	 * they outlive prepareEmpire clearing each empire's own order map.
	 */
	private static Map<String, List<Order>> prepareOrders(World w) {
		Map<String, List<Order>> orders = new HashMap<String,List<Order>>();
		// Create lists for orders
		List<Order> orderBuildWatchtower = new ArrayList<Order>();
		List<Order> orderDisembarkArmy = new ArrayList<Order>();
		List<Order> orderEmbarkArmy = new ArrayList<Order>();
		List<Order> orderFollowArmy = new ArrayList<Order>();
		List<Order> orderFollowFleet = new ArrayList<Order>();
		List<Order> orderPillageTerrain = new ArrayList<Order>();
		List<Order> orderProjectArmy = new ArrayList<Order>();
		List<Order> orderReinforce = new ArrayList<Order>();
		List<Order> orderReligiousSettings = new ArrayList<Order>();
		List<Order> orderSendMessage = new ArrayList<Order>();
		List<Order> orderSettleSector = new ArrayList<Order>();
		List<Order> orderTeleport = new ArrayList<Order>();
		// Read through orders for each empire and distribute them to the appropriate list
		for (Empire e : w.getEmpires()) {
			if (e.hasOrders()) {
				// Each empire's orders are a map of lists; only the lists are read, and the keys
				// are not used.
				for (List<Order> l : e.getOrders().values()) {
					for (Order o : l) {
						// instanceof tests run in this order and each order goes to the first
						// matching list only.
						if (o instanceof OrderBuildWatchtower) {
							orderBuildWatchtower.add((OrderBuildWatchtower) o);
						} else if (o instanceof OrderDisembarkArmy) {
							orderDisembarkArmy.add((OrderDisembarkArmy) o);
						} else if (o instanceof OrderEmbarkArmy) {
							orderEmbarkArmy.add((OrderEmbarkArmy) o);
						} else if (o instanceof OrderFollowArmy) {
							orderFollowArmy.add((OrderFollowArmy) o);
						} else if (o instanceof OrderFollowFleet) {
							orderFollowFleet.add((OrderFollowFleet) o);
						} else if (o instanceof OrderPillageTerrain) {
							orderPillageTerrain.add((OrderPillageTerrain) o);
						} else if (o instanceof OrderSendMessage) {
							orderSendMessage.add((OrderSendMessage) o);
						} else if (o instanceof OrderSettleSector) {
							orderSettleSector.add((OrderSettleSector) o);
						} else if (o instanceof OrderTeleport) {
							orderTeleport.add((OrderTeleport) o);
						}
					}
				}
			}
		}
		// Keys are the plain class names that the movement, settlement, build and diplomacy steps
		// receive in this map.
		orders.put("OrderBuildWatchtower", orderBuildWatchtower);
		orders.put("OrderDisembarkArmy", orderDisembarkArmy);
		orders.put("OrderEmbarkArmy", orderEmbarkArmy);
		orders.put("OrderFollowArmy", orderFollowArmy);
		orders.put("OrderFollowFleet", orderFollowFleet);
		orders.put("OrderPillageTerrain", orderPillageTerrain);
		orders.put("OrderProjectArmy", orderProjectArmy);
		orders.put("OrderReinforce", orderReinforce);
		orders.put("OrderReligiousSettings", orderReligiousSettings);
		orders.put("OrderSendMessage", orderSendMessage);
		orders.put("OrderSettleSector", orderSettleSector);
		orders.put("OrderTeleport", orderTeleport);
		return orders;
	}



	/**
	 * Advances the turn before orders are gathered, so every step of processWorld after it sees
	 * the new turn number.
	 */
	private static Map<String, List<Order>> prepareWorld(World w, Data data) {
		// Increase world turn
		w.increaseTurn();
		// Orders are collected here, before prepareEmpire clears each empire's order map.
		return prepareOrders(w);
	}



	/**
	 * Runs one game turn in a fixed order. Orders are collected before prepareEmpire clears them,
	 * neutrals act before empires are prepared, and all movement happens before settling,
	 * building, pillaging and messaging, so those steps see positions after movement. Weather
	 * changes before WorldUpdate.update, then AI objectives and the top list are refreshed.
	 */
	public static void processWorld(World w, Data data) {
		// Increase world turn and fill order lists
		Map<String, List<Order>> orders = prepareWorld(w, data);
		// Update neutral AI
		NeutralAIMethods.processNeutrals(w, data);
		// Reset orders complete for regular AI
		for (AI ai : w.getAiEmpires()) {
			// Every AI, whether its empire is active or not, has its orders-complete flag reset.
			ai.setOrdersComplete(false);
		}
		// Prepare empires
		for (Empire e : w.getEmpires()) {
			// Inactive empires are skipped, so their report and sightings are not rebuilt this
			// turn.
			if (e.isActive()) {
				prepareEmpire(e, w);
			}
		}
		// Process movements
		Movement.movement(w, data, orders, new ArrayList<>(), new ArrayList<>());
		// Settlement orders
		SettlementOrders.settle(w, orders);
		// Building orders
		BuildOrders.buildWatchtower(w, orders);
		// Both build steps read the same shared orders map, watchtowers first, then pillaging.
		BuildOrders.pillageTerrain(w, orders);
		// Diplomacy orders
		DiplomacyOrders.sendMessage(w, orders);
		// Update weather
		updateWeather(w);
		// Update the world
		WorldUpdate.update(w, data);
		// Update AI objectives
		ObjectiveMethods.updateObjectives(w.getAiEmpires());
		// Update toplist
		WorldUpdate.createTopList(w);
	}

	/**
	 * Changes the weather code with 50 percent chance per turn. From codes 0 and 9 the weather
	 * moves to 8 or 4 at even odds; from any other code a change steps back, steps forward or
	 * jumps to 9 or 0 depending on a second roll and the season.
	 */
	private static void updateWeather(World w) {
		int weather = w.getWeather();
		double dice = Math.random();
		// dice was drawn before this gate, so the gate and the choice of step use separate random
		// numbers.
		if (0.5 < Math.random()) {
			// Codes 9 and 0 are handled by the else branch further down.
			if (weather != 9 && weather != 0) {
				// dice below 0.45 steps back through the cycle 1, 3, 4, 5, 7, 8: 3 to 1, 4 to 3, 5
				// to 4, 7 to 5, 8 to 7, and any other code to 8. Example: weather 5 with dice 0.3
				// becomes 4.
				if (dice < 0.45) {
					if (weather == 3) {
						weather = 1;
					} else if (weather == 4) {
						weather = 3;
					} else if (weather == 5) {
						weather = 4;
					} else if (weather == 7) {
						weather = 5;
					} else if (weather == 8) {
						weather = 7;
					} else {
						weather = 8;
					}
				} else if (dice < 0.9) {
					// dice from 0.45 up to 0.9 steps forward: 3 to 4, 4 to 5, 5 to 7, 7 to 8, 8 to
					// 1, and any other code to 3. Example: weather 8 with dice 0.6 becomes 1.
					if (weather == 3) {
						weather = 4;
					} else if (weather == 4) {
						weather = 5;
					} else if (weather == 5) {
						weather = 7;
					} else if (weather == 7) {
						weather = 8;
					} else if (weather == 8) {
						weather = 1;
					} else {
						weather = 3;
					}
				} else {
					// The remaining 10 percent jumps to 9 in Winter, 0 in Summer, and either at
					// even odds in Spring or Autumn.
					if (getSeason(w).equals("Winter")) {
						weather = 9;
					} else if (getSeason(w).equals("Summer")) {
						weather = 0;
					} else {
						double dice2 = Math.random();
						if (dice2 < 0.5) {
							weather = 9;
						} else {
							weather = 0;
						}
					}
				}
			} else {
				// From 0 or 9 the weather leaves to 8 or 4 at even odds, so it stays at an extreme
				// only on turns where the gate above fails.
				if (dice < 0.5) {
					weather = 8;
				} else {
					weather = 4;
				}
			}
		}
		w.setWeather(weather);
	}
}
