package com.bradetec.empires.world;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the game's world.
 * 
 */
public class World implements Serializable{

	/**
	 * The serial UID.
	 */
	private static final long serialVersionUID = 7599872055615270167L;

	/**
	 * Maps, name tables, empires, AI empires and the player empire start as null until their
	 * setters run.
	 */
	private List<AI> aiEmpires;

	private Map<Integer, Map<Sector, Location>> maps;
	private Map<Integer, List<Sector>> ghoulsMaps;
	private Map<Integer, List<Sector>> dragonsMaps;

	private Map<String, List<String>> leaderNames;
	private Map<String, List<String>> settlementNames;

	private List<Empire> empires;

	private Empire playerEmpire;

	private boolean premium;

	private int worldRaces;
	private int scenario;

	private List<Integer> victoryConditions;

	private boolean active;
	private int turn;
	private int weather;

	/**
	 * Each ID counter starts at 1, and its getter hands out the current value and then adds one,
	 * so the first IDs are 1, 2, 3.
	 */
	private int newSettlementId;
	private int newPortalId;
	private int newCompanyId;

	/**
	 * The default constructor.
	 * 
	 * @param premium
	 *            The premium identifier.
	 * @param worldRaces
	 *            The world races.
	 * @param scenario
	 *            The scenario identifier.
	 * @param victoryConditions
	 *            The victory conditions.
	 */
	public World(boolean premium, int worldRaces, int scenario, List<Integer> victoryConditions) {
		this.premium = premium;
		this.worldRaces = worldRaces;
		this.scenario = scenario;
		this.victoryConditions = victoryConditions;

		// A new world starts active, on turn 1, with weather 0.
		active = true;
		turn = 1;
		weather = 0;

		newSettlementId = 1;
		newPortalId = 1;
		newCompanyId = 1;

		// One sector list per map, keyed 0 and 1
		dragonsMaps = new HashMap<Integer, List<Sector>>();
		// Both keys are filled here so that getDragonsMaps().get(0) and get(1) return empty lists
		// instead of null.
		dragonsMaps.put(0, new ArrayList<Sector>());
		dragonsMaps.put(1, new ArrayList<Sector>());

		ghoulsMaps = new HashMap<Integer, List<Sector>>();
		// Ghoul sector lists use the same two keys, 0 and 1, as the dragon lists.
		ghoulsMaps.put(0, new ArrayList<Sector>());
		ghoulsMaps.put(1, new ArrayList<Sector>());
	}

	/**
	 * Gets the aiEmpires.
	 * 
	 * @return The aiEmpires.
	 */
	public List<AI> getAiEmpires() {
		return aiEmpires;
	}

	/**
	 * Gets the dragonMaps.
	 * 
	 * @return The dragonMaps map.
	 */
	public Map<Integer, List<Sector>> getDragonsMaps() {
		return dragonsMaps;
	}

	/**
	 * Gets the empires.
	 * 
	 * @return The empires.
	 */
	public List<Empire> getEmpires() {
		return empires;
	}

	/**
	 * Gets the ghoulMaps.
	 * 
	 * @return The ghoulMaps map.
	 */
	public Map<Integer, List<Sector>> getGhoulsMaps() {
		return ghoulsMaps;
	}

	/**
	 * Gets the leader name data.
	 * 
	 * @return The leaderNames.
	 */
	public Map<String, List<String>> getLeaderNames() {
		return leaderNames;
	}

	/**
	 * Gets the map.
	 * 
	 * @return The map.
	 */
	public Map<Integer, Map<Sector, Location>> getMaps() {
		return maps;
	}

	/**
	 * Gets a new company unique ID.
	 * 
	 * @return The new ID.
	 */
	public int getNewCompanyId() {
		// Post-increment: a counter at 5 returns 5 and leaves 6 for the next call. The update is
		// not atomic, so calls from more than one thread could repeat an ID.
		return newCompanyId++;
	}

	/**
	 * Gets a new portal unique ID.
	 * 
	 * @return The new ID.
	 */
	public int getNewPortalId() {
		return newPortalId++;
	}

	/**
	 * Gets a new settlementID.
	 * 
	 * @return The new ID.
	 */
	public int getNewSettlementId() {
		return newSettlementId++;
	}

	/**
	 * Gets the player's empire.
	 * 
	 * @return The player's empire.
	 */
	public Empire getPlayerEmpire() {
		return playerEmpire;
	}

	/**
	 * Gets the scenario.
	 * 
	 * @return The scenario.
	 */
	public int getScenario() {
		return scenario;
	}

	/**
	 * Gets the settlement name data.
	 * 
	 * @return The settlement Names.
	 */
	public Map<String, List<String>> getSettlementNames() {
		return settlementNames;
	}

	/**
	 * Gets the turn.
	 * 
	 * @return The turn.
	 */
	public int getTurn() {
		return turn;
	}

	/**
	 * Gets the victory conditions.
	 * 
	 * @return The victory conditions.
	 */
	public List<Integer> getVictoryConditions() {
		return victoryConditions;
	}

	/**
	 * Gets the weather.
	 * 
	 * @return The weather.
	 */
	public int getWeather() {
		return weather;
	}

	/**
	 * Gets the world races.
	 * 
	 * @return The world races.
	 */
	public int getWorldRaces() {
		return worldRaces;
	}

	/**
	 * Gets the active status.
	 * 
	 * @return The active status.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Gets the premium.
	 * 
	 * @return The premium.
	 */
	public boolean isPremium() {
		return premium;
	}

	/**
	 * Increases the turn.
	 */
	public void increaseTurn() {
		// Adds exactly one to the turn; setTurn can set any value.
		turn++;
	}

	/**
	 * Sets the active.
	 * 
	 * @param active
	 *            The active status.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Sets the ai empires.
	 * 
	 * @param aiEmpires
	 *            The aiEmpires.
	 */
	public void setAiEmpires(List<AI> aiEmpires) {
		this.aiEmpires = aiEmpires;
	}

	/**
	 * Sets the dragon maps.
	 * 
	 * @param dragonsMaps
	 *            The dragonMaps.
	 */
	public void setDragonssMaps(Map<Integer, List<Sector>> dragonsMaps) {
		// Replaces the whole map, so a new map without keys 0 and 1 gives null for those lookups.
		this.dragonsMaps = dragonsMaps;
	}

	/**
	 * Sets the empires.
	 * 
	 * @param empires
	 *            The empires.
	 */
	public void setEmpires(List<Empire> empires) {
		this.empires = empires;
	}

	/**
	 * Sets the ghoulMaps.
	 * 
	 * @param ghoulsMaps
	 *            The new ghoulMaps.
	 */
	public void setGhoulsMaps(Map<Integer, List<Sector>> ghoulsMaps) {
		this.ghoulsMaps = ghoulsMaps;
	}

	/**
	 * Sets the leader name data.
	 * 
	 * @param leaderNames
	 *            The new leader name data.
	 */
	public void setLeaderNames(Map<String, List<String>> leaderNames) {
		this.leaderNames = leaderNames;
	}

	/**
	 * Sets the map.
	 * 
	 * @param maps
	 *            The new map.
	 */
	public void setMaps(Map<Integer, Map<Sector, Location>> maps) {
		this.maps = maps;
	}
	
	/**
	 * Sets the newCompanyId.
	 * 
	 * @param newCompanyId
	 *            The newCompanyId value to set.
	 */
	public void setNewCompanyId(int newCompanyId) {
		// Setting a counter to a value that was already handed out lets that ID be issued again.
		this.newCompanyId = newCompanyId;
	}

	/**
	 * Sets the newPortalId.
	 * 
	 * @param newPortalId
	 *            The newPortalId value to set.
	 */
	public void setNewPortalId(int newPortalId) {
		this.newPortalId = newPortalId;
	}

	/**
	 * Sets the newSettlementId.
	 * 
	 * @param newSettlementId
	 *            The newSettlementId value to set.
	 */
	public void setNewSettlementId(int newSettlementId) {
		this.newSettlementId = newSettlementId;
	}

	/**
	 * Sets the player empire.
	 * 
	 * @param playerEmpire
	 *            The new playerEmpire.
	 */
	public void setPlayerEmpire(Empire playerEmpire) {
		this.playerEmpire = playerEmpire;
	}

	/**
	 * Sets the scenario.
	 * 
	 * @param scenario
	 *            The new scenario.
	 */
	public void setScenario(int scenario) {
		this.scenario = scenario;
	}

	/**
	 * Sets the settlement name data.
	 * 
	 * @param settlementNames
	 *            The new settlement Names data.
	 */
	public void setSettlementNames(Map<String, List<String>> settlementNames) {
		this.settlementNames = settlementNames;
	}

	/**
	 * Sets the turn.
	 * 
	 * @param turn
	 *            The new turn.
	 */
	public void setTurn(int turn) {
		this.turn = turn;
	}

	/**
	 * Sets the victory conditions.
	 * 
	 * @param victoryConditions
	 *            The new victory conditions.
	 */
	public void setVictoryConditions(List<Integer> victoryConditions) {
		this.victoryConditions = victoryConditions;
	}

	/**
	 * Sets the weather.
	 * 
	 * @param weather
	 *            The new weather.
	 */
	public void setWeather(int weather) {
		this.weather = weather;
	}

	/**
	 * Sets the world races.
	 * 
	 * @param value
	 *            The new world races.
	 */
	public void setWorldRaces(int value) {
		worldRaces = value;
	}
}
