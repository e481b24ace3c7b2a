/*
 * Holds one sector of a river-tracing A* search: g and h costs, the previous node and the sector's
 * location. Unlike the army and fleet nodes, the step cost is read straight from the location's
 * movement cost and scaled by a random factor, so repeated searches over the same map can produce
 * different routes.
 */
package com.bradetec.empires.ai.pathfinder;

import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;

import java.util.Random;

public class NodeRiver {
	private int gCosts;
	private int hCosts;
	
	private NodeRiver previous;
	
	private Sector s;
	private Location l;
	
	private Random random;

	
	private boolean walkable;
	
	public NodeRiver(Sector s, Location l) {
		this.s = s;
		this.l = l;
		
		// A movement cost of exactly -1 marks the location impassable; every other value is
		// walkable.
		if (l.getData().movementCost == -1) 
			walkable = false;
		else
			walkable = true;
		// Each node draws its random step factors from its own Random instance.
		random = new Random();
		
	}
	
	public int getfCosts() {
		return gCosts + hCosts;
	}
	
	public int getgCosts() {
		return gCosts;
	}
	
	public int gethCosts() {
		return hCosts;
	}
	
	public Location getLocation() {
		return l;
	}
	
	public int getMovementCost() {
		return l.getData().movementCost;
	}
	
	public NodeRiver getPrevious() {
		return previous;
	}

	public Sector getSector() {
		return s;
	}

	public int getX() {
		return s.getX();
	}

	public int getY() {
		return s.getY();
	}
	
	public boolean getWalkable() {
		return walkable;
	}

	public void setgCosts(int value) {
		gCosts = value;
	}
	
	/**
	 * nextInt(3) yields 0, 1 or 2, so the step adds 0, 1 or 2 times the movement cost; with a cost
	 * of 4 the new g is the previous g plus 0, 4 or 8.
	 */
	public void setgCosts(NodeRiver previousNode) {
		setgCosts(previousNode.getgCosts() + l.getData().movementCost * random.nextInt(3));
	}
	
	public void sethCosts(int value) {
		hCosts = value;
	}
	
	public void setLocation(Location value) {
		l = value;
	}
	
	public void setPrevious(NodeRiver value) {
		previous = value;
	}
	
	public void setSector(Sector value) {
		s = value;
	}
	
	public void setWalkable(boolean value) {
		walkable = value;
	}

	/**
	 * Draws a fresh random factor, so this value may differ from what setgCosts stores for the
	 * same previous node.
	 */
	public int calculategCosts(NodeRiver previousNode) {
		return previousNode.getgCosts() + l.getData().movementCost * random.nextInt(3);
	}
	
	/**
	 * Equality uses only sector coordinates, which the open and closed list lookups rely on.
	 */
	public boolean equals(Object o){
		if(o == null) return false;
        if(this.getClass() != o.getClass()) return false;
		NodeRiver other = (NodeRiver) o;
		if(this.getX() == other.getX() && this.getY() == other.getY())
			return true;
		else
			return false;
	}
	
	public String toString() {
		return "("+ this.getX() + ", " + this.getY() + "): h: "+ this.gethCosts() + " g: " + this.getgCosts() + " f: " + this.getfCosts();
	}

}
