/*
 * Computes the dice-driven parts of a ground battle between FightingCompany objects. setTargets
 * runs each round and pairs the companies: each company's attacking id names its target, and each
 * target's attackedBy list collects the ids of the companies aimed at it. The two hit-chance
 * methods return a percentage that closeCasualties and rangedCasualties roll against for every
 * point of strength, then reduce by armour and shield saves, returning GroundCasualty tallies
 * without changing any company. moraleCheck, leaderDuel and selectMageSpell read and change
 * per-company combat state, and empiresWithinSight and generateLeader serve the surrounding battle
 * code. All methods are static and the class keeps no state of its own.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.LeaderData;
import com.bradetec.empires.world.empire.RaceData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Every method is static and works only on its arguments and the objects they reach, so the class
 * holds no fields and needs no instance.
 */
public class GroundCombatMethods {

	/**
	 * Returns a percentage that closeCasualties compares against rolls of 0 to 100 per soldier, so
	 * a result above 100 makes every roll hit. A flat score is built from company data, level and
	 * bonus arguments and adjusted by terrain, then multiplied by commander, morale, amphibious,
	 * racial, season, area, wall and faith factors. An attacker has wall forced to 1.0, so only
	 * the defending side gains from the wall argument.
	 */
	public static double calcCloseHitChance(World w, Data data, FightingCompany c, Location l, boolean att, boolean amphib, double berserkBonus, double fogBonus, double seasonModifier, double enchantmentBonus, double areaPenalty, double wall, double faith) {
		double hitChance = 0.0D;
		if (att) {
			hitChance = c.getCompany().getData().offensive;
			wall = 1.0D;
		}
		else {
			hitChance = c.getCompany().getData().defensive + l.getData().defensiveBonus;
		}

		// The company level is added as flat points before any multiplier, so it is later scaled
		// by every factor below.
		hitChance += CompanyMethods.getLevel(c.getCompany());

		double commanderBonus = 1.0D;
		int commander = 0;

		// Takes the highest General skill among the army's leaders of type Commander, or 0 when
		// there is none, so generalBonus[0] still applies. That skill value must be a valid index
		// into CombatData.generalBonus.
		if (c.getArmy().hasLeaders()) {
			for (Leader l2: c.getArmy().getLeaders()) {
				if (l2.getData().type.equals("Commander")) {
					if ((int) l2.getSkills().get("General") > commander) {
						commander = (int) l2.getSkills().get("General");
					}
				}
			}
		}

		commanderBonus += CombatData.generalBonus[commander];

		// Berserk and enchantment are added and fog is subtracted as flat points, so they count
		// before the terrain multiplier scales them.
		hitChance = hitChance + berserkBonus - fogBonus + enchantmentBonus;

		// Beast handler and Elephant add points only when attacking, while Ogre adds 5 on either
		// side.
		if (att && CompanyMethods.hasAbility(c.getCompany(), "Beast handler")) { hitChance += 3.0D; }
		if (att && CompanyMethods.hasAbility(c.getCompany(), "Elephant")) { hitChance += 5.0D; }
		if (CompanyMethods.hasAbility(c.getCompany(), "Ogre")) { hitChance += 5.0D; }

		int terrain = l.getData().id;

		// Only the first of Corridors, Forested, Hills and Open that the company has is used,
		// because the branches are chained with else-if. Inside that ability's set of terrain ids
		// the score is multiplied by 1.3, and anywhere else by 0.8. A company with none of the
		// four is unchanged. Example: a Hills company with 15 points on terrain id 75 gets 19.5,
		// and on terrain id 40 it gets 12.
		if (CompanyMethods.hasAbility(c.getCompany(), "Corridors")) {
			if (terrain == 220 || terrain == 230) { hitChance *= 1.3D; } else hitChance *= 0.8D;
		}
		else if (CompanyMethods.hasAbility(c.getCompany(), "Forested")) {
			if (terrain >= 30 && terrain <= 39 || terrain == 40 || terrain == 50 || terrain == 60 || terrain >= 260 && terrain <= 269) {
				hitChance *= 1.3D;
			}
			else {
				hitChance *= 0.8D;
			}
		}
		else if (CompanyMethods.hasAbility(c.getCompany(), "Hills")) {
			if (terrain >= 70 && terrain <= 89 || terrain >= 210 && terrain <= 219) {
				hitChance *= 1.3D;
			}
			else {
				hitChance *= 0.8D;
			}
		}
		else if (CompanyMethods.hasAbility(c.getCompany(), "Open")) {
			if (terrain >= 20 && terrain <= 29 || terrain >= 100 && terrain <= 119 || terrain >= 200 && terrain <= 209 || terrain == 10 || terrain == 11) {
				hitChance *= 1.3D;
			}
			else {
				hitChance *= 0.8D;
			}
		}

		double morale = 1.0D;
		// Companies whose race index is not 7 and whose morale value is 1 hit at 75 percent. Race
		// index 7 companies never take this penalty.
		if ((EmpireMethods.getCompanyDataRace(c.getCompany().getData()) != 7) &&
		    (c.getCompany().getMorale() == 1)) {
			morale += -0.25D;
		}

		double amphibiousBonus = 1.0D;
		// Only an attacker in an amphibious assault is affected: Marine companies get 1.2 and all
		// other companies 0.8.
		if (att && amphib) {
			if (CompanyMethods.hasAbility(c.getCompany(), "Marine")) {
				amphibiousBonus = 1.2D;
			}
			else {
				amphibiousBonus = 0.8D;
			}
		}

		// Looks up the race name from WorldData.race and takes its offensive or defensive bonus.
		// Data.getRaceData() must hold an entry for that name, because the result is dereferenced
		// directly.
		String companyRaceName = WorldData.race[EmpireMethods.getCompanyDataRace(c.getCompany().getData())];
		double racialBonus = 1.0D;
		if (att) {
			racialBonus += ((RaceData) data.getRaceData().get(companyRaceName)).offensiveBonus;
		}
		else {
			racialBonus += ((RaceData) data.getRaceData().get(companyRaceName)).defensiveBonus;
		}

		// Example: 20 points, a commanderBonus of 1.1 and every other factor 1.0 gives 22, meaning
		// each soldier has a 22 percent chance to hit.
		return (hitChance * commanderBonus * morale * amphibiousBonus * racialBonus * seasonModifier * areaPenalty * wall * faith);
	}

	/**
	 * Works like calcCloseHitChance but starts from the ranged value for both sides, with no
	 * berserk or fog terms. The fortification factor is forced to 1.0 for the attacker, and the
	 * location's defensive bonus is added only for a defender. The racial factor uses the race's
	 * ranged bonus whatever the side.
	 */
	public static double calcRangedHitChance(World w, Data data, FightingCompany c, Location l, boolean att, boolean amphib, double seasonModifier, double enchantmentBonus, double areaPenalty, double fortificationBonus, double faith) {
		double hitChance = 0.0D;

		hitChance = c.getCompany().getData().ranged;
		if (att) {
			fortificationBonus = 1.0D;
		} else {
			hitChance += l.getData().defensiveBonus;
		}

		hitChance += CompanyMethods.getLevel(c.getCompany());

		double commanderBonus = 1.0D;
		int commander = 0;

		if (c.getArmy().hasLeaders()) {
			for (Leader l2: c.getArmy().getLeaders()) {
				if (l2.getData().type.equals("Commander")) {
					if ((int) l2.getSkills().get("General") > commander) {
						commander = (int) l2.getSkills().get("General");
					}
				}
			}
		}

		// Same commander rule as the close-combat chance: the best General skill among Commander
		// leaders indexes CombatData.generalBonus, with 0 when there is no such leader.
		commanderBonus += CombatData.generalBonus[commander];

		hitChance += enchantmentBonus;

		// Moranth munitions adds 10 flat points before the terrain multiplier, so Open terrain
		// (×1.3) turns it into 13.
		if (CompanyMethods.hasAbility(c.getCompany(), "Moranth munitions")) { hitChance += 10.0D; }

		int terrain = l.getData().id;

		// Uses the same four terrain abilities, id sets and 1.3/0.8 factors as calcCloseHitChance.
		// Changing a terrain set in one method without the other makes close and ranged combat
		// disagree.
		if (CompanyMethods.hasAbility(c.getCompany(), "Corridors")) {
			if (terrain == 220 || terrain == 230) { hitChance *= 1.3D; } else hitChance *= 0.8D;
		}
		else if (CompanyMethods.hasAbility(c.getCompany(), "Forested")) {
			if (terrain >= 30 && terrain <= 39 || terrain == 40 || terrain == 50 || terrain == 60 || terrain >= 260 && terrain <= 269) {
				hitChance *= 1.3D;
			}
			else {
				hitChance *= 0.8D;
			}
		}
		else if (CompanyMethods.hasAbility(c.getCompany(), "Hills")) {
			if (terrain >= 70 && terrain <= 89 || terrain >= 210 && terrain <= 219) {
				hitChance *= 1.3D;
			}
			else {
				hitChance *= 0.8D;
			}
		}
		else if (CompanyMethods.hasAbility(c.getCompany(), "Open")) {
			if (terrain >= 20 && terrain <= 29 || terrain >= 100 && terrain <= 119 || terrain >= 200 && terrain <= 209 || terrain == 10 || terrain == 11) {
				hitChance *= 1.3D;
			}
			else {
				hitChance *= 0.8D;
			}
		}

		double morale = 1.0D;
		if ((EmpireMethods.getCompanyDataRace(c.getCompany().getData()) != 7) &&
		    (c.getCompany().getMorale() == 1)) {
			morale += -0.25D;
		}

		double amphibiousBonus = 1.0D;
		if (att && amphib) {
			if (CompanyMethods.hasAbility(c.getCompany(), "Marine")) {
				amphibiousBonus = 1.2D;
			}
			else {
				amphibiousBonus = 0.8D;
			}
		}

		String companyRaceName = WorldData.race[EmpireMethods.getCompanyDataRace(c.getCompany().getData())];
		// Unlike close combat, both attacker and defender use the race's ranged bonus.
		double racialBonus = 1.0D + ((RaceData) data.getRaceData().get(companyRaceName)).rangedBonus;

		return (hitChance * commanderBonus * morale * amphibiousBonus * racialBonus * seasonModifier * areaPenalty * fortificationBonus * faith);
	}

	/**
	 * Tallies one close-combat exchange from att against def. Hits are rolled, then scaled by
	 * ability and morale multipliers, and hero hits are added. Armour saves and optional shield
	 * saves are then rolled against those hits, and soul captures are rolled for Unliving
	 * attackers. Nothing is subtracted from either company here, so the caller must apply the
	 * returned counts. The hit argument is the percentage from calcCloseHitChance.
	 */
	public static GroundCasualty closeCasualties(FightingCompany att, FightingCompany def, double hit, boolean wall, double faith) {
		GroundCasualty gc = new GroundCasualty();

		// Each point of attacker strength makes one roll in [0, 100), so the expected hit count is
		// strength times hit over 100. Example: strength 20 and a hit chance of 30 give about 6
		// hits. A strength of 0 or less makes no rolls.
		for (int i = 1; i <= att.getCompany().getStrength(); i++) {
			double hitRoll = Math.random() * 100.0D;
			if (hitRoll <= hit) {
				gc.addTotalHits();
			}
		}

		// The multipliers are applied one after another and each result is cast to int, so
		// rounding down happens at every step and the order matters. Example: 7 hits against an
		// Archer defender become 14, and a Skirmisher attacker then cuts that to 10, because 10.5
		// is truncated.
		if (CompanyMethods.hasAbility(def.getCompany(), "Archer")) {
			gc.setTotalHits((int) (gc.getTotalHits() * 2.0D));
		}
		if (CompanyMethods.hasAbility(att.getCompany(), "Archer")) {
			// The Archer attacker bonus applies only while twice the attacker's strength exceeds
			// the defender's. Example: 6 against 10 gives 12 > 10, so the bonus applies, while 5
			// against 10 gives 10 and it does not.
			if (att.getCompany().getStrength() * 2 > def.getCompany().getStrength()) {
				gc.setTotalHits((int) (gc.getTotalHits() * 1.5D));
			}
		}

		if ((CompanyMethods.hasAbility(att.getCompany(), "Cavalry") &&
	      (CompanyMethods.hasAbility(def.getCompany(), "Pike")))) {
			gc.setTotalHits((int) (gc.getTotalHits() * 0.5D));
		}

		if (CompanyMethods.hasAbility(att.getCompany(), "Skirmisher")) {
			gc.setTotalHits((int) (gc.getTotalHits() * 0.75D));
		}

		if ((CompanyMethods.hasAbility(att.getCompany(), "Pike")) &&
     (CompanyMethods.hasAbility(def.getCompany(), "Cavalry"))) {
			gc.setTotalHits((int) (gc.getTotalHits() * 1.15D));
		}

		// The doubled Charge bonus needs open ground (no wall) and a Footmen defender without
		// Pike. A Pike defender is therefore spared this bonus and also halves Cavalry hits above.
		if ((!wall) &&
     (CompanyMethods.hasAbility(att.getCompany(), "Charge")) &&
     (CompanyMethods.hasAbility(def.getCompany(), "Footmen")) &&
     (!CompanyMethods.hasAbility(def.getCompany(), "Pike"))) {
			gc.setTotalHits((int) (gc.getTotalHits() * 2.0D));
		}

		if ((CompanyMethods.hasAbility(att.getCompany(), "Holy")) &&
				((CompanyMethods.hasAbility(def.getCompany(), "Undead")) || (
	      CompanyMethods.hasAbility(def.getCompany(), "Demon")))) {
			gc.setTotalHits((int) (gc.getTotalHits() * 2.0D));
		}

		// Sapper only helps when a wall is present, the opposite condition to Charge.
		if ((wall) &&
     (CompanyMethods.hasAbility(att.getCompany(), "Sapper"))) {
			gc.setTotalHits((int) (gc.getTotalHits() * 1.15D));
		}

		// The defender's morale raises incoming hits: value 1 gives ×1.5 and value 2 gives ×2.
		// Race index 7 defenders are exempt.
		if (EmpireMethods.getCompanyDataRace(def.getCompany().getData()) != 7) {
			if (def.getCompany().getMorale() == 1) {
				gc.setTotalHits((int) (gc.getTotalHits() * 1.5D));
			}
			if (def.getCompany().getMorale() == 2) {
				gc.setTotalHits((int) (gc.getTotalHits() * 2.0D));
			}
		}

		// An active Warrior leader makes CombatData.meleeAttacks[melee] extra attacks, each
		// hitting with a 50 percent chance. These are counted apart from company hits, so the
		// multipliers above never scale them. The leader must have a Melee skill entry that is a
		// valid table index.
		if ((att.getActiveLeader()) &&
     (att.getCompany().getLeader().getData().type.equals("Warrior"))) {
			int melee = (int)att.getCompany().getLeader().getSkills().get("Melee");
			for (int i = 1; i <= CombatData.meleeAttacks[melee]; i++) {
				double hitRoll = Math.random();
				if (hitRoll <= 0.5D) {
					gc.addHeroHits();
				}
			}
		}

		// Each SH technology the defending empire holds adds 2 points, so all nine together add
		// 18.
		double researchEnchantment = 0.0D;
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH01")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH02")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH03")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH04")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH05")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH06")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH07")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH08")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH09")) { researchEnchantment += 2.0D; }

		// Elephant, Heavy armour and Ogre each add 10 save points, and they stack.
		double researchArmourCraft = 0.0D;
		if (CompanyMethods.hasAbility(def.getCompany(), "Elephant")) { researchArmourCraft += 10.0D; }
		if (CompanyMethods.hasAbility(def.getCompany(), "Heavy armour")) { researchArmourCraft += 10.0D; }
		if (CompanyMethods.hasAbility(def.getCompany(), "Ogre")) { researchArmourCraft += 10.0D; }

		// Each hit, hero hits included, gets one save roll in [0, 100). It is saved when the
		// summed armour score times faith reaches the roll, so a score of 100 or more saves
		// everything. Unliving defenders add a flat 40 plus 10 for each PC technology. Example:
		// armour 20, race bonus 5, two SH techs (4) and Heavy armour (10) give 39, which is a 39
		// percent save chance at faith 1.
		if (CompanyMethods.hasAbility(def.getCompany(), "Unliving")) {
			int researchSoulCraft = 0;
			if (EmpireMethods.findTechnology(def.getEmpire(), "PC1")) { researchSoulCraft += 10; }
			if (EmpireMethods.findTechnology(def.getEmpire(), "PC2")) { researchSoulCraft += 10; }

			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if ((def.getCompany().getData().armour + def.getEmpire().getRace().armourBonus + 40.0D + researchSoulCraft + researchEnchantment + researchArmourCraft) * faith >= saveRoll) {
					gc.addArmourSaves();
				}
			}
		} else {
			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if ((def.getCompany().getData().armour + def.getEmpire().getRace().armourBonus + researchEnchantment + researchArmourCraft) * faith >= saveRoll) {
					gc.addArmourSaves();
				}
			}
		}

		// Shield rolls cover only the hits that got past armour, each saved with
		// CombatData.shieldBonus[shield] percent. The defending company must have a leader with a
		// Shield skill, because the skill is read without a check.
		if (def.getMageSpell().equals("Shield")) {
			int shield = (int) def.getCompany().getLeader().getSkills().get("Shield");

			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits() - gc.getArmourSaves(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if (CombatData.shieldBonus[shield] >= saveRoll) {
					gc.addHeroArmourSaves();
				}
			}
		}

		// Each SC check overwrites the one before, so the highest technology held sets the rate
		// rather than adding up. Example: holding SC01 and SC05 gives 20.
		if (CompanyMethods.hasAbility(att.getCompany(), "Unliving")) {
			double captureSouls = 0.0D;
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC01")) { captureSouls = 10.0D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC02")) { captureSouls = 12.5D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC03")) { captureSouls = 15.0D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC04")) { captureSouls = 17.5D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC05")) { captureSouls = 20.0D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC06")) { captureSouls = 21.0D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC07")) { captureSouls = 22.5D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC08")) { captureSouls = 24.0D; }
			if (EmpireMethods.findTechnology(att.getEmpire(), "SC09")) { captureSouls = 25.0D; }

			// Against a defender whose empire race value is 7, the capture rate is cut to a
			// quarter. Example: 20 becomes 5.
			if ((def.getEmpire().getRace().race == 7) &&
					(captureSouls > 0.0D)) {
				captureSouls *= 0.25D;
			}

			// Capture rolls run over company hits that were not saved by armour. Hero hits are
			// left out of this count, unlike the save loops.
			if (captureSouls > 0.0D) {
				for (int i = 0; i < gc.getTotalHits() - gc.getArmourSaves(); i++) {
					double chance = Math.random() * 100.0D;
					if (captureSouls >= chance) {
						gc.addUnlivingCaptures();
					}
				}
			}
		}

		return gc;
	}

	/**
	 * Returns each empire, without duplicates, that can see sector s. Only map cells within 5 in
	 * both x and y of s are scanned, s itself included, so a sight value beyond that box gains
	 * nothing here. Cells missing from the map are skipped.
	 */
	public static List<Empire> empiresWithinSight(World w, Map<Sector, Location> map, List<Empire> empires, Sector s, int mana) {
		List<Empire> empireList = new ArrayList<Empire>();

		for (int x = s.getX() - 5; x <= s.getX() + 5; x++) {
			for (int y = s.getY() - 5; y <= s.getY() + 5; y++) {
				if (map.get(new Sector(x, y)) != null) {
					Location l = (Location)map.get(new Sector(x, y));
					List<Integer> presentEmpires = l.getPresentNations();

					// A cell matters only if some empire is present there or it has a settlement.
					// Each present empire's sight is the best sight among its non-embarked armies
					// and its fleets at that cell. An empire with neither keeps sight 0, which can
					// still see only when the range is 0.
					if (presentEmpires.size() > 0 || l.hasSettlement()) {
						for (Integer i : presentEmpires) {
							Empire e = EmpireMethods.getEmpire(empires, i);
							List<Army> armyList = EmpireMethods.locationArmies(new Sector(x, y), mana, e);
							List<Fleet> fleetList = EmpireMethods.locationFleets(new Sector(x, y), mana, e);
							int maxSight = 0;
							for (Army a : armyList) {
								if (!a.getEmbarked()) {
									if (a.getSight() > maxSight) { maxSight = a.getSight(); }
								}
							}
							for (Fleet f : fleetList) {
								if (f.getSight() > maxSight) { maxSight = f.getSight(); }
							}
							// The observer needs both the range to s within its sight and an
							// unbroken line of sight from the cell to s. contains() stops the same
							// empire being added again from another cell.
							if (MapMethods.calculateRange(s, new Sector(x, y)) <= maxSight &&
									MapMethods.lineOfSight(w, e.getId(), new Sector(x, y), s, mana, true)) {
								if (!empireList.contains(e)) { empireList.add(e); }
							}

						}

						// A settlement gives its owner the sight fixed for its settlement type,
						// checked with the same range and line-of-sight test.
						if (l.hasSettlement()) {
							Empire e = EmpireMethods.getEmpire(empires, l.getSettlement().getEmpireId());
							int maxSight = SettlementData.sight[l.getSettlement().getTypeInt()];

							if (MapMethods.calculateRange(s, new Sector(x, y)) <= maxSight &&
									MapMethods.lineOfSight(w, e.getId(), new Sector(x, y), s, mana, true)) {
								if (!empireList.contains(e)) { empireList.add(e); }
							}
						}
					}
				}
			}
		}

		return empireList;
	}

	/**
	 * Rolls fireball damage for the given mana level and then armour and shield saves with the
	 * same rules as closeCasualties. No attacker modifiers apply and no soul captures are rolled.
	 */
	public static GroundCasualty fireballCasualties(int mana, FightingCompany def, double faith) {
		GroundCasualty gc = new GroundCasualty();
		Random rand = new Random();
		int hits = 0;

		// Averages two uniform rolls from 0 to fireballDamage[mana], using integer halving.
		// Example: with a maximum of 10, rolls of 3 and 8 give 11 / 2 = 5 hits. The sum of two
		// rolls makes middle values more likely than the extremes.
		hits += rand.nextInt(CombatData.fireballDamage[mana] + 1) + rand.nextInt(CombatData.fireballDamage[mana] + 1);
		hits = hits / 2;

		gc.setTotalHits(hits);

		double researchEnchantment = 0.0D;
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH01")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH02")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH03")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH04")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH05")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH06")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH07")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH08")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH09")) { researchEnchantment += 2.0D; }

		double researchArmourCraft = 0.0D;
		if (CompanyMethods.hasAbility(def.getCompany(), "Elephant")) { researchArmourCraft += 10.0D; }
		if (CompanyMethods.hasAbility(def.getCompany(), "Heavy armour")) { researchArmourCraft += 10.0D; }
		if (CompanyMethods.hasAbility(def.getCompany(), "Ogre")) { researchArmourCraft += 10.0D; }

		// Same save formula as closeCasualties: Unliving defenders add 40 plus 10 for each PC
		// tech, and the total is scaled by faith.
		if (CompanyMethods.hasAbility(def.getCompany(), "Unliving")) {
			int researchSoulCraft = 0;
			if (EmpireMethods.findTechnology(def.getEmpire(), "PC1")) { researchSoulCraft += 10; }
			if (EmpireMethods.findTechnology(def.getEmpire(), "PC2")) { researchSoulCraft += 10; }

			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if ((def.getCompany().getData().armour + def.getEmpire().getRace().armourBonus + 40.0D + researchSoulCraft + researchEnchantment + researchArmourCraft) * faith >= saveRoll) {
					gc.addArmourSaves();
				}
			}
		} else {
			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if ((def.getCompany().getData().armour + def.getEmpire().getRace().armourBonus + researchEnchantment + researchArmourCraft) * faith >= saveRoll) {
					gc.addArmourSaves();
				}
			}
		}

		// As in closeCasualties, a Shield spell needs a defending leader with a Shield skill and
		// covers only the hits that armour did not save.
		if (def.getMageSpell().equals("Shield")) {
			int shield = (int) def.getCompany().getLeader().getSkills().get("Shield");

			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits() - gc.getArmourSaves(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if (CombatData.shieldBonus[shield] >= saveRoll) {
					gc.addHeroArmourSaves();
				}
			}
		}
		return gc;
	}

	/**
	 * Creates a fresh leader for empire e: a Warrior or a Mage, with an even chance of each. Every
	 * skill the leader type lists starts at 0, and the leader gets a new id from the empire and
	 * the current world turn.
	 */
	public static Leader generateLeader(World w, Data data, Empire e) {
		Leader l = null;

		double chance = Math.random();

		Map<String, LeaderData> leaders = data.getLeaderData();

		if (chance <= 0.5D) {
			LeaderData ld = leaders.get("Warrior");
			Map<String, Integer> skillSet = new HashMap<String, Integer>();

			// Reads skill entries 1 through ld.skills.size() and skips any named "NA", so those
			// never appear in the skill map.
			for (int i = 1; i <= ld.skills.size(); i++) {
				if (!ld.skills.get(i).equals("NA")) {
					skillSet.put(ld.skills.get(i), 0);
				}
			}
			l = new Leader(EmpireMethods.getNewLeaderId(e), "New Warrior", ld, 0, skillSet, 0, w.getTurn());
		} else {
			LeaderData ld = leaders.get("Mage");
			Map<String, Integer> skillSet = new HashMap<String, Integer>();

			for (int i = 1; i <= ld.skills.size(); i++) {
				if (!ld.skills.get(i).equals("NA")) {
					skillSet.put(ld.skills.get(i), 0);
				}
			}
			l = new Leader(EmpireMethods.getNewLeaderId(e), "New Mage", ld, 0, skillSet, 0, w.getTurn());
		}
		return l;
	}

	/**
	 * If there are more than 3 candidates, returns 3 different ones drawn at random and stored in
	 * a new list. Otherwise it returns the caller's own list object unchanged. The c argument is
	 * not used in the selection.
	 */
	public static List<FightingCompany> getRangedTargets(FightingCompany c, List<FightingCompany> targets) {
		if (targets.size() > 3) {
			Random rand = new Random();
			List<FightingCompany> targetList = new ArrayList<FightingCompany>();

			while (targetList.size() < 3) {
				FightingCompany target = (FightingCompany) targets.get(rand.nextInt(targets.size()));
				if (!targetList.contains(target)) { targetList.add(target); }
			}

			targets = targetList;
		}

		return targets;
	}

	/**
	 * Finds the company whose id equals c's attacking id by a linear scan. Returns null when c has
	 * no current target (id 0) or when the target is not in the list.
	 */
	public static FightingCompany getTarget(FightingCompany c, List<FightingCompany> targets) {
		Iterator<FightingCompany> i = targets.iterator();
		FightingCompany target;

		while (i.hasNext()) {
			target = i.next();
			if (c.getAttacking() == target.getId()) {
				return target;
			}
		}
		return null;
	}

	/**
	 * True as soon as any company with strength above 0 and a target (attacking id not 0) has
	 * morale value 0. An empty list gives false.
	 */
	public static boolean hasBattleLineMorale(List<FightingCompany> companies) {
		for (FightingCompany c : companies) {
			if ((c.getCompany().getStrength() > 0) && (c.getAttacking() != 0) && (c.getCompany().getMorale() == 0)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Returns a probability (0 to 1), not a percentage. Casualties minus the company's XP are
	 * divided by 5 and then by 100. Example: 30 casualties and 10 XP give 4, then 0.04. The value
	 * is halved for a Charge company fighting Footmen without a wall, matching the case where
	 * closeCasualties doubles its hits. If XP is above the casualties, the result is negative.
	 */
	public static double increaseXPChance(FightingCompany att, FightingCompany def, boolean wall, int attCas) {
		double xp_chance = (attCas - att.getCompany().getXP()) / 5;

		if ((!wall) && (CompanyMethods.hasAbility(att.getCompany(), "Charge")) &&
				(CompanyMethods.hasAbility(def.getCompany(), "Footmen"))) {
			xp_chance /= 2.0D;
		}

		return xp_chance / 100.0D;
	}

	/**
	 * Each leader's Duel skill plus 1 acts as a weight, and the attacker wins with att_duel /
	 * (att_duel + def_duel). Example: skills 2 and 0 give 3 / (3 + 1) = 0.75. The winner's company
	 * gains 2 leader XP, and the loser's leader is made inactive with its mage spell cleared. Both
	 * companies must have a leader with a Duel skill. Returns true when the attacker wins.
	 */
	public static boolean leaderDuel(FightingCompany att, FightingCompany def) {
		boolean attacker = false;
		int att_duel = (int) att.getCompany().getLeader().getSkills().get("Duel") + 1;
		int def_duel = (int) def.getCompany().getLeader().getSkills().get("Duel") + 1;
		double att_chance = att_duel / ((double) att_duel + def_duel);
		double chance = Math.random();

		if (chance <= att_chance) {
			att.addLeaderXP(2);
			def.setActiveLeader(false);
			def.setMageSpell("");
			attacker = true;
		} else {
			def.addLeaderXP(2);
			att.setActiveLeader(false);
			att.setMageSpell("");
			attacker = false;
		}

		return attacker;
	}

	/**
	 * Returns whether the company holds. Undead and Demon companies always pass, with no roll and
	 * no log. Otherwise a loss below the threshold passes outright, and a larger loss rolls
	 * against a failure chance, with the outcome logged to combat log id. The settlement s counts
	 * only when it belongs to the company's own empire, and null is allowed.
	 */
	public static boolean moraleCheck(int id, FightingCompany company, Settlement s) {
		boolean pass = false;

		if ((CompanyMethods.hasAbility(company.getCompany(), "Undead")) ||
				(CompanyMethods.hasAbility(company.getCompany(), "Demon"))) {
			return true;
		}

		// The loss is the fraction of starting strength lost in this battle. Example: 100 at the
		// start and 60 now gives 0.4.
		double start = company.getStartStrength();
		double curr = company.getCompany().getStrength();

		double loss = 1.0D - curr / start;

		// The threshold starts at 20 percent of losses and is raised by level, the best Rally
		// skill among Commander leaders, an active leader, defending the company's own settlement
		// and its morale bonus, Discipline and Fearless. Recruit lowers it.
		double max = 0.2D;

		max += 0.01D * CompanyMethods.getLevel(company.getCompany());

		int commander = 0;
		if (company.getArmy().hasLeaders()) {
			for (Leader l2: company.getArmy().getLeaders()) {
				if ((l2.getData().type.equals("Commander")) &&
						((int) l2.getSkills().get("Rally") > commander)) {
					commander = (int) l2.getSkills().get("Rally");
				}

			}

		}

		max += 0.01D * commander;

		if (company.getActiveLeader()) {
			max += 0.05D;
		}

		if ((s != null) && (s.getEmpireId() == company.getEmpire().getId())) {
			max += 0.2D;
		}

		if ((s != null) && (s.getEmpireId() == company.getEmpire().getId()) && (SettlementMethods.getMoraleBonus(s) > 0)) {
			max += SettlementMethods.getMoraleBonus(s);
		}

		if (CompanyMethods.hasAbility(company.getCompany(), "Discipline")) {
			max += 0.05D;
		}

		if (CompanyMethods.hasAbility(company.getCompany(), "Recruit")) {
			max += -0.05D;
		}

		if (CompanyMethods.hasAbility(company.getCompany(), "Fearless")) {
			max += 0.15D;
		}

		// Below the threshold no dice are rolled. Otherwise the failure chance starts at the loss,
		// has the level, Rally, leader and settlement bonuses subtracted, and is halved once each
		// for own settlement, Discipline and Fearless. Example: loss 0.4 at level 3 with nothing
		// else gives a threshold of 0.23 and a chance of 0.37, so a roll of 0.5 passes.
		if (loss < max) {
			pass = true;
		}
		else {
			double chance = loss;

			chance -= 0.01D * CompanyMethods.getLevel(company.getCompany());
			chance -= 0.01D * commander;

			if (company.getActiveLeader()) {
				chance -= 0.05D;
			}

			if ((s != null) && (s.getEmpireId() == company.getEmpire().getId()) && (SettlementMethods.getMoraleBonus(s) > 0)) {
				chance -= SettlementMethods.getMoraleBonus(s);
			}

			if ((s != null) && (s.getEmpireId() == company.getEmpire().getId())) {
				chance *= 0.5D;
			}

			if (CompanyMethods.hasAbility(company.getCompany(), "Discipline")) {
				chance *= 0.5D;
			}

			if (CompanyMethods.hasAbility(company.getCompany(), "Fearless")) {
				chance *= 0.5D;
			}

			// The company fails when the roll in [0, 1) falls below the chance. A chance at or
			// below 0 therefore always passes.
			double roll = Math.random();

			if (roll < chance) {
				LogWriter.outputCombat(id, String.format(Locale.US, "Morale check failed - %s %s (morale check at: %.2f%%, losses: %.2f%%, failure value: %.2f%%, dice roll: %.2f%%)", new Object[] { company.getEmpire().getName(), company.getCompany().getData().type, Double.valueOf(100.0D * max), Double.valueOf(100.0D * loss), Double.valueOf(100.0D * chance), Double.valueOf(100.0D * roll) }));

				pass = false;
			}
			else {
				LogWriter.outputCombat(id, String.format(Locale.US, "Morale check succeded - %s %s (morale check at: %.2f%%, losses: %.2f%%, failure value: %.2f%%, dice roll: %.2f%%)", new Object[] {company.getEmpire().getName(), company.getCompany().getData().type, Double.valueOf(100.0D * max), Double.valueOf(100.0D * loss), Double.valueOf(100.0D * chance), Double.valueOf(100.0D * roll) }));

				pass = true;
			}
		}

		return pass;
	}

	/**
	 * Like closeCasualties for a ranged exchange, but with its own ability multipliers, no Shield
	 * saves and no soul captures. The hit argument is the percentage from calcRangedHitChance.
	 */
	public static GroundCasualty rangedCasualties(FightingCompany att, FightingCompany def, double hit, double faith) {
		GroundCasualty gc = new GroundCasualty();

		for (int i = 1; i <= att.getCompany().getStrength(); i++) {
			double hitRoll = Math.random() * 100.0D;
			if (hitRoll <= hit) {
				gc.addTotalHits();
			}

		}

		// Multipliers run in sequence with int truncation after each. Example: 9 hits from an
		// Archer become 11, since 11.25 is truncated, and a Skirmisher defender then halves that
		// to 5.
		if (CompanyMethods.hasAbility(att.getCompany(), "Archer")) {
			gc.setTotalHits((int) (gc.getTotalHits() * 1.25D));
		}

		if (CompanyMethods.hasAbility(def.getCompany(), "Skirmisher")) {
			gc.setTotalHits((int) (gc.getTotalHits() * 0.5D));
		}

		if (CompanyMethods.hasAbility(def.getCompany(), "Undead")) {
			gc.setTotalHits((int) (gc.getTotalHits() * 0.5D));
		}

		// Same defender morale rule as close combat: value 1 gives ×1.5 and value 2 gives ×2, and
		// race index 7 is exempt.
		if (EmpireMethods.getCompanyDataRace(def.getCompany().getData()) != 7) {
			if (def.getCompany().getMorale() == 1) {
				gc.setTotalHits((int) (gc.getTotalHits() * 1.5D));
			}
			if (def.getCompany().getMorale() == 2) {
				gc.setTotalHits((int) (gc.getTotalHits() * 2.0D));
			}
		}

		// An active Warrior leader adds CombatData.rangedAttacks[ranged] shots at 50 percent each,
		// counted as hero hits that no multiplier touches. The leader must have a Ranged skill
		// entry.
		if ((att.getActiveLeader()) &&
     (att.getCompany().getLeader().getData().type.equals("Warrior"))) {
			int ranged = (int) att.getCompany().getLeader().getSkills().get("Ranged");
			for (int i = 1; i <= CombatData.rangedAttacks[ranged]; i++) {
				double hitRoll = Math.random();
				if (hitRoll <= 0.5D) {
					gc.addHeroHits();
				}
			}
		}

		double researchEnchantment = 0.0D;
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH01")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH02")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH03")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH04")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH05")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH06")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH07")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH08")) { researchEnchantment += 2.0D; }
		if (EmpireMethods.findTechnology(def.getEmpire(), "SH09")) { researchEnchantment += 2.0D; }

		double researchArmourCraft = 0.0D;
		if (CompanyMethods.hasAbility(def.getCompany(), "Elephant")) { researchArmourCraft += 10.0D; }
		if (CompanyMethods.hasAbility(def.getCompany(), "Heavy armour")) { researchArmourCraft += 10.0D; }
		if (CompanyMethods.hasAbility(def.getCompany(), "Ogre")) { researchArmourCraft += 10.0D; }

		// The save threshold is the same as in closeCasualties: armour plus race bonus plus
		// research, with 40 and PC techs for Unliving, scaled by faith and rolled once per hit.
		if (CompanyMethods.hasAbility(def.getCompany(), "Unliving")) {
			int researchSoulCraft = 0;
			if (EmpireMethods.findTechnology(def.getEmpire(), "PC1")) { researchSoulCraft += 10; }
			if (EmpireMethods.findTechnology(def.getEmpire(), "PC2")) { researchSoulCraft += 10; }

			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if ((def.getCompany().getData().armour + def.getEmpire().getRace().armourBonus + 40.0D + researchSoulCraft + researchEnchantment + researchArmourCraft) * faith >= saveRoll) {
					gc.addArmourSaves();
				}
			}
		} else {
			for (int i = 0; i < gc.getTotalHits() + gc.getHeroHits(); i++) {
				double saveRoll = Math.random() * 100.0D;
				if ((def.getCompany().getData().armour + def.getEmpire().getRace().armourBonus + researchEnchantment + researchArmourCraft) * faith >= saveRoll) {
					gc.addArmourSaves();
				}
			}
		}

		return gc;
	}

	/**
	 * Chooses the company mage's spell by weighted chance. Berserk, Fog and Shield weigh their
	 * skill plus 3, and Fireball its skill plus 1. Fog and Shield are possible only when the
	 * company is being attacked. The company must have a leader with all four skills.
	 */
	public static void selectMageSpell(FightingCompany c) {
		Random rand = new Random();
		int weightBerserk = (int)c.getCompany().getLeader().getSkills().get("Berserk");
		int weightFireball = (int)c.getCompany().getLeader().getSkills().get("Fireball");
		int weightFog = (int)c.getCompany().getLeader().getSkills().get("Fog");
		int weightShield = (int)c.getCompany().getLeader().getSkills().get("Shield");

		weightBerserk += 3;
		weightFireball += 1;
		weightFog += 3;
		weightShield += 3;

		if (c.getAttackedBy().size() > 0) {
			// Draws a number from 1 to the total weight and walks the weights in order. Example:
			// skills 2, 1, 0 and 0 give weights 5, 2, 3 and 3, a total of 13. Then 1–5 is Berserk,
			// 6–7 Fireball, 8–10 Fog and 11–13 Shield.
			int number = rand.nextInt(weightBerserk + weightFireball + weightFog + weightShield) + 1;
			if (number <= weightBerserk) {
				c.setMageSpell("Berserk");
			} else {
				number -= weightBerserk;
				if (number <= weightFireball) {
					c.setMageSpell("Fireball");
				} else {
					number -= weightFireball;
					if (number <= weightFog) {
						c.setMageSpell("Fog");
					} else {
						c.setMageSpell("Shield");
					}
				}
			}
		} else {
			// With no attackers only Berserk and Fireball can be picked. Example: weights 5 and 2
			// give Berserk for 1–5 and Fireball for 6–7.
			int number = rand.nextInt(weightBerserk + weightFireball) + 1;
			if (number <= weightBerserk) {
				c.setMageSpell("Berserk");
			} else c.setMageSpell("Fireball");
		}
	}

	/**
	 * Makes c strike back at one of the companies attacking it, chosen at random from its
	 * attackedBy ids, and records c in that company's attackedBy. attackedBy must not be empty,
	 * because Random.nextInt throws for a bound of 0. If the chosen id is not among enemyForces, c
	 * is left untargeted.
	 */
	private static void setTargetAttackedBy(FightingCompany c, List<FightingCompany> enemyForces) {
		Random rand = new Random();
		int targetAttackedBy = (int) c.getAttackedBy().get(rand.nextInt(c.getAttackedBy().size()));

		FightingCompany target = null;

		// The scan runs to the end, so if two companies share the id, the last one in the list is
		// used.
		for (FightingCompany t : enemyForces) {
			if (t.getId() == targetAttackedBy) {
				target = t;
			}
		}

		if (target != null) {
			c.setAttacking(target.getId());
			target.getAttackedBy().add(c.getId());
		}
	}

	/**
	 * Tactical targeting for cavalry. In each pass it tries six filters in order, stopping at the
	 * first that yields a candidate: Archers, ranged units without Pike, attacking Footmen without
	 * Pike, units with no offence, any unit whose morale value is not 2, and then any living unit.
	 * A candidate is picked at random and c is added to its attackedBy.
	 */
	private static void setTargetCavalry(FightingCompany c, List<FightingCompany> enemyBattleLine, List<FightingCompany> enemySecondLine) {
		Random rand = new Random();
		List<FightingCompany> enemies = new ArrayList<FightingCompany>();
		List<FightingCompany> targets = new ArrayList<FightingCompany>();
		int order = 0;

		// Passes: unengaged battle line, second line by attacker count, then engaged battle line
		for (int x = 0; x < 6; x++) {
			if (x == 0) {
				enemies = enemyBattleLine;
				order = 0;
			}
			else if (x == 1) {
				enemies = enemySecondLine;
				order = 0;
			}
			else if (x == 2) {
				enemies = enemySecondLine;
				order = 1;
			}
			else if (x == 3) {
				enemies = enemySecondLine;
				order = 2;
			}
			else if (x == 4) {
				enemies = enemyBattleLine;
				order = 1;
			}
			else if (x == 5) {
				enemies = enemyBattleLine;
				order = 2;
			}

			// Every filter runs only while c is still untargeted, and a candidate must have
			// exactly `order` attackers already. Each pick raises the target's attackedBy count,
			// which spreads later companies across targets. A company with three or more attackers
			// is never chosen, so c can end with no target.
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((CompanyMethods.hasAbility(en.getCompany(), "Archer")) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}
				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			// Pike companies are left out here, so they are reached only by the later catch-all
			// filters.
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getData().ranged > 0) &&
							(!CompanyMethods.hasAbility(en.getCompany(), "Pike")) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}
				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((CompanyMethods.hasAbility(en.getCompany(), "Footmen")) &&
							(!CompanyMethods.hasAbility(en.getCompany(), "Pike")) &&
							(en.getCompany().getData().offensive > 0) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}
				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			// Units with no offensive value are preferred over units that can fight back but still
			// need strength above 0 and a morale value other than 2.
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getData().offensive == 0) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}
				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}
				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			// This last filter drops the morale test, so units with morale value 2 are taken only
			// when nothing else at this attacker count is left.
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}
				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
		}
	}

	/**
	 * Tactical targeting for flying companies. It uses the same six filters and the same six-pass
	 * order as setTargetCavalry, with i playing the part of order, so a change to one should be
	 * mirrored in the other.
	 */
	private static void setTargetFlying(FightingCompany c, List<FightingCompany> enemyBattleLine, List<FightingCompany> enemySecondLine) {
		Random rand = new Random();
		List<FightingCompany> enemies = new ArrayList<FightingCompany>();
		List<FightingCompany> targets = new ArrayList<FightingCompany>();
		int i = 0;

		// Passes: unengaged battle line, second line by attacker count, then engaged battle line
		for (int x = 0; x < 6; x++) {
			if (x == 0) {
				enemies = enemyBattleLine;
				i = 0;
			} else if (x == 1) {
				enemies = enemySecondLine;
				i = 0;
			} else if (x == 2) {
				enemies = enemySecondLine;
				i = 1;
			} else if (x == 3) {
				enemies = enemySecondLine;
				i = 2;
			} else if (x == 4) {
				enemies = enemyBattleLine;
				i = 1;
			} else if (x == 5) {
				enemies = enemyBattleLine;
				i = 2;
			}

			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((CompanyMethods.hasAbility(en.getCompany(), "Archer")) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == i)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getData().ranged > 0) &&
							(!CompanyMethods.hasAbility(en.getCompany(), "Pike")) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == i)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((CompanyMethods.hasAbility(en.getCompany(), "Footmen")) &&
							(!CompanyMethods.hasAbility(en.getCompany(), "Pike")) &&
							(en.getCompany().getData().offensive > 0) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == i)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getData().offensive == 0) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == i)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == i)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getAttackedBy().size() == i)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
		}
	}

	/**
	 * Tactical targeting for pike. The whole enemy battle line is tried at 0, 1 and 2 attackers
	 * before the second line is considered. Filters run in order: attacking Cavalry, any unit with
	 * offence, any Cavalry, any unit whose morale value is not 2, then any living unit. c must
	 * start untargeted for any filter to run.
	 */
	private static void setTargetPike(FightingCompany c, List<FightingCompany> enemyBattleLine, List<FightingCompany> enemySecondLine) {
		Random rand = new Random();
		List<FightingCompany> enemies = new ArrayList<FightingCompany>();
		List<FightingCompany> targets = new ArrayList<FightingCompany>();

		for (int x = 0; x < 2; x++) {
			if (x == 0) { enemies = enemyBattleLine; }
			else enemies = enemySecondLine;

			// i is the exact number of existing attackers a candidate must have. Companies with 3
			// or more attackers are never picked.
			for (int i = 0; i < 3; i++) {
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((CompanyMethods.hasAbility(en.getCompany(), "Cavalry")) &&
								(en.getCompany().getData().offensive > 0) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((en.getCompany().getData().offensive > 0) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((CompanyMethods.hasAbility(en.getCompany(), "Cavalry")) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((en.getCompany().getStrength() > 0) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
			}
		}
	}

	/**
	 * Non-tactical targeting. It takes the least-engaged living enemy in the battle line before
	 * the second line, preferring morale values other than 2 at each attacker count, and breaks
	 * ties at random.
	 */
	private static void setTargetRandom(FightingCompany c, List<FightingCompany> enemyBattleLine, List<FightingCompany> enemySecondLine) {
		Random rand = new Random();
		List<FightingCompany> enemies = new ArrayList<FightingCompany>();
		List<FightingCompany> targets = new ArrayList<FightingCompany>();

		for (int x = 0; x < 2; x++) {
			if (x == 0) { enemies = enemyBattleLine; }
			else enemies = enemySecondLine;

			for (int i = 0; i < 3; i++) {
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((en.getCompany().getStrength() > 0) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
			}
		}
	}

	/**
	 * Non-tactical targeting for skirmishers. It follows the six-pass order of the tactical
	 * helpers, so the second line is searched before battle-line units that already have
	 * attackers.
	 */
	private static void setTargetRandomSkirmish(FightingCompany c, List<FightingCompany> enemyBattleLine, List<FightingCompany> enemySecondLine) {
		Random rand = new Random();
		List<FightingCompany> enemies = new ArrayList<FightingCompany>();
		List<FightingCompany> targets = new ArrayList<FightingCompany>();
		int order = 0;

		// Passes: unengaged battle line, second line by attacker count, then engaged battle line
		for (int x = 0; x < 6; x++) {
			if (x == 0) {
				enemies = enemyBattleLine;
				order = 0;
			}
			else if (x == 1) {
				enemies = enemySecondLine;
				order = 0;
			}
			else if (x == 2) {
				enemies = enemySecondLine;
				order = 1;
			}
			else if (x == 3) {
				enemies = enemySecondLine;
				order = 2;
			}
			else if (x == 4) {
				enemies = enemyBattleLine;
				order = 1;
			}
			else if (x == 5) {
				enemies = enemyBattleLine;
				order = 2;
			}

			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
		}
	}

	/**
	 * Tactical targeting for skirmishers, using the six-pass order. It prefers Archers, then any
	 * ranged unit, then any unit whose morale value is not 2, then any living unit. Unlike cavalry
	 * and flying targeting, ranged units with Pike are allowed.
	 */
	private static void setTargetSkirmish(FightingCompany c, List<FightingCompany> enemyBattleLine, List<FightingCompany> enemySecondLine) {
		Random rand = new Random();
		List<FightingCompany> enemies = new ArrayList<FightingCompany>();
		List<FightingCompany> targets = new ArrayList<FightingCompany>();
		int order = 0;

		// Passes: unengaged battle line, second line by attacker count, then engaged battle line
		for (int x = 0; x < 6; x++) {
			if (x == 0) {
				enemies = enemyBattleLine;
				order = 0;
			}
			else if (x == 1) {
				enemies = enemySecondLine;
				order = 0;
			}
			else if (x == 2) {
				enemies = enemySecondLine;
				order = 1;
			}
			else if (x == 3) {
				enemies = enemySecondLine;
				order = 2;
			}
			else if (x == 4) {
				enemies = enemyBattleLine;
				order = 1;
			}
			else if (x == 5) {
				enemies = enemyBattleLine;
				order = 2;
			}

			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((CompanyMethods.hasAbility(en.getCompany(), "Archer")) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getData().ranged > 0) &&
							(en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getCompany().getMorale() != 2) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
			if (c.getAttacking() == 0) {
				targets.clear();
				for (FightingCompany en : enemies) {
					if ((en.getCompany().getStrength() > 0) &&
							(en.getAttackedBy().size() == order)) {
						targets.add(en);
					}

				}

				if (targets.size() > 0) {
					FightingCompany target = targets.get(rand.nextInt(targets.size()));
					c.setAttacking(target.getId());
					target.getAttackedBy().add(c.getId());
				}
			}
		}
	}

	/**
	 * Tactical targeting for standard infantry. It searches the battle line at 0, 1 and 2
	 * attackers, then the second line. Filters run in order: Recruits, Goblin warriors, Archers,
	 * attacking Footmen, other attacking units, any unit whose morale value is not 2, then any
	 * living unit.
	 */
	private static void setTargetStandard(FightingCompany c, List<FightingCompany> enemyBattleLine, List<FightingCompany> enemySecondLine) {
		Random rand = new Random();
		List<FightingCompany> enemies = new ArrayList<FightingCompany>();
		List<FightingCompany> targets = new ArrayList<FightingCompany>();

		for (int x = 0; x < 2; x++) {
			if (x == 0) { enemies = enemyBattleLine; }
			else enemies = enemySecondLine;

			for (int i = 0; i < 3; i++) {
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((CompanyMethods.hasAbility(en.getCompany(), "Recruit")) &&
								(en.getCompany().getData().offensive > 0) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((CompanyMethods.hasAbility(en.getCompany(), "Goblin warriors")) &&
								(en.getCompany().getData().offensive > 0) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((CompanyMethods.hasAbility(en.getCompany(), "Archer")) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((CompanyMethods.hasAbility(en.getCompany(), "Footmen")) &&
								(en.getCompany().getData().offensive > 0) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((!CompanyMethods.hasAbility(en.getCompany(), "Footmen")) &&
								(en.getCompany().getData().offensive > 0) &&
								(en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((en.getCompany().getStrength() > 0) &&
								(en.getCompany().getMorale() != 2) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
				if (c.getAttacking() == 0) {
					targets.clear();
					for (FightingCompany en : enemies) {
						if ((en.getCompany().getStrength() > 0) &&
								(en.getAttackedBy().size() == i)) {
							targets.add(en);
						}

					}

					if (targets.size() > 0) {
						FightingCompany target = targets.get(rand.nextInt(targets.size()));
						c.setAttacking(target.getId());
						target.getAttackedBy().add(c.getId());
					}
				}
			}
		}
	}

	/**
	 * Assigns every company's target for a round and logs the result on round 1. Attackers keep
	 * their previous target unless it is gone, while defenders choose again each round. Companies
	 * are split into a battle line and a second line. Battle-line attackers choose first, then
	 * battle-line defenders either answer their attackers or choose, and last, second-line
	 * companies of both sides strike back only if attacked.
	 */
	public static void setTargets(int id, int round, List<FightingCompany> attackingForces, List<FightingCompany> defendingForces) {
		List<FightingCompany> attackingLine1Forces = new ArrayList<FightingCompany>();
		List<FightingCompany> attackingLine2Forces = new ArrayList<FightingCompany>();

		List<FightingCompany> attackingLine1ForcesPike = new ArrayList<FightingCompany>();
		List<FightingCompany> attackingLine1ForcesStandard = new ArrayList<FightingCompany>();
		List<FightingCompany> attackingLine1ForcesSkirmish = new ArrayList<FightingCompany>();
		List<FightingCompany> attackingLine1ForcesCavalry = new ArrayList<FightingCompany>();
		List<FightingCompany> attackingLine1ForcesFlying = new ArrayList<FightingCompany>();

		List<FightingCompany> defendingLine1Forces = new ArrayList<FightingCompany>();
		List<FightingCompany> defendingLine2Forces = new ArrayList<FightingCompany>();

		List<FightingCompany> defendingLine1ForcesPike = new ArrayList<FightingCompany>();
		List<FightingCompany> defendingLine1ForcesStandard = new ArrayList<FightingCompany>();
		List<FightingCompany> defendingLine1ForcesSkirmish = new ArrayList<FightingCompany>();
		List<FightingCompany> defendingLine1ForcesCavalry = new ArrayList<FightingCompany>();
		List<FightingCompany> defendingLine1ForcesFlying = new ArrayList<FightingCompany>();

		// Defenders lose both their targets and their attacker lists, so the attacker lists can be
		// rebuilt from this round's choices.
		for (FightingCompany def : defendingForces) {
			def.setAttacking(0);
			def.getAttackedBy().clear();
		}

		// An attacker keeps its target unless it has Retarget, or the target has no strength left
		// or has morale value 2. A kept target gets the attacker's id again, because its list was
		// just cleared. getTarget must find that target in defendingForces, since the result is
		// used without a null check.
		for (FightingCompany att : attackingForces) {
			att.getAttackedBy().clear();

			if (att.getAttacking() != 0) {
				FightingCompany target = getTarget(att, defendingForces);

				if (CompanyMethods.hasAbility(att.getCompany(), "Retarget")) {
					att.setAttacking(0);
				}
				else if ((target.getCompany().getStrength() <= 0) || (target.getCompany().getMorale() == 2)) {
					att.setAttacking(0);
				}
				else {
					target.getAttackedBy().add(att.getId());
				}
			}
		}

		// The first matching rule decides a company's place. A company with morale value 2 or no
		// strength, any Archer, and any unit with zone above 1 go to the second line. Next come
		// Pike, Skirmisher, Cavalry with offence, Flying with offence, and other units with
		// offence. Anything left, such as Cavalry with no offence, goes to the second line.
		// Example: a unit with both Pike and Cavalry counts as Pike.
		for (FightingCompany att : attackingForces) {
			if ((att.getCompany().getMorale() == 2) || (att.getCompany().getStrength() <= 0)) {
				attackingLine2Forces.add(att);
			}
			else if ((CompanyMethods.hasAbility(att.getCompany(), "Archer")) || (att.getCompany().getData().zone > 1)) {
				attackingLine2Forces.add(att);
			} else if (CompanyMethods.hasAbility(att.getCompany(), "Pike")) {
				attackingLine1Forces.add(att);
				attackingLine1ForcesPike.add(att);
			} else if (CompanyMethods.hasAbility(att.getCompany(), "Skirmisher")) {
				attackingLine1Forces.add(att);
				attackingLine1ForcesSkirmish.add(att);
			} else if ((CompanyMethods.hasAbility(att.getCompany(), "Cavalry")) && (att.getCompany().getData().offensive > 0)) {
				attackingLine1Forces.add(att);
				attackingLine1ForcesCavalry.add(att);
			} else if ((CompanyMethods.hasAbility(att.getCompany(), "Flying")) && (att.getCompany().getData().offensive > 0)) {
				attackingLine1Forces.add(att);
				attackingLine1ForcesFlying.add(att);
			} else if (att.getCompany().getData().offensive > 0) {
				attackingLine1Forces.add(att);
				attackingLine1ForcesStandard.add(att);
			} else {
				attackingLine2Forces.add(att);
			}
		}

		for (FightingCompany def : defendingForces) {
			if ((def.getCompany().getMorale() == 2) || (def.getCompany().getStrength() <= 0)) {
				defendingLine2Forces.add(def);
			}
			else if ((CompanyMethods.hasAbility(def.getCompany(), "Archer")) || (def.getCompany().getData().zone > 1)) {
				defendingLine2Forces.add(def);
			} else if (CompanyMethods.hasAbility(def.getCompany(), "Pike")) {
				defendingLine1Forces.add(def);
				defendingLine1ForcesPike.add(def);
			} else if (CompanyMethods.hasAbility(def.getCompany(), "Skirmisher")) {
				defendingLine1Forces.add(def);
				defendingLine1ForcesSkirmish.add(def);
			} else if ((CompanyMethods.hasAbility(def.getCompany(), "Cavalry")) && (def.getCompany().getData().offensive > 0)) {
				defendingLine1Forces.add(def);
				defendingLine1ForcesCavalry.add(def);
			} else if ((CompanyMethods.hasAbility(def.getCompany(), "Flying")) && (def.getCompany().getData().offensive > 0)) {
				defendingLine1Forces.add(def);
				defendingLine1ForcesFlying.add(def);
			} else if (def.getCompany().getData().offensive > 0) {
				defendingLine1Forces.add(def);
				defendingLine1ForcesStandard.add(def);
			} else {
				defendingLine2Forces.add(def);
			}
		}

		// Attacker groups choose in the order Pike, Standard, Skirmish, Cavalry, Flying. Earlier
		// groups get first pick of unengaged defenders, because each pick raises a target's
		// attacker count. Only attackers without a kept target choose.
		for (FightingCompany att : attackingLine1ForcesPike) {
			if (att.getAttacking() == 0) {
				if (CompanyMethods.hasAbility(att.getCompany(), "Tactics")) {
					setTargetPike(att, defendingLine1Forces, defendingLine2Forces);
				}
				else {
					setTargetRandom(att, defendingLine1Forces, defendingLine2Forces);
				}
			}
		}

		for (FightingCompany att : attackingLine1ForcesStandard) {
			if (att.getAttacking() == 0) {
				if (CompanyMethods.hasAbility(att.getCompany(), "Tactics")) {
					setTargetStandard(att, defendingLine1Forces, defendingLine2Forces);
				}
				else {
					setTargetRandom(att, defendingLine1Forces, defendingLine2Forces);
				}
			}
		}

		for (FightingCompany att : attackingLine1ForcesSkirmish) {
			if (att.getAttacking() == 0) {
				if (CompanyMethods.hasAbility(att.getCompany(), "Tactics")) {
					setTargetSkirmish(att, defendingLine1Forces, defendingLine2Forces);
				}
				else {
					setTargetRandomSkirmish(att, defendingLine1Forces, defendingLine2Forces);
				}
			}
		}

		for (FightingCompany att : attackingLine1ForcesCavalry) {
			if (att.getAttacking() == 0) {
				if (CompanyMethods.hasAbility(att.getCompany(), "Tactics")) {
					setTargetCavalry(att, defendingLine1Forces, defendingLine2Forces);
				}
				else {
					setTargetRandom(att, defendingLine1Forces, defendingLine2Forces);
				}
			}
		}

		for (FightingCompany att : attackingLine1ForcesFlying) {
			if (att.getAttacking() == 0) {
				if (CompanyMethods.hasAbility(att.getCompany(), "Tactics")) {
					setTargetFlying(att, defendingLine1Forces, defendingLine2Forces);
				}
				else {
					setTargetRandom(att, defendingLine1Forces, defendingLine2Forces);
				}
			}
		}

		// A battle-line defender already under attack hits back at one of its attackers, picked at
		// random. Only an unengaged defender chooses by tactics or at random from the attacker
		// lines.
		for (FightingCompany def : defendingLine1ForcesPike) {
			if (def.getAttackedBy().size() == 0) {
				if (CompanyMethods.hasAbility(def.getCompany(), "Tactics")) {
					setTargetPike(def, attackingLine1Forces, attackingLine2Forces);
				}
				else {
					setTargetRandom(def, attackingLine1Forces, attackingLine2Forces);
				}
			}
			else {
				setTargetAttackedBy(def, attackingForces);
			}
		}

		for (FightingCompany def : defendingLine1ForcesStandard) {
			if (def.getAttackedBy().size() == 0) {
				if (CompanyMethods.hasAbility(def.getCompany(), "Tactics")) {
					setTargetStandard(def, attackingLine1Forces, attackingLine2Forces);
				}
				else {
					setTargetRandom(def, attackingLine1Forces, attackingLine2Forces);
				}
			}
			else {
				setTargetAttackedBy(def, attackingForces);
			}
		}

		for (FightingCompany def : defendingLine1ForcesSkirmish) {
			if (def.getAttackedBy().size() == 0) {
				if (CompanyMethods.hasAbility(def.getCompany(), "Tactics")) {
					setTargetSkirmish(def, attackingLine1Forces, attackingLine2Forces);
				}
				else {
					setTargetRandomSkirmish(def, attackingLine1Forces, attackingLine2Forces);
				}
			}
			else {
				setTargetAttackedBy(def, attackingForces);
			}
		}

		for (FightingCompany def : defendingLine1ForcesCavalry) {
			if (def.getAttackedBy().size() == 0) {
				if (CompanyMethods.hasAbility(def.getCompany(), "Tactics")) {
					setTargetCavalry(def, attackingLine1Forces, attackingLine2Forces);
				}
				else {
					setTargetRandom(def, attackingLine1Forces, attackingLine2Forces);
				}
			}
			else {
				setTargetAttackedBy(def, attackingForces);
			}
		}

		for (FightingCompany def : defendingLine1ForcesFlying) {
			if (def.getAttackedBy().size() == 0) {
				if (CompanyMethods.hasAbility(def.getCompany(), "Tactics")) {
					setTargetFlying(def, attackingLine1Forces, attackingLine2Forces);
				}
				else {
					setTargetRandom(def, attackingLine1Forces, attackingLine2Forces);
				}
			}
			else {
				setTargetAttackedBy(def, attackingForces);
			}
		}

		// Second-line companies never pick targets on their own. They answer only companies that
		// chose them, and so stay idle when unattacked.
		for (FightingCompany att : attackingLine2Forces) {
			if (att.getAttackedBy().size() > 0) {
				setTargetAttackedBy(att, defendingForces);
			}
		}

		for (FightingCompany def : defendingLine2Forces) {
			if (def.getAttackedBy().size() > 0) {
				setTargetAttackedBy(def, attackingForces);
			}
		}

		// The full line-up is logged only on round 1, and later rounds are not logged here. Each
		// entry lists the company type, id, whether it has Tactics, and its target or None.
		if (round == 1) {
			LogWriter.outputCombat(id, String.format("\n<a name=\"attLine\">Battle line - ATTACKING armies</a>"));

			for (FightingCompany att : attackingLine1ForcesPike) {
				FightingCompany target = getTarget(att, defendingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Pike: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Pike: %s (%d), Tactics: %s - Target: None", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany att : attackingLine1ForcesStandard) {
				FightingCompany target = getTarget(att, defendingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Standard: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Standard: %s (%d), Tactics: %s - Target: None", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany att : attackingLine1ForcesSkirmish) {
				FightingCompany target = getTarget(att, defendingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: None", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany att : attackingLine1ForcesCavalry) {
				FightingCompany target = getTarget(att, defendingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: None", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany att : attackingLine1ForcesFlying) {
				FightingCompany target = getTarget(att, defendingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Flying: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Flying: %s (%d), Tactics: %s - Target: None", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany att : attackingLine2Forces) {
				FightingCompany target = getTarget(att, defendingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Second line: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Second line: %s (%d), Tactics: %s - Target: None", new Object[] { att.getCompany().getData().type, Integer.valueOf(att.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(att.getCompany(), "Tactics")) }));
				}
			}

			LogWriter.outputCombat(id, String.format("\n<a name=\"defLine\">Battle line - DEFENDING armies</a>"));

			for (FightingCompany def : defendingLine1ForcesPike) {
				FightingCompany target = getTarget(def, attackingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Pike: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Pike: %s (%d), Tactics: %s - Target: None", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany def : defendingLine1ForcesStandard) {
				FightingCompany target = getTarget(def, attackingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Standard: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Standard: %s (%d), Tactics: %s - Target: None", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany def : defendingLine1ForcesSkirmish) {
				FightingCompany target = getTarget(def, attackingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Skirmish: %s (%d), Tactics: %s - Target: None", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany def : defendingLine1ForcesCavalry) {
				FightingCompany target = getTarget(def, attackingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Cavalry: %s (%d), Tactics: %s - Target: None", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany def : defendingLine1ForcesFlying) {
				FightingCompany target = getTarget(def, attackingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Flying: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Flying: %s (%d), Tactics: %s - Target: None", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")) }));
				}
			}

			for (FightingCompany def : defendingLine2Forces) {
				FightingCompany target = getTarget(def, attackingForces);
				if (target != null) {
					LogWriter.outputCombat(id, String.format("--> Second line: %s (%d), Tactics: %s - Target: %s (%d)", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")), target.getCompany().getData().type, Integer.valueOf(target.getCompany().getId()) }));
				}
				else {
					LogWriter.outputCombat(id, String.format("--> Second line: %s (%d), Tactics: %s - Target: None", new Object[] { def.getCompany().getData().type, Integer.valueOf(def.getCompany().getId()), Boolean.valueOf(CompanyMethods.hasAbility(def.getCompany(), "Tactics")) }));
				}
			}

			LogWriter.outputCombat(id, "");
		}
	}

	/**
	 * Sums the current strength of the listed companies, including any at zero or below. An empty
	 * list gives 0.
	 */
	public static int totalStrength(List<FightingCompany> companies) {
		int str = 0;
		for (FightingCompany c : companies) {
			str += c.getCompany().getStrength();
		}
		return str;
	}
}
