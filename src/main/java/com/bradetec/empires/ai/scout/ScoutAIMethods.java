/*
 * Plans scouting, patrolling and scout recruitment for one AI empire by grouping its settlements
 * and armies into Landmass records, each keyed by a center sector and a map level.
 * updateLandmasses merges landmasses whose centers are joined by a path, then attaches every
 * settlement and army to a landmass, creating new ones where none fits. analyzeLandmasses then
 * grows each landmass's unknown-border, patrol and portal lists; they only ever gain entries here,
 * and issueTasks and patrol read them. issueTasks returns tasks for scout armies, while patrol
 * adds tasks for other non-civilian armies straight to the AI's task list. requestMoreScouts
 * compares wanted scouts with present and en-route ones and queues requests. findSettlementSite
 * and the landmass and portal connectivity tests are public helpers built on the same pathfinder
 * and memory maps, and the map level selects which world, memory and influence map each method
 * uses.
 */
package com.bradetec.empires.ai.scout;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.InfluenceNode;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.objective.ObjectiveSendScout;
import com.bradetec.empires.ai.objective.ObjectiveSettle;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds only static methods with no state of their own; everything read or changed lives on the
 * World, AI, Empire and Landmass objects passed in.
 */
public class ScoutAIMethods {

    /**
     * Upper bound on how many sectors in a candidate watchtower's sight square may already lie
     * within sight of the empire's own settlements; the fifth such sector makes buildWatchtower
     * reject the site.
     */
    private final static int maximumAlreadySightedWatchtower = 4;

    /**
     * For every landmass, appends to its unknown-border list the remembered sectors that touch
     * unseen land, and to its patrol list the sectors whose influence data is stale. It scans
     * within the personality's scout radius, first around the landmass center and then around each
     * qualifying settlement. Entries are added only when absent and nothing is removed here, so
     * repeated calls never duplicate a sector. The portal list grows as a side effect of
     * findUnscoutedLand. Three log lines per landmass summarise the resulting counts.
     */
    public static void analyzeLandmasses(World w, AI ai, List<Landmass> landmasses) {

        // Evaluate land within scouting radius on all landmasses
        for (Landmass l : landmasses) {

            // Find unscouted land
            List<Sector> unscoutedLand = findUnscoutedLand(l, l.getSector(), ai.getPersonality().getValueScoutRadius(), w.getMaps().get(l.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(l.getLevel()));

            // Find land that hasn't received recent patrol
            List<Sector> unpatrolledLand = findUnpatrolledLand(ai, l.getSector(), l.getLevel(), ai.getPersonality().getValueScoutRadius(), ai.getPersonality().getValuePatrolFrequency());

            // Update data if new sectors has been found
            for (Sector s : unscoutedLand) {
                // The scans around the center and around each settlement overlap, so this guard
                // keeps each border sector listed once; contains is a linear search over the list.
                if (!l.getBorderUnknown().contains(s)) {
                    l.getBorderUnknown().add(s);
                }
            }
            // Same duplicate guard for the patrol list, whose scan squares overlap just like the
            // border scans.
            for (Sector s : unpatrolledLand) {
                if (!l.getPatrolSectors().contains(s)) {
                    l.getPatrolSectors().add(s);
                }
            }

            // For each landmass, check the region surrounding settlements within x radius
            for (Integer i : l.getSettlements()) {
                // The landmass stores only settlement ids; each one is resolved through the empire
                // before its type and position are read.
                Settlement s = EmpireMethods.getSettlement(ai.getEmpire(), i);

                // If the settlement is not an outpost and not located at the landmass center
                if (!SettlementMethods.isOutpost(s) && !s.getSector().equals(l.getSector())) {

                    // Check within x radius around the main settlement
                    if (s.getTypeInt() == 4 || s.getTypeInt() == 3 || s.getTypeInt() == 2) {
                        // Only settlements whose type number is 2, 3 or 4 get a scan of their own,
                        // centred on them, so land beyond the scout radius of the landmass center
                        // is still examined. The terrain and memory maps come from the
                        // settlement's level, while the influence map comes from the landmass
                        // level.
                        Sector center = s.getSector();

                        // Find unscouted land
                        unscoutedLand = findUnscoutedLand(l, center, ai.getPersonality().getValueScoutRadius(), w.getMaps().get(s.getLevel()), ai.getEmpire().getMemory().getMemoryMaps().get(s.getLevel()));

                        // Find land that hasn't received recent patrol
                        unpatrolledLand = findUnpatrolledLand(ai, center, l.getLevel(), ai.getPersonality().getValueScoutRadius(), ai.getPersonality().getValuePatrolFrequency());

                        // Update data if new sectors has been found
                        for (Sector sector : unscoutedLand) {
                            if (!l.getBorderUnknown().contains(sector)) {
                                l.getBorderUnknown().add(sector);
                            }
                        }
                        for (Sector sector : unpatrolledLand) {
                            if (!l.getPatrolSectors().contains(sector)) {
                                l.getPatrolSectors().add(sector);
                            }
                        }
                    }
                }
            }
            // Logging only; the counts reflect the lists after this call's additions.
            LogWriter.outputAI(ai.getEmpire(), String.format("<i><b>Landmass: %s (level: %d)</b></i> Borders unknown: %d, Needs to be patrolled: %d, Portals: %d", l.getSector(), l.getLevel(), l.getBorderUnknown().size(), l.getPatrolSectors().size(), l.getPortals().size()));
            // The wanted-scout figure is the value stored on the landmass, which this method does
            // not change; the en-route count covers only objectives aimed at the landmass center.
            LogWriter.outputAI(ai.getEmpire(), String.format("Scout armies: %d (wanted (last turn): %d), scouts onroute to this landmass: %d", l.getScoutArmies().size(), l.getWantedScouts(), scoutsOnrouteToLandmass(ai, l)));
            LogWriter.outputAI(ai.getEmpire(), String.format("Total armies: %d, settlements: %d", l.getArmies().size(), l.getSettlements().size()));
        }
    }

    /**
     * Answers whether the army may build a watchtower on its current sector, without changing the
     * army. It needs at least 10 move points and a company of strength 25 or more with the Scout
     * or Engineer ability. The site must not be Ocean, Sea, High Mountains, Soft Rock or Solid
     * Rock terrain, must have no cave opening or settlement, and may have no more than
     * maximumAlreadySightedWatchtower sectors of the new tower's sight square already within sight
     * of the empire's settlements.
     */
    private static boolean buildWatchtower(World w, Army a) {
        Map<Sector, Location> map = w.getMaps().get(a.getLevel());
        Sector sector = a.getSector();
        // The location may be null when the army's sector is missing from the level map; the
        // suitability test below rejects that case before the location is used.
        Location l = map.get(sector);

        // Check if army got enough move points
        if (a.getMovePoints() >= 10) {

            // Check if there is a suitable company
            Company c = null;
            // Selection rule: an Engineer company is preferred to a Scout one. A qualifying
            // Engineer replaces a chosen Scout company whatever its strength, and a stronger
            // Engineer replaces a weaker Engineer, while a Scout company only replaces a weaker
            // Scout. A company with both abilities goes through the Scout branch, and companies
            // below strength 25 never qualify.
            for (Company company : a.getCompanies()) {
                if (CompanyMethods.hasAbility(company, "Scout") && company.getStrength() >= 25) {
                    if (c == null) {
                        c = company;
                    } else if (CompanyMethods.hasAbility(c, "Scout")) {
                        if (company.getStrength() > c.getStrength()) {
                            c = company;
                        }
                    }
                } else if (CompanyMethods.hasAbility(company, "Engineer") && company.getStrength() >= 25) {
                    if (c == null) {
                        c = company;
                    } else if (CompanyMethods.hasAbility(c, "Scout")) {
                        c = company;
                    } else if (company.getStrength() > c.getStrength()) {
                        c = company;
                    }
                }
            }

            // Without such a company no watchtower can be built, however good the site.
            if (c == null) {
                return false;
            }

            // Check if the sector is a suitable site
            if (l == null || l.getData().type.equals("Ocean") || l.getData().type.equals("Sea") || l.getData().type.equals("High Mountains") || l.getData().type.equals("Soft Rock") || l.getData().type.equals("Solid Rock") || l.hasCaveOpening()) {
                return false;
            }

            // A sector that already holds a settlement is not a valid site
            if (l.hasSettlement()) {
                return false;
            }

            // The candidate tower's sight is read from index 5 of SettlementData.sight; the square
            // of side 2*sight+1 around the army is tested, for example 25 sectors when sight is 2.
            int sight = SettlementData.sight[5];
            int alreadySighted = 0;
            for (int x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
                for (int y = sector.getY() - sight; y <= sector.getY() + sight; y++) {

                    Sector checkSector = new Sector(x, y);
                    // Sectors off the level map return null and are neither tested nor counted.
                    Location checkLocation = map.get(checkSector);

                    // Check only valid sectors
                    if (checkLocation != null) {

                        // Find another settlement within sight of this sector
                        boolean otherSettlement = false;

                        // Only settlements within 6 sectors on each axis of the tested sector are
                        // looked at. Each one counts if the tested sector lies within that
                        // settlement type's sight plus one.
                        for (int x2 = checkSector.getX() - 6; x2 <= checkSector.getX() + 6; x2++) {
                            for (int y2 = checkSector.getY() - 6; y2 <= checkSector.getY() + 6; y2++) {

                                Location cL2 = map.get(new Sector(x2, y2));

                                // Check only valid sectors
                                if (cL2 != null) {
                                    // Check if this location has a settlement from the same empire
                                    if (cL2.hasSettlement() && cL2.getSettlement().getEmpireId() == a.getEmpireId()) {
                                        // Check if this sector is within sight of the first sector

                                        int testSight = SettlementData.sight[cL2.getSettlement().getTypeInt()] + 1;

                                        // One matching settlement is enough; once set,
                                        // otherSettlement is not cleared by later settlements in
                                        // the window.
                                        if (MapMethods.calculateRange(checkSector, new Sector(x2, y2)) <= testSight) {
                                            otherSettlement = true;
                                        }
                                    }
                                }
                            }
                        }

                        // The increment runs only when otherSettlement is true, because &&
                        // short-circuits. Once the count passes 4, the search stops with false, so
                        // the final return is reached only with a count of at most 4.
                        if (otherSettlement && ++alreadySighted > maximumAlreadySightedWatchtower) {
                            return false;
                        }
                    }
                }
            }

            // The site is valid if only a few of the tested sectors are already within sight of own settlements
            return alreadySighted <= maximumAlreadySightedWatchtower;
        }
        // With fewer than 10 move points the army cannot build a watchtower this turn.
        return false;
    }

    /**
     * Collects the influence nodes with any enemy army strength or enemy population in a square
     * around the army. Sectors without a node are skipped. The result is a freshly built HashMap,
     * so its iteration order has no relation to distance; an empty map means no known enemy
     * presence nearby.
     */
    private static Map<Sector, InfluenceNode> enemyInfluenceWithinSight(AI ai, Army a) {
        Map<Sector, InfluenceNode> map = ai.getInfluenceMaps().get(a.getLevel());
        Map<Sector, InfluenceNode> result = new HashMap<>();
        Sector sector = a.getSector();
        // Twice the sight radius: an army with sight 3 scans 13 by 13 sectors.
        int radius = a.getSight() * 2;
        for (int x = sector.getX() - radius; x <= sector.getX() + radius; x++) {
            for (int y = sector.getY() - radius; y <= sector.getY() + radius; y++) {
                InfluenceNode node = map.get(new Sector(x, y));
                if (node != null) {
                    if (node.getTotalEnemyArmyStrength() > 0 || node.getTotalEnemyPopulation() > 0) {
                        result.put(new Sector(x, y), node);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Searches the army's sight square for a sector not already in targets and, when a nearest
     * settlement is given, within patrolRadius of it. An enemy settlement the army can enter
     * without combat is returned at once, the first in scan order. Otherwise it keeps the nearest
     * sector where moving would start a combat and AIMethods.comparingArmyStrengths returns true;
     * earlier sectors win ties. Returns null when nothing qualifies.
     */
    private static Sector enemyWithinSight(World w, Data data, AI ai, Army a, List<Sector> targets, Settlement nearestSettlement) {
        Map<Sector, Location> map = w.getMaps().get(a.getLevel());
        Sector sector = a.getSector();
        Sector result = null;

        // The scan runs x outer and y inner over the square of side 2*sight+1, which fixes which
        // enemy settlement is found first.
        for (int x = sector.getX() - a.getSight(); x <= sector.getX() + a.getSight(); x++) {
            for (int y = sector.getY() - a.getSight(); y <= sector.getY() + a.getSight(); y++) {
                Location l = map.get(new Sector(x, y));
                boolean distanceCheck = false;
                // With no settlement to anchor the patrol, every sector passes the distance test.
                if (nearestSettlement != null && MapMethods.calculateRange(nearestSettlement.getSector(), new Sector(x, y)) <= patrolRadius(ai)) {
                    distanceCheck = true;
                } else if (nearestSettlement == null) {
                    distanceCheck = true;
                }

                // Sectors already claimed by another army in this patrol pass are skipped, so two
                // armies are not sent to the same target.
                if (distanceCheck && !targets.contains(new Sector(x, y)) && l != null) {
                    // If the sector has an enemy settlement, prioritize that
                    if (l.hasSettlement() && !EmpireMethods.isFriend(ai.getEmpire(), l.getSettlement().getEmpireId()) && !MovementMethods.isArmyCombat(ai.getEmpire(), a, new Sector(x, y), a.getLevel(), l, w.getEmpires())) {
                        result = new Sector(x, y);
                        return result;
                    } // If there is an army here, it must be an enemy army (since only at war with that army)
                    // And needs to be a combat (aggressive action)
                    // Also, if the sector contains army or settlement, it is still execute if the own army is significantly stronger
                    else if (MovementMethods.isArmyCombat(ai.getEmpire(), a, new Sector(x, y), a.getLevel(), l, w.getEmpires()) && AIMethods.comparingArmyStrengths(w, data, ai, a, new Sector(x, y), l)) {
                        if (result == null) {
                            // The first combat candidate is kept until one strictly nearer to the
                            // army appears.
                            result = new Sector(x, y);
                        } else if (MapMethods.calculateRange(sector, result) > MapMethods.calculateRange(sector, new Sector(x, y))) {
                            result = new Sector(x, y);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the first sector, in x-then-y order over the scout's sight square, that holds a
     * settlement of a non-friendly empire which SettlementMethods.isOutpost accepts and which the
     * scout can enter without combat; returns null if none. It changes nothing, so two calls on
     * the same world state give the same answer.
     */
    private static Sector enemyWatchtowerWithinSight(World w, Empire e, Army scout) {
        Map<Sector, Location> map = w.getMaps().get(scout.getLevel());
        Sector sector = scout.getSector();

        for (int x = sector.getX() - scout.getSight(); x <= sector.getX() + scout.getSight(); x++) {
            for (int y = sector.getY() - scout.getSight(); y <= sector.getY() + scout.getSight(); y++) {
                Location l = map.get(new Sector(x, y));
                if (l != null) {
                    if (l.hasSettlement()) {
                        if (!EmpireMethods.isFriend(e, l.getSettlement().getEmpireId())) {
                            if (SettlementMethods.isOutpost(l.getSettlement())) {
                                if (!MovementMethods.isArmyCombat(e, scout, new Sector(x, y), scout.getLevel(), l, w.getEmpires())) {
                                    return new Sector(x, y);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks a sector for a new settlement on the landmass. It first floods out from center over
     * land the empire remembers, then samples that area on a grid with a step of 3. Samples too
     * close to existing non-outpost settlements or to planned new settlements are rejected, and
     * among samples whose regional food exceeds 1250 it keeps the one with the smallest summed
     * distance to the landmass's non-outpost settlements. It then scores the 3 by 3 block around
     * that sample and returns the best sector, or null when no sample or no sector in the block
     * qualifies.
     */
    public static Sector findSettlementSite(World w, AI ai, Landmass l, Sector center) {
        Map<Sector, Location> map = w.getMaps().get(l.getLevel());
        Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(l.getLevel());
        Map<Sector, Location> mapLandmass = new HashMap<Sector, Location>();

        // Obtain a list that contains all the sectors that belongs to the current mass of connected land
        // (that is the mapLandmass)
        List<Sector> open = new LinkedList<Sector>();
        // The center is taken even if the empire has no memory of it; neighbours join only when
        // they are remembered.
        open.add(center);

        while (open.size() > 0) {

            // Expanding the open sector nearest to center changes only the order, not which
            // sectors are reached. Every remembered land sector connected to center ends up in
            // mapLandmass, with no radius limit.
            Sector current = getClosestSector(center, open);
            // The neighbour block includes current itself, but current is still in open, so it is
            // not queued twice.
            List<Sector> adjacentSectors = getAdjacentLandSectors(current, map);

            for (Sector s : adjacentSectors) {
                // If the land is already explored by the AI
                if (memoryMap.containsKey(s)) {
                    if (!open.contains(s) && !mapLandmass.containsKey(s)) {
                        open.add(s);
                    }
                }
            }
            // Moving current from open into mapLandmass is what lets the loop end once no new
            // remembered neighbours remain.
            open.remove(current);
            mapLandmass.put(current, map.get(current));
        }

        // Find the size of the map (in this case we can allow the size to vary)
        int maxY = -1;
        // -1 marks the bounds as unset; the first sector fills all four, and each later one widens
        // them.
        int maxX = -1;
        int minY = -1;
        int minX = -1;
        for (Sector s : mapLandmass.keySet()) {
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

        // regionResult is the best grid sample so far and totalRange its summed distance; a
        // totalRange of -1 means no sample has qualified yet.
        Sector regionResult = null;
        int totalRange = -1;

        // Compute value for sectors
        for (int x = minX; x <= maxX; x += 3) {
            // Samples every third sector from the minimum corner; for example, x bounds 10 to 20
            // test x = 10, 13, 16 and 19. Grid points outside the flooded area are skipped.
            for (int y = minY; y <= maxY; y += 3) {
                if (mapLandmass.get(new Sector(x, y)) != null) {
                    // Check if there are any previous settlements
                    boolean valid = true;

                    // Calculate the total range for all the settlements on this landmass
                    int range = 0;

                    // Each non-outpost settlement closer than the personality's settlement density
                    // invalidates the sample. The others add their distance to range, so a lower
                    // sum ranks a sample closer to the existing settlements overall.
                    for (int i : l.getSettlements()) {
                        Settlement settlement = EmpireMethods.getSettlement(ai.getEmpire(), i);
                        // Don't check for outposts
                        if (!SettlementMethods.isOutpost(settlement)) {
                            if (MapMethods.calculateRange(new Sector(x, y), settlement.getSector()) < ai.getPersonality().getValueSettlementDensity()) {
                                valid = false;
                            } else {
                                range += MapMethods.calculateRange(new Sector(x, y), settlement.getSector());
                            }
                        }
                    }

                    // Also check for scheduled settlements
                    for (Objective objective : ai.getObjectives()) {
                        // Pending settle objectives for new settlements on the same level block
                        // samples within the same density distance, so a site already planned
                        // keeps its spacing.
                        if (objective instanceof ObjectiveSettle) {
                            ObjectiveSettle o = (ObjectiveSettle) objective;
                            if (o.getNewSettlement() && l.getLevel() == o.getLevel()) {
                                if (MapMethods.calculateRange(new Sector(x, y), o.getSector()) < ai.getPersonality().getValueSettlementDensity()) {
                                    valid = false;
                                }
                            }
                        }
                    }

                    // If there are no settlements nearby and the region is qualified for a settlement
                    int food = -1;
                    // Food is computed only for valid samples; invalid ones keep -1 and can never
                    // pass the 1250 test.
                    if (valid) {
                        food = MapMethods.regionBasicFoodOutput(mapLandmass, ai.getEmpire(), new Sector(x, y), 1);
                    }
                    // The first qualifying sample is taken outright. Later samples replace it only
                    // with a strictly smaller summed distance, so ties keep the earlier one. With
                    // no non-outpost settlements every range is 0, and the first qualifying sample
                    // in scan order wins.
                    if (food > 1250 && totalRange == -1) {
                        regionResult = new Sector(x, y);
                        totalRange = range;
                    } else if (food > 1250 && range < totalRange) {
                        regionResult = new Sector(x, y);
                        totalRange = range;
                    }
                }
            }
        }

        if (regionResult == null) {
            return null;
        } else {
            // Find the sector with highest score to build a settlement on
            Sector result = null;
            int highScore = -1;

            // The refinement reads candidates from the full level map, while the coastal test
            // below uses the flooded area.
            for (int x = regionResult.getX() - 1; x <= regionResult.getX() + 1; x++) {
                for (int y = regionResult.getY() - 1; y <= regionResult.getY() + 1; y++) {
                    Location checkLocation = map.get(new Sector(x, y));

                    if (checkLocation != null) {
                        // Terrain ids 10 and 11 and terrain with no food are excluded from
                        // scoring.
                        if (checkLocation.getData().id != 10 && checkLocation.getData().id != 11 && checkLocation.getData().food > 0) {
                            // Score example: food 300 gives 60, a defensive bonus of 2 adds 20,
                            // and a coastal sector with a river adds 50 twice, for 180. The +=
                            // with a double operand narrows the sum back to an int.
                            int score = checkLocation.getData().food / 5;
                            score += ((double) checkLocation.getData().defensiveBonus * 10);
                            if (MapMethods.isCoastal(mapLandmass, new Sector(x, y))) {
                                score += 50;
                            }
                            if (checkLocation.getRiver()) {
                                score += 50;
                            }

                            // Ties keep the first sector met in x-then-y order; result stays null
                            // if no sector in the block qualifies.
                            if (highScore == -1) {
                                highScore = score;
                                result = new Sector(x, y);
                            } else if (score > highScore) {
                                highScore = score;
                                result = new Sector(x, y);
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Lists the sectors in the square of half-width range around sector whose influence node is
     * overdue for a patrol. Sectors with no influence node are never listed, and terrain and
     * connectivity are not checked.
     */
    private static List<Sector> findUnpatrolledLand(AI ai, Sector sector, int level, int range, int patrolFrequence) {
        List<Sector> sectors = new ArrayList<Sector>();
        Map<Sector, InfluenceNode> map = ai.getInfluenceMaps().get(level);

        for (int x = sector.getX() - range; x <= sector.getX() + range; x++) {
            for (int y = sector.getY() - range; y <= sector.getY() + range; y++) {
                InfluenceNode in = map.get(new Sector(x, y));
                if (in != null) {
                    // Overdue means lastScouted plus the frequency is below the current report
                    // turn: a sector last scouted on turn 10 with frequency 5 gives 15, so it is
                    // listed from turn 16 on.
                    if (in.getLastScouted() + patrolFrequence < ai.getEmpire().getReport().getTurn()) {
                        sectors.add(new Sector(x, y));
                    }
                }
            }
        }
        return sectors;
    }

    /**
     * Returns remembered land sectors within radius of center that touch at least one adjacent
     * land sector the empire has not yet seen. Every cave opening met on the way is recorded as a
     * portal on the landmass as a side effect.
     */
    private static List<Sector> findUnscoutedLand(Landmass l, Sector center, int radius, Map<Sector, Location> map, Map<Sector, MemoryLocation> memoryMap) {

        // explored stops a finished sector from being queued again; without it the flood could
        // revisit sectors indefinitely.
        List<Sector> explored = new LinkedList<Sector>();
        List<Sector> open = new LinkedList<Sector>();
        open.add(center);

        List<Sector> bordersUnexplored = new LinkedList<Sector>();

        while (open.size() > 0) {

            // Nearest-first expansion does not change which sectors are visited, but the returned
            // list is built in visit order.
            Sector current = getClosestSector(center, open);
            Location l1 = map.get(current);

            // Cave openings are recorded on every visited sector, border or not, and a portal
            // already on the landmass is not added again.
            if (l1.hasCaveOpening()) {
                if (!l.getPortals().contains(l1.getCaveOpening())) {
                    l.getPortals().add(l1.getCaveOpening());
                }
            }

            // The block includes current itself, so a current sector the empire does not remember,
            // such as an unremembered center, is itself reported as a border.
            List<Sector> adjacentSectors = getAdjacentLandSectors(current, map);

            // Remembered neighbours within radius join the flood, and any unremembered land
            // neighbour marks current as a border, at most once. Remembered sectors beyond radius
            // are neither visited nor reported.
            for (Sector s : adjacentSectors) {
                // If the land is already explored by the AI
                if (memoryMap.containsKey(s)) {
                    // Check if the sector is within scouting range
                    if (!open.contains(s) && !explored.contains(s) && MapMethods.calculateRange(center, s) <= radius) {
                        open.add(s);
                    }
                } else {
                    if (!bordersUnexplored.contains(current)) {
                        bordersUnexplored.add(current);
                    }
                }
            }
            open.remove(current);
            explored.add(current);
        }
        return bordersUnexplored;
    }

    /**
     * Returns the 3 by 3 block around sector, the sector itself included, in x-then-y order. It
     * keeps only sectors present on the map whose terrain movement cost is zero or more; sectors
     * with negative cost are left out.
     */
    private static List<Sector> getAdjacentLandSectors(Sector sector, Map<Sector, Location> map) {
        List<Sector> adj = new LinkedList<Sector>();
        for (int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
            for (int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                Location cL = map.get(new Sector(x, y));
                if (cL != null) {
                    if (cL.getData().movementCost >= 0) {
                        adj.add(new Sector(x, y));
                    }
                }
            }
        }
        return adj;
    }

    /**
     * Linear scan for the open sector nearest to center; on equal ranges the earliest in the list
     * wins. It returns null for an empty list, which the callers never pass because they loop only
     * while open is non-empty.
     */
    private static Sector getClosestSector(Sector center, List<Sector> open) {
        Sector sector = null;
        for (Sector s : open) {
            if (sector == null) {
                sector = s;
            } else {
                if (MapMethods.calculateRange(center, s) < MapMethods.calculateRange(center, sector)) {
                    sector = s;
                }
            }
        }
        return sector;
    }

    /**
     * Builds a new list of the empire's armies that ArmyMethods.isScout accepts, in the empire's
     * army order.
     */
    public static List<Army> identifyScoutArmies(Empire e) {
        List<Army> scouts = new ArrayList<Army>();
        for (Army a : e.getArmies()) {
            if (ArmyMethods.isScout(a)) {
                scouts.add(a);
            }
        }
        return scouts;
    }

    /**
     * Finds a portal that leads from s1 on level l1 toward s2 on level l2. The landmass for s1 is
     * the first one on level l1 whose center is s1 or can be reached from s1 by the pathfinder.
     * Among that landmass's portals on level l1 whose exit lies on s2's landmass, and which s1
     * stands on or can path to, the one nearest s1 is returned. Returns null when no landmass or
     * no such portal is found.
     */
    public static Portal isSectorsConnectedByPortal(World w, Data data, AI ai, Sector s1, int l1, Sector s2, int l2) {
        // Sector sector1, int level, Sector sector2, int level2
        // Find the landmasses that the sectors belong
        Landmass landmass = null;

        for (Landmass l : ai.getScout().getLandmasses()) {
            if (l.getLevel() != l1) {
                continue;
            }

            // The path runs from s1 to this landmass's center, using a test army built at the
            // center; a null or empty path means no route was found.
            String path = PathfinderArmy.findPathSequence(w,
                    ai.getEmpire(),
                    PathfinderArmy.testArmy(w,
                            data.getCompanyData(),
                            l.getSector(),
                            l.getLevel()), false, true, s1,
                    l.getSector(),
                    w.getMaps().get(l.getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(l1));

            if (s1.equals(l.getSector()) && l1 == l.getLevel()) {
                landmass = l;
                break;
            } else if (path != null && path.length() != 0) {
                landmass = l;
                break;
            }
        }
        if (landmass == null) {
            return null;
        } else {
            // The first branch takes the first qualifying portal. The second branch replaces it
            // with a later portal that s1 stands on, or with a reachable one strictly nearer to
            // s1.
            Portal portal = null;
            for (Portal p : landmass.getPortals()) {
                if (portal == null) {
                    if (p.getPortalLevel() == l1) {
                        // The exit side is tested first; the route from s1 to the portal sector is
                        // searched only when the exit lands on s2's landmass.
                        if (isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), s2, l2)) {
                            // Find out if that sector is reachable
                            String path = PathfinderArmy.findPathSequence(w,
                                    ai.getEmpire(),
                                    PathfinderArmy.testArmy(w,
                                            data.getCompanyData(),
                                            s1,
                                            l1), false, true, s1,
                                    p.getPortalSector(),
                                    w.getMaps().get(l1),
                                    ai.getEmpire().getMemory().getMemoryMaps().get(l1));

                            if (s1.equals(p.getPortalSector()) && l1 == p.getPortalLevel()) {
                                portal = p;
                            } else if (path != null && path.length() != 0) {
                                portal = p;
                            }
                        }
                    }
                } else {
                    if (p.getPortalLevel() == l1) {
                        if (isSectorsOnSameLandmass(w, data, ai, p.getExitSector(), p.getExitLevel(), s2, l2)) {
                            // Find out if that sector is reachable
                            String path = PathfinderArmy.findPathSequence(w,
                                    ai.getEmpire(),
                                    PathfinderArmy.testArmy(w,
                                            data.getCompanyData(),
                                            s1,
                                            l1), false, true, s1,
                                    p.getPortalSector(),
                                    w.getMaps().get(l1),
                                    ai.getEmpire().getMemory().getMemoryMaps().get(l1));

                            if (s1.equals(p.getPortalSector()) && l1 == p.getPortalLevel()) {
                                portal = p;
                            } else if (path != null && path.length() != 0) {
                                if (MapMethods.calculateRange(s1, p.getPortalSector()) < MapMethods.calculateRange(s1, portal.getPortalSector())) {
                                    portal = p;
                                }
                            }
                        }
                    }
                }
            }
            return portal;
        }
    }

    /**
     * Tells whether two sectors belong to the same landmass, and returns true at once for an
     * identical sector and level. Otherwise the landmass is the first on level l1 whose center
     * either is s1 or reaches it by path. s2 must then be reached from that center by path, or be
     * the center itself.
     */
    public static boolean isSectorsOnSameLandmass(World w, Data data, AI ai, Sector s1, int l1, Sector s2, int l2) {
        // Sector sector1, int level, Sector sector2, int level2
        // Find the landmasses that the sectors belong
        if (s1.equals(s2) && l1 == l2) {
            return true;
        }

        Landmass landmass = null;

        for (Landmass l : ai.getScout().getLandmasses()) {
            if (l.getLevel() != l1) {
                continue;
            }

            String path = PathfinderArmy.findPathSequence(w,
                    ai.getEmpire(),
                    PathfinderArmy.testArmy(w,
                            data.getCompanyData(),
                            l.getSector(),
                            l.getLevel()), false, true, l.getSector(),
                    s1,
                    w.getMaps().get(l.getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(l.getLevel()));

            if (path != null && path.length() != 0) {
                landmass = l;
                break;
            } else {
                // It is still the same landmass (no path is needed when the sector is the landmass center)
                if (l.getSector().equals(s1)) {
                    landmass = l;
                    break;
                }
            }
        }
        // The landmass was chosen from level l1 only, so this test returns false for every pair
        // with l1 different from l2.
        if (landmass == null || landmass.getLevel() != l2) {
            return false;
        } else {
            // Find out if the sectors are reachable
            String path = PathfinderArmy.findPathSequence(w,
                    ai.getEmpire(),
                    PathfinderArmy.testArmy(w,
                            data.getCompanyData(),
                            landmass.getSector(),
                            landmass.getLevel()), false, true, landmass.getSector(),
                    s2,
                    w.getMaps().get(landmass.getLevel()),
                    ai.getEmpire().getMemory().getMemoryMaps().get(landmass.getLevel()));

            // The reachability test for s2 starts from the landmass center and uses that
            // landmass's level maps.
            if (path != null && path.length() != 0) {
                return true;
            } else {
                // It is still the same landmass (no path is needed when the sector is the landmass center)
                if (landmass.getSector().equals(s2)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when a single landmass lists both settlement ids; passing the same id twice is true if
     * any landmass lists it.
     */
    public static boolean isSettlementsOnSameLandmass(ScoutAI scout, int id1, int id2) {
        for (Landmass l : scout.getLandmasses()) {
            if (l.getSettlements().contains(id1) && l.getSettlements().contains(id2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at most one task per scout army on each landmass, in priority order. The order is:
     * build a watchtower (first Task argument 5), visit an unguarded enemy outpost, enter an
     * unexplored cave opening (argument 1), or travel to a border or patrol sector, falling back
     * to a random nearby sector. Scouts without move points or already claimed by an objective get
     * nothing. Movement targets on one landmass are kept more than minTargetDistance apart.
     */
    public static List<Task> issueTasks(World w, AI ai, List<Landmass> landmasses, int minTargetDistance) {
        List<Task> tasks = new ArrayList<Task>();
        Empire e = ai.getEmpire();

        // Issue scouting tasks for every scout army
        for (Landmass l : landmasses) {
            // Movement targets chosen so far on this landmass; the list restarts for each
            // landmass, so spacing is enforced only within one landmass.
            List<Sector> targetSectors = new ArrayList<Sector>();
            Map<Sector, Location> map = w.getMaps().get(l.getLevel());

            for (Integer i : l.getScoutArmies()) {

                Army scout = EmpireMethods.getArmy(e, i);

                // Check if the army has movement left and if there is no pending objectives for this scout army
                if (scout.getMovePoints() > 0 && !ObjectiveMethods.isScoutClaimed(ai, scout)) {
                    // Renames the army to the scout name for the empire's race on every pass,
                    // whatever it was called before.
                    scout.setName(WorldData.scoutName[ai.getEmpire().getRace().race]);

                    // Check if the scout army has enough strength and enough gold to build a watchtower
                    if (ArmyMethods.getTotalStrength(scout) > 25 && ai.getFinancialAdvisor().getBalance() > 0) {
                        // Watchtower building needs total strength above 25, a positive balance
                        // and more than 1000 gold; buildWatchtower then applies its own company,
                        // terrain and sight tests.
                        if (ai.getFinancialAdvisor().getGold() > 1000) {

                            // Check if there is a valid site here
                            if (buildWatchtower(w, scout)) {
                                // The build task carries no target sector because the site
                                // buildWatchtower tested is the scout's present sector; any stored
                                // move sequence is cleared first. The watchtower is not added to
                                // the spacing list.
                                scout.setMoveSequence("");
                                Task task = new Task(5, scout, null, null);
                                tasks.add(task);

                                LogWriter.outputAI(e, String.format("Scout army: %d. Receives orders to build a watchtower at sector: %s, level: %d.", scout.getId(), scout.getSector(), scout.getLevel()));
                                continue;
                            }
                        }
                    }
                    // If an enemy unguarded watchtower was found in sight
                    if (enemyWatchtowerWithinSight(w, e, scout) != null) {
                        Sector target = enemyWatchtowerWithinSight(w, e, scout);
                        Task task = new Task(0, scout, null, null);
                        task.setTargetSector(target);
                        task.setTargetLevel(scout.getLevel());
                        task.setAggressive(false);
                        tasks.add(task);
                        targetSectors.add(target);

                        // The empire id in the log is read from the settlement on the target
                        // sector, which the outpost search required to exist.
                        LogWriter.outputAI(e, String.format("Scout army: %d. Found unguarded enemy (empire: %d) watchtower at sector : %s.", scout.getId(), w.getMaps().get(scout.getLevel()).get(target).getSettlement().getEmpireId(), target));
                        continue;
                    } else if (unexploredCaveOpeningWithinSight(w, ai, scout) != null) {
                        Sector target = unexploredCaveOpeningWithinSight(w, ai, scout);
                        // Cave tasks are non-aggressive like outpost visits, and the cave sector
                        // joins the spacing list so other scouts on this landmass keep their
                        // distance from it.
                        Task task = new Task(1, scout, null, null);
                        task.setTargetSector(target);
                        task.setTargetLevel(scout.getLevel());
                        task.setAggressive(false);
                        tasks.add(task);
                        targetSectors.add(target);

                        LogWriter.outputAI(e, String.format("Scout army: %d. Found unexplored cave opening at sector : %s.", scout.getId(), target));
                        continue;
                    } else {
                        // Else, just simply send the scouts to explore for interesting unknown / not patrolled sectors

                        boolean taskIssued = false;
                        // rangeBorders is the smallest scout-to-candidate range seen so far, -1
                        // until the first candidate.
                        int rangeBorders = -1;
                        Sector closestSettlement = null;
                        List<Sector> interestingSectors = new ArrayList<Sector>();
                        /**
                         * Map containing the distance to the closest settlement as key and the sectors at that distance as value
                         */
                        Map<Integer, List<Sector>> distanceSectors = new HashMap<Integer, List<Sector>>();
                        int closestDistance = -1;

                        // Candidates are the landmass's unknown borders plus its patrol sectors; a
                        // sector on both lists appears twice.
                        List<Sector> allSectors = new ArrayList<Sector>();
                        allSectors.addAll(l.getBorderUnknown());
                        allSectors.addAll(l.getPatrolSectors());

                        long seed = System.nanoTime();
                        // Shuffling varies which of several equally near candidates comes first
                        // between calls, because ties are then broken by list order.
                        Collections.shuffle(allSectors, new Random(seed));

                        // Find the closest distance from the scout to the candidate sectors
                        // Put all sectors aligned at this distance in a list
                        for (Sector s : allSectors) {
                            // Only sectors with positive movement cost are candidates, and every
                            // sector tied at the smallest range from the scout is kept. For
                            // example, ranges 4, 2, 2 and 5 keep the two sectors at range 2.
                            if (map.get(s).getData().movementCost > 0) {
                                if (rangeBorders == -1) {
                                    rangeBorders = MapMethods.calculateRange(scout.getSector(), s);
                                    interestingSectors.add(s);
                                } else if (MapMethods.calculateRange(scout.getSector(), s) < rangeBorders) {
                                    rangeBorders = MapMethods.calculateRange(scout.getSector(), s);
                                    interestingSectors.clear();
                                    interestingSectors.add(s);
                                } else if (MapMethods.calculateRange(scout.getSector(), s) == rangeBorders) {
                                    interestingSectors.add(s);
                                }
                            }
                        }

                        // Find a valid settlement on the landmass
                        for (int settlementId : l.getSettlements()) {
                            Settlement settlement = EmpireMethods.getSettlement(e, settlementId);
                            if (closestSettlement == null) {
                                closestSettlement = settlement.getSector();
                            } else if (MapMethods.calculateRange(scout.getSector(), settlement.getSector()) < MapMethods.calculateRange(scout.getSector(), closestSettlement)) {
                                closestSettlement = settlement.getSector();
                            }
                        }

                        // Put the sectors that has the same distance to a settlement in a list (aligned with the key)
                        if (closestSettlement != null) {
                            // Buckets the nearest candidates by their range to that settlement and
                            // records the smallest such range in closestDistance.
                            for (Sector s : interestingSectors) {
                                if (!distanceSectors.containsKey(MapMethods.calculateRange(s, closestSettlement))) {
                                    List<Sector> sectors = new ArrayList<Sector>();
                                    sectors.add(s);
                                    distanceSectors.put(MapMethods.calculateRange(s, closestSettlement), sectors);
                                    if (closestDistance == -1) {
                                        closestDistance = MapMethods.calculateRange(s, closestSettlement);
                                    } else if (MapMethods.calculateRange(s, closestSettlement) < closestDistance) {
                                        closestDistance = MapMethods.calculateRange(s, closestSettlement);
                                    }
                                } else {
                                    distanceSectors.get(MapMethods.calculateRange(s, closestSettlement)).add(s);
                                }
                            }
                        }

                        // Check for a sector in the list according to the distance the army would travel
                        for (int dist = closestDistance + 3; dist >= closestDistance; dist--) {
                            if (distanceSectors.containsKey(dist)) {
                                for (Sector possibleTarget : distanceSectors.get(dist)) {
                                    if (!taskIssued) {
                                        // Check if he current target sector is close to one of the previous targets
                                        boolean valid = true;
                                        for (Sector target : targetSectors) {
                                            if (MapMethods.calculateRange(possibleTarget, target) <= minTargetDistance) {
                                                valid = false;
                                            }
                                        }

                                        if (valid && !taskIssued) {
                                            // Create the task and send the army to a target sector
                                            Task task = new Task(0, scout, null, null);
                                            task.setTargetSector(possibleTarget);
                                            task.setTargetLevel(scout.getLevel());
                                            task.setAggressive(false);
                                            tasks.add(task);
                                            targetSectors.add(possibleTarget);
                                            taskIssued = true;

                                            LogWriter.outputAI(e, String.format("Scout army: %d. Found preferred target sector: %s, level: %d, (sector closest to settlement: %d, selected distance to settlement: %d)", scout.getId(), possibleTarget, scout.getLevel(), closestDistance, dist));
                                            // The break leaves only the bucket loop; the
                                            // taskIssued checks stop the remaining distances from
                                            // adding a second task.
                                            break;
                                        }

                                    }
                                }
                            }

                        }

                        // This fallback drops the distance ranking and the shuffle, and takes the
                        // first unknown border in list order that keeps the spacing; patrol
                        // sectors are not considered here.
                        if (!taskIssued) {
                            for (Sector possibleTarget : l.getBorderUnknown()) {
                                // Check if he current target sector is close to one of the previous targets
                                boolean valid = true;
                                for (Sector target : targetSectors) {
                                    if (MapMethods.calculateRange(possibleTarget, target) <= minTargetDistance) {
                                        valid = false;
                                    }
                                }

                                if (valid && !taskIssued) {
                                    // Create the task and send the army to a target sector
                                    Task task = new Task(0, scout, null, null);
                                    task.setTargetSector(possibleTarget);
                                    task.setTargetLevel(scout.getLevel());
                                    task.setAggressive(false);
                                    tasks.add(task);
                                    targetSectors.add(possibleTarget);
                                    taskIssued = true;

                                    LogWriter.outputAI(e, String.format("Scout army: %d. Took first possible target sector: %s", scout.getId(), possibleTarget));
                                    break;
                                }
                            }
                        }

                        // Last resort: draw offsets from -5 to +5 on each axis (nextInt(11) yields
                        // 0 to 10) until a sector on the scout's level with positive movement cost
                        // turns up.
                        if (!taskIssued) {
                            // Send the scout to a random location nearby his sector
                            Random random = new Random();
                            Sector targetSector = null;
                            while (targetSector == null) {
                                int x = scout.getSector().getX() - 5 + random.nextInt(11);
                                int y = scout.getSector().getY() - 5 + random.nextInt(11);

                                Location cl = w.getMaps().get(scout.getLevel()).get(new Sector(x, y));
                                if (cl != null) {
                                    if (cl.getData().movementCost > 0) {
                                        targetSector = new Sector(x, y);
                                    }
                                }
                            }
                            // Returns the path sequence till the selected target
                            String path = PathfinderArmy.findPathSequence(w, e, scout, true, true, scout.getSector(), targetSector, w.getMaps().get(scout.getLevel()), e.getMemory().getMemoryMaps().get(scout.getLevel()));

                            // Path is empty if the army cannot move in any direction
                            if (!path.equals("")) {
                                // Only a reachable target becomes a task; with an empty path the
                                // scout gets no task this turn, and no other sector is drawn.
                                Task task = new Task(0, scout, null, null);
                                task.setTargetSector(targetSector);
                                task.setTargetLevel(scout.getLevel());
                                task.setAggressive(false);
                                tasks.add(task);
                                targetSectors.add(targetSector);

                                LogWriter.outputAI(e, String.format("Scout army: %d. Move to random sector: %s", scout.getId(), targetSector));
                            }
                            // Ends handling of this scout whether or not the random move produced
                            // a task.
                            continue;
                        }

                        if (!taskIssued) {
                            LogWriter.outputAI(e, String.format("Scout army: %d. No task has been issued.", scout.getId()));
                        }
                    }
                }
            }
        }
        return tasks;
    }

    /**
     * Gives each unclaimed, non-civilian army listed on a landmass at most one aggressive task,
     * added directly to the AI's task list. The order tried is: an enemy found by
     * enemyWithinSight, then the untargeted influence sector with the strongest enemy army, then
     * the one with the most enemy population, then the nearest unknown-border or patrol sector.
     * These searches are limited to patrolRadius of the army's nearest non-outpost settlement when
     * one exists; if no patrol sector is left, the army returns to that settlement. Targets are
     * shared by all armies in one call, except returns to a settlement, which are not recorded.
     */
    public static void patrol(World w, Data data, AI ai) {
        // Find all the patrol armies on each landmass
        List<Sector> targets = new ArrayList<Sector>();

        // Armies are handled in the empire's order, so earlier armies get first pick of the shared
        // targets.
        for (Army a : ai.getEmpire().getArmies()) {
            if (!ObjectiveMethods.isArmyClaimed(ai, a)) {
                // Not send civs to patrol
                if (!ArmyMethods.isCivilian(a)) {
                    boolean taskIssued = false;

                    // Check if the army is in the ai's army list (i.e. on any landmass's objectives)
                    for (Landmass l : ai.getScout().getLandmasses()) {
                        // An army is handled only through a landmass's army list. Because every
                        // branch checks taskIssued, an army on several lists still gets at most
                        // one task.
                        for (Integer id : l.getArmies()) {
                            if (a.getId() == id) {

                                // Find the nearest settlement
                                Settlement s = null;
                                // The nearest settlement is searched among all the empire's
                                // settlements, not only this landmass's. s stays null when every
                                // settlement is an outpost; that lifts the radius limit on enemy
                                // targets and skips the border patrol below.
                                for (Settlement settlement : ai.getEmpire().getSettlements()) {
                                    // Don't check for outposts
                                    if (!SettlementMethods.isOutpost(settlement)) {
                                        if (s == null) {
                                            s = settlement;
                                        } else if (MapMethods.calculateRange(a.getSector(), s.getSector()) > MapMethods.calculateRange(a.getSector(), settlement.getSector())) {
                                            s = settlement;
                                        }
                                    }
                                }

                                // Prioritize the enemy with the highest strength within patrol radius
                                Map<Sector, InfluenceNode> enemyInfluence = enemyInfluenceWithinSight(ai, a);

                                if (!taskIssued && !enemyInfluence.isEmpty()) {

                                    // The search runs again on the next line to get the sector;
                                    // both calls see the same targets and world state.
                                    if (enemyWithinSight(w, data, ai, a, targets, s) != null) {
                                        Sector target = enemyWithinSight(w, data, ai, a, targets, s);

                                        if (target != null) {
                                            Task task = new Task(0, a, null, null);
                                            task.setTargetSector(target);
                                            task.setTargetLevel(a.getLevel());
                                            task.setAggressive(true);
                                            ai.getTasks().add(task);
                                            targets.add(target);
                                            taskIssued = true;

                                            LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Ordered to hunt target at sector: %s.", a.getId(), AIMethods.calculateArmyStrength(a, data), target));
                                        }
                                    }
                                    // If still not any target is found
                                    if (!taskIssued) {
                                        // Fallback over the influence nodes, among sectors not yet
                                        // targeted and within patrol radius of s: the strongest
                                        // enemy army first, then the largest enemy population.
                                        Sector target = null;
                                        InfluenceNode node = null;

                                        // Pick the untargeted sector with the strongest enemy army
                                        for (Map.Entry<Sector, InfluenceNode> entry : enemyInfluence.entrySet()) {
                                            boolean distanceCheck = false;

                                            if (s != null && MapMethods.calculateRange(s.getSector(), entry.getKey()) <= patrolRadius(ai)) {
                                                distanceCheck = true;
                                            } else if (s == null) {
                                                distanceCheck = true;
                                            }

                                            if (distanceCheck && !targets.contains(entry.getKey())) {
                                                // A node can become the first pick only with enemy
                                                // army strength above zero. Later nodes replace it
                                                // only with strictly more strength, so ties keep the
                                                // first in HashMap iteration order.
                                                if (target == null && entry.getValue().getTotalEnemyArmyStrength() > 0) {
                                                    target = entry.getKey();
                                                    node = entry.getValue();
                                                } else if (node != null && distanceCheck && !targets.contains(entry.getKey())) {
                                                    if (entry.getValue().getTotalEnemyArmyStrength() > node.getTotalEnemyArmyStrength()) {
                                                        target = entry.getKey();
                                                        node = entry.getValue();
                                                    }
                                                }
                                            }
                                        }
                                        // If still no target is found
                                        if (target == null) {
                                            // Reached only when no node had enemy army strength.
                                            // node is still null here, so the same take-first,
                                            // replace-if-greater rule runs on enemy population.
                                            for (Map.Entry<Sector, InfluenceNode> entry : enemyInfluence.entrySet()) {
                                                boolean distanceCheck = false;
                                                if (s != null && MapMethods.calculateRange(s.getSector(), entry.getKey()) <= patrolRadius(ai)) {
                                                    distanceCheck = true;
                                                } else if (s == null) {
                                                    distanceCheck = true;
                                                }

                                                if (distanceCheck && !targets.contains(entry.getKey())) {
                                                    if (target == null && entry.getValue().getTotalEnemyPopulation() > 0) {
                                                        target = entry.getKey();
                                                        node = entry.getValue();
                                                    } else if (node != null && distanceCheck && !targets.contains(entry.getKey())) {
                                                        if (entry.getValue().getTotalEnemyPopulation() > node.getTotalEnemyPopulation()) {
                                                            target = entry.getKey();
                                                            node = entry.getValue();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Influence targets are ordered with aggression on, like
                                        // every task this method creates, and are recorded so
                                        // later armies skip them.
                                        if (target != null) {
                                            Task task = new Task(0, a, null, null);
                                            task.setTargetSector(target);
                                            task.setTargetLevel(a.getLevel());
                                            task.setAggressive(true);
                                            ai.getTasks().add(task);
                                            targets.add(target);
                                            taskIssued = true;

                                            LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Ordered to move toward enemy influence at sector: %s.", a.getId(), AIMethods.calculateArmyStrength(a, data), target));
                                        }
                                    }
                                }

                                // Border patrol needs a settlement to measure patrolRadius from,
                                // so an army whose empire has only outposts gets no patrol task.
                                if (!taskIssued && s != null) {
                                    // Find all sectors within patrol radius
                                    List<Sector> allSectors = new ArrayList<Sector>();
                                    allSectors.addAll(l.getBorderUnknown());
                                    allSectors.addAll(l.getPatrolSectors());

                                    // Candidates are this landmass's border and patrol sectors
                                    // within patrolRadius of s that no army has taken in this
                                    // call.
                                    List<Sector> patrolSectors = new ArrayList<Sector>();
                                    for (Sector sector : allSectors) {
                                        if (MapMethods.calculateRange(s.getSector(), sector) <= patrolRadius(ai) && !targets.contains(sector)) {
                                            patrolSectors.add(sector);
                                        }
                                    }

                                    // All of the sectors has already been issued
                                    if (patrolSectors.size() == 0 && !a.getSector().equals(s.getSector())) {
                                        // Move to settlement, where the army can patrol (reinforcing the settlement)
                                        Task task = new Task(0, a, null, null);
                                        // With no free sector left, the army is sent back to its
                                        // nearest settlement. That target is not recorded, so
                                        // several armies may share it, and an army already
                                        // standing there gets no task.
                                        task.setTargetSector(s.getSector());
                                        task.setTargetLevel(a.getLevel());
                                        task.setAggressive(true);
                                        ai.getTasks().add(task);
                                        taskIssued = true;

                                        LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Moving back to settlement %d located at sector: %s.", a.getId(), AIMethods.calculateArmyStrength(a, data), s.getUniqueId(), s.getSector()));
                                    } else {
                                        Sector patrolSector = null;

                                        // Picks the candidate nearest to the army; ties keep the
                                        // first in list order.
                                        for (Sector sector : patrolSectors) {
                                            if (patrolSector == null) {
                                                patrolSector = sector;
                                            } else if (MapMethods.calculateRange(a.getSector(), patrolSector) > MapMethods.calculateRange(a.getSector(), sector)) {
                                                patrolSector = sector;
                                            }
                                        }

                                        if (patrolSector != null) {
                                            Task task = new Task(0, a, null, null);
                                            task.setTargetSector(patrolSector);
                                            task.setTargetLevel(a.getLevel());
                                            task.setAggressive(true);
                                            ai.getTasks().add(task);
                                            targets.add(patrolSector);
                                            taskIssued = true;

                                            LogWriter.outputAI(ai.getEmpire(), String.format("Patrol army: %d (strength: %d). Ordered to patrol sector: %s (distance from nearest settlement: %d).", a.getId(), AIMethods.calculateArmyStrength(a, data), patrolSector, MapMethods.calculateRange(s.getSector(), patrolSector)));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Logs every sector claimed in this call, each followed by a comma.
        String log = "<br>The following sectors has been targetted: ";
        for (Sector s : targets) {
            log += s + ", ";
        }

        LogWriter.outputAI(ai.getEmpire(), log);
    }

    /**
     * Half the personality's scout radius, rounded down by integer division: a radius of 9 gives
     * 4.
     */
    private static int patrolRadius(AI ai) {
        return ai.getPersonality().getValueScoutRadius() / 2;
    }

    /**
     * Queues at most one request per landmass whose wanted scout count exceeds the scouts on it
     * plus those en route.
     */
    public static void requestMoreScouts(AI ai, List<Landmass> landmasses) {
        // All landmasses with missing scout info will request new scouts
        for (Landmass l : landmasses) {
            // Check how many armies that has got orders to this landmass, if it is 0, or less than needed, put a request
            int onRoute = scoutsOnrouteToLandmass(ai, l);

            // Add a request if needed
            Request r = null;

            // The tier depends on the shortfall ratio. With 2 scouts on hand, wanted 7 exceeds
            // three times that and gives Request(0, 30); wanted 5 exceeds twice and gives 20;
            // wanted 3 gives 10; wanted 2 gives nothing. With none on hand, any positive wanted
            // count gives the top tier.
            if (l.getWantedScouts() > (l.getScoutArmies().size() + onRoute) * 3) {
                r = new Request(0, 30);
            } else if (l.getWantedScouts() > (l.getScoutArmies().size() + onRoute) * 2) {
                r = new Request(0, 20);
            } else if (l.getWantedScouts() > l.getScoutArmies().size() + onRoute) {
                r = new Request(0, 10);
            }

            if (r != null) {
                // Determine if it is an active landmass (a landmass with a "top" / major settlement) or not
                boolean settlements = false;

                // A landmass holding only outposts gets setPriority(10) on its request, whichever
                // tier was picked.
                for (Integer id : l.getSettlements()) {
                    Settlement s = EmpireMethods.getSettlement(ai.getEmpire(), id);
                    if (!SettlementMethods.isOutpost(s)) {
                        settlements = true;
                    }
                }

                if (!settlements) {
                    r.setPriority(10);
                }
            }

            if (r != null) {
                ai.getRequests().add(r);
            }
        }
    }

    /**
     * Counts ObjectiveSendScout objectives aimed exactly at the landmass center on its level;
     * objectives aimed at other sectors of the landmass are not counted.
     */
    public static int scoutsOnrouteToLandmass(AI ai, Landmass l) {
        // Count the scouts that have got orders to this landmass
        int onRoute = 0;
        for (Objective o : ai.getObjectives()) {
            if (o instanceof ObjectiveSendScout) {
                ObjectiveSendScout objective = (ObjectiveSendScout) o;

                if (objective.getSector().equals(l.getSector()) && objective.getLevel() == l.getLevel()) {
                    onRoute++;
                }
            }
        }
        return onRoute;
    }

    /**
     * Returns the first cave opening, in x-then-y order over the scout's sight square, whose exit
     * sector is missing from the empire's memory map of the exit level. A sector is skipped when
     * any other present nation has diplomatic status 2 in the diplomacy advisor's table; nations
     * missing from that table do not block entry. Returns null when nothing qualifies.
     */
    private static Sector unexploredCaveOpeningWithinSight(World w, AI ai, Army scout) {
        Map<Sector, Location> map = w.getMaps().get(scout.getLevel());
        Sector sector = scout.getSector();
        for (int x = sector.getX() - scout.getSight(); x <= sector.getX() + scout.getSight(); x++) {
            for (int y = sector.getY() - scout.getSight(); y <= sector.getY() + scout.getSight(); y++) {
                Location l = map.get(new Sector(x, y));
                if (l != null) {
                    if (l.hasCaveOpening()) {
                        boolean validEntry = true;

                        if (l.hasPresentNations()) {
                            for (Integer i : l.getPresentNations()) {
                                if (i != ai.getEmpire().getId()) {
                                    if (ai.getDiplomacyAdvisor().getDiplomaticStatus().containsKey(i)) {
                                        if (ai.getDiplomacyAdvisor().getDiplomaticStatus().get(i) == 2) {
                                            validEntry = false;
                                        }
                                    }
                                }
                            }
                        }

                        if (validEntry) {
                            // Check if the scout passed this sector (previously), in that case, it is not a valid task
                            Map<Sector, MemoryLocation> mapMemory = ai.getEmpire().getMemory().getMemoryMaps().get(l.getCaveOpening().getExitLevel());

                            // A remembered exit sector counts as explored, however the empire came
                            // to know it.
                            if (!mapMemory.containsKey(l.getCaveOpening().getExitSector())) {
                                return new Sector(x, y);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Brings the landmass list in line with the empire in three steps and returns the same list,
     * changed in place. Landmasses on one level whose centers are joined by a path are reduced by
     * dropping the later one. Each settlement, and then each army, is attached to the first
     * landmass with sectors on its level whose nearest such sector it stands on or can reach.
     * Anything that fits none starts a new landmass centred on itself, and later settlements and
     * armies are checked against it.
     */
    public static List<Landmass> updateLandmasses(World w, Empire e, List<Landmass> landmasses, Map<String, CompanyData> companyData) {
        List<Landmass> remove = new ArrayList<Landmass>();
        // 1. Check for only one landmass with connected regions
        for (int i = 0; i < landmasses.size(); i++) {
            Landmass l = landmasses.get(i);
            // Each pair is tested once, from the earlier landmass's center to the later one's; a
            // landmass already marked for removal still marks later landmasses it reaches.
            if (i < landmasses.size() - 1) {
                for (int j = i + 1; j < landmasses.size(); j++) {
                    Landmass check = landmasses.get(j);
                    if (l.getLevel() == check.getLevel()) {
                        String path = PathfinderArmy.findPathSequence(w, e, PathfinderArmy.testArmy(w, companyData, l.getSector(), l.getLevel()), false, true, l.getSector(), check.getSector(), w.getMaps().get(l.getLevel()), e.getMemory().getMemoryMaps().get(l.getLevel()));

                        if (path != null && path.length() != 0) {
                            // Several earlier landmasses can reach the same later one, so the
                            // removal list is kept free of duplicates.
                            if (!remove.contains(check)) {
                                remove.add(check);
                            }
                        }
                    }
                }
            }
        }
        // Removal waits until after the pairwise scan so the indices used in that scan stay valid.
        for (Landmass l : remove) {
            landmasses.remove(l);
            LogWriter.outputAI(e, String.format("<i><b>Landmass: %s (level: %d)</b></i> - Landmass removed (doublet)!", l.getSector(), l.getLevel()));
        }

        // 2. Check for settlements that are not included in any landmass
        for (Settlement s : e.getSettlements()) {
            boolean added = false;
            for (Landmass l : landmasses) {
                // getSectors is keyed by level; landmasses with nothing on the settlement's level
                // are skipped.
                if (l.getSectors().containsKey(s.getLevel())) {
                    // Find the sector closest to the settlement
                    Sector nearestSector = null;
                    // Nearest landmass sector to the settlement by calculateRange; ties keep the
                    // first.
                    for (Sector sector : l.getLevelSectors(s.getLevel())) {
                        if (nearestSector == null) {
                            nearestSector = sector;
                        } else {
                            if (MapMethods.calculateRange(sector, s.getSector()) < MapMethods.calculateRange(nearestSector, s.getSector())) {
                                nearestSector = sector;
                            }
                        }
                    }

                    // Find out if they belong to the same landmass
                    String path = PathfinderArmy.findPathSequence(w, e, PathfinderArmy.testArmy(w, companyData, s.getSector(), s.getLevel()), false, true, s.getSector(), nearestSector, w.getMaps().get(s.getLevel()), e.getMemory().getMemoryMaps().get(s.getLevel()));

                    // A settlement standing on that sector belongs to this landmass whatever the
                    // pathfinder returned.
                    if (s.getSector().equals(nearestSector)) {
                        added = true;
                        l.addSettlement(s);
                        break;
                    }

                    // Otherwise any non-empty path attaches the settlement, and the break keeps it
                    // on the first matching landmass only.
                    if (path != null && path.length() > 0) {
                        added = true;
                        l.addSettlement(s);
                        break;
                    }
                }
            }
            if (!added) {
                // Add another landmass for this new AI area
                Landmass newLandmass = new Landmass(s.getSector(), s.getLevel());
                newLandmass.addSettlement(s);
                landmasses.add(newLandmass);
            }
        }

        // 3. Check for armies that is not included in any landmass
        for (Army a : e.getArmies()) {
            boolean added = false;
            for (Landmass l : landmasses) {
                // Armies follow the same nearest-sector and path rule as settlements, against the
                // list as extended by the settlement step.
                if (l.getSectors().containsKey(a.getLevel())) {

                    // Find the sector closest to the army
                    Sector nearestSector = null;
                    for (Sector sector : l.getLevelSectors(a.getLevel())) {
                        if (nearestSector == null) {
                            nearestSector = sector;
                        } else {
                            if (MapMethods.calculateRange(sector, a.getSector()) < MapMethods.calculateRange(nearestSector, a.getSector())) {
                                nearestSector = sector;
                            }
                        }
                    }

                    // Find out if they belong to the same landmass
                    String path = PathfinderArmy.findPathSequence(w, e, PathfinderArmy.testArmy(w, companyData, a.getSector(), a.getLevel()), false, true, a.getSector(), nearestSector, w.getMaps().get(a.getLevel()), e.getMemory().getMemoryMaps().get(a.getLevel()));

                    if (a.getSector().equals(nearestSector)) {
                        added = true;
                        l.addArmy(a);
                        break;
                    }

                    if (path != null && path.length() != 0) {
                        added = true;
                        l.addArmy(a);
                        break;
                    }
                }
            }
            if (!added) {
                // Add another landmass for this army
                Landmass newLandmass = new Landmass(a.getSector(), a.getLevel());
                newLandmass.addArmy(a);
                landmasses.add(newLandmass);
            }
        }
        // The same list object that was passed in, after removals and additions.
        return landmasses;
    }

}
