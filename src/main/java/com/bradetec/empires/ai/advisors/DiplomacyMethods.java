/*
 * Runs the diplomacy step of an AI empire's turn: advisor reads the empire's reports, messages and
 * combat results, adjusts the advisor's relation, status and timer maps, and turns its decisions
 * into queued tasks and army requests. The three maps are keyed by empire id, and every
 * first-contact path fills all three together. Later steps read them with get and unboxing, so a
 * key in the relation map must also be in the other two. Helpers compute a starting relation from
 * race and religion tables, pick the weakest neutral empire, count pacts and test for war. The
 * message_ methods each add one numbered task to the AI's task list and log it.
 */
package com.bradetec.empires.ai.advisors;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.report.FullCombatReport;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.process.report.Report;
import com.bradetec.empires.process.report.ReportConquest;
import com.bradetec.empires.process.report.ReportMove;
import com.bradetec.empires.process.report.ReportSighting;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;

import java.util.Map.Entry;

/**
 * Holds only static methods; all state lives in the AI passed in (its diplomacy advisor,
 * personality and financial advisor), so nothing is kept here between calls.
 */
public class DiplomacyMethods {

	// AI advisors Methods*******************************************************
	public static void advisor(final World w,
			final AI ai) {

		// Runs in a fixed order: upkeep for known empires, then first contacts and losses from
		// reports, messages and combats, then answers to pact proposals, one new proposal, and
		// finally the focus enemy and war build-up. Earlier steps feed later ones. A pact accepted
		// in the answer step raises the pact count used for the next chance, and statuses set to 0
		// here decide the isAtWar checks below.
		LogWriter.outputAI(ai.getEmpire(), "<br><b>Diplomacy advisor:</b>");

		// update relations ----------------------------------------------------
		
		for (Entry<Integer, Integer> entry : ai.getDiplomacyAdvisor().getRelations().entrySet()) {
			// decrease timer
			ai.getDiplomacyAdvisor().getDiplomaticTimer().put(entry.getKey(),ai.getDiplomacyAdvisor().getDiplomaticTimer().get(entry.getKey())-1);
			// update diplomatic status
			if (ai.getEmpire().getDiplomacy().hasNonAgressionPacts() && ai.getEmpire().getDiplomacy().getNonAggressionPacts().contains(entry.getKey())) {
				// Non-Aggression Pact
				ai.getDiplomacyAdvisor().getDiplomaticStatus().put(entry.getKey(),2);
			} else if (ai.getEmpire().getDiplomacy().hasAlliance() && ai.getEmpire().getDiplomacy().getAlliance().getMembers().contains(entry.getKey())) {
				// Alliance
				ai.getDiplomacyAdvisor().getDiplomaticStatus().put(entry.getKey(),3);
			} else if(ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getKey())>=2) {
				// No Peace
				ai.getDiplomacyAdvisor().getDiplomaticStatus().put(entry.getKey(),1);
			}
			// normalise relation
			if (w.getTurn() % ai.getPersonality().getValueDiplomaticNormalisation() == 0) {
				// find empire
				Empire empire = null;
				// Linear search over all empires by id, where the last match wins. Every key in
				// the relation map is expected to be an id present in w.getEmpires(), since the
				// result is used without a null check; the same search repeats wherever this
				// method looks up an empire.
				for (Empire e : w.getEmpires()) {
					if (e.getId() == entry.getKey()) {
						empire = e;
					}
				}
				// base relation is only calculated for A.I. empires
				int baseRelationValue = 0;
				// Non-AI empires (type other than 1) normalise towards 0, and AI empires towards
				// the race and religion value from baseRelationValue.
				if (empire.getType()==1) {
					baseRelationValue = baseRelationValue(ai, empire);
				}
				// Normalisation moves the relation one step toward the base, but only on turns
				// that are a multiple of the personality's normalisation value. Example: with
				// value 5, on turn 20 a relation of 7 with base 3 becomes 6, and on turn 21
				// nothing changes. A normalisation value of 0 would make the modulo above throw
				// ArithmeticException.
				if (entry.getValue()>baseRelationValue) {
					// reduce relation
					entry.setValue(entry.getValue()-1);
					LogWriter.outputAI(
							ai.getEmpire(),
							String.format(
									"<i>Normalisation of relations: Relation to empire %d decreased with %d.</i>"
									, entry.getKey(), 1
									)
							);
				} else if (entry.getValue()<baseRelationValue) {
					// increase relation
					entry.setValue(entry.getValue()+1);
					LogWriter.outputAI(
						ai.getEmpire(),
						String.format(
								"<i>Normalisation of relations: Relation to empire %d increased with %d.</i>"
								, entry.getKey(), 1
								)
						);
				}
			}
			// no peaceful expansion possible ----------------------------------
			if (ai.getDiplomacyAdvisor().isPeacefulExpansionPossible()==false && isAtWar(w, ai.getDiplomacyAdvisor()) == false) {
				// This and the next two adjustments run on every call, unlike normalisation. While
				// peaceful expansion is flagged impossible and no active war exists, every known
				// empire loses 1 per call.
				entry.setValue(entry.getValue()-1);
				LogWriter.outputAI(
						ai.getEmpire(),
						String.format(
							"<i>Empire can't expand: Relation to empire %d changed with %d.</i>"
							, entry.getKey(), -1
							)
						);
			}
			// empire is focus enemy
			if (entry.getKey() == ai.getDiplomacyAdvisor().getFocusEnemy()) {
				// The focus enemy loses 1 more per call, so together with the rule above it can
				// lose 2 per call.
				entry.setValue(entry.getValue()-1);
				LogWriter.outputAI(
						ai.getEmpire(),
						String.format(
							"<i>Focus enemy: Relation to empire %d changed with %d.</i>"
							, entry.getKey(), -1
							)
						);
			}
			// Non-Aggression Pact
			if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getKey()) == 2) {
				// The status was refreshed at the top of this loop from the empire's own pact
				// list, so only a pact still listed there earns the +1 per call.
				entry.setValue(entry.getValue()+1);
				LogWriter.outputAI(
						ai.getEmpire(),
						String.format(
							"<i>Non-Aggression Pact: Relation to empire %d changed with %d.</i>"
							, entry.getKey(), 1
							)
						);
			}
		}
		
		// -------------------------------------------------------------------
		// ((( Watch reports )))
		// -------------------------------------------------------------------
		for (Report r : ai.getEmpire().getReport().getProcessReport()) {
			// Reports are dispatched by concrete type, and a report matching none of the three
			// types is ignored.
			if (r instanceof ReportMove) {
				// report move *****************************************************
				ReportMove report = (ReportMove)r;
				// add empires to relations
				if (report.getSightings() != null) {
					// Each sighting of type "Empire" writes start values whether or not that
					// empire is already in the relation map. A repeat sighting in a move report
					// therefore resets relation, status and timer and queues another greeting.
					for (ReportSighting sighting : report.getSightings()) {
						if (sighting.getSightType().equals("Empire")) {
							// find empire
							Empire encounteredEmpire = null;
							for (Empire e : w.getEmpires()) {
								if (e.getId() == sighting.getEmpireId()) {
									encounteredEmpire = e;
								}
							}
							// check if encountered empire is an A.I.
							if (encounteredEmpire.getType()==1) {
								// AI empires start at their base relation with status 1 and timer
								// 1. The timer is decremented at the top of later calls, and a
								// proposal needs it below 0, so the earliest proposal comes on the
								// second call after contact.
								int startRelations = baseRelationValue(ai, encounteredEmpire);
								// enter the sighting
								ai.getDiplomacyAdvisor().getRelations().put(encounteredEmpire.getId(), startRelations);
								// update diplomatic status
								ai.getDiplomacyAdvisor().getDiplomaticStatus().put(encounteredEmpire.getId(), 1);
								// update diplomatic status timer
								ai.getDiplomacyAdvisor().getDiplomaticTimer().put(encounteredEmpire.getId(), 1);
								// log first encounter
								LogWriter.outputAI(
										ai.getEmpire(), 
										String.format(
												"<i>First encounter: Relation to empire %d set to %d.</i>"
												, encounteredEmpire.getId()
												, startRelations
												)
										);
								// emperor should welcome the new neighbours (message)
								message_encounterGreeting(ai, encounteredEmpire);
							} else {
								// the other empire is human or none A.I 
								// enter the sighting
								ai.getDiplomacyAdvisor().getRelations().put(encounteredEmpire.getId(), 0);
								// update diplomatic status
								ai.getDiplomacyAdvisor().getDiplomaticStatus().put(encounteredEmpire.getId(), 0);
								// update diplomatic status timer
								ai.getDiplomacyAdvisor().getDiplomaticTimer().put(encounteredEmpire.getId(), 1);
								// log first encounter
								LogWriter.outputAI(
										ai.getEmpire(), 
										String.format(
												"<i>First encounter: Relation to empire %d set to %d.</i>"
												, encounteredEmpire.getId()
												,0
												)
										);
							}
						}
					}
				}
			} else if (r instanceof ReportSighting) {
				// report sighting *************************************************
				ReportSighting report = (ReportSighting)r;
				// Unlike the move-report branch, a standalone sighting records only an empire that
				// is not yet in the relation map, so a known empire's values are kept.
				if (report.getSightType().equals("Empire") && ai.getDiplomacyAdvisor().getRelations().containsKey(report.getEmpireId()) == false) {
					// find empire
					Empire encounteredEmpire = null;
					for (Empire e : w.getEmpires()) {
						if (e.getId() == report.getEmpireId()) {
							encounteredEmpire = e;
						}
					}
					// check if encountered empire is an A.I.
					if (encounteredEmpire.getType()==1) {
						// Same first-contact rules as for moves. AI empires get the base relation,
						// status 1 and a greeting task. Others get relation 0 and status 0, which
						// isAtWar counts as war while that empire is active.
						int startRelations = baseRelationValue(ai, encounteredEmpire);
						// enter the sighting
						ai.getDiplomacyAdvisor().getRelations().put(encounteredEmpire.getId(), startRelations);
						// update diplomatic status
						ai.getDiplomacyAdvisor().getDiplomaticStatus().put(encounteredEmpire.getId(), 1);
						// update diplomatic status timer
						ai.getDiplomacyAdvisor().getDiplomaticTimer().put(encounteredEmpire.getId(), 1);
						// log first encounter
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>First encounter: Relation to empire %d set to %d.</i>"
										, encounteredEmpire.getId()
										, startRelations
										)
								);
						// emperor should welcome the new neighbours (message)
						message_encounterGreeting(ai, encounteredEmpire);
					} else {
						// the other empire is human or none A.I 
						// enter the sighting
						ai.getDiplomacyAdvisor().getRelations().put(encounteredEmpire.getId(), 0);
						// update diplomatic status
						ai.getDiplomacyAdvisor().getDiplomaticStatus().put(encounteredEmpire.getId(), 0);
						// update diplomatic status timer
						ai.getDiplomacyAdvisor().getDiplomaticTimer().put(encounteredEmpire.getId(), 1);
						// log first encounter
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>First encounter: Relation to empire %d set to %d.</i>"
										, encounteredEmpire.getId()
										,0
										)
								);
					}
					
				}
			} else if (r instanceof ReportConquest) {
				// report conquest *************************************************
				ReportConquest report = (ReportConquest)r;
				// Only conquests where this AI was the old owner count. The penalty depends on the
				// settlement's type number and is charged to the new owner, whose relation entry
				// must already exist because it is read with get and unboxed.
				if (report.getOldOwnerId()==ai.getEmpire().getId()) {
					// Type 5 costs 5 and is the only loss that leaves the status untouched. Types
					// 6, 7, 0 and 1 cost 10, type 2 costs 25, and types 3 and 4 cost 50, each also
					// switching status to 0. Any other type number changes nothing.
					if (report.getSettlement().getTypeInt()==5) {
						// lost a Watchtower
						ai.getDiplomacyAdvisor().getRelations().put(report.getNewOwnerId(),ai.getDiplomacyAdvisor().getRelations().get(report.getNewOwnerId())-5);
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Lost a watchtower: Relation to empire %d changed with %d.</i>"
										, report.getNewOwnerId() 
										, -5
										)
								);
					} else if (report.getSettlement().getTypeInt()==6) {
						// lost a castle
						ai.getDiplomacyAdvisor().getRelations().put(report.getNewOwnerId(),ai.getDiplomacyAdvisor().getRelations().get(report.getNewOwnerId())-10);
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Lost a castle: Relation to empire %d changed with %d.</i>"
										, report.getNewOwnerId() 
										, -10
										)
								);
						// change diplomatic status
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId()) != 0) {
							// war
							ai.getDiplomacyAdvisor().getDiplomaticStatus().put(report.getNewOwnerId(), 0);
							// The status change and its log happen only when the status was not
							// already 0; an existing war just takes the relation penalty.
							LogWriter.outputAI(
									ai.getEmpire(), 
									String.format(
											"<i>--> Diplomatic status changed to %s.</i>"
											, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId())]
											)
									);
						}
					} else if (report.getSettlement().getTypeInt()==7) {
						// lost a citadel
						ai.getDiplomacyAdvisor().getRelations().put(report.getNewOwnerId(),ai.getDiplomacyAdvisor().getRelations().get(report.getNewOwnerId())-10);
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Lost a citadel: Relation to empire %d changed with %d.</i>"
										, report.getNewOwnerId() 
										, -10
										)
								);
						// change diplomatic status
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId()) != 0) {
							// war
							ai.getDiplomacyAdvisor().getDiplomaticStatus().put(report.getNewOwnerId(), 0);
							LogWriter.outputAI(
									ai.getEmpire(), 
									String.format(
											"<i>--> Diplomatic status changed to %s.</i>"
											, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId())]
											)
									);
						}
					} else if (report.getSettlement().getTypeInt() == 0 || 
							report.getSettlement().getTypeInt() == 1) {
						// lost a town
						ai.getDiplomacyAdvisor().getRelations().put(report.getNewOwnerId(),ai.getDiplomacyAdvisor().getRelations().get(report.getNewOwnerId())-10);
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Lost a town: Relation to empire %d changed with %d.</i>"
										, report.getNewOwnerId() 
										, -10
										)
								);
						// change diplomatic status
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId()) != 0) {
							// war
							ai.getDiplomacyAdvisor().getDiplomaticStatus().put(report.getNewOwnerId(), 0);
							LogWriter.outputAI(
									ai.getEmpire(), 
									String.format(
											"<i>--> Diplomatic status changed to %s.</i>"
											, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId())]
											)
									);
						}
					} else if (report.getSettlement().getTypeInt() == 2) {
						// lost a city
						ai.getDiplomacyAdvisor().getRelations().put(report.getNewOwnerId(),ai.getDiplomacyAdvisor().getRelations().get(report.getNewOwnerId())-25);
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Lost a city: Relation to empire %d changed with %d.</i>"
										, report.getNewOwnerId() 
										, -25
										)
								);
						// change diplomatic status
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId()) != 0) {
							// war
							ai.getDiplomacyAdvisor().getDiplomaticStatus().put(report.getNewOwnerId(), 0);
							LogWriter.outputAI(
									ai.getEmpire(), 
									String.format(
											"<i>--> Diplomatic status changed to %s.</i>"
											, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId())]
											)
									);
						}
					} else if (report.getSettlement().getTypeInt() == 3 || 
							report.getSettlement().getTypeInt() == 4) {
						// lost a capital
						ai.getDiplomacyAdvisor().getRelations().put(report.getNewOwnerId(),ai.getDiplomacyAdvisor().getRelations().get(report.getNewOwnerId())-50);
						// Example: a relation of 20 to the conqueror of a capital becomes −30, and
						// any status other than 0 becomes 0.
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Lost a capital: Relation to empire %d changed with %d.</i>"
										, report.getNewOwnerId() 
										, -50
										)
								);
						// change diplomatic status
						if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId()) != 0) {
							// war
							ai.getDiplomacyAdvisor().getDiplomaticStatus().put(report.getNewOwnerId(), 0);
							LogWriter.outputAI(
									ai.getEmpire(), 
									String.format(
											"<i>--> Diplomatic status changed to %s.</i>"
											, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(report.getNewOwnerId())]
											)
									);
						}
					}
				}
			}
		}
		
		// -------------------------------------------------------------------
		// ((( Watch messages )))
		// -------------------------------------------------------------------
		if (ai.getEmpire().getReport().hasMessages()) {
			// The message list is read twice in this call. This pass handles first contact and
			// replies to our own proposals, and a later pass answers proposals sent to us.
			for (Message m : ai.getEmpire().getReport().getMessages()) {
				// reminder: message is what the empire has send to us
				if (m.getFromId() != ai.getEmpire().getId() && ai.getDiplomacyAdvisor().getRelations().containsKey(m.getFromId()) == false) {
					// unknown empire
					// find empire
					Empire encounteredEmpire = null;
					for (Empire e : w.getEmpires()) {
						if (e.getId() == m.getFromId()) {
							encounteredEmpire = e;
						}
					}
					// A message counts as first contact when it comes from another empire not yet
					// in the relation map. This path does not check the sender's type, so any
					// sender gets the base relation, status 1 and a greeting.
					int startRelations = baseRelationValue(ai, encounteredEmpire);
					// enter the sighting
					ai.getDiplomacyAdvisor().getRelations().put(encounteredEmpire.getId(), startRelations);
					// update diplomatic status
					ai.getDiplomacyAdvisor().getDiplomaticStatus().put(encounteredEmpire.getId(), 1);
					// update diplomatic status timer
					ai.getDiplomacyAdvisor().getDiplomaticTimer().put(encounteredEmpire.getId(), 1);
					// log first encounter
					LogWriter.outputAI(
							ai.getEmpire(), 
							String.format(
									"<i>First encounter: Relation to empire %d set to %d.</i>"
									, encounteredEmpire.getId()
									, startRelations
									)
							);
					// emperor should welcome the new neighbours (message)
					message_encounterGreeting(ai, encounteredEmpire);
				} else {
					// known empire
					if (m.getToId() == ai.getEmpire().getId() && m.getType() == 4) {
						// their breaks a non-aggression pact
						ai.getDiplomacyAdvisor().getRelations().put(m.getFromId(),ai.getDiplomacyAdvisor().getRelations().get(m.getFromId())-10);
						// Type 4 addressed to us costs 10 relation and drops the status to 1. The
						// log prints the resulting relation rather than the change, e.g. 15
						// becomes 5 and 5 is logged.
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Broken NAP: Relation to empire %d changed to %d.</i>"
										, m.getFromId() 
										, ai.getDiplomacyAdvisor().getRelations().get(m.getFromId())
										)
								);
						// change diplomatic status
						ai.getDiplomacyAdvisor().getDiplomaticStatus().put(m.getFromId(), 1);
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>--> Diplomatic status changed to %s.</i>"
										, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(m.getFromId())]
										)
								);
						
					} else if (m.getToId() == ai.getEmpire().getId() && m.getType() == 1) {
						// their accept a non-aggression pact
						ai.getDiplomacyAdvisor().getDiplomaticStatus().put(m.getFromId(), 2);
						// Type 1 addressed to us sets status 2 at once with no relation change.
						// From the next call on, the status stays 2 only while the pact appears in
						// the empire's own pact list; otherwise it falls back to 1.
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Accepts NAP: Diplomatic status to empire %d changed to %s</i>."
										, m.getFromId() 
										, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(m.getFromId())]
										)
								);
					}
				}
			}
		}
		
		// -------------------------------------------------------------------
		// ((( Watch combat reports )))
		// -------------------------------------------------------------------
		if (ai.getEmpire().getReport().getCombats()!=null) {
			// Combat results only lower relations, only toward empires already in the relation
			// map, and wins leave relations unchanged.
			for (FullCombatReport fcr : ai.getEmpire().getReport().getCombats()) {
				// look for the empire in the report
				boolean attacker = false;
				// Membership in the attacking side decides the role, and any combat where this
				// empire is not an attacker is handled as a defence. getVictory is read from the
				// attackers' view, so a loss is attacker with false or non-attacker with true.
				if (fcr.getAttSideIds().contains(ai.getEmpire().getId())) {
					attacker = true;
				}			
				// attacker and lost
				if (attacker==true && fcr.getVictory()==false) {
					// a battle has been lost --> lower public opinion for each defender
					for (Integer i : fcr.getDefSideIds()) {
						if (ai.getDiplomacyAdvisor().getRelations().containsKey(i)) {							
							// The size of the loss is judged by the opposing side's starting
							// strength: below 1000 costs 2 and 1000 or more costs 5 for each
							// listed defender. Example: 999 costs 2 and 1000 costs 5.
							if (fcr.getDefStartStrength() < 1000) {
								// minor battle
								ai.getDiplomacyAdvisor().getRelations().put(i,ai.getDiplomacyAdvisor().getRelations().get(i)-2);
								LogWriter.outputAI(
										ai.getEmpire(), 
										String.format(
												"<i>Lost minor battle: Relation to empire %d changed with %d.</i>"
												, i 
												, -2
												)
										);
							} else {
								// major battle
								ai.getDiplomacyAdvisor().getRelations().put(i,ai.getDiplomacyAdvisor().getRelations().get(i)-5);
								LogWriter.outputAI(
										ai.getEmpire(), 
										String.format(
												"<i>Lost major battle: Relation to empire %d changed with %d.</i>"
												, i 
												, -5
												)
										);
							}
						}
					}
				}
				// defender and lost
				else if (attacker == false && fcr.getVictory()==true) {
					// a battle has been lost --> lower public opinion for each attacker
					for (Integer i : fcr.getAttSideIds()) {
						if (ai.getDiplomacyAdvisor().getRelations().containsKey(i)) {
							// Same scale from the defending side, measured on the attackers'
							// starting strength and charged to each listed attacker.
							if (fcr.getAttStartStrength() < 1000) {
								// minor battle
								ai.getDiplomacyAdvisor().getRelations().put(i,ai.getDiplomacyAdvisor().getRelations().get(i)-2);
								LogWriter.outputAI(
										ai.getEmpire(), 
										String.format(
												"<i>Lost minor battle: Relation to empire %d changed with %d.</i>"
												, i 
												, -2
												)
										);
							} else {
								// major battle
								ai.getDiplomacyAdvisor().getRelations().put(i,ai.getDiplomacyAdvisor().getRelations().get(i)-5);
								LogWriter.outputAI(
										ai.getEmpire(), 
										String.format(
												"<i>Lost major battle: Relation to empire %d changed with %d.</i>"
												, i 
												, -5
												)
										);
							}
						}
					}					
				}
			}
		}
		
		// -------------------------------------------------------------------
		// ((( Accept or reject non-aggression pact )))
		// -------------------------------------------------------------------
		if (ai.getEmpire().getReport().hasMessages()) {
			// Each type 3 message addressed to us is a pact proposal and gets one random
			// accept-or-reject decision.
			for (Message m : ai.getEmpire().getReport().getMessages()) {
				// reminder: message is what the empire has send to us
				if (m.getToId() == ai.getEmpire().getId() && m.getType() == 3) {
					// The proposer's relation is read with get, so it must already be known. If
					// this is its first message, the first message pass earlier in this call has
					// already added it.
					Empire empire = null;
					// find empire
					for (Empire e : w.getEmpires()) {
						if (e.getId() == m.getFromId()) {
							empire = e;
						}
					}
					// calculate chance to accept
					int valueDiplomaticNAPBaseValue = ai.getPersonality().getValueDiplomaticNAPBaseValue();
					// Chance in percent = relation + personality base − personality decrease ×
					// pacts currently held. Example: relation 10, base 40, decrease 15 and 2 pacts
					// give 10 + 40 − 30 = 20, so Math.random()*100 < 20 accepts about one time in
					// five. A chance of 0 or less never accepts, and 100 or more always does.
					int chance = ai.getDiplomacyAdvisor().getRelations().get(empire.getId()) + valueDiplomaticNAPBaseValue - (ai.getPersonality().getValueDiplomaticNAPDecrease()*numberOfNAPs(ai.getDiplomacyAdvisor()));
					// should we accept?
					if (Math.random()*100 < chance) {						
						// minor relation loss for accepting
						ai.getDiplomacyAdvisor().getRelations().put(m.getFromId(),ai.getDiplomacyAdvisor().getRelations().get(m.getFromId())-5);
						// Both outcomes cost 5 relation, applied after the chance was computed.
						// Accepting sets status 2 immediately, so a later proposal in this same
						// loop sees one more pact and a lower chance.
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Accept proposed NAP: AI decided to accept proposal for NAP from empire %s (%d). Relation changed to %d.</i>"
										, empire.getName()
										, empire.getId()
										, ai.getDiplomacyAdvisor().getRelations().get(empire.getId())
										)
								);
						// change diplomatic status
						ai.getDiplomacyAdvisor().getDiplomaticStatus().put(m.getFromId(), 2);
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>--> Diplomatic status changed to %s.</i>"
										, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(empire.getId())]
										)
								);
						// order to send message
						message_acceptNAP(ai, empire, chance);
					} else {
						// minor relation loss for rejecting
						ai.getDiplomacyAdvisor().getRelations().put(m.getFromId(),ai.getDiplomacyAdvisor().getRelations().get(m.getFromId())-5);
						// The same chance is passed on, and message_rejectNAP logs its complement
						// as the rejection chance.
						LogWriter.outputAI(
								ai.getEmpire(), 
								String.format(
										"<i>Reject proposed NAP: AI decided to reject proposal for NAP from empire %s (%d). Relation changed to %d.</i>"
										, empire.getName()
										, empire.getId()
										, ai.getDiplomacyAdvisor().getRelations().get(empire.getId())
										)
								);
						// order to send message
						message_rejectNAP(ai, empire, chance);
					}
				}
			}
		}		
		// -------------------------------------------------------------------
		// ((( Make new messages )))
		// -------------------------------------------------------------------
		
		// propose non-aggression pact
		int targetEmpire = -1;
		// Picks at most one proposal target per call. Among empires whose timer is below 0 and
		// whose status is 1, the highest relation wins. Because the comparison is strict, ties
		// keep the one met first in the map's iteration order.
		for (Entry<Integer, Integer> entry : ai.getDiplomacyAdvisor().getRelations().entrySet()) {
			// is the diplomatic timer expired?
			if (ai.getDiplomacyAdvisor().getDiplomaticTimer().get(entry.getKey())<0) {
				// no peace?
				if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getKey())==1) {
					// find highest value
					if (targetEmpire == -1) {
						targetEmpire = entry.getKey();
					} else if (entry.getValue()>ai.getDiplomacyAdvisor().getRelations().get(targetEmpire)) {
						targetEmpire = entry.getKey();
					}
				}
			}
		}
		
		// we have a possible target empire (targetEmpire)
		if (targetEmpire != -1) {
			// calculate chance to propose
			int valueDiplomaticNAPBaseValue = ai.getPersonality().getValueDiplomaticNAPBaseValue();
			// Same chance formula as for answering. After a proposal the timer becomes 20, after a
			// failed draw 5; with the decrement at the top of each call, the next attempt at this
			// empire comes 21 or 6 calls later.
			int chance = ai.getDiplomacyAdvisor().getRelations().get(targetEmpire) + valueDiplomaticNAPBaseValue - (ai.getPersonality().getValueDiplomaticNAPDecrease()*numberOfNAPs(ai.getDiplomacyAdvisor()));
			// should we propose?
			if (Math.random()*100 < chance) {						
				Empire encounteredEmpire = null;
				// find empire
				for (Empire e : w.getEmpires()) {
					if (e.getId() == targetEmpire) {
						encounteredEmpire = e;
					}
				}
				// order to send message
				DiplomacyMethods.message_proposeNAP(ai, encounteredEmpire, chance);
				// change timer
				ai.getDiplomacyAdvisor().getDiplomaticTimer().put(targetEmpire, 20);
			} else {
				// change timer
				ai.getDiplomacyAdvisor().getDiplomaticTimer().put(targetEmpire, 5);
			}
		}
		
		
		// -------------------------------------------------------------------
		// ((( update focus enemy )))
		// -------------------------------------------------------------------

		// is the focus enemy still there?
		if (ai.getDiplomacyAdvisor().getFocusEnemy() != -1 && isFocusEnemyActive(w, ai.getDiplomacyAdvisor().getFocusEnemy())==false) {
			// reset focus enemy
			ai.getDiplomacyAdvisor().setFocusEnemy(-1);
			// isFocusEnemyActive is called only for a set id, not −1. Resetting here lets the
			// block below choose a new focus enemy in this same call.
			LogWriter.outputAI(
					ai.getEmpire(), 
					String.format(
							"<i>Focus enemy eliminated: Focus enemy has been reset as the current focus enemy is in-active.</i>"
							)
					);
		}
		// is there a rival?
		if (ai.getDiplomacyAdvisor().getFocusEnemy() == -1 && isAtWar(w, ai.getDiplomacyAdvisor()) == true) {
			// redefine focus enemy
			for (Entry<Integer, Integer> entry : ai.getDiplomacyAdvisor().getDiplomaticStatus().entrySet()) {
				// The first active empire with status 0, in iteration order, becomes the focus
				// enemy. Later war entries replace it only when they are active and have a
				// strictly lower relation. Inactive entries are skipped. Example: war entries A
				// (−10, inactive), B (−5) and C (−20) give B, then C.
				if (entry.getValue()==0 && ai.getDiplomacyAdvisor().getFocusEnemy()==-1) {
					// set the first empire as a focus enemy
					Empire e = EmpireMethods.getEmpire(w.getEmpires(),entry.getKey());
					if (e.isActive()) {
						ai.getDiplomacyAdvisor().setFocusEnemy(entry.getKey());
					}
				} else if (entry.getValue()==0 && ai.getDiplomacyAdvisor().getRelations().get(entry.getKey()) < ai.getDiplomacyAdvisor().getRelations().get(ai.getDiplomacyAdvisor().getFocusEnemy())) {
					// compare relations to focus enemy
					Empire e = EmpireMethods.getEmpire(w.getEmpires(),entry.getKey());
					if (e.isActive()) {
						ai.getDiplomacyAdvisor().setFocusEnemy(entry.getKey());
					}
				}
			}
			if (ai.getDiplomacyAdvisor().getFocusEnemy() != -1)
				LogWriter.outputAI(
					ai.getEmpire(), 
					String.format(
							"<i>New focus enemy: Empire %d has been set as the new focus enemy.</i>"
							,ai.getDiplomacyAdvisor().getFocusEnemy()
							)
					);
		}
		// is there really no rival
		else if (ai.getDiplomacyAdvisor().getFocusEnemy() == -1 && isAtWar(w, ai.getDiplomacyAdvisor()) == false && ai.getDiplomacyAdvisor().getRelations().size()>0  && ai.getFinancialAdvisor().getTotalMilitaryWages()<(int)(ai.getFinancialAdvisor().getMaxMilitaryWages() / ai.getPersonality().getValueArmyAggressiveness())) {
			// make request for army
			Request request = new Request (11, 20);
			// Reached with no focus enemy, no active war, at least one known empire, and total
			// military wages below max wages divided by aggressiveness, truncated to int. Example:
			// max 1000 and aggressiveness 2 give a limit of 500. Wages of 400 add a request, 600
			// go to the next branch, and exactly 500 matches neither. A new request is added on
			// every call while this holds.
			ai.getRequests().add(request);
			LogWriter.outputAI(
					ai.getEmpire(), 
					String.format(
							"<i>Build-up for war: A priority %d request for more army reserves has been created.</i>"
							,request.getPriority()
							)
					);
		} else if (ai.getDiplomacyAdvisor().getFocusEnemy() == -1 && isAtWar(w, ai.getDiplomacyAdvisor()) == false && ai.getDiplomacyAdvisor().getRelations().size()>0 && ai.getFinancialAdvisor().getTotalMilitaryWages()>(int)(ai.getFinancialAdvisor().getMaxMilitaryWages() /ai.getPersonality().getValueArmyAggressiveness())) {
			// Check about new focus enemy 
			
			// find weakest empire we are at peace with
			Empire weakest = findWeakestNeutralEmpire(ai, w);
			// Once wages exceed the limit, the weakest neutral empire becomes a war target if our
			// old ranking value times aggressiveness is at least its old ranking value. Example:
			// 300 × 2 = 600 against 550 sets its status to 0.
			int empireScore = 0;
			int empireId = -1;
			
			if (weakest != null) {
				empireScore  = weakest.getReport().getOldRankingValue();
				empireId = weakest.getId();
			}
			
			// compare with our score
			if (weakest != null && ai.getEmpire().getReport().getOldRankingValue() * ai.getPersonality().getValueArmyAggressiveness() >= empireScore) {
				// set to enemy as the enemy is to weak		
				ai.getDiplomacyAdvisor().getDiplomaticStatus().put(weakest.getId(), 0);
				LogWriter.outputAI(
						ai.getEmpire(), 
						String.format(
								"<i>Build-up completed: Diplomatic status to empire %d changed to %s.</i>"
								,weakest.getId()
								,Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(weakest.getId())]
								)
						);
			} else {
				// This branch is also taken when no neutral empire exists; then the pact-breaking
				// search below runs.
				LogWriter.outputAI(
						ai.getEmpire(), 
						String.format(
								"<i>Build-up completed: AI dare no attack any other empire. It's to weak!.</i>"
								)
						);
				
			}
			// break a non-aggression pact
			if (empireId == -1) {
				// Pact breaking is tried only when no neutral empire was found at all, not when
				// the weakest one was too strong. The first active partner with status 2 and
				// relation −50 or lower starts the search, and later active partners replace it
				// only with a strictly lower relation. The result is the lowest-related active
				// partner at or below −50, with ties going to the earlier one.
				for (Entry<Integer, Integer> entry : ai.getDiplomacyAdvisor().getDiplomaticStatus().entrySet()) {
					// is there a non-aggression pact?
					if (empireId == -1 && entry.getValue() == 2 && ai.getDiplomacyAdvisor().getRelations().get(entry.getKey()) <= -50) {
						// check if empire is active
						Empire e = EmpireMethods.getEmpire(w.getEmpires(),entry.getKey());
						if (e.isActive()) {
							empireId = e.getId();
						}
					} else if (empireId != -1 && entry.getValue() == 2) {
						// find best empire to break pact with
						Empire e = EmpireMethods.getEmpire(w.getEmpires(),entry.getKey());
						if (e.isActive()) {
							// compare relations to other empire
							if (ai.getDiplomacyAdvisor().getRelations().get(e.getId()) < ai.getDiplomacyAdvisor().getRelations().get(empireId)) {
								empireId = e.getId();
							}							
						}
					}
				}
				// At most one pact is broken per call, through task 504. The status itself is not
				// changed here; the partner's status at the top of later calls follows the
				// empire's pact list.
				if (empireId != -1) {
					message_breakNAP(ai, EmpireMethods.getEmpire(w.getEmpires(),empireId));
				}
			}
		}
		
				
		// log end data for AI
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			// The summary is written only when the simulation's log flag is on. It lists each
			// known empire that is still active with relation, status name and timer, and inactive
			// ones are left out.
			LogWriter.outputAI(
				ai.getEmpire(), 
				String.format(
						"<br>%s religion type: %s.<br>" 
						,ai.getEmpire().getName()
						,ai.getEmpire().getReligion().type 
						)
				);
			for (Entry<Integer, Integer> entry : ai.getDiplomacyAdvisor().getRelations().entrySet()) {
				// find empire
				Empire empire = null;
				for (Empire e : w.getEmpires()) {
					if (e.getId() == entry.getKey()) {
						empire = e;
					}
				}
				
				if (empire.isActive())
					LogWriter.outputAI(
						ai.getEmpire(), 
						String.format(
							"Empire: %s (%d), race: %s, religion: %s - " +
							"Relation value: %d (<b>%s</b>). Timer: %d." 
							, empire.getName()
							, empire.getId()
							, WorldData.race[empire.getRace().race]
							, empire.getReligion().type
							, entry.getValue()
							, Diplomacy.status_names[ai.getDiplomacyAdvisor().getDiplomaticStatus().get(entry.getKey())]
							, ai.getDiplomacyAdvisor().getDiplomaticTimer().get(entry.getKey())
							)
						); 
			}
			// An empty relation map means no contact has been recorded yet.
			if (ai.getDiplomacyAdvisor().getRelations().size()==0)
				LogWriter.outputAI(
					ai.getEmpire(), 
					String.format(
							"No other empires have been encountered."
							)
					);
		}

	}
	
	// *************************************************************************
	// ***         Private Diplomacy Methods            ***
	// *************************************************************************
	
	/**
	 * Base level for encountered empires and empire relation. Uses race and religion for calculation.
	 * @param ai
	 * @param encounteredEmpire
	 * @return base relation value
	 */
	private static int baseRelationValue(AI ai,
			Empire encounteredEmpire) {
		// Base relation = entry of this AI's race table indexed by the encountered race, plus
		// entry of this AI's religion table indexed by the encountered religion's number. An own
		// race outside 2–7 contributes 0, and an own religion matching none of the seven names
		// adds nothing.
		int encounteredRace = encounteredEmpire.getRace().race;
		// The seven religion names map to indexes 1, 3, 4, 6, 7, 8 and 9; anything else leaves −1.
		// Whenever this AI's religion is one of the seven, the encountered empire's religion must
		// be one too, or the table lookup below throws ArrayIndexOutOfBoundsException.
		int encounteredReligion = -1;
		if (encounteredEmpire.getReligion().type.equals("Cash is king")) {
			// Cash is king
			encounteredReligion = 1;
		} else if (encounteredEmpire.getReligion().type.equals("Protection of the weak")) {
			// Protection of the weak
			encounteredReligion = 3;
		} else if (encounteredEmpire.getReligion().type.equals("There can be only one")) {
			// There can be only one
			encounteredReligion = 7;
		} else if (encounteredEmpire.getReligion().type.equals("Survival of the strongest")) {
			// Survival of the strongest
			encounteredReligion = 6;
		} else if (encounteredEmpire.getReligion().type.equals("Wisdom of the ages")) {
			// Wisdom of the ages
			encounteredReligion = 8;
		} else if (encounteredEmpire.getReligion().type.equals("Working the land")) {
			// Working the land
			encounteredReligion = 9;
		} else if (encounteredEmpire.getReligion().type.equals("Strength in neutrality")) {
			// Strength in neutrality
			encounteredReligion = 4;
		}
		// AI race
		int race = ai.getEmpire().getRace().race;
		// set relation
		int relations = 0;
		// The encountered race value is used directly as an index into the chosen table, so it
		// must lie within that table's length.
		if (race == 2) {
			// Dwarf
			relations=AdvisorData.relations_Dwarf[encounteredRace];
		} else if (race == 3) {
			// Ancient Elven
			relations=AdvisorData.relations_Elf[encounteredRace];
		} else if (race == 4) {
			// Ende Starhair
			relations=AdvisorData.relations_Ende[encounteredRace];
		} else if (race == 5) {
			// Greenskin
			relations=AdvisorData.relations_Greenskin[encounteredRace];
		} else if (race == 6) {
			// Human
			relations=AdvisorData.relations_Human[encounteredRace];
		} else if (race == 7) {
			// Krant
			relations=AdvisorData.relations_Krant[encounteredRace];
		}
		// Update relations according to encountered empire's religion
		if (ai.getEmpire().getReligion().type.equals("Cash is king")) {
			// Cash is king
			relations += AdvisorData.relations_CashIsKing[encounteredReligion];
		} else if (ai.getEmpire().getReligion().type.equals("Protection of the weak")) {
			// Protection of the weak
			relations += AdvisorData.relations_ProtectionOfTheWeak[encounteredReligion];
		} else if (ai.getEmpire().getReligion().type.equals("There can be only one")) {
			// There can be only one
			relations += AdvisorData.relations_ThereCanBeOnlyOne[encounteredReligion];
		} else if (ai.getEmpire().getReligion().type.equals("Survival of the strongest")) {
			// Survival of the strongest
			relations += AdvisorData.relations_SurvivalOfTheStrongest[encounteredReligion];
		} else if (ai.getEmpire().getReligion().type.equals("Wisdom of the ages")) {
			// Wisdom of the ages
			relations += AdvisorData.relations_WisdomOfTheAges[encounteredReligion];
		} else if (ai.getEmpire().getReligion().type.equals("Working the land")) {
			// Working the land
			relations += AdvisorData.relations_WorkingTheLand[encounteredReligion];
		} else if (ai.getEmpire().getReligion().type.equals("Strength in neutrality")) {
			// Strength in neutrality
			relations += AdvisorData.relations_StrengthInNeutrality[encounteredReligion];
		}
		// Example: a race entry of 5 and a religion entry of −3 return 2.
		return relations;
	}

	/**
	 * find the weakest neutral empire.
	 * @param ai
	 * @param w
	 * @return Empire
	 */
	public static Empire findWeakestNeutralEmpire(final AI ai, final World w) {
		// Scans status-1 entries whose empire is active. The first one becomes the pick. A later
		// one replaces it when its current ranking value is below the stored score, and its old
		// ranking value then becomes the stored score. Returns the pick looked up again by id, or
		// null when no active status-1 entry exists.
		int empireId = -1;
		int empireScore = -1;
		
		for (Entry<Integer, Integer> entry : ai.getDiplomacyAdvisor().getDiplomaticStatus().entrySet()) {
			if (empireId == -1 && entry.getValue()==1) {
				// set the first empire as weakest
				Empire e = EmpireMethods.getEmpire(w.getEmpires(),entry.getKey());
				if (e.isActive()) {
					empireId = e.getId();
					empireScore = e.getReport().getOldRankingValue();
				}
			} else if (entry.getValue()==1) {
				// compare score to the weakest empire so far
				Empire e = EmpireMethods.getEmpire(w.getEmpires(),entry.getKey());
				if (e.isActive() && e.getReport().getRankingValue() < empireScore) {
					empireId = e.getId();
					empireScore = e.getReport().getOldRankingValue();
				}
			}
		}
		if (empireId != -1) {
			return EmpireMethods.getEmpire(w.getEmpires(),empireId);
		} else {
			return null;
		}
	}
	
	/**
	 * Check if we are at war or not.
	 * @param w
	 * @param diplo
	 * @return boolean
	 */
	public static boolean isAtWar(final World w, final Diplomacy diplo) {

		// True as soon as one status-0 entry belongs to an active empire. Inactive enemies do not
		// count, and an empty status map gives false.
		boolean atWar = false;

		for (Entry<Integer, Integer> entry : diplo.getDiplomaticStatus().entrySet()) {
			if (entry.getValue()==0 && EmpireMethods.getEmpire(w.getEmpires(), entry.getKey()).isActive()) {
				atWar = true;
				break;
			}
		}
		
		return atWar;
		
	}
	
	/**
	 * Is the focus empire still active?
	 * @param w
	 * @param focusEnemy
	 * @return boolean
	 */
	public static boolean isFocusEnemyActive(final World w, final int focusEnemy) {
		// Relies on EmpireMethods.getEmpire finding the id; advisor calls this only with a focus
		// id that is not −1.
		Empire e = EmpireMethods.getEmpire(w.getEmpires(),focusEnemy);
		return e.isActive();
	}

	/**
	 * Find the numbers of non-aggression pacts the AI have.
	 * @param diplo
	 * @return int
	 */
	private static int numberOfNAPs(final Diplomacy diplo) {

		// Counts status-2 entries in the advisor's map rather than the empire's own pact list, and
		// status-3 alliances are not counted. The result scales the personality's pact decrease in
		// both chance formulas.
		int naps = 0;

		for (Entry<Integer, Integer> entry : diplo.getDiplomaticStatus().entrySet()) {
			if (entry.getValue()==2) {
				naps++;
			}
		}
		
		return naps;
	}	
	
	// *************************************************************************
	// ***              Messages                       ***
	// *************************************************************************
	
	// 502. Accept a non-aggression pact
	private static void message_acceptNAP(final AI ai, final Empire targetEmpire, final int chance) {
		// task object
		final Task task = new Task(502,null,null,null);
		
		// The task code selects the diplomatic action. The other three constructor arguments stay
		// null, and only the target empire id is set before the task is queued.
		task.setTargetEmpire(targetEmpire.getId());
		
		// add task to task manager
		ai.getTasks().add(task);
		
		LogWriter.outputAI(
				ai.getEmpire(), 
				String.format(
						"Emperor is ordered to accept a NAP with empire %s (%d). The chance for this was: %d%%"
						,targetEmpire.getName()
						,targetEmpire.getId()
						,chance
						)
				);		
	}

	// 504. Break a non-aggression pact
	private static void message_breakNAP(final AI ai, final Empire targetEmpire) {
		// task object
		final Task task = new Task(504,null,null,null);
		
		// Called at most once per call from advisor, for the partner chosen by the pact-breaking
		// search.
		task.setTargetEmpire(targetEmpire.getId());
		
		// add task to task manager
		ai.getTasks().add(task);
		
		LogWriter.outputAI(
				ai.getEmpire(), 
				String.format(
						"Emperor is ordered to break a NAP to empire %s (%d)."
						,targetEmpire.getName()
						,targetEmpire.getId()
						)
				);		
	}
	
	// 500. Message to new neighbours
	private static void message_encounterGreeting(final AI ai, final Empire targetEmpire) {
		// task object
		final Task task = new Task(500,null,null,null);
		
		// Queued from every first-contact path that greets: AI empires seen in reports, and any
		// empire first met through a message.
		task.setTargetEmpire(targetEmpire.getId());
		
		// add task to task manager
		ai.getTasks().add(task);
		
		LogWriter.outputAI(
				ai.getEmpire(), 
				String.format(
						"Emperor is ordered to send a welcome message to the newly encountered empire %s (%d)."
						,targetEmpire.getName()
						,targetEmpire.getId()
						)
				);		
	}

	// 501. Propose a non-aggression pact
	private static void message_proposeNAP(final AI ai, final Empire targetEmpire, final int chance) {
		// task object
		final Task task = new Task(501,null,null,null);
		
		// The chance is only logged here; the caller has already made the random decision.
		task.setTargetEmpire(targetEmpire.getId());
		
		// add task to task manager
		ai.getTasks().add(task);
		
		LogWriter.outputAI(
				ai.getEmpire(), 
				String.format(
						"Emperor is ordered to propose a NAP to empire %s (%d). The chance for this was: %d%%"
						,targetEmpire.getName()
						,targetEmpire.getId()
						,chance
						)
				);		
	}

	// 503. Reject a non-aggression pact
	private static void message_rejectNAP(final AI ai, final Empire targetEmpire, final int chance) {
		// task object
		final Task task = new Task(503,null,null,null);
		
		task.setTargetEmpire(targetEmpire.getId());
		
		// add task to task manager
		ai.getTasks().add(task);
		
		// The logged value is the rejection chance, so an acceptance chance of 20 is shown as 80%.
		LogWriter.outputAI(
				ai.getEmpire(), 
				String.format(
						"Emperor is ordered to reject a NAP with empire %s (%d). The chance for this was: %d%%"
						,targetEmpire.getName()
						,targetEmpire.getId()
						,100-chance
						)
				);		
	}
}
