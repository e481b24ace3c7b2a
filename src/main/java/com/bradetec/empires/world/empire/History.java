package com.bradetec.empires.world.empire;

import java.io.Serializable;

/**
 * An immutable history entry. The meaning of both strings depends on type.
 */
public class History implements Serializable{
	
	private static final long serialVersionUID = -8404570914509846193L;
	public final int turn;
	public final int type;
	public final String string1;
	public final String string2;
	
	/**
	 * Constructor
	 * @param turn : turn of history item
	 * @param type : type of history item
	 * @param string1 : first string
	 * @param string2 : second string
	 */
	public History(int turn, int type, String string1, String string2) {
		this.turn = turn;
		this.type = type;
		this.string1 = string1;
		this.string2 = string2;
	}
	
}
