/*
 * Tracks research progress on one TechnologyData as a count of points left, which callers lower
 * with decreaseResearchPoints. Two instances are equal when their data codes match, whatever their
 * points.
 */
package com.bradetec.empires.world.empire;

import java.io.Serializable;

public class Technology implements Serializable {
	private static final long serialVersionUID = 516074510215882563L;

	private TechnologyData data;
	private int pointsLeft;

	public Technology(TechnologyData data, int pointsLeft, boolean changed) {
		this.data = data;
		this.pointsLeft = pointsLeft;
	}

	/**
	 * Subtracts without clamping, so the count can drop below zero.
	 */
	public void decreaseResearchPoints(int points) {
		pointsLeft -= points;
	}
	public int getResearchPoints() {
		return pointsLeft;
	}
	public TechnologyData getData() {
		return data;
	}
	public boolean isComplete() {
		return pointsLeft == 0;
	}
	public void setResearchPoints(int value) {
		pointsLeft = value;
	}
	public void setData(TechnologyData value) {
		data = value;
	}

	/**
	 * Equality goes by data.code alone, and hashCode is overridden to match.
	 */
	@Override
	public boolean equals(Object obj){
		if (!(obj instanceof Technology)) {
			return false;
		}
		Technology compare = (Technology) obj;
		// Throws NullPointerException if either side's data or code is null; the instanceof check
		// above already returns false for null.
		if (getData().code.equals(compare.getData().code)){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getData().code.hashCode();
	}
}
