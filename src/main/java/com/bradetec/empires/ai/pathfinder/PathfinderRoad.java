/*
 * Decides whether an army of an empire can reach one sector from another along roads, using an A*
 * search whose step costs come from NodeArmy and whose neighbours are limited to sectors keyed in
 * memoryMap. isSectorsConnectedByRoad rejects targets with a negative movement cost, and findPath
 * searches with a fixed heuristic weight. checkIfPathHaveRoad then walks the found route back and
 * requires a road on each node. lowestFInOpen breaks cost ties at random, so equal-cost routes can
 * differ between calls. testArmy builds a one-company militia army for such queries.
 */
package com.bradetec.empires.ai.pathfinder;

import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PathfinderRoad {

	private static final int estimatedMoveCost = 10;

	public static boolean isSectorsConnectedByRoad(World w, Empire e, Army a, Sector start, Sector end, 
			Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap) {
		// A null location skips this check, and the search still runs.
		Location l = map.get(end);
		
		if (l != null && l.getData().movementCost < 0) {
			return false;
		}
		else {
			return findPath(w, e, a, start, end, map, memoryMap);
		}
	}
	
	
	private static boolean findPath(World w, Empire e, Army a, Sector start, Sector end, Map<Sector, Location> map,
			Map<Sector, MemoryLocation> memoryMap) {
		
		List<NodeArmy> 	openList 	 = new LinkedList<NodeArmy>();
		List<NodeArmy> 	closedList = new LinkedList<NodeArmy>();
		openList.add(new NodeArmy(e, a, start, map.get(start)));
		
		boolean done = false;
		
		while (!done) {
			NodeArmy current = lowestFInOpen(openList);
			closedList.add(current);
			openList.remove(current);
			
			// The goal is reached only on an exact coordinate match, not at range 1.
			if (current.getX() == end.getX() && current.getY() == end.getY()) {
				return checkIfPathHaveRoad(new NodeArmy(e, a, start, map.get(start)), current);
			}

			List<NodeArmy> adjacentNodes = getAdjacent(w, e, a, current, end, map, memoryMap, closedList);
			
			for (NodeArmy currentAdj : adjacentNodes) {
				if (!openList.contains(currentAdj)) {
					currentAdj.setPrevious(current);
					currentAdj.sethCosts(estimatedMoveCostGoal(currentAdj.getSector(),end));
					currentAdj.setgCosts(e, a, current);
					openList.add(currentAdj);
				}
				else {
					NodeArmy stored = openList.get(openList.indexOf(currentAdj));
					if (stored.getgCosts() > stored.calculategCosts(e, a, current)) {
						stored.setPrevious(current);
						stored.setgCosts(e, a, current);
					}
				}
			}
			
			if (openList.isEmpty()) {
				return false;
			}
		}
		
		return false;
	}	


	/**
	 * Checks the road value on each node from the end's predecessor back to and including start;
	 * the end node itself is not checked. A missing link or a road value of 0 returns false.
	 */
	private static boolean checkIfPathHaveRoad(NodeArmy start, NodeArmy end) {
		NodeArmy current = end;         
		boolean done = false;
		
		while (!done) {
			current = current.getPrevious();
			
			if (current == null) {
				return false;
			}
			else if (current.getLocation().getRoad() == 0) {
				return false;
			}
			else if (current.equals(start)) {
				done = true;
			}
		}
		
		return true;
	}


	private static NodeArmy lowestFInOpen(List<NodeArmy> openList) {
		// -1 marks that no cost has been seen yet.
		int cheapest = -1;
		
		for (NodeArmy node : openList) {
			if (cheapest == -1) {
				cheapest = node.getfCosts();
			}
			else {
				if (node.getfCosts() < cheapest) {
					cheapest = node.getfCosts();
				}
			}
		}
		
		List<NodeArmy> nodes = new ArrayList<NodeArmy>();
		
		for (NodeArmy node : openList) {
			if (node.getfCosts() == cheapest) {
				nodes.add(node);
			}
		}
		// The open list is not empty here, because findPath returns before looping again on an
		// empty list, so nextInt gets a positive bound. For example, f costs 30, 20 and 20 give a
		// random pick between the two 20s.
		Random random = new Random();
		
		return nodes.get(random.nextInt(nodes.size()));
	}


	private static List<NodeArmy> getAdjacent(World w, Empire e, Army a, NodeArmy node, Sector end, 
			Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap, List<NodeArmy> closedList) {
		
		List<NodeArmy> adj = new LinkedList<NodeArmy>();

		for (int x = node.getX() - 1; x <= node.getX() + 1; x++) {
			for (int y = node.getY() - 1; y <= node.getY() + 1; y++) {
				// Sectors missing from memoryMap are never expanded, even if the map has a
				// location for them.
				if (memoryMap.containsKey(new Sector(x, y))) {
					Location cL = map.get(new Sector(x, y));
	
					if (cL != null && cL.getData().movementCost >= 0 && !closedList.contains(new NodeArmy(e, a, new Sector(x, y), cL))) {
						adj.add(new NodeArmy(e, a, new Sector(x, y), cL));
					}
				}
			}
		}
		
		return adj;
	}


	private static int estimatedMoveCostGoal(Sector current, Sector end) {
		return estimatedMoveCost * (Math.max(Math.abs(current.getX()-end.getX()), Math.abs(current.getY()-end.getY())));
	}


	public static Army testArmy(World w, int race, Map<String, CompanyData> companyData, Sector s, int level) {
		
		Army a = new Army(1, 1, "Test army", s, level, 10, "", w.getTurn(), true);
		a.setCompanies(new ArrayList<Company>());
		
		// The company data key joins the race name from WorldData.race with ",Militia".
		a.getCompanies().add(new Company(1, "Militia", companyData.get(WorldData.race[race] + ",Militia"), 500, 0, 0, true));
		
		return a;
	}
	
}
