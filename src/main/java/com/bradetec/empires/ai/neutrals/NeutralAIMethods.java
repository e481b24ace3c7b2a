/*
 * Runs one turn of the neutral empires. For each empire of type 2, the id picks dragons (104),
 * ghouls (103), lizardmen (101) or minotaurs (102). Each block first creates armies or
 * settlements, then gives its armies move sequences from the army pathfinder. Dragons and ghouls
 * appear on sectors from the world's spawn lists for each level, with a chance set by the turn and
 * lowered by each army already on that level. Lizardmen and minotaurs draw armies from populous
 * settlements and use armies to found new settlements. Target choice is the same scan everywhere:
 * the weakest positive enemy strength in sight, with an outpost counted as 100.
 */
package com.bradetec.empires.ai.neutrals;

import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.ReportGeneratedNeutral;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementLog;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stateless holder of static methods; all state read and changed lives in the World, its empires
 * and the Data tables passed in.
 */
public class NeutralAIMethods {

	/**
	 * Returns true as soon as any location in the square of side 2*range+1 centred on s, on the
	 * given map level, holds a settlement whose type number equals nestType. The square is walked
	 * by raw x/y offsets, not by MapMethods.calculateRange, so with range 7 the whole 15x15 block
	 * counts, corners included. Coordinates with no location in the level's map are skipped, so
	 * the scan works the same at map edges.
	 */
	public static boolean checkIfNestTypeInRange(World w, Sector s, int level, int range, int nestType) {
		
		for (int x = s.getX() - range; x <= s.getX() + range; x++) {
			for (int y = s.getY() - range; y <= s.getY() + range; y++) {
				Location l = w.getMaps().get(level).get(new Sector(x, y));
				if (l != null) {
					if (l.hasSettlement()) {
						if (l.getSettlement().getTypeInt() == nestType) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Adds one ReportGeneratedNeutral about the new neutral army to each empire of type 1 that has
	 * at least one army on the same level within that army's own sight range. The range is
	 * MapMethods.calculateRange between the two sectors, compared with the watching army's
	 * getSight(), not the neutral's. Empires of other types never get the report.
	 */
	private static void checkIfGeneratedNeutralIsSighted(World w, Army neutral) {
		
		for (Empire e : w.getEmpires()) {
			if (e.getType() == 1) {
				boolean isSighted = false;
				for (Army a : e.getArmies()) {
					if (neutral.getLevel() == a.getLevel()) {
						if (MapMethods.calculateRange(neutral.getSector(), a.getSector()) <= a.getSight()) {
							isSighted = true;	
							// One sighting is enough; breaking here keeps the report to one per
							// empire even when several of its armies see the neutral.
							break;
						}
					}
				}
				if (isSighted) {
					EmpireMethods.addProcessReport(e, 
							new ReportGeneratedNeutral("ReportGeneratedNeutral", 
									neutral.getSector(), neutral.getLevel(), neutral.getEmpireId(), neutral.getId()));
				}
			}
		}		
		
	}
	
	/**
	 * Entry point for the neutral turn step. It changes the world in place: armies and settlements
	 * are added to empires and locations, populations are reduced, and move sequences are set. It
	 * logs each decision through LogWriter. Blocks run in the order dragons, ghouls, lizardmen,
	 * minotaurs within each empire, but the id tests are exclusive, so an empire only runs one
	 * block.
	 */
	public static void processNeutrals(World w, Data data) {
		
		// A fresh unseeded Random per call, so sector picks, company sizes and wander targets are
		// not reproducible between runs; Math.random() is used alongside it for the chance rolls.
		Random random = new Random();
		
		// These three locals are reused by every block below, both as scan loop counters and as
		// random wander coordinates, so each use sets them before reading.
		Location l;
		int x;
		int y;
		
		for (Empire e : w.getEmpires()) {
			// neutral empires
			if (e.getType() == 2) {
				
				// dragons
				if (e.getId() == 104 && w.getTurn() >= 75) {
					
					// Level 0 is counted as the netherworld and every other level as the surface,
					// so armies on any level above 0 add to the surface count.
					int surfaceDragons = 0;	
					int netherworldDragons = 0;
					
					for (Army army : e.getArmies()) {
						if (army.getLevel() == 0) {
							netherworldDragons++;
						} else {
							surfaceDragons++;
						}
					}
					
					// Chance rises by 0.05 per turn after 75 and falls by a per-world-race-count
					// amount for each dragon army already on that level. Example: at turn 80 with
					// one surface dragon army and a decrease of d, the chance is 0.05 + 0.25 - d.
					double generateSurfaceDragonChance = 0.05 + 0.05 * (w.getTurn() - 75) - 
							WorldData.dragonsChanceDecreaseForEachDragon[w.getWorldRaces()] * surfaceDragons;
					double generateNetherworldDragonChance = 0.05 + 0.05 * (w.getTurn() - 75) - 
							WorldData.dragonsChanceDecreaseForEachDragon[w.getWorldRaces()] * netherworldDragons;
					

					// Hard cap: once a level holds as many dragon armies as the world has races,
					// no further dragons appear there whatever the formula gives.
					if (surfaceDragons >= w.getWorldRaces()) {
						generateSurfaceDragonChance = 0.0;
					}
					if (netherworldDragons >= w.getWorldRaces()) {
						generateNetherworldDragonChance = 0.0;
					}
					
					// Math.random() lies in [0, 1), so a chance of 1 or more always passes and a
					// chance of 0 or below never does.
					if (generateSurfaceDragonChance > Math.random()) {
						int level = 1;
						// Candidates are the level's listed dragon sectors with no settlement
						// anywhere in the 7x7 square around them and no nation present on the
						// sector itself.
						List<Sector> possibleSectors = new ArrayList<Sector>();
						for (Sector sector : w.getDragonsMaps().get(level)) {
							boolean valid = true;
							for (x = sector.getX() - 3; x <= sector.getX() + 3; x++) {
								for (y = sector.getY() - 3; y <= sector.getY() + 3; y++) {
									if (w.getMaps().get(level).get(new Sector(x, y)) != null) {
										if (w.getMaps().get(level).get(new Sector(x, y)).hasSettlement()) {
											valid = false;
										}
									}
								}
							}
							// Each listed sector is expected to exist in the level's map, since
							// its location is read here without a null check.
							if (w.getMaps().get(level).get(sector).hasPresentNations()) {
								valid = false;
							}
							if (valid) {
								possibleSectors.add(sector);
							}
						}
						// If no listed sector qualifies, the roll is spent and no army appears
						// this turn.
						if (possibleSectors.size() > 0) {
							Sector s = possibleSectors.get(random.nextInt(possibleSectors.size()));
							l = w.getMaps().get(level).get(s);
							Army dragonsArmy = new Army(e.getId(), EmpireMethods.getNewArmyId(e), "Dragons", 
									s, level, 0, "", w.getTurn(), true);
							dragonsArmy.setCompanies(new ArrayList<Company>());
							e.getArmies().add(dragonsArmy);
							// Company template key is the WorldData.race entry for the empire's
							// race, a comma, and the unit name.
							CompanyData cd = data.getCompanyData().get(WorldData.race[e.getRace().race] + "," + "Dragons");
							// Size is cd.strength + nextInt(cd.strength) + 1, so it lies in
							// [strength + 1, 2 * strength]; with strength 5 the size is 6 to 10.
							// nextInt needs cd.strength above 0.
							Company c = new Company(EmpireMethods.getNewCompanyId(e), "Dragons", 
									cd, cd.strength + random.nextInt(cd.strength) + 1, 0, 0, true);
							dragonsArmy.getCompanies().add(c);
							// Marks the empire as present on the location, which is what
							// hasPresentNations and getPresentNations read in the target scans.
							MapMethods.addEmpire(l, e.getId());
							// Sighting is checked only after the army has its company and is
							// registered on the map, so the report sees the final army.
							checkIfGeneratedNeutralIsSighted(w, dragonsArmy);
							LogWriter.outputNeutralAI(e, String.format("Dragons army with %d dragons "
									+ "generated at sector %s level %d.", 
									ArmyMethods.getTotalStrength(dragonsArmy), s, level));
						}	
					}
					
					// Same placement, sizing and reporting as the surface case, but on level 0
					// with the netherworld chance.
					if (generateNetherworldDragonChance > Math.random()) {
						int level = 0;
						List<Sector> possibleSectors = new ArrayList<Sector>();
						for (Sector sector : w.getDragonsMaps().get(level)) {
							boolean valid = true;
							for (x = sector.getX() - 3; x <= sector.getX() + 3; x++) {
								for (y = sector.getY() - 3; y <= sector.getY() + 3; y++) {
									if (w.getMaps().get(level).get(new Sector(x, y)) != null) {
										if (w.getMaps().get(level).get(new Sector(x, y)).hasSettlement()) {
											valid = false;
										}
									}
								}
							}
							if (w.getMaps().get(level).get(sector).hasPresentNations()) {
								valid = false;
							}
							if (valid) {
								possibleSectors.add(sector);
							}
						}
						if (possibleSectors.size() > 0) {
							Sector s = possibleSectors.get(random.nextInt(possibleSectors.size()));
							l = w.getMaps().get(level).get(s);
							Army dragonsArmy = new Army(e.getId(), EmpireMethods.getNewArmyId(e), "Dragons", 
									s, level, 0, "", w.getTurn(), true);
							dragonsArmy.setCompanies(new ArrayList<Company>());
							e.getArmies().add(dragonsArmy);
							CompanyData cd = data.getCompanyData().get(WorldData.race[e.getRace().race] + "," + "Dragons");
							Company c = new Company(EmpireMethods.getNewCompanyId(e), "Dragons", 
									cd, cd.strength + random.nextInt(cd.strength) + 1, 0, 0, true);
							dragonsArmy.getCompanies().add(c);
							MapMethods.addEmpire(l, e.getId());
							checkIfGeneratedNeutralIsSighted(w, dragonsArmy);
							LogWriter.outputNeutralAI(e, String.format("Dragons army with %d dragons "
									+ "generated at sector %s level %d.", 
									ArmyMethods.getTotalStrength(dragonsArmy), s, level));
						}	
					}
					
					// Armies created above are already in the list, so a new dragon army gets
					// orders this same turn if it has move points.
					for (Army a : e.getArmies()) {
						
						if (a.getMovePoints() > 0) {
							
							// -1 only marks "no target yet"; it is never compared before
							// targetSector is set.
							int targetStrength = -1;
							Sector targetSector = null;
							
							// Scans the square of side 2*sight+1 around the army on its own level;
							// coordinates outside the map give null and are skipped.
							for (x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
								for (y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
									Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
									if (cl != null) {
										if (cl.hasSettlement()) {
											// An outpost settlement counts as a target of fixed
											// strength 100, whoever owns it, and is taken if
											// nothing is chosen yet.
											if (SettlementMethods.isOutpost(cl.getSettlement()))  {
												if (targetSector == null) {
													targetStrength = 100;
													targetSector = new Sector(x, y);
												} else if (targetSector != null && 100 < targetStrength) {
													targetStrength = 100;
													targetSector = new Sector(x, y);
												}
											}
										}
										if (cl.hasPresentNations()) {
											int enemyStrength = 0;
											// Sums the strength of every army of each other empire
											// standing on this sector; the dragons' own id is
											// skipped, so a sector with only dragons gives 0 and
											// is ignored.
											for (Integer id : cl.getPresentNations()) {
												if (id != e.getId()) {
													Empire empire = EmpireMethods.getEmpire(w.getEmpires(), id);
													for (Army army : EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), empire)) {
														enemyStrength += AIMethods.calculateArmyStrength(army, data);
													}
												}
											}
											if (targetSector == null && enemyStrength > 0) {
												targetStrength = enemyStrength;
												targetSector = new Sector(x, y);
											} else if (targetSector != null && enemyStrength > 0 && enemyStrength < targetStrength) {
												targetStrength = enemyStrength;
												targetSector = new Sector(x, y);
											}
										}
									}
								}
							}
							
							if (targetSector != null) {
								// An empty string from the pathfinder means no path was found, and
								// the army then keeps its previous sequence.
								String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
										w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
								if (!path.equals("")) {
									// Only the first three characters of the path are kept, so a
									// hunting army commits to a short stretch and the scan picks
									// the target again on later turns.
									if (path.length() > 3) {
										path = path.substring(0, 3);
									}
									a.setMoveSequence(path);
									LogWriter.outputNeutralAI(e, String.format("Dragons army %d ordered to move towards "
											  + "enemy army at sector %s level %d (path: %s).", a.getId(), targetSector, 
											  	a.getLevel(), path));
								}
							} else {
								// Wandering only starts once the previous sequence is used up; an
								// army still walking a route is left alone.
								if (a.getMoveSequence().length() == 0) {
									targetSector = null;
									// Draws x and y in the army's position -5 to +5 (nextInt(11)
									// gives 0..10) until it hits an existing location with
									// movement cost above 0. The loop only ends if such a location
									// exists in that 11x11 square.
									while (targetSector == null) {
										x = a.getSector().getX() - 5 + random.nextInt(11);
										y = a.getSector().getY() - 5 + random.nextInt(11);

										Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
										if (cl != null) {
											if (cl.getData().movementCost > 0) {
												targetSector = new Sector(x, y);
											}
										}
									}
									// Unlike the hunting path, the wander path is stored whole.
									String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
											w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
									if (!path.equals("")) {
										a.setMoveSequence(path);
										LogWriter.outputNeutralAI(e, String.format("Dragons army %d ordered to move towards "
												  + "random sector %s level %d (path: %s).", a.getId(), targetSector, 
												  	a.getLevel(), path));
									}
								}
							}
						}
					}
					
				}
					
				// ghouls
				if (e.getId() == 103) {
					
					// Ghouls only appear while 1.0 - 0.01 * turn stays positive, that is before
					// turn 100; their movement below still runs every turn.
					if (1.0 - 0.01 * w.getTurn() > 0.0) {
						
						int surfaceGhouls = 0;	
						int netherworldGhouls = 0;
						
						for (Army army : e.getArmies()) {
							if (army.getLevel() == 0) {
								netherworldGhouls++;
							} else {
								surfaceGhouls++;
							}
						}
						
						// Chance falls by 0.01 per turn and by a per-world-race-count amount for
						// each ghoul army on that level. Example: turn 20 with two surface ghoul
						// armies and decrease d gives 0.8 - 2d. Unlike dragons there is no hard
						// cap on the army count.
						double generateSurfaceGhoulChance = 1.0 - 0.01 * w.getTurn() - 
								WorldData.ghoulsChanceDecreaseForEachGhoul[w.getWorldRaces()] * surfaceGhouls;
						double generateNetherworldGhoulChance = 1.0 - 0.01 * w.getTurn() - 
								WorldData.ghoulsChanceDecreaseForEachGhoul[w.getWorldRaces()] * netherworldGhouls;

						if (generateSurfaceGhoulChance > Math.random()) {
							int level = 1;
							List<Sector> possibleSectors = new ArrayList<Sector>();
							// Candidate rules match the dragon case but use the ghoul spawn lists.
							for (Sector sector : w.getGhoulsMaps().get(level)) {
								boolean valid = true;
								for (x = sector.getX() - 3; x <= sector.getX() + 3; x++) {
									for (y = sector.getY() - 3; y <= sector.getY() + 3; y++) {
										if (w.getMaps().get(level).get(new Sector(x, y)) != null) {
											if (w.getMaps().get(level).get(new Sector(x, y)).hasSettlement()) {
												valid = false;
											}
										}
									}
								}
								if (w.getMaps().get(level).get(sector).hasPresentNations()) {
									valid = false;
								}
								if (valid) {
									possibleSectors.add(sector);
								}
							}
							if (possibleSectors.size() > 0) {
								Sector s = possibleSectors.get(random.nextInt(possibleSectors.size()));
								l = w.getMaps().get(level).get(s);
								Army ghoulsArmy = new Army(e.getId(), EmpireMethods.getNewArmyId(e), "Ghouls", 
										s, level, 0, "", w.getTurn(), true);
								ghoulsArmy.setCompanies(new ArrayList<Company>());
								e.getArmies().add(ghoulsArmy);
								CompanyData cd = data.getCompanyData().get(WorldData.race[e.getRace().race] + "," + "Ghouls");
								Company c = new Company(EmpireMethods.getNewCompanyId(e), "Ghouls", 
										cd, cd.strength + random.nextInt(cd.strength) + 1, 0, 0, true);
								ghoulsArmy.getCompanies().add(c);
								MapMethods.addEmpire(l, e.getId());
								checkIfGeneratedNeutralIsSighted(w, ghoulsArmy);
								LogWriter.outputNeutralAI(e, String.format("Ghouls army with %d ghouls "
										+ "generated at sector %s level %d.", 
										ArmyMethods.getTotalStrength(ghoulsArmy), s, level));
							}	
						}
						
						// Netherworld ghouls use level 0 and their own count, otherwise the same
						// as the surface case.
						if (generateNetherworldGhoulChance > Math.random()) {
							int level = 0;
							List<Sector> possibleSectors = new ArrayList<Sector>();
							for (Sector sector : w.getGhoulsMaps().get(level)) {
								boolean valid = true;
								for (x = sector.getX() - 3; x <= sector.getX() + 3; x++) {
									for (y = sector.getY() - 3; y <= sector.getY() + 3; y++) {
										if (w.getMaps().get(level).get(new Sector(x, y)) != null) {
											if (w.getMaps().get(level).get(new Sector(x, y)).hasSettlement()) {
												valid = false;
											}
										}
									}
								}
								if (w.getMaps().get(level).get(sector).hasPresentNations()) {
									valid = false;
								}
								if (valid) {
									possibleSectors.add(sector);
								}
							}
							if (possibleSectors.size() > 0) {
								Sector s = possibleSectors.get(random.nextInt(possibleSectors.size()));
								l = w.getMaps().get(level).get(s);
								Army ghoulsArmy = new Army(e.getId(), EmpireMethods.getNewArmyId(e), "Ghouls", 
										s, level, 0, "", w.getTurn(), true);
								ghoulsArmy.setCompanies(new ArrayList<Company>());
								e.getArmies().add(ghoulsArmy);
								CompanyData cd = data.getCompanyData().get(WorldData.race[e.getRace().race] + "," + "Ghouls");
								Company c = new Company(EmpireMethods.getNewCompanyId(e), "Ghouls", 
										cd, cd.strength + random.nextInt(cd.strength) + 1, 0, 0, true);
								ghoulsArmy.getCompanies().add(c);
								MapMethods.addEmpire(l, e.getId());
								checkIfGeneratedNeutralIsSighted(w, ghoulsArmy);
								LogWriter.outputNeutralAI(e, String.format("Ghouls army with %d ghouls "
										+ "generated at sector %s level %d.", 
										ArmyMethods.getTotalStrength(ghoulsArmy), s, level));
							}	
						}
						
					}
					
					// Same hunt-then-wander orders as the dragons, for every ghoul army with move
					// points.
					for (Army a : e.getArmies()) {
						
						if (a.getMovePoints() > 0) {
							
							int targetStrength = -1;
							Sector targetSector = null;
							
							for (x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
								for (y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
									Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
									if (cl != null) {
										if (cl.hasSettlement()) {
											if (SettlementMethods.isOutpost(cl.getSettlement()))  {
												if (targetSector == null) {
													targetStrength = 100;
													targetSector = new Sector(x, y);
												} else if (targetSector != null && 100 < targetStrength) {
													targetStrength = 100;
													targetSector = new Sector(x, y);
												}
											}
										}
										if (cl.hasPresentNations()) {
											int enemyStrength = 0;
											for (Integer id : cl.getPresentNations()) {
												if (id != e.getId()) {
													Empire empire = EmpireMethods.getEmpire(w.getEmpires(), id);
													for (Army army : EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), empire)) {
														enemyStrength += AIMethods.calculateArmyStrength(army, data);
													}
												}
											}
											if (targetSector == null && enemyStrength > 0) {
												targetStrength = enemyStrength;
												targetSector = new Sector(x, y);
											} else if (targetSector != null && enemyStrength > 0 && enemyStrength < targetStrength) {
												targetStrength = enemyStrength;
												targetSector = new Sector(x, y);
											}
										}
									}
								}
							}
							
							if (targetSector != null) {
								String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
										w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
								if (!path.equals("")) {
									if (path.length() > 3) {
										path = path.substring(0, 3);
									}
									a.setMoveSequence(path);
									LogWriter.outputNeutralAI(e, String.format("Ghouls army %d ordered to move towards "
											  + "enemy army at sector %s level %d (path: %s).", a.getId(), targetSector, 
											    a.getLevel(), path));
								}
							} else {
								if (a.getMoveSequence().length() == 0) {
									targetSector = null;
									while (targetSector == null) {
										x = a.getSector().getX() - 5 + random.nextInt(11);
										y = a.getSector().getY() - 5 + random.nextInt(11);

										Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
										if (cl != null) {
											if (cl.getData().movementCost > 0) {
												targetSector = new Sector(x, y);
											}
										}
									}
									String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
											w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
									if (!path.equals("")) {
										a.setMoveSequence(path);
										LogWriter.outputNeutralAI(e, String.format("Ghouls army %d ordered to move towards "
												  + "random sector %s level %d (path: %s).", a.getId(), targetSector, 
												  	a.getLevel(), path));
									}
								}
							}
						}
					}
					
				}
				
				// lizardmen
				if (e.getId() == 101) {
					
					// Each lizard village first tops up its guard, then may send its guard out to
					// found a new village, then gives patrol orders.
					for (Settlement s : e.getSettlements()) {
						// Only villages with total population of 2500 or more produce armies.
						if (SettlementMethods.getTotalPopulation(s) >= 2500) {
							int patrolArmies = 0;
							for (Army a : e.getArmies()) {
								// Any lizard army within range 5 counts toward this village,
								// whatever its level and even if it is also near another village.
								if (MapMethods.calculateRange(a.getSector(), s.getSector()) <= 5) {
									patrolArmies++;
								}
							}
							// At most one army is added per village per turn, until five armies
							// are within range.
							if (patrolArmies < 5) {
								// The army is taken from the first population entry only, so that
								// entry loses the full company strength even if other entries
								// exist.
								Population pop = s.getPopulations().get(0);
								Army lizardArmy = new Army(e.getId(), EmpireMethods.getNewArmyId(e), "Lizardmen", 
										s.getSector(), s.getLevel(), 0, "", w.getTurn(), true);
								lizardArmy.setCompanies(new ArrayList<Company>());
								e.getArmies().add(lizardArmy);
								CompanyData cd = data.getCompanyData().get(WorldData.race[e.getRace().race] + "," + "Lizardmen");
								Company c = new Company(EmpireMethods.getNewCompanyId(e), "Lizardmen", 
										cd, cd.strength, 0, 0, true);
								lizardArmy.getCompanies().add(c);
								pop.setPopulation(pop.getPopulation() - ArmyMethods.getTotalStrength(lizardArmy));
								LogWriter.outputNeutralAI(e, String.format("Lizard village %d construct a new army with lizard men " +
										"at sector %s level %d.", s.getId(), s.getSector(), s.getLevel()));
							}
						}
						// Rebuilt after any new army is added, so the new army is already counted
						// and ordered here.
						List<Army> armies = new ArrayList<Army>();
						for (Army a : e.getArmies()) {
							if (MapMethods.calculateRange(a.getSector(), s.getSector()) <= 5) {
								armies.add(a);
							}
						}
						LogWriter.outputNeutralAI(e, String.format("Lizard village %d control %d armies", s.getId(), armies.size()));
						
						// Five or more nearby armies send the group toward one new swamp site on
						// the village's level.
						if (armies.size() >= 5) {
							
							List<Sector> possibleLizardVillages = new ArrayList<Sector>();
							
							// Walks every location of the village's level; terrain ids 50 and 60
							// are the swamp types.
							for (Map.Entry<Sector, Location> entry : w.getMaps().get(s.getLevel()).entrySet()) {
								
								if (!entry.getValue().hasSettlement()) {
									
									// swamp terrain
									if (entry.getValue().getData().id == 50 || entry.getValue().getData().id == 60) {
									
										// A site is rejected if any type 11 settlement lies in the
										// 15x15 square around it.
										Sector checkSector = entry.getKey();

										boolean valid = true;
										
										// no other lizard village (type 11) nearby
										if (checkIfNestTypeInRange(w, checkSector, s.getLevel(), 7, 11)) {
											valid = false;
										}

										if (valid) {
											possibleLizardVillages.add(checkSector);
										}
									}
								}
							}
							
							if (possibleLizardVillages.size() > 0) {
								
								// One shared target per village this turn, so all its free armies
								// head for the same site.
								Sector targetSector = possibleLizardVillages.get(random.nextInt(possibleLizardVillages.size()));
							
								for (Army a : armies) {
									// Armies with more than three steps left are already on a long
									// route and are not redirected.
									if (a.getMoveSequence().length() <= 3) {
										// The full path is stored, not cut to three; its length
										// keeps the army out of the patrol step below, which only
										// handles sequences of three or fewer.
										String path = PathfinderArmy.findPathSequence(w, e, a, true, false, a.getSector(), targetSector,
												w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
										if (!path.equals("")) {
											a.setMoveSequence(path);
											LogWriter.outputNeutralAI(e, String.format("Lizard army %d ordered to move towards " +
													"another swamp and set up a new lizard village at sector %s (path: %s).", a.getId(), 
													targetSector, path));
										}
										
									}
								}
							}				
						}
						
						// Patrol orders for the village's armies that have move points and no long
						// route.
						for (Army a : armies) {
							if (a.getMovePoints() > 0) {
								if (a.getMoveSequence().length() <= 3) {
									int targetStrength = -1;
									Sector targetSector = null;
									
									for (x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) { 
										for (y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
											// Targets are limited to sectors within range 5 of the
											// village, so patrols do not chase enemies away from
											// home.
											if (MapMethods.calculateRange(new Sector(x, y), s.getSector()) <= 5) {
												Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
												if (cl != null) {
													if (cl.hasSettlement()) {
														if (SettlementMethods.isOutpost(cl.getSettlement()))  {
															if (targetSector == null) {
																targetStrength = 100;
																targetSector = new Sector(x, y);
															} else if (targetSector != null && 100 < targetStrength) {
																targetStrength = 100;
																targetSector = new Sector(x, y);
															}
														}
													}
													if (cl.hasPresentNations()) {
														int enemyStrength = 0;
														for (Integer id : cl.getPresentNations()) {
															if (id != e.getId()) {
																Empire empire = EmpireMethods.getEmpire(w.getEmpires(), id);
																for (Army army : EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), empire)) {
																	enemyStrength += AIMethods.calculateArmyStrength(army, data);
																}
															}
														}
														if (targetSector == null && enemyStrength > 0) {
															targetStrength = enemyStrength;
															targetSector = new Sector(x, y);
														} else if (targetSector != null && enemyStrength > 0 && enemyStrength < targetStrength) {
															targetStrength = enemyStrength;
															targetSector = new Sector(x, y);
														}
													}
												}
											}
										}
									}
						
									if (targetSector != null) {
										String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
												w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
										if (!path.equals("")) {
											if (path.length() > 3) {
												path = path.substring(0, 3);
											}
											a.setMoveSequence(path);
											LogWriter.outputNeutralAI(e, String.format("Lizard army %d ordered to move towards "
													  + "enemy army at sector %s (path: %s).", a.getId(), targetSector, path));
										}
									} else {
										if (a.getMoveSequence().length() == 0) {
											targetSector = null;
											// Wandering is centred on the village, not on the
											// army, keeping patrols within about five sectors of
											// it.
											while (targetSector == null) {
												x = s.getSector().getX() - 5 + random.nextInt(11);
												y = s.getSector().getY() - 5 + random.nextInt(11);

												Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
												if (cl != null) {
													if (cl.getData().movementCost > 0) {
														targetSector = new Sector(x, y);
													}
												}
											}
											String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
													w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
											if (!path.equals("")) {
												a.setMoveSequence(path);
												LogWriter.outputNeutralAI(e, String.format("Lizard army %d ordered to move towards "
														  + "random sector %s (path: %s).", a.getId(), targetSector, path));
											}
										}
									}
								}
							}
						}
					}
					
					// Handles idle lizard armies out of range of every village, for example ones
					// that arrived at a migration target.
					for (Army a : e.getArmies()) {
						if (a.getMoveSequence().length() == 0) {
							boolean uncontrolledLizard = true;
							for (Settlement s : e.getSettlements()) {
								// Villages founded earlier in this same loop count, so a second
								// idle army within range 5 of a new village stays controlled.
								if (MapMethods.calculateRange(a.getSector(), s.getSector()) <= 5) {
									uncontrolledLizard = false;
								}
							}
							if (uncontrolledLizard) {
								l = w.getMaps().get(a.getLevel()).get(a.getSector());
								// A village is founded only on a swamp tile without a settlement
								// and with no lizard village in the 15x15 square; the army's own
								// location must exist in the map.
								if (l.hasSettlement() == false &&(l.getData().id == 50 || l.getData().id == 60)
										&& !checkIfNestTypeInRange(w, a.getSector(), a.getLevel(), 7, 11)) {
									// Creates a type 11 settlement owned by empire 101, with ids
									// from both the empire and the world.
									Settlement nest = new Settlement(101, EmpireMethods.getNewSettlementId(e), w.getNewSettlementId(),
											SettlementData.typeNames[11], 11, a.getSector(), a.getLevel(), w.getTurn(), 0, 0.0,
											new ArrayList<>(), null, true);
									// The army's total strength becomes the new village's
									// population, so the strength moves from army to settlement.
									SettlementMethods.addPopulation(e, 1, nest, ArmyMethods.getTotalStrength(a));
									nest.setLog(new SettlementLog());
									e.getSettlements().add(nest);
									l.setSettlement(nest);
									// Companies are cleared after their strength was read for the
									// population; the army object itself stays in the empire's
									// list.
									a.getCompanies().clear();
									LogWriter.outputNeutralAI(e, String.format("Lizard army %d constructed a new " +
											"Lizard village at sector %s level %d.", a.getId(), a.getSector(), a.getLevel()));
								} else {
									// An uncontrolled army that cannot found a village only hunts;
									// there is no wander fallback, so it stays put when nothing is
									// in sight.
									int targetStrength = -1;
									Sector targetSector = null;
									
									for (x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) { 
										for (y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
											Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
											if (cl != null) {
												if (cl.hasSettlement()) {
													if (SettlementMethods.isOutpost(cl.getSettlement()))  {
														if (targetSector == null) {
															targetStrength = 100;
															targetSector = new Sector(x, y);
														} else if (targetSector != null && 100 < targetStrength) {
															targetStrength = 100;
															targetSector = new Sector(x, y);
														}
													}
												}
												if (cl.hasPresentNations()) {
													int enemyStrength = 0;
													for (Integer id : cl.getPresentNations()) {
														if (id != e.getId()) {
															Empire empire = EmpireMethods.getEmpire(w.getEmpires(), id);
															for (Army army : EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), empire)) {
																enemyStrength += AIMethods.calculateArmyStrength(army, data);
															}
														}
													}
													if (targetSector == null && enemyStrength > 0) {
														targetStrength = enemyStrength;
														targetSector = new Sector(x, y);
													} else if (targetSector != null && enemyStrength > 0 && enemyStrength < targetStrength) {
														targetStrength = enemyStrength;
														targetSector = new Sector(x, y);
													}
												}
											}
										}
									}
									
									if (targetSector != null) {
										String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
												w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
										if (!path.equals("")) {
											if (path.length() > 3) {
												path = path.substring(0, 3);
											}
											a.setMoveSequence(path);
											LogWriter.outputNeutralAI(e, String.format("Lizard army %d ordered to move towards "
													  + "enemy army at sector %s (path: %s).", a.getId(), targetSector, path));
										}
									}
								}
							}
						}
					}
					
					
				}
				
				// minotaurs
				if (e.getId() == 102) {
					
					// Every minotaur settlement with 1500 or more population produces one army
					// each turn, with no cap on the number of armies.
					for (Settlement s : e.getSettlements()) {
						if (SettlementMethods.getTotalPopulation(s) >= 1500) {
							// The army's strength is taken only from the first population entry.
							Population pop = s.getPopulations().get(0);
							Army minotaurArmy = new Army(e.getId(), EmpireMethods.getNewArmyId(e), "Minotaurs", 
									s.getSector(), s.getLevel(), 0, "", w.getTurn(), true);
							minotaurArmy.setCompanies(new ArrayList<Company>());
							e.getArmies().add(minotaurArmy);
							CompanyData cd = data.getCompanyData().get(WorldData.race[e.getRace().race] + "," + "Minotaurs");
							Company c = new Company(EmpireMethods.getNewCompanyId(e), "Minotaurs", 
									cd, cd.strength, 0, 0, true);
							minotaurArmy.getCompanies().add(c);
							pop.setPopulation(pop.getPopulation() - ArmyMethods.getTotalStrength(minotaurArmy));
							LogWriter.outputNeutralAI(e, String.format("Minotaur clan %d construct a new army with minotaurs " +
									"at sector %s level %d.", s.getId(), s.getSector(), s.getLevel()));
						}
					}
					
					// New armies from above are included, but they stand on their clan's
					// settlement and so cannot found a clan there.
					for (Army a : e.getArmies()) {
						l = w.getMaps().get(a.getLevel()).get(a.getSector());
						// Founding needs no settlement here, terrain 220 or 230, no type 12
						// settlement in the 7x7 square, and a 10 percent roll. The roll is
						// evaluated last, so it is only drawn when the other tests pass. The
						// army's location must exist in the map.
						if (!l.hasSettlement() && (l.getData().id == 220 || l.getData().id == 230) && 
								!checkIfNestTypeInRange(w, a.getSector(), a.getLevel(), 3, 12) && Math.random() <= 0.1) {
							// New type 12 clan takes the army's strength as population and the
							// army's companies are cleared, as with lizard villages.
							Settlement nest = new Settlement(102, EmpireMethods.getNewSettlementId(e), w.getNewSettlementId(),
									SettlementData.typeNames[12], 12, a.getSector(), a.getLevel(), w.getTurn(), 0, 0.0,
									new ArrayList<>(), null, true);
							SettlementMethods.addPopulation(e, 1, nest, ArmyMethods.getTotalStrength(a));
							nest.setLog(new SettlementLog());
							e.getSettlements().add(nest);
							l.setSettlement(nest);
							a.getCompanies().clear();
							LogWriter.outputNeutralAI(e, String.format("Minotaur army %d construct a new Minotaur clan " +
									"sector %s level %d.", a.getId(), a.getSector(), a.getLevel()));
						} else {
							// Armies that did not found a clan this turn hunt or wander in the
							// same way as dragons and ghouls.
							if (a.getMovePoints() > 0) {
								int targetStrength = -1;
								Sector targetSector = null;
								
								for (x = a.getSector().getX() - a.getSight(); x <= a.getSector().getX() + a.getSight(); x++) {
									for (y = a.getSector().getY() - a.getSight(); y <= a.getSector().getY() + a.getSight(); y++) {
										Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
										if (cl != null) {
											if (cl.hasSettlement()) {
												if (SettlementMethods.isOutpost(cl.getSettlement()))  {
													if (targetSector == null) {
														targetStrength = 100;
														targetSector = new Sector(x, y);
													} else if (targetSector != null && 100 < targetStrength) {
														targetStrength = 100;
														targetSector = new Sector(x, y);
													}
												}
											}
											if (cl.hasPresentNations()) {
												int enemyStrength = 0;
												for (Integer id : cl.getPresentNations()) {
													if (id != e.getId()) {
														Empire empire = EmpireMethods.getEmpire(w.getEmpires(), id);
														for (Army army : EmpireMethods.locationArmies(new Sector(x, y), a.getLevel(), empire)) {
															enemyStrength += AIMethods.calculateArmyStrength(army, data);
														}
													}
												}
												if (targetSector == null && enemyStrength > 0) {
													targetStrength = enemyStrength;
													targetSector = new Sector(x, y);
												} else if (targetSector != null && enemyStrength > 0 && enemyStrength < targetStrength) {
													targetStrength = enemyStrength;
													targetSector = new Sector(x, y);
												}
											}
										}
									}
								}
								
								if (targetSector != null) {
									String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
											w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
									if (!path.equals("")) {
										if (path.length() > 3) {
											path = path.substring(0, 3);
										}
										a.setMoveSequence(path);
										LogWriter.outputNeutralAI(e, String.format("Minotaur army %d ordered to move towards "
												  + "enemy army at sector %s (path: %s).", a.getId(), targetSector, path));
									}
								} else {
									// Wandering is centred on the army and repeats until an
									// existing passable location is drawn in the 11x11 square.
									if (a.getMoveSequence().length() == 0) {
										targetSector = null;
										while (targetSector == null) {
											x = a.getSector().getX() - 5 + random.nextInt(11);
											y = a.getSector().getY() - 5 + random.nextInt(11);

											Location cl = w.getMaps().get(a.getLevel()).get(new Sector(x, y));
											if (cl != null) {
												if (cl.getData().movementCost > 0) {
													targetSector = new Sector(x, y);
												}
											}
										}
										String path = PathfinderArmy.findPathSequence(w, e, a, true, true, a.getSector(), targetSector,
												w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));
										if (!path.equals("")) {
											a.setMoveSequence(path);
											LogWriter.outputNeutralAI(e, String.format("Minotaur army %d ordered to move towards "
													  + "random sector %s (path: %s).", a.getId(), targetSector, path));
										}
									}
								}
							}
						}
					}
				}
				
			}
		}
	}
}
