/*
 * Holds one sector of a fleet's A* search for PathfinderFleet: g and h costs, the previous node,
 * and the world, fleet, sector and location used to price a step. A step is priced by writing the
 * one-step direction code from the previous sector into the fleet's move sequence and then asking
 * MovementMethods.getMoveCostFleet, so every pricing call changes the fleet's state.
 */
package com.bradetec.empires.ai.pathfinder;

import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Fleet;

public class NodeFleet {
	private int gCosts;
	private int hCosts;
	
	private NodeFleet previous;
	
	private World w;
	private Sector s;
	private Location l;
	private Fleet f;
	
	private boolean walkable;
	
	public NodeFleet(World w, Fleet f, Sector s, Location l) {
		this.w = w;
		this.s = s;
		this.l = l;
		this.f = f;
		
		// Only locations whose data id is 10 or 11 are walkable for a fleet; getAdjacent in
		// PathfinderFleet applies the same test.
		if (l.getData().id == 10 || l.getData().id == 11) 
			walkable = true;
		else
			walkable = false;
		
	}
	
	public int getfCosts() {return gCosts + hCosts;}
	public int getgCosts() {return gCosts;}
	public int gethCosts() {return hCosts;}
	public Location getLocation() {return l;}
	/**
	 * Needs previous to be set. Example: previous at (4,4) and this node at (5,4) gives move code
	 * 3, so the fleet's sequence becomes "3" before the cost is read.
	 */
	public int getMovementCost() {
		f.setMoveSequence(""+ PathfinderFleet.getMoveCode(previous.getSector(), this.getSector()));
		return MovementMethods.getMoveCostFleet(w, f);
	}
	public NodeFleet getPrevious() {return previous;}
	public Sector getSector() {return s;}
	public int getX() {return s.getX();}
	public int getY() {return s.getY();}
	public boolean getWalkable() {return walkable;}
	
	public void setgCosts(int value) {gCosts = value;}
	/**
	 * The Empire argument is not read; the fleet argument receives the move sequence while the
	 * cost lookup uses the stored world.
	 */
	public void setgCosts(Empire e, Fleet f, NodeFleet previousNode){
		f.setMoveSequence(""+ PathfinderFleet.getMoveCode(previousNode.getSector(), this.s));
		setgCosts(previousNode.getgCosts() + MovementMethods.getMoveCostFleet(w, f));
	}
	public void sethCosts(int value) {hCosts = value;}
	public void setLocation(Location value) {l = value;}
	public void setPrevious(NodeFleet value) {previous = value;}
	public void setSector(Sector value) {s = value;}
	public void setWalkable(boolean value) {walkable = value;}

	/**
	 * Overwrites the fleet's move sequence just as setgCosts does, so even a comparison leaves the
	 * fleet holding the last step priced.
	 */
	public int calculategCosts(Empire e, Fleet f, NodeFleet previousNode){
		f.setMoveSequence(""+ PathfinderFleet.getMoveCode(previousNode.getSector(), this.s));
		return previousNode.getgCosts() + MovementMethods.getMoveCostFleet(w, f);
	}
	
	public boolean equals(Object o){
		if(o == null) return false;
        if(this.getClass() != o.getClass()) return false;
		NodeFleet other = (NodeFleet) o;
		if(this.getX() == other.getX() && this.getY() == other.getY())
			return true;
		else
			return false;
	}
	
	public String toString() {
		return "("+ this.getX() + ", " + this.getY() + "): h: "+ this.gethCosts() + " g: " + this.getgCosts() + " f: " + this.getfCosts();
	}

}
