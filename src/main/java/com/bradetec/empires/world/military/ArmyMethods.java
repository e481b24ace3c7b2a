/*
 * Stateless helpers that compute army-wide values from an Army's companies and leaders and report
 * them. They cover wages, movement bookkeeping, ability tests, per-turn preparation and text
 * reports. Movement works in steps: move codes are taken one at a time from the army's
 * moveSequence, movePoints are reduced per move, and a group of armies moving together can be
 * synced to the slowest member. The "is" ability predicates require every company with strength
 * above zero to have the ability, so an army whose companies are all at zero strength, or that has
 * none, passes them. Most methods read getCompanies() directly and need a non-null list.
 */
package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.Leader;

import java.util.List;

public class ArmyMethods {

	/**
	 * Adds each company's wage from CompanyMethods.getCompanyWages to each leader's base wages.
	 * Leaders are checked for null; companies are not.
	 */
	public static int calcArmyWages(Empire empire, Army army) {
		int leadersWages = 0;
		if (army.hasLeaders()) {
			for (Leader leader: army.getLeaders())
				leadersWages += leader.getData().wages;
		}
		int armyWages = 0;
		for (Company company: army.getCompanies())
			armyWages += CompanyMethods.getCompanyWages(empire, company);
		return armyWages + leadersWages;
	} 

	/**
	 * Returns false at the first army that still has companies but has zero or fewer move points.
	 * Armies with no companies never block the group, and an empty list gives true.
	 */
	public static boolean canAllArmiesMove(List<Army> selectedArmies) {
		boolean canMove = true;
		for (Army army: selectedArmies)
			if (army.getCompanies().size() > 0 && 0 >= army.getMovePoints()) {
				canMove = false;
				break;
			}
		return canMove;
	}

	/**
	 * No floor is applied, so a cost above the remaining points leaves a negative balance.
	 */
	public static void decreaseMovement(Army army, int moveCost) {
			army.setMovePoints(army.getMovePoints() - moveCost);
	}

	/**
	 * Report as seen by another empire: no id and no soldier totals beyond each company's own
	 * line. The flying note only appears when at least one company remains, because an army with
	 * no companies takes the eliminated branch.
	 */
	public static String enemyArmy(Army army) {
		String armyData = "";
		String flying = "";
		if (ArmyMethods.isFlying(army))
			flying = " The army is able to fly.";
		if (army.getCompanies().size() == 0)
			armyData = String.format("Army %s has been eliminated.", army.getName());
		else {
			armyData = String.format("Army %s numbers %d companies.%s\n", army.getName(), army.getCompanies().size(), flying);
			for (Company company: army.getCompanies())
				armyData += CompanyMethods.enemyCompanyDescription(company) + "\n";
		}
		return armyData;
	}

	/**
	 * Every company, including those at zero strength, must share the ability. Cavalry is tested
	 * first, so an army whose companies all have both Cavalry and Flying reports "Cavalry". An
	 * empty or null company list reports "Footmen".
	 */
	public static String getArmyType(Army army) {
		if (!army.hasCompanies())
			return "Footmen";
		boolean cavalry = true, flying = true;
		for (Company company: army.getCompanies()) {
			if (!CompanyMethods.hasAbility(company, "Cavalry"))
				cavalry = false;
			if (!CompanyMethods.hasAbility(company, "Flying"))
				flying = false;
		}
		if (cavalry)
			return "Cavalry";
		else {
			if (flying)
				return "Flying";
			else
				return "Footmen";
		}
	}
	
	/**
	 * Counts only companies with strength above zero. For example, strengths 40, 0 and 12 give 2.
	 */
	public static int getCompanyCount(Army army) {
		int companyCount = 0;
		for (Company company: army.getCompanies())
			if (0 < company.getStrength())
				companyCount++;
		return companyCount;
	}

	/**
	 * Takes the smallest maxMove among the companies, starting from 30. Companies with maxMove 12
	 * and 20 give 12; no companies give 30. A company above 30 cannot raise the result.
	 */
	public static int getMaxMovement(Army army) {
		int movePoints = 30;	// if there is no army left, it doesn't matter
		for (Company company: army.getCompanies())
			if (movePoints > company.getData().maxMove)
				movePoints = company.getData().maxMove;
		return movePoints;
	}

	/**
	 * Parses only the first character of the sequence, so "3512" gives 3. An empty sequence gives
	 * -1, and a non-digit first character makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getMovementCode(Army army) {
		int movementCode = -1;
		if (!army.getMoveSequence().equals(""))
			movementCode = Integer.parseInt(army.getMoveSequence().substring(0,1));
		return movementCode;
	}

	/**
	 * Same minimum-with-a-30-start rule as getMaxMovement, applied to moveReg.
	 */
	public static int getMovementRegeneration(Army army) {
		int movePoints = 30;	// if there is no army left, it doesn't matter
		for (Company company: army.getCompanies())
			if (movePoints > company.getData().moveReg)
				movePoints = company.getData().moveReg;
		return movePoints;
	}

	/**
	 * A company counts once even if it has both settler abilities. Its strength is added whether
	 * or not it is above zero.
	 */
	public static int getTotalSettlers(Army army) {
		int totalSettlers = 0;
		if (army.hasCompanies()) {
			for (Company company: army.getCompanies()) {
				if (CompanyMethods.hasAbility(company, "Settler") || 
						CompanyMethods.hasAbility(company, "Conquered settler")) 
					totalSettlers += company.getStrength();
			}
		}
		return totalSettlers;
	}

	public static int getTotalStrength(Army army) {
		int totalStrength = 0;
		if (army.hasCompanies())
			for (Company company: army.getCompanies())
				totalStrength += company.getStrength();
		return totalStrength;
	}

	/**
	 * Unlike the is* predicates, one company is enough, and zero-strength companies count.
	 */
	public static boolean hasAbility(Army army, String ability) {
		boolean result = false;
		for (Company company: army.getCompanies()) {
			if (company.getData().abilities.contains(ability)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Companies at zero strength are skipped. The loop stops at the first living company that
	 * lacks the ability, and no living companies gives true.
	 */
	public static boolean isAmphibious(Army army) {
		boolean amphibious = true;
		for (Company company: army.getCompanies())
			if (company.getStrength() > 0) {
				if (!CompanyMethods.hasAbility(company, "Amphibious")) {
					amphibious = false;
					break;
				}
			}
		return amphibious;
	}
	
	public static boolean isCaveRunner(Army army) {
		boolean caveRunner = true;
		for (Company company: army.getCompanies())
			if (company.getStrength() > 0) {
				if (!CompanyMethods.hasAbility(company, "Cave runner")) {
					caveRunner = false;
					break;
				}
			}
		return caveRunner;
	}
	
	/**
	 * True unless some living company has an offensive value above zero. An army of only
	 * zero-strength companies is civilian.
	 */
	public static boolean isCivilian(Army army) {
		boolean civilian = true;
		for (Company company: army.getCompanies())
			if (company.getStrength() > 0 && company.getData().offensive > 0) {
				civilian = false;
				break;
			}
		return civilian;
	}

	public static boolean isFlying(Army army) {
		boolean flying = true;
		for (Company company: army.getCompanies())
			if (company.getStrength() > 0) {
				if (!CompanyMethods.hasAbility(company, "Flying")) {
					flying = false;
					break;
				}
			}
		return flying;
	}
	
	public static boolean isFootmen(Army army) {
		boolean footmen = true;
		for (Company company: army.getCompanies())
			if (company.getStrength() > 0) {
				if (!CompanyMethods.hasAbility(company, "Footmen")) {
					footmen = false;
					break;
				}
			}
		return footmen;
	}
	
	/**
	 * Morale 0 is the full state here. Unlike isFullMoraleInAllArmies, zero-strength companies are
	 * included and the loop does not stop early.
	 */
	public static boolean isFullMorale(Army army) {
		boolean fullMorale = true;
		for (Company company: army.getCompanies()) {
			if (company.getMorale() != 0)
				fullMorale = false;
		}
		return fullMorale;
	}

	/**
	 * Skips companies at zero strength. The inner break plus the outer check stop both loops at
	 * the first living company whose morale is not 0.
	 */
	public static boolean isFullMoraleInAllArmies(List<Army> armiesToMove) {
		boolean fullMorale = true;
		for (Army army: armiesToMove) {
			for (Company company: army.getCompanies())
				if (company.getMorale() != 0 && company.getStrength() > 0) {
					fullMorale = false;
					break;
				}
			if (!fullMorale)
				break;
		}
		return fullMorale;
	}
	
	/**
	 * Every company, including those at zero strength, must meet its template strength.
	 */
	public static boolean isFullStrength(Army army) {
		boolean fullStrength = true;
		for (Company company: army.getCompanies()) {
			if (!CompanyMethods.isFullStrength(company))
				fullStrength = false;
		}
		return fullStrength;
	}
	
	public static boolean isPathfinder(Army army) {
		boolean pathfinder = true;
		for (Company company: army.getCompanies())
			if (company.getStrength() > 0) {
				if (!CompanyMethods.hasAbility(company, "Pathfinder")) {
					pathfinder = false;
					break;
				}
			}
		return pathfinder;
	}
	
	public static boolean isScout(Army army) {
		boolean scout = true;
		for (Company company: army.getCompanies())
			if (company.getStrength() > 0) {
				if (!CompanyMethods.hasAbility(company, "Scout")) {
					scout = false;
					break;
				}
			}
		return scout;
	}
	
	/**
	 * Initiative is the square root of the summed company initiative, truncated and capped at 100.
	 * For example, company initiatives 30, 20 and 50 sum to 100, giving 10, and the cap is reached
	 * only at a sum of 10000. Sight is the largest single company sight, not a sum. With no
	 * companies both values are 0. Combat and moved are cleared in every case.
	 */
	public static void prepareArmy(Army army) {
		int sight = 0;
		int initiative = 0;

		if (army.hasCompanies()) {
			for (Company company: army.getCompanies()) {
				initiative += company.getData().initiative;
				if (company.getData().sight > sight)
					sight = company.getData().sight;
			}
			initiative = (int) Math.sqrt(initiative);
			if (initiative > 100)
				initiative = 100;
		}

		army.setCombat(false);
		army.setMoved(false);
		army.setSight(sight);
		army.setInitiative(initiative);
	}
	
	/**
	 * Drops the code that getMovementCode reads. A sequence of one character, or an empty one,
	 * becomes "".
	 */
	public static void removeMovementCode(Army army) {
		if (army.getMoveSequence().length() > 1)
			army.setMoveSequence(army.getMoveSequence().substring(1));
		else
			army.setMoveSequence("");
	}

	/**
	 * -1 marks that no army with companies has been seen yet. The minimum is taken only over
	 * armies that still have companies, but the result is written to every army in the list. For
	 * example, armies with 8, 5 and (empty) 20 points all end with 5. If no army has companies,
	 * all are set to -1.
	 */
	public static void setMovementToSlowestArmy(List<Army> selectedArmies) {
		int movePoints = -1;
		for (Army army: selectedArmies) {
			if (army.getCompanies().size() > 0 && movePoints == -1)
				movePoints = army.getMovePoints();
			else if (army.getCompanies().size() > 0 &&
					army.getMovePoints() < movePoints)
				movePoints = army.getMovePoints();
		}
		for (Army army: selectedArmies)
			army.setMovePoints(movePoints);
	}

	/**
	 * Only positive balances are lowered, so a negative balance is left as it is.
	 */
	public static void setMovementToZero(Army army) {
		if (army.getMovePoints() > 0)
			army.setMovePoints(0);
	}
	
	/**
	 * Report for the owning empire. It adds the army id, the embarked state and the total soldiers
	 * from getTotalStrength, then one line per company from yourCompanyDescription.
	 */
	public static String yourArmy(Army army) {
		String armyData = "";
		String flying = "";
		if (ArmyMethods.isFlying(army))
			flying = "\nThe army is able to fly.";
		if (army.getCompanies().size() == 0)
			armyData = String.format("Army %s (%d) has been eliminated.", army.getName(), army.getId());
		else {
			if (army.getEmbarked())
				armyData = String.format("Army %s (%s) is embarked on a fleet", army.getName(), army.getId());
			else
				armyData = String.format("Army %s (%d).", army.getName(), army.getId());
			armyData += String.format(" Content = %d companies (%d soldiers).%s\n", army.getCompanies().size(),
					ArmyMethods.getTotalStrength(army), flying);
			for (Company company: army.getCompanies())
				armyData += CompanyMethods.yourCompanyDescription(company) + "\n";
		}
		return armyData;
	}
}
