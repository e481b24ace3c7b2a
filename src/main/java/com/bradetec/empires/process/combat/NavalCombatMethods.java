/*
 * Stateless helpers for one round of naval combat between lists of FightingSquadron: picking
 * targets, choosing boarding or heavy fire, rolling hit chances and casualties, choosing mage
 * spells, leader duels, storm formation checks and creating new leaders. Targeting works through
 * mutable state on each squadron. getAttacking holds the id of its target, where 0 means none, and
 * getAttackedBy lists the ids of the squadrons aiming at it. setTargets and setTarget add to those
 * lists without clearing them. Rolls use Math.random and a fresh Random in each call, so no seed
 * controls the results.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.LeaderData;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.SquadronMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NavalCombatMethods {

	/**
	 * Fight between two boarding squadrons
	 * 
	 * @param att
	 * @param def
	 * @return Boarding result, true if the attacker wins, false if the
	 *         defender wins
	 */
	public static BoardingResult boardingCombat(FightingSquadron att,
			FightingSquadron def, double attBerserkBonus,
			double defBerserkBonus, double attReligionBonus,
			double defReligionBonus, double attEnchantmentBonus,double defEnchantmentBonus,
			double attAreaBonus, double defAreaBonus) {

		// Attacking squadron
		double attFormationPenalty = 1.0;
		// Formation 1 cuts the value by 25% and formation 2 cuts it by 50%; any other formation
		// leaves it at 1.0. heavy fire uses the same scale.
		if (att.getSquadron().getFormation() == 1) {
			attFormationPenalty += (-0.25);
		} else if (att.getSquadron().getFormation() == 2) {
			attFormationPenalty += (-0.5);
		}

		double attWarriorBonus = 0;
		// The Melee skill is added only when the leader is active and is a Warrior, and it is
		// added to the base combat value before the multipliers apply.
		if (att.getActiveLeader()) {
			if (att.getSquadron().getLeader().getData().type.equals("Warrior")) {
				attWarriorBonus = att.getSquadron().getLeader().getSkills()
						.get("Melee");
			}
		}

		double attMarineBonus = 1.0;
		int attMarines = 0;
		if (att.getSquadron().hasEmbarkedCompanies()) {
			int marines = 0;

			for (Company c : att.getSquadron().getEmbarkedCompanies()) {
				if (CompanyMethods.hasAbility(c, "Marine")) {
					marines += c.getStrength();
				}
			}

			attMarines = marines;
		}

		// Marines are counted per ship with integer division. Above 50 per ship the multiplier is
		// capped at 2.0, otherwise it is 1 + perShip/50. For example, 120 marine strength on 4
		// ships gives 30 per ship and a multiplier of 1.6. The per-ship figure is what goes into
		// BoardingResult.
		if (attMarines > 0) {
			attMarines = attMarines / att.getSquadron().getShips();
			if (attMarines > 50) {
				attMarineBonus += 1;
			} else {
				attMarineBonus += (double) attMarines / 50.0 * 1.0;
			}
		}

		// The additive bonuses sum first, then the religion, formation, area and marine
		// multipliers scale the total. For example, (10 + 2) × 1.0 × 0.75 × 1.0 × 1.6 = 14.4.
		double attBoarderValue = (att.getSquadron().getData().combatValue
				+ attBerserkBonus + attWarriorBonus + attEnchantmentBonus)
				* attReligionBonus
				* attFormationPenalty
				* attAreaBonus
				* attMarineBonus;

		// Defending squadron
		double defFormationPenalty = 1.0;
		if (def.getSquadron().getFormation() == 1) {
			defFormationPenalty += (-0.25);
		} else if (def.getSquadron().getFormation() == 2) {
			defFormationPenalty += (-0.5);
		}

		double defWarriorBonus = 0;
		if (def.getActiveLeader()) {
			if (def.getSquadron().getLeader().getData().type.equals("Warrior")) {
				defWarriorBonus = def.getSquadron().getLeader().getSkills()
						.get("Melee");
			}
		}

		double defMarineBonus = 1.0;
		int defMarines = 0;
		if (def.getSquadron().hasEmbarkedCompanies()) {
			int marines = 0;

			for (Company c : def.getSquadron().getEmbarkedCompanies()) {
				if (CompanyMethods.hasAbility(c, "Marine")) {
					marines += c.getStrength();
				}
			}

			defMarines = marines;

		}
		// The defender uses the same per-ship marine rule as the attacker.
		if (defMarines > 0) {
			defMarines = defMarines / def.getSquadron().getShips();
			if (defMarines > 50) {
				defMarineBonus += 1;
			} else {
				defMarineBonus += (double) defMarines / 50.0 * 1.0;
			}
		}

		double defBoarderValue = (def.getSquadron().getData().combatValue
				+ defBerserkBonus + defWarriorBonus + defEnchantmentBonus)
				* defReligionBonus
				* defFormationPenalty
				* defAreaBonus
				* defMarineBonus;

		// The attacker's chance is its share of the combined value; 30 against 10 gives 0.75.
		double chance = attBoarderValue
				/ (attBoarderValue + defBoarderValue);

		// Math.random() is in [0,1), so a chance of 0.75 wins for the attacker about 75% of the
		// time.
		return (chance >= Math.random()) ? new BoardingResult(true, chance, 
				attMarines, defMarines)
				: new BoardingResult(false, chance, attMarines, defMarines);

	}

	/**
	 * Get the chance to hit a squadron with the ranged attack
	 * 
	 * @param s
	 * @return
	 */
	public static double calcHeavyFireHitChance(FightingSquadron s,
			FightingSquadron target, double fogBonus, double religiousBonus, 
			double enchantmentBonus, double areaBonus) {

		// Calc base chance
		double chance = s.getSquadron().getData().rangedValue
				/ ((double) s.getSquadron().getData().rangedValue + target
						.getSquadron().getData().moveReg);

		// Add bonusses
		chance += (SquadronMethods.getLevel(s.getSquadron())) * 3 / 100.0;
		// The base chance is ranged / (ranged + target moveReg). Each squadron level adds 3
		// points, enchantment adds percentage points and fog removes them. For example, ranged 6
		// against moveReg 4 gives 0.6. Level 2 raises it to 0.66, and fog 20 lowers it to 0.46.
		chance += enchantmentBonus / 100.0;

		// Subtract fog and penalties
		chance -= fogBonus / 100.0;
		
		double formationPenalty = 1.0;
		if (s.getSquadron().getFormation() == 1) {
			formationPenalty += (-0.25);
		} else if (s.getSquadron().getFormation() == 2) {
			formationPenalty += (-0.5);
		}
		
		// The multipliers apply after the additive terms, so formation 1 turns 0.46 into 0.345.
		chance = chance * formationPenalty * religiousBonus * areaBonus;

		// Only negative values are clamped. A value above 1 makes a hit certain in
		// heavyFireCasualties, whose test is Math.random() <= hitChance.
		return (chance < 0) ? 0.0 : chance;
	}

	/**
	 * Decide which attack to do
	 * 
	 * @param s
	 * @param target
	 * @return
	 */
	public static String decideAttackType(FightingSquadron s,
			FightingSquadron target) {
		// The squadron's share of the combined moveReg; 3 against 5 gives 0.375.
		double baseValue = (double) s.getSquadron().getData().moveReg
				/ ((double) s.getSquadron().getData().moveReg + (double) target
						.getSquadron().getData().moveReg);

		// Fog on the target halves the share, which makes boarding more likely.
		double fog = 1.0;
		if (target.getMageSpell().equals("Fog"))
			fog = 0.5;

		// Squadrons without the Boarding ability always use heavy fire. Otherwise boarding happens
		// with probability 1 − share × fog: 0.375 gives 62.5%, and with fog it gives 81.25%.
		return SquadronMethods.hasAbility(s.getSquadron(), "Boarding")
				&& baseValue * fog <= Math.random() ? "Boarding" : "Heavy fire";
	}

	/**
	 * Performs duel
	 * 
	 * - +2 XP
	 * 
	 * @param att
	 * @param def
	 * @return True if att wins
	 */
	public static boolean duel(FightingSquadron att, FightingSquadron def) {
		boolean result;

		// The +1 lets a Duel skill of 0 still win sometimes. With skills 2 and 0 the attacker wins
		// with chance 3/4.
		int attDuel = att.getSquadron().getLeader().getSkills().get("Duel") + 1;
		int defDuel = def.getSquadron().getLeader().getSkills().get("Duel") + 1;

		if (Math.random() <= ((double) attDuel / ((double) attDuel + (double) defDuel))) {
			// The winner's leader gains 2 XP, and the loser's leader is taken out of the fight and
			// its spell cleared.
			att.addLeaderXP(2);
			def.setActiveLeader(false);
			def.setMageSpell("");
			result = true;
		} else {
			def.addLeaderXP(2);
			att.setActiveLeader(false);
			att.setMageSpell("");
			result = false;
		}

		return result;
	}

	/**
	 * The total amount of casualties
	 * 
	 * @param level
	 * @return
	 */
	public static NavalCasualty fireballCasualties(int level,
			FightingSquadron def) {
		NavalCasualty result = new NavalCasualty();
		Random random = new Random();

		// Averaging two uniform rolls from 0 to the level's damage, with integer division, favours
		// middle values. For example, damage 10 with rolls 7 and 4 gives 5.
		int hits = (random
				.nextInt(CombatData.fireballNavalDamage[level] + 1) + random
				.nextInt(CombatData.fireballNavalDamage[level] + 1)) / 2;

		result.setTotalHits(hits);

		/* Apply shield spell */
		if (def.getMageSpell().equals("Shield")) {
			int shieldLevel = def.getSquadron().getLeader().getSkills()
					.get("Shield");
			// A shield level at or above the fireball level blocks every hit. Otherwise the hits
			// are divided by shieldLevel + 2, so 9 hits against shield 1 leave 3.
			if (shieldLevel >= level) {
				result.setShield(true);
				result.setTotalHits(0);
			} else {
				result.setShield(true);
				result.setTotalHits(result.getTotalHits() / (shieldLevel + 2));
			}
		}

		return result;
	}

	/**
	 * Check if the formation survives the storm
	 * 
	 * @param w
	 * @return
	 */
	public static boolean formationCheck(World w, FightingSquadron s) {
		// Weather 0 gives a 5% chance to break, weather 9 gives 25% and any other weather gives
		// 10%. Each squadron level removes one point, so weather 9 at level 3 breaks 22% of the
		// time. The method returns true when the formation holds.
		double baseChance = 0.10;

		if (w.getWeather() == 0) {
			baseChance = 0.05;
		} else if (w.getWeather() == 9) {
			baseChance = 0.25;
		}

		/*
		 * Lesser chance for the formation to break if the squadron has more
		 * levels
		 */
		double modification = 0.0;
		modification += SquadronMethods.getLevel(s.getSquadron()) * -0.01;

		return !(Math.random() < baseChance + modification);
	}

	/**
	 * Generates a new leader
	 * 
	 * @return
	 */
	public static Leader generateLeader(World w, Data data, Empire e) {

		double randomNumber = Math.random();
		Map<String, LeaderData> leaderData = data.getLeaderData();

		// A Warrior and a Mage are equally likely.
		if (randomNumber <= 0.5) {
			// Warrior
			LeaderData ld = leaderData.get("Warrior");

			Map<String, Integer> skillSet = new HashMap<String, Integer>();

			// Skills are read by keys 1 through size. Entries equal to "NA" are skipped, and every
			// other skill starts at 0.
			for (int i = 1; i <= ld.skills.size(); i++) {
				if (!ld.skills.get(i).equals("NA"))
					skillSet.put(ld.skills.get(i), 0);
			}

			Leader leader = new Leader(EmpireMethods.getNewLeaderId(e),"New Warrior",
					ld, 0, skillSet, 0, w.getTurn());

			return leader;
		} else {
			// Mage
			LeaderData ld = leaderData.get("Mage");

			Map<String, Integer> skillSet = new HashMap<String, Integer>();

			for (int i = 1; i <= ld.skills.size(); i++) {
				if (!ld.skills.get(i).equals("NA"))
					skillSet.put(ld.skills.get(i), 0);
			}

			Leader leader = new Leader(EmpireMethods.getNewLeaderId(e), "New Mage", ld, 0,
					skillSet, 0, w.getTurn());

			return leader;
		}

	}

	/**
	 * Retrieves the target of a squadron.
	 * 
	 * Null if no target
	 * 
	 * @param s
	 * @param targets
	 * @return
	 */
	public static FightingSquadron getTarget(FightingSquadron s,
			List<FightingSquadron> targets) {
		// Linear search by id; the first match wins, and null means no enemy has the id in
		// getAttacking.
		for (FightingSquadron target : targets) {
			if (s.getAttacking() == target.getId())
				return target;
		}

		return null;
	}

	/**
	 * The total amount of casualties
	 * 
	 * @param att
	 * @param def
	 * @return
	 */
	public static NavalCasualty heavyFireCasualties(FightingSquadron att,
			FightingSquadron def, double hitChance) {
		NavalCasualty result = new NavalCasualty();
		Random random = new Random();

		// A single roll decides the attack; a miss returns an empty result with zero hits and no
		// shield.
		if (Math.random() <= hitChance) {

			// Hits on ships itself
			int hits = random.nextInt(3) + 3
					+ (1);

			// nextInt(3) gives 0–2, so a hit does 4 to 6 ship hits.
			result.setTotalHits(hits);

			// Leader hitting
			if (att.getActiveLeader()
					&& att.getSquadron().getLeader().getData().type
							.equals("Warrior")) {

				// The Warrior's Ranged skill indexes heavyFireAttacks, and each listed attack
				// lands a hero hit with chance 0.33.
				int rangedLevel = att.getSquadron().getLeader().getSkills()
						.get("Ranged");

				for (int i = 1; i <= CombatData.heavyFireAttacks[rangedLevel]; i++) {
					if (Math.random() <= 0.33) {
						result.addHeroHits();
					}
				}
			}

			// Unlike fireballCasualties, this leaves totalHits unchanged and records the shield
			// level as shieldSaves.
			if (def.getMageSpell().equals("Shield")) {

				int shieldLevel = def.getSquadron().getLeader().getSkills()
						.get("Shield");
				result.setShield(true);
				result.setShieldSaves(shieldLevel);
			}
		}

		return result;
	}

	/**
	 * The chance is (casualties − squadron level) / 100; 12 casualties at level 2 give 0.10. The
	 * result is negative when the level exceeds the casualties.
	 */
	public static double increaseXPChance(FightingSquadron att, int casualties) {
		return (casualties - SquadronMethods.getLevel(att.getSquadron())) / 100.0;
	}

	/**
	 * Selects the mage spell
	 * 
	 * @param s
	 */
	public static void selectMageSpell(FightingSquadron s) {
		Random random = new Random();

		// Berserk, Fog and Shield get skill + 3 as their weight and Fireball gets skill + 1, so an
		// untrained mage rarely picks Fireball.
		int berserk = s.getSquadron().getLeader().getSkills().get("Berserk") + 3;
		int fireball = s.getSquadron().getLeader().getSkills().get("Fireball") + 1;
		int fog = s.getSquadron().getLeader().getSkills().get("Fog") + 3;
		int shield = s.getSquadron().getLeader().getSkills().get("Shield") + 3;

		/* Spell defensive */
		if (s.getAttackedBy().size() > 0) {
			// The roll falls in 1..total and walks through the weight ranges in order. With all
			// skills at 0 the weights are 3, 1, 3 and 3: rolls 1–3 give Berserk, 4 gives Fireball,
			// 5–7 give Fog and 8–10 give Shield.
			int number = random.nextInt(berserk + fireball + fog + shield) + 1;
			if (number <= berserk)
				s.setMageSpell("Berserk");
			else {
				number -= berserk;
				if (number <= fireball)
					s.setMageSpell("Fireball");
				else if (number - fireball <= fog)
					s.setMageSpell("Fog");
				else
					s.setMageSpell("Shield");
			}

		}

		/* Spell offensive */
		else {
			// A mage that is not under attack picks only between Berserk and Fireball; with both
			// skills at 0 that is 3 in 4 for Berserk.
			int number = random.nextInt(berserk + fireball) + 1;

			if (number <= berserk)
				s.setMageSpell("Berserk");

			else
				s.setMageSpell("Fireball");

		}
	}

	/**
	 * Sets the next target of a squadron
	 * 
	 * @param s
	 * @param enemies
	 */
	public static void setTarget(FightingSquadron s,
			List<FightingSquadron> enemies) {
		FightingSquadron target = null;
		FightingSquadron en;

		Random random = new Random();

		// A squadron under attack strikes back at one of its attackers, chosen at random. If that
		// id is not in enemies, its target stays as it was.
		if (s.getAttackedBy().size() != 0) {
			int targetId = s.getAttackedBy().get(
					random.nextInt(s.getAttackedBy().size()));

			target = null;

			for (Iterator<FightingSquadron> ei = enemies.iterator(); ei
					.hasNext();) {
				en = ei.next();

				if (en.getId() == targetId)
					target = en;
			}

			if (target != null) {
				s.setAttacking(target.getId());
				// Adding the id to the target's list is what the fewest-attackers rule and later
				// retaliation read.
				target.getAttackedBy().add(s.getId());
			}
		}

		/* Get a target attacked by the fewest squadrons */
		else {

			FightingSquadron tempEnemy;
			List<FightingSquadron> targets = new ArrayList<FightingSquadron>();

			// Tries y = 0, 1 and 2 in turn, collecting living enemies with exactly y attackers.
			// Once a target is set, the check at the next step leaves the candidates empty. If
			// every living enemy already has 3 or more attackers, getAttacking stays 0.
			if (s.getAttacking() == 0) {
				for (int y = 0; y < 3; y++) {
					targets.clear();

					if (s.getAttacking() == 0) {
						for (Iterator<FightingSquadron> ei = enemies
								.iterator(); ei.hasNext();) {
							tempEnemy = ei.next();

							if (tempEnemy.getSquadron().getShips() > 0) {
								if (tempEnemy.getAttackedBy().size() == y)
									targets.add(tempEnemy);
							}
						}
					}

					// The target is chosen at random among the equally lightly attacked
					// candidates.
					if (targets.size() > 0) {
						target = targets
								.get(random.nextInt(targets.size()));
						s.setAttacking(target.getId());
						target.getAttackedBy().add(s.getId());
					}
				}
			}

		}

	}
	
	/**
	 * Sets the targets for a side of the battle
	 * 
	 * @param attackers
	 * @param defenders
	 */
	public static void setTargets(List<FightingSquadron> attackers,
			List<FightingSquadron> defenders) {

		FightingSquadron target;

		// A living attacker keeps a living target and registers with it again. If its target has
		// sunk, or it has none, it gets a new target from setTarget.
		for (FightingSquadron att : attackers) {

			/* If the squadron is still alive */
			if (att.getSquadron().getShips() > 0) {

				if (att.getAttacking() != 0) {
					target = getTarget(att, defenders);

					/* If the target is alive */
					if (target.getSquadron().getShips() > 0) {
						target.getAttackedBy().add(att.getId());
					}

					/* The target died */
					else {
						/* Reset target */
						att.setAttacking(0);

						/* Set a new target */
						setTarget(att, defenders);
					}
				} else {
					/* Set a target */
					att.setAttacking(0);
					setTarget(att, defenders);
				}
			}
		}

		/* Defending squadrons */
		for (FightingSquadron def : defenders) {
			if (def.getSquadron().getShips() > 0) {
				// Defenders retarget only after the attackers have registered, so a defender being
				// attacked retaliates through setTarget's first branch.
				def.setAttacking(0);
				setTarget(def, attackers);
			}
		}

	}
	
	/**
	 * Returns the total amount of ships of a side
	 * 
	 * @param squadrons
	 * @return
	 */
	public static int totalShips(List<FightingSquadron> squadrons) {
		// Sunk squadrons add their 0 ships, so an empty list or a fully sunk side totals 0.
		int result = 0;

		for (FightingSquadron s : squadrons) {
			result += s.getSquadron().getShips();
		}

		return result;
	}

	
	
}
