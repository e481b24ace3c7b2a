package com.bradetec.empires.world.map;

import java.io.Serializable;

/**
 * A map position. It is mutable and is used as a hash key, so equals and hashCode read the
 * current x and y.
 */
public class Sector implements Serializable {
	/**
	 * Changing this stops Sectors serialised earlier from loading.
	 */
	private static final long serialVersionUID = -2630357498817414218L;

	private int x;
	private int y;

	public Sector(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Sector) {
			Sector compare = (Sector) obj;
			return x == compare.getX() && y == compare.getY();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// (2,3) hashes to 65. Collisions such as (1,0) and (0,31) are settled by equals.
		return 31 * x + y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Moving a Sector that is already a map key leaves it in its old bucket, so lookups miss.
	 */
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return String.format("(%d,%d)", x, y);
	}
}
