/*
 * Per-empire diplomatic state as a serializable bean. It holds three TreeMaps keyed by Integer for
 * relation values, status codes and timers, plus a focus enemy id and a peaceful-expansion flag.
 * The DIPLOMATIC_STATUS constants run from 0 to 3 and match the order of status_names, so a stored
 * status can index that array.
 */
package com.bradetec.empires.ai.advisors;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class Diplomacy implements Serializable {
	
	/**
	 * A fixed UID keeps saved objects readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 3080443307779558342L;
	
	public static final String[] status_names = {"War","Neutral","NAP","Alliance"};

	public static final int DIPLOMATIC_STATUS_WAR = 0;
	public static final int DIPLOMATIC_STATUS_NEUTRAL = 1;
	public static final int DIPLOMATIC_STATUS_NAP = 2;
	public static final int DIPLOMATIC_STATUS_ALLIANCE = 3;

	private Map<Integer, Integer> relations;
	private Map<Integer, Integer> diplomaticStatus;
	private Map<Integer, Integer> diplomaticTimer;
	private int focusEnemy;
	private boolean isPeacefulExpansionPossible;
	
	public Diplomacy(){
		relations 					= new TreeMap<Integer, Integer>();
		diplomaticStatus			= new TreeMap<Integer, Integer>();
		diplomaticTimer				= new TreeMap<Integer, Integer>();
		// Starts at -1 and stays there until setFocusEnemy is called.
		focusEnemy 					= -1;
		isPeacefulExpansionPossible = true;
	}

	/**
	 * These getters return the live maps, so callers change this state by writing into them.
	 */
	public Map<Integer, Integer> getRelations() {
		return relations;
	}

	public Map<Integer, Integer> getDiplomaticStatus() {
		return diplomaticStatus;
	}

	public Map<Integer, Integer> getDiplomaticTimer() {
		return diplomaticTimer;
	}

	public int getFocusEnemy() {
		return focusEnemy;
	}

	public boolean isPeacefulExpansionPossible() {
		return isPeacefulExpansionPossible;
	}

	/**
	 * The setters store the given map itself without copying it, so later changes made by the
	 * caller show up here.
	 */
	public void setRelations(Map<Integer, Integer> relations) {
		this.relations = relations;
	}

	public void setDiplomaticStatus(Map<Integer, Integer> diplomaticStatus) {
		this.diplomaticStatus = diplomaticStatus;
	}

	public void setDiplomaticTimer(Map<Integer, Integer> diplomaticTimer) {
		this.diplomaticTimer = diplomaticTimer;
	}

	public void setFocusEnemy(int focusEnemy) {
		this.focusEnemy = focusEnemy;
	}

	public void setPeacefulExpansionPossible(boolean isPeacefulExpansionPossible) {
		this.isPeacefulExpansionPossible = isPeacefulExpansionPossible;
	}
}
