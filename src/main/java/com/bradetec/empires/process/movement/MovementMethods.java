/*
 * Carries out movement for armies and fleets across the three map levels, which the world's map
 * list holds at indexes 0 to 2. Each order handler checks the unit and the target sector. It then
 * updates the unit's sector, level and movement points and the present-nation lists of the old and
 * new locations, and runs the sightings scan to update empire memories and reports. Moves into
 * sectors with hostile units add to or join the caller's battle lists, and moves into non-friendly
 * settlements queue conquests. The retreat methods later move or remove the units that must leave
 * a battle sector, and settlements of type 11 and 12 raise defender armies for empires 101 and
 * 102.
 */
package com.bradetec.empires.process.movement;

import com.bradetec.empires.process.combat.AmphibiousBattle;
import com.bradetec.empires.process.combat.GroundBattle;
import com.bradetec.empires.process.combat.GroundConquest;
import com.bradetec.empires.process.combat.NavalBattle;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.orders.OrderDisembarkArmy;
import com.bradetec.empires.process.orders.OrderEmbarkArmy;
import com.bradetec.empires.process.orders.OrderFollowArmy;
import com.bradetec.empires.process.orders.OrderFollowFleet;
import com.bradetec.empires.process.orders.OrderTeleport;
import com.bradetec.empires.process.report.ReportDisembark;
import com.bradetec.empires.process.report.ReportEliminatedArmies;
import com.bradetec.empires.process.report.ReportEmbark;
import com.bradetec.empires.process.report.ReportFollowEngage;
import com.bradetec.empires.process.report.ReportMapChanges;
import com.bradetec.empires.process.report.ReportMethods;
import com.bradetec.empires.process.report.ReportMove;
import com.bradetec.empires.process.report.ReportRetreat;
import com.bradetec.empires.process.report.ReportSighting;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Defines a series of methods used to manage the movement of certain game
 * entities.
 */
public class MovementMethods {

	/**
	 * Raises a defending army when the sector holds a settlement of type 11 (empire 101, company
	 * type "Lizardmen") or type 12 (empire 102, "Minotaurs"). The army is drawn from 50% or 60% of
	 * the settlement's first population entry and placed in the given sector and level. The owning
	 * empire is added to the location's present nations, so isArmyCombat can count the new army as
	 * a hostile presence, and the raised strength leaves the population. Returns a flavour
	 * sentence, or an empty string for any other settlement or a null population.
	 */
	private static String createNestDefence(World w, Data data, Location l, Sector sector, int level) {

		List<Empire> empires = w.getEmpires();
		Map<String, CompanyData> companyData = data.getCompanyData();

		String nest = "";

		if (l.hasSettlement()) {
			if (l.getSettlement().getTypeInt() == 11) {
				Population pop = l.getSettlement().getPopulations().get(0);
				if (pop != null) {
					// The cast truncates: a population of 45 gives 22 soldiers, and a population
					// of 1 gives 0, which still creates and registers an army but gives it no
					// companies.
					int soldiers = (int) (pop.getPopulation() * 0.5);
					// Empire 101 must exist in the world's list. The new army takes that empire's
					// next army id and starts in the entered sector and level, stamped with the
					// current turn.
					Empire lizards = EmpireMethods.getEmpire(empires, 101);
					Army lizardArmy = new Army(lizards.getId(), EmpireMethods.getNewArmyId(lizards), "Lizardmen", sector, level, 0, "",
							w.getTurn(), true);
					// The company list is set before the army joins the empire, so the loop below
					// can append to it.
					lizardArmy.setCompanies(new ArrayList<Company>());
					lizards.getArmies().add(lizardArmy);
					// Company data is looked up by the key "<race name>,Lizardmen", with the race
					// name taken from WorldData.race at the empire's race index. The loop below
					// needs this entry to be present.
					CompanyData cd = companyData.get(WorldData.race[lizards.getRace().race] + "," + "Lizardmen");
					// Splits the soldiers into full companies of cd.strength and clips the last
					// one. With 22 soldiers and a company strength of 10, this makes companies of
					// 10, 10 and 2, and soldiers reaches 0.
					while (soldiers > 0) {
						Company c = new Company(EmpireMethods.getNewCompanyId(lizards), "Lizardmen", cd, cd.strength, 0, 0, true);
						if (c.getStrength() > soldiers) {
							c.setStrength(soldiers);
						}
						lizardArmy.getCompanies().add(c);
						soldiers -= c.getStrength();
					}
					nest = " The lizards in the village take up their weapons and rush to defend themselves!";
					l.getPresentNations().add(101);
					// Subtracts exactly the strength raised, so a population of 45 drops by 22 to
					// 23. removeNestDefence later adds the army's strength back to the settlement.
					pop.setPopulation(pop.getPopulation() - ArmyMethods.getTotalStrength(lizardArmy));
				}
			} else if (l.getSettlement().getTypeInt() == 12) {
				Population pop = l.getSettlement().getPopulations().get(0);
				if (pop != null) {
					// Uses the same scheme as the type-11 branch at 60%: a population of 50 yields
					// 30 soldiers for empire 102, split into companies of the "Minotaurs" company
					// strength looked up by race name.
					int soldiers = (int) (pop.getPopulation() * 0.6);
					Empire minotaurs = EmpireMethods.getEmpire(empires, 102);
					Army minotaurArmy = new Army(minotaurs.getId(), EmpireMethods.getNewArmyId(minotaurs), "Minotaurs", sector, level, 0, "",
							w.getTurn(), true);

					minotaurArmy.setCompanies(new ArrayList<Company>());
					minotaurs.getArmies().add(minotaurArmy);
					CompanyData cd = companyData.get(WorldData.race[minotaurs.getRace().race] + "," + "Minotaurs");
					while (soldiers > 0) {
						Company c = new Company(EmpireMethods.getNewCompanyId(minotaurs), "Minotaurs", cd, cd.strength, 0, 0, true);
						if (c.getStrength() > soldiers) {
							c.setStrength(soldiers);
						}
						minotaurArmy.getCompanies().add(c);
						soldiers -= c.getStrength();
					}
					nest = " The minotaurs in the clan take up their weapons and rush to defend themselves!";
					l.getPresentNations().add(102);
					// As in the type-11 branch, the population loses exactly the strength the army
					// was given, which keeps army plus population equal to the population before
					// the call.
					pop.setPopulation(pop.getPopulation() - ArmyMethods.getTotalStrength(minotaurArmy));
				}
			}
		}
		return nest;
	}

	/**
	 * A method that disembarks an army from a fleet.
	 * 
	 * @param w
	 *            the game World.
	 * @param data
	 *            the Game Static Data.
	 * @param o
	 *            the order reference.
	 * @param battle
	 *            the battle list reference.
	 * @param conquest
	 *            the conquest list reference.
	 * @return true if its a success, false if not.
	 */
	public static boolean disembarkArmy(World w, Data data, OrderDisembarkArmy o, List<AmphibiousBattle> battle, List<GroundConquest> conquest) {

		// The map list is indexed by level: 0 is the level the logs call Netherworld, 1 the
		// surface and 2 the arena. Every handler in this class uses the same indexing.
		List<Empire> empires = w.getEmpires();
		Map<Sector, Location> surface = w.getMaps().get(1);
		Map<Sector, Location> subSurface = w.getMaps().get(0);
		Map<Sector, Location> arena = w.getMaps().get(2);

		// The order's empire must exist, because its id appears in the failure log even when the
		// fleet or army lookup returns null.
		Empire e = EmpireMethods.getEmpire(empires, o.getEmpireId());
		Fleet fleet = EmpireMethods.getFleet(e, o.getFleetId());
		Army army = EmpireMethods.getArmy(e, o.getArmyId());
		// Direction 0 lands in the fleet's own sector (the harbour case). Directions 1 to 8 name
		// the eight neighbours clockwise from north.
		int direction = o.getDirection();

		// A missing fleet or army is only logged; no report is filed to the empire.
		if (fleet == null || army == null) {
			LogWriter.outputMovement(String.format("(Empire: %d) --> Empire tried to disembark an army but either the army or the fleet doesn't exist.",
					e.getId()));
			return false;
		}
		// This check and the ones that follow, up to the terrain test, file a ReportDisembark with
		// both final flags false. They return before any world state has changed.
		if (direction < 0 || direction > 8) {
			EmpireMethods.addProcessReport(e,
					new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
							army.getLevel(), false, false));
			LogWriter.outputMovement(String.format(
					"(Empire: %d, Fleet: %d) --> Fleet has received a direction (%d) that isn't possible. Army can't disembark.", e.getId(),
					fleet.getId(), direction));
			return false;
		}
		// Any positive balance is enough here, even one below the 10 points a landing charges the
		// fleet further down.
		if (fleet.getMovePoints() <= 0) {
			EmpireMethods.addProcessReport(e,
					new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
							army.getLevel(), false, false));
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has no movement points left. Army can't disembark.", e.getId(),
					fleet.getId()));
			return false;
		}
		// The army must be embarked, and the next check requires that it be carried by this very
		// fleet. An army aboard another of the empire's fleets fails that second test.
		if (!army.getEmbarked()) {
			EmpireMethods.addProcessReport(e,
					new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
							army.getLevel(), false, false));
			LogWriter.outputMovement(String.format(
					"(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as its not embarked on it.", e.getId(),
					fleet.getId(), army.getName(), army.getId()));
			return false;
		}
		List<Army> armies = fleet.getArmies();
		if (!armies.contains(army)) {
			EmpireMethods.addProcessReport(e,
					new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
							army.getLevel(), false, false));
			LogWriter.outputMovement(String.format(
					"(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as its embarked on another fleet.", e.getId(),
					fleet.getId(), army.getName(), army.getId()));
			return false;
		}

		// The landing sector is derived from the fleet's position with y growing northward. For a
		// fleet at (4,7), direction 2 lands at (5,8) and direction 6 lands at (3,6).
		Sector sector = fleet.getSector();
		int level = fleet.getLevel();
		Sector newSector = null;
		String toward = "";
		if (direction == 0) {
			newSector = sector;
			toward = "harbour";
		} else if (direction == 1) {
			int x = sector.getX();
			int y = sector.getY() + 1;
			newSector = new Sector(x, y);
			toward = "north";
		} else if (direction == 2) {
			int x = sector.getX() + 1;
			int y = sector.getY() + 1;
			newSector = new Sector(x, y);
			toward = "north-east";
		} else if (direction == 3) {
			int x = sector.getX() + 1;
			int y = sector.getY();
			newSector = new Sector(x, y);
			toward = "east";
		} else if (direction == 4) {
			int x = sector.getX() + 1;
			int y = sector.getY() - 1;
			newSector = new Sector(x, y);
			toward = "south-east";
		} else if (direction == 5) {
			int x = sector.getX();
			int y = sector.getY() - 1;
			newSector = new Sector(x, y);
			toward = "south";
		} else if (direction == 6) {
			int x = sector.getX() - 1;
			int y = sector.getY() - 1;
			newSector = new Sector(x, y);
			toward = "south-west";
		} else if (direction == 7) {
			int x = sector.getX() - 1;
			int y = sector.getY();
			newSector = new Sector(x, y);
			toward = "west";
		} else if (direction == 8) {
			int x = sector.getX() - 1;
			int y = sector.getY() + 1;
			newSector = new Sector(x, y);
			toward = "north-west";
		}

		// The fleet's level picks both the map and the level name used in the log. The army lands
		// on the fleet's level.
		String levelText = "";
		Map<Sector, Location> map = null;
		if (level == 0) {
			map = subSurface;
			levelText = "Netherworld";
		} else if (level == 1) {
			map = surface;
			levelText = "Surface";
		} else if (level == 2) {
			map = arena;
			levelText = "Arena";
		}

		// A null lookup means the landing sector lies outside the map.
		Location l = map.get(newSector);
		if (l == null) {
			EmpireMethods.addProcessReport(e,
					new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
							army.getLevel(), false, false));
			LogWriter.outputMovement(String.format(
					"(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as the sector lies outside the map.", e.getId(),
					fleet.getId(), army.getName(), army.getId()));
			return false;
		}

		// Terrain with movementCost -1 and no settlement is closed to landings. The one exception
		// is an empire whose race value is 8, which may land in the fleet's own sector with
		// direction 0. A settlement lets the sector pass this check whatever its terrain.
		if (l.getData().movementCost == -1 && !l.hasSettlement()) {
			if (direction != 0) {
				EmpireMethods.addProcessReport(e,
						new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
								army.getLevel(), false, false));
				LogWriter.outputMovement(String.format(
						"(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as the terrain is impassable.", e.getId(),
						fleet.getId(), army.getName(), army.getId()));
				return false;
			} else {
				if (e.getRace().race != 8) {
					EmpireMethods.addProcessReport(e,
							new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
									army.getLevel(), false, false));
					LogWriter
							.outputMovement(String
									.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't be disembarked from the fleet as there is no settlement in the sector.",
											e.getId(), fleet.getId(), army.getName(), army.getId()));
					return false;
				}
			}
		}
		// Raising nest defenders before the combat check lets the new defender army count as a
		// hostile presence. Landing at such a settlement can therefore start an amphibious battle.
		if (l.hasSettlement()) {
			createNestDefence(w, data, l, newSector, level);
		}

		// Check if there is some army present in the new sector. If so we
		// have to mark the sectors as
		// a new amphibious battle.
		boolean isBattle = isArmyCombat(e, army, newSector, level, l, empires);
		// Civilian armies may not land among hostile armies. Because defenders may already have
		// been raised, removeNestDefence returns them to the settlement before false is returned.
		// The first of the report's two final flags is true here, unlike in the earlier refusals.
		if (isBattle && ArmyMethods.isCivilian(army)) {
			int retreatPort = 1;
			EmpireMethods.addProcessReport(e,
					new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
							army.getLevel(), retreatPort != 0, false));
			LogWriter
					.outputMovement(String
							.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't disembark from the fleet as civilian armies can't enter sectors with a hostile presence.",
									e.getId(), fleet.getId(), army.getName(), army.getId()));
			removeNestDefence(w, empires, l, newSector, level);
			return false;
		}

		// Check if new sector is occupied by a NAP nation. If so, return false;
		// with no army moved,
		for (Integer i : l.getPresentNations()) {
			// Any present empire that the mover has a NAP with blocks the landing. The first match
			// refuses it, files the report and dissolves any raised defenders in the same way.
			if (EmpireMethods.isNAP(e, i)) {
				int retreatPort = 1;
				EmpireMethods.addProcessReport(e,
						new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(), army.getSector(),
								army.getLevel(), retreatPort != 0, false));
				LogWriter
						.outputMovement(String
								.format("(Empire: %d, Fleet: %d) --> The army %s (%d) can't disembark from the fleet as armies can't enter sectors occupied by a NAP empire.",
										e.getId(), fleet.getId(), army.getName(), army.getId()));
				removeNestDefence(w, empires, l, newSector, level);
				return false;
			}
		}

		// The sightings are scanned from the landing sector with the army's sight before the army
		// moves. The army is passed explicitly, so the scan does not depend on its stored
		// position. The collected lists are attached to the report built below.
		List<ReportSighting> sightings = new ArrayList<ReportSighting>();
		List<ReportMapChanges> changes = new ArrayList<ReportMapChanges>();
		sightings(w, sightings, changes, map, e, army, null, army.getSight(), direction, newSector, level, false);

		// The state changes run in this order. The army leaves the fleet, the fleet pays 10
		// points, and the army takes the landing sector and the fleet's level. Its movement then
		// drops to zero, and its empire joins the location's present nations.
		FleetMethods.disembarkArmy(army, fleet);
		FleetMethods.decreaseMovement(fleet, 10);
		army.setSector(newSector);
		army.setLevel(level);
		ArmyMethods.setMovementToZero(army);
		MapMethods.addEmpire(l, e.getId());

		// The lookup key is a battle built from sector and level alone, so an existing amphibious
		// battle at that spot is found and the empire joins it. Otherwise a new battle is created
		// that records the location and this empire.
		if (isBattle) {
			if (battle.contains(new AmphibiousBattle(newSector, level))) {
				int index = battle.indexOf(new AmphibiousBattle(newSector, level));
				AmphibiousBattle currentBattle = battle.get(index);
				currentBattle.addEmpire(e);

			} else {
				battle.add(new AmphibiousBattle(newSector, level, l, e.getId()));
			}
		} else if (l.hasSettlement() && !isFriendlySettlement(e, l) && !ArmyMethods.isCivilian(army)) {
			List<Integer> winner = new ArrayList<Integer>();
			winner.add(e.getId());
			GroundConquest newConquest = new GroundConquest(newSector, level, winner);
			if (!conquest.contains(newConquest)) {
				conquest.add(newConquest);
			}
		}
		// Successful landings report the fleet and army positions with the last flag true. The
		// flag before it marks whether a battle began.
		if (isBattle) {
			ReportDisembark report = new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(),
					army.getSector(), army.getLevel(), true, true);
			if (sightings.size() > 0) {
				report.setSightings(sightings);
			}
			if (changes.size() > 0) {
				report.setChanges(changes);
			}
			EmpireMethods.addProcessReport(e, report);
			LogWriter.outputMovement(String.format(
					"(Empire: %d, Fleet: %d) --> The army %s (%d) start an amphibious assault to the %s in %s sector %s. NEW BATTLE!", e.getId(),
					fleet.getId(), army.getName(), army.getId(), toward, levelText, newSector));
		} else {
			ReportDisembark report = new ReportDisembark("ReportDisembark", army.getId(), fleet.getId(), fleet.getSector(), fleet.getLevel(),
					army.getSector(), army.getLevel(), false, true);
			if (sightings.size() > 0) {
				report.setSightings(sightings);
			}
			if (changes.size() > 0) {
				report.setChanges(changes);
			}
			EmpireMethods.addProcessReport(e, report);
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> The army %s (%d) disembark to the %s in %s sector %s.", e.getId(),
					fleet.getId(), army.getName(), army.getId(), toward, levelText, newSector));
		}
		return true;
	}

	/**
	 * A method that embarks an army on a fleet.
	 * 
	 * @param w
	 *            the game World.
	 * @param o
	 *            the order reference.
	 */
	public static void embarkArmy(World w, OrderEmbarkArmy o) {

		List<Empire> empires = w.getEmpires();
		Map<Sector, Location> surface = w.getMaps().get(1);
		Map<Sector, Location> subSurface = w.getMaps().get(0);
		Map<Sector, Location> arena = w.getMaps().get(2);

		// The empire must exist, because its id is written to the failure log when the fleet or
		// army is missing.
		Empire e = EmpireMethods.getEmpire(empires, o.getEmpireId());
		Fleet f = EmpireMethods.getFleet(e, o.getFleetId());
		Army a = EmpireMethods.getArmy(e, o.getArmyId());

		if (f == null || a == null) {
			LogWriter.outputMovement(String.format("(Empire: %d) --> Empire tried to embark an army but either the army or the fleet don't exist.",
					e.getId()));
			return;
		}

		// Positions are read before anything changes, so both success and failure reports carry
		// the army's original sector and level next to the fleet's.
		Sector sectorFleet = f.getSector();
		int levelFleet = f.getLevel();
		Sector sectorArmy = a.getSector();
		int levelArmy = a.getLevel();

		// An army already aboard any fleet is refused, which also keeps an army from being loaded
		// twice.
		if (a.getEmbarked()) {
			LogWriter.outputMovement(String.format(
					"(Empire: %d) --> The army %s (%d) can't be embarked on fleet %s (%d) as its already embarked on a fleet.", e.getId(), a.getName(),
					a.getId(), f.getName(), f.getId()));
			EmpireMethods.addProcessReport(e,
					new ReportEmbark("ReportEmbark", a.getId(), f.getId(), sectorArmy, levelArmy, sectorFleet, levelFleet, false));
			return;
		}

		// The army and fleet must share a level, and each coordinate may differ by at most one, so
		// the fleet is in the army's sector or one of its eight neighbours. An army at (3,3) may
		// board a fleet at (4,2) but not one at (5,3).
		if (levelFleet != levelArmy
				|| (!(sectorArmy.getX() - 1 == sectorFleet.getX() || sectorArmy.getX() == sectorFleet.getX() || sectorArmy.getX() + 1 == sectorFleet
						.getX()) || !(sectorArmy.getY() - 1 == sectorFleet.getY() || sectorArmy.getY() == sectorFleet.getY() || sectorArmy.getY() + 1 == sectorFleet
						.getY()))) {
			LogWriter.outputMovement(String.format("(Empire: %d) --> The army %s (%d) can't be embarked on fleet %s (%d) as its not in the same or an adjacent sector.",
					e.getId(), a.getName(), a.getId(), f.getName(), f.getId()));
			EmpireMethods.addProcessReport(e,
					new ReportEmbark("ReportEmbark", a.getId(), f.getId(), sectorArmy, levelArmy, sectorFleet, levelFleet, false));
			return;
		}

		// Each company needs one unit of free cargo, so a fleet with 3 free units refuses an army
		// of 4 companies. The army's strength plays no part in this test.
		if (FleetMethods.getFreeCargo(f) < ArmyMethods.getCompanyCount(a)) {
			LogWriter.outputMovement(String.format(
					"(Empire: %d) --> The army %s (%d) can't be embarked on fleet %s (%d) as it has to many men and the fleet to little cargo space.",
					e.getId(), a.getName(), a.getId(), f.getName(), f.getId()));
			EmpireMethods.addProcessReport(e,
					new ReportEmbark("ReportEmbark", a.getId(), f.getId(), sectorArmy, levelArmy, sectorFleet, levelFleet, false));
			return;
		}

		// FleetMethods.embarkArmy may still refuse the army. No state in this method has changed
		// yet when it does.
		boolean success = FleetMethods.embarkArmy(f, a);
		if (!success) {
			LogWriter.outputMovement(String.format(
					"(Empire: %d) --> The army %s (%d) failed to be embarked on fleet %s (%d). FleetMethods.embarkArmy returned false.", e.getId(),
					a.getName(), a.getId(), f.getName(), f.getId()));
			EmpireMethods.addProcessReport(e,
					new ReportEmbark("ReportEmbark", a.getId(), f.getId(), sectorArmy, levelArmy, sectorFleet, levelFleet, false));
			return;
		}
		// Boarding costs the fleet 10 movement points, the same charge as a landing in
		// disembarkArmy. No positive balance is checked beforehand.
		FleetMethods.decreaseMovement(f, 10);

		// The army moves onto the fleet's sector and keeps its level, which already equals the
		// fleet's. Its movement drops to zero, so moveArmy refuses any further steps this turn.
		a.setSector(sectorFleet);
		ArmyMethods.setMovementToZero(a);
		Map<Sector, Location> map = null;
		if (levelArmy == 0) {
			map = subSurface;
		} else if (levelArmy == 1) {
			map = surface;
		} else if (levelArmy == 2) {
			map = arena;
		}
		// The location is the army's old sector. The army now carries the fleet's sector, so
		// hasMilitaryPresence decides whether anything else of the empire remains there before the
		// empire leaves that location's present nations.
		Location l = map.get(sectorArmy);
		if (!EmpireMethods.hasMilitaryPresence(e, sectorArmy, levelArmy)) {
			MapMethods.removeEmpire(l, e.getId());
		}

		LogWriter.outputMovement(String.format("(Empire: %d) --> The army %s (%d) has been embarked on fleet %s (%d).", e.getId(), a.getName(),
				a.getId(), f.getName(), f.getId()));
		// The success report carries both the army's starting position and the fleet's position,
		// with the final flag true.
		EmpireMethods.addProcessReport(e, new ReportEmbark("ReportEmbark", a.getId(), f.getId(), sectorArmy, levelArmy, sectorFleet, levelFleet, true));
	}

	/**
	 * This method will give an automatic move order to the activeArmy so that
	 * it follows the targetArmy. The active army can only follow a target army
	 * if its in sight range and on the same level.
	 * 
	 * @param w
	 *            The game world
	 * @param o
	 *            the order
	 * @return true if order could be executed, false if not
	 */
	public static boolean followArmy(World w, OrderFollowArmy o) {
		List<Empire> empires = w.getEmpires();

		int empireId = o.getEmpireId();
		int armyId = o.getArmyId();
		int targetEmpireId = o.getTargetEmpireId();
		int targetArmyId = o.getTargetArmyId();

		// Following one's own units is refused before any lookup, with only a log entry.
		if (empireId == targetEmpireId) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army tried to follow and engage another army of the same empire.",
					empireId, armyId));
			return false;
		}

		Empire e = EmpireMethods.getEmpire(empires, empireId);
		Empire te = EmpireMethods.getEmpire(empires, targetEmpireId);

		// Both empires must exist before their armies are looked up. Failing this check only logs.
		if (e == null || te == null) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Either the active empire or the target empire do not exist.", empireId,
					armyId));
			return false;
		}

		Army a = EmpireMethods.getArmy(e, armyId);
		Army ta = EmpireMethods.getArmy(te, targetArmyId);

		if (a == null) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Following army do not exist.", empireId, armyId));
			return false;
		}
		// A target army with no companies counts as gone, the same as a missing one.
		if (ta == null || ArmyMethods.getCompanyCount(ta) == 0) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Target army do not exist.", empireId, armyId));
			return false;
		}
		// The target must be within the follower's sight and on the same level. With sight 2, a
		// target at range 3 is out of contact, and so is any target on another level however
		// close.
		if (a.getSight() < MapMethods.calculateRange(a.getSector(), ta.getSector()) || a.getLevel() != ta.getLevel()) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army has no contact with target army. It lies outside sight range (or wrong level).",
					empireId, armyId));
			EmpireMethods.addProcessReport(e,
					new ReportFollowEngage("ReportFollowEngage", "Army", a.getId(), te.getId(), ta.getId(), a.getSector(), a.getLevel(), false));
			return false;
		}

		// Without movement points the follower is refused and reported, even though contact
		// exists.
		if (a.getMovePoints() <= 0) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army has no movement points left and can not follow target army.",
					empireId, armyId));
			EmpireMethods.addProcessReport(e,
					new ReportFollowEngage("ReportFollowEngage", "Army", a.getId(), te.getId(), ta.getId(), a.getSector(), a.getLevel(), false));
			return false;
		} else {
			// The whole move sequence is replaced by one direction digit pointing at the target's
			// current sector. Any queued steps are dropped, and each follow order covers a single
			// step.
			int direction = MapMethods.calculateDirection(a.getSector(), ta.getSector());
			a.setMoveSequence("" + direction);
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army has been given automatic order to move direction %d. "
					+ "It follows army %d controlled by empire %d.", empireId, armyId, direction, targetArmyId, targetEmpireId));
			EmpireMethods.addProcessReport(e,
					new ReportFollowEngage("ReportFollowEngage", "Army", a.getId(), te.getId(), ta.getId(), a.getSector(), a.getLevel(), true));
			return true;
		}
	}

	/**
	 * This method will give an automatic move order to the activeFleet so that
	 * it follows the targetFleet. The active fleet can only follow a target
	 * fleet if its in sight range and on the same level.
	 * 
	 * @param w
	 *            The game world
	 * @param o
	 *            the order
	 * @return true if order could be executed, false if not
	 */
	public static boolean followFleet(World w, OrderFollowFleet o) {
		List<Empire> empires = w.getEmpires();

		int empireId = o.getEmpireId();
		int fleetId = o.getFleetId();
		int targetEmpireId = o.getTargetEmpireId();
		int targetFleetId = o.getTargetFleetId();

		// This mirrors followArmy for fleets: targets of the same empire are refused first, with
		// only a log entry.
		if (empireId == targetEmpireId) {
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet tried to follow and engage another fleet of the same empire.",
					empireId, fleetId));
			return false;
		}

		Empire e = EmpireMethods.getEmpire(empires, empireId);
		Empire te = EmpireMethods.getEmpire(empires, targetEmpireId);

		if (e == null || te == null) {
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Either the active empire or the target empire do not exist.", empireId,
					fleetId));
			return false;
		}

		Fleet f = EmpireMethods.getFleet(e, fleetId);
		Fleet tf = EmpireMethods.getFleet(te, targetFleetId);

		if (f == null) {
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Following fleet do not exist.", empireId, fleetId));
			return false;
		}
		// A target fleet with no ships counts as gone, the same as a missing one.
		if (tf == null || FleetMethods.getTotalShips(tf) == 0) {
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Target fleet do not exist.", empireId, fleetId));
			return false;
		}
		// Contact requires the target to be within the follower's sight and on the same level, as
		// in followArmy.
		if (f.getSight() < MapMethods.calculateRange(f.getSector(), tf.getSector()) || f.getLevel() != tf.getLevel()) {
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has no contact with target fleet. It lies outside sight range (or wrong level).",
					empireId, fleetId));
			EmpireMethods.addProcessReport(e,
					new ReportFollowEngage("ReportFollowEngage", "Fleet", f.getId(), te.getId(), tf.getId(), f.getSector(), f.getLevel(), false));
			return false;
		}

		if (f.getMovePoints() <= 0) {
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has no movement points left and can not follow target fleet.",
					empireId, fleetId));
			EmpireMethods.addProcessReport(e,
					new ReportFollowEngage("ReportFollowEngage", "Fleet", f.getId(), te.getId(), tf.getId(), f.getSector(), f.getLevel(), false));
			return false;
		} else {
			// One direction digit replaces the fleet's sequence. moveFleet accepts only codes 1 to
			// 8 when it executes it.
			int direction = MapMethods.calculateDirection(f.getSector(), tf.getSector());
			f.setMoveSequence("" + direction);
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet has been given automatic order to move direction %d. "
					+ "It follows fleet %d controlled by empire %d.", empireId, fleetId, direction, targetFleetId, targetEmpireId));
			EmpireMethods.addProcessReport(e,
					new ReportFollowEngage("ReportFollowEngage", "Fleet", f.getId(), te.getId(), tf.getId(), f.getSector(), f.getLevel(), true));
			return true;
		}
	}

	/**
	 * A method for getting the move cost for a certain army at a certain
	 * location.
	 * 
	 * @param e
	 *            the empire.
	 * @param a
	 *            the army.
	 * @param l
	 *            the location.
	 * @return the move cost.
	 */
	public static int getMoveCost(Empire e, Army a, Location l) {

		// Starts from the terrain's base cost, then applies road and river modifiers. It then
		// applies at most one unit ability, tried in the order amphibious, flying, cave runner,
		// pathfinder; only the first branch whose conditions hold takes effect.
		int basicMoveCost = l.getData().movementCost;

		// Roads of level 1, 2 and 3 cut the cost by 3, 4 and 5. A base of 20 on a level-2 road
		// becomes 16.
		if (l.getRoad() > 0) {
			if (l.getRoad() == 1) {
				basicMoveCost -= 3;
			}
			if (l.getRoad() == 2) {
				basicMoveCost -= 4;
			}
			if (l.getRoad() == 3) {
				basicMoveCost -= 5;
			}
		}
		// Rivers double the cost except on terrain 220 and 230, so the 16 above becomes 32.
		if (l.getRiver()) {
			if (l.getData().id != 220 && l.getData().id != 230) {
				basicMoveCost *= 2;
			}
		}

		// Amphibious armies pay a flat 10 on terrain 10 and 11. Elsewhere they keep the
		// river-doubled cost on river tiles and pay double on other tiles, so a base of 20 with a
		// level-1 road and no river costs 34.
		if (ArmyMethods.isAmphibious(a)) {
			if (l.getData().id == 10 || l.getData().id == 11) {
				basicMoveCost = 10;
			} else {
				if (l.getRiver()) {
					basicMoveCost = ((basicMoveCost * 2) / 2);
				} else {
					basicMoveCost *= 2;
				}
			}
		} else if (ArmyMethods.isFlying(a) && l.getData().id != 220 && l.getData().id != 230) {
			// Flyers pay a flat 10 everywhere except terrain 220 and 230. This also replaces the
			// -1 of impassable terrain, which moveArmy lets flyers enter.
			basicMoveCost = 10;
		} else if (ArmyMethods.isCaveRunner(a) && (l.getData().id == 220 || l.getData().id == 230)) {
			// Cave runners save 10 on terrain 220 and 230, applied after the road and river
			// changes.
			basicMoveCost -= 10;
		} else if (ArmyMethods.isPathfinder(a)
				&& ((l.getData().id >= 30 && l.getData().id <= 39) || l.getData().id == 40 || (l.getData().id >= 260 && l.getData().id <= 269))) {
			// Pathfinders save 5 on terrain ids 30 to 40 and 260 to 269. An army with several
			// abilities gets only the first branch that matches.
			basicMoveCost -= 5;
		}

		return basicMoveCost;
	}

	/**
	 * Get movement cost for a fleet. It depends on the fleets movement code,
	 * and the current weather conditions.
	 * 
	 * @param w
	 *            the game World.
	 * @param f
	 *            the fleet.
	 * @return the movement cost.
	 */
	public static int getMoveCostFleet(World w, Fleet f) {

		// The base cost of 8 is kept only when the weather value equals the fleet's movement code.
		// Weather 9, and the three values three to five steps further round the 1-to-8 cycle, cost
		// 15; anything else costs 10.
		int i = 8;

		// For code 1, weather 1 costs 8; weather 4, 5, 6 or 9 costs 15; and weather 2, 3, 7 or 8
		// costs 10. Codes 4 to 7 wrap past 8, so code 5 pays 15 for weather 8, 1 and 2.
		if (FleetMethods.getMovementCode(f) == 1) {
			if (w.getWeather() == 4 || w.getWeather() == 5 || w.getWeather() == 6 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 1) {
					i = 10;
				}
			}
		} else if (FleetMethods.getMovementCode(f) == 2) {
			if (w.getWeather() == 5 || w.getWeather() == 6 || w.getWeather() == 7 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 2) {
					i = 10;
				}
			}
		} else if (FleetMethods.getMovementCode(f) == 3) {
			if (w.getWeather() == 6 || w.getWeather() == 7 || w.getWeather() == 8 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 3) {
					i = 10;
				}
			}
		} else if (FleetMethods.getMovementCode(f) == 4) {
			if (w.getWeather() == 7 || w.getWeather() == 8 || w.getWeather() == 1 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 4) {
					i = 10;
				}
			}
		} else if (FleetMethods.getMovementCode(f) == 5) {
			if (w.getWeather() == 8 || w.getWeather() == 1 || w.getWeather() == 2 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 5) {
					i = 10;
				}
			}
		} else if (FleetMethods.getMovementCode(f) == 6) {
			if (w.getWeather() == 1 || w.getWeather() == 2 || w.getWeather() == 3 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 6) {
					i = 10;
				}
			}
		} else if (FleetMethods.getMovementCode(f) == 7) {
			if (w.getWeather() == 2 || w.getWeather() == 3 || w.getWeather() == 4 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 7) {
					i = 10;
				}
			}
		} else {
			// The final branch covers code 8 and any other code. It charges 15 for weather 3, 4, 5
			// or 9, keeps 8 only for weather 8, and charges 10 otherwise.
			if (w.getWeather() == 3 || w.getWeather() == 4 || w.getWeather() == 5 || w.getWeather() == 9) {
				i = 15;
			} else {
				if (w.getWeather() != 8) {
					i = 10;
				}
			}
		}

		return i;
	}

	/**
	 * A method for checking if the army to be moved to a given position will be
	 * in combat with present army.
	 * 
	 * @param e
	 *            the moving empire.
	 * @param a
	 *            the army.
	 * @param sector
	 *            the sector that will be entered.
	 * @param level
	 *            the level that will be entered.
	 * @param l
	 *            the location.
	 * @param empires
	 *            the empire list reference.
	 * @return true it will, false if not.
	 */
	public static boolean isArmyCombat(Empire e, Army a, Sector sector, int level, Location l, List<Empire> empires) {

		// Only armies count: an empire present with fleets alone never triggers ground combat
		// here. The own empire, friends and NAP partners are skipped. The loop does not stop at
		// the first hit, but the result is the same.
		boolean isBattle = false;
		int empireId = e.getId();
		List<Integer> empiresLocation = l.getPresentNations();
		for (Integer i : empiresLocation) {
			if (empireId != i && !EmpireMethods.isFriend(e, i) && !EmpireMethods.isNAP(e, i)) {
				// Every id in the present-nation list must resolve to an empire for the presence
				// check.
				Empire testEmpire = EmpireMethods.getEmpire(empires, i);
				if (EmpireMethods.hasArmyPresence(testEmpire, sector, level)) {
					isBattle = true;
				}
			}
		}

		return isBattle;
	}

	/**
	 * A check to see if a settlement is friendly to a certain empire.
	 * 
	 * @param e
	 *            the empire.
	 * @param l
	 *            the location.
	 * @return true if it is, false if not.
	 */
	public static boolean isFriendlySettlement(Empire e, Location l) {
		// A settlement counts as friendly to its owner and to the owner's friends; a NAP partner's
		// settlement does not. The caller must make sure the location has a settlement.
		if (l.getSettlement().getEmpireId() == e.getId() || EmpireMethods.isFriend(e, l.getSettlement().getEmpireId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Naval counterpart of isArmyCombat. It applies the same exclusions of own empire, friends and
	 * NAP partners, but only fleet presence at the sector and level makes a battle.
	 */
	private static boolean isNavalCombat(Empire e, Fleet f, Sector sector, int level, Location l, List<Empire> empires) {

		boolean isBattle = false;
		int empireId = e.getId();
		List<Integer> empiresLocation = l.getPresentNations();
		for (Integer i : empiresLocation) {
			if (empireId != i && !EmpireMethods.isFriend(e, i) && !EmpireMethods.isNAP(e, i)) {
				Empire testEmpire = EmpireMethods.getEmpire(empires, i);
				if (EmpireMethods.hasFleetPresence(testEmpire, sector, level)) {
					isBattle = true;
				}
			}
		}

		return isBattle;
	}

	/**
	 * Moves the army from its current location according to its movement order.
	 * Creates new battles if necessary, or directly perform a conquest or join
	 * an old battle. Case 1: moving army enters a new sector and is in combat.
	 * Case 2: moving army enters a new sector that contains enemy settlement.
	 * Case 3: moving army enters a new sector that contains nothing of interest
	 * (no other hostile nations) Case 4: moving army enters a new sector that
	 * contains NAP nations, which it can't enter.
	 * 
	 * @param w
	 *            the game world
	 * @param data
	 *            the Game Static Data
	 * @param battle
	 *            list of all current battles
	 * @param conquest
	 *            list of all current conquests
	 * @param e
	 *            the empire
	 * @param a
	 *            the army
	 * @return true if the army moved or is engaged in combat, false otherwise
	 */
	public static boolean moveArmy(World w, Data data, List<GroundBattle> battle, List<GroundConquest> conquest, Empire e, Army a) {

		List<Empire> empires = w.getEmpires();
		Map<Sector, Location> surface = w.getMaps().get(1);
		Map<Sector, Location> subSurface = w.getMaps().get(0);
		Map<Sector, Location> arena = w.getMaps().get(2);

		// The null, invalid-code and embarked exits only log. The other refusals also file a
		// ReportMove with the army's unchanged position.
		if (a == null) {
			LogWriter.outputMovement(String.format("(Empire: %d) --> Movement failed. Army do not exist.", e.getId()));
			return false;
		}

		// Codes 0 to 8 are valid: 0 uses the cave opening in the army's sector, and 1 to 8 step to
		// a neighbour clockwise from north. An invalid code wipes the whole sequence.
		if (ArmyMethods.getMovementCode(a) < 0 || ArmyMethods.getMovementCode(a) > 8) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army do not have a movement sequence.", e.getId(),
					a.getId()));
			a.setMoveSequence("");
			return false;
		}
		// Without movement points the army keeps its sequence, unlike the invalid-code and
		// embarked cases, which clear it.
		if (a.getMovePoints() <= 0) {
			EmpireMethods.addProcessReport(e,
					new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), false, false, false));
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army have no move points left.", e.getId(), a.getId()));
			return false;
		}
		if (a.getEmbarked()) {
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army is embarked on a fleet.", e.getId(), a.getId()));
			a.setMoveSequence("");
			return false;
		}

		// The old sector and level are kept for the reports and for the presence cleanup after the
		// move.
		Sector sector = a.getSector();
		int level = a.getLevel();
		Sector oldSector = sector;
		int oldLevel = level;
		Map<Sector, Location> map = null;
		if (level == 0) {
			map = subSurface;
		} else if (level == 1) {
			map = surface;
		} else if (level == 2) {
			map = arena;
		}

		Location oldLocation = map.get(sector);
		Location location = null;
		// If the army is part of a current battle, it cant move
		if (battle.contains(new GroundBattle(sector, level))) {
			// An army in a sector with a GroundBattle stays put, yet true is returned because
			// being engaged counts as handled. Its sequence is left unchanged.
			EmpireMethods
					.addProcessReport(
							e,
							new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), false, true,
									false));
			LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army is engaged in combat at sector %s level %d.",
					e.getId(), a.getId(), sector, level));
			return true;
		}

		// retreatDirection records the direction from the entered sector back to where the army
		// came from, which is the opposite of its move. Moving north (1) stores 5, and a cave move
		// stores 0. New battles keep this value for retreatArmies.
		boolean isBattle = false;
		boolean changedLevel = false;
		int retreatDirection = -1;
		Sector newSector = null;
		String direction = "";

		// Case : Move through a cave opening. It changes level as well.
		if (ArmyMethods.getMovementCode(a) == 0) {

			// Checks if the cave opening exist where army is located.
			if (!oldLocation.hasCaveOpening()) {
				// A cave move needs an opening in the army's current sector. Without one the
				// sequence is cleared.
				EmpireMethods.addProcessReport(e,
						new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), false, false, false));
				LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army can't enter cave opening as there is none.",
						e.getId(), a.getId()));
				a.setMoveSequence("");
				return false;
			} else {
				// The opening supplies the exit sector and level. A null exit sector means the
				// opening leads nowhere, and the move is refused.
				newSector = oldLocation.getCaveOpening().getExitSector();
				int newLevel = oldLocation.getCaveOpening().getExitLevel();

				// Check if the other side of the cave opening leads to the map.
				if (newSector == null) {
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), false, false,
									false));
					LogWriter.outputMovement(String.format(
							"(Empire: %d, Army: %d) --> Movement failed. Army can't enter portal since there is valid exit point.", e.getId(), a.getId()));
					a.setMoveSequence("");
					return false;
				} else {
					// The map switches only between levels 1 and 0. An exit on the same level
					// keeps the current map and is logged as a portal.
					if (level == 1 && newLevel == 0) {
						direction = "down";
						map = subSurface;
					} else if (level == 0 && newLevel == 1) {
						direction = "up";
						map = surface;
					} else if (level == newLevel) {
						direction = "through a portal";
					}
					location = map.get(newSector);
				}

				// Check for hostile armies in the new sector. Civilian armies
				// can't pass.
				isBattle = isArmyCombat(e, a, newSector, newLevel, location, empires);
				// A civilian army blocked by hostiles keeps its sequence, so the report calls the
				// move delayed. No defenders are raised on this path, so none need dismissing.
				if (isBattle && ArmyMethods.isCivilian(a)) {
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true, true, false));
					LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement through cave opening failed. "
							+ "Civilian army can't move into sector %s level %d with hostile army. Movement delayed.", e.getId(), a.getId(), newSector,
							newLevel));
					return false;
				}

				// Check if there is civilian army and a non-friendly settlement.
				// Cant pass.
				if (ArmyMethods.isCivilian(a) && location.hasSettlement() && location.getSettlement().getEmpireId() != a.getEmpireId()) {
					// Civilians may not enter another empire's settlement, even a friend's, since
					// this check compares owners directly. The sequence is cleared.
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true, false, false));
					LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Civilian army can't move into sector %s level %d "
							+ "with settlement controlled by other empire. Movement delayed.", e.getId(), a.getId(), newSector, level));
					a.setMoveSequence("");
					return false;
				}

				// Check if new sector is occupied by a NAP nation. Cant pass.
				for (Integer i : location.getPresentNations()) {
					// A NAP partner at the exit blocks the move, and the sequence is kept.
					if (EmpireMethods.isNAP(e, i)) {
						EmpireMethods
								.addProcessReport(
										e,
										new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true,
												true, false));
						LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement through cave opening failed. "
								+ "Can't enter sector %s level %d since sector is occupied by a NAP empire. Movement delayed.", e.getId(), a.getId(),
								newSector, newLevel));
						return false;
					}
				}
				// Sector and level change here. changedLevel is set for same-level portals too, so
				// every cave move costs the flat 20 below instead of the terrain cost.
				a.setSector(newSector);
				a.setLevel(newLevel);
				changedLevel = true;
				retreatDirection = 0;
			}
		} else {
			// Case : Move in any direction not a cave opening.
			if (ArmyMethods.getMovementCode(a) == 1) {
				// Steps use y growing northward, matching disembarkArmy. From (4,7), code 1 enters
				// (4,8) and stores retreat direction 5, while code 4 enters (5,6) and stores 8.
				int x = sector.getX();
				int y = sector.getY() + 1;
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "north";
				retreatDirection = 5;
			} else if (ArmyMethods.getMovementCode(a) == 2) {
				int x = sector.getX() + 1;
				int y = sector.getY() + 1;
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "north-east";
				retreatDirection = 6;
			} else if (ArmyMethods.getMovementCode(a) == 3) {
				int x = sector.getX() + 1;
				int y = sector.getY();
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "east";
				retreatDirection = 7;
			} else if (ArmyMethods.getMovementCode(a) == 4) {
				int x = sector.getX() + 1;
				int y = sector.getY() - 1;
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "south-east";
				retreatDirection = 8;
			} else if (ArmyMethods.getMovementCode(a) == 5) {
				int x = sector.getX();
				int y = sector.getY() - 1;
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "south";
				retreatDirection = 1;
			} else if (ArmyMethods.getMovementCode(a) == 6) {
				int x = sector.getX() - 1;
				int y = sector.getY() - 1;
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "south-west";
				retreatDirection = 2;
			} else if (ArmyMethods.getMovementCode(a) == 7) {
				int x = sector.getX() - 1;
				int y = sector.getY();
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "west";
				retreatDirection = 3;
			} else if (ArmyMethods.getMovementCode(a) == 8) {
				int x = sector.getX() - 1;
				int y = sector.getY() + 1;
				newSector = new Sector(x, y);
				location = map.get(newSector);
				direction = "north-west";
				retreatDirection = 4;
			}
			if (ArmyMethods.getMovementCode(a) < 1 || ArmyMethods.getMovementCode(a) > 8) {
				// Not possible, dummy.
			} else if (location == null) {

				// A null location means the step leaves the map. The sequence is cleared.
				EmpireMethods.addProcessReport(e, new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a
						.getLevel(), false, false, false));
				LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Army tries to leave the map.", e.getId(), a.getId()));
				a.setMoveSequence("");
				return false;
			} else {
				// Flying armies ignore impassable terrain except for terrain 240
				// and 250. Amphibious armies may enter water but only if they're
				// within 3 sectors of land.
				if (ArmyMethods.isFlying(a)) {
					// Flyers may cross any terrain except ids 240 and 250, including terrain whose
					// movementCost is -1.
					if (location.getData().id == 240 || location.getData().id == 250) {
						EmpireMethods.addProcessReport(e, new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(),
								a.getLevel(), false, false, false));
						LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Terrain is impassable.", e.getId(), a.getId()));
						a.setMoveSequence("");
						return false;
					}
				} else if (location.getData().movementCost == -1) {
					// Terrain with movementCost -1 blocks every other army. The exception is
					// amphibious armies, which may enter terrain 10 and 11 when land lies within 3
					// sectors of the new sector.
					if (location.getData().id == 10 || location.getData().id == 11) {
						if (ArmyMethods.isAmphibious(a)) {
							// The radius of 3 is fixed for amphibious armies, whatever their own
							// sight.
							if (!MapMethods.isLandInSight(map, newSector, 3)) {
								EmpireMethods.addProcessReport(e, new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a
										.getSector(), a.getLevel(), false, false, false));
								LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. No land within range of amphibious army.",
										e.getId(), a.getId()));
								a.setMoveSequence("");
								return false;
							}
						} else {
							EmpireMethods.addProcessReport(e, new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(),
									a.getLevel(), false, false, false));
							LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Terrain is impassable.", e.getId(),
									a.getId()));
							a.setMoveSequence("");
							return false;
						}
					} else {
						EmpireMethods.addProcessReport(e, new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(),
								a.getLevel(), false, false, false));
						LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Terrain is impassable.", e.getId(), a.getId()));
						a.setMoveSequence("");
						return false;
					}
				}

				// Check if there is civilian army and a unexplored sector.
				// Cant pass.
				if (ArmyMethods.isCivilian(a)) {
					// Civilians may enter only sectors present in their empire's map memory for
					// the army's level. This covers both unexplored land and the map edge of that
					// memory.
					Map<Sector, MemoryLocation> memoryMap = EmpireMethods.getMapMemory(e, a.getLevel());
					if (!memoryMap.containsKey(newSector)) {
						// Check if location has been scouted out.
						EmpireMethods.addProcessReport(e,
								new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true, false,
										false));
						LogWriter
								.outputMovement(String
										.format("(Empire: %d, Army: %d) --> Movement failed. Civilian armies are not allowed to enter unexplored sectors.",
												e.getId(), a.getId()));
						a.setMoveSequence("");
						return false;
					}
				}

				if (location.hasSettlement()) {
					// As in disembarkArmy, defenders are raised before the combat check, so they
					// count as a hostile army in that sector.
					createNestDefence(w, data, location, newSector, level);
				}

				// Check for hostile armies in the new sector. Civilian armies
				// can't pass.
				isBattle = isArmyCombat(e, a, newSector, level, location, empires);

				// This refusal runs after defenders were raised, so they are returned to the
				// settlement. The sequence is kept and the move is reported as delayed.
				if (isBattle && ArmyMethods.isCivilian(a)) {
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true, true, false));
					LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. "
							+ "Civilian army can't move into sector %s level %d with hostile army. Movement delayed.", e.getId(), a.getId(), newSector,
							level));
					removeNestDefence(w, empires, location, newSector, level);
					return false;
				}

				// Check if there is civilian army and a non-friendly settlement.
				// Cant pass.
				if (ArmyMethods.isCivilian(a) && location.hasSettlement() && location.getSettlement().getEmpireId() != a.getEmpireId()) {
					// Civilians are kept out of any settlement not owned by their own empire,
					// friends included. The sequence is cleared.
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true, false, false));
					LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Movement failed. Civilian army can't move into sector %s level %d "
							+ "with settlement controlled by other empire. Movement delayed.", e.getId(), a.getId(), newSector, level));
					a.setMoveSequence("");
					return false;
				}

				// Check if new sector is occupied by a NAP nation. Cant pass.
				for (Integer i : location.getPresentNations()) {
					// A NAP partner present in the sector blocks the move. Raised defenders are
					// dismissed and the sequence is kept.
					if (EmpireMethods.isNAP(e, i)) {
						EmpireMethods.addProcessReport(e,
								new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true, true,
										false));
						LogWriter.outputMovement(String.format(
								"(Empire: %d, Army: %d) --> Movement failed. Can't enter sector %s level %d since sector is occupied by a NAP empire."
										+ " Movement delayed.", e.getId(), a.getId(), newSector, level));
						removeNestDefence(w, empires, location, newSector, level);
						return false;
					}
				}

				// Check if location is occupied by a NAP nations settlement.
				// Cant pass.
				if (location.hasSettlement() && EmpireMethods.isNAP(e, location.getSettlement().getEmpireId())) {
					// A settlement owned by a NAP partner blocks the move even when that empire
					// has no units present. Defenders are dismissed and the sequence is kept.
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Army", a.getId(), a.getSector(), a.getLevel(), a.getSector(), a.getLevel(), true, true, false));
					LogWriter.outputMovement(String.format(
							"(Empire: %d, Army: %d) --> Movement failed. Can't enter sector %s level %d since sector is occupied by a NAP empire."
									+ " Movement delayed.", e.getId(), a.getId(), newSector, level));
					removeNestDefence(w, empires, location, newSector, level);
					return false;
				}
			}
		}

		// The movement code is saved before removeMovementCode consumes it, because the sightings
		// scan reports it to whoever spots the army.
		int moveCode = ArmyMethods.getMovementCode(a);
		// For a cave move this repeats the sector set above. By now map points at the destination
		// level, so movedLocation is the exit location.
		a.setSector(newSector);
		Sector movedSector = a.getSector();
		int movedLevel = a.getLevel();
		Location movedLocation = map.get(movedSector);
		// The empire is added to the destination's present nations, and the army is marked as
		// moved.
		MapMethods.addEmpire(movedLocation, e.getId());
		a.setMoved(true);
		ArmyMethods.removeMovementCode(a);

		// If army used a cave opening
		if (changedLevel) {
			// A cave or portal move costs a flat 20. A step costs getMoveCost on the destination
			// tile, so the tile entered sets the price.
			ArmyMethods.decreaseMovement(a, 20);
		} else {
			ArmyMethods.decreaseMovement(a, MovementMethods.getMoveCost(e, a, movedLocation));
		}

		// The empire leaves the old location's present nations only when it has neither armies nor
		// fleets left there.
		if (EmpireMethods.locationArmies(oldSector, oldLevel, e).size() == 0 && EmpireMethods.locationFleets(oldSector, oldLevel, e).size() == 0) {
			MapMethods.removeEmpire(oldLocation, e.getId());
		}

		// Moving cancels the army's project when the project type is 0, 1, 2 or 5. Projects of
		// other types carry over.
		if (a.getProject() != null) {
			if (a.getProject().getType() == 0 || a.getProject().getType() == 1 || a.getProject().getType() == 2 || a.getProject().getType() == 5) {
				a.setProject(null);
			}
		}

		List<ReportSighting> sightings = new ArrayList<ReportSighting>();
		List<ReportMapChanges> changes = new ArrayList<ReportMapChanges>();

		// The scan runs from the new sector on the destination map. The sightings and map changes
		// it collects are attached to whichever report is built below.
		sightings(w, sightings, changes, map, e, a, null, a.getSight(), moveCode, movedSector, movedLevel, false);

		// The outcomes are tested in this order: no battle and no settlement; no battle at a
		// friendly settlement; no battle at any other settlement, which is a conquest; joining a
		// listed battle; and starting a new one. Every branch from here on has already moved the
		// army and returns true.
		if (!isBattle && !movedLocation.hasSettlement()) {
			if (changedLevel) {
				LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Entered cave opening and moved %s to sector %s level %d.",
						e.getId(), a.getId(), direction, movedSector, movedLevel));
			} else {
				LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d.", e.getId(), a.getId(),
						direction, movedSector, movedLevel));
			}
			ReportMove report = new ReportMove("ReportMove", "Army", a.getId(), oldSector, oldLevel, a.getSector(), a.getLevel(), false, false, true);
			if (sightings.size() > 0) {
				report.setSightings(sightings);
			}
			if (changes.size() > 0) {
				report.setChanges(changes);
			}
			EmpireMethods.addProcessReport(e, report);
			return true;
		} else if (!isBattle && movedLocation.hasSettlement()) {
			// Settlements of the own empire or a friend are plain moves, with no conquest queued.
			if (isFriendlySettlement(e, movedLocation)) {
				ReportMove report = new ReportMove("ReportMove", "Army", a.getId(), oldSector, oldLevel, a.getSector(), a.getLevel(), false, false,
						true);
				if (sightings.size() > 0) {
					report.setSightings(sightings);
				}
				if (changes.size() > 0) {
					report.setChanges(changes);
				}
				EmpireMethods.addProcessReport(e, report);
				LogWriter.outputMovement(String
						.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d.", e.getId(), a.getId(), direction, movedSector, movedLevel));
				return true;
			} else {
				// Any other settlement reaching this point is reported as a move and queued for
				// conquest. Settlements of NAP partners were already refused above.
				ReportMove report = new ReportMove("ReportMove", "Army", a.getId(), oldSector, oldLevel, a.getSector(), a.getLevel(), false, false,
						true);
				if (sightings.size() > 0) {
					report.setSightings(sightings);
				}
				if (changes.size() > 0) {
					report.setChanges(changes);
				}
				EmpireMethods.addProcessReport(e, report);
				LogWriter.outputMovement(String.format(
						"(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d. In the distance you see a %s known as %s. CONQUEST!", e
								.getId(), a.getId(), direction, movedSector, movedLevel, movedLocation.getSettlement().getType(), movedLocation
								.getSettlement().getName()));
				List<Integer> winner = new ArrayList<Integer>();
				winner.add(e.getId());
				GroundConquest conqueredSettlement = new GroundConquest(movedSector, movedLevel, winner);
				// The conquest is added once per sector and level, and never for a civilian army.
				if (!conquest.contains(conqueredSettlement) && !ArmyMethods.isCivilian(a)) {
					conquest.add(conqueredSettlement);
				}
				return true;
			}
		} else if (battle.contains(new GroundBattle(movedSector, movedLevel))) {
			if (changedLevel) {
				LogWriter.outputMovement(String.format(
						"(Empire: %d, Army: %d) --> Entered cave opening and moved %s to sector %s level %d. OLD BATTLE!", e.getId(), a.getId(),
						direction, movedSector, movedLevel));
			} else {
				LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d. OLD BATTLE!", e.getId(),
						a.getId(), direction, movedSector, movedLevel));
			}
			// Battle reports set the second of the three final flags. The listed battle is found
			// by a key built from sector and level.
			ReportMove report = new ReportMove("ReportMove", "Army", a.getId(), oldSector, oldLevel, a.getSector(), a.getLevel(), false, true, true);
			if (sightings.size() > 0) {
				report.setSightings(sightings);
			}
			if (changes.size() > 0) {
				report.setChanges(changes);
			}
			EmpireMethods.addProcessReport(e, report);
			int index = battle.indexOf(new GroundBattle(movedSector, movedLevel));
			GroundBattle currentBattle = battle.get(index);
			// When addEmpire rejects the empire, a second GroundBattle is added for the same
			// sector with this army's empire and retreat direction. One sector can therefore hold
			// several battles.
			if (currentBattle.addEmpire(e)) {
				LogWriter.outputMovement(String.format("%s", currentBattle));
			} else {
				GroundBattle newBattle = new GroundBattle(movedSector, movedLevel, movedLocation, e.getId(), retreatDirection);
				battle.add(newBattle);
				LogWriter.outputMovement(String.format("{MULTIPLE BATTLES IN SECTOR]\n%s", newBattle));
			}
			return true;
		} else {
			if (changedLevel) {
				LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Entered cave opening and moved %s to sector %s level %d. NEW BATTLE!",
						e.getId(), a.getId(), direction, movedSector, movedLevel));
			} else {
				LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army moved %s to sector %s level %d. NEW BATTLE!", e.getId(),
						a.getId(), direction, movedSector, movedLevel));
			}
			ReportMove report = new ReportMove("ReportMove", "Army", a.getId(), oldSector, oldLevel, a.getSector(), a.getLevel(), false, true, true);
			if (sightings.size() > 0) {
				report.setSightings(sightings);
			}
			if (changes.size() > 0) {
				report.setChanges(changes);
			}
			EmpireMethods.addProcessReport(e, report);
			// A new battle stores the location, the attacking empire and its retreat direction,
			// which retreatArmies later uses to find the attacker's origin.
			GroundBattle currentBattle = new GroundBattle(movedSector, movedLevel, movedLocation, e.getId(), retreatDirection);
			battle.add(currentBattle);
			LogWriter.outputMovement(String.format("%s", currentBattle));
			return true;
		}
	}

	/**
	 * Moves the fleet from its current location according to its movement order
	 * if possible. Fleet cannot move if there is currently a battle in its
	 * sector. A fleet can not enter land sectors without a settlement, enemy
	 * settlements, or friendly settlements of other types than 0 to 4. Fleets
	 * with galleys must stay within sight of land on open sea. Fleets can't
	 * enter sectors containing NAP empires. Entering a sector with hostile
	 * fleets starts or joins a naval battle.
	 * 
	 * @param w
	 *            the game world
	 * @param battle
	 *            the list of current battles
	 * @param e
	 *            the empire
	 * @param f
	 *            the fleet
	 * @return true if the fleet moved or is engaged in combat, false otherwise
	 */
	public static boolean moveFleet(World w, List<NavalBattle> battle, Empire e, Fleet f) {
		List<Empire> empires = w.getEmpires();
		Map<Sector, Location> surface = w.getMaps().get(1);
		Map<Sector, Location> subSurface = w.getMaps().get(0);
		Map<Sector, Location> arena = w.getMaps().get(2);

		if (f == null) {
			LogWriter.outputMovement(String.format("(Empire: %d) --> Movement failed. Fleet do not exist.", e.getId()));
			return false;
		}

		// Fleets accept only codes 1 to 8, since they have no cave move. An invalid code clears
		// the sequence.
		if (FleetMethods.getMovementCode(f) < 1 || FleetMethods.getMovementCode(f) > 8) {
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet do not have a movement sequence.", e.getId(),
					f.getId()));
			f.setMoveSequence("");
			return false;
		}
		// Without movement points the fleet keeps its sequence and the refusal is reported.
		if (f.getMovePoints() <= 0) {
			EmpireMethods.addProcessReport(e,
					new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, false, false));
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet have no move points left.", e.getId(), f.getId()));
			return false;
		}

		Sector sector = f.getSector();
		int level = f.getLevel();
		Sector oldSector = sector;
		int oldLevel = level;
		Map<Sector, Location> map = null;
		if (level == 0) {
			map = subSurface;
		} else if (level == 1) {
			map = surface;
		} else if (level == 2) {
			map = arena;
		}

		// Movement
		Location oldLocation = map.get(sector);
		Location location = null;
		// A fleet in a sector with a NavalBattle stays put and counts as engaged, so true is
		// returned.
		if (battle.contains(new NavalBattle(sector, level))) {
			EmpireMethods.addProcessReport(e,
					new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, true, false));
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet is engaged in combat.", e.getId(), f.getId()));
			return true;
		}
		// The cost is fixed before the move and depends only on the movement code and the world's
		// weather, not on the terrain entered. For example, code 3 in weather 3 costs 8.
		int moveCost = getMoveCostFleet(w, f);
		int retreatDirection = -1;
		Sector newSector = null;
		String direction = "";

		// Direction codes match moveArmy, including the stored retreat direction. Code 3 (east)
		// from (4,7) enters (5,7) and stores 7.
		if (FleetMethods.getMovementCode(f) == 1) {
			int x = sector.getX();
			int y = sector.getY() + 1;
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "north";
			retreatDirection = 5;
		} else if (FleetMethods.getMovementCode(f) == 2) {
			int x = sector.getX() + 1;
			int y = sector.getY() + 1;
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "north-east";
			retreatDirection = 6;
		} else if (FleetMethods.getMovementCode(f) == 3) {
			int x = sector.getX() + 1;
			int y = sector.getY();
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "east";
			retreatDirection = 7;
		} else if (FleetMethods.getMovementCode(f) == 4) {
			int x = sector.getX() + 1;
			int y = sector.getY() - 1;
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "south-east";
			retreatDirection = 8;
		} else if (FleetMethods.getMovementCode(f) == 5) {
			int x = sector.getX();
			int y = sector.getY() - 1;
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "south";
			retreatDirection = 1;
		} else if (FleetMethods.getMovementCode(f) == 6) {
			int x = sector.getX() - 1;
			int y = sector.getY() - 1;
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "south-west";
			retreatDirection = 2;
		} else if (FleetMethods.getMovementCode(f) == 7) {
			int x = sector.getX() - 1;
			int y = sector.getY();
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "west";
			retreatDirection = 3;
		} else if (FleetMethods.getMovementCode(f) == 8) {
			int x = sector.getX() - 1;
			int y = sector.getY() + 1;
			newSector = new Sector(x, y);
			location = map.get(newSector);
			direction = "north-west";
			retreatDirection = 4;
		}
		// A null location means the fleet would leave the map. The sequence is cleared.
		if (location == null) {
			EmpireMethods.addProcessReport(e,
					new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, false, false));
			LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet tries to leave the map.", e.getId(), f.getId()));
			f.setMoveSequence("");
			return false;

		} else {
			// Fleet is to move onto a land sector.
			if (location.getData().id != 10 && location.getData().id != 11) {
				// If the location doesn't have a settlement the Fleet can not
				// move to it.
				if (!location.hasSettlement()) {
					// On terrain other than 10 and 11, a fleet may enter only a sector with a
					// settlement.
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, false,
									false));
					LogWriter.outputMovement(String.format(
							"(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter unsettled land sectors.", e.getId(), f.getId()));
					f.setMoveSequence("");
					return false;

				} else if (e.getId() != location.getSettlement().getEmpireId() && !EmpireMethods.isFriend(e, location.getSettlement().getEmpireId())) {
					// The settlement must belong to the fleet's empire or a friend, so settlements
					// of NAP partners are refused as well.
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, false,
									false));
					LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter enemy settlements.",
							e.getId(), f.getId()));
					f.setMoveSequence("");
					return false;

				} else if (location.getSettlement().getTypeInt() != 0 && location.getSettlement().getTypeInt() != 1
						&& location.getSettlement().getTypeInt() != 2 && location.getSettlement().getTypeInt() != 3
						&& location.getSettlement().getTypeInt() != 4) {
					// Only settlement types 0 to 4 admit fleets. The refusal names the
					// settlement's type.
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, false,
									false));
					LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter friendly %s.", e.getId(),
							f.getId(), location.getSettlement().getType()));
					f.setMoveSequence("");
					return false;
				}
			} else {
				// On water terrain 10 or 11, a settlement is held to the same owner and type
				// rules; without one the sector is open.
				if (location.hasSettlement()) {
					if (e.getId() != location.getSettlement().getEmpireId() && !EmpireMethods.isFriend(e, location.getSettlement().getEmpireId())) {
						EmpireMethods.addProcessReport(e,
								new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false,
										false, false));
						LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter enemy settlements.",
								e.getId(), f.getId()));
						f.setMoveSequence("");
						return false;
					} else if (location.getSettlement().getTypeInt() != 0 && location.getSettlement().getTypeInt() != 1
							&& location.getSettlement().getTypeInt() != 2 && location.getSettlement().getTypeInt() != 3
							&& location.getSettlement().getTypeInt() != 4) {
						EmpireMethods.addProcessReport(e,
								new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, false,
										false));
						LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. Fleet can not enter friendly %s.",
								e.getId(), f.getId(), location.getSettlement().getType()));
						f.setMoveSequence("");
						return false;
					}
				}
			}

			// Fleet with galleys must stay in sight of land
			if (FleetMethods.isGalley(f) && location.getData().id == 10) {
				// Fleets containing a galley must see land from the new sector when it is terrain
				// 10, using the fleet's sight as the radius. Terrain 11 has no such limit.
				if (!MapMethods.isLandInSight(map, newSector, f.getSight())) {
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), false, false,
									false));
					LogWriter.outputMovement(String.format(
							"(Empire: %d, Fleet: %d) --> Movement failed. Fleet consists of at least one galley and must stay within sight of land.",
							e.getId(), f.getId()));
					f.setMoveSequence("");
					return false;
				}
			}

			// Check if new sector is occupied by a NAP nation. Cant pass.
			for (Integer i : location.getPresentNations()) {
				// A NAP partner present in the sector blocks the move without clearing the
				// sequence.
				if (EmpireMethods.isNAP(e, i)) {
					EmpireMethods.addProcessReport(e,
							new ReportMove("ReportMove", "Fleet", f.getId(), f.getSector(), f.getLevel(), f.getSector(), f.getLevel(), true, true, false));
					LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Movement failed. "
							+ "Can't enter sector %s level %d since sector is occupied by a NAP empire. Movement delayed.", e.getId(), f.getId(),
							newSector, level));
					return false;
				}
			}

			// Finally perform movement.
			int moveCode = FleetMethods.getMovementCode(f);
			// The state changes run in this order: new sector, presence added, moved flag set,
			// movement code consumed, cost charged.
			f.setSector(newSector);
			Sector movedSector = f.getSector();
			int movedLevel = f.getLevel();
			Location movedLocation = map.get(movedSector);
			MapMethods.addEmpire(movedLocation, e.getId());
			f.setMoved(true);
			FleetMethods.removeMovementCode(f);
			FleetMethods.decreaseMovement(f, moveCost);

			// Presence at the old sector ends only when no army or fleet of the empire remains
			// there.
			if (EmpireMethods.locationArmies(oldSector, oldLevel, e).size() == 0 && EmpireMethods.locationFleets(oldSector, oldLevel, e).size() == 0) {
				MapMethods.removeEmpire(oldLocation, e.getId());
			}

			List<ReportSighting> sightings = new ArrayList<ReportSighting>();
			List<ReportMapChanges> changes = new ArrayList<ReportMapChanges>();

			// The code saved before removeMovementCode goes into the sighting reports filed with
			// the empires that spot the fleet.
			sightings(w, sightings, changes, map, e, null, f, f.getSight(), moveCode, movedSector, movedLevel, false);

			// Naval combat is judged after the move, against fleets of other present empires that
			// are neither friends nor NAP partners. Fleets are never refused because of hostiles.
			if (isNavalCombat(e, f, movedSector, movedLevel, movedLocation, empires)) {
				if (battle.contains(new NavalBattle(movedSector, movedLevel))) {
					// The report sets the battle flag, and the empire joins the existing battle
					// found by sector and level.
					LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet moved %s to sector %s (mp cost: %d). OLD BATTLE!", e
							.getId(), f.getId(), direction, movedSector, moveCost));
					ReportMove report = new ReportMove("ReportMove", "Fleet", f.getId(), oldSector, oldLevel, f.getSector(), f.getLevel(), false,
							true, true);
					if (sightings.size() > 0) {
						report.setSightings(sightings);
					}
					if (changes.size() > 0) {
						report.setChanges(changes);
					}
					EmpireMethods.addProcessReport(e, report);
					int index = battle.indexOf(new NavalBattle(movedSector, movedLevel));
					NavalBattle currentBattle = battle.get(index);
					// When addEmpire rejects the empire, a separate NavalBattle is added for the
					// same sector with this fleet's retreat direction.
					if (currentBattle.addEmpire(e)) {
						LogWriter.outputMovement(String.format("%s", currentBattle));
					} else {
						NavalBattle newBattle = new NavalBattle(movedSector, movedLevel, movedLocation, e.getId(), retreatDirection);
						battle.add(newBattle);
						LogWriter.outputMovement(String.format("{MULTIPLE NAVAL BATTLES IN SECTOR]<br>%s", newBattle));
					}
					return true;
				} else {
					LogWriter.outputMovement(String
							.format("(Empire: %d, Fleet: %d) --> Fleet moved %s to sector %s (mp cost: %d). NEW BATTLE!", e.getId(), f.getId(),
									direction, movedSector, moveCost));
					ReportMove report = new ReportMove("ReportMove", "Fleet", f.getId(), oldSector, oldLevel, f.getSector(), f.getLevel(), false,
							true, true);
					if (sightings.size() > 0) {
						report.setSightings(sightings);
					}
					if (changes.size() > 0) {
						report.setChanges(changes);
					}
					EmpireMethods.addProcessReport(e, report);
					// A new battle records the location, this empire and its retreat direction for
					// retreatFleets.
					NavalBattle currentBattle = new NavalBattle(movedSector, movedLevel, movedLocation, e.getId(), retreatDirection);
					battle.add(currentBattle);
					LogWriter.outputMovement(String.format("%s", currentBattle));
					return true;
				}
			} else {
				// A quiet move is reported together with the sightings and map changes from the
				// scan.
				LogWriter.outputMovement(String.format("(Empire: %d, Fleet: %d) --> Fleet moved %s to sector %s (mp cost: %d).", e.getId(), f.getId(),
						direction, movedSector, moveCost));
				ReportMove report = new ReportMove("ReportMove", "Fleet", f.getId(), oldSector, oldLevel, f.getSector(), f.getLevel(), false, false,
						true);
				if (sightings.size() > 0) {
					report.setSightings(sightings);
				}
				if (changes.size() > 0) {
					report.setChanges(changes);
				}
				EmpireMethods.addProcessReport(e, report);

				return true;
			}
		}
	}

	/**
	 * Reverses createNestDefence for settlement type 11 or 12. Every army of empire 101 or 102 in
	 * the sector has its total strength added back through SettlementMethods.addPopulation and is
	 * removed from that empire's army list. Movers call it when they turn back after defenders
	 * were raised, and the retreat methods call it for the battle sector.
	 */
	private static void removeNestDefence(World w, List<Empire> empires, Location l, Sector sector, int level) {
		if (l.hasSettlement()) {
			// Return the lizard soldiers to the village population and remove
			// their armies.
			if (l.getSettlement().getTypeInt() == 11) {
				Empire lizards = EmpireMethods.getEmpire(empires, 101);
				// Every one of that empire's armies in the sector is returned, so defenders raised
				// by several approaches are all folded back.
				List<Army> armies = EmpireMethods.locationArmies(sector, level, lizards);
				for (Army a : armies) {
					SettlementMethods.addPopulation(lizards, 1, l.getSettlement(), ArmyMethods.getTotalStrength(a));
					lizards.getArmies().remove(a);
				}
				// The log shows the settlement's total population after the return.
				LogWriter.outputMovement(String.format("(Empire: %d) --> Lizard armies have been returned to the village. Population is now = %d lizards.",
						lizards.getId(), SettlementMethods.getTotalPopulation(l.getSettlement())));
			}
			// Return the minotaur soldiers to the clan population and remove
			// their armies.
			if (l.getSettlement().getTypeInt() == 12) {
				Empire minotaurs = EmpireMethods.getEmpire(empires, 102);
				List<Army> armies = EmpireMethods.locationArmies(sector, level, minotaurs);
				for (Army a : armies) {
					SettlementMethods.addPopulation(minotaurs, 1, l.getSettlement(), ArmyMethods.getTotalStrength(a));
					minotaurs.getArmies().remove(a);
				}
				LogWriter.outputMovement(String.format("(Empire: %d) --> Minotaur armies have been returned to the clan. Population is now = %d minotaurs.",
						minotaurs.getId(), SettlementMethods.getTotalPopulation(l.getSettlement())));
			}
		}
	}

	/**
	 * A method to embark retreating units on any fleet in or adjacent to their
	 * sector.
	 * 
	 * @param w
	 *            the game World.
	 * @param retreatEmpires
	 *            the list of retreating empires.
	 * @param sector
	 *            the sector they are in.
	 * @param level
	 *            the level of the sector.
	 */
	public static void retreatAmphibious(World w, List<Empire> retreatEmpires, Sector sector, int level) {

		List<Empire> empires = w.getEmpires();
		Map<Sector, Location> map = null;
		if (level == 0) {
			map = w.getMaps().get(0);
		} else if (level == 1) {
			map = w.getMaps().get(1);
		} else if (level == 2) {
			map = w.getMaps().get(2);
		}
		Location oldLocation = map.get(sector);
		
		// Each retreating empire is handled separately: its armies in the battle sector, and its
		// fleets in that sector and the eight around it on the same level.
		for (Empire e : retreatEmpires) {
			List<Army> armies = EmpireMethods.locationArmies(sector, level, e);
			List<Fleet> fleets = new ArrayList<Fleet>();
			for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
				for (int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
					// Neighbours outside the map are skipped.
					Location cl = map.get(new Sector(x, y));
					if (cl != null) {
						fleets.addAll(EmpireMethods.locationFleets(new Sector(x, y), level, e));
					}
				}
			}
			Boolean embarked = false;
			// Each pass picks the unembarked, non-empty army with the most companies and the fleet
			// with the most free cargo, and embarks one onto the other. An army that does not fit is
			// dropped from the candidates, and the loop ends when no army or fleet is left.
			while (!embarked) {
				Army army = null;
				for (Army a : armies) {
					// The first unembarked army with positive strength is taken. A later army
					// replaces it only if it has strictly more companies, so ties keep the earlier
					// one. Armies with zero strength are never picked and stay in the sector.
					if (army == null && !a.getEmbarked() && ArmyMethods.getTotalStrength(a) > 0) {
						army = a;
					} else {
						if (army != null && a.getCompanies().size() > army.getCompanies().size() && !a.getEmbarked() && ArmyMethods.getTotalStrength(a) > 0) {
							army = a;
						}
					}
				}
				Fleet fleet = null;
				for (Fleet f : fleets) {
					if (fleet == null) {
						fleet = f;
					} else {
						// Strictly more free cargo replaces the choice, so ties keep the earlier
						// fleet. Fleets stay candidates after loading, so each pass tries
						// whichever fleet then has the most room.
						if (FleetMethods.getFreeCargo(f) > FleetMethods.getFreeCargo(fleet)) {
							fleet = f;
						}
					}
				}
				if (army != null && fleet != null) {
					FleetMethods.embarkArmy(fleet, army);
					// Success is read from the army's embarked flag. A refused army leaves the
					// candidate list, so each pass either embarks or removes an army and the loop
					// ends.
					if (!army.getEmbarked()) {
						armies.remove(army);
						continue;
					}
					// The army takes the fleet's sector, which may be a neighbour of the battle
					// sector, and keeps its level. No movement points are charged.
					army.setSector(fleet.getSector());
					List<Integer> retreatIds = new ArrayList<Integer>();
					retreatIds.add(army.getId());
					// Each embarked army gets its own ReportRetreat, from the battle sector to the
					// fleet's position, with the final flag true.
					ReportRetreat report = new ReportRetreat("ReportRetreat", "Army", retreatIds, sector, level, fleet.getSector(), fleet.getLevel(), true);
					EmpireMethods.addProcessReport(e, report);
					LogWriter.outputMovement(String.format("(Empire: %d, Army: %d) --> Army embark on fleet %d and end in sector %s.", e.getId(),
							army.getId(), fleet.getId(), fleet.getSector()));
				} else {
					embarked = true;
				}
			}
		}
		// Nest defenders in the battle sector are returned to their settlement once all empires
		// are done. Armies that found no room stay in the sector.
		removeNestDefence(w, empires, oldLocation, sector, level);
	}

	/**
	 * A method for moving retreating armies to a sector surrounding the battle
	 * sector, or through a cave opening. Armies can't retreat into settlements
	 * of other empires or into sectors with hostile armies. Armies that could
	 * not retreat are eliminated.
	 * 
	 * @param w
	 *            the game World.
	 * @param battleResult
	 *            the battle result.
	 * @param retreatEmpires
	 *            the List of empires that lost the battle.
	 * @param sector
	 *            the sector where the retreat/conquered settlement is located.
	 * @param level
	 *            the level where the retreat/conquered settlement is located.
	 * @param retreatDirection
	 *            the direction of the winning attack.
	 */
	public static void retreatArmies(World w, boolean battleResult, List<Empire> retreatEmpires, Sector sector, int level, int retreatDirection) {

		List<Empire> empires = w.getEmpires();
		// The map is taken straight from the map list by level index.
		Map<Sector, Location> map = w.getMaps().get(level);
		Location oldLocation = map.get(sector);
		// A new Random shuffles the retreat sectors, so the order in which they are tried differs
		// between runs.
		Random random = new Random();

		// The attack came through a cave opening: retreat through the cave
		// opening.
		if (!battleResult && retreatDirection == 0) {
			// This branch runs only when battleResult is false and the attack came through a cave
			// (direction 0). Without an opening in the battle sector nothing moves here, and every
			// army is eliminated below.
			String direction = "";

			// Check if there is a cave opening, and get exit location
			if (oldLocation.hasCaveOpening()) {
				Sector newSector = oldLocation.getCaveOpening().getExitSector();
				int newLevel = oldLocation.getCaveOpening().getExitLevel();
				// The map switches for moves between levels 1 and 0. A same-level exit keeps the
				// battle map.
				if (level == 1 && newLevel == 0) {
					map = w.getMaps().get(newLevel);
					direction = "down";
				} else if (level == 0 && newLevel == 1) {
					map = w.getMaps().get(newLevel);
					direction = "up";
				} else if (level == newLevel) {
					direction = "through a portal";
				}

				// Maps each empire id to the ids of its armies that got through, for the reports
				// filed after defenders are dismissed.
				Map<Integer, ArrayList<Integer>> ids = new HashMap<Integer, ArrayList<Integer>>();
				for (Empire e : retreatEmpires) {
					List<Army> retreatArmies = EmpireMethods.locationArmies(sector, level, e);
					ArrayList<Integer> retreatIds = new ArrayList<Integer>();
					for (Army a : retreatArmies) {
						// An army crosses unless hostile armies hold the exit. Blocked armies stay
						// behind and are eliminated at the end.
						if (!isArmyCombat(e, a, newSector, newLevel, map.get(newSector), empires)) {
							a.setSector(newSector);
							a.setLevel(newLevel);
							a.setMoveSequence("");
							// Retreating clears the sequence and leaves the army with no movement
							// points.
							if (a.getMovePoints() > 0) {
								ArmyMethods.setMovementToZero(a);
							}
							// The sightings scan runs only for armies with strength. Its local
							// lists are discarded, but it still updates memories and files reports
							// for the empires that spot the army.
							if (ArmyMethods.getTotalStrength(a) > 0) {
								List<ReportSighting> sightings = new ArrayList<ReportSighting>();
								List<ReportMapChanges> changes = new ArrayList<ReportMapChanges>();
								sightings(w, sightings, changes, map, e, a, null, a.getSight(), retreatDirection, newSector, newLevel, true);
							}
							retreatIds.add(a.getId());
						}
					}
					ids.put(e.getId(), retreatIds);
				}
				Location endLocation = map.get(newSector);
				// Defenders are dismissed before the presence updates.
				removeNestDefence(w, empires, oldLocation, sector, level);
				for (Empire e : retreatEmpires) {
					ReportRetreat report = new ReportRetreat("ReportRetreat", "Army", ids.get(e.getId()), sector, level, newSector, newLevel, false);
					// Every retreating empire leaves the battle location. Only those with an army
					// at the exit are added there and get the report.
					MapMethods.removeEmpire(oldLocation, e.getId());
					if (EmpireMethods.hasArmyPresence(e, newSector, newLevel)) {
						MapMethods.addEmpire(endLocation, e.getId());
						EmpireMethods.addProcessReport(e, report);
						LogWriter.outputMovement(String.format("(Empire: %d) --> Armies retreat %s and end in sector %s.", e.getId(), direction, newSector));
					}
				}
			}
		} else {
			// Exit if it was a sieged conquest, no retreat:
			if (battleResult && oldLocation.hasSettlement() && oldLocation.getSettlement().getTypeInt() <= 4) {

			} else {
				// attackSector is the neighbour in retreatDirection, the sector the attacker came
				// from: a battle at (10,10) with direction 5 gives (10,9).
				Sector attackSector = null;
				List<Sector> retreatSectors = new ArrayList<Sector>();
				if (retreatDirection == 1) {
					int x = sector.getX();
					int y = sector.getY() + 1;
					attackSector = new Sector(x, y);
				} else if (retreatDirection == 2) {
					int x = sector.getX() + 1;
					int y = sector.getY() + 1;
					attackSector = new Sector(x, y);
				} else if (retreatDirection == 3) {
					int x = sector.getX() + 1;
					int y = sector.getY();
					attackSector = new Sector(x, y);
				} else if (retreatDirection == 4) {
					int x = sector.getX() + 1;
					int y = sector.getY() - 1;
					attackSector = new Sector(x, y);
				} else if (retreatDirection == 5) {
					int x = sector.getX();
					int y = sector.getY() - 1;
					attackSector = new Sector(x, y);
				} else if (retreatDirection == 6) {
					int x = sector.getX() - 1;
					int y = sector.getY() - 1;
					attackSector = new Sector(x, y);
				} else if (retreatDirection == 7) {
					int x = sector.getX() - 1;
					int y = sector.getY();
					attackSector = new Sector(x, y);
				} else if (retreatDirection == 8) {
					int x = sector.getX() - 1;
					int y = sector.getY() + 1;
					attackSector = new Sector(x, y);
				}
				// The candidates are the eight neighbours minus attackSector; a null attackSector
				// keeps all eight.
				for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
					for (int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
						if (x != sector.getX() || y != sector.getY()) {
							Sector s = new Sector(x, y);
							if (attackSector != null && !s.equals(attackSector)) {
								retreatSectors.add(s);
							} else if (attackSector == null) {
								retreatSectors.add(s);
							}
						}
					}
				}
				
				// Shuffle the retreat sectors
				List<Sector> tempList = new ArrayList<Sector>();
				// Drawing uniformly without replacement turns the list into a random permutation.
				while(retreatSectors.size() > 0) {
					Sector s = retreatSectors.get(random.nextInt(retreatSectors.size()));
					retreatSectors.remove(s);
					tempList.add(s);
				}
				retreatSectors = tempList;
				
				// When battleResult is false, attackSector is tried first, ahead of the shuffled
				// sectors. Otherwise it is never tried.
				if (!battleResult) {
					retreatSectors.add(0, attackSector);
				}
				// Each empire tries the sectors in order. At each one, all of its armies still in
				// the battle sector move if no hostile army is there, so the first open sector
				// usually takes the whole group and later sectors find nothing left.
				for (Empire e : retreatEmpires) {
					for (Sector s : retreatSectors) {
						Location newLocation = map.get(s);
						// If the location has terrain that is impassable, they
						// can't retreat into it.
						if (newLocation != null) {
							// Terrain with movementCost -1 never takes a retreat, flyers included.
							retreat: if (newLocation.getData().movementCost > -1) {
								List<Army> retreatArmies = EmpireMethods.locationArmies(sector, level, e);
								ArrayList<Integer> retreatIds = new ArrayList<Integer>();
								for (Army a : retreatArmies) {
									// A settlement of any other empire, friends included, ends the
									// labelled block at the first army checked. This skips the
									// report and the presence cleanup for that sector.
									if (newLocation.hasSettlement() && newLocation.getSettlement().getEmpireId() != e.getId()) {
										// If location is a enemy settlement,
										// they can't retreat into it.
										break retreat;
									} else if (!isArmyCombat(e, a, s, a.getLevel(), newLocation, empires)) {
										// The level stays the same. The army's sequence is cleared
										// and its points are zeroed.
										a.setSector(s);
										a.setMoveSequence("");
										if (a.getMovePoints() > 0) {
											ArmyMethods.setMovementToZero(a);
										}
										if (ArmyMethods.getTotalStrength(a) > 0) {
											List<ReportSighting> sightings = new ArrayList<ReportSighting>();
											List<ReportMapChanges> changes = new ArrayList<ReportMapChanges>();
											sightings(w, sightings, changes, map, e, a, null, a.getSight(), retreatDirection, s, a.getLevel(), true);
										}
										retreatIds.add(a.getId());
									}
								}
								// A report is filed only when some army moved and the empire now
								// has an army at the new sector.
								if (retreatIds.size() > 0) {
									ReportRetreat report = new ReportRetreat("ReportRetreat", "Army", retreatIds, sector, level, s, level, false);
									if (EmpireMethods.hasArmyPresence(e, s, level)) {
										MapMethods.addEmpire(newLocation, e.getId());
										EmpireMethods.addProcessReport(e, report);
										LogWriter.outputMovement(String.format("(Empire: %d) --> Armies retreat from sector %s and end in sector %s.",
												e.getId(), sector, s));
									}
								}
								// The empire leaves the battle location once none of its armies
								// remain there.
								if (!EmpireMethods.hasArmyPresence(e, sector, level)) {
									MapMethods.removeEmpire(oldLocation, e.getId());
								}
							}
						}
					}
				}
				// Nest defenders still in the battle sector are returned to the settlement.
				removeNestDefence(w, empires, oldLocation, sector, level);
			}
		}
		// Eliminate the armies that could not retreat.
		for (Empire e : retreatEmpires) {
			// Whatever each retreating empire still has in the battle sector is removed. This
			// covers armies blocked everywhere, armies with no cave exit, and all of them when
			// battleResult is true at a settlement of type 4 or lower. The counts cover only
			// armies with strength: an army with two army leaders and two led companies of
			// positive strength adds 4 leaders.
			List<Army> eliminatedArmies = new ArrayList<Army>();
			List<Integer> armyIds = new ArrayList<Integer>();
			int lostSoldiers = 0;
			int lostArmies = 0;
			int lostLeaders = 0;
			for (Army a : EmpireMethods.locationArmies(sector, level, e)) {
				eliminatedArmies.add(a);
				armyIds.add(a.getId());
				if (ArmyMethods.getTotalStrength(a) > 0) {
					lostSoldiers += ArmyMethods.getTotalStrength(a);
					lostArmies++;
					if (a.hasLeaders()) {
						lostLeaders += a.getLeaders().size();
					}
					for (Company c : a.getCompanies()) {
						if (c.getStrength() > 0 && c.hasLeader()) {
							lostLeaders++;
						}
					}
				}
			}
			for (Army a : eliminatedArmies) {
				e.getArmies().remove(a);
			}
			// Empty armies are removed without notice. A report goes out only when soldiers were
			// lost.
			if (lostSoldiers > 0) {
				ReportEliminatedArmies report = new ReportEliminatedArmies("ReportEliminatedArmies", e.getId(), sector, level, armyIds, lostArmies, lostLeaders,
						lostSoldiers);
				EmpireMethods.addProcessReport(e, report);
				LogWriter.outputMovement(String.format("(Empire: %d) --> Armies can't retreat and is eliminated. Empire lost - Armies: %d, leaders: %d, soldiers: %d.",
								e.getId(), lostArmies, lostLeaders, lostSoldiers));
			}
		}
	}

	/**
	 * A method for moving retreating fleets. All fleets for every empire that
	 * are currently in the sector is moved.
	 * 
	 * @param w
	 *            the game World.
	 * @param retreatEmpires
	 *            the list of empires.
	 * @param sector
	 *            the sector to be calculated.
	 * @param level
	 *            the level of the sector.
	 * @param retreatDirection
	 *            the direction of the retreat.
	 */
	public static void retreatFleets(World w, List<Empire> retreatEmpires, Sector sector, int level, int retreatDirection) {

		Map<Sector, Location> map = w.getMaps().get(level);
		Location oldLocation = map.get(sector);
		Sector attackSector = null;

		// attackSector is the neighbour in retreatDirection, as in retreatArmies: from (10,10),
		// direction 3 gives (11,10).
		if (retreatDirection == 1) {
			int x = sector.getX();
			int y = sector.getY() + 1;
			attackSector = new Sector(x, y);
		} else if (retreatDirection == 2) {
			int x = sector.getX() + 1;
			int y = sector.getY() + 1;
			attackSector = new Sector(x, y);
		} else if (retreatDirection == 3) {
			int x = sector.getX() + 1;
			int y = sector.getY();
			attackSector = new Sector(x, y);
		} else if (retreatDirection == 4) {
			int x = sector.getX() + 1;
			int y = sector.getY() - 1;
			attackSector = new Sector(x, y);
		} else if (retreatDirection == 5) {
			int x = sector.getX();
			int y = sector.getY() - 1;
			attackSector = new Sector(x, y);
		} else if (retreatDirection == 6) {
			int x = sector.getX() - 1;
			int y = sector.getY() - 1;
			attackSector = new Sector(x, y);
		} else if (retreatDirection == 7) {
			int x = sector.getX() - 1;
			int y = sector.getY();
			attackSector = new Sector(x, y);
		} else if (retreatDirection == 8) {
			int x = sector.getX() - 1;
			int y = sector.getY() + 1;
			attackSector = new Sector(x, y);
		}

		// Every fleet of each empire in the sector moves to attackSector, with no check of
		// terrain, map edge or hostiles there.
		for (Empire e : retreatEmpires) {
			Location newLocation = map.get(attackSector);
			List<Fleet> retreatFleets = EmpireMethods.locationFleets(sector, level, e);
			ArrayList<Integer> retreatIds = new ArrayList<Integer>();
			for (Fleet f : retreatFleets) {
				f.setSector(attackSector);
				f.setMoveSequence("");
				// The sequence is cleared and any remaining movement points are zeroed.
				if (f.getMovePoints() > 0) {
					FleetMethods.setMovementToZero(f);
				}
				// Only fleets with ships run the sightings scan, whose local lists are discarded
				// here.
				if (FleetMethods.getTotalShips(f) > 0) {
					List<ReportSighting> sightings = new ArrayList<ReportSighting>();
					List<ReportMapChanges> changes = new ArrayList<ReportMapChanges>();
					sightings(w, sightings, changes, map, e, null, f, f.getSight(), retreatDirection, attackSector, f.getLevel(), true);
				}
				retreatIds.add(f.getId());
			}
			// The report and the new presence require at least one moved fleet and fleet presence
			// at the destination.
			if (retreatIds.size() > 0) {
				ReportRetreat report = new ReportRetreat("ReportRetreat", "Fleet", retreatIds, sector, level, attackSector, level, false);
				if (EmpireMethods.hasFleetPresence(e, attackSector, level)) {
					MapMethods.addEmpire(newLocation, e.getId());
					EmpireMethods.addProcessReport(e, report);
					LogWriter.outputMovement(String.format("(Empire: %d) --> Fleets retreat from sector %s and end in sector %s.", e.getId(), sector,
							attackSector));
				}
			}
			// The empire leaves the battle location only when hasMilitaryPresence finds nothing of
			// it left there.
			if (!EmpireMethods.hasMilitaryPresence(e, sector, level)) {
				MapMethods.removeEmpire(oldLocation, e.getId());
			}
		}
	}

	/**
	 * A generic method to calculate sightings from a center location.
	 * 
	 * @param w
	 *            the game world.
	 * @param result
	 *            the result list.
	 * @param changes
	 *            the map change result list.
	 * @param map
	 *            the map.
	 * @param e
	 *            the moving empire.
	 * @param army
	 *            the army.
	 * @param fleet
	 *            the fleet.
	 * @param sight
	 *            the sight.
	 * @param moveCode
	 *            the move code.
	 * @param sector
	 *            the sector.
	 * @param level
	 *            the level.
	 * @param retreat
	 *            the retreat.
	 */
	private static void sightings(World w, List<ReportSighting> result, List<ReportMapChanges> changes, Map<Sector, Location> map, Empire e, Army army,
			Fleet fleet, int sight, int moveCode, Sector sector, int level, boolean retreat) {

		// Covers the 11-by-11 square around the sector, so no sighting reaches beyond 5 sectors on
		// either axis. Detection runs both ways. Other empires' units and settlements spot the
		// mover, which is reported to them directly, and the mover spots them, which goes into
		// result. Map memory is refreshed for every sector the mover sees.
		List<Empire> empires = w.getEmpires();
		// Lists the empires that have already spotted the mover in this call. An empire with units
		// in several nearby sectors, or with both units and a settlement, is told once.
		ArrayList<Integer> spottedBy = new ArrayList<Integer>();
		// The mover's own memory list is changed in place as it learns new empires.
		List<MemoryEmpire> memoryEmpires = e.getMemory().getMemoryEmpires();

		// Scan the area for sightings. Create bidirectional reports if neither
		// party has encountered the other one yet.
		for (int x = sector.getX() - 5; x <= sector.getX() + 5; x++) {
			for (int y = sector.getY() - 5; y <= sector.getY() + 5; y++) {

				// Check if maps exists on the location.
				if (map.get(new Sector(x, y)) != null) {
					Location l = map.get(new Sector(x, y));

					// Scan for other empires present in the sector.
					List<Integer> presentNations = l.getPresentNations();
					// Locations with nobody present and no settlement only get the map-memory step
					// at the end.
					if (presentNations.size() > 0 || l.hasSettlement()) {

						for (Integer i : presentNations) {
							// Every other present id must resolve to an empire.
							if (i != e.getId()) {
								Empire sightingEmpire = EmpireMethods.getEmpire(empires, i);
								List<Army> sightingArmies = EmpireMethods.locationArmies(new Sector(x, y), level, sightingEmpire);
								List<Fleet> sightingFleets = EmpireMethods.locationFleets(new Sector(x, y), level, sightingEmpire);

								// Get perceived sight
								int sightingEmpireSight = 0;
								// The spotter's sight is the best sight among its unembarked
								// armies and its fleets in that sector, or 0 if it has none. An
								// army with sight 2 and a fleet with sight 3 give 3.
								for (Army a : sightingArmies) {
									if (!a.getEmbarked() && a.getSight() > sightingEmpireSight) {
										sightingEmpireSight = a.getSight();
									}
								}
								for (Fleet f : sightingFleets) {
									if (f.getSight() > sightingEmpireSight) {
										sightingEmpireSight = f.getSight();
									}
								}

								// The mover is spotted when its sector lies within that sight and
								// line of sight holds from the spotter's sector.
								if (MapMethods.calculateRange(sector, new Sector(x, y)) <= sightingEmpireSight
										&& MapMethods.lineOfSight(w, sightingEmpire.getId(), new Sector(x, y), sector, level, true)
										&& !spottedBy.contains(i)) {
									// The sight empire has to know about the
									// current empire
									if (!sightingEmpire.getMemory().getMemoryEmpires().contains(new MemoryEmpire(e.getId()))) {
										// A spotter that has not yet met the mover's empire gets
										// it added to memory and an Empire sighting, ahead of the
										// unit sighting.
										MemoryEmpire mn = MemoryMethods.convertEmpire(e);
										sightingEmpire.getMemory().getMemoryEmpires().add(mn);
										EmpireMethods.addProcessReport(sightingEmpire, new ReportSighting("ReportSighting", "Empire", sector, level,
												e.getId(), -1, -1, retreat));
									}
									// Mutual sightings
									if (army != null) {
										// The unit sighting carries the move code. The mover's
										// converted army is added to the spotter's report, or its
										// fleet when no army was passed.
										EmpireMethods.addProcessReport(sightingEmpire, new ReportSighting("ReportSighting", "Army", sector, level,
												e.getId(), army.getId(), moveCode, retreat));
										ReportMethods.addArmy(sightingEmpire.getReport(), MemoryMethods.convertArmy(army));
									} else if (fleet != null) {
										EmpireMethods.addProcessReport(sightingEmpire, new ReportSighting("ReportSighting", "Fleet", sector, level,
												e.getId(), fleet.getId(), moveCode, retreat));
										ReportMethods.addFleet(sightingEmpire.getReport(), MemoryMethods.convertFleet(fleet));
									}
									spottedBy.add(i);
								}
								// Separately, the mover sees this sector if it lies within the
								// mover's sight and line of sight holds from the mover.
								if (MapMethods.calculateRange(sector, new Sector(x, y)) <= sight
										&& MapMethods.lineOfSight(w, e.getId(), sector, new Sector(x, y), level, true)) {
									// The current empire has to know about the
									// sight empire
									if (sightingArmies.size() > 0 || sightingFleets.size() > 0) {
										// The mover learns the other empire only when that empire
										// has units in the sector.
										if (!memoryEmpires.contains(new MemoryEmpire(sightingEmpire.getId()))) {
											MemoryEmpire mn = MemoryMethods.convertEmpire(sightingEmpire);
											memoryEmpires.add(mn);
											EmpireMethods.addProcessReport(e, new ReportSighting("ReportSighting", "Empire", new Sector(x, y), level,
												sightingEmpire.getId(), -1, -1, retreat));

										}
									}
									// Mutual sightings
									for (Army a : sightingArmies) {
										// Sightings of the other empire's units go into result
										// with move code -1 and are added to the mover's report.
										result.add(new ReportSighting("ReportSighting", "Army", new Sector(x, y), level, sightingEmpire.getId(), a
												.getId(), -1, retreat));
										ReportMethods.addArmy(e.getReport(), MemoryMethods.convertArmy(a));
									}
									for (Fleet f : sightingFleets) {
										result.add(new ReportSighting("ReportSighting", "Fleet", new Sector(x, y), level, sightingEmpire.getId(), f
												.getId(), -1, retreat));
										ReportMethods.addFleet(e.getReport(), MemoryMethods.convertFleet(f));
									}
								}
							}
						}
						// Settlements of other empires are handled apart from units, so a sector
						// can yield both kinds of sighting.
						if (l.hasSettlement()) {

							if (l.getSettlement().getEmpireId() != e.getId()) {
								// Get the settlement empire
								Empire settlementEmpire = EmpireMethods.getEmpire(empires, l.getSettlement().getEmpireId());
								// The current empire has to know about the
								// settlement empire
								if (MapMethods.calculateRange(sector, new Sector(x, y)) <= sight
										&& MapMethods.lineOfSight(w, e.getId(), sector, new Sector(x, y), level, true)) {
									// Seeing the settlement teaches the mover its owner's empire.
									if (!memoryEmpires.contains(new MemoryEmpire(settlementEmpire.getId()))) {
										MemoryEmpire mn = MemoryMethods.convertEmpire(settlementEmpire);
										memoryEmpires.add(mn);
										EmpireMethods.addProcessReport(e, new ReportSighting("ReportSighting", "Empire", new Sector(x, y), level,
											settlementEmpire.getId(), -1, -1, retreat));
									}
									// A settlement in the mover's own sector gets no sighting
									// entry, though its owner is still learned.
									if (x != sector.getX() || y != sector.getY()) {
										result.add(new ReportSighting("ReportSighting", "Settlement", new Sector(x, y), level, settlementEmpire.getId(), l
												.getSettlement().getId(), -1, retreat));
										ReportMethods.addSettlement(e.getReport(), MemoryMethods.convertSettlement(l.getSettlement()));
									}
								}
								// The settlement empire has to know about the
								// current empire
								int settlementSight = SettlementData.sight[l.getSettlement().getTypeInt()];
								// The owner spots the mover within the sight of the settlement's
								// type, read from SettlementData.sight, unless it has already
								// spotted the mover in this call.
								if (MapMethods.calculateRange(sector, new Sector(x, y)) <= settlementSight
										&& MapMethods.lineOfSight(w, settlementEmpire.getId(), new Sector(x, y), sector, level, true)
										&& !spottedBy.contains(l.getSettlement().getEmpireId())) {
									if (!settlementEmpire.getMemory().getMemoryEmpires().contains(new MemoryEmpire(e.getId()))) {
										MemoryEmpire mn = MemoryMethods.convertEmpire(e);
										settlementEmpire.getMemory().getMemoryEmpires().add(mn);
										EmpireMethods.addProcessReport(settlementEmpire,
												new ReportSighting("ReportSighting", "Empire", sector, level, e.getId(), -1, -1, retreat));
									}
									// Mutual sightings
									if (army != null) {
										EmpireMethods.addProcessReport(settlementEmpire, new ReportSighting("ReportSighting", "Army", sector, level,
												e.getId(), army.getId(), moveCode, retreat));
										ReportMethods.addArmy(settlementEmpire.getReport(), MemoryMethods.convertArmy(army));
									} else if (fleet != null) {
										EmpireMethods.addProcessReport(settlementEmpire, new ReportSighting("ReportSighting", "Fleet", sector, level,
												e.getId(), fleet.getId(), moveCode, retreat));
										ReportMethods.addFleet(settlementEmpire.getReport(), MemoryMethods.convertFleet(fleet));
									}
									spottedBy.add(l.getSettlement().getEmpireId());
								}
							}
						}
					}
					// Use the map memory on the current sector.
					if (MapMethods.calculateRange(sector, new Sector(x, y)) <= sight
							&& MapMethods.lineOfSight(w, e.getId(), sector, new Sector(x, y), level, true)) {
						// For map changes
						if (MemoryMethods.hasMemoryLocationChanged(EmpireMethods.getMapMemory(e, level).get(new Sector(x, y)),
								MemoryMethods.convertLocation(l))) {
							// A change is recorded against the stored memory before that memory is
							// overwritten just after, for every sector the mover sees, whether
							// occupied or not. Each change goes to both the caller's list and the
							// empire's report.
							ReportMapChanges mapChange = new ReportMapChanges("ReportMapChanges", new Sector(x, y), level,
									EmpireMethods.getMapMemory(e, level).get(new Sector(x, y)), MemoryMethods.convertLocation(l));
							changes.add(mapChange);
							e.getReport().getMapChanges().add(mapChange);
						}
						// Update empire map memory
						EmpireMethods.addMapMemory(e, new Sector(x, y), MemoryMethods.convertLocation(l), level);
					}
				}
			}
		}

	}

	/**
	 * Handles a teleport order for an army. Logs a failure if the army doesn't
	 * exist.
	 * 
	 * @param o
	 *            the order with the id of the teleport army
	 * @param w
	 *            the game world
	 */
	public static void teleportArmy(OrderTeleport o, World w) {
		List<Empire> empires = w.getEmpires();
		// The order's empire must exist, since both the army lookup and the failure log use it.
		Empire e = EmpireMethods.getEmpire(empires, o.getEmpireId());
		Army a = EmpireMethods.getArmy(e, o.getId());
		// A missing army is only logged; no report is filed.
		if (a == null) {
			LogWriter.outputMovement(String.format("(Empire: %d) --> Teleport failed. Army do not exist.", e.getId()));
			return;
		}
		int oldLevel = a.getLevel();
		Map<Sector, Location> map = w.getMaps().get(oldLevel);
		Sector oldSector = a.getSector();
		Location location = map.get(oldSector);
	}

}
