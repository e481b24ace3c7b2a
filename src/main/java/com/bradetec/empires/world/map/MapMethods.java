/*
 * Static helpers over a map from Sector to Location: they record which empires occupy a sector,
 * measure direction and range between sectors, test nearby terrain, and work out settlement food.
 * Land food flows from getSettlementFoodFromLand, which scans the square a settlement's type can
 * see, keeps only present sectors in line of sight, and sums getSettlementFoodFromOneSector for
 * each. That per-sector figure applies distance, farm level, enemy presence, sharing with nearby
 * settlements, race and river in that order, with truncation to int after each multiplication.
 * Building food and water food are separate totals, and regionBasicFoodOutput gives a rougher
 * estimate that skips most of these adjustments.
 */
package com.bradetec.empires.world.map;

import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;

import java.util.List;
import java.util.Map;

public class MapMethods {
    public static void addEmpire(Location l, int empireId) {
        // contains and add both autobox the id, so adding the same empire twice leaves a single
        // entry.
        if (!l.getPresentNations().contains(empireId)) {
            l.getPresentNations().add(empireId);
        }
    }

    /**
     * Returns a code for where ts lies relative to s: 1 when only y grows, 3 when only x grows, 5
     * when only y shrinks, 7 when only x shrinks, and the even codes for the diagonals between
     * them. For example, s (2,2) and ts (3,5) give 2. Equal sectors match no branch and give -1.
     */
    public static int calculateDirection(Sector s, Sector ts) {
        int direction = -1;
        
        int x = s.getX();
        int y = s.getY();
        
        int tx = ts.getX();
        int ty = ts.getY();
        
        if (x == tx && y < ty) {
            direction = 1;
        }
        else if (x < tx && y < ty) {
            direction = 2;
        }
        else if (x < tx && y == ty) {
            direction = 3;
        }
        else if (x < tx && y > ty) {
            direction = 4;
        }
        else if (x == tx && y > ty) {
            direction = 5;
        }
        else if (x > tx && y > ty) {
            direction = 6;
        }
        else if (x > tx && y == ty) {
            direction = 7;
        }
        else if (x > tx && y < ty) {
            direction = 8;
        }
        
        return direction;
    }

    /**
     * Chebyshev distance, the larger of the absolute x and y differences, so diagonal steps cost
     * the same as straight ones; for example, (1,1) to (4,3) gives 3, and equal sectors give 0.
     */
    public static int calculateRange(Sector s1, Sector s2) {
        int distance = 0;
        
        if ((s1.getX() - s2.getX()) > distance) {
            distance = s1.getX() - s2.getX();
        }
        if ((s2.getX() - s1.getX()) > distance) {
            distance = s2.getX() - s1.getX();
        }
        if ((s1.getY() - s2.getY()) > distance) {
            distance = s1.getY() - s2.getY();
        }
        if ((s2.getY() - s1.getY()) > distance) {
            distance = s2.getY() - s1.getY();
        }
        
        return distance;
    }

    public static Sector cloneSector(Sector sector) {
        // Builds a new Sector from the coordinates, so later changes to the copy do not touch the
        // original.
        return new Sector(sector.getX(), sector.getY());
    }

    public static String getMapName(int id) {
        // The id indexes the array directly, so an id outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        return WorldData.mapNames[id];
    }
    
    /**
     * Returns the food count provided by the structures in a given settlement
     * 
     */
    public static int getSettlementFoodFromBuilding(Empire e, Settlement s) {
        double food = 0.0;
        if (s.hasBuildings()) {
            for (Building b : s.getBuildings()) {
                if (b.getData().abilities.containsKey("Food")) {
                    // The ability value is cast to Double, so it must be stored as a Double, and
                    // the product is kept as a double until the final cast. For example, 1.5 food
                    // times 3 buildings plus 0.4 times 1 gives 4.9, which returns 4.
                    food += (Double) b.getData().abilities.get("Food") * b.getNumber();
                }
            }
        }
        return (int) food;
    }
    
    /**
     * Returns the food provided by the land around settlements.
     * 
     */
    public static int getSettlementFoodFromLand(World w, Map<Sector, Location> map, Empire e, Settlement s) {
        Sector sector = s.getSector();
        // The scan radius comes from the settlement type's sight value, so the square is 2*range+1
        // sectors wide and includes the settlement's own sector.
        int range = SettlementData.sight[s.getTypeInt()];
        int food = 0;

        for (int x = sector.getX() - range; x <= sector.getX() + range; x++) {
            for (int y = sector.getY() - range; y <= sector.getY() + range; y++) {
                Location checkLocation = map.get(new Sector(x, y));                
                
                // ignoreLOS is false, so the sight check always runs on the settlement's level;
                // the settlement's own sector and its neighbours pass because lineOfSight accepts
                // any range of 1 or less.
                if ((checkLocation != null) && 
                        lineOfSight(w, e.getId(), sector, new Sector(x, y), s.getLevel(), false)) {

                    food += getSettlementFoodFromOneSector(map, sector, new Sector(x, y), checkLocation, e, s);  
                }
            }
        }

        return food;
    }

    /**
     * Water sectors (ids 10 and 11) give 0 even with a river, since the doubling then applies to
     * 0.
     */
    public static int getSettlementFoodFromOneSector(Map<Sector, Location> map, Sector sector, Sector checkSector,
            Location checkLocation, Empire e, Settlement s) {
        int food = 0;
        int terrainId = checkLocation.getData().id;
        if ((terrainId != 10) &&        // Shallow water
            (terrainId != 11)) {        // Deep water
            // The distance factor is indexed by the Chebyshev range from the settlement, and each
            // farm level adds 25%. For example, terrain food 100, a factor of 0.5 and farm level 2
            // give 100*0.5*1.5 = 75.
            int sectorFood = (int) (checkLocation.getData().food * 
                    WorldData.foodFactorDistance[calculateRange(sector, checkSector)] * 
                    (1 + (checkLocation.getFarmLevel() * 0.25)));

            List<Integer> empiresAtLocation = checkLocation.getPresentNations();
            // Any single present empire that is neither this empire nor a friend zeroes the
            // sector, whatever the other entries are.
            for (Integer i : empiresAtLocation) {
                if ((e.getId() != i) && !EmpireMethods.isFriend(e, i)) {
                    // Enemy military reduces food available to 0
                    sectorFood = 0;
                }
            }

            if (sectorFood > 0) {
                // Count how many other settlements are competing for food
                int otherSettlements = 0;
                // Searches a 13 by 13 window around the checked sector, so a rival settlement more
                // than 6 away is never counted even if its sight would reach. Only types 0 to 4
                // are counted, each only when the checked sector lies within that type's sight
                // value. The settlement being computed is excluded by id.
                for(int x2 = (checkSector.getX() - 6); x2 <= (checkSector.getX() + 6); x2++) {
                    for(int y2 = (checkSector.getY() - 6); y2 <= (checkSector.getY() + 6); y2++) {
                        Location cL2 = map.get(new Sector(x2, y2));	
                        if ((cL2 != null) && cL2.hasSettlement() && (cL2.getSettlement().getId() != s.getId())) {
                            if (cL2.getSettlement().getTypeInt() == 0) {
                                if ((calculateRange(checkSector, new Sector(x2, y2)) >= 0) && 
                                        (calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[0])) {
                                    otherSettlements++;
                                }
                            }
                            else if (cL2.getSettlement().getTypeInt() == 1) {
                                if ((calculateRange(checkSector, new Sector(x2, y2)) >= 0) && 
                                        (calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[1])) {
                                    otherSettlements++;
                                }
                            }
                            else if (cL2.getSettlement().getTypeInt() == 2) {
                                if ((calculateRange(checkSector, new Sector(x2, y2)) >= 0) && 
                                        (calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[2])) {
                                    otherSettlements++;
                                }
                            }
                            else if (cL2.getSettlement().getTypeInt() == 3) {
                                if ((calculateRange(checkSector, new Sector(x2, y2)) >= 0) && 
                                        (calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[3])) {
                                    otherSettlements++;
                                }
                            }
                            else if (cL2.getSettlement().getTypeInt() == 4) {
                                if ((calculateRange(checkSector, new Sector(x2, y2)) >= 0) && 
                                        (calculateRange(checkSector, new Sector(x2, y2)) <= SettlementData.sight[4])) {
                                    otherSettlements++;
                                }
                            }
                        }
                    }
                }
                if (otherSettlements > 0) {
                    // The food is split evenly by integer division between this settlement and its
                    // rivals; for example, 75 shared with 2 others gives 25.
                    sectorFood = sectorFood / (otherSettlements + 1);
                }
            }

            // Some races can use particular terrain bonuses
            if (e.getRace().race == 3) {
                if (((terrainId >= 30) && (terrainId <= 39)) ||    // Hills
                        (terrainId == 40) ||                    // Forest
                        ((terrainId >= 260) && (terrainId <= 269))) {    // Wooded hills
                    sectorFood = (int) (sectorFood * 2.0);
                }
                else {
                    sectorFood = (int) (sectorFood * 0.5);
                }
            }
            else if (e.getRace().race == 8) {
                sectorFood = (int) (sectorFood * 0.5);
            }

            food += sectorFood;
        }

        if (checkLocation.getRiver()) {
            // Double food in sectors that contain rivers
            food = (int)(food * 2.0);
        }
        
        return food;
    }

    /**
     * Returns the food provided by water tiles.
     * 
     */
    public static int getSettlementFoodFromWater(Map<Sector, Location> map, Empire e, Settlement s) {
        // Counts water sectors (ids 10 and 11) in the same sight square used for land food, then
        // multiplies that count by the settlement's total Fishing ability, so a settlement with no
        // fishing buildings gets 0.
        Sector sector = s.getSector();
        int range = SettlementData.sight[s.getTypeInt()];
        int water = 0;
        int foodOnWater = 0;
        for (int x = sector.getX() - range; x <= sector.getX() + range; x++) {
            for (int y = sector.getY() - range; y <= sector.getY() + range; y++) {
                Location checkLocation = map.get(new Sector(x, y));
                if (checkLocation != null) {
                    int terrainId = checkLocation.getData().id;
                    if ((terrainId == 10) ||    // Shallow water
                        (terrainId == 11)) {    // Deep water 
                        water++;
                    }
                }
            }
        }

        if (s.hasBuildings()) {
            for (Building b : s.getBuildings()) {
                if (b.getData().abilities.containsKey("Fishing")) {
                    // The compound += narrows each addition to int as it goes, so fractions are
                    // lost per building; for example, a single building with Fishing 1.5 adds only
                    // 1.
                    foodOnWater += (Double) b.getData().abilities.get("Fishing") * b.getNumber();
                }
            }
        }

        return (water * foodOnWater);
    }

    /**
     * Checks the 3 by 3 block including the sector itself and stops at the first id in 30 to 39,
     * 40 or 260 to 269. Sectors absent from the map are skipped.
     */
    public static boolean isBorderingForest(Map<Sector, Location> map, Sector sector) {
        for(int x = (sector.getX() - 1); x <= (sector.getX() + 1); x++) {
            for(int y = (sector.getY() - 1); y <= (sector.getY() + 1); y++) {
                Location cL = map.get(new Sector(x, y));
                if (cL != null) {
                    // Forest
                    if (((cL.getData().id >= 30) && 
                            (cL.getData().id <= 39)) ||
                            (cL.getData().id == 40) ||
                            ((cL.getData().id >= 260) && 
                                    (cL.getData().id <= 269))) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * Like isBorderingForest, this covers the sector itself, so a water sector is always reported
     * as coastal.
     */
    public static boolean isCoastal(Map<Sector, Location> map, Sector sector) {
        for(int x = (sector.getX() - 1); x <= (sector.getX() + 1); x++) {
            for(int y = (sector.getY() - 1); y <= (sector.getY() + 1); y++) {
                Location cL = map.get(new Sector(x, y));
                if (cL != null) {
                    if ((cL.getData().id == 10) ||    // Shallow water
                        (cL.getData().id == 11)) {    // Deep water
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first present sector that is not water id 10 or 11 within the square of
     * radius range; a range of 0 tests only the sector itself.
     */
    public static boolean isLandInSight(Map<Sector, Location> map, Sector sector, int range) {
        for (int x = sector.getX() - range; x <= sector.getX() + range; x++) {
            for (int y = sector.getY() - range; y <= sector.getY() + range; y++) {
                Location l = map.get(new Sector(x, y));

                if (l != null) {
                    if ((l.getData().id != 10) &&	// Shallow water 
                            (l.getData().id != 11)) {	// Deep water
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true if there is a clear line of sight
     * from one point to another.
     * 
     */
    public static boolean lineOfSight(World w, int empireId, Sector center, Sector end, int level, boolean ignoreLOS) {
        if ((empireId > 1) && ignoreLOS) {
            // Empires with an id above 1 may skip the check
            return true;
        }
        
        // Adjacent or identical sectors are always visible, so the traversal below only runs for
        // ranges of 2 or more.
        if (calculateRange(center, end) <= 1) {
            return true;
        }

        //Setup initial conditions
        int dx = Math.abs(end.getX() - center.getX()); 
        int dy = Math.abs(end.getY() - center.getY());
        int x = center.getX();
        int y = center.getY();
        // n counts the cells crossed by the segment from center to end. The error term, with dx
        // and dy doubled, decides at each step whether the line next crosses a vertical or a
        // horizontal cell edge.
        int n = 1 + dx + dy;
        int x_inc;
        if (end.getX() > center.getX()) {
            x_inc = 1;
        }
        else {
            x_inc = -1;
        }
        int y_inc;
        if (end.getY() > center.getY()) {
            y_inc = 1;
        }
        else {
            y_inc = -1;
        }
        int error = dx - dy;
        dx *= 2;
        dy *= 2;

        for (; n > 0; --n) {
            Sector check = new Sector(x, y);

            // The start and end cells are never tested, so blocking terrain at the target does not
            // hide the target. Every sector between them must exist in that level's map, since the
            // result of the lookup is used without a null check.
            if (!check.equals(center) && !check.equals(end)) {
                Location l = w.getMaps().get(level).get(check);

                if ((l.getData().id == 40) ||   // Forest   
                        (l.getData().id == 50) ||   // Hell
                        (l.getData().id == 90) ||   // Mountain   
                        (l.getData().id == 240) ||  // Wooded mountain          
                        (l.getData().id == 250)) {  // Jungle
                    return false;
                }
            }

            if (error > 0) {
                x += x_inc;
                error -= dy;
            }
            else if (error == 0) {
                x += x_inc;
                y += y_inc;
                error -= dy;
                error += dx;
                --n;
            }
            else {
                y += y_inc;
                error += dx;
            }
        }

        return true;
    }

    /**
     * Returns the basic food production for a given area.
     * 
     */
    public static int regionBasicFoodOutput(Map<Sector, Location> map, Empire e, Sector sector, int range) {
        // Unlike the settlement food methods, this ignores distance, farm level, enemies, sharing,
        // line of sight and race 8. The river doubling here comes before the race 3 change; for
        // example, food 40 with a river on a non-listed terrain gives 80 and then 40.
        int food = 0;
        
        for (int x = sector.getX() - range; x <= sector.getX() + range; x++) {
            for (int y = sector.getY() - range; y <= sector.getY() + range; y++) {
                Location checkLocation = map.get(new Sector(x, y));                
                
                if (checkLocation != null) {                
                    int terrainId = checkLocation.getData().id;
                    if ((terrainId != 10) &&    // Shallow water
                        (terrainId != 11)) {    // Deep water
                        int sectorFood = checkLocation.getData().food;

                        if (checkLocation.getRiver()) {
                            // Double food in sectors that contain rivers
                            sectorFood = (int)(sectorFood * 2.0);
                        }
                        
                        if (e.getRace().race == 3) {
                            if (((terrainId >= 30) && (terrainId <= 39)) ||    // Hills
                                    (terrainId == 40) ||                    // Forest
                                    ((terrainId >= 260) && (terrainId <= 269))) {    // Wooded hills
                                sectorFood = (int) (sectorFood * 2.0);
                            }
                            else {
                                sectorFood = (int) (sectorFood * 0.5);
                            }
                        }

                        food += sectorFood;
                    }
                    else {
                        // Water sectors count a flat amount
                        food += 250;
                    }
                }
            }
        }
        
        return food;
    }

    public static void removeEmpire(Location l, Integer empireId) {
        // The Integer parameter makes this call List.remove(Object), so it removes the matching
        // id; an int argument would choose remove(int) and remove by position instead.
        l.getPresentNations().remove(empireId);
    }
}
