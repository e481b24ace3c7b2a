package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.Leader;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a collection of methods for fleets.
 */
public class FleetMethods {

	/**
	 * This method calculates wages of a fleet.
	 * 
	 * @param empire
	 *            {@link Empire}
	 * @param fleet
	 *            {@link Fleet}
	 * @return int
	 */
	public static int calcFleetWages(final Empire empire, final Fleet fleet) {
		// Leader wages are summed apart and added after the squadron wages; the order does not
		// change the total.
		int leaders = 0;
		if (fleet.hasLeaders()) {
			for (Leader leader : fleet.getLeaders()) {
				leaders += leader.getData().wages;
			}
		}

		int wages = 0;
		// No hasSquadrons guard: a fleet whose squadron list is null throws here.
		for (Squadron squadron : fleet.getSquadrons()) {
			wages += com.bradetec.empires.world.military.SquadronMethods.getSquadronWages(
					empire, squadron);
		}

		wages += leaders;
		return wages;
	}

	/**
	 * This method decreases the movement points of the fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @param cost
	 *            int
	 */
	public static void decreaseMovement(final Fleet fleet, final int cost) {
		// No lower bound; a cost larger than the remaining points leaves a negative value.
		fleet.setMovePoints(fleet.getMovePoints() - cost);
	}

	/**
	 * This method disembarks an army from a fleet.
	 * 
	 * @param army
	 *            {@link Army}
	 * @param fleet
	 *            {@link Fleet}
	 * @return true or false
	 */
	public static boolean disembarkArmy(final Army army, final Fleet fleet) {
		boolean success = false;
		int numberUnloaded = 0;

		// Each company is unloaded from the first squadron that accepts its id; later squadrons
		// are skipped once unloaded.
		List<Company> companies = army.getCompanies();
		List<Squadron> squadrons = fleet.getSquadrons();
		for (Company company : companies) {
			boolean unloaded = false;
			for (Squadron squadron : squadrons) {
				if (!unloaded) {
					boolean result = com.bradetec.empires.world.military.SquadronMethods
							.disembarkCompany(company.getId(), squadron);
					if (result) {
						unloaded = true;
						numberUnloaded++;
					}
				}
			}
		}

		// The army is marked disembarked and removed from the fleet even if some companies could
		// not be unloaded; the return value reports only that partial result.
		army.setEmbarked(false);
		fleet.getArmies().remove(army);

		// Success needs every company of the army unloaded, for example 3 of 3.
		if (numberUnloaded == army.getCompanies().size()) {
			success = true;
		}
		return success;
	}

	/**
	 * This method embarks an army on a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @param army
	 *            {@link Army}
	 * @return true or false
	 */
	public static boolean embarkArmy(final Fleet fleet, final Army army) {
		boolean success = false;
		// Checks total free cargo only; a company may still fail to fit any single squadron, and
		// the army is then added anyway with false returned.
		if (ArmyMethods.getCompanyCount(army) <= getFreeCargo(fleet)) {

			int numberLoaded = 0;
			List<Company> companies = army.getCompanies();
			List<Squadron> squadrons = fleet.getSquadrons();

			for (Company company : companies) {
				boolean loaded = false;
				// First squadron that accepts the company takes it.
				for (Squadron squadron : squadrons) {
					if (!loaded) {
						boolean result = com.bradetec.empires.world.military.SquadronMethods
								.embarkCompany(company, squadron);
						if (result) {
							loaded = true;
							numberLoaded++;
						}
					}
				}
			}

			army.setEmbarked(true);
			// The armies list is created lazily since the fleet starts without one.
			if (fleet.getArmies() == null) {
				fleet.setArmies(new ArrayList<Army>());
			}

			fleet.getArmies().add(army);
			if (numberLoaded == ArmyMethods.getCompanyCount(army)) {
				success = true;
			}
		}

		return success;
	}

	/**
	 * This method returns a String representation of a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return String
	 */
	public static String enemyFleet(final Fleet fleet) {
		String result;
		// Shows eliminated when no squadrons remain, even if armies are aboard.
		if (fleet.getSquadrons().size() == 0) {
			result = String.format("Fleet %s has been eliminated.",
					fleet.getName());
		} else {
			result = String.format("Fleet %s numbers %d squadrons.\n",
					fleet.getName(), fleet.getSquadrons().size());
			for (Squadron squadron : fleet.getSquadrons()) {
				result += com.bradetec.empires.world.military.SquadronMethods
						.enemySquadronDescription(squadron) + "\n";
			}
		}
		return result;
	}

	/**
	 * This method returns the type of a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return String
	 */
	public static String getFleetType(final Fleet fleet) {
		boolean galley = false;
		// Unlike isGalley, this counts squadrons with zero ships too.
		for (Squadron squadron : fleet.getSquadrons()) {
			if (SquadronMethods.hasAbility(squadron,
					MilitaryData.abilityGalley)) {
				galley = true;
				break;
			}
		}

		if (galley) {
			return "Galley";
		} else {
			return "";
		}
	}

	/**
	 * This method returns the number of free cargo units on a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return int
	 */
	public static int getFreeCargo(final Fleet fleet) {
		int result = 0;
		for (Squadron squadron : fleet.getSquadrons()) {
			// Squadrons with no ships left carry nothing, and their embarked companies are not
			// subtracted either.
			if (squadron.getShips() > 0) {
				if (squadron.getData().cargo > 0) {
					// Example: cargo 4 with 1 company embarked gives 3 free.
					result += squadron.getData().cargo
							- squadron.getEmbarkedCompanies().size();
				}
			}
		}
		return result;
	}

	/**
	 * This method returns the next movement code of a fleet, or -1 if there is
	 * none.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return int
	 */
	public static int getMovementCode(final Fleet fleet) {
		// Throws on a null sequence; an empty sequence returns -1.
		if (!fleet.getMoveSequence().equals("")) {
			// Each code is one decimal digit; a non-digit first character throws
			// NumberFormatException.
			return Integer.parseInt(fleet.getMoveSequence().substring(0, 1));
		} else {
			return -1;
		}
	}

	/**
	 * This method returns the total number of cargo units on a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return int
	 */
	public static int getTotalCargo(final Fleet fleet) {
		int result = 0;
		for (Squadron squadron : fleet.getSquadrons()) {
			if (squadron.getShips() > 0) {
				result += squadron.getData().cargo;
			}
		}
		return result;
	}

	/**
	 * This method returns the number of ships on a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return int
	 */
	public static int getTotalShips(final Fleet fleet) {
		int totalShips = 0;
		if (fleet.hasSquadrons()) {
			for (Squadron squadron : fleet.getSquadrons()) {
				totalShips += squadron.getShips();
			}
		}
		return totalShips;
	}

	/**
	 * This method returns whether the fleet has a galley or not.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return true or false
	 */
	public static boolean isGalley(final Fleet fleet) {
		// Only squadrons with ships left make the fleet a galley.
		boolean found;
		for (Squadron squadron : fleet.getSquadrons()) {
			if (squadron.getShips() > 0) {
				if (SquadronMethods.hasAbility(squadron,
						MilitaryData.abilityGalley)) {
					found = true;
					return found;
				}
			}
		}
		found = false;
		return found;
	}

	/**
	 * This method returns whether the fleet has damages or not.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return true or false
	 */
	public static boolean isUndamaged(final Fleet fleet) {
		boolean undamaged;
		for (Squadron squadron : fleet.getSquadrons()) {
			// Damaged if ships or structure fall below the squadron data's full values; an empty
			// fleet counts as undamaged.
			if ((squadron.getShips() < squadron.getData().ships)
					|| (squadron.getStructure() < squadron.getData().structureValue)) {
				undamaged = false;
				return undamaged;
			}
		}
		undamaged = true;
		return undamaged;
	}

	/**
	 * This method recalculates the attributes of a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 */
	public static void prepareFleet(final Fleet fleet) {
		int sight = 0;
		int initiative = 0;

		if (fleet.hasSquadrons()) {
			for (Squadron squadron : fleet.getSquadrons()) {
				// Initiative is summed while sight takes the maximum.
				initiative += squadron.getData().initiative;
				if (squadron.getData().sight > sight) {
					sight = squadron.getData().sight;
				}
			}

			// Initiative is only the sqrt of the sum of all squadrons
			initiative = (int) Math.sqrt(initiative);

			if (initiative > MilitaryData.maxInitiative) {
				initiative = MilitaryData.maxInitiative;
			}
		}

		// Clears the per-turn combat and moved flags, so run this once at the start of a turn.
		fleet.setCombat(false);
		fleet.setMoved(false);
		fleet.setSight(sight);
		fleet.setInitiative(initiative);
	}

	/**
	 * This method removes the first movement code from a fleet.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 */
	public static void removeMovementCode(final Fleet fleet) {
		// Drops one leading code; a one-character sequence becomes empty.
		if (fleet.getMoveSequence().length() > 1) {
			fleet.setMoveSequence(fleet.getMoveSequence().substring(1));
		} else {
			fleet.setMoveSequence("");
		}
	}

	/**
	 * This method set the movement points of a fleet to 0.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 */
	public static void setMovementToZero(final Fleet fleet) {
		// Negative points are left as they are, not raised to 0.
		if (fleet.getMovePoints() > 0) {
			fleet.setMovePoints(0);
		}
	}

	/**
	 * This method return a String representation of this fleet for the owning
	 * empire.
	 * 
	 * @param fleet
	 *            {@link Fleet}
	 * @return String
	 */
	public static String yourFleet(final Fleet fleet) {
		String result;

		// Throws if squadrons is null, as enemyFleet does.
		if (fleet.getSquadrons().size() == 0) {
			result = String.format("Fleet %s (%d) has been eliminated.",
					fleet.getName(), fleet.getId());
		} else {

			result = String.format("Fleet %s (%d).", fleet.getName(),
					fleet.getId());
			result += String.format(" Content = %d squadrons (%d ships).\n",
					fleet.getSquadrons().size(), getTotalShips(fleet));

			for (Squadron squadron : fleet.getSquadrons()) {
				result += com.bradetec.empires.world.military.SquadronMethods
						.yourSquadronDescription(squadron) + "\n";
			}
		}

		return result;
	}
}
