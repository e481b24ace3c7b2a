/*
 * Finds a route for an army over its empire's known sectors with A* search and encodes it as a
 * string of direction digits. findPathSequence rejects some destinations early, then findPath
 * repeatedly expands the open node with the lowest f cost, pricing each step through NodeArmy and
 * MovementMethods and filtering neighbours in getAdjacent. Once the goal is taken off the open
 * list, calcPath follows previous links back to the start and the sectors become move codes. An
 * empty string results when no route is found.
 */
package com.bradetec.empires.ai.pathfinder;

import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PathfinderArmy {	
	
	/**
	 * Cost per sector used only by the heuristic, not the real step cost.
	 */
	private static final int estimatedMoveCost = 10;
	
	/**
	 * Returns "" at once when a flying army targets a location with data id 240 or 250, or a
	 * ground army targets one with negative movement cost; an end sector missing from map skips
	 * both checks.
	 */
	public static String findPathSequence(World w, Empire e, Army a, boolean randomPath, boolean aggressive, Sector start, Sector end, Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap){		
		boolean isFlying = ArmyMethods.isFlying(a);
		Location l = map.get(end);
		if(isFlying && l != null && (l.getData().id == 240 || l.getData().id == 250))
			return "";
		if(!isFlying && l != null && l.getData().movementCost < 0)
			return "";
		
		List<Sector> sectors = findPath(w, e, a, isFlying, randomPath, aggressive, start, end, map, memoryMap);
		String sequence = "";
		// Each pair of neighbouring sectors adds one digit. Example: (0,0), (1,1), (1,2) gives 2
		// then 1, so "21". A list of one or zero sectors gives "".
		while(sectors.size() > 1){
			sequence += PathfinderArmy.getMoveCode(sectors.get(0), sectors.get(1));
			sectors.remove(0);
		}
		return sequence;
	}
	
	/**
	 * Y grows northward. Example: from (2,3) to (3,4) both coordinates rise, giving 2
	 * (north-east). The same sector twice gives -1.
	 */
	private static int getMoveCode(Sector s, Sector ts){
		int direction = -1;
		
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
	
	/**
	 * The open list holds discovered nodes awaiting expansion and the closed list the expanded
	 * ones; both are searched linearly through NodeArmy.equals, that is by coordinates.
	 */
	private static List<Sector> findPath(World w, Empire e, Army a, boolean isFlying, boolean randomPath, boolean aggressive, Sector start, Sector end, Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap) {
		List<NodeArmy> openList = new LinkedList<NodeArmy>();
		List<NodeArmy> closedList = new LinkedList<NodeArmy>();
		openList.add(new NodeArmy(e, a, start, map.get(start)));
		boolean done = false;
		NodeArmy current;
		while (!done) {
			current = lowestFInOpen(openList, randomPath); //lowest F cost square on open list
			// The node moves to the closed list before its neighbours are fetched, so getAdjacent
			// never returns the node itself even though its 3x3 scan covers it.
			closedList.add(current); //add current square to closed list
			openList.remove(current); //remove it from open list
			//if we added the destination to the closed list, we've found a path
			if(current.getX() == end.getX() && current.getY() == end.getY()){
				// A fresh start node serves only as the coordinate target for calcPath. If start
				// equals end, the first node taken has no previous and calcPath returns an empty
				// path.
				return calcPath(new NodeArmy(e, a, start, map.get(start)), current);
			}
			List<NodeArmy> adjacentNodes = getAdjacent(w, e, a, isFlying, aggressive, current, end, map, memoryMap, closedList);
			
			for(NodeArmy currentAdj : adjacentNodes){
				//if adjacentNode is in closed list? Yes: ignore
				//if adjacentNode not in open list? Yes: add it with the current square as parent. Calculate hCosts and gCosts.
				if(!openList.contains(currentAdj)){
					currentAdj.setPrevious(current);
					// h depends only on the sector, so it is set once, when the node first enters
					// the open list.
					currentAdj.sethCosts(estimatedMoveCostGoal(currentAdj.getSector(), end));
					currentAdj.setgCosts(e, a, current);
					openList.add(currentAdj);
				}
				else{ //if adjacentNode is in open list? Yes: check if path from this square to it is better, using G cost as measure. Lower G is better. No: Do nothing.
					NodeArmy openNode = openList.get(openList.indexOf(currentAdj));
					// A cheaper route through current re-parents the open node and lowers its g; h
					// stays as it was.
					if(openNode.getgCosts() > openNode.calculategCosts(e, a, current)){
						openNode.setPrevious(current);
						openNode.setgCosts(e, a, current);
					}
				}
			}
			
			// Checked after expansion: an empty open list means every reachable known sector was
			// expanded without reaching end.
			if(openList.isEmpty()){ //if no path exists
				return new LinkedList<Sector>(); 
			}
		}
		return null;
	}
	
	/**
	 * Walks previous links from end back toward start, prepending each sector. If a null link is
	 * hit before a node equal to start, the partial path is dropped and an empty list returned.
	 */
	private static List<Sector> calcPath(NodeArmy start, NodeArmy end){
		LinkedList<Sector> path = new LinkedList<Sector>();
		NodeArmy current = end;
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
		
	private static NodeArmy lowestFInOpen(List<NodeArmy> openList, boolean randomPath){
		NodeArmy cheapest;
		// With randomPath, ties on the lowest f are broken by picking one tied node at random;
		// otherwise the first node with the lowest f in list order wins, because only a strictly
		// lower cost replaces it.
		if(randomPath){
			//Get lowest value
			int lowestCost = -1;
			for(NodeArmy node: openList){
				if(lowestCost == -1){
					lowestCost = node.getfCosts();
				}
				else if(node.getfCosts() < lowestCost){
					lowestCost = node.getfCosts();
				}
			}
			//Get possible nodes
			List<NodeArmy> nodes = new ArrayList<NodeArmy>();
			for(NodeArmy node: openList){
				if(node.getfCosts() == lowestCost){
					nodes.add(node);
				}
			}
			//Get random node
			Random random = new Random();
			cheapest = nodes.get(random.nextInt(nodes.size()));
		}
		else{
			cheapest = null;
			for(NodeArmy node: openList){
				if(cheapest == null){
					cheapest = node;
					continue;
				}
				if(node.getfCosts() < cheapest.getfCosts())
					cheapest = node;
			}
		}
		return cheapest;
	}
	
	/**
	 * Scans the 3x3 block around node. A sector is offered only if it is in memoryMap, is not on
	 * the closed list and passes the terrain test: for flying armies a known location whose data
	 * id is not 240 or 250, for others a known location with movement cost of zero or more.
	 */
	private static List<NodeArmy> getAdjacent(World w, Empire e, Army a, boolean isFlying, boolean aggressive, NodeArmy node, Sector end, Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap, List<NodeArmy> closedList){
		List<NodeArmy> adj = new LinkedList<NodeArmy>();
		for(int x = node.getX() - 1; x <= node.getX() + 1; x++){
			for (int y = node.getY() - 1; y <= node.getY() + 1; y++) {
				if (memoryMap.containsKey(new Sector(x, y))) {
					Location cL = map.get(new Sector(x, y));
					boolean isNAP = false;
					// A sector holding any nation that EmpireMethods.isNAP reports for this empire
					// is skipped, except the end sector itself, which stays reachable.
					if(cL != null && cL.hasPresentNations()){
						for (Integer i: cL.getPresentNations()) {
							if(EmpireMethods.isNAP(e, i)){
								isNAP = true;
							}
						}
					}
					if(x == end.getX() && y == end.getY()){
						isNAP = false;
					}
					if(!isNAP){
						// Aggressive searches skip the combat check; others also drop sectors
						// where MovementMethods.isArmyCombat reports a fight at the army's level.
						if(aggressive){
							if (isFlying) {
								if(cL != null && cL.getData().id != 240 && cL.getData().id != 250)
									if(!closedList.contains(new NodeArmy(e, a, new Sector(x, y), cL)))
										adj.add(new NodeArmy(e, a, new Sector(x, y), cL));
							} else if(cL != null && cL.getData().movementCost >= 0){
								if(!closedList.contains(new NodeArmy(e, a, new Sector(x, y), cL)))
									adj.add(new NodeArmy(e, a, new Sector(x, y), cL));
							}
						}
						else if(!MovementMethods.isArmyCombat(e, a, new Sector(x, y), a.getLevel(), cL, w.getEmpires())){
							if (isFlying) {
								if(cL != null && cL.getData().id != 240 && cL.getData().id != 250)
									if(!closedList.contains(new NodeArmy(e, a, new Sector(x, y), cL)))
										adj.add(new NodeArmy(e, a, new Sector(x, y), cL));
							} else if(cL != null && cL.getData().movementCost >= 0){
								if(!closedList.contains(new NodeArmy(e, a, new Sector(x, y), cL)))
									adj.add(new NodeArmy(e, a, new Sector(x, y), cL));
							}
						}
					}
				}
			}
		}
		return adj;
	}
		
	private static int estimatedMoveCostGoal(Sector current, Sector end){
		// Chebyshev distance times 10, matching eight-way steps: from (0,0) to (3,5) the estimate
		// is max(3,5) * 10 = 50.
		return Math.max(Math.abs(current.getX() - end.getX()), Math.abs(current.getY() - end.getY())) * PathfinderArmy.estimatedMoveCost;
	}
	
	/**
	 * Builds an army holding a single Militia company made from the "Human,Militia" entry of
	 * companyData, created with sector s, the given level and the world's current turn.
	 */
	public static Army testArmy(World w, Map<String, CompanyData> companyData, Sector s, int level) {
		Army a = new Army(1, 1, "Test army", s, level, 10, "", w.getTurn(), true);
		a.setCompanies(new ArrayList<Company>());
		a.getCompanies().add(
				new Company(1, "Militia", companyData.get("Human,Militia"), 500, 0, 0, true));		

		return a;
	}
}
