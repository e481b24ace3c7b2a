/*
 * Serializable record of a named effect with a turn counter and a changed flag.
 */
package com.bradetec.empires.world.empire;

import java.io.Serializable;

public class MagicEffect implements Serializable {
	private static final long serialVersionUID = 250721820959695973L;

	private String type;
	private int turnsLeft;
	private boolean changed;

	public MagicEffect(String type, int turnsLeft, boolean changed) {
		this.type = type;
		this.turnsLeft = turnsLeft;
		this.changed = changed;
	}

	public boolean getChanged() {
		return changed;
	}

	public int getTurnsLeft() {
		return turnsLeft;
	}

	public String getType() {
		return type;
	}

	public void setChanged(boolean value) {
		changed = value;
	}

	/**
	 * Both setters below mark the effect changed; only setChanged or the constructor can set it to
	 * false.
	 */
	public void setTurnsLeft(int value) {
		turnsLeft = value;
		changed = true;
	}
	public void setType(String value) {
		type = value;
		changed = true;
	}
}
