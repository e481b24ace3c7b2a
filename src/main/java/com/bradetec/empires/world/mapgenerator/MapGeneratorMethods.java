package com.bradetec.empires.world.mapgenerator;

import com.bradetec.empires.ai.pathfinder.PathfinderRiver;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Static helpers that build terrain layers. A tierMap holds NodeTerrain cells by Sector while a
 * layer is being generated, and a Map<Sector, Location> is the finished map. Id 10 is ocean, 11 is
 * sea, 200 is open cave, 220/230 are corridors and 250 is the rock used for the netherworld edge.
 */
public class MapGeneratorMethods {

    // HELPER METHODS FOR BORDERNUM
    public static boolean borderCaveId(Sector s, Map<Sector, NodeTerrain> tierMap, int caveId) {
        // TRUE if it borders a cave with the said caveId
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                NodeTerrain n = tierMap.get(new Sector(x, y));
                // Cave id 0 means "not a cave", so only cells with a positive, matching cave id
                // count. The centre cell is excluded.
                if (n != null && !n.getSector().equals(s) && n.getCaveId() > 0 && caveId == n.getCaveId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean borderNumberLand(Sector s, Map<Sector, Location> map, int land) {
        // TRUE if it borders # cells with land
        int borderLand = 0;

        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                // Land is any existing neighbour that is neither ocean (10) nor sea (11). Sectors
                // missing from the map are not counted.
                if (!new Sector(x, y).equals(s) && l != null && l.getData().id != 10 && l.getData().id != 11) {
                    borderLand++;
                }
            }
        }

        // The check is at-least: with land 3, a cell with 3 or more land neighbours passes.
        return borderLand >= land;
    }

    public static int borderNumberOfTerrainType(Sector s, Map<Sector, NodeTerrain> tierMap, int terrainId) {
        // Returns number of adjacent cells which have the specifed TerrainId
        int number = 0;
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                NodeTerrain n = tierMap.get(new Sector(x, y));
                // Counts the 8 neighbours only, so the result is 0..8.
                if (!new Sector(x, y).equals(s) && n != null && n.getTerrainId() == terrainId) {
                    number++;
                }
            }
        }
        return number;
    }

    public static boolean borderOcean(Sector s, Map<Sector, Location> map) {
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                if (!new Sector(x, y).equals(s) && l != null && l.getData().id == 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Missing neighbours are ignored, so a cell with no existing neighbours returns true. The same
     * holds for the other borderOnly checks.
     */
    public static boolean borderOnlyDesert(Sector s, Map<Sector, Location> map) {
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                if (!new Sector(x, y).equals(s) && l != null && l.getData().id != 100) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean borderOnlyOcean(Sector s, Map<Sector, Location> map) {
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                if (!new Sector(x, y).equals(s) && l != null && l.getData().id != 10) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean borderOnlySea(Sector s, Map<Sector, Location> map) {
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                if (!new Sector(x, y).equals(s) && l != null && l.getData().id != 11) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean borderOnlyWater(Sector s, Map<Sector, Location> map) {
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                if (!new Sector(x, y).equals(s) && l != null && l.getData().id != 10 && l.getData().id != 11) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean borderOtherCave(Sector s, Map<Sector, NodeTerrain> tierMap, int caveId) {
        // TRUE if it borders a cave with a different caveId
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                NodeTerrain n = tierMap.get(new Sector(x, y));
                // Unlike the other border checks, this includes s itself. A positive id different
                // from caveId anywhere in the 3x3 square returns true.
                if (n != null && caveId != n.getCaveId() && n.getCaveId() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean borderRiver(Sector s, Map<Sector, Location> map) {
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                if (!new Sector(x, y).equals(s) && l != null && l.getRiver() == true) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean borderSea(Sector s, Map<Sector, Location> map) {
        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                Location l = map.get(new Sector(x, y));
                if (!new Sector(x, y).equals(s) && l != null && l.getData().id == 11) {
                    return true;
                }
            }
        }
        return false;
    }
    // END HELPER METHODS FOR BORDERNUM

    public static void connectCaves(Map<Sector, NodeTerrain> tierMap, Map<Integer, List<NodeTerrain>> caves) {
        // Connect caves which are adjacent to each other
        Random random = new Random();
        Iterator iterator = caves.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry set = (Map.Entry) iterator.next();
            int caveId = (int) set.getKey();
            List<NodeTerrain> caveNodes = (List<NodeTerrain>) set.getValue();

            // Cave ids are compared against 1..caves.size().
            for (int i = 1; i <= caves.size(); i++) {
                if (i != caveId) {
                    // Connecting caveId with CaveId i
                    List<NodeTerrain> borderingNodes = nodesBorderingCaveId(caveNodes, tierMap, i);
                    // At most one corridor is added per pair and direction. If a bordering cell is
                    // already a corridor (220/230), the pair counts as connected.
                    if (borderingNodes.size() > 0 && hasCorridors(borderingNodes) == false) {
                        NodeTerrain n = borderingNodes.get(random.nextInt(borderingNodes.size()));
                        // Convert this NodeTerrain to a corridor
                        n.setTerrainId(randomCorridorTerrain());
                    }
                }
            }
        }
    }

    public static Map<Sector, Location> convertMap(Map<Sector, NodeTerrain> tierMap, Map<Integer, TerrainData> terrainData) {
        Map<Sector, Location> map = new HashMap<>();
        for (NodeTerrain n : tierMap.values()) {
            // One Location per node. Its terrain comes from terrainData by the node's terrain id
            // and the node's river flag is copied.
            map.put(new Sector(n.getX(), n.getY()), new Location(terrainData.get(n.getTerrainId()), 0, n.getRiver(), null, ""));
        }

        return map;
    }

    /**
     * Uses calculateRange to every cell of every cave. Returns -1 when there are no cave nodes.
     */
    public static int distanceToNearestCave(NodeTerrain n, Map<Integer, List<NodeTerrain>> caves) {
        // Returns the distance (measured in cells) to the nearest cave to the given NodeTerrain

        int distance = -1;
        for (List<NodeTerrain> nodes : caves.values()) {
            for (NodeTerrain node : nodes) {
                // -1 marks "no distance yet", so the first cave cell seeds the minimum.
                if (distance == -1) {
                    distance = MapMethods.calculateRange(n.getSector(), node.getSector());
                } else {
                    if (MapMethods.calculateRange(n.getSector(), node.getSector()) < distance) {
                        distance = MapMethods.calculateRange(n.getSector(), node.getSector());
                    }
                }
            }
        }
        return distance;
    }

    public static int generateCaveOpenings(World w, int worldSize) {
        Random random = new Random();
        Map<Sector, Location> netherworld = w.getMaps().get(0);
        Map<Sector, Location> surface = w.getMaps().get(1);
        Map<Sector, Location> hills = new HashMap<>();

        // put all the hills on the surface map in a separate list
        for (Map.Entry<Sector, Location> entry : surface.entrySet()) {
            if (entry.getValue().getData().id == 80) {
                hills.put(entry.getKey(), entry.getValue());
            }
        }

        // Generate # needed openings
        int caveOpening = 1;
        // Small worlds get one extra opening, so worldSize 1 yields 2 openings and worldSize 2
        // yields 3, while 3 still yields 3.
        if (worldSize <= 2) {
            worldSize += 1;
        }
        // One opening is placed per pass. A pass that finds no usable netherworld spot does not
        // count and drops its hill, so the loop repeats until worldSize openings exist or no hill
        // is left.
        while (caveOpening <= worldSize) {
            boolean valid = false;
            Sector s = null;
            Location l = null;
            Sector ns = null;
            Location nl = null;

            // Find a random valid hill location to place the opening
            while (valid == false) {
                // grab random hill -- make sure it is valid
                List<Sector> keys = new ArrayList<>(hills.keySet());
                // The hill list is rebuilt on every try. A hill rejected by the spacing check is
                // dropped, since settlements and openings nearby never go away.
                if (keys.isEmpty()) {
                    break;
                }
                s = keys.get(random.nextInt(keys.size()));
                l = hills.get(s);
                valid = true;
                // need to verify if any cells nearby already have a settlement or opening. If so, it's invalid
                for (int x = s.getX() - 3; x <= s.getX() + 3; x++) {
                    for (int y = s.getY() - 3; y <= s.getY() + 3; y++) {
                        Location cl = surface.get(new Sector(x, y));
                        if (cl != null && (cl.hasSettlement() || cl.hasCaveOpening())) {
                            valid = false;
                        }
                    }
                }
                if (valid == false) {
                    hills.remove(s);
                }
            }

            // no usable hill is left, so no further openings can be placed
            if (valid == false) {
                break;
            }

            if (valid == true) {
                valid = false;
                // Find a random valid caveport location to place the connected opening
                Map<Sector, Location> brokenCaves = new HashMap<>();
                // Find all the broken caves within 10 cells
                for (int x = s.getX() - 10; x <= s.getX() + 10; x++) {
                    for (int y = s.getY() - 10; y <= s.getY() + 10; y++) {
                        Location cl = netherworld.get(new Sector(x, y));
                        if (cl != null && cl.getData().id == 210) {
                            brokenCaves.put(new Sector(x, y), cl);
                        }
                    }
                }
                List<Sector> keys = new ArrayList<>(brokenCaves.keySet());

                if (keys.size() > 0) {
                    ns = keys.get(random.nextInt(keys.size()));
                    nl = brokenCaves.get(ns);

                    // need to verify if any cells nearby already have a settlement or opening. If so, it's invalid
                    valid = true;
                    // The same 7x7 spacing rule applies on the netherworld side. If it fails, the
                    // whole pass is discarded and a new hill is drawn.
                    for (int x = ns.getX() - 3; x <= ns.getX() + 3; x++) {
                        for (int y = ns.getY() - 3; y <= ns.getY() + 3; y++) {
                            Location cl = netherworld.get(new Sector(x, y));
                            if (cl != null && (cl.hasSettlement() || cl.hasCaveOpening())) {
                                valid = false;
                            }
                        }
                    }
                } else {
                    // no caves nearby
                    valid = false;
                }

            }

            // do not try to set up an opening with an invalid spot chosen for caveport
            if (valid) {
                // set up the caves and transporters
                l.setCaveOpening(new Portal(w.getNewPortalId(), s, 1, ns, 0));
                // The two portals mirror each other: the surface one targets level 0 at ns and the
                // netherworld one targets level 1 at s. Each gets its own id from the world.
                nl.setCaveOpening(new Portal(w.getNewPortalId(), ns, 0, s, 1));
                caveOpening++;
            } else {
                hills.remove(s);
            }
        }

        // caveOpening starts at 1 and is incremented after each success, so this returns the
        // number of openings actually made (at most worldSize after the small-world bump).
        return caveOpening - 1;
    }

    public static void generateCaves(Map<Sector, NodeTerrain> tierMap, Map<Integer, List<NodeTerrain>> caves, int width, int height, int minX, int minY, int number, int minDistance) {
        Random random = new Random();

        // Select center points for the caves and populate caves
        int currentNumber = 2;
        while (currentNumber < number) {
            currentNumber++;
            NodeTerrain center = null;
            List<NodeTerrain> tempCave = new ArrayList<>();

            while (center == null) {
                int x = minX + random.nextInt(width);
                int y = minY + random.nextInt(height);
                // A centre must be on an empty sector and at least minDistance cells from every
                // cell of every cave created so far.
                if (tierMap.containsKey(new Sector(x, y)) == false && distanceToNearestCave(new NodeTerrain(x, y, 0, 0), caves) >= minDistance) {
                    center = new NodeTerrain(x, y, 200, 0); // open cave id
                }
            }
            tierMap.put(center.getSector(), center);

            tempCave.add(center);
            caves.put(currentNumber, tempCave);
        }

        // Assigning Cave Id's to NodeTerrains
        for (Iterator<Map.Entry<Integer, List<NodeTerrain>>> iterator = caves.entrySet().iterator();
                iterator.hasNext();) {
            Map.Entry<Integer, List<NodeTerrain>> set = iterator.next();
            int caveId = set.getKey();
            for (NodeTerrain n : set.getValue()) {
                // Ids are stamped after all centres exist, so borderOtherCave sees every cave from
                // the first growth round on.
                n.setCaveId(caveId);
            }
        }

        // Generate the caves
        boolean continueBuilding = true;
        List<Integer> completedCaves = new ArrayList<>();

        // Growth is round-robin: each pass gives every unfinished cave up to 3 new cells, which
        // keeps caves of similar size instead of letting one cave fill the area first.
        while (continueBuilding == true) {
            continueBuilding = false;

            // Iterate through each cave and add a node to it, if it valid
            for (Iterator<Map.Entry<Integer, List<NodeTerrain>>> iterator = caves.entrySet().iterator();
                    iterator.hasNext();) {
                Map.Entry<Integer, List<NodeTerrain>> set = iterator.next();
                int caveId = set.getKey();

                if (completedCaves.contains(caveId) == false) {
                    List<NodeTerrain> tempCave = set.getValue();

                    // Get list of all possible sectors, which the cave can grow into
                    List<Sector> adjSectors = getAllPossibleCaveExpansions(tempCave, tierMap, caveId);

                    // Grow the cave 3 times (if possible)
                    for (int i = 1; i <= 3; i++) {
                        if (adjSectors.size() > 0) {
                            Sector sector = adjSectors.get(random.nextInt(adjSectors.size()));
                            // The drawn sector is removed so the same cell is not added twice
                            // within one pass of 3.
                            adjSectors.remove(sector);

                            // Each new cave cell is open cave with 80% chance, otherwise rough
                            // cave or caverns.
                            NodeTerrain n = generateOpenCaveNode(sector.getX(), sector.getY(), 0.8);
                            n.setCaveId(caveId);
                            tierMap.put(n.getSector(), n);
                            tempCave.add(n);
                            continueBuilding = true;
                        } else {
                            // A cave is marked complete the first time it has no candidates. After
                            // that it is skipped, and the outer loop ends once no cave grew in a
                            // full pass.
                            completedCaves.add(caveId);
                        }
                    }
                }
            }
        }
    }

    public static void generateCorridorsTierLast(Sector center, int maxX, int maxY, int minX, int minY, List<NodeTerrain> tierLast, int worldDensity) {
        Random random = new Random();

        List<Sector> openSectors = new ArrayList<>();
        List<Sector> corridorSectors = new ArrayList<>();

        // Designating where to create open sectors
        if (worldDensity == 0) {
            // Open sectors
            // NORTH SIDE
            openSectors.add(new Sector(center.getX() - 1, maxY));
            openSectors.add(new Sector(center.getX(), maxY));
            openSectors.add(new Sector(center.getX() + 1, maxY));
            // EAST SIDE
            openSectors.add(new Sector(maxX, center.getY() + 6));
            openSectors.add(new Sector(maxX, center.getY() + 5));
            openSectors.add(new Sector(maxX, center.getY() + 4));
            openSectors.add(new Sector(maxX, center.getY() - 4));
            openSectors.add(new Sector(maxX, center.getY() - 5));
            openSectors.add(new Sector(maxX, center.getY() - 6));
            // SOUTH SIDE
            openSectors.add(new Sector(center.getX() + 6, minY));
            openSectors.add(new Sector(center.getX() + 5, minY));
            openSectors.add(new Sector(center.getX() + 4, minY));
            openSectors.add(new Sector(center.getX() - 4, minY));
            openSectors.add(new Sector(center.getX() - 5, minY));
            openSectors.add(new Sector(center.getX() - 6, minY));
            // WEST SIDE
            openSectors.add(new Sector(minX, center.getY() + 1));
            openSectors.add(new Sector(minX, center.getY()));
            openSectors.add(new Sector(minX, center.getY() - 1));

            // Create open sectors as indicated above
            for (Sector s : openSectors) {
                for (NodeTerrain n : tierLast) {
                    if (s.getX() == n.getX() && s.getY() == n.getY()) {
                        NodeTerrain node = generateOpenCaveNode(s.getX(), s.getY(), 0.8);
                        n.setTerrainId(node.getTerrainId());
                    }
                }
            }

            // Designating where to create corridors
            // Corridor Sectors
            corridorSectors.add(new Sector(center.getX() - 5, maxY));
            corridorSectors.add(new Sector(center.getX() + 5, maxY));
            corridorSectors.add(new Sector(maxX, center.getY()));
            corridorSectors.add(new Sector(center.getX(), minY));
            corridorSectors.add(new Sector(minX, center.getY() - 5));
            corridorSectors.add(new Sector(minX, center.getY() + 5));

            // Create corridors in areas as indicated above
            for (Sector s : corridorSectors) {

                // Candidates are the tierLast cells within range 2 of the anchor. There must be at
                // least 2, or get() fails when 2 corridors are drawn.
                List<NodeTerrain> temp = new ArrayList<>();
                for (NodeTerrain n : tierLast) {
                    if (MapMethods.calculateRange(s, n.getSector()) <= 2) {
                        temp.add(n);
                    }
                }

                // Create 1 or 2 corridors in area specified
                int i = 1;

                // There is a 50% chance of one extra corridor at each anchor.
                if (Math.random() <= 0.5) {
                    i = 2;
                }

                for (int c = 0; c < i; c++) {
                    NodeTerrain node = temp.get(random.nextInt(temp.size()));
                    // The node is removed so a second corridor at the same anchor lands on a
                    // different cell.
                    temp.remove(node);
                    node.setTerrainId(randomCorridorTerrain());
                }
            }

        } else if (worldDensity == 1) {
            // Indicating where to create open sectors
            // Open sectors
            // NORTH SIDE
            openSectors.add(new Sector(center.getX() - 1, maxY));
            openSectors.add(new Sector(center.getX(), maxY));
            openSectors.add(new Sector(center.getX() + 1, maxY));
            // EAST SIDE
            openSectors.add(new Sector(maxX, center.getY() + 9));
            openSectors.add(new Sector(maxX, center.getY() + 8));
            openSectors.add(new Sector(maxX, center.getY() + 7));
            openSectors.add(new Sector(maxX, center.getY() - 6));
            openSectors.add(new Sector(maxX, center.getY() - 7));
            openSectors.add(new Sector(maxX, center.getY() - 8));
            // SOUTH SIDE
            openSectors.add(new Sector(center.getX() + 6, minY));
            openSectors.add(new Sector(center.getX() + 5, minY));
            openSectors.add(new Sector(center.getX() + 7, minY));
            openSectors.add(new Sector(center.getX() - 3, minY));
            openSectors.add(new Sector(center.getX() - 4, minY));
            openSectors.add(new Sector(center.getX() - 5, minY));
            // WEST SIDE
            openSectors.add(new Sector(minX, center.getY() + 1));
            openSectors.add(new Sector(minX, center.getY()));
            openSectors.add(new Sector(minX, center.getY() - 1));

            // Create open sectors as indicated above
            for (Sector s : openSectors) {
                for (NodeTerrain n : tierLast) {
                    if (s.getX() == n.getX() && s.getY() == n.getY()) {
                        NodeTerrain node = generateOpenCaveNode(s.getX(), s.getY(), 0.8);
                        n.setTerrainId(node.getTerrainId());
                    }
                }
            }

            // Designating where to create corridors
            // Corridor Sectors
            corridorSectors.add(new Sector(center.getX() - 4, maxY));
            corridorSectors.add(new Sector(center.getX() + 5, maxY));
            corridorSectors.add(new Sector(maxX, center.getY()));
            corridorSectors.add(new Sector(center.getX(), minY));
            corridorSectors.add(new Sector(minX, center.getY() - 7));
            corridorSectors.add(new Sector(minX, center.getY() + 8));

            // Create corridors in areas as indicated above
            for (Sector s : corridorSectors) {

                List<NodeTerrain> temp = new ArrayList<>();
                for (NodeTerrain n : tierLast) {
                    if (MapMethods.calculateRange(s, n.getSector()) <= 2) {
                        temp.add(n);
                    }
                }

                // Create 1 or 2 corridors in area specified
                int i = 1;

                if (Math.random() <= 0.5) {
                    i = 2;
                }

                for (int c = 0; c < i; c++) {
                    NodeTerrain node = temp.get(random.nextInt(temp.size()));
                    temp.remove(node);
                    node.setTerrainId(randomCorridorTerrain());
                }
            }

        } else if (worldDensity == 2) {
            // Indicating where to create open sectors
            // Open sectors        
            // NORTH SIDE
            openSectors.add(new Sector(center.getX() - 1, maxY));
            openSectors.add(new Sector(center.getX(), maxY));
            openSectors.add(new Sector(center.getX() + 1, maxY));
            // EAST SIDE
            openSectors.add(new Sector(maxX, center.getY() + 13));
            openSectors.add(new Sector(maxX, center.getY() + 12));
            openSectors.add(new Sector(maxX, center.getY() + 11));
            openSectors.add(new Sector(maxX, center.getY() - 10));
            openSectors.add(new Sector(maxX, center.getY() - 11));
            openSectors.add(new Sector(maxX, center.getY() - 12));

            // SOUTH SIDE
            openSectors.add(new Sector(center.getX() + 10, minY));
            openSectors.add(new Sector(center.getX() + 9, minY));
            openSectors.add(new Sector(center.getX() + 8, minY));
            openSectors.add(new Sector(center.getX() - 7, minY));
            openSectors.add(new Sector(center.getX() - 8, minY));
            openSectors.add(new Sector(center.getX() - 9, minY));

            // WEST SIDE
            openSectors.add(new Sector(minX, center.getY() + 1));
            openSectors.add(new Sector(minX, center.getY()));
            openSectors.add(new Sector(minX, center.getY() - 1));

            // Create open sectors as indicated above
            for (Sector s : openSectors) {
                for (NodeTerrain n : tierLast) {
                    if (s.getX() == n.getX() && s.getY() == n.getY()) {
                        NodeTerrain node = generateOpenCaveNode(s.getX(), s.getY(), 0.8);
                        n.setTerrainId(node.getTerrainId());
                    }
                }
            }

            // Corridor Sectors
            corridorSectors.add(new Sector(center.getX() - 8, maxY));
            corridorSectors.add(new Sector(center.getX() + 9, maxY));
            corridorSectors.add(new Sector(maxX, center.getY()));
            corridorSectors.add(new Sector(center.getX(), minY));
            corridorSectors.add(new Sector(minX, center.getY() - 11));
            corridorSectors.add(new Sector(minX, center.getY() + 12));

            // Create corridors in areas as indicated above
            for (Sector s : corridorSectors) {

                List<NodeTerrain> temp = new ArrayList<>();
                for (NodeTerrain n : tierLast) {
                    if (MapMethods.calculateRange(s, n.getSector()) <= 2) {
                        temp.add(n);
                    }
                }

                // Create 1 or 2 corridors in area specified
                int i = 1;

                if (Math.random() <= 0.5) {
                    i = 2;
                }

                for (int c = 0; c < i; c++) {
                    NodeTerrain node = temp.get(random.nextInt(temp.size()));
                    temp.remove(node);
                    node.setTerrainId(randomCorridorTerrain());
                }
            }
        }
    }

    public static List<NodeTerrain> generateForest(Map<Sector, NodeTerrain> tierMap, int width, int height, int minX, int minY, int size) {
        List<NodeTerrain> forest = new ArrayList<>();
        List<NodeTerrain> deepForest = new ArrayList<>();
        Random random = new Random();

        // Starting location
        NodeTerrain center = null;
        while (center == null) {
            int x = minX + random.nextInt(width);
            int y = minY + random.nextInt(height);
            if (tierMap.containsKey(new Sector(x, y)) == false) {
                center = new NodeTerrain(x, y, 40, 4); //passable forest terrain id
                forest.add(center);
                deepForest.add(center);
                tierMap.put(center.getSector(), center);
                size--;
            }
        }

        // Empty sectors bordering exactly 1 forest cell get a 10% chance and those bordering 2 get
        // 20%. Cells with 3 or more forest neighbours never grow, which keeps forests ragged
        // rather than blob-like.
        int counter = 0;
        // The counter caps growth at 1000 passes, as for mountain ranges, so a boxed-in forest
        // can end with fewer than `size` cells.
        while (size > 0 && counter < 1000) {
            counter++;
            // get all possible cells around the forest and test them for the adjacent cells nearby
            // This algorithm is designed to make forests grown out from where already forest exists
            List<Sector> adjForest = getAllEmptyAdjacentSectors(forest, tierMap);

            // Grow the forest
            for (Sector s : adjForest) {
                if (borderNumberOfTerrainType(s, tierMap, 40) == 1) {
                    if (0.1 >= Math.random()) {
                        // 10% chance to grow from 1 adjacent forest (sector) nearby
                        if (size > 0) {
                            NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), 40, 4);
                            forest.add(node);
                            deepForest.add(node);
                            tierMap.put(node.getSector(), node);
                            size--;
                        }
                    }
                } else if (borderNumberOfTerrainType(s, tierMap, 40) == 2) {
                    if (0.2 >= Math.random()) {
                        if (size > 0) {
                            // 20% chance to grow from 2 adjacent forest (sector) nearby
                            NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), 40, 4);
                            forest.add(node);
                            deepForest.add(node);
                            tierMap.put(node.getSector(), node);
                            size--;
                        }
                    }
                }
            }
        }

        // Iterating through the deepforest list to generate the rest (filling in) the forest terrain cells
        if (deepForest.size() > 0) {
            List<Sector> adjForest = getAllEmptyAdjacentSectors(deepForest, tierMap);

            // Fill always takes the first frontier sector. A deep-forest result (id 40, 5% chance)
            // adds new frontier, so the rim sometimes extends further out.
            while (adjForest.size() > 0) {
                Sector s = adjForest.get(0);
                NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), randomForestTerrain(), 4);
                forest.add(node);
                tierMap.put(node.getSector(), node);
                if (node.getTerrainId() == 40) {
                    deepForest.add(node);
                }
                adjForest = getAllEmptyAdjacentSectors(deepForest, tierMap);
            }
        }
        return forest;
    }

    public static List<NodeTerrain> generateMountainRange(Map<Sector, NodeTerrain> tierMap, int width, int height, int minX, int minY, int density, int size) {
        List<NodeTerrain> range = new ArrayList<>();
        Random random = new Random();

        // Starting location
        NodeTerrain center = null;
        while (center == null) {
            int x = minX + random.nextInt(width);
            int y = minY + random.nextInt(height);
            if (tierMap.containsKey(new Sector(x, y)) == false) {
                center = new NodeTerrain(x, y, 90, 2); //mountains terrain id
                range.add(center);
                tierMap.put(center.getSector(), center);
                size--;
            }
        }

        int counter = 0;
        // The counter caps growth at 1000 passes, so a boxed-in range can end with fewer than
        // `size` cells.
        while (size > 0 && counter < 1000) {
            counter++;
            // get all possible range cells around range and test it for the adjacent cells nearby
            // This algorithm is designed to make mountains grow out from where mountains already exist
            List<Sector> adjRange = getAllEmptyAdjacentSectors(range, tierMap);

            // Grow the range
            for (Sector s : adjRange) {
                if (borderNumberOfTerrainType(s, tierMap, 90) == 1) {
                    if (0.1 >= Math.random()) {
                        // 10% chance to grow from 1 adjacent mountains (sector) nearby
                        if (size > 0) {
                            NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), 90, 2);
                            range.add(node);
                            tierMap.put(node.getSector(), node);
                            size--;
                        }
                    }
                } else if (density >= 2 && borderNumberOfTerrainType(s, tierMap, 90) == 2) {
                    if (0.2 >= Math.random()) {
                        // 20% chance to grow from 2 adjacent mountains (sector) nearby
                        if (size > 0) {
                            NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), 90, 2);
                            range.add(node);
                            tierMap.put(node.getSector(), node);
                            size--;
                        }
                    }
                } else if (density == 3 && borderNumberOfTerrainType(s, tierMap, 90) == 3) {
                    if (0.3 >= Math.random()) {
                        // 30% chance to grow from 3 adjacent mountains (sector) nearby
                        if (size > 0) {
                            NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), 90, 2);
                            range.add(node);
                            tierMap.put(node.getSector(), node);
                            size--;
                        }
                    }
                }
            }
        }

        // Surround the range with random terrain, then fill in around any deep forest cells created
        List<Sector> adjRange = getAllEmptyAdjacentSectors(range, tierMap);
        List<NodeTerrain> deepForest = new ArrayList<>();
        for (Sector s : adjRange) {
            NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), randomMountainTerrain(), 2);
            range.add(node);
            tierMap.put(node.getSector(), node);
            if (node.getTerrainId() == 40) {
                deepForest.add(node);
            }
        }

        if (deepForest.size() > 0) {
            adjRange = getAllEmptyAdjacentSectors(deepForest, tierMap);
            counter = 0;
            while (adjRange.size() > 0 && counter < 1000) {
                counter++;
                Sector s = adjRange.get(0);
                NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), randomForestTerrain(), 2);
                range.add(node);
                tierMap.put(node.getSector(), node);
                if (node.getTerrainId() == 40) {
                    deepForest.add(node);
                }
                adjRange = getAllEmptyAdjacentSectors(deepForest, tierMap);
            }
        }
        return range;
    }

    public static void generateNetherworldEdge(World w, Data data) {
        Map<Sector, Location> map = w.getMaps().get(0);

        int maxY = -1;
        int maxX = -1;
        int minY = -1;
        int minX = -1;

        for (Sector s : map.keySet()) {
            if (maxY == -1 && maxX == -1 && minY == -1 && minX == -1) {
                maxY = s.getY();
                maxX = s.getX();
                minY = s.getY();
                minX = s.getX();
            }
            if (s.getY() > maxY) {
                maxY = s.getY();
            }
            if (s.getX() > maxX) {
                maxX = s.getX();
            }
            if (s.getY() < minY) {
                minY = s.getY();
            }
            if (s.getX() < minX) {
                minX = s.getX();
            }
        }
        // The bounds grow by 1 so the ring just outside the map is scanned too.
        maxY = maxY + 1;
        maxX = maxX + 1;
        minY = minY - 1;
        minX = minX - 1;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (!map.containsKey(new Sector(x, y))) {
                    boolean edge = false;
                    for (int x2 = x - 1; x2 <= x + 1; x2++) {
                        for (int y2 = y - 1; y2 <= y + 1; y2++) {
                            // Cells already marked 250 are ignored, so edge cells added during
                            // this scan do not spread the edge further out. Only original non-250
                            // cells create the one-cell border.
                            if (map.containsKey(new Sector(x2, y2)) && map.get(new Sector(x2, y2)).getData().id != 250) {
                                edge = true;
                            }
                        }
                    }
                    if (edge) {
                        map.put(new Sector(x, y), new Location(data.getTerrainData().get(250), 0, false, null, ""));
                    }
                }
            }
        }
    }

    public static void generateOcean(World w, Data data) {
        Map<Sector, Location> map = w.getMaps().get(1);

        int maxY = -1;
        int maxX = -1;
        int minY = -1;
        int minX = -1;

        for (Sector s : map.keySet()) {
            // All four bounds are seeded from the first key. The -1 sentinels would be wrong for
            // maps lying entirely at negative coordinates, where real values can equal -1.
            if (maxY == -1 && maxX == -1 && minY == -1 && minX == -1) {
                maxY = s.getY();
                maxX = s.getX();
                minY = s.getY();
                minX = s.getX();
            }
            if (s.getY() > maxY) {
                maxY = s.getY();
            }
            if (s.getX() > maxX) {
                maxX = s.getX();
            }
            if (s.getY() < minY) {
                minY = s.getY();
            }
            if (s.getX() < minX) {
                minX = s.getX();
            }
        }
        // The sea padding is 5 cells on every side of the current bounding box. Every empty sector
        // inside it becomes ocean (id 10).
        maxY = maxY + 5;
        maxX = maxX + 5;
        minY = minY - 5;
        minX = minX - 5;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (!map.containsKey(new Sector(x, y))) {
                    map.put(new Sector(x, y), new Location(data.getTerrainData().get(10), 0, false, null, ""));
                }
            }
        }

        for (Map.Entry<Sector, Location> entry : map.entrySet()) {
            // sectors bordering both ocean and sea
            if (borderOcean(entry.getKey(), map) && borderSea(entry.getKey(), map)) {
                // replace with ocean
                entry.setValue(new Location(data.getTerrainData().get(10), 0, false, null, ""));
            } else if (entry.getValue().getData().id == 10 && borderNumberLand(entry.getKey(), map, 3) && Math.random() <= 0.33) {
                // replace with random stuff if 3 or more sectors are land
                if (Math.random() <= 0.8) {
                    entry.setValue(new Location(data.getTerrainData().get(20), 0, false, null, ""));
                } else {
                    entry.setValue(new Location(data.getTerrainData().get(randomRoughTerrain()), 0, false, null, ""));
                }
            }
        }
    }

    public static NodeTerrain generateOpenCaveNode(int x, int y, double chanceRoughCave) {
        // chanceRoughCave is the chance it will be an open cave. Otherwise it will generate rough caves terrain id
        NodeTerrain node = null;
        // The node is open cave (200) with probability chanceRoughCave, so 0.8 gives 80% open cave
        // and 20% rough types.
        if (Math.random() <= chanceRoughCave) {
            node = new NodeTerrain(x, y, 200, 0);
        } else {
            int terrainId = randomRoughCaveTerrain();
            node = new NodeTerrain(x, y, terrainId, 0);
        }
        return node;
    }

    public static List<NodeTerrain> generateSea(Sector center, Map<Sector, NodeTerrain> tierMap, int width, int height, int minX, int minY,
            int thickness, int length, int minDistance, boolean seaEmpire, NodeTerrain capital, NodeTerrain town, boolean swamp) {
        // Thickness above 5 is cut to 5, which is how many cells generatePartSea adds per step.
        if (thickness > 5) {
            thickness = 5;
        }

        List<NodeTerrain> sea = new ArrayList<>();
        Random random = new Random();

        // Starting location
        NodeTerrain centerNode = null;

        if (seaEmpire == true) {
            // Starting location for sea/ocean, near the given center
            while (centerNode == null) {
                // random.nextInt(5) gives offsets -2..+2, so the start lies in the 5x5 square
                // around center. The loop repeats until an empty cell in that square is found.
                int x = center.getX() - 2 + random.nextInt(5); // Starting point will be within 2 cells of the given center
                int y = center.getY() - 2 + random.nextInt(5);
                if (tierMap.containsKey(new Sector(x, y)) == false) {
                    centerNode = new NodeTerrain(x, y, 11, 1); // sea id
                    sea.add(centerNode);
                    tierMap.put(centerNode.getSector(), centerNode);
                }
            }
        } else {
            // Starting location
            while (centerNode == null) {

                int x = minX + random.nextInt(width);
                int y = minY + random.nextInt(height);

                if (tierMap.containsKey(new Sector(x, y)) == false) {
                    centerNode = new NodeTerrain(x, y, 11, 1); //sea id
                    sea.add(centerNode);
                    tierMap.put(centerNode.getSector(), centerNode);
                }
            }
        }

        // Generate the ending points of the sea
        NodeTerrain endPoint1 = null;
        NodeTerrain endPoint2 = null;

        if (seaEmpire == true) {
            for (int i = 0; i <= 1; i++) {
                List<Sector> adjSectors = null;
                if (i == 0) {
                    // For a sea empire, the ends are the empty neighbours of the capital and of
                    // the town that lie closest to the sea start, so the water reaches both. If a
                    // settlement has no empty neighbour, temp stays null.
                    adjSectors = getEmptyAdjacentSectors(capital, tierMap);
                } else if (i == 1) {
                    adjSectors = getEmptyAdjacentSectors(town, tierMap);
                }
                
                Sector temp = null;
                for (Sector s : adjSectors) {
                    if (temp == null) {
                        temp = s;
                    } else {
                        if (MapMethods.calculateRange(new Sector(centerNode.getX(), centerNode.getY()), s) < MapMethods.calculateRange(new Sector(centerNode.getX(), centerNode.getY()), temp)) {
                            temp = s;
                        }
                    }
                }
                if (i == 0) {
                    // Create NodeTerrain at the specified sector
                    endPoint1 = new NodeTerrain(temp.getX(), temp.getY(), 11, 1); // sea id
                    sea.add(endPoint1);
                    tierMap.put(endPoint1.getSector(), endPoint1);
                } else if (i == 1) {
                    // Create NodeTerrain at the specified sector
                    endPoint2 = new NodeTerrain(temp.getX(), temp.getY(), 11, 1); // sea id
                    sea.add(endPoint2);
                    tierMap.put(endPoint2.getSector(), endPoint2);
                }
            }
        } else {
            for (int i = 0; i <= 1; i++) {
                List<Sector> tempSectors = new ArrayList<>();
                // Candidate ends lie on the square ring exactly `length` cells from the start,
                // strictly inside the area bounds and on empty sectors. For example, length 4
                // gives a 9x9 ring.
                for (int x = centerNode.getX() - length; x <= centerNode.getX() + length; x++) {
                    for (int y = centerNode.getY() - length; y <= centerNode.getY() + length; y++) {
                        if ((x == centerNode.getX() - length || x == centerNode.getX() + length
                                || y == centerNode.getY() - length || y == centerNode.getY() + length)
                                && (x > minX && x < minX + width)
                                && (y > minY && y < minY + height)
                                && (tierMap.containsKey(new Sector(x, y)) == false)) {
                            tempSectors.add(new Sector(x, y));
                        }
                    }
                }
                if (i == 0 && tempSectors.size() > 0) {
                    Sector temp = tempSectors.get(random.nextInt(tempSectors.size()));

                    // Create NodeTerrain at the specified sector
                    endPoint1 = new NodeTerrain(temp.getX(), temp.getY(), 11, 1); // sea id
                    tierMap.put(endPoint1.getSector(), endPoint1);
                    sea.add(endPoint1);
                } else {

                    int index = 0;
                    // The second end must be at least minDistance from the first. After 100 failed
                    // draws it stays null and the sea grows only one arm.
                    while (endPoint2 == null && index < 100 && tempSectors.size() > 0) {
                        index++;
                        Sector temp = tempSectors.get(random.nextInt(tempSectors.size()));

                        if (MapMethods.calculateRange(new Sector(endPoint1.getX(), endPoint1.getY()), temp) >= minDistance) {
                            // Create NodeTerrain at the specified sector
                            endPoint2 = new NodeTerrain(temp.getX(), temp.getY(), 11, 1); // sea id
                            tierMap.put(endPoint2.getSector(), endPoint2);
                            sea.add(endPoint2);
                        }
                    }
                }
            }
        }

        // Generate the sea
        if (endPoint1 != null) {
            generatePartSea(tierMap, sea, centerNode, endPoint1, thickness);
        }
        if (endPoint2 != null) {
            generatePartSea(tierMap, sea, centerNode, endPoint2, thickness);
        }

        if (swamp) {
            List<NodeTerrain> swamps = new ArrayList<>();

            // find the most well connected sector as possible starting point for a swamp
            List<Sector> adjSectors = getAllEmptyAdjacentSectors(sea, tierMap);
            Sector swampCenter = null;

            // The swamp starts on the empty neighbour of the sea that borders the most sea cells.
            // On ties, the earlier sector wins.
            for (Sector s : adjSectors) {
                if (swampCenter == null) {
                    swampCenter = s;
                } else {
                    // if this sector has more sea bordering then center
                    if (borderNumberOfTerrainType(s, tierMap, 11) > borderNumberOfTerrainType(swampCenter, tierMap, 11)) {
                        swampCenter = s;
                    }
                }
            }

            // Create the swamp center
            if (swampCenter != null) {
                NodeTerrain node = new NodeTerrain(swampCenter.getX(), swampCenter.getY(), 50, 1);
                tierMap.put(node.getSector(), node);
                sea.add(node);
                swamps.add(node);
            }

            // generate the rest of the swamp
            if (swamps.size() > 0) {
                adjSectors = getAllEmptyAdjacentSectors(swamps, tierMap);

                // The swamp keeps expanding only around cells that came out as swamp (id 50, 10%
                // chance each). It stops when no swamp cell has an empty neighbour.
                while (adjSectors.size() > 0) {
                    Sector s = adjSectors.get(0);
                    NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), randomSwampTerrain(), 1);

                    sea.add(node);
                    tierMap.put(node.getSector(), node);
                    // Only swamp cells extend the frontier, so other results (60, 80) form the
                    // swamp's rim.
                    if (node.getTerrainId() == 50) {
                        swamps.add(node);
                    }
                    adjSectors = getAllEmptyAdjacentSectors(swamps, tierMap);
                }
            }
        }

        return sea;
    }

    public static void generatePartSea(Map<Sector, NodeTerrain> tierMap, List<NodeTerrain> sea, NodeTerrain center, NodeTerrain endPoint, int thickness) {
        List<NodeTerrain> endPointSea = new ArrayList<>();
        endPointSea.add(endPoint);

        boolean reachedCenter = false;
        int index = 0;
        // The arm stops after range+2 steps even if it has not met the centre, which bounds the
        // loop when growth gets blocked by filled cells.
        while (reachedCenter == false && index < MapMethods.calculateRange(center.getSector(), endPoint.getSector()) + 2) {
            index++;
            List<Sector> adjSectors = getAllEmptyAdjacentSectors(endPointSea, tierMap);

            // Each step adds up to `thickness` empty neighbours, the ones nearest the centre, so
            // the arm advances toward the centre with a band about that wide.
            List<Sector> closestSectors = getClosestSectors(adjSectors, center, thickness);
            for (Sector s : closestSectors) {
                NodeTerrain node = new NodeTerrain(s.getX(), s.getY(), 11, 1);
                endPointSea.add(node);
                tierMap.put(node.getSector(), node);
                sea.add(node);
            }

            int bordersCenter = 0;

            // Half the thickness, rounded up, must touch the centre before this arm counts as
            // joined. For example, thickness 5 needs 3 cells adjacent to the centre, and thickness
            // 4 needs 2.
            int maxBordersCenter = thickness / 2;
            if (thickness % 2 > 0) {
                maxBordersCenter++;
            }

            for (NodeTerrain n : endPointSea) {
                // Check if this node borders the center
                if (MapMethods.calculateRange(new Sector(n.getX(), n.getY()), new Sector(center.getX(), center.getY())) == 1) {
                    bordersCenter++;
                }
                if (bordersCenter >= maxBordersCenter) {
                    reachedCenter = true;
                }
            }
        }
    }

    public static NodeTerrain generatePlainsNode(int x, int y, double chancePlains) {
        // chancePlains is the chance it will be a plains tile, and 1 - chancePlains is the chance it will be a random rough terrain
        NodeTerrain node = null;
        // The node is plains (20) with probability chancePlains, otherwise rough terrain.
        if (Math.random() <= chancePlains) {
            node = new NodeTerrain(x, y, 20, 0);
        } else {
            int terrainId = randomRoughTerrain();
            node = new NodeTerrain(x, y, terrainId, 0);
        }
        return node;
    }

    private static List<River> generateRivers(int level, Map<Sector, Location> map, int number, int minDistance, int minDistanceWater, int minLength, int estimatedCost) {
        // number = target number of rivers
        // level = either 0 for neather world or 1 for surface world
        List<River> rivers = new ArrayList<>();

        List<Sector> possibleStarts = new ArrayList<>();
        List<Sector> possibleEnds = new ArrayList<>();

        // Seperates all the sectors to possible starts and possible ends
        for (Sector s : map.keySet()) {
            Location l = map.get(s);

            // Sea (11) and desert (100) become river ends unless every existing neighbour is the
            // same terrain. This keeps ends off the interior of large seas and deserts.
            if (l.getData().id == 11 || l.getData().id == 100) {
                // either sea or desert -- can only add to possibleEnds if it's not only on a particular terrain
                if (borderOnlySea(s, map) == false && borderOnlyDesert(s, map) == false) {
                    possibleEnds.add(s);
                }
            } else if (l.getData().id == 10) { //<-- ocean id  
                // can only add to possibleEnds if it's not only on a border with ocean
                if (borderOnlyOcean(s, map) == false) {
                    possibleEnds.add(s);
                }
            } else {
                // Starts are rock (240/250) on level 0 and mountains (90) on level 1. Both must
                // also pass the distance-from-water test.
                if (level == 0) {
                    // level = Neatherworld
                    // River possible start = rock
                    if (minDistancefromWater(s, map, minDistanceWater) && (l.getData().id == 240 || l.getData().id == 250)) {
                        possibleStarts.add(s);
                    }
                } else if (level == 1) {
                    // level = Surface world
                    // River possible start = Mountains
                    if (minDistancefromWater(s, map, minDistanceWater) && l.getData().id == 90) {
                        possibleStarts.add(s);
                    }
                }
            }
        }

        // Making the river route and add them to the list
        Random random = new Random();
        int index = 0;
        // Attempts are capped at 250, so fewer than `number` rivers may be returned.
        while (number > 0 && index < 250 && possibleStarts.size() > 0 && possibleEnds.size() > 0) {
            index++;
            Sector start = possibleStarts.get(random.nextInt(possibleStarts.size()));
            Sector end = possibleEnds.get(random.nextInt(possibleEnds.size()));

            boolean valid = true;
            // verify if the start point is far enough apart from other rivers
            for (River r : rivers) {
                // A start closer than minDistance to an existing river's start is rejected. The
                // path is still computed before the rejection.
                if (MapMethods.calculateRange(r.getStart(), start) < minDistance) {
                    valid = false;
                }
            }

            // create the river route and measure the river length
            List<Sector> path = PathfinderRiver.findPath(start, end, map, estimatedCost);
            int range = 1;
            // range counts path cells until the first one bordering sea, plus one. With minLength
            // 5, a path that touches sea at its 3rd cell gives range 3 and is rejected.
            for (Sector s : path) {

                // Counting stops at the first sector next to sea. Path cells beyond it do not add
                // to the length.
                if (borderSea(s, map) == true) {
                    break;
                }
                range++;
            }

            // river has to be long enough before it reaches the sea
            if (range < minLength) {
                valid = false;
            }

            // if valid river, then create it
            if (valid) {
                River river = new River(start, end, path, range);
                rivers.add(river);
                number--;
            }

        }

        return rivers;
    }

    public static NodeTerrain generateRockNode(int x, int y) {
        NodeTerrain node = null;
        // Weights: 90% id 250 and 10% id 240.
        if (Math.random() <= 0.9) {
            node = new NodeTerrain(x, y, 250, 0);
        } else {
            node = new NodeTerrain(x, y, 240, 0);
        }
        return node;
    }

    public static List<NodeTerrain> generateTier1(NodeTerrain capital, Map<Sector, NodeTerrain> tierMap, int level) {
        List<NodeTerrain> tier1 = new ArrayList<>();

        // This fills the 8 cells around the capital that are still empty. Level 0 gives 95% open
        // cave and level 1 gives 95% plains. Any other level returns an empty list.
        for (int x = capital.getX() - 1; x <= capital.getX() + 1; x++) {
            for (int y = capital.getY() - 1; y <= capital.getY() + 1; y++) {
                if ((x != capital.getX() || y != capital.getY()) && tierMap.containsKey(new Sector(x, y)) == false) {
                    if (level == 0) {
                        tier1.add(generateOpenCaveNode(x, y, 0.95));
                    } else if (level == 1) {
                        tier1.add(generatePlainsNode(x, y, 0.95));
                    }
                }
            }
        }
        return tier1;
    }

    public static List<NodeTerrain> generateTier2(NodeTerrain capital, Map<Sector, NodeTerrain> tierMap, int level) {
        List<NodeTerrain> tier2 = new ArrayList<>();

        // This fills the empty cells of the 5x5 square around the capital, using 90% odds. Cells
        // already filled by tier 1 are skipped only if they were put into tierMap first.
        for (int x = capital.getX() - 2; x <= capital.getX() + 2; x++) {
            for (int y = capital.getY() - 2; y <= capital.getY() + 2; y++) {
                if ((x != capital.getX() || y != capital.getY()) && tierMap.containsKey(new Sector(x, y)) == false) {
                    if (level == 0) {
                        tier2.add(generateOpenCaveNode(x, y, 0.9));
                    } else if (level == 1) {
                        tier2.add(generatePlainsNode(x, y, 0.9));
                    }
                }
            }
        }
        return tier2;
    }

    public static List<NodeTerrain> generateTierFill(int level, Map<Sector, NodeTerrain> tierMap, int width, int height, int minX, int minY) {
        List<NodeTerrain> tierFill = new ArrayList<>();

        if (level == 0) {
            // The loop runs from minX+1 to minX+width-1, so the row and column at minX/minY are
            // never filled. For example, minX 0 and width 10 fills x 1..9.
            for (int x = minX + 1; x <= minX + width - 1; x++) {
                for (int y = minY + 1; y <= minY + height - 1; y++) {
                    if (tierMap.containsKey(new Sector(x, y)) == false) {
                        tierFill.add(generateRockNode(x, y));
                    }
                }
            }
            return tierFill;
        } else if (level == 1) {
            for (int x = minX + 1; x <= minX + width - 1; x++) {
                for (int y = minY + 1; y <= minY + height - 1; y++) {
                    if (tierMap.containsKey(new Sector(x, y)) == false) {
                        tierFill.add(generatePlainsNode(x, y, 0.9));
                    }
                }
            }
        }
        return tierFill;
    }

    public static void generateWorldRivers(Data data, int level, Map<Sector, Location> map, int worldRaces, int worldDensity) {

        int number = 0;
        int minDistanceWater = 0;
        Random random = new Random();

        /*
         Conditions: river cannot be generated within # cells from sea/ocean
         # of rivers total should be equal to or greater then the total # of races
         */
        if (worldDensity == 1) {
            minDistanceWater = 3;
            for (int i = 0; i < worldRaces; i++) {
                number = number + random.nextInt(2) + 1;
            }
        } else if (worldDensity == 2) {
            minDistanceWater = 5;
            for (int i = 0; i < worldRaces; i++) {
                number = number + random.nextInt(3) + 1;
            }
        }

        // The arguments are: start spacing 3, minimum length 5, and 15 passed to the river
        // pathfinder as estimatedCost.
        List<River> rivers = generateRivers(level, map, number, 3, minDistanceWater, 5, 15);

        riverLoop:
        for (River r : rivers) {
            for (Sector s : r.getPath()) {
                Location l = map.get(s);
                // Reaching a cell that already has a river ends this river, so rivers merge
                // instead of overlapping.
                if (l.getRiver() == false) {
                    // Land beside sea or an existing river is where the river joins water. Other
                    // cells on the path are simply marked as river in the else branch.
                    if (l.getData().id != 10 && l.getData().id != 11 && (borderSea(s, map) || borderRiver(s, map))) {
                        // land that borders sea or a river
                        l.setRiver(true);

                        if (level == 1 && (borderSea(s, map) || borderOcean(s, map))) {
                            // Check if this terrain cell, surrounds the ocean, and has a chance to become a delta terrain cell
                            double dice = Math.random();
                            // The chance for a delta is 35% (id 60) and for a swamp is 10% (id
                            // 50). The remaining 55% keeps the terrain.
                            if (dice < 0.35) {
                                // River delta terrain id (surface world)
                                l.setData(data.getTerrainData().get(60));
                            } else if (dice < 0.45) {
                                // delta is now swamp
                                l.setData(data.getTerrainData().get(50));
                            }
                        }

                        // make the river 'touch' adjacent water or river outside its own path; the river ends there
                        for (int x = s.getX() - 1; x <= s.getX() + 1; x++) {
                            for (int y = s.getY() - 1; y <= s.getY() + 1; y++) {
                                Location cL = map.get(new Sector(x, y));

                                // Cells on the river's own path are skipped, so the river does not
                                // count itself as the water it runs into.
                                if (r.getPath().contains(new Sector(x, y)) == false && cL != null
                                        && (cL.getData().id == 10 || cL.getData().id == 11 || cL.getRiver() == true)) {
                                    // It's either ocean or sea, or river. Mark this as a new river location.
                                    cL.setRiver(true);
                                    // Once an adjacent water or river cell outside this path is
                                    // marked, the rest of the path is dropped and processing moves
                                    // to the next river.
                                    continue riverLoop;
                                }

                            }
                        }
                    } else {
                        l.setRiver(true);
                    }
                } else {
                    // Location already has a river marked. A river ends here
                    break;
                }
            }
        }

    }

    // Helper methods for map generator
    public static List<Sector> getAllEmptyAdjacentSectors(List<NodeTerrain> list, Map<Sector, NodeTerrain> tierMap) {
        // Returns a list of all unfilled sectors that are adjacent to NodeTerrains in the list provided
        List<Sector> result = new ArrayList<>();

        for (NodeTerrain n : list) {
            for (int x = n.getX() - 1; x <= n.getX() + 1; x++) {
                for (int y = n.getY() - 1; y <= n.getY() + 1; y++) {
                    // The result is deduplicated, so each empty sector appears once even if
                    // several nodes border it. The contains() check is linear, making this
                    // quadratic in list size.
                    if ((x != n.getX() || y != n.getY()) && tierMap.containsKey(new Sector(x, y)) == false
                            && result.contains(new Sector(x, y)) == false) {
                        result.add(new Sector(x, y));
                    }
                }
            }
        }

        return result;
    }

    public static List<Sector> getAllPossibleCaveExpansions(List<NodeTerrain> list, Map<Sector, NodeTerrain> tierMap, int caveId) {
        // Returns a list of all unfilled sectors that are adjacent to NodeTerrains in the list provided
        // The sectors will not touch other caves that aren't of the caveId specified in the parameters
        List<Sector> result = new ArrayList<>();

        for (NodeTerrain n : list) {
            for (int x = n.getX() - 1; x <= n.getX() + 1; x++) {
                for (int y = n.getY() - 1; y <= n.getY() + 1; y++) {
                    if ((x != n.getX() || y != n.getY()) && result.contains(new Sector(x, y)) == false
                            && tierMap.containsKey(new Sector(x, y)) == false
                            && borderOtherCave(new Sector(x, y), tierMap, caveId) == false) {
                        result.add(new Sector(x, y));
                    }
                }
            }
        }

        return result;
    }

    public static List<Sector> getClosestSectors(List<Sector> sectors, NodeTerrain center, int number) {
        // Returns a list of the XX # closest sectors to the given center
        List<Sector> result = new ArrayList<>();
        Random random = new Random();

        // making a temporary list for random ordering
        List<Sector> tempList = new ArrayList<>();
        // Shuffling first makes ties at equal range resolve randomly, because the selection below
        // keeps the first strictly closer sector. This empties the list passed in.
        while (sectors.size() > 0) {
            Sector s = sectors.get(random.nextInt(sectors.size()));
            sectors.remove(s);
            tempList.add(s);
        }
        sectors = tempList;

        // number is clamped to the available sectors. With 2 candidates and number 5, only 2 are
        // returned.
        if (number > sectors.size()) {
            number = sectors.size();
        }
        while (number > 0) {
            Sector sector = null;

            for (Sector s : sectors) {
                if (sector == null) {
                    sector = s;
                } else {
                    if (MapMethods.calculateRange(s, new Sector(center.getX(), center.getY())) < MapMethods.calculateRange(sector, new Sector(center.getX(), center.getY()))) {
                        sector = s;
                    }
                }
            }

            result.add(sector);
            sectors.remove(sector);
            number--;
        }

        return result;
    }

    public static List<Sector> getEmptyAdjacentSectors(NodeTerrain n, Map<Sector, NodeTerrain> tierMap) {
        // Returns a list of all unfilled sectors that are adjacent to the NodeTerrain
        List<Sector> result = new ArrayList<>();

        for (int x = n.getX() - 1; x <= n.getX() + 1; x++) {
            for (int y = n.getY() - 1; y <= n.getY() + 1; y++) {
                // Same as getAllEmptyAdjacentSectors, for a single node: at most 8 sectors.
                if ((x != n.getX() || y != n.getY()) && tierMap.containsKey(new Sector(x, y)) == false
                        && result.contains(new Sector(x, y)) == false) {
                    result.add(new Sector(x, y));
                }
            }
        }

        return result;
    }

    public static boolean hasCorridors(List<NodeTerrain> nodes) {
        // Checks if any of the nodes in the list is a corridor
        for (NodeTerrain n : nodes) {
            // Corridor ids are 220 (cave corridor) and 230 (labyrinth), matching
            // randomCorridorTerrain.
            if (n.getTerrainId() == 220 || n.getTerrainId() == 230) {
                return true;
            }
        }
        return false;
    }

    public static boolean minDistancefromWater(Sector s, Map<Sector, Location> map, int range) {
        // TRUE if the given sector is a valid minimium distance from water (sea or ocean)
        for (int x = s.getX() - range; x <= s.getX() + range; x++) {
            for (int y = s.getY() - range; y <= s.getY() + range; y++) {
                Location l = map.get(new Sector(x, y));
                if (l != null) {
                    if (l.getData().id == 10 || l.getData().id == 11) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static List<NodeTerrain> nodesBorderingCaveId(List<NodeTerrain> caveNodes, Map<Sector, NodeTerrain> tierMap, int caveId) {
        // returns a list of all the nodes adjacent to the cave which border a cave with the specified caveId

        // Getting all the cells adjacent to the cave
        List<NodeTerrain> adjNodes = new ArrayList<>();
        for (NodeTerrain n : caveNodes) {
            for (int x = n.getX() - 1; x <= n.getX() + 1; x++) {
                for (int y = n.getY() - 1; y <= n.getY() + 1; y++) {
                    // A neighbour that belongs to this cave is skipped. The rest are collected
                    // from tierMap.
                    if (!(x == n.getX() && y == n.getY()) && caveNodes.contains(new NodeTerrain(x, y, 0, 0)) == false) {
                        adjNodes.add(tierMap.get(new Sector(x, y)));
                    }
                }
            }
        }

        // Now checking if it borders any sectors from caves with the given caveId
        List<NodeTerrain> borderingNodes = new ArrayList<>();
        for (NodeTerrain n : adjNodes) {
            if (borderCaveId(n.getSector(), tierMap, caveId) == true) {
                borderingNodes.add(n);
            }
        }
        return borderingNodes;
    }

    public static int randomCorridorTerrain() {
        int terrainId;
        // Weights: 80% cave corridor (220) and 20% labyrinth (230).
        if (Math.random() <= 0.8) {
            // cave corridor id
            terrainId = 220;
        } else {
            // labyrinth id
            terrainId = 230;
        }
        return terrainId;
    }

    public static int randomForestTerrain() {
        // For creating forests
        int terrainId;
        double dice = Math.random();

        // Weights: 70% id 30, about 10% id 80, about 10% id 70, 5% id 40 and 5% plains (20).
        if (dice <= 0.7) {
            terrainId = 30;
        } else if (dice <= 0.7999999999999999) {
            terrainId = 80;
        } else if (dice <= 0.8999999999999999) {
            terrainId = 70;
        } else if (dice <= 0.95) {
            terrainId = 40;
        } else {
            terrainId = 20;
        }

        return terrainId;
    }

    public static int randomMountainTerrain() {
        // For the terrain surrounding mountain ranges
        int terrainId;
        double dice = Math.random();

        // Weights: 25% id 30, 35% id 80, about 30% id 70, 5% id 40 and 5% plains (20).
        if (dice <= 0.25) {
            terrainId = 30;
        } else if (dice <= 0.6) {
            terrainId = 80;
        } else if (dice <= 0.8999999999999999) {
            terrainId = 70;
        } else if (dice <= 0.95) {
            terrainId = 40;
        } else {
            terrainId = 20;
        }

        return terrainId;
    }

    public static int randomRoughCaveTerrain() {
        int terrainId;
        // Weights are an even split between rough cave (210) and caverns (260).
        if (Math.random() <= 0.5) {
            // rough cave id
            terrainId = 210;
        } else {
            // caverns id
            terrainId = 260;
        }
        return terrainId;
    }

    public static int randomRoughTerrain() {
        // For non-cave terrain, used in the buffers of the map
        int terrainId;
        double dice = Math.random();

        // Weights are roughly equal thirds among ids 30, 80 and 70.
        if (dice <= 0.34) {
            terrainId = 30;
        } else if (dice <= 0.67) {
            terrainId = 80;
        } else {
            terrainId = 70;
        }

        return terrainId;
    }

    public static int randomSwampTerrain() {
        int terrainId;
        double dice = Math.random();
        // Weights: 10% swamp (50), 80% id 60 and 10% id 80. Only the 10% swamp results let a swamp
        // keep growing.
        if (dice <= 0.1) {
            terrainId = 50;
        } else if (dice <= 0.9) {
            terrainId = 60;
        } else {
            terrainId = 80;
        }

        return terrainId;
    }
}
