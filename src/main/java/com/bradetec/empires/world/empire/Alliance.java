package com.bradetec.empires.world.empire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A memory holder for an alliance between two or more empires.
 * 
 */
public class Alliance implements Serializable {

	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = -2065449895029381946L;

	/**
	 * Set if qualifies as a savegame update.
	 */
	private boolean changed;

	/**
	 * The id of this alliance.
	 */
	private int id;

	/**
	 * The amount of gold accrued by this alliance.
	 */
	private int wealth;

	/**
	 * The name of this alliance.
	 */
	private String name;

	/**
	 * Members of this alliance.
	 */
	private List<Integer> members;

	/**
	 * The diplomatic issues of this alliance.
	 */
	private List<DiplomaticIssue> issues;

	/**
	 * Creates an alliance with an empty member list.
	 * @param ally
	 *            The id of this alliance.
	 * @param aName
	 *            This is the name of the alliance
	 * @param wlth
	 *            The initial wealth of this alliance.
	 * @param changed
	 *            The initial changed state of this alliance
	 */
	public Alliance(int ally, String aName, int wlth, boolean changed) {
		// Issues are left null here, so hasIssues() is false until setIssues is called. Members
		// start as an empty list rather than null.
		this.id = ally;
		this.name = aName;
		this.wealth = wlth;
		this.changed = changed;
		members = new ArrayList<Integer>();
	}

	/**
	 * Checks to see if this alliance has issues.
	 * @return true if has some
	 */
	public boolean hasIssues() {
		// This is only a null check. An empty issues list still counts as having issues.
		return issues != null;
	}

	/**
	 * Checks to see if this alliance has members in it.
	 * @return true if has members
	 */
	public boolean hasMembers() {
		// This is only a null check. The constructor always creates a list, so the result is true
		// even with zero members unless setMembers(null) was called.
		return members != null;
	}

	/**
	 * Returns the ID number of this alliance
	 * @return The id number of this alliance
	 */
	public int getId() {
		return id;
	}

	/**
	 * If required. it will return the issues list
	 * @return issues list
	 */
	public List<DiplomaticIssue> getIssues() {
		return issues;
	}

	/**
	 * Returns the name id of this alliance.
	 * @return The String id.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the wealth value of this alliance
	 * @return The wealth to be accrued by this alliance.
	 */
	public int getWealth() {
		return wealth;
	}

	/**
	 * Retrieves the list of members of this alliance
	 * @return The list of members.
	 */
	public List<Integer> getMembers() {
		return members;
	}

	/**
	 * @return whether this memory state has changed or not
	 */
	public boolean getChanged() {
		return changed;
	}

	/**
	 * Sets the value if a change has occurred to this serializable object
	 * @param value
	 *            boolean to represent whether data has changed
	 */
	public void setChanged(boolean value) {
		changed = value;
	}

	/**
	 * Sets the value to represent the list of members of this alliance
	 * @param value
	 *            - the list of members
	 */
	public void setMembers(List<Integer> value) {
		members = value;
		// Every setter flags the alliance as changed so that it is picked up as a savegame update.
		changed = true;
	}

	/**
	 * Sets the value of id for this alliance
	 * @param value
	 *            - the id number to associate with this alliance
	 */
	public void setId(int value) {
		id = value;
		changed = true;
	}

	/**
	 * Sets the issues associated with this alliance
	 * @param value
	 *            the issues list
	 */
	public void setIssues(List<DiplomaticIssue> value) {
		issues = value;
		changed = true;
	}

	/**
	 * Sets the id representing the name of this alliance
	 * @param value
	 *            The id name of this alliance
	 */
	public void setName(String value) {
		name = value;
		changed = true;
	}

	/**
	 * Sets the wealth value associated with this alliance
	 * @param value
	 *            The wealth amount to associate with this alliance.
	 */
	public void setWealth(int value) {
		wealth = value;
		changed = true;
	}

	/**
	 * changes the wealth by the amount specified
	 * @param change
	 *            by how much to adjust wealth
	 */
	public void changeWealth(int change) {
		// This does not set changed, unlike setWealth, so a caller that needs the new wealth saved
		// must call setChanged(true) as well.
		wealth += change;
	}

	/**
	 * Alliances are equal when their ids match.
	 */
	@Override
	public boolean equals(Object obj) {
		// The cast assumes obj is an Alliance. Any other type throws ClassCastException, and null
		// throws NullPointerException. Only ids are compared, not names or wealth.
		Alliance compare = (Alliance) obj;
		return id == compare.getId();
	}

	/**
	 * Hash code consistent with equals, based on the id.
	 */
	@Override
	public int hashCode() {
		return id;
	}
}
