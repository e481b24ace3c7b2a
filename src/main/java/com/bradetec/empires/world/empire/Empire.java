package com.bradetec.empires.world.empire;

import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderKey;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.settlement.Settlement;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The main object which contains all the empire data for an empire within the game.
 * 
 */
public class Empire implements Serializable {

	/**
	 * Empire serialization ID
	 */
	private static final long serialVersionUID = 5873175939338885716L;

	/**
	 * No EI set
	 */
	public static final int BONUS_NONE = 0;
	/**
	 * Small EI
	 */
	public static final int BONUS_SMALL = 1;
	/**
	 * Medium EI
	 */
	public static final int BONUS_MEDIUM = 2;
	/**
	 * High EI
	 */
	public static final int BONUS_HIGH = 3;
	/**
	 * The names representing EI bonus
	 */
	public static final String[] BONUS_TYPES = { "None", "Small", "Medium", "High" };

	/**
	 * The id number of the current empire
	 */
	private int id;

	/**
	 * Name of the defined empire
	 */
	private String name;

	/**
	 * The type of empire this is
	 */
	private int type;

	/**
	 * The race information of the empire
	 */
	private RaceData race;

	/**
	 * The amount of gold in the empires treasury
	 */
	private int gold;

	/**
	 * The amount of magic points this empire has
	 */
	private int magicPoints;

	/**
	 * The bonus that this empire has set by default
	 */
	private int bonus;

	/**
	 * The color of this empire
	 */
	private int color;

	/**
	 * The diplomacy details of this empire
	 */
	private EmpireDiplomacy diplomacy;

	/**
	 * the empires memory
	 */
	private EmpireMemory memory;

	/**
	 * the orders that are currently in place
	 */
	private Map<OrderKey, List<Order>> orders;

	/**
	 * the religion data that contains details about the specific empires religious stats
	 */
	private ReligionData religion;

	/**
	 * The turn report data
	 */
	private TurnReport report;

	/**
	 * The settlement data known to this empire
	 */
	private List<Settlement> settlements;
	/**
	 * This will contain the information about the empires researches done and research that they have available
	 */
	private EmpireResearch research;

	/**
	 * Any currently known armies
	 */
	private List<Army> armies;

	/**
	 * Any currently known ships
	 */
	private List<Fleet> fleets;

	/**
	 * Indicates if this empire is currently in game or not.
	 */
	private boolean active;

	/**
	 * The basic constructor for creating an empire object
	 * @param id
	 *            The id number of this empire
	 * @param name
	 *            The name to associate with this empire
	 * @param type
	 *            The type of empire that this empire is
	 * @param race
	 *            The race object that will be set for this empire
	 * @param gold
	 *            The amount of gold in the treasury to start off with the game with
	 * @param magicPoints
	 *            The amount of magic points to start off with
	 * @param bonus
	 *            The EI bonus to set for this empire
	 */
	public Empire(int id, String name, int type, RaceData race, int gold, int magicPoints, int bonus) {
		// Only these fields and active are set. Diplomacy, memory, orders, religion, report,
		// settlements, research, armies and fleets stay null, so callers use the has*() checks
		// first. Color stays 0 until setColor is called.
		this.id = id;
		this.name = name;
		this.type = type;
		this.race = race;
		this.gold = gold;
		this.magicPoints = magicPoints;
		this.bonus = bonus;
		this.active = true;
	}

	/**
	 * Empires are equal when their ids match.
	 */
	@Override
	public boolean equals(Object obj) {
		// Only the id is compared. A null or non-Empire argument is never equal. Changing the
		// id with setId changes which empires this one equals.
		if (!(obj instanceof Empire)) {
			return false;
		}
		Empire compare = (Empire) obj;
		return this.id == compare.getId();
	}

	/**
	 * Hash code based on the id, matching equals.
	 */
	@Override
	public int hashCode() {
		return this.id;
	}

	/**
	 * Gets the empire armies
	 * @return the empire armies
	 */
	public List<Army> getArmies() {
		// This returns null until setArmies is called.
		return this.armies;
	}

	/**
	 * Gets the alignment bonus
	 * @return alignment bonus
	 */
	public int getBonus() {
		return this.bonus;
	}

	/**
	 * Retrieves the color for this empire for display purposes
	 * @return The color specified
	 */
	public int getColor() {
		return this.color;
	}

	/**
	 * This will return the current empires diplomacy details
	 * @return The data returned, may be null
	 */
	public EmpireDiplomacy getDiplomacy() {
		return this.diplomacy;
	}

	/**
	 * Gets the empires fleets
	 * @return the fleets
	 */
	public List<Fleet> getFleets() {
		return this.fleets;
	}

	/**
	 * Gets the empires treasury
	 * @return the treasury
	 */
	public int getGold() {
		return this.gold;
	}

	/**
	 * Gets the empires id
	 * @return the id
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Get the magic points
	 * @return the magic points
	 */
	public int getMagicPoints() {
		return this.magicPoints;
	}

	/**
	 * This will return the <strong>current</strong> instance of empire memory for this empire
	 * @return The memory retrieved
	 */
	public EmpireMemory getMemory() {
		return this.memory;
	}

	/**
	 * Retrieves the name of this empire
	 * @return The name of the empire
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * The orders hash
	 * @return the orders
	 */
	public Map<OrderKey, List<Order>> getOrders() {
		return this.orders;
	}

	/**
	 * Gets the races
	 * @return the race
	 */
	public RaceData getRace() {
		return this.race;
	}

	/**
	 * Gets the religion data
	 * @return the religion data
	 */
	public ReligionData getReligion() {
		return this.religion;
	}

	/**
	 * This will retrieve the turn report if any currently exists
	 * @return The report loaded
	 */
	public TurnReport getReport() {
		return this.report;
	}

	/**
	 * This will retrieve the current research if any currently exist
	 * @return The research that exists
	 */
	public EmpireResearch getResearch() {
		return this.research;
	}

	/**
	 * Gets the settlement data of this empire
	 * @return The settlements that can be seen and known by this empire
	 */
	public List<Settlement> getSettlements() {
		return this.settlements;
	}

	/**
	 * Gets the type
	 * @return the type
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Checks to see if this empire has armies present.
	 * @return true if contains armies
	 */
	public boolean hasArmies() {
		// The list checks (armies, fleets, orders, settlements) also need the collection to be
		// non-empty. The single-object checks (diplomacy, memory, religion, report, research) only
		// test for null.
		return this.armies != null && !this.armies.isEmpty();
	}

	/**
	 * Does this empire have diplomacy data?
	 * @return true if it contains diplomacy data
	 */
	public boolean hasDiplomacy() {
		return this.diplomacy != null;
	}

	/**
	 * Does this empire have fleets
	 * @return true if it has fleets
	 */
	public boolean hasFleets() {
		return this.fleets != null && !this.fleets.isEmpty();
	}

	/**
	 * Does this empire have stored memory
	 * @return true if it does
	 */
	public boolean hasMemory() {
		return this.memory != null;
	}

	/**
	 * Does this empire have orders?
	 * @return true if has orders
	 */
	public boolean hasOrders() {
		return this.orders != null && !this.orders.isEmpty();
	}

	/**
	 * Does this empire have a religion?
	 * @return true if it does
	 */
	public boolean hasReligion() {
		return this.religion != null;
	}

	/**
	 * Does this empire have a report?
	 * @return true, if yes
	 */
	public boolean hasReport() {
		return this.report != null;
	}

	/**
	 * Is there a research present in this instance?
	 * @return true if yes
	 */
	public boolean hasResearch() {
		return this.research != null;
	}

	/**
	 * Checks to see if this empire has settlement data in it.
	 * @return true if contains settlements
	 */
	public boolean hasSettlements() {
		return this.settlements != null && !this.settlements.isEmpty();
	}

	/**
	 * Indicates if this empire is currently in game or not.
	 * @return the active
	 */
	public boolean isActive() {
		return this.active;
	}

	/**
	 * Indicates if this empire is currently in game or not.
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Sets the armies
	 * @param value
	 *            the armies
	 */
	public void setArmies(List<Army> value) {
		this.armies = value;
	}

	/**
	 * Sets the alignment bonus
	 * @param value
	 *            alignment bonus
	 */
	public void setBonus(int value) {
		this.bonus = value;
	}

	/**
	 * Sets the color of this empire
	 * @param color
	 *            The color to set.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * This will set the diplomacy information for this empire
	 * @param value
	 *            The data to be set.
	 */
	public void setDiplomacy(EmpireDiplomacy value) {
		this.diplomacy = value;
	}

	/**
	 * Sets the empire fleets
	 * @param value
	 *            the fleets
	 */
	public void setFleets(List<Fleet> value) {
		this.fleets = value;
	}

	/**
	 * Sets the empires gold
	 * @param gold
	 *            the gold
	 */
	public void setGold(int gold) {
		this.gold = gold;
	}

	/**
	 * Sets the id
	 * @param id
	 *            the id
	 */
	public void setId(int id) {
		// The id is the sole basis of equals, so changing it on an empire held in a collection
		// changes how it is matched there.
		this.id = id;
	}

	/**
	 * Set the magic points
	 * @param points
	 *            the points
	 */
	public void setMagicPoints(int points) {
		this.magicPoints = points;
	}

	/**
	 * This will set the memory for this particular object for the current instance
	 * @param value
	 *            THe data to set
	 */
	public void setMemory(EmpireMemory value) {
		this.memory = value;
	}

	/**
	 * Sets the name of this empire
	 * @param name
	 *            The name to be set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The orders hash to insert
	 * @param orders
	 *            the value
	 */
	public void setOrders(Map<OrderKey, List<Order>> orders) {
		this.orders = orders;
	}

	/**
	 * Sets the empire race
	 * @param value
	 *            the race
	 */
	public void setRace(RaceData value) {
		this.race = value;
	}

	/**
	 * Sets the religion data
	 * @param value
	 *            the data for the religion
	 */
	public void setReligion(ReligionData value) {
		this.religion = value;
	}

	/**
	 * This will set the most recent turn report generated
	 * @param report
	 *            The report to set
	 */
	public void setReport(TurnReport report) {
		this.report = report;
	}

	/**
	 * Set the research variable in the empire object
	 * @param research
	 *            The value to set
	 */
	public void setResearch(EmpireResearch research) {
		this.research = research;
	}

	/**
	 * Sets the settlement data of this empire
	 * @param settlements
	 *            the settlements to set
	 */
	public void setSettlements(List<Settlement> settlements) {
		this.settlements = settlements;
	}

	/**
	 * Sets the empire type
	 * @param type
	 *            the type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Formats the empire as its name followed by its id.
	 */
	@Override
	public String toString() {
		// For example, an empire named "Rome" with id 3 prints as "Rome (3)".
		return String.format("%s (%d)", name, id);
	}

}
