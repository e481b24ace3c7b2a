package com.bradetec.empires.world.empire;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the diplomatic state of an empire, such as its alliance, diplomatic issues and non aggression pacts.
 * 
 */
public class EmpireDiplomacy implements Serializable {

	/**
	 * The empire diplomacy serialization id.
	 */
	private static final long serialVersionUID = 1366921143164401263L;
	/**
	 * A list of diplomatic issues generated.
	 */
	private List<DiplomaticIssue> diplomaticIssues;
	/**
	 * The alliance information.
	 */
	private Alliance alliance;

	/**
	 * The id numbers of an empire that this empire has a non aggression pact with.
	 */
	private List<Integer> nonAggressionPacts;

	/**
	 * Checks to see if this empire has an alliance.
	 * @return true if has some
	 */
	public boolean hasAlliance() {
		// There is no constructor, so all three fields start null until their setters run. A null
		// alliance means the empire is in no alliance.
		return alliance != null;
	}

	/**
	 * Does this empire have any diplomatic issues
	 * @return true if it has some
	 */
	public boolean hasDiplomaticIssues() {
		// A null list and an empty list both count as no issues.
		return diplomaticIssues != null && !diplomaticIssues.isEmpty();
	}

	/**
	 * Any defined NAP's.
	 * @return true if there are any
	 */
	public boolean hasNonAgressionPacts() {
		// A null list and an empty list both count as no pacts. The entries are empire ids.
		return nonAggressionPacts != null && !nonAggressionPacts.isEmpty();
	}

	/**
	 * The alliance of this empire state.
	 * @return The alliance data or null if none.
	 */
	public Alliance getAlliance() {
		return alliance;
	}

	/**
	 * Gets the diplomatic issues for this empire
	 * @return The diplomatic issues of the empire.
	 */
	public List<DiplomaticIssue> getDiplomaticIssues() {
		return diplomaticIssues;
	}

	/**
	 * Non aggression pact between the empires.
	 * @return A list of IDs of empires that have a non aggression pact with this empire.
	 */
	public List<Integer> getNonAggressionPacts() {
		return nonAggressionPacts;
	}

	/**
	 * Sets the alliance for this empire
	 * @param value
	 *            The alliance data to set
	 */
	public void setAlliance(Alliance value) {
		// Passing null removes the alliance, and hasAlliance() then returns false.
		this.alliance = value;
	}

	/**
	 * Sets the diplomatic issues for this empire
	 * @param value
	 *            The list of diplomatic issues
	 */
	public void setDiplomaticIssues(List<DiplomaticIssue> value) {
		this.diplomaticIssues = value;
	}

	/**
	 * Sets the non aggression pact list in for the empire
	 * @param value
	 *            The list of empires that this has a non aggression pact with.
	 */
	public void setNonAggressionPacts(List<Integer> value) {
		this.nonAggressionPacts = value;
	}
}
