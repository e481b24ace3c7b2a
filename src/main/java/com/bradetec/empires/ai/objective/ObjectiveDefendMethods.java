/*
 * Runs one AI turn for a defend objective. It first compares the enemy strength recorded on the
 * objective with the strength of the objective's armies plus the garrison at the staging location,
 * except in status 2. It then changes which settlement AIs the objective controls and queues
 * company builds while strength is still short. What follows depends on the status number: 0 holds
 * armies at the objective sector and releases surplus armies, 1 gathers armies at a staging
 * settlement and merges duplicate objectives, 2 guards a cave opening, and 3 moves on the
 * strongest nearby enemy. Orders are handed on as Task objects appended to the AI's task list, as
 * army projects, as objective field changes, or as merged reserve objectives added to
 * newObjectives.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.InfluenceNode;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.advisors.MilitaryMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Processes an instance of ObjectiveDefend.
 */
public class ObjectiveDefendMethods {

	/**
	 * Process an instance of ObjectiveDefend.
	 */
	public static void process(World w, Data data, AI ai, List<Objective> newObjectives, ObjectiveDefend o) {
		// The status is used directly as an index into ObjectiveDefend.defenceTypes, so it must be
		// a valid index there before this method is called.
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Process ObjectiveDefend (%d)</b> - <i>%s</i>",
						o.getId(), ObjectiveDefend.defenceTypes[o.getStatus()]));

		// Stays 0 in status 2, so in that status the needed strength counts only the objective's
		// own armies against the enemy.
		int garrisonStrength = 0;
		if (o.getStatus() != 2)
			garrisonStrength = AIMethods.calculateGarrisonStrength(
							data, ai, o.getStagingSector(), o.getStagingLevel());

		LogWriter.outputAI(ai.getEmpire(), String.format(
						"--> Enemy strength: %d, Objective strength: %d, Garrison strength: %d",
						o.getEnemyStrength(), AIMethods.calculateArmiesStrength(o.getArmies(), data),
						garrisonStrength));

		// Positive means the objective is short of strength and negative means it has a surplus.
		// For example, enemy 500, armies 200 and garrison 150 give 500 - 200 - 150 = 150 still
		// needed.
		int neededStrength = o.getEnemyStrength() - AIMethods.calculateArmiesStrength(o.getArmies(), data) - garrisonStrength;
		LogWriter.outputAI(ai.getEmpire(), String.format("--> Needed strength: %d.",
						neededStrength));

		// The staging location, not the objective sector, is where the protected settlement is
		// looked up in every status check below.
		Location l = w.getMaps().get(o.getStagingLevel()).get(o.getStagingSector());

		// When this is false and the status is not 2, the staging location still has a settlement.
		// So later, in statuses 0 and 1, an unowned location can only mean a settlement held by
		// another empire.
		if (o.getStatus() != 2 && !l.hasSettlement()) {
			// Settlement has been destroyed
			LogWriter.outputAI(ai.getEmpire(), String.format(
							"<b><i>Protected settlement:</i></b> Settlement has been destroyed!"));

			// Hands the objective's resources to the nearest army reserve. A non-null result is
			// queued in newObjectives for the caller, and nothing else is done for this objective
			// on this turn.
			ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
			if (oar != null) newObjectives.add(oar);

		} else {
			// Settlement still stands or not needed
			if (o.getStatus() != 2 &&
							l.getSettlement().getEmpireId() == ai.getEmpire().getId())
				LogWriter.outputAI(ai.getEmpire(), String.format(
								"<b><i>Protected settlement:</i></b> %s %s (%d) on sector %s level %d.",
								l.getSettlement().getType(), l.getSettlement().getName(),
								l.getSettlement().getUniqueId(),
								l.getSettlement().getSector(),
								l.getSettlement().getLevel()));

			// The three branches are exclusive, so at most one happens per turn. Status 2 with
			// armies drops all settlement AIs, other statuses with no shortfall drop them, and a
			// shortfall at an owned settlement claims it.
			if (o.getStatus() == 2 && o.getArmies().size() > 0) {
				o.setSettlementAIs(new ArrayList<>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			} else
			if (o.getStatus() != 2 && neededStrength <= 0 && o.getSettlementAIs().size() > 0) {
				o.setSettlementAIs(new ArrayList<>());
				LogWriter.outputAI(ai.getEmpire(), "List of settlement resources cleared.");
			} else
			if (o.getStatus() != 2 && neededStrength > 0 && l.hasSettlement() &&
							l.getSettlement().getEmpireId() == ai.getEmpire().getId()) {
				// Settlements are matched by unique id so the settlement is not claimed twice when
				// it is already in the objective's list.
				boolean objectiveSettlement = false;
				for (SettlementAI sai : o.getSettlementAIs())
					if (sai.getSettlement().getUniqueId() == l.getSettlement().getUniqueId())
						objectiveSettlement = true;

				// The settlement is first taken away from whatever other objective holds it and
				// only then looked up in the governor list. This keeps a single SettlementAI from
				// being listed under two objectives.
				if (!objectiveSettlement) {
					// Remove settlement from any list of government.
					ObjectiveMethods.retrieveSettlementFromObjective(w, ai, newObjectives, l.getSettlement().getUniqueId());

					// Find the settlement in the list of governors and add it.
					for (SettlementAI sai : ai.getGovernors())
						if (sai.getSettlement().getUniqueId() == 
										l.getSettlement().getUniqueId()) {
							// Each governor whose settlement has the same unique id is added, so
							// any matching governor in ai.getGovernors() ends up in the list.
							o.getSettlementAIs().add(sai);
							LogWriter.outputAI(ai.getEmpire(), String.format(
											"%s %s (%d) handed over to the ObjectiveDefend.",
											sai.getSettlement().getType(),
											sai.getSettlement().getName(),
											sai.getSettlement().getUniqueId()));
						}
				}
			}

			// Runs after the list has been cleared or extended, so the check sees this turn's
			// settlement AIs.
			ObjectiveMethods.checkIfSettlementsAreControlledByAI(ai, o);

			// Builds are only ordered while strength is short, at least one settlement is
			// controlled and the treasury is positive. Within those, only settlements with an
			// empty company queue get a new order, so there is at most one order per settlement at
			// a time.
			if (neededStrength > 0 && !o.getSettlementAIs().isEmpty() &&
							ai.getFinancialAdvisor().getGold() > 0) {
				for (SettlementAI sai : o.getSettlementAIs())
					if (sai.getSettlement().getCompanyQueue().size() == 0) {
						// Company type 6 is chosen only when all three tests pass: race value 4,
						// an unliving id other than -1, and at least 2000 of that race living in
						// the settlement. Otherwise company type 2 is used.
						if (ai.getEmpire().getRace().race == 4 &&
										ai.getMilitaryAdvisor().getUnlivingId() > -1 &&
										SettlementMethods.getRacePopulation(sai.getSettlement(),
														ai.getEmpire().getRace().race) >= 2000) {

							// Task kind 124 carries the settlement AI rather than an army,
							// together with the objective id so the result can be tied back to
							// this objective.
							Task task = new Task(124, o.getId(), null, null, sai);
							task.setCompanytype(6);
							ai.getTasks().add(task);
							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.",
											sai.getSettlement().getId(),
											sai.getSettlement().getUniqueId()));
						} else {

							Task task = new Task(124, o.getId(), null, null, sai);
							task.setCompanytype(2);
							ai.getTasks().add(task);
							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Settlement (id: %d, unique id: %d) is ordered to construct a melee defend company.",
											sai.getSettlement().getId(),
											sai.getSettlement().getUniqueId()));
						}
					}
			} else
			if (ai.getFinancialAdvisor().getGold() <= 0)
				LogWriter.outputAI(ai.getEmpire(), String.format(
								"Empire treasury is negative. Unable to build more defensive companies."));

			// Status 0 never returns early, so after this block the status 2 and status 3 checks
			// still run, though neither can match.
			if (o.getStatus() == 0) {
				// Defensive strategy
				boolean settled = false;
				if (l.hasSettlement() &&
								l.getSettlement().getEmpireId() == ai.getEmpire().getId())
					settled = true;

				// Stays true only if no army had to be sent moving. A false value blocks the
				// surplus release below until every army is in place.
				boolean allHoldingLocation = true;
				if (settled) {
					for (Army armyItem : o.getArmies()) {
						// An army with no companies is treated as already in place, so it is never
						// sent moving. It can still be given a refit project.
						if ((armyItem.getSector().equals(o.getSector()) && armyItem.getLevel() == o.getLevel())
										|| armyItem.getCompanies().isEmpty()) {
							// The hasProject test keeps an existing project from being replaced
							// every turn. Project 5 is placed on the army's own sector and level.
							if (!ArmyMethods.isFullStrength(armyItem) && !armyItem.hasProject()) {
								// This guy needs to get more men
								armyItem.setProject(new Project(5, armyItem.getSector(),
												armyItem.getLevel(), -1));
								LogWriter.outputAI(ai.getEmpire(), String.format(
													"Defend army (%d) with %d companies tries to replace lost soldiers at sector %s level %d.",
													armyItem.getId(), armyItem.getCompanies().size(),
													o.getSector(), o.getLevel()));
							} else {
								// Keep to yourself
								LogWriter.outputAI(ai.getEmpire(), String.format(
													"Defend army (%d) with %d companies hold position at sector %s level %d.",
													armyItem.getId(), armyItem.getCompanies().size(),
													o.getSector(), o.getLevel()));
							}
						} else {
							// Get to your defend location
							allHoldingLocation = false;
							// Task kind 0 carries the army and a target sector and level. It is
							// set aggressive, and the target is the objective sector, not the
							// staging sector.
							Task task = new Task(0, o.getId(), armyItem, null, null);
							task.setTargetSector(o.getSector());
							task.setTargetLevel(o.getLevel());
							task.setAggressive(true);
							ai.getTasks().add(task);

							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Defend army (%d) with %d companies ordered to move toward hold position sector %s level %d.",
											armyItem.getId(), armyItem.getCompanies().size(),
											o.getSector(), o.getLevel()));
						}
					}
				}

				// Surplus armies are released only once every army holds position and there is a
				// real surplus. When the settlement belongs to another empire, all armies are
				// released.
				if ((allHoldingLocation && (neededStrength < 0)) || !settled) {
					// We have more soldiers than is needed - Find some army reserve for them!
					List<Army> removeArmies = new ArrayList<>();
					List<Army> disbandArmies = new ArrayList<>();

					for (Army armyItem : o.getArmies()) {
						// An army is kept when giving it up would leave no surplus. With needed
						// -50, an army of 30 gives -20, so it is released; a later army of 40
						// gives 20 and stays. When not settled this test is skipped and every army
						// leaves.
						if (AIMethods.calculateArmyStrength(armyItem, data) + neededStrength >= 0 && settled)
							continue;

						// Picks the army reserve whose staging level matches the army's level and
						// whose staging sector is closest. Reserves on other levels are ignored,
						// and on equal range the first one found stays.
						ObjectiveArmyReserve oar = null;
						for (Objective checkObjective : ai.getObjectives()) {
							if (!(checkObjective instanceof ObjectiveArmyReserve))
								continue;

							if (oar == null && checkObjective.getStagingLevel() == armyItem.getLevel())
								oar = (ObjectiveArmyReserve) checkObjective;
							else
								if (oar != null && checkObjective.getStagingLevel() == armyItem.getLevel()) {
									if (MapMethods.calculateRange(
													checkObjective.getStagingSector(), armyItem.getSector()) <
													MapMethods.calculateRange(
																	oar.getStagingSector(), armyItem.getSector())
													)
										oar = (ObjectiveArmyReserve) checkObjective;
								}
						}
						if (oar != null) {
							// Adding the released strength makes later armies in the loop see a
							// smaller surplus, as in the -50 to -20 example above.
							neededStrength = neededStrength + AIMethods.calculateArmyStrength(armyItem, data);
							oar.getArmies().add(armyItem);
							removeArmies.add(armyItem);
							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Army %s (%d) transferred to army reserve (id: %d) at sector %s level %d.",
											armyItem.getName(), armyItem.getId(), oar.getId(),
											oar.getStagingSector(), oar.getStagingLevel()));
						} else {
							// With no reserve on the army's level the army is queued for
							// disbanding.
							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Disbanding surplus army in objective."));
							removeArmies.add(armyItem);
							disbandArmies.add(armyItem);
						}
					}

					// Armies are collected first and removed after the loop, so o.getArmies() is
					// not changed while it is being iterated.
					for (Army armyItem : removeArmies)
						o.getArmies().remove(armyItem);

					// Disbanding runs after the armies are taken off the objective, so the
					// objective no longer lists them when BuildOrders.disband is called.
					for (Army armyItem : disbandArmies)
						BuildOrders.disband(w, ai.getEmpire(), armyItem, null);
				}

				// Since a missing settlement was handled earlier, this means the staging
				// settlement is now owned by another empire.
				if (!settled) {
					// The defended location isn't settled. Mark the objective as completed.
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format(
									"The defended location isn't settled. Objective marked as completed."));
				}
			} else
			if (o.getStatus() == 1) {
				// Gather at the staging location
				boolean controlSettlement = false;
				if (l.hasSettlement() &&
								l.getSettlement().getEmpireId() == ai.getEmpire().getId())
					controlSettlement = true;

				// Gives up the gathering when the garrison alone already outmatches the enemy or
				// the settlement is lost. The early return skips status changes and the guard and
				// hunt blocks.
				if (o.getEnemyStrength() < garrisonStrength || !controlSettlement) {
					ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
					if (oar != null) newObjectives.add(oar);

					return;
				} else {
					// Update threat and staging location
					InfluenceNode threat = updateThreatSector(ai, o);
					// A null threat means no sector within three squares showed enemy strength,
					// and the stored enemy strength is then left unchanged.
					if (threat != null && o.getEnemyStrength() != threat.getTotalEnemyArmyStrength()) {
						// Enemy strength has changed
						int oldThreat = o.getEnemyStrength();
						o.setEnemyStrength(threat.getTotalEnemyArmyStrength());
						LogWriter.outputAI(ai.getEmpire(), String.format(
										"--> Enemy threat updated from %d to %d.",
										oldThreat, o.getEnemyStrength()));
					}

					// Must run after updateThreatSector. It picks the staging settlement closest
					// to o.getSector(), which that call may just have moved.
					updateStagingSector(ai, o);

					// Check multiple objectives with the same staging location.
					ObjectiveDefend mainObjective = null;
					// Scans every other ObjectiveDefend, and the last one sharing this staging
					// sector and level becomes the merge partner.
					for (Objective objective : ai.getObjectives()) {
						if (objective.getId() == o.getId() || !(objective instanceof ObjectiveDefend))
							continue;

						ObjectiveDefend od = (ObjectiveDefend) objective;
						if (o.getStagingSector().equals(od.getStagingSector()) &&
										o.getStagingLevel() == od.getStagingLevel())
							mainObjective = od;
					}

					if (mainObjective != null) {
						// An objective with the same staging location detected - Merge the objectives
						LogWriter.outputAI(ai.getEmpire(), String.format(
										"Multiple ObjectiveDefend with the same staging location has been found."));
						// The objective with the higher id always survives. For example, ids 7 and
						// 9 leave 9 holding both sets of armies, fleets and settlement AIs
						// whichever of them is processed.
						if (mainObjective.getId() > o.getId()) {
							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Objective %d is merged into objective %d.",
											o.getId(), mainObjective.getId()));

							// Move all resources into the other objective
							mainObjective.getArmies().addAll(o.getArmies());
							mainObjective.getFleets().addAll(o.getFleets());
							mainObjective.getSettlementAIs().addAll(o.getSettlementAIs());
							// The merged-away objective gets fresh empty lists, so the same army
							// or settlement AI is not kept in both objectives.
							o.setArmies(new ArrayList<>());
							o.setFleets(new ArrayList<>());
							o.setSettlementAIs(new ArrayList<>());

							// Mark this objective as completed.
							o.setCompleted(true);
							LogWriter.outputAI(ai.getEmpire(), String.format(
											"ObjectiveDefend %d marked as completed.", o.getId()));

							// This objective is now completed and empty, so nothing further is
							// ordered for it this turn.
							return;
						}

						LogWriter.outputAI(ai.getEmpire(), String.format(
										"Objective %d is merged into objective %d.",
										mainObjective.getId(), o.getId()));

						// Move all resources into this objective
						o.getArmies().addAll(mainObjective.getArmies());
						o.getFleets().addAll(mainObjective.getFleets());
						o.getSettlementAIs().addAll(mainObjective.getSettlementAIs());
						mainObjective.setArmies(new ArrayList<>());
						mainObjective.setFleets(new ArrayList<>());
						mainObjective.setSettlementAIs(new ArrayList<>());

						// Mark the sister objective as completed.
						mainObjective.setCompleted(true);
						LogWriter.outputAI(ai.getEmpire(), String.format(
										"ObjectiveDefend %d marked as completed.",
										mainObjective.getId()));
					}

					// Same hold, refit or move rule as status 0, but measured against the staging
					// sector and level.
					boolean allReady = true;
					for (Army army : o.getArmies()) {
						if ((army.getSector().equals(o.getStagingSector()) &&
										army.getLevel() == o.getStagingLevel())
										|| army.getCompanies().isEmpty()) {
							if (!ArmyMethods.isFullStrength(army) && !army.hasProject()) {
								// This guy needs to get more men
								army.setProject(new Project(5, army.getSector(),
												army.getLevel(), -1));
								LogWriter.outputAI(ai.getEmpire(), String.format(
													"Defend army (%d) with %d companies tries to replace lost soldiers at sector %s level %d.",
													army.getId(), army.getCompanies().size(),
													o.getSector(), o.getLevel()));
							} else {
								// Keep to yourself
								LogWriter.outputAI(ai.getEmpire(), String.format(
													"Defend army (%d) with %d companies hold position at sector %s level %d.",
													army.getId(), army.getCompanies().size(),
													o.getStagingSector(), o.getStagingLevel()));
							}
						} else {
							// Get to your defend location
							allReady = false;
							// Task kind 0 with aggressive set sends the army to the staging sector
							// rather than the threat sector.
							Task task = new Task(0, o.getId(), army, null, null);
							task.setTargetSector(o.getStagingSector());
							task.setTargetLevel(o.getStagingLevel());
							task.setAggressive(true);
							ai.getTasks().add(task);

							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Defend army (%d) with %d companies ordered to move toward enemy incursion sector %s level %d.",
											army.getId(), army.getCompanies().size(),
											o.getStagingSector(), o.getStagingLevel()));
						}
					}

					// Switching to status 0 needs every army in place and at least one controlled
					// settlement. The objective sector becomes the staging sector, and the turn
					// limit is set five turns ahead.
					if (allReady && !o.getSettlementAIs().isEmpty()) {
						o.setStatus(0);
						o.setSector(o.getStagingSector());
						o.setLevel(o.getStagingLevel());
						// For example, if the world turn is 40, the turn limit becomes 45.
						o.setTurnLimit(w.getTurn() + 5);
						if (threat != null)
							o.setEnemyStrength(threat.getTotalEnemyArmyStrength());

						LogWriter.outputAI(ai.getEmpire(), String.format(
										"All armies has reached the staging sector. Objective status changed to %d.",
										o.getStatus()));
					}
				}
			}

			// Checked after the status 0 and 1 block as a separate if, so a status changed above
			// to 0 does not enter the guard or hunt logic this turn.
			if (o.getStatus() == 2) {
				// Cave opening guard
				if (o.getSettlementAIs().size() == 0 && o.getArmies().size() == 0) {
					// The loop below still runs, but with no armies it does nothing.
					o.setCompleted(true);
					LogWriter.outputAI(ai.getEmpire(), String.format(
									"Objective marked as completed.", o.getId()));
				}

				for (Army army : o.getArmies()) {
					// The army's own location decides the branch. Either it sits on a cave opening
					// whose portal end or exit end is the objective sector, or it is elsewhere and
					// must move or hold.
					if (w.getMaps().get(army.getLevel()).get(army.getSector()).hasCaveOpening()) {
						Portal p = w.getMaps().get(army.getLevel()).get(army.getSector()).getCaveOpening();
						// At the portal end the army enters only at full strength, through task
						// kind 2, and otherwise waits there without a new task.
						if (p.getPortalSector().equals(o.getSector()) && p.getPortalLevel() == o.getLevel() &&
										!army.getCompanies().isEmpty()) {
							// On portal entry - Enter if at full strength
							if (ArmyMethods.isFullStrength(army)) {
								Task task = new Task(2, o.getId(), army, null, null);
								ai.getTasks().add(task);

								LogWriter.outputAI(ai.getEmpire(), String.format(
												"Guard army (%d) ordered to enter cave opening at sector %s level %d.",
												army.getId(), p.getPortalSector(), p.getPortalLevel()));
							}
						} else 
						if (p.getExitSector().equals(o.getSector()) && p.getExitLevel() == o.getLevel() &&
										!army.getCompanies().isEmpty()) {
							// On portal exit - Retreat if needed
							boolean threat = false;
							// The army's strength is scaled by the personality aggressiveness and
							// truncated to int. Strength 400 with aggressiveness 1.5 gives 600, so
							// any node with more than 300 enemy strength counts as a threat.
							int strength = (int)(
											AIMethods.calculateArmyStrength(army, data) *
											ai.getPersonality().getValueArmyAggressiveness());

							// Scans a square of sight radius around the army on its own level's
							// influence map. Sectors with no map entry, or a null node, are
							// skipped.
							Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(army.getLevel());
							for (int x = army.getSector().getX() - army.getSight();
											x <= army.getSector().getX() + army.getSight(); ++x) {
								for (int y = army.getSector().getY() - army.getSight();
												y <= army.getSector().getY() + army.getSight(); ++y) {
									if (influenceMap.containsKey(new Sector(x, y))) {
										InfluenceNode node = influenceMap.get(new Sector(x, y));
										if (node != null && node.getEnemyArmyStrength() > strength * 0.5)
											threat = true;
									}
								}
							}

							// The same task kind 2 used to enter is used to fall back through the
							// opening when a threat is seen.
							if (threat) {
								// Fall back through the cave opening
								Task task = new Task(2, o.getId(), army, null, null);
								ai.getTasks().add(task);

								LogWriter.outputAI(ai.getEmpire(), String.format(
												"Guard army (%d) ordered to fall back through cave opening to target sector %s level %d.",
												army.getId(), p.getExitSector(), p.getExitLevel()));
							} else {
								// Mark exit
								LogWriter.outputAI(ai.getEmpire(), String.format(
												"Guard army (%d) continue to spy at the exit of cave opening at sector %s level %d.",
												army.getId(), o.getSector(), o.getLevel()));
							}
						} else {
							// Move toward the portal
							Task task = new Task(0, o.getId(), army, null, null);
							// The opening under this army does not lead to or from the objective
							// sector, so it is sent toward that sector instead.
							task.setTargetSector(o.getSector());
							task.setTargetLevel(o.getLevel());
							task.setAggressive(true);
							ai.getTasks().add(task);

							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Guard army (%d) ordered to move toward cave opening sector %s level %d.",
											army.getId(), o.getSector(), o.getLevel()));
						}
					} else
					if (!army.getSector().equals(o.getSector()) && army.getLevel() == o.getLevel() &&
									!army.getCompanies().isEmpty()) {
						// Move toward the portal
						Task task = new Task(0, o.getId(), army, null, null);
						// Without a cave opening, an army with companies on the right level but
						// another sector is moved back to the objective sector.
						task.setTargetSector(o.getSector());
						task.setTargetLevel(o.getLevel());
						task.setAggressive(true);
						ai.getTasks().add(task);

						LogWriter.outputAI(ai.getEmpire(), String.format(
										"Guard army (%d) ordered to move toward cave opening sector %s level %d.",
										army.getId(), o.getSector(), o.getLevel()));
					} else
					if (army.getLevel() != o.getLevel() &&
									!army.getCompanies().isEmpty()) {
						// An army with companies found on another level without being on an
						// opening ends the whole objective, while the loop continues over the rest
						// of the armies.
						o.setCompleted(true);
						LogWriter.outputAI(ai.getEmpire(), String.format(
										"Guard army has been forcefully removed from the cave opening.<br>Objective marked as completed.",
										o.getId()));
					} else {
						// Hold position
						LogWriter.outputAI(ai.getEmpire(), String.format(
										"Guard army (%d) continue to guard cave opening at sector %s level %d.",
										army.getId(), o.getSector(), o.getLevel()));
					}
				}
			} else
			if (o.getStatus() == 3) {
				// Hunt and destroy enemy armies
				InfluenceNode threat = updateThreatSector(ai, o);
				// The threat sector must be refreshed before the range check below, which measures
				// from the staging sector to o.getSector().
				if (threat != null && o.getEnemyStrength() != threat.getTotalEnemyArmyStrength()) {
					// Enemy strength has changed
					int oldThreat = o.getEnemyStrength();
					o.setEnemyStrength(threat.getTotalEnemyArmyStrength());
					LogWriter.outputAI(ai.getEmpire(), String.format(
									"--> Enemy threat updated from %d to %d.",
									oldThreat, o.getEnemyStrength()));
				}

				// With no enemy strength left, the objective's resources go to the nearest army
				// reserve. Any non-null result is queued like the other merges.
				if (o.getEnemyStrength() <= 0) {
					ObjectiveArmyReserve oar = ObjectiveMethods.mergeWithClosestArmyReserve(ai, w, o);
					if (oar != null) newObjectives.add(oar);
				} else {

					// A hunt is only pursued while the threat is within range 6 of the staging
					// sector. Otherwise the objective falls back to holding the staging settlement
					// in status 0.
					if (MapMethods.calculateRange(o.getStagingSector(), o.getSector()) <= 6) {
						Location target = w.getMaps().get(o.getLevel()).get(o.getSector());

						// When the strength comparison for the objective's armies against the
						// target location returns false, the objective falls back to status 0 at
						// the staging sector.
						if (AIMethods.comparingArmiesStrengths(
										w, data, ai, o.getArmies(), o.getSector(), target)) {

							// All armies are slowed to the slowest one's movement before moving,
							// and they move only when every army has full morale. When not all
							// armies can move, only a log entry is written.
							if (ArmyMethods.canAllArmiesMove(o.getArmies())) {
								ArmyMethods.setMovementToSlowestArmy(o.getArmies());

								if (ArmyMethods.isFullMoraleInAllArmies(o.getArmies())) {
									// Send all armies to attack threat location!
									for (Army armyItem : o.getArmies()) {
										// Armies without move points or companies are skipped,
										// while the rest get aggressive move tasks toward the
										// threat sector.
										if (armyItem.getMovePoints() > 0 &&
														!armyItem.getCompanies().isEmpty()) {
											Task task = new Task(0, o.getId(), armyItem, null, null);
											task.setTargetSector(o.getSector());
											task.setTargetLevel(o.getLevel());
											task.setAggressive(true);
											ai.getTasks().add(task);

											LogWriter.outputAI(ai.getEmpire(), String.format(
															"Hunt and destroy army: %d (%d companies on sector %s level %d). Ordered to move towards threat at sector %s.",
															armyItem.getId(), armyItem.getCompanies().size(),
															armyItem.getSector(), armyItem.getLevel(), o.getSector()));
										}
									}
								}
							} else {
								// Rest until morale is back
								LogWriter.outputAI(ai.getEmpire(), String.format(
												"Hunt and destroy armies: Ordered to rest and regain normal morale before moving towards threat at sector %s.",
												o.getSector()));
							}
						} else {
							// Falls back exactly as a completed gathering does: status 0 at the
							// staging sector, the turn limit five turns ahead, and the enemy
							// strength refreshed from the threat node when there is one.
							o.setStatus(0);
							o.setSector(o.getStagingSector());
							o.setLevel(o.getStagingLevel());
							o.setTurnLimit(w.getTurn() + 5);
							if (threat != null)
								o.setEnemyStrength(threat.getTotalEnemyArmyStrength());

							LogWriter.outputAI(ai.getEmpire(), String.format(
											"Enemy threat to strong. All armies ordered to return to settlement and hold position. Objective status changed to %s.",
											ObjectiveDefend.defenceTypes[o.getStatus()]));
						}
					} else {
						// The same fallback, here because the threat lies more than six range from
						// the staging sector.
						o.setStatus(0);
						o.setSector(o.getStagingSector());
						o.setLevel(o.getStagingLevel());
						o.setTurnLimit(w.getTurn() + 5);
						if (threat != null)
							o.setEnemyStrength(threat.getTotalEnemyArmyStrength());

						LogWriter.outputAI(ai.getEmpire(), String.format(
										"Enemy threat to far away from settlement. All armies ordered to return to settlement and hold position. Objective status changed to %s.",
										ObjectiveDefend.defenceTypes[o.getStatus()]));
					}
				}
			}
		}
	}

	/**
	 * Update staging sector.
	 */
	private static void updateStagingSector(AI ai, ObjectiveDefend o) {
		// Chooses, among the empire's settlements on the objective's level that are not outposts,
		// the one closest to the threat sector o.getSector(). Only settlements for which
		// hasObjectiveDefendStagingInRange with range 0 returns false are considered. On equal
		// range the first one found is kept.
		Settlement settlement = null;

		for (Settlement s : ai.getEmpire().getSettlements()) {
			if (settlement == null && !SettlementMethods.isOutpost(s) &&
							o.getLevel() == s.getLevel() &&
							!MilitaryMethods.hasObjectiveDefendStagingInRange(ai, s.getSector(), s.getLevel(), 0)) {
				settlement = s;
			} else
			if (settlement != null && !SettlementMethods.isOutpost(s) && MapMethods.calculateRange(
							s.getSector(), o.getSector()) < MapMethods.calculateRange(
							settlement.getSector(), o.getSector()) &&
							o.getLevel() == s.getLevel() &&
							!MilitaryMethods.hasObjectiveDefendStagingInRange(ai, s.getSector(), s.getLevel(), 0))
				settlement = s;
		}

		// Only the staging sector changes here. The staging level is left as is, because every
		// candidate is already on o.getLevel().
		if (settlement != null && !o.getStagingSector().equals(settlement.getSector())) {
			o.setStagingSector(settlement.getSector());
			LogWriter.outputAI(ai.getEmpire(), String.format(
							"--> Staging sector updated to: %s.",
							o.getStagingSector()));
		} else {
			// Also logged when the closest settlement is already the current staging sector, since
			// that case reaches this else as well.
			LogWriter.outputAI(ai.getEmpire(), String.format(
							"--> No staging sector could be found (i.e. no threated settlement)."));
		}
	}

	/**
	 * Update threat sector.
	 * @return the influence node with the strongest enemy presence, or null if none
	 */
	private static InfluenceNode updateThreatSector(AI ai, ObjectiveDefend o) {
		// Searches the 7 by 7 square of sectors within three steps of the current threat sector on
		// the objective's level.
		Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(o.getLevel());

		InfluenceNode node = null;
		Sector sector = null;

		for (int x = o.getSector().getX() - 3; x <= o.getSector().getX() + 3; ++x)
			for (int y = o.getSector().getY() - 3; y <= o.getSector().getY() + 3; ++y) {
				InfluenceNode test = influenceMap.get(new Sector(x, y));
				if (test != null) {
					// The first node must have enemy strength above 0, and later nodes must be
					// strictly stronger. With x scanned before y, ties keep the earlier sector and
					// a square with no enemies leaves node null.
					if (node == null && test.getTotalEnemyArmyStrength() > 0) {
						node = test;
						sector = new Sector(x, y);
					} else
					if (node != null && test.getTotalEnemyArmyStrength() > node.getTotalEnemyArmyStrength()) {
						node = test;
						sector = new Sector(x, y);
					}
				}
			}

		// The objective sector follows the strongest enemy node. When the scan found nothing, the
		// sector stays where it was.
		if (sector != null && !o.getSector().equals(sector)) {
			o.setSector(sector);
			LogWriter.outputAI(ai.getEmpire(), String.format(
							"--> Threat sector updated to: %s.", o.getSector()));
		} else if (sector != null && o.getSector().equals(sector))
			LogWriter.outputAI(ai.getEmpire(), String.format(
							"--> Threat sector not updated."));
		else
			LogWriter.outputAI(ai.getEmpire(), String.format(
							"--> No threat sector could be located."));

		// The returned node lets callers refresh the stored enemy strength. Null means no enemy
		// strength was seen in the square.
		return node;
	}
}
