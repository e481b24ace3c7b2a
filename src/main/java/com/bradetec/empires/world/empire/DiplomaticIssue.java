package com.bradetec.empires.world.empire;

import java.io.Serializable;
import java.util.Map;

/**
 * This variable is used to store any political issue between two empires. It is also used to propagate issues by side wide
 * empires as well as issue replies back and forth between empires.
 * 
 */
public class DiplomaticIssue implements Serializable {

	/**
	 * Base serialization id for collaboration.
	 */
	private static final long serialVersionUID = 5169624172753616452L;

	/**
	 * The time when an NAP proposal expires, this is sent in the diplomatic issue to calculate instances.
	 */
	public static final int expire_NAP_Propose = 5;

	/**
	 * Issue NAP propose
	 */
	public final static int ISSUE_NAP_PROPOSE = 1;
	/**
	 * Alliance invitation
	 */
	public final static int ISSUE_ALLIANCEINVITATION = 2;
	/**
	 * Alliance created propose invitation
	 */
	public final static int ISSUE_ALLIANCE_PROPOSE_INVITATION = 1;

	/**
	 * Type - Alliance
	 */
	public static final int TYPE_ALLIANCE = 1;
	/**
	 * Type - Alliance invite
	 */
	public static final int TYPE_ALLIANCEINVITE = 2;
	/**
	 * Type - NAP
	 */
	public static final int TYPE_NAP = 3;

	/**
	 * Vote - yes
	 */
	public static final int VOTE_YES = 1;
	/**
	 * Vote - no
	 */
	public static final int VOTE_NO = 2;
	/**
	 * Vote - abstain
	 */
	public static final int VOTE_ABSTAIN = 3;

	/** type of issue */
	private int type;

	/** The id number of the issue */
	private int issue;

	/** when it was created */
	private int turnCreated;

	/** when it expires */
	private int turnExpires;

	/** the empire who sent the issue */
	private int senderId;

	/** the empire who the issue is directed at */
	private int targetId;

	/** some possible numeric data that might be required */
	private Map<Integer, Integer> data;

	/* votehash */
	private Map<Integer, Integer> votes;

	/**
	 * Constructor, generates a generic diplomatic issue for saving into a variable.
	 * @param type
	 *            The type of issue
	 * @param turnCreated
	 *            The turn number when it was created
	 * @param turnExpires
	 *            The turn number when it expires
	 * @param issue
	 *            The id of the issue
	 * @param senderId
	 *            The id of the empire who sent the issue.
	 * @param targetId
	 *            The id of the empire who the issue was sent to.
	 */
	public DiplomaticIssue(int type, int turnCreated, int turnExpires, int issue, int senderId, int targetId) {
		// Data and votes are not set here and stay null, so hasData() and hasVotes() are false
		// until their setters are given non-empty maps.
		this.type = type;
		this.turnCreated = turnCreated;
		this.turnExpires = turnExpires;
		this.issue = issue;
		this.senderId = senderId;
		this.targetId = targetId;
	}

	/**
	 * Retrieves the hash map of data for this diplomatic issue.
	 * @return The data for this map.
	 */
	public Map<Integer, Integer> getData() {
		// This may be null if setData was never called; use hasData() before reading it.
		return data;
	}

	/**
	 * Retrieves the id of the issue that this DI is describing
	 * @return The id# of the issue
	 */
	public int getIssue() {
		return issue;
	}

	/**
	 * Returns the id of the sending empire
	 * @return The id of the empire who sent this issue
	 */
	public int getSenderId() {
		return senderId;
	}

	/**
	 * Returns the target id of this issue
	 * @return The id of the empire who was targeted for this issue.
	 */
	public int getTargetId() {
		return targetId;
	}

	/**
	 * Retrieves the turn that this diplomatic issue was created
	 * @return The turn this issue was created.
	 */
	public int getTurnCreated() {
		return turnCreated;
	}

	/**
	 * Retrieves the turn number when this diplomatic issue will expire.
	 * @return The turn when it expires
	 */
	public int getTurnExpires() {
		return turnExpires;
	}

	/**
	 * This will retrieve what type of issue this is
	 * @return The issue type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Retrieves the list of votes within the issue
	 * @return The list of votes associated with this issue.
	 */
	public Map<Integer, Integer> getVotes() {
		// This may be null if setVotes was never called; use hasVotes() before reading it.
		return votes;
	}

	/**
	 * Checks to see if this issue contains data
	 * @return true if it contains data
	 */
	public boolean hasData() {
		// A null map and an empty map both count as no data.
		return data != null && !data.isEmpty();
	}

	/**
	 * Checks to see if this issue contains votes
	 * @return true if it contains votes
	 */
	public boolean hasVotes() {
		// A null map and an empty map both count as no votes.
		return votes != null && !votes.isEmpty();
	}

	/**
	 * sets any special data for this issue. the id of empire is key
	 * @param value
	 *            The data to be set up
	 */
	public void setData(Map<Integer, Integer> value) {
		// The map is stored as given, keyed by empire id. Later changes made through the caller's
		// reference show up in this issue.
		this.data = value;
	}

	/**
	 * Sets the issue number
	 * @param value
	 *            The number of the issue
	 */
	public void setIssue(int value) {
		this.issue = value;
	}

	/**
	 * Sets the id of the sending empire
	 * @param value
	 *            The sending empire id number
	 */
	public void setSenderId(int value) {
		this.senderId = value;
	}

	/**
	 * sets the id number of the target empire
	 * @param targetId
	 *            The id of the target empire
	 */
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	/**
	 * Sets the turn that this issue was created
	 * @param turnCreated
	 *            The turn that it was created
	 */
	public void setTurnCreated(int turnCreated) {
		this.turnCreated = turnCreated;
	}

	/**
	 * Sets the turn that this issue will expire
	 * @param turnExpires
	 *            The turn that it will expire
	 */
	public void setTurnExpires(int turnExpires) {
		this.turnExpires = turnExpires;
	}

	/**
	 * Sets the type of issue that is being discussed
	 * @param type
	 *            The type id for this issue
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Sets the votes list into the issue
	 * @param value
	 *            all votes are stored here
	 */
	public void setVotes(Map<Integer, Integer> value) {
		// The map is stored as given, and a null value is accepted. hasVotes() reports that null
		// as no votes.
		this.votes = value;
	}
}
