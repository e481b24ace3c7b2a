package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;
import com.bradetec.empires.world.military.Squadron;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryMethods {

	/**
	 * Adds given companyData if not added already.
	 * 
	 * @param memoryEmpire	Memory Empire.
	 * @param data			CompanyData.
	 * @return True if added, False otherwise.
	 */
	public static boolean addCompanyData(MemoryEmpire memoryEmpire, CompanyData data) {
		// Entries are treated as duplicates when they have the same type, whatever their other
		// fields are.
		List<CompanyData> companyData = memoryEmpire.getCompanyData();
		if (companyData == null) {
			companyData = new ArrayList<CompanyData>();
			memoryEmpire.setCompanyData(companyData);
		} else if (!companyData.isEmpty()) {
			for (CompanyData cd : companyData) {
				if (data.type.equals(cd.type)) {
					return false;
				}
			}
		}

		return companyData.add(data);
	}

	/**
	 * Adds given ma to given Sector.
	 *
	 * @param map Memory map.
	 * @param s   Sector to add to.
	 * @param ma  MemoryArmy to add.
	 */
	public static void addMapArmy(Map<Sector, MemoryLocation> map, Sector s, MemoryArmy ma) {
		// A sector with no entry in the map is ignored, and the army is not added anywhere.
		MemoryLocation ml = map.get(s);
		if (ml != null) {
			// A new list is created the first time, so later adds reuse it.
			if (ml.hasArmies()) {
				ml.getArmies().add(ma);
			} else {
				List<MemoryArmy> armies = new ArrayList<MemoryArmy>();
				armies.add(ma);
				ml.setArmies(armies);
			}
		}
	}

	/**
	 * Adds given mf to given Sector.
	 *
	 * @param map Memory map.
	 * @param s   Sector to add to.
	 * @param mf  MemoryFleet to add.
	 */
	public static void addMapFleet(Map<Sector, MemoryLocation> map, Sector s, MemoryFleet mf) {
		// Sectors missing from the map are skipped silently.
		MemoryLocation ml = map.get(s);
		if (ml != null) {
			if (ml.hasFleets()) {
				ml.getFleets().add(mf);
			} else {
				List<MemoryFleet> fleets = new ArrayList<MemoryFleet>();
				fleets.add(mf);
				ml.setFleets(fleets);
			}
		}
	}

	/**
	 * Adds given ms to given Sector.
	 *
	 * @param map Memory map.
	 * @param s   Sector to add to.
	 * @param ms  MemorySettlement to add.
	 */
	public static void addMapSettlement(Map<Sector, MemoryLocation> map, Sector s, MemorySettlement ms) {
		// Replaces any settlement already stored for the sector. A missing sector is ignored.
		MemoryLocation ml = map.get(s);
		if (ml != null) {
			ml.setSettlement(ms);
		}
	}

	/**
	 * Converts given Army to MemoryArmy.
	 * 
	 * @param a	Army.
	 * @return MemoryArmy.
	 */
	public static MemoryArmy convertArmy(Army a) {
		// Companies are counted per race and type pair, so an army of three identical companies
		// becomes a single entry with a count of 3. This relies on MemoryRaceType defining equals
		// and hashCode.
		Map<MemoryRaceType, Integer> companies = new HashMap<MemoryRaceType, Integer>();
		if (a.hasCompanies()) {
			for (Company c : a.getCompanies()) {
				MemoryRaceType raceType = new MemoryRaceType(c.getData().race, c.getData().type);
				if (companies.containsKey(raceType)) {
					companies.put(raceType, (companies.get(raceType) + 1));
				} else {
					companies.put(raceType, 1);
				}
			}
		}

		// Stays null, not an empty list, when the army has no leaders.
		List<MemoryLeader> leaders = null;
		if (a.hasLeaders()) {
			leaders = new ArrayList<MemoryLeader>();
			for (Leader l : a.getLeaders()) {
				leaders.add(convertLeader(l));
			}
		}

		// Stays -1 when the army type is not one of the three names below. Footmen map to 1,
		// Cavalry to 2 and Flying to 3.
		int moveType = -1;
		String s = ArmyMethods.getArmyType(a);
		if (s.equals("Cavalry")) {
			moveType = 2;
		} else if (s.equals("Flying")) {
			moveType = 3;
		} else if (s.equals("Footmen")) {
			moveType = 1;
		}

		// The strength stored here is computed at the moment of conversion, so the memory copy
		// does not follow later changes to the army.
		return new MemoryArmy(a.getEmpireId(), a.getId(), a.getName(), moveType, companies, ArmyMethods.getTotalStrength(a), leaders);
	}

	/**
	 * Converts given Empire to MemoryEmpire.
	 * 
	 * @param e	Empire.
	 * @return MemoryEmpire.
	 */
	public static MemoryEmpire convertEmpire(Empire e) {
		int type = e.getType();
		// Stays -1 when the religion name matches none of the nine below. The codes run from 1 to
		// 9 in the order the names are tested, and each name must match exactly, including case.
		int religion = -1;
		String s = e.getReligion().type;
		if (s.equals("Cash is king")) {
			religion = 1;
		} else if (s.equals("Mysticism")) {
			religion = 2;
		} else if (s.equals("Protection of the weak")) {
			religion = 3;
		} else if (s.equals("Strength in neutrality")) {
			religion = 4;
		} else if (s.equals("Strength of mind")) {
			religion = 5;
		} else if (s.equals("Survival of the strongest")) {
			religion = 6;
		} else if (s.equals("There can be only one")) {
			religion = 7;
		} else if (s.equals("Wisdom of the ages")) {
			religion = 8;
		} else if (s.equals("Working the land")) {
			religion = 9;
		}

		return new MemoryEmpire(e.getId(), e.getName(), type, e.getRace().race, religion);
	}

	/**
	 * Converts given Fleet to MemoryFleet.
	 * 
	 * @param f	Fleet.
	 * @return MemoryFleet.
	 */
	public static MemoryFleet convertFleet(Fleet f) {
		// Squadrons are grouped by race and type like companies in convertArmy. Unlike there, the
		// squadron list is read without a has-check.
		Map<MemoryRaceType, Integer> squadrons = new HashMap<MemoryRaceType, Integer>();
		for (Squadron s : f.getSquadrons()) {
			MemoryRaceType raceType = new MemoryRaceType(s.getData().race, s.getData().type);
			if (squadrons.containsKey(raceType)) {
				squadrons.put(raceType, (squadrons.get(raceType) + 1));
			} else {
				squadrons.put(raceType, 1);
			}
		}

		// Embarked armies are converted in full through convertArmy. The list stays null when the
		// fleet carries none.
		List<MemoryArmy> embarkedArmies = null;
		if (f.hasArmies()) {
			embarkedArmies = new ArrayList<MemoryArmy>();
			for (Army a : f.getArmies()) {
				embarkedArmies.add(convertArmy(a));
			}
		}

		List<MemoryLeader> leaders = null;
		if (f.hasLeaders()) {
			leaders = new ArrayList<MemoryLeader>();
			for (Leader l : f.getLeaders()) {
				leaders.add(convertLeader(l));
			}
		}

		// Any fleet type other than "Galley" gets 2, so a new fleet type would silently share that
		// code.
		int moveType;
		String s = FleetMethods.getFleetType(f);
		if (s.equals("Galley")) {
			moveType = 1;
		} else {
			moveType = 2;
		}

		return new MemoryFleet(f.getEmpireId(), f.getId(), f.getName(), moveType, squadrons, FleetMethods.getTotalShips(f), embarkedArmies, leaders);
	}

	/**
	 * Converts given Leader to MemoryLeader.
	 * 
	 * @param l	Leader.
	 * @return MemoryLeader.
	 */
	public static MemoryLeader convertLeader(Leader l) {
		// Stays -1 for an unrecognised leader type. The codes run from 1 to 6 in the order tested.
		int type = -1;
		String s = l.getData().type;
		if (s.equals("Commander")) {
			type = 1;
		} else if (s.equals("Emperor")) {
			type = 2;
		} else if (s.equals("Governor")) {
			type = 3;
		} else if (s.equals("Heir")) {
			type = 4;
		} else if (s.equals("Mage")) {
			type = 5;
		} else if (s.equals("Warrior")) {
			type = 6;
		}

		// The first and last fields are always -1 here, because a converted leader carries only
		// its id, name, type code and XP.
		return new MemoryLeader(-1, l.getId(), l.getName(), type, l.getXP(), -1);
	}

	/**
	 * Converts given Location to MemoryLocation.
	 * 
	 * @param l	Location.
	 * @return MemoryLocation.
	 */
	public static MemoryLocation convertLocation(Location l) {
		// A location with no cave opening or no settlement gets null for that field, since both
		// helpers return null on null input. The literal 0 is passed through as given.
		return new MemoryLocation(l.getData().id, l.getLocationName(), l.getFarmLevel(), l.getProductionLevel(), l.getTradeLevel(), l.getRoad(), l.getRiver(), convertPortal(l.getCaveOpening()), 0, convertSettlement(l.getSettlement()));
	}

	/**
	 * Converts given Portal to MemoryPortal.
	 * 
	 * @param p	Portal.
	 * @return MemoryPortal.
	 */
	public static MemoryPortal convertPortal(Portal p) {
		// A null portal yields null, so locations without a cave opening can be converted
		// directly.
		return p != null ? new MemoryPortal(p.getId(), new MemoryLevelSector(p.getPortalLevel(), p.getPortalSector()), new MemoryLevelSector(p.getExitLevel(), p.getExitSector())) : null;
	}

	/**
	 * Converts given Settlement to MemorySettlement.
	 * 
	 * @param s	Settlement.
	 * @return MemorySettlement.
	 */
	public static MemorySettlement convertSettlement(Settlement s) {
		if (s != null) {
			// The level and sector, buildings and leaders are not set here, so they stay null on
			// the result.
			MemorySettlement settlement = new MemorySettlement(s.getEmpireId(), s.getId(), s.getUniqueId(), s.getName(), s.getTypeInt());

			if (s.hasPopulations()) {
				// Populations are keyed by race. If two entries share a race, the later one
				// overwrites the earlier. Values are cast to int.
				Map<Integer, Integer> populations = new HashMap<Integer, Integer>();
				for (Population p : s.getPopulations()) {
					populations.put(p.getRace(), (int) p.getPopulation());
				}
				settlement.setPopulations(populations);
			}

			return settlement;
		}

		// Null in gives null out, so convertLocation can pass a missing settlement straight
		// through.
		return null;
	}
	
	/**
	 * Gets an army from the given location.
	 * 
	 * @param ml			MemoryLocation to search.
	 * @param empireId		Owner's Empire ID;
	 * @param armyId		ID of Army to retrieve.
	 * @return MemoryArmy, or null if not found.
	 */
	public static MemoryArmy getMemoryArmy(MemoryLocation ml, int empireId, int armyId) {
		MemoryArmy ma;
		// The location must already have an armies list. A null list is not checked here.
		for (Iterator<MemoryArmy> iterator = ml.getArmies().iterator(); iterator.hasNext();) {
			ma = iterator.next();
			if (ma.getEmpireId() == empireId && ma.getId() == armyId) {
				return ma;
			}
		}

		return null;
	}

	/**
	 * Gets MemoryEmpire from given list.
	 * 
	 * @param memoryEmpires	List of MemoryEmpires to search.
	 * @param empireId		Empire ID to retrieve.
	 * @return MemoryEmpire, or null if not found.
	 */
	public static MemoryEmpire getMemoryEmpire(List<MemoryEmpire> memoryEmpires, int empireId) {
		MemoryEmpire me;
		// Returns the first empire with a matching id, or null when the list is empty or has no
		// match.
		for (Iterator<MemoryEmpire> iterator = memoryEmpires.iterator(); iterator.hasNext();) {
			me = iterator.next();
			if (me.getId() == empireId) {
				return me;
			}
		}

		return null;
	}
	
	/**
	 * Gets a fleet from the given location.
	 * 
	 * @param ml			MemoryLocation to search.
	 * @param empireId		Owner's Empire ID;
	 * @param fleetId		ID of Fleet to retrieve.
	 * @return MemoryFleet, or null if not found.
	 */
	public static MemoryFleet getMemoryFleet(MemoryLocation ml, int empireId, int fleetId) {
		// Needs a non-null fleets list, as with getMemoryArmy. A match requires both the empire id
		// and the fleet id.
		for (Iterator<MemoryFleet> iterator = ml.getFleets().iterator(); iterator.hasNext();) {
			MemoryFleet mf = iterator.next();
			if (mf.getEmpireId() == empireId && mf.getId() == fleetId) {
				return mf;
			}
		}

		return null;
	}

	/**
	 * Checks if there are changes between oldLocation and newLocation.
	 * 
	 * @param oldLocation	Old MemoryLocation.
	 * @param newLocation	New MemoryLocation.
	 * @return False if oldLocation is null, True otherwise.
	 */
	public static boolean hasMemoryLocationChanged(MemoryLocation oldLocation, MemoryLocation newLocation) {
		boolean result = true;
		// With no old location, this reports false.
		if (oldLocation == null) {
			result = false;
		} else {
			if (oldLocation.getTerrainId() == newLocation.getTerrainId()) {
				if (oldLocation.getFarmLevel() == newLocation.getFarmLevel()) {
					if (oldLocation.getRoad() != newLocation.getRoad()) {
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Checks if MemorySettlement is an Outpost.
	 * 
	 * @param ms	MemorySettlement to check.
	 * @return True if is Outpost, False otherwise.
	 */
	public static boolean isOutpost(MemorySettlement ms) {
		// Type codes 5 to 8 count as outposts. Every other code does not.
		int type = ms.getTypeInt();
		return type == 5 || type == 6 || type == 7 || type == 8;
	}
}
