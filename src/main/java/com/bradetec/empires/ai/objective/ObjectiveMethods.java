/*
 * Assigns an empire AI's armies to its objectives, counts what each objective already holds, and
 * runs per-turn objective processing and cleanup. The claimed* counters read an objective's
 * armies. distributeArmies and distributeScoutArmies use those counters, with isArmyClaimed and
 * isScoutClaimed, to decide whether an unclaimed army fits an objective that is still short,
 * matching by staging sector and level or by map range. process hands each objective to its type's
 * own methods, collects objectives created along the way, and drops completed ones afterwards.
 * retrieveSettlementFromObjective and mergeWithClosestArmyReserve wind down objectives that lose
 * their settlements, moving their armies and fleets into a nearby army reserve or disbanding them;
 * updateObjectives unlinks empty armies and fleets at end of turn.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: every method is static and works only on the AI, objectives and world passed in.
 */
public class ObjectiveMethods {

	/**
	 * Counts companies, not men: each company whose data has company type 6 adds one, whatever its
	 * strength. An objective with two armies holding one and two such companies yields 3.
	 */
	public static int claimedArchers(Objective o) {
		int archers = 0;
		for (Army a : o.getArmies()) {
			for (Company c : a.getCompanies()) {
				if (c.getData().companyType == 6) {
					archers++;
				}
			}
		}
		return archers;
	}

	/**
	 * Works like claimedArchers but for company type 7; the result is a company count, not a
	 * strength.
	 */
	public static int claimedCavalry(Objective o) {
		int cavalry = 0;
		for (Army a : o.getArmies()) {
			for (Company c : a.getCompanies()) {
				if (c.getData().companyType == 7) {
					cavalry++;
				}
			}
		}
		return cavalry;
	}

	/**
	 * Sums ArmyMethods.getCompanyCount over the objective's armies; an objective with no armies
	 * yields 0.
	 */
	public static int claimedCompanies(Objective o) {
		int companies = 0;
		for (Army a : o.getArmies()) {
			companies += ArmyMethods.getCompanyCount(a);
		}
		return companies;
	}

	/**
	 * Unlike the type counters, this sums strength: each company with the Engineer ability adds
	 * c.getStrength(), so two engineer companies of strength 10 and 5 give 15. distributeArmies
	 * compares this total with ObjectiveBuildRoad.getEngineers().
	 */
	public static int claimedEngineers(Objective o) {
		int engineers = 0;
		for (Army a : o.getArmies()) {
			for (Company c : a.getCompanies()) {
				if (CompanyMethods.hasAbility(c, "Engineer")) {
					engineers += c.getStrength();
				}
			}
		}
		return engineers;
	}

	/**
	 * Only settle and road objectives are looked at; for any other type the result is 0 without
	 * reading armies. Escort strength is the summed strength of companies that have none of the
	 * Settler, Conquered settler or Engineer abilities.
	 */
	public static int claimedEscorts(Objective o) {
		int escorts = 0;
		if (o instanceof ObjectiveSettle || o instanceof ObjectiveBuildRoad) {
			for (Army a : o.getArmies()) {
				for (Company c : a.getCompanies()) {
					if (!CompanyMethods.hasAbility(c, "Settler")
							&& !CompanyMethods.hasAbility(c,
									"Conquered settler")
							&& !CompanyMethods.hasAbility(c, "Engineer")) {
						escorts += c.getStrength();
					}
				}
			}
		}
		return escorts;
	}

	/**
	 * Counts companies of type 4 that lack the Skirmisher ability; skirmishers of that type are
	 * counted by claimedMeleeSkirmish instead.
	 */
	public static int claimedMeleeAttack(Objective o) {
		int meleeAttack = 0;
		for (Army a : o.getArmies()) {
			for (Company c : a.getCompanies()) {
				if (c.getData().companyType == 4 && !CompanyMethods.hasAbility(c, "Skirmisher")) {
					meleeAttack++;
				}
			}
		}
		return meleeAttack;
	}

	/**
	 * Types 5 and 3 both count here, one per company, again leaving out skirmishers.
	 */
	public static int claimedMeleeDefend(Objective o) {
		int meleeDefend = 0;
		for (Army a : o.getArmies()) {
			for (Company c : a.getCompanies()) {
				if ((c.getData().companyType == 5 || c.getData().companyType == 3) && !CompanyMethods.hasAbility(c, "Skirmisher")) {
					meleeDefend++;
				}
			}
		}
		return meleeDefend;
	}

	/**
	 * Counts every company with Skirmisher, whatever its type, so its result never overlaps the
	 * melee attack and defend counters.
	 */
	public static int claimedMeleeSkirmish(Objective o) {
		int meleeSkirmish = 0;
		for (Army a : o.getArmies()) {
			for (Company company : a.getCompanies()) {
				if (CompanyMethods.hasAbility(company, "Skirmisher")) {
					meleeSkirmish++;
				}
			}
		}
		return meleeSkirmish;
	}

	/**
	 * Counts scout companies, not scout armies; distributeScoutArmies compares this with
	 * ObjectiveConquest.getScout().
	 */
	public static int claimedScouts(Objective o) {
		int scouts = 0;
		for (Army a : o.getArmies()) {
			for (Company company : a.getCompanies()) {
				if (CompanyMethods.hasAbility(company, "Scout")) {
					scouts++;
				}
			}
		}
		return scouts;
	}

	/**
	 * Drops settlement AIs whose settlement now belongs to another empire. Matches are gathered
	 * first and removed afterwards, because removing from o.getSettlementAIs() inside a for-each
	 * over it would throw ConcurrentModificationException.
	 */
	public static void checkIfSettlementsAreControlledByAI(AI ai, Objective o) {
		List<SettlementAI> removeGovernors = new ArrayList<SettlementAI>();
		for (SettlementAI sai : o.getSettlementAIs()) {
			if (sai.getSettlement().getEmpireId() != ai.getEmpire().getId()) {
				removeGovernors.add(sai);
			}
		}
		for (SettlementAI sai : removeGovernors) {
			o.getSettlementAIs().remove(sai);
			LogWriter.outputAI(ai.getEmpire(), String.format(
					"Settlement %s (%d) removed from objective. No longer controlled by the empire.",
					sai.getSettlement().getName(), sai.getSettlement().getUniqueId()));
		}
	}

	/**
	 * Any army with the Scout ability counts as claimed at once, so distributeArmies never gives
	 * scouts to the ordinary objectives; distributeScoutArmies uses isScoutClaimed for them
	 * instead. Any other army is claimed when it is a governor's garrison, matched by id, or
	 * appears in any objective's army list.
	 */
	public static boolean isArmyClaimed(AI ai, Army a) {
		if (!ArmyMethods.hasAbility(a, "Scout")) {
			for (SettlementAI sai : ai.getGovernors()) {
				if (sai.getGarrison() != null
						&& sai.getGarrison().getId() == a.getId()) {
					return true;
				}
			}
		} else {
			return true;
		}
		for (Objective o : ai.getObjectives()) {
			for (Army oa : o.getArmies()) {
				if (oa.getId() == a.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks only the objective lists, without the scout shortcut or the garrison check, so a
	 * scout army stays free until some objective lists it.
	 */
	public static boolean isScoutClaimed(AI ai, Army a) {
		for (Objective o : ai.getObjectives()) {
			for (Army oa : o.getArmies()) {
				if (oa.getId() == a.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares settlements with equals, not the SettlementAI objects, so two different
	 * SettlementAI entries for one settlement count as the same claim.
	 */
	public static boolean isSettlementClaimed(AI ai, SettlementAI s) {
		for (Objective o : ai.getObjectives()) {
			for (SettlementAI sai : o.getSettlementAIs()) {
				if (sai.getSettlement().equals(s.getSettlement())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Offers each of the empire's unclaimed armies to the objectives in list order; the first
	 * objective whose need and location tests pass takes it. Single-company armies are sorted by
	 * ability: settlers go only to settle objectives, engineers only to road objectives, and any
	 * others to the long chain below. Armies of two or more companies are tried only against
	 * defend and conquest objectives. Each claim renames the army and appends it to o.getArmies(),
	 * which changes the claimed counts that later armies in the same call will see.
	 */
	public static void distributeArmies(AI ai, Data data) {
		armies: for (Army a : ai.getEmpire().getArmies()) {
			if (!isArmyClaimed(ai, a)) {
				// Within this branch, non-settler, non-engineer armies are named with
				// WorldData.patrolName; the multi-company branch uses WorldData.armyName. Both are
				// indexed by the empire's race.
				if (a.getCompanies().size() == 1) {
					if (ArmyMethods.hasAbility(a, "Settler")
							|| ArmyMethods.hasAbility(a, "Conquered settler")) {
						for (Objective objective : ai.getObjectives()) {
							if (objective instanceof ObjectiveSettle) {
								ObjectiveSettle o = (ObjectiveSettle) objective;
								// A settle objective with no settlement AIs left is skipped, so
								// its settler quota is not filled.
								if (o.getSettlementAIs().size() != 0) {
									// The army must already stand on the objective's staging
									// sector and level; settlers anywhere else stay unclaimed this
									// call.
									if (o.getSettlers() > ObjectiveSettleMethods
											.claimedSettlers(o)
											&& o.getStagingSector().equals(
													a.getSector())
											&& o.getStagingLevel() == a
													.getLevel()) {
										a.setName("Settler");
										o.getArmies().add(a);
										LogWriter.outputAI(
												ai.getEmpire(),
												String.format(
														"Army %s (%d, %d company) is claimed by ObjectiveSettle (settlers: %d/%d).",
														a.getName(),
														a.getId(),
														a.getCompanies().size(),
														ObjectiveSettleMethods
																.claimedSettlers(o),
														o.getSettlers()));
										// break leaves the objective loop, so an army is claimed
										// at most once; the outer loop then moves on to the next
										// army.
										break;
									}
								}
							}
						}
					} else if (ArmyMethods.hasAbility(a, "Engineer")) {
						for (Objective objective : ai.getObjectives()) {
							if (objective instanceof ObjectiveBuildRoad) {
								ObjectiveBuildRoad o = (ObjectiveBuildRoad) objective;
								if (o.getSettlementAIs().size() != 0) {
									// Engineer claims need no location match. Any road objective
									// that still has settlements and whose engineer strength is
									// below its target takes the army, whatever the army's own
									// strength.
									if (o.getEngineers() > claimedEngineers(o)) {
										a.setName("Engineer");
										o.getArmies().add(a);
										LogWriter.outputAI(
												ai.getEmpire(),
												String.format(
														"Army %s (%d, %d company) is claimed by ObjectiveBuildRoad (engineers: %d/%d).",
														a.getName(),
														a.getId(),
														a.getCompanies().size(),
														claimedEngineers(o),
														o.getEngineers()));
										break;
									}
								}
							}
						}
					} 
					else {
						// For the remaining single-company armies the first matching objective
						// wins, so the order of ai.getObjectives() decides between, for example, a
						// raid and a garrison objective staged where the army stands.
						for (Objective objective : ai.getObjectives()) {
							if (objective instanceof ObjectiveBuildReserve) {
								ObjectiveBuildReserve o = (ObjectiveBuildReserve) objective;
								// Reserve building checks only that o.getCompanies() is positive,
								// not how many armies have already joined.
								if (o.getCompanies() > 0
										&& o.getStagingSector().equals(
												a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									a.setName("Reserve "
											+ WorldData.patrolName[ai
													.getEmpire().getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveBuildReserve.",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															AIMethods
																	.calculateArmyStrength(
																			a, data)));
									break;
								}
							} else if (objective instanceof ObjectiveConquest) {
								ObjectiveConquest o = (ObjectiveConquest) objective;
								// The objective counts as short if any one of the four counters is
								// below its target. An army is then taken whatever its companies
								// are, so a cavalry shortfall can be filled by an archer company.
								if (claimedMeleeAttack(o) < o.getMeleeAttack()
										|| claimedMeleeDefend(o) < o
												.getMeleeDefend()
										|| claimedArchers(o) < o.getArchers()
										|| claimedCavalry(o) < o.getCavalry()) {
									// The location test uses the objective's settlements, not a
									// staging sector: the army must stand on the sector and level
									// of one of them.
									for (SettlementAI sai : o
											.getSettlementAIs()) {
										if (a.getSector().equals(
												sai.getSettlement().getSector())
												&& a.getLevel() == sai
														.getSettlement()
														.getLevel()) {
											a.setName("Conquest "
													+ WorldData.patrolName[ai
															.getEmpire()
															.getRace().race]);
											o.getArmies().add(a);
											LogWriter
													.outputAI(
															ai.getEmpire(),
															String.format(
																	"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveConquest.",
																	a.getName(),
																	a.getId(),
																	a.getCompanies()
																			.size(),
																	AIMethods
																			.calculateArmyStrength(
																					a,
																					data)));
											// Claimed; go on with the next army
											continue armies;
										}
									}
								}
							} else if (objective instanceof ObjectiveDefend) {
								ObjectiveDefend o = (ObjectiveDefend) objective;
								// neededStrength is enemy strength minus strength already in the
								// objective minus the garrison at the staging point. For example,
								// enemy 100, armies 30 and garrison 50 leave 20, so one more army
								// is taken. It is computed for both status branches but read only
								// in the second.
								int garrisonStrength = AIMethods
										.calculateGarrisonStrength(data, ai,
												o.getStagingSector(),
												o.getStagingLevel());
								int armyStrength = AIMethods
										.calculateArmiesStrength(o.getArmies(),
												data);
								int neededStrength = o.getEnemyStrength()
										- armyStrength - garrisonStrength;
								// Status 2 uses a stricter rule: the army must be on the staging
								// sector itself, and the garrison is ignored, comparing only the
								// armies' strength with the enemy's.
								if (o.getStatus() == 2) {
									if (o.getStagingSector().equals(
											a.getSector())
											&& o.getStagingLevel() == a
													.getLevel()
											&& armyStrength < o
													.getEnemyStrength()) {
										a.setName("Defence "
												+ WorldData.patrolName[ai
														.getEmpire().getRace().race]);
										o.getArmies().add(a);
										LogWriter
												.outputAI(
														ai.getEmpire(),
														String.format(
																"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveDefend.",
																a.getName(),
																a.getId(),
																a.getCompanies()
																		.size(),
																AIMethods
																		.calculateArmyStrength(
																				a,
																				data)));
										break;
									}
								} else {
									// Other statuses accept an army on the staging level within
									// range 7 of the staging sector or range 5 of the objective's
									// sector, while neededStrength is positive. The strengths are
									// recomputed on each visit, so an army just added lowers
									// neededStrength for the next one.
									if (neededStrength > 0
											&& (MapMethods.calculateRange(
													a.getSector(),
													o.getStagingSector()) <= 7
													|| MapMethods
															.calculateRange(
																	a.getSector(),
																	o.getSector()) <= 5)
											&& a.getLevel() == o
													.getStagingLevel()) {
										a.setName("Defence "
												+ WorldData.patrolName[ai
														.getEmpire().getRace().race]);
										o.getArmies().add(a);
										LogWriter
												.outputAI(
														ai.getEmpire(),
														String.format(
																"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveDefend.",
																a.getName(),
																a.getId(),
																a.getCompanies()
																		.size(),
																AIMethods
																		.calculateArmyStrength(
																				a,
																				data)));
										break;
									}
								}

							} else if (objective instanceof ObjectiveGarrison) {
								ObjectiveGarrison o = (ObjectiveGarrison) objective;
								if (o.getSoldiers() > ObjectiveGarrisonMethods
										.claimedSoldiers(o)
										&& o.getStagingSector().equals(
												a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									a.setName("Garrison "
											+ WorldData.patrolName[ai
													.getEmpire().getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveGarrison (soldiers: %d/%d).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															AIMethods
																	.calculateArmyStrength(
																			a,
																			data),
															ObjectiveGarrisonMethods
																	.claimedSoldiers(o),
															o.getSoldiers()));
									break;
								}
							} else if (objective instanceof ObjectiveRaid) {
								ObjectiveRaid o = (ObjectiveRaid) objective;
								if (o.getStagingSector().equals(a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									// Raid need is one pooled total, the four counters summed
									// against the four targets summed. For example, targets
									// 2+1+1+0 = 4 with 3 claimed still takes one more army, of any
									// company type.
									if (claimedMeleeAttack(o)
											+ claimedMeleeDefend(o)
											+ claimedArchers(o)
											+ claimedCavalry(o) < o
												.getMeleeAttack()
												+ o.getMeleeDefend()
												+ o.getArchers() + o.getCavalry()) {
										a.setName("Raid "
												+ WorldData.patrolName[ai
														.getEmpire().getRace().race]);
										o.getArmies().add(a);
										LogWriter
												.outputAI(
														ai.getEmpire(),
														String.format(
																"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveRaid.",
																a.getName(),
																a.getId(),
																a.getCompanies()
																		.size(),
																AIMethods
																		.calculateArmyStrength(
																				a,
																				data)));
										break;
									}
								}
							} else if (objective instanceof ObjectiveSettle) {
								ObjectiveSettle o = (ObjectiveSettle) objective;
								// Escort need is measured in company strength via claimedEscorts,
								// and the army must stand on the staging sector and level.
								if (o.getEscorts() > claimedEscorts(o)
										&& o.getStagingSector().equals(
												a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									a.setName("Escort "
											+ WorldData.patrolName[ai
													.getEmpire().getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveSettle (escort: %d/%d).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															AIMethods
																	.calculateArmyStrength(
																			a,
																			data),
															claimedEscorts(o),
															o.getEscorts()));
									break;
								}
							} else if (objective instanceof ObjectiveStandingArmy) {
								ObjectiveStandingArmy o = (ObjectiveStandingArmy) objective;
								// Uses ObjectiveStandingArmyMethods.claimedCompanies, not this
								// class's claimedCompanies.
								if (o.getCompanies() > ObjectiveStandingArmyMethods
										.claimedCompanies(o)
										&& o.getStagingSector().equals(
												a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									a.setName("Standing "
											+ WorldData.patrolName[ai.getEmpire().getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveStandingArmy (companies: %d/%d).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															AIMethods
																	.calculateArmyStrength(
																			a,
																			data),
															ObjectiveStandingArmyMethods
																	.claimedCompanies(o),
															o.getCompanies()));
									break;
								}
							} else if (objective instanceof ObjectiveBuildRoad) {
								ObjectiveBuildRoad o = (ObjectiveBuildRoad) objective;
								// Unlike a settle escort, a road escort needs no location match.
								if (o.getEscorts() > claimedEscorts(o)) {
									a.setName("Escort "
											+ WorldData.patrolName[ai
													.getEmpire().getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company, strength: %d) is claimed by ObjectiveBuildRoad (escort: %d/%d).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															AIMethods
																	.calculateArmyStrength(
																			a,
																			data),
															claimedEscorts(o),
															o.getEscorts()));
									break;
								}
							}
						}
					}
				} else {
					// Multi-company armies never reach the other objective types.
					for (Objective objective : ai.getObjectives()) {
						if (objective instanceof ObjectiveDefend) {
							ObjectiveDefend o = (ObjectiveDefend) objective;
							// Status-2 defend objectives never take multi-company armies.
							if (o.getStatus() != 2) {
								int garrisonStrength = AIMethods
										.calculateGarrisonStrength(data, ai,
												o.getStagingSector(),
												o.getStagingLevel());
								int armyStrength = AIMethods
										.calculateArmiesStrength(o.getArmies(),
												data);
								int neededStrength = o.getEnemyStrength()
										- armyStrength - garrisonStrength;
								if (neededStrength > 0
										&& (MapMethods.calculateRange(
												a.getSector(),
												o.getStagingSector()) <= 7 || MapMethods
												.calculateRange(a.getSector(),
														o.getSector()) <= 5)
										&& a.getLevel() == o.getStagingLevel()) {
									a.setName("Defence "
											+ WorldData.armyName[ai.getEmpire()
													.getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d companies, strength: %d) is claimed by ObjectiveDefend.",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															AIMethods
																	.calculateArmyStrength(
																			a,
																			data)));
									break;
								}
							}
						} else if (objective instanceof ObjectiveConquest) {
							ObjectiveConquest o = (ObjectiveConquest) objective;
							if (claimedMeleeAttack(o) < o.getMeleeAttack()
									|| claimedMeleeDefend(o) < o
											.getMeleeDefend()
									|| claimedArchers(o) < o.getArchers()
									|| claimedCavalry(o) < o.getCavalry()) {
								// Conquest here takes armies within range 5 of the staging sector
								// on its level, instead of requiring them to stand on a target
								// settlement.
								if (MapMethods.calculateRange(a.getSector(),
										o.getStagingSector()) <= 5
										&& a.getLevel() == o.getStagingLevel()) {
									a.setName("Conquest "
											+ WorldData.armyName[ai.getEmpire()
													.getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d companies, strength: %d) is claimed by ObjectiveConquest.",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															AIMethods
																	.calculateArmyStrength(
																			a,
																			data)));
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs two passes. First, each send-scout objective with no army takes one unclaimed scout
	 * standing on its staging point, and each short conquest objective takes at most one unclaimed
	 * scout standing on one of its settlements. Second, the remaining unclaimed single-company
	 * armies are offered to settle, garrison and standing army objectives by the same tests as in
	 * distributeArmies, but are not renamed.
	 */
	public static void distributeScoutArmies(AI ai) {
		objectives: for (Objective objective : ai.getObjectives()) {
			if (objective instanceof ObjectiveSendScout) {
				ObjectiveSendScout o = (ObjectiveSendScout) objective;
				// Only an objective with an empty army list gets a scout, so each one ends up
				// holding at most one army here.
				if (o.getArmies().size() == 0) {
					for (Army a : ai.getEmpire().getArmies()) {
						// A scout already held by another objective is skipped.
						if (ArmyMethods.isScout(a) && !isScoutClaimed(ai, a)) {
							if (a.getSector().equals(o.getStagingSector())
									&& a.getLevel() == o.getStagingLevel()) {
								o.getArmies().add(a);
								LogWriter
										.outputAI(
												ai.getEmpire(),
												String.format(
														"Army %s (%d, %d company) is claimed by ObjectiveSendScout (%d scout army/-ies).",
														a.getName(), a.getId(),
														a.getCompanies().size(),
														o.getArmies().size()));
								// break stops at the first suitable scout for this objective.
								break;
							}
						}
					}
				}
			} else if (objective instanceof ObjectiveConquest) {
				ObjectiveConquest o = (ObjectiveConquest) objective;
				if (claimedScouts(o) < o.getScout()) {
					for (Army a : ai.getEmpire().getArmies()) {
						// Adds at most one scout per conquest objective per call. The loop nesting
						// means each army is tested against every settlement of the objective. A
						// scout already held by an objective is skipped.
						for (SettlementAI sai : o.getSettlementAIs()) {
							if (ArmyMethods.isScout(a) && !isScoutClaimed(ai, a)) {
								if (a.getSector().equals(
										sai.getSettlement().getSector())
										&& a.getLevel() == sai.getSettlement()
												.getLevel()) {
									a.setName("Conquest "
											+ WorldData.patrolName[ai
													.getEmpire().getRace().race]);
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company) is claimed by ObjectiveConquest (%d scout army/-ies).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															claimedScouts(o)));
									// One scout per pass; go on with the next objective
									continue objectives;
								}
							}
						}
					}
				}
			}
		}
		// Scout armies never get past isArmyClaimed here, since it treats any army with the Scout
		// ability as claimed. Armies of two or more companies are not handled in this pass.
		for (Army a : ai.getEmpire().getArmies()) {
			if (!isArmyClaimed(ai, a)) {
				if (a.getCompanies().size() == 1) {
					if (ArmyMethods.hasAbility(a, "Settler")
							|| ArmyMethods.hasAbility(a, "Conquered settler")) {
						for (Objective objective : ai.getObjectives()) {
							if (objective instanceof ObjectiveSettle) {
								ObjectiveSettle o = (ObjectiveSettle) objective;
								if (o.getSettlementAIs().size() != 0) {
									if (o.getSettlers() > ObjectiveSettleMethods
											.claimedSettlers(o)
											&& o.getStagingSector().equals(
													a.getSector())
											&& o.getStagingLevel() == a
													.getLevel()) {
										o.getArmies().add(a);
										LogWriter
												.outputAI(
														ai.getEmpire(),
														String.format(
																"Army %s (%d, %d company) is claimed by ObjectiveSettle (settlers: %d/%d).",
																a.getName(),
																a.getId(),
																a.getCompanies()
																		.size(),
																ObjectiveSettleMethods
																		.claimedSettlers(o),
																o.getSettlers()));
										break;
									}
								}
							}
						}
					} else {
						// Here only garrison, settle-escort and standing army objectives are
						// tried, in list order.
						for (Objective objective : ai.getObjectives()) {
							if (objective instanceof ObjectiveGarrison) {
								ObjectiveGarrison o = (ObjectiveGarrison) objective;
								if (o.getSoldiers() > ObjectiveGarrisonMethods
										.claimedSoldiers(o)
										&& o.getStagingSector().equals(
												a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company) is claimed by ObjectiveGarrison (soldiers: %d/%d).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															ObjectiveGarrisonMethods
																	.claimedSoldiers(o),
															o.getSoldiers()));
									break;
								}
							} else if (objective instanceof ObjectiveSettle) {
								ObjectiveSettle o = (ObjectiveSettle) objective;
								if (o.getEscorts() > claimedEscorts(o)
										&& o.getStagingSector().equals(
												a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company) is claimed by ObjectiveSettle (escort: %d/%d).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															claimedEscorts(o),
															o.getEscorts()));
									break;
								}
							} else if (objective instanceof ObjectiveStandingArmy) {
								ObjectiveStandingArmy o = (ObjectiveStandingArmy) objective;
								if (o.getCompanies() > ObjectiveStandingArmyMethods
										.claimedCompanies(o)
										&& o.getStagingSector().equals(
												a.getSector())
										&& o.getStagingLevel() == a.getLevel()) {
									o.getArmies().add(a);
									LogWriter
											.outputAI(
													ai.getEmpire(),
													String.format(
															"Army %s (%d, %d company) is claimed by ObjectiveStandingArmy (companies: %d/%d).",
															a.getName(),
															a.getId(),
															a.getCompanies()
																	.size(),
															ObjectiveStandingArmyMethods
																	.claimedCompanies(o),
															o.getCompanies()));
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Among the AI's army reserves on the level of the objective's first army, picks the one whose
	 * staging sector is nearest that army; on a tie the earlier one is kept. If there is none and
	 * the army stands on one of the empire's settlements, a new reserve is created there. The
	 * objective's armies and fleets then move to the chosen reserve, or are disbanded if there is
	 * no reserve, and the objective is cleared and completed. The result is non-null only for a
	 * newly created reserve; this method never adds that reserve to the AI's objectives itself.
	 */
	public static ObjectiveArmyReserve mergeWithClosestArmyReserve(AI ai, World w, Objective o) {
		ObjectiveArmyReserve result = null;
		ObjectiveArmyReserve oar = null;
		
		// With no armies the search is skipped and oar stays null, so the disband branch runs; it
		// disbands nothing but still clears and completes the objective.
		if (o.getArmies().size() > 0) {
			for (Objective checkObjective : ai.getObjectives()) {
				if (checkObjective instanceof ObjectiveArmyReserve) {
					if (oar == null && checkObjective.getStagingLevel() == o.getArmies().get(0).getLevel()) {
						oar = (ObjectiveArmyReserve) checkObjective;
					}
					else if (oar != null && checkObjective.getStagingLevel() == o.getArmies().get(0).getLevel()) {
						if (MapMethods.calculateRange(checkObjective.getStagingSector(), o.getArmies().get(0).getSector()) <
								MapMethods.calculateRange(oar.getStagingSector(), o.getArmies().get(0).getSector())) {
							oar = (ObjectiveArmyReserve) checkObjective;
						}
					}
				}
			}
		}
		if (oar == null && o.getArmies().size() > 0) {
			// w.getMaps() is indexed first by level, then by sector.
			Location l = w.getMaps().get(o.getArmies().get(0).getLevel()).get(o.getArmies().get(0).getSector());
			if (l.hasSettlement() && l.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
				// The new reserve gets a fresh id from ai.getNewObjectiveId() and is staged at the
				// first army's sector and level.
				oar = new ObjectiveArmyReserve(8, ai.getNewObjectiveId(), o.getArmies().get(0).getSector(), o.getArmies().get(0).getLevel());
				result = oar;
				LogWriter.outputAI(
						ai.getEmpire(),
						String.format(
								"New army reserve created in %s %s (%d) located at sector %s level %d.",
								l.getSettlement().getType(),
								l.getSettlement().getName(),
								l.getSettlement().getUniqueId(),
								l.getSettlement().getSector(),
								l.getSettlement().getLevel()));
			}
		}
		
		// Each army goes through BuildOrders.disband; fleets are only removed from the list, not
		// disbanded.
		if (oar == null) {
			LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding all armies in objective."));
			for(Army a : o.getArmies()) {
				BuildOrders.disband(w, ai.getEmpire(), a, null);
			}
			o.getArmies().clear();
			o.getFleets().clear();
			o.getSettlementAIs().clear();
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective %d marked as completed.", o.getId()));
		}
		else {
			// Armies and fleets are copied into the reserve before the objective's lists are
			// cleared; clearing first would leave nothing to move.
			oar.getArmies().addAll(o.getArmies());
			oar.getFleets().addAll(o.getFleets());
			LogWriter.outputAI(ai.getEmpire(), String.format("All resources has been transferred to ObjectiveArmyReserve with id %d.", oar.getId()));
			o.getArmies().clear();
			o.getFleets().clear();
			o.getSettlementAIs().clear();
			o.setCompleted(true);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective %d marked as completed.", o.getId()));
		}
		return result;
	}
	
	/**
	 * Runs each pending objective's type-specific process once per call, in list order. Objectives
	 * created during the loop go into newObjectives and completed ones into remove, and both lists
	 * are applied only after the loop, because changing ai.getObjectives() during the for-each
	 * would throw ConcurrentModificationException. New objectives are therefore first processed on
	 * the next call, and an objective completed during this call stays until the next call finds
	 * it completed.
	 */
	public static void process(World w, Data data, AI ai) {
		List<Objective> remove = new ArrayList<Objective>();
		List<Objective> newObjectives = new ArrayList<Objective>();
		for (Objective objective : ai.getObjectives()) {
			// The completion check comes first, so a completed objective's type-specific process
			// is not called again.
			if (objective.getCompleted()) {
				remove.add(objective);
			} else if (objective instanceof ObjectiveArmyReserve) {
				ObjectiveArmyReserve o = (ObjectiveArmyReserve) objective;
				ObjectiveArmyReserveMethods.process(w, data, ai, o);
			} else if (objective instanceof ObjectiveBuildReserve) {
				ObjectiveBuildReserve o = (ObjectiveBuildReserve) objective;
				ObjectiveBuildReserveMethods.process(w, data, ai, o);
			} else if (objective instanceof ObjectiveBuildRoad) {
				ObjectiveBuildRoad o = (ObjectiveBuildRoad) objective;
				ObjectiveBuildRoadMethods.process(w, data, ai, o);
			} else if (objective instanceof ObjectiveConquest) {
				ObjectiveConquest o = (ObjectiveConquest) objective;
				ObjectiveConquestMethods.process(w, data, ai, newObjectives, o);
			} else if (objective instanceof ObjectiveDefend) {
				ObjectiveDefend o = (ObjectiveDefend) objective;
				ObjectiveDefendMethods.process(w, data, ai, newObjectives, o);
			} else if (objective instanceof ObjectiveGarrison) {
				ObjectiveGarrison o = (ObjectiveGarrison) objective;
				ObjectiveGarrisonMethods.process(w, data, ai, o);
			} else if (objective instanceof ObjectiveRaid) {
				ObjectiveRaid o = (ObjectiveRaid) objective;
				ObjectiveRaidMethods.process(w, data, ai, newObjectives, o);
			} else if (objective instanceof ObjectiveSendScout) {
				ObjectiveSendScout o = (ObjectiveSendScout) objective;
				ObjectiveSendScoutMethods.process(w, ai, o);
			} else if (objective instanceof ObjectiveSettle) {
				ObjectiveSettle o = (ObjectiveSettle) objective;
				ObjectiveSettleMethods.process(w, data, ai, o);
			} else if (objective instanceof ObjectiveStandingArmy) {
				ObjectiveStandingArmy o = (ObjectiveStandingArmy) objective;
				ObjectiveStandingArmyMethods.process(w, ai, o);
			}
		}
		// New objectives are appended at the end of the list, so in distributeArmies they are
		// tried after all existing ones.
		ai.getObjectives().addAll(newObjectives);
		if (remove.size()>0) {
			LogWriter.outputAI(ai.getEmpire(), "<br><b>Remove completed objectives:</b>");
		}
		for (Objective objective : remove) {
			ai.getObjectives().remove(objective);
			LogWriter.outputAI(ai.getEmpire(), String.format("Objective: %s, id: %d has been removed.", objective.getType(), objective.getId()));
		}
	}

	/**
	 * Removes the settlement with this unique id from the first objective that holds it, then
	 * returns true at once; later objectives are never searched. Returns false only if no
	 * objective holds it. When the objective is left with no settlements, it is wound down
	 * according to its type; a reserve created for its armies goes to newObjectives.
	 */
	public static boolean retrieveSettlementFromObjective(World w, AI ai, List<Objective> newObjectives, int uniqueId) {
		// found is never reassigned, so every return that uses it returns true.
		boolean found = true;

		// Only the first objective holding the settlement is changed; every path inside the loop
		// returns.
		for (Objective objective : ai.getObjectives()) {
			SettlementAI sai = null;
			// There is no break, so if one id appears more than once, the last match is removed
			// and the earlier ones stay.
			for (SettlementAI settlementAI : objective.getSettlementAIs()) {
				if (settlementAI.getSettlement().getUniqueId() == uniqueId) {
					sai = settlementAI;
				}
			}
			if (sai == null) {
				continue;
			}

			objective.getSettlementAIs().remove(sai);
			// An objective that still holds other settlements is left as it is.
			if (objective.getSettlementAIs().size() == 0) {
				if (objective instanceof ObjectiveBuildReserve) {
					ObjectiveBuildReserve o = (ObjectiveBuildReserve) objective;
					o.setCompanies(0);
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBuildReserve %d marked as completed.", o.getId()));
					return found;
				} else if (objective instanceof ObjectiveConquest) {
					ObjectiveConquest o = (ObjectiveConquest) objective;
					// Conquest is the only type not completed directly here;
					// mergeWithClosestArmyReserve completes it and moves or disbands its armies.
					ObjectiveArmyReserve newReserve = mergeWithClosestArmyReserve(ai, w, o);
					if (newReserve != null) {
						newObjectives.add(newReserve);
					}
					return found;
				} else if (objective instanceof ObjectiveGarrison) {
					ObjectiveGarrison o = (ObjectiveGarrison) objective;
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveGarrison %d marked as completed.", o.getId()));
					return found;
				} else if (objective instanceof ObjectiveRaid) {
					ObjectiveRaid o = (ObjectiveRaid) objective;
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveRaid %d marked as completed.", o.getId()));
					return found;
				} else if (objective instanceof ObjectiveSendScout) {
					ObjectiveSendScout o = (ObjectiveSendScout) objective;
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveSendScout %d marked as completed.", o.getId()));
					return found;
				} else if (objective instanceof ObjectiveSettle) {
					ObjectiveSettle o = (ObjectiveSettle) objective;
					// Settle objectives are not marked completed; their settler and escort targets
					// are set to zero, so distributeArmies stops feeding them.
					o.setSettlers(0);
					o.setEscorts(0);
					return found;
				} else if (objective instanceof ObjectiveStandingArmy) {
					ObjectiveStandingArmy o = (ObjectiveStandingArmy) objective;
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveStandingArmy %d marked as completed.", o.getId()));
					return found;
				} else if (objective instanceof ObjectiveBuildRoad) {
					ObjectiveBuildRoad o = (ObjectiveBuildRoad) objective;
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format("ObjectiveBuildRoad %d marked as completed.", o.getId()));
					return found;
				}
			}
			// Reached when settlements remain, or when the emptied objective is of a type no
			// branch handles, such as defend or army reserve; apart from the removed settlement it
			// is left unchanged.
			return found;
		}

		return false;
	}
	
	/**
	 * Skips inactive empires. In every objective of an active one, armies with zero total strength
	 * and fleets with zero ships are gathered first and then removed, again to avoid changing a
	 * list during its own iteration. This only unlinks them from objectives and does not change
	 * the armies or fleets themselves.
	 */
	public static void updateObjectives(List<AI> ais) {
		for (AI ai : ais) {
			if (ai.getEmpire().isActive()) {
				LogWriter.outputAIEndOfTurn(ai.getEmpire(), "<h3>End of turn adjustments - Objectives</h3>");
				for (Objective o : ai.getObjectives()) {
					//Check if there are any disbanded armies to remove
					List<Army> disbandedArmies = new ArrayList<Army>();
					for (Army a : o.getArmies()) {
						if (ArmyMethods.getTotalStrength(a) == 0) {
							disbandedArmies.add(a);
						}
					}
						
					for (Army a : disbandedArmies) {
						o.getArmies().remove(a);
						LogWriter.outputAIEndOfTurn(ai.getEmpire(), String.format("Objective: %s, id: %d - Army %d has been removed.", o.getType(), o.getId(), a.getId()));
					}
					
					//Check if there are any disbanded fleets to remove
					List<Fleet> disbandedFleets = new ArrayList<Fleet>();
					for (Fleet f : o.getFleets()) {
						if (FleetMethods.getTotalShips(f) == 0) {
							disbandedFleets.add(f);
						}
					}
						
					for (Fleet f : disbandedFleets) {
						o.getFleets().remove(f);
						LogWriter.outputAIEndOfTurn(ai.getEmpire(), String.format("Objective: %s, id: %d - Fleet %d has been removed.", o.getType(), o.getId(), f.getId()));
					}
				}
			}
		}
	}
}
