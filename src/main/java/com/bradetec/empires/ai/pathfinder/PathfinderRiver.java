/*
 * Finds a route between two sectors with an A* search over the eight surrounding cells of each
 * sector in a sector-to-location map, stopping once a closed node lies at range 1 of the goal.
 * findPath seeds the open list with the start node and repeatedly closes the cheapest node. It
 * scores that node's passable neighbours with getAdjacent and estimatedMoveCostGoal, then rebuilds
 * the route through calcPath. The open list, closed list and heuristic weight are static fields
 * reset on each call, so only one search can run at a time.
 */
package com.bradetec.empires.ai.pathfinder;

import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PathfinderRiver {

	private static int estimatedMoveCost;
	private static List<NodeRiver> 	openList;
	private static List<NodeRiver> 	closedList;
	private static boolean done = false;


	/**
	 * Returns the sectors from start to a sector at range 1 of end, followed by end itself, or an
	 * empty list when the open list runs dry first.
	 */
	public static List<Sector> findPath(Sector start, Sector end, Map<Sector, Location> map, int estimatedCost) {
		List<Sector> list;
		estimatedMoveCost = estimatedCost;
		
		openList = new LinkedList<NodeRiver>();
		closedList = new LinkedList<NodeRiver>();

		openList.add(new NodeRiver(start, map.get(start)));
		done = false;

		while (!done) {

			NodeRiver current = lowestFInOpen();
			closedList.add(current);
			openList.remove(current);
			
			if (MapMethods.calculateRange(current.getSector(), end) == 1) {
				list = calcPath(new NodeRiver(start, map.get(start)), current);
				list.add(end);
				
				return list;
			}

			List<NodeRiver> adjacentNodes = getAdjacent(current, map);
			
			for (NodeRiver currentAdj : adjacentNodes) {
				if (!openList.contains(currentAdj)) {
					currentAdj.setPrevious(current);
					currentAdj.sethCosts(estimatedMoveCostGoal(currentAdj.getSector(), end));
					currentAdj.setgCosts(current);
					openList.add(currentAdj);
				}
				else {
					// A neighbour that is already open is re-parented to current only when the
					// route through current gives it a lower g cost; its h cost keeps its first
					// value.
					NodeRiver stored = openList.get(openList.indexOf(currentAdj));
					if (stored.getgCosts() > stored.calculategCosts(current)) {
						stored.setPrevious(current);
						stored.setgCosts(current);
					}
				}
			}
			
			if (openList.isEmpty()) {
				return new LinkedList<Sector>();
			}
		}
		
		return null;
	}


	private static List<Sector> calcPath(NodeRiver start, NodeRiver end) {
		LinkedList<Sector> path = new LinkedList<Sector>();
		NodeRiver current = end;         
		boolean done = false;
		
		// When end is the start node itself, the path holds just that sector.
		if (current.equals(start)) {
			path.add(current.getSector());
			return path;
		}
		
		while (!done) {
			path.addFirst(current.getSector());
			current = current.getPrevious();
			
			// A broken chain of previous links yields an empty path rather than a partial one.
			if (current == null) {
				path = new LinkedList<Sector>();
				break;
			}
			else if (current.equals(start)) {
				path.addFirst(current.getSector());
				done = true;
			}	
		}
		
		return path;
	}


	private static NodeRiver lowestFInOpen() {
		NodeRiver cheapest = null;
		for (NodeRiver node : openList) {
			if (cheapest == null) {
				cheapest = node;
			}
			else {
				// Strict less-than keeps the earliest node on ties.
				if (node.getfCosts() < cheapest.getfCosts()) {
					cheapest = node;
				}
			}
		}
		
		return cheapest;
	}


	private static List<NodeRiver> getAdjacent(NodeRiver node, Map<Sector, Location> map) {
		List<NodeRiver> adj = new LinkedList<NodeRiver>();
		Location cL;

		for (int x = node.getX() - 1; x <= node.getX() + 1; x++) {
			for (int y = node.getY() - 1; y <= node.getY() + 1; y++) {
				cL = map.get(new Sector(x, y));
				
				// Only cells present in the map with a movement cost of zero or more are kept; a
				// negative cost excludes the cell.
				if (cL != null && cL.getData().movementCost >= 0 && !closedList.contains(new NodeRiver(new Sector(x,y), cL))) {
					adj.add(new NodeRiver(new Sector(x, y), cL));
				}
			}
		}
		
		return adj;
	}


	private static int estimatedMoveCostGoal(Sector current, Sector end) {
		// The heuristic is the weight times the larger axis distance. For example, from (2,3) to
		// (5,7) with weight 10 it is max(3,4)=4 steps, giving 40.
		return estimatedMoveCost * (Math.max(Math.abs(current.getX()-end.getX()), Math.abs(current.getY()-end.getY())));
	}

}
