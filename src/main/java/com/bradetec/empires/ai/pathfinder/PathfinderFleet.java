package com.bradetec.empires.ai.pathfinder;

import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Fleet;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A* search for fleets, limited to terrain ids 10 and 11 that are known in the memory map.
 */
public class PathfinderFleet {
	
	private static final int estimatedMoveCost = 10;
	
	public static String findPathSequence(World w, Empire e, Fleet f, Sector start, Sector end, Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap){			
		List<Sector> sectors = findPath(w, e, f, start, end, map, memoryMap);
		String sequence = "";
		while(sectors.size() > 1){
			sequence += PathfinderFleet.getMoveCode(sectors.get(0), sectors.get(1));
			sectors.remove(0);
		}
		return sequence;
	}
	
	/**
	 * This is public because NodeFleet uses it to cost single steps. Equal sectors yield 0.
	 */
	public static int getMoveCode(Sector s, Sector ts){
		int direction = 0;
		
		//Initial Position
		int x = s.getX();
		int y = s.getY();
		//Target Position
		int tx = ts.getX();
		int ty = ts.getY();
		if(x == tx && y < ty) {//North
			direction = 1;
		} else if(x < tx && y < ty) {//North-East
			direction = 2;
		} else if(x < tx && y == ty) {//East
			direction = 3;
		} else if(x < tx && y > ty) {//South-East
			direction = 4;
		} else if(x == tx && y > ty) {//South
			direction = 5;
		} else if(x > tx && y > ty) {//South-West
			direction = 6;
		} else if(x > tx && y == ty) {//West
			direction = 7;
		} else if(x > tx && y < ty) {//North-West
			direction = 8;
		}
		
		return direction;
	}
	
	private static List<Sector> findPath(World w, Empire e, Fleet f, Sector start, Sector end, Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap) {
		List<NodeFleet> openList = new LinkedList<NodeFleet>();
		List<NodeFleet> closedList = new LinkedList<NodeFleet>();
		openList.add(new NodeFleet(w, f, start, map.get(start)));
		boolean done = false;
		NodeFleet current;
		while (!done) {
			current = lowestFInOpen(openList); //lowest F cost square on open list
			closedList.add(current); //add current square to closed list
			openList.remove(current); //remove it from open list
			//if we added the destination to the closed list, we've found a path
			if(current.getX() == end.getX() && current.getY() == end.getY()){
				// The start node is rebuilt here only for the coordinate comparison made in
				// calcPath.
				return calcPath(new NodeFleet(w, f, start, map.get(start)), current);
			}
			List<NodeFleet> adjacentNodes = getAdjacent(w, e, f, current, map, memoryMap, closedList);
			
			for(NodeFleet currentAdj : adjacentNodes){
				//if adjacentNode is in closed list? Yes: ignore
				//if adjacentNode not in open list? Yes: add it with the current square as parent. Calculate hCosts and gCosts.
				if(!openList.contains(currentAdj)){
					currentAdj.setPrevious(current);
					currentAdj.sethCosts(estimatedMoveCostGoal(currentAdj.getSector(), end));
					currentAdj.setgCosts(e, f, current);
					openList.add(currentAdj);
				}
				else{ //if adjacentNode is in open list? Yes: check if path from this square to it is better, using G cost as measure. Lower G is better. No: Do nothing.
					NodeFleet openNode = openList.get(openList.indexOf(currentAdj));
					if(openNode.getgCosts() > openNode.calculategCosts(e, f, current)){
						openNode.setPrevious(current);
						openNode.setgCosts(e, f, current);
					}
				}
			}

			// An exhausted open list means no route exists; an empty list makes findPathSequence
			// return "".
			if(openList.isEmpty()){ //if no path exists
				return new LinkedList<Sector>(); 
			}
		}
		return null;
	}
	
	private static List<Sector> calcPath(NodeFleet start, NodeFleet end){
		LinkedList<Sector> path = new LinkedList<Sector>();
		NodeFleet current = end;
		boolean done = false;
		while(!done){
			path.addFirst(current.getSector());
			current = current.getPrevious();
			if(current == null){
				path = new LinkedList<Sector>();
				break;
			}
			if(current.equals(start)){
				path.addFirst(current.getSector());
				done = true;
			}
		}
		
		return path;
	}
		
	/**
	 * Returns null on an empty list. Ties keep the earliest node in list order.
	 */
	private static NodeFleet lowestFInOpen(List<NodeFleet> openList){
		NodeFleet cheapest = null;
		for(NodeFleet node: openList){
			if(cheapest == null){
				cheapest = node;
				continue;
			}
			if(node.getfCosts() < cheapest.getfCosts())
				cheapest = node;
		}
		return cheapest;
	}
	
	private static List<NodeFleet> getAdjacent(World w, Empire e, Fleet f, NodeFleet node, Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap, List<NodeFleet> closedList){
		List<NodeFleet> adj = new LinkedList<NodeFleet>();
		for(int x = node.getX() - 1; x <= node.getX() + 1; x++){
			for (int y = node.getY() - 1; y <= node.getY() + 1; y++) {
				if (memoryMap.containsKey(new Sector(x, y))) {
					Location cL = map.get(new Sector(x, y));
					// The fleet may only enter sea terrain ids 10 or 11 that are not already
					// closed.
					if(cL != null && (cL.getData().id == 10 || cL.getData().id == 11))
						if(!closedList.contains(new NodeFleet(w, f, new Sector(x, y), cL)))
							adj.add(new NodeFleet(w, f, new Sector(x, y), cL));
				}
			}
		}
		return adj;
	}
		
	/**
	 * Chebyshev distance times 10; for example, a distance of (4,1) estimates 40.
	 */
	private static int estimatedMoveCostGoal(Sector current, Sector end){
		return Math.max(Math.abs(current.getX() - end.getX()), Math.abs(current.getY() - end.getY())) * PathfinderFleet.estimatedMoveCost;
	}
}
