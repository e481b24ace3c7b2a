package com.bradetec.empires.ai.scout;

import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.settlement.Settlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class containing empire's landmass data.
 */
public class Landmass implements
		Serializable {
	private static final long serialVersionUID = -1009886497560201186L;
	/**
	 * Level.
	 */
	private int level;
	/**
	 * Map sectors discovered by level.
	 */
	private Map<Integer, List<Sector>> sectors;
	/**
	 * IDs of empire's armies in the landmass.
	 */
	private List<Integer> armies;
	/**
	 * IDs of empire's scout armies in the landmass.
	 */
	private List<Integer> scoutArmies;
	/**
	 * IDs of empire's settlements in the landmass.
	 */
	private List<Integer> settlements;
	/**
	 * Map sectors, which are in the border of discovered sectors of the landmass and those which were discovered, but not
	 * explored yet.
	 */
	private List<Sector> borderUnknown;
	/**
	 * Sectors, which are in border and surrounding subset of border of discovered sectors.
	 */
	private List<Sector> patrolSectors;
	/**
	 * Portals out of the island.
	 */
	private List<Portal> portals;
	/**
	 * Map sector in the land mass.
	 */
	private Sector sector;
	/**
	 * How many scouts would AI want to have.
	 */
	private int wantedScouts;
	
	/**
	 * Default constructor.
	 * @param sector map sector in the land mass.
	 * @param level sector level.
	 */
	public Landmass(Sector sector, int level) {
		super();
		this.sector = sector;
		this.level = level;
		// Each level maps to its own list; addArmy and addSettlement create a level's list on
		// first use, so only levels with at least one sector have a key.
		sectors = new HashMap<Integer, List<Sector>>();
		armies = new ArrayList<Integer>();
		scoutArmies = new ArrayList<Integer>();
		settlements = new ArrayList<Integer>();
		borderUnknown = new ArrayList<Sector>();
		patrolSectors = new ArrayList<Sector>();
		portals = new ArrayList<Portal>();
	}
	
	/**
	 * Add army.
	 * @param army army info.
	 */
	public void addArmy(Army army) {
		armies.add(army.getId());
		// A scout army is listed in both armies and scoutArmies, so scoutArmies is always a subset
		// of armies after a rebuild.
		if (ArmyMethods.isScout(army)) scoutArmies.add(army.getId());
		
		// Sectors are appended without a duplicate check, so two armies on the same sector add
		// that sector twice under their level.
		if (!sectors.containsKey(army.getLevel())) sectors.put(army.getLevel(), new ArrayList<Sector>());
		sectors.get(army.getLevel()).add(army.getSector());
	}
	
	/**
	 * Add settlement.
	 * @param settlement settlement info.
	 */
	public void addSettlement(Settlement settlement) {
		// Settlements are keyed by getUniqueId while armies use getId.
		settlements.add(settlement.getUniqueId());
		
		if (!sectors.containsKey(settlement.getLevel())) sectors.put(settlement.getLevel(), new ArrayList<Sector>());
		sectors.get(settlement.getLevel()).add(settlement.getSector());
	}
	
	/**
	 * Update land mass data.
	 */
	public void update() {
		// Everything is wiped each turn and rebuilt from the world; only level, sector and
		// wantedScouts survive the reset.
		armies.clear();
		scoutArmies.clear();
		settlements.clear();
		sectors.clear();
		borderUnknown.clear();
		patrolSectors.clear();
		portals.clear();
		
		// Reseeding with the anchor sector keeps getLevelSectors(level) non-null after a reset;
		// any other level returns null until something is added there.
		sectors.put(level, new ArrayList<Sector>());
		sectors.get(level).add(sector);
	}
	
	/**
	 * Update wanted scouts parameter.
	 * @param borderSectorsPerScout personality parameter.
	 */
	public void wantedScouts(int borderSectorsPerScout) {
		// Ceiling division: 7 border plus 3 patrol sectors with 4 per scout gives 10 / 4 = 2,
		// remainder 2, so 3 scouts. Zero sectors gives 0 scouts; borderSectorsPerScout of 0 throws
		// ArithmeticException.
		wantedScouts = (borderUnknown.size() + patrolSectors.size()) / borderSectorsPerScout;
		if ((borderUnknown.size() + patrolSectors.size()) % borderSectorsPerScout > 0) wantedScouts++;
	}

	/**
	 * Return {@link #armies}.
	 * @return {@link #armies}.
	 */
	public List<Integer> getArmies() {
		// The live list is returned, so callers that change it change this landmass.
		return armies;
	}

	/**
	 * Return {@link #borderUnknown}.
	 * @return {@link #borderUnknown}.
	 */
	public List<Sector> getBorderUnknown() {
		return borderUnknown;
	}

	/**
	 * Return {@link #level}.
	 * @return {@link #level}.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Return {@link #sectors} for provided level.
	 * @param value level.
	 * @return {@link #sectors} for provided level.
	 */
	public List<Sector> getLevelSectors(int value) {
		// Returns null for a level that has no entry.
		return sectors.get(value);
	}

	/**
	 * Return {@link #patrolSectors}.
	 * @return {@link #patrolSectors}.
	 */
	public List<Sector> getPatrolSectors() {
		return patrolSectors;
	}

	/**
	 * Return {@link #portals}.
	 * @return {@link #portals}.
	 */
	public List<Portal> getPortals() {
		return portals;
	}

	/**
	 * Return {@link #scoutArmies}.
	 * @return {@link #scoutArmies}.
	 */
	public List<Integer> getScoutArmies() {
		return scoutArmies;
	}

	/**
	 * Return {@link #sector}.
	 * @return {@link #sector}.
	 */
	public Sector getSector() {
		return sector;
	}

	/**
	 * Return {@link #sectors}.
	 * @return {@link #sectors}.
	 */
	public Map<Integer, List<Sector>> getSectors() {
		return sectors;
	}

	/**
	 * Return {@link #settlements}.
	 * @return {@link #settlements}.
	 */
	public List<Integer> getSettlements() {
		return settlements;
	}

	/**
	 * Return {@link #wantedScouts}.
	 * @return {@link #wantedScouts}.
	 */
	public int getWantedScouts() {
		return wantedScouts;
	}

	/**
	 * Update {@link #armies}.
	 * @param value {@link #armies}.
	 */
	public void setArmies(List<Integer> value) {
		armies = value;
	}

	/**
	 * Update {@link #borderUnknown}.
	 * @param value {@link #borderUnknown}.
	 */
	public void setBorderUnknown(List<Sector> value) {
		borderUnknown = value;
	}

	/**
	 * Update {@link #level}.
	 * @param value {@link #level}.
	 */
	public void setLevel(int value) {
		level = value;
	}

	/**
	 * Update {@link #patrolSectors}.
	 * @param value {@link #patrolSectors}.
	 */
	public void setPatrolSectors(List<Sector> value) {
		patrolSectors = value;
	}

	/**
	 * Update {@link #portals}.
	 * @param value {@link #portals}.
	 */
	public void setPortals(List<Portal> value) {
		portals = value;
	}

	/**
	 * Update {@link #scoutArmies}.
	 * @param value {@link #scoutArmies}.
	 */
	public void setScoutArmies(List<Integer> value) {
		scoutArmies = value;
	}

	/**
	 * Update {@link #sector}.
	 * @param value {@link #sector}.
	 */
	public void setSector(Sector value) {
		sector = value;
	}

	/**
	 * Update {@link #sectors}.
	 * @param value {@link #sectors}.
	 */
	public void setSectors(Map<Integer, List<Sector>> value) {
		sectors = value;
	}

	/**
	 * Update {@link #settlements}.
	 * @param value {@link #settlements}.
	 */
	public void setSettlements(List<Integer> value) {
		settlements = value;
	}

	/**
	 * Update {@link #wantedScouts}.
	 * @param value {@link #wantedScouts}.
	 */
	public void setWantedScouts(int value) {
		wantedScouts = value;
	}
	
}
