/*
 * Holds one sector of an army's A* search: its g cost (accumulated cost from the start), its h
 * cost (estimate to the goal) and the node it was reached from. PathfinderArmy ranks nodes by f =
 * g + h and rebuilds the route by following previous links. Step costs come from MovementMethods
 * for the given empire and army.
 */
package com.bradetec.empires.ai.pathfinder;

import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;

public class NodeArmy {
	private int gCosts;
	private int hCosts;
	
	private NodeArmy previous;
	
	private Sector s;
	private Location l;
	private Empire e;
	private Army a;
	
	private boolean walkable;
	
	public NodeArmy(Empire e, Army a, Sector s, Location l) {
		this.s = s;
		this.l = l;
		this.e = e;
		this.a = a;
		
		// Only a movement cost of exactly -1 marks the location unwalkable; any other negative
		// cost still counts as walkable here.
		if (l.getData().movementCost == -1) 
			walkable = false;
		else
			walkable = true;
		
	}
	
	public int getfCosts() {return gCosts + hCosts;}
	public int getgCosts() {return gCosts;}
	public int gethCosts() {return hCosts;}
	public Location getLocation() {return l;}
	public int getMovementCost() {return MovementMethods.getMoveCost(e, a, l);}
	public NodeArmy getPrevious() {return previous;}
	public Sector getSector() {return s;}
	public int getX() {return s.getX();}
	public int getY() {return s.getY();}
	public boolean getWalkable() {return walkable;}
	
	public void setgCosts(int value) {gCosts = value;}
	/**
	 * Stores the cost of reaching this node via previousAbstractNode: its g plus the cost of
	 * entering this node's location, using the empire and army passed in rather than the fields.
	 */
	public void setgCosts(Empire e, Army a, NodeArmy previousAbstractNode){setgCosts(previousAbstractNode.getgCosts() + MovementMethods.getMoveCost(e, a, l));}
	public void sethCosts(int value) {hCosts = value;}
	public void setLocation(Location value) {l = value;}
	public void setPrevious(NodeArmy value) {previous = value;}
	public void setSector(Sector value) {s = value;}
	public void setWalkable(boolean value) {walkable = value;}

	/**
	 * Same sum as setgCosts(Empire, Army, NodeArmy) but not stored, so the search can compare a
	 * route through previousNode against the current g before re-parenting.
	 */
	public int calculategCosts(Empire e, Army a, NodeArmy previousNode){
		return previousNode.getgCosts() + MovementMethods.getMoveCost(e, a, l);
	}
	
	/**
	 * Nodes are equal when their sectors share x and y, whatever their costs or parents; the
	 * contains and indexOf lookups in the pathfinders depend on this.
	 */
	public boolean equals(Object o){
		if(o == null) return false;
        if(this.getClass() != o.getClass()) return false;
		NodeArmy other = (NodeArmy) o;
		if(this.getX() == other.getX() && this.getY() == other.getY())
			return true;
		else
			return false;
	}
	
	public String toString() {
		return "("+ this.getX() + ", " + this.getY() + "): h: "+ this.gethCosts() + " g: " + this.getgCosts() + " f: " + this.getfCosts();
	}

}
