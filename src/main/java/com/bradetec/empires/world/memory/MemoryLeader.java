package com.bradetec.empires.world.memory;

import java.io.Serializable;

/**
 * What an observer last saw of a leader. -1 marks a field the observer does not know.
 */
public class MemoryLeader implements Serializable {

	/**
	 * Changing this stops memories serialised earlier from loading.
	 */
	private static final long serialVersionUID = -6244514958016409712L;

	private int empireId;
	private int id;
	private String name;
	private int type;
	private int xp;
	private int status;

	/**
	 * Values are stored as given; pass -1 for any field the observer does not know.
	 */
	public MemoryLeader(int _empireId, int _id, String _name, int _type, int _xp, int _status) {
		empireId = _empireId;
		id = _id;
		name = _name;
		type = _type;
		xp = _xp;
		status = _status;
	}
}
