/*
 * Turns the AI's pending tasks for one turn into actions. executeTasks sends each task, by its
 * numeric code, to a private handler and then empties the task list. Diplomatic messages and the
 * army orders to build a watchtower, pillage or settle are collected in a map keyed by OrderKey
 * and returned to the caller. The other handlers change game objects directly: they replace a
 * settlement's building or company queue, set a terrain project, write an army or fleet move
 * sequence, or move companies between an army and a settlement garrison. Every handler reports
 * what it did to the empire's AI log through LogWriter.
 */
package com.bradetec.empires.ai;

import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.ai.pathfinder.PathfinderFleet;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.ai.settlement.SettlementAIMethods;
import com.bradetec.empires.process.construction.BuildData;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderBuildWatchtower;
import com.bradetec.empires.process.orders.OrderKey;
import com.bradetec.empires.process.orders.OrderPillageTerrain;
import com.bradetec.empires.process.orders.OrderSendMessage;
import com.bradetec.empires.process.orders.OrderSettleSector;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TaskMethods contains a couple of methods for handling tasks. These tasks will result in orders. 
 */
public class TaskMethods {
    
    /**
     * Go through all tasks and execute all of them by issuing orders.
     *
     * @param w the world
     * @param data the game data
     * @param ai the AI whose tasks are executed
     * @return the issued orders, grouped by order key
     */
    public static Map<OrderKey, List<Order>> executeTasks(World w, Data data, AI ai) {
        LogWriter.outputEmpireUpdate(ai.getEmpire(), "<h3>Processing tasks:</h3>");
        // Orders are grouped per key. Handlers append to an existing list, so several orders for
        // the same empire or army stay in the order their tasks were processed.
        Map<OrderKey, List<Order>> orders = new HashMap<>();
        if (ai.hasTasks()) {
            // Each task is checked against the codes below in turn, and the continue statements
            // mean at most one handler runs for it. A code that matches none is skipped with no
            // effect, and that task is still discarded when the list is cleared.
            for (Task t : ai.getTasks()) {
                
                // Codes 500 to 504 produce messages to another empire. The other codes handled
                // here act on armies, fleets or settlements.
                if (t.getTask() == 502) {                    
                    task_acceptNAP(orders, t, ai);
                    continue;
                }
                
                if (t.getTask() == 504) {                    
                    task_breakNAP(orders, t, ai);
                    continue;
                }
                
                if (t.getTask() == 5) {
                    task_buildWatchtower(orders, t, ai);
                    continue;
                }
                
                if (t.getTask() == 2) {
                    task_enterCave(w, orders, t, ai);
                    continue;
                }

                // Codes 124, 125, 116, 110 to 118, 120 and 121 fill settlement production queues
                // and add nothing to the returned map.
                if (t.getTask() == 124) {
                    task_constructArmy(data, t, ai);
                    continue;
                }
                
                if (t.getTask() == 125) {
                    task_constructEngineer(w, t, ai);
                    continue;
                }
                
                if (t.getTask() == 116) {
                    task_constructFestival(data, t, ai);
                    continue;
                }
                
                // All eight building codes share one handler, which reads the code again to choose
                // which ability to maximise.
                if ((t.getTask() == 110) ||
                        (t.getTask() == 111) ||
                        (t.getTask() == 112) ||
                        (t.getTask() == 113) ||
                        (t.getTask() == 114) ||
                        (t.getTask() == 115) ||
                        (t.getTask() == 117) ||
                        (t.getTask() == 118)) {
                    task_constructBuilding(w, t, ai);
                    continue;
                }
                
                if (t.getTask() == 121) {
                    task_constructScout(t, ai);
                    continue;
                }
                
                if (t.getTask() == 120) {
                    task_constructSettler(w, t, ai);
                    continue;
                }
                
                if (t.getTask() == 3) {
                    task_Garrison(w, t, ai);
                    continue;
                }
                
                if (t.getTask() == 101) {
                    task_growForest(t, ai);
                    continue;
                }
                
                if (t.getTask() == 100) {
                    task_improveTerrain(w, orders, t, ai);
                    continue;
                }

                // Codes 0 and 1 share task_move; only code 1 asks for the cave-opening step to be
                // appended.
                if (t.getTask() == 0) {
                    task_move(w, data, t, ai, false);
                    continue;
                }
                
                if (t.getTask() == 7) {
                    task_moveOneSector(w, data, t, ai);
                    continue;
                }
                
                // Codes 9 and 8 move every army of the objective named by the task along one
                // shared path; code 8 limits it to a single step.
                if (t.getTask() == 9) {
                    task_moveMultipleArmies(w, data, t, ai, false);
                    continue;
                }

                if (t.getTask() == 8) {
                    task_moveMultipleArmiesOneSector(w, data, t, ai);
                    continue;
                }
                
                if (t.getTask() == 1) {
                    task_move(w, data, t, ai, true);
                    continue;
                }
                
                if (t.getTask() == 6) {
                    task_pillage(orders, t, ai);
                    continue;
                }

                if (t.getTask() == 501) {
                    task_proposeNAP(orders, t, ai);
                    continue;
                }
                
                if (t.getTask() == 503) {
                    task_rejectNAP(orders, t, ai);
                    continue;
                }
                
                if (t.getTask() == 500) {
                    task_sendGreeting(orders, t, ai);
                    continue;
                }
                
                if (t.getTask() == 4) {
                    task_settle(orders, t, ai);
                }
            }
        }
        // The logged count is the size of the task list just before it is cleared, so it counts
        // every task seen in this call, whether handled or not.
        LogWriter.outputAI(ai.getEmpire(), String.format("Number of removed tasks after processing: %d.", ai.getTasks().size()));
        // Clearing here means no task carries over to the next call, including one whose code
        // matched no handler.
        ai.getTasks().clear();
        return orders;
    }
    
    /**
     * Sends a message accepting a proposed NAP.
     */
    private static void task_acceptNAP(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        // The message goes to the task's target empire with the trailing values 1 and 0. The
        // reject, propose and break messages are built the same way but pass 2, 3 and 4 in place
        // of the 1.
        OrderSendMessage o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                String.format("We will be happy to accept your propsed NAP."), 1, 0);
        // Messages are keyed by the sending empire's id, used twice with the "Empire" type, so
        // every diplomatic message from one call ends up in one shared list.
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());
        // If another handler already created the list for this key, the message is appended to it;
        // otherwise a new one-element list is stored.
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has accepted a proposed NAP from empire %d.", t.getTargetEmpire()));
    }
    
    /**
     * Sends the target empire a hostile message about breaking a non-aggression pact, added to the
     * empire's shared message list like the other messages.
     */
    private static void task_breakNAP(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        OrderSendMessage o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                String.format("Bah! Prepare for war!", ai.getEmpire().getName()), 4, 0);
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire send a message to break NAP with empire %d.", t.getTargetEmpire()));
    }
    
    /**
     * Queues a build-watchtower order for the task's army. The army must be set, because its id is
     * read for both the order and the key.
     */
    private static void task_buildWatchtower(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        OrderBuildWatchtower o = new OrderBuildWatchtower(ai.getEmpire().getId(), t.getArmy().getId());
        // Army orders are keyed by the army's id, so several tasks for the same army collect in
        // one list.
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Army", t.getArmy().getId());
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to build a watchtower at sector %s.", t.getArmy().getName(), t.getArmy().getId(), t.getArmy().getSector()));
    }
    
    /**
     * Chooses one company type for the task's settlement and makes it the settlement's only queued
     * company. It first tries the military advisor's company for the task's company type. Next it
     * tries a militia of a race with at least 2000 inhabitants in the settlement, and finally a
     * forced militia of the settlement's largest race.
     */
    private static void task_constructArmy(Data data, Task t, AI ai) {
        Settlement s = t.getSettlementAI().getSettlement();
        CompanyData companyData = null;
        boolean enoughRacePop = false;
        boolean enoughEndeGreenskinsPop = false;
        int largestConqueredRace = -1;
        
        //
        // Determine if a larger part of the population of this settlement is of the same
        // race as the empire's race (or greenskins for Ende). In other words, if we should
        // use the ethnic races militia unit (instead of looking for it in the conquered
        // population).
        //
        if (SettlementMethods.getRacePopulation(s, ai.getEmpire().getRace().race) >= 2000) {
            enoughRacePop = true;
        }
        // A race 4 empire may also recruit from race 5 inhabitants, using the same 2000 threshold;
        // for other races this flag stays false. Example: a race 4 empire in a settlement with
        // 2500 of race 5 and 800 of race 4 ends with enoughRacePop false and
        // enoughEndeGreenskinsPop true.
        if (ai.getEmpire().getRace().race == 4) {
            if (SettlementMethods.getRacePopulation(s, 5) >= 2000) {
                enoughEndeGreenskinsPop = true;
            }
        }
        //
        // If both enoughRacePop and enoughEndeGreenskinsPop is false, we need to use
        // the largest subject race for militia.
        //
        if ((!enoughRacePop) && (!enoughEndeGreenskinsPop)) {
            // largestConqueredRace stays -1 whenever either flag is set, and that turns off the
            // forced-militia fallback at the end.
            largestConqueredRace = SettlementMethods.getLargestRace(s);
        }
        
        //
        // Since only one army can be created at a time, we need
        // to choose a type of army in this method.
        //
        
        int companyId = -1;
        // Company types 1 to 4 and 6 to 8 map to the military advisor's chosen company ids. Type
        // 5, and any other value, leaves companyId at -1, so no advisor company is found and the
        // race-based fallbacks decide.
        if (t.getCompanyType() == 1) {
            companyId = ai.getMilitaryAdvisor().getMelee_AttackId();
        } else if (t.getCompanyType() == 2) {
            companyId = ai.getMilitaryAdvisor().getMelee_DefendId();
        } else if (t.getCompanyType() == 3) {
            companyId = ai.getMilitaryAdvisor().getArchersId();
        } else if (t.getCompanyType() == 4) {
            companyId = ai.getMilitaryAdvisor().getCavalryId();
        } else if (t.getCompanyType() == 5) {
            // No advisor company is chosen for this type.
        } else if (t.getCompanyType() == 6) {
            companyId = ai.getMilitaryAdvisor().getUnlivingId();
        } else if (t.getCompanyType() == 7) {
            companyId = ai.getMilitaryAdvisor().getMelee_GarrisonId();
        } else if (t.getCompanyType() == 8) {
            companyId = ai.getMilitaryAdvisor().getMelee_SkirmishId();
        }
        
        // Looks up the advisor's id among the company types the empire remembers. If the id
        // appears more than once the last match wins, and an id that is not remembered leaves
        // companyData null.
        for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData()) {
            if ((companyId > -1) && (cd.id == companyId)) {
                companyData = cd;
            }
        }
        
        //
        // Check if the found company type matches the race we have enough population of, if
        // there was enough population to build company of that race.
        //
        
        if ((companyData != null) && 
                ((companyData.race == 5) &&
                    (ai.getEmpire().getRace().race == 4)) &&
                    (!enoughEndeGreenskinsPop)) {
            // A race 4 empire may only use a race 5 advisor company here when the settlement has
            // at least 2000 race 5 inhabitants.
            companyData = null;
        } else if ((companyData != null) && 
                (companyData.race == ai.getEmpire().getRace().race) &&
                    (!enoughRacePop)) {
            // Likewise, an own-race company needs at least 2000 own-race inhabitants. Companies of
            // any other race pass both checks and are kept.
            companyData = null;
        }
        
        //
        // Check if we should force build an ethnic militia unit.
        //
        
        if (companyData == null) {
            // When both populations are large enough in a race 4 empire, the race 5 militia is
            // chosen over the empire's own. The key is the race's name from WorldData.race
            // followed by ",Militia". In the earlier example, the race 4 advisor company was
            // dropped because enoughRacePop is false, so this branch picks the race 5 militia.
            if ((enoughEndeGreenskinsPop) && (ai.getEmpire().getRace().race == 4)) {
                companyData = data.getCompanyData().get(WorldData.race[5] + ",Militia"); // Forced ethnic recruitment of greenskins for Ende

            } else if (enoughRacePop) {
                companyData = data.getCompanyData().get(WorldData.race[ai.getEmpire().getRace().race] + ",Militia");
            }
        }
        
        //
        // If force build ethnic units was not allowed, check if we should build subject race army units.
        //
        
        if ((companyData == null) && (largestConqueredRace != -1)) {
            // Reached only when neither population met the threshold. If this lookup yields null,
            // nothing is queued.
            companyData = data.getCompanyData().get("All,Forced militia " + WorldData.race[largestConqueredRace]);
        }
        
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct army company - Settlement %s (id: %d, uid: %d)</b>", s.getName(), s.getId(), s.getUniqueId()));
        if (companyData != null) {
            List<ProductionItem> companyQueue = new ArrayList<>();
            // The new single-item list replaces whatever was queued before, so only one company is
            // in production at a time.
            companyQueue.add(new ProductionItem(companyData.race, companyData.type, -1));
            s.setCompanyQueue(companyQueue);
            // The strength shown in the log is the literal 500, not a value read from the company
            // data.
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", companyData.type, 500, companyData.race));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement could not find a company type to build. No production started."));
        }
    }
    
    /**
     * Picks the building type with the highest value of the ability tied to the task code, from
     * the types SettlementAIMethods offers for this settlement, and makes it the only queued
     * building. Ties keep the earlier building in the list. If no candidate is found, the queue is
     * left unchanged.
     */
    private static void task_constructBuilding(World w, Task t, AI ai) {
        Settlement s = t.getSettlementAI().getSettlement();
        List<BuildingData> buildingTypes = SettlementAIMethods.getBuildingTypes(ai.getEmpire(), s);
        BuildingData buildingData = null;
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct building - Settlement %s (id: %d, uid: %d)</b>", s.getName(), s.getId(), s.getUniqueId()));
        if (t.getTask() == 110) {
            // Coastal settlements weigh fishing against farming, so the water around them is
            // counted first.
            if (t.getSettlementAI().isCoastal()) {
                Sector sector = s.getSector();
                Map<Sector, Location> map = w.getMaps().get(s.getLevel());
                // The scan covers a square of (2 * range + 1) sectors per side centred on the
                // settlement, its own sector included. Sectors absent from the level's map are
                // skipped.
                int range = SettlementData.sight[s.getTypeInt()];
                int water = 0;
                double food = 0;
                for (int x = sector.getX() - range; x <= (sector.getX() + range); x++) {
                    for (int y = sector.getY() - range; y <= (sector.getY() + range); y++) {
                        Location checkLocation = map.get(new Sector(x, y));
                        // Terrain ids 10 and 11 are the ones counted as water here.
                        if ((checkLocation != null) && ((checkLocation.getData().id == 10) || (checkLocation.getData().id == 11))) {
                            water++;
                        }
                    }
                }
                // A Food building scores its Food value, and a fishing building scores its Fishing
                // value times the water count; a building with both is scored by Food only.
                // Example: with 6 water sectors, a Fishing value of 0.5 scores 3.0 and beats a
                // Food value of 2.5.
                for (BuildingData bd : buildingTypes) {
                    if (bd.abilities.containsKey("Food")) {
                        if (buildingData == null) {
                            buildingData = bd;
                            food = bd.abilities.get("Food");
                        } else if (bd.abilities.get("Food") > (double) food) {
                            buildingData = bd;
                            food = bd.abilities.get("Food");
                        }
                    } else if (bd.abilities.containsKey("Fishing")) {
                        if (buildingData == null) {
                            buildingData = bd;
                            food = bd.abilities.get("Fishing") * water;
                        } else if ((bd.abilities.get("Fishing") * water) > food) {
                            buildingData = bd;
                            food = bd.abilities.get("Fishing") * water;
                        }
                    }
                }   
            } else {
                // Inland settlements consider only Food buildings, compared directly on their Food
                // value.
                for (BuildingData bd : buildingTypes) {
                    if (bd.abilities.containsKey("Food")) {
                        if (buildingData == null) {
                            buildingData = bd;
                        } else if (bd.abilities.get("Food") > buildingData.abilities.get("Food")) {
                            buildingData = bd;
                        }
                    }
                }  
            }
            
        } else if (t.getTask() == 111) {
            // Codes 111, 112, 113, 115, 117 and 118 follow the same pattern with the Wall, Taxes,
            // Research, PopulationGrowth, WeeklyLoyalty and MaxLoyalty abilities. A building
            // replaces the current pick only when its value is strictly higher.
            for (BuildingData bd : buildingTypes) {
                if (bd.abilities.containsKey("Wall")) {
                    if (buildingData == null) {
                        buildingData = bd;
                    } else if (bd.abilities.get("Wall") > buildingData.abilities.get("Wall")) {
                        buildingData = bd;
                    }
                }
            }     
        } else if (t.getTask() == 112) {
            for (BuildingData bd : buildingTypes) {
                if (bd.abilities.containsKey("Taxes")) {
                    if (buildingData == null) {
                        buildingData = bd;
                    } else if (bd.abilities.get("Taxes") > buildingData.abilities.get("Taxes")) {
                        buildingData = bd;
                    }
                }
            }  
        } else if (t.getTask() == 113) {            
            for (BuildingData bd : buildingTypes) {
                if (bd.abilities.containsKey("Research")) {
                    if (buildingData == null) {
                        buildingData = bd;
                    } else if (bd.abilities.get("Research") > buildingData.abilities.get("Research")) {
                        buildingData = bd;
                    }
                }
            }
        } else if (t.getTask() == 114) {
            // A candidate needs at least one of the Barracks, Recruit or General abilities. When
            // both the current pick and the candidate have Recruit, a higher Recruit value wins;
            // when that does not apply, their Barracks values are compared.
            for (BuildingData bd : buildingTypes) {
                if (bd.abilities.containsKey("Barracks") || bd.abilities.containsKey("Recruit") || bd.abilities.containsKey("General")) {
                    if (buildingData == null) {
                        buildingData = bd;
                    } else if (buildingData.abilities.containsKey("Recruit") && bd.abilities.containsKey("Recruit")
                            && bd.abilities.get("Recruit") > buildingData.abilities.get("Recruit")) {
                        buildingData = bd;
                    } else if (bd.abilities.get("Barracks") > buildingData.abilities.get("Barracks")) {
                        buildingData = bd;
                    }
                }
            }
        } else if (t.getTask() == 115) {
            for (BuildingData bd : buildingTypes) {
                if (bd.abilities.containsKey("PopulationGrowth")) {
                    if (buildingData == null) {
                        buildingData = bd;
                    } else if (bd.abilities.get("PopulationGrowth") > buildingData.abilities.get("PopulationGrowth")) {
                        buildingData = bd;
                    }
                }
            }      
        } else if (t.getTask() == 117) {
            for (BuildingData bd : buildingTypes) {
                if (bd.abilities.containsKey("WeeklyLoyalty")) {
                    if (buildingData == null) {
                        buildingData = bd;
                    } else if (bd.abilities.get("WeeklyLoyalty") > buildingData.abilities.get("WeeklyLoyalty")) {
                        buildingData = bd;
                    }
                }
            }      
        } else if (t.getTask() == 118) {
            for (BuildingData bd : buildingTypes) {
                if (bd.abilities.containsKey("MaxLoyalty")) {
                    if (buildingData == null) {
                        buildingData = bd;
                    } else if (bd.abilities.get("MaxLoyalty") > buildingData.abilities.get("MaxLoyalty")) {
                        buildingData = bd;
                    }
                }
            }        
        }
        if (buildingData != null) {
            List<ProductionItem> buildingQueue = new ArrayList<>();
            // The queue item is identified by the building's race and name; the id only appears in
            // the log.
            buildingQueue.add(new ProductionItem(buildingData.race, buildingData.name, -1));
            // Setting a fresh list discards any building already queued.
            s.setBuildingQueue(buildingQueue);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (%d) building.", buildingData.name, buildingData.id));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has not received order to construct a building."));
        }
    }
    
    /**
     * Queues one Engineer company of the task's race. This is allowed only when that race is the
     * empire's own, or race 5 for a race 4 empire.
     */
    private static void task_constructEngineer(World w, Task t, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct engineer - Settlement %s (id: %d, uid: %d)</b>", t.getSettlementAI().getSettlement().getName(), t.getSettlementAI().getSettlement().getId(), t.getSettlementAI().getSettlement().getUniqueId()));
        List<ProductionItem> companyQueue = new ArrayList<>();
        String type = "";
        if (ai.getEmpire().getRace().race == t.getRace()) {
            type = "Engineer";
            companyQueue.add(new ProductionItem(t.getRace(), type, -1));
        } else if ((ai.getEmpire().getRace().race == 4) && (t.getRace() == 5)) {
            type = "Engineer";
            companyQueue.add(new ProductionItem(t.getRace(), type, -1));
        }
        // The queue is set even when it is empty, so a task with any other race clears the
        // settlement's company queue.
        t.getSettlementAI().getSettlement().setCompanyQueue(companyQueue);
        // Unlike the other construct handlers, the logged strength comes from the companySize of
        // the empire's race.
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", type, ai.getEmpire().getRace().companySize, WorldData.race[t.getRace()]));
    }
    
    /**
     * Queues the building stored under id 3050 in the game data, replacing the settlement's
     * building queue.
     */
    private static void task_constructFestival(Data data, Task t, AI ai) {
        Settlement s = t.getSettlementAI().getSettlement();
        BuildingData festival = data.getBuildingData().get(3050);
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct building - Settlement %s (id: %d, uid: %d)</b>", s.getName(), s.getId(), s.getUniqueId()));
        List<ProductionItem> buildingQueue = new ArrayList<>();
        buildingQueue.add(new ProductionItem(festival.race, festival.name, -1));
        s.setBuildingQueue(buildingQueue);
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (%d) building.", festival.name, festival.id));
    }
    
    /**
     * Queues a scout company. When the advisor's scout id is -1, a race 4 empire gets a generic
     * Scout of race 5 and any other empire gets one of its own race. Otherwise, every remembered
     * company type with the advisor's scout id is queued.
     */
    private static void task_constructScout(Task t, AI ai) {
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct scout - Settlement %s (id: %d, uid: %d)</b>", t.getSettlementAI().getSettlement().getName(), t.getSettlementAI().getSettlement().getId(), t.getSettlementAI().getSettlement().getUniqueId()));

        List<ProductionItem> companyQueue = new ArrayList<>();
        // A scout id of -1 is treated as no chosen scout type, which falls back to the generic
        // "Scout" name.
        if ((ai.getMilitaryAdvisor().getScoutId() == -1) && (ai.getEmpire().getRace().race == 4)) {
            companyQueue.add(new ProductionItem(5, "Scout", -1));
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", "Scout", 50, WorldData.race[ai.getEmpire().getRace().race]));

        } else if (ai.getMilitaryAdvisor().getScoutId() == -1) {
            companyQueue.add(new ProductionItem(ai.getEmpire().getRace().race, "Scout", -1));
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", "Scout", 50, WorldData.race[ai.getEmpire().getRace().race]));
        } else {
            // Each remembered entry with the matching id adds one item. If none matches, the
            // settlement's company queue ends up empty. The strength 50 in these logs is a
            // literal.
            for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData()) {
                if (cd.id == ai.getMilitaryAdvisor().getScoutId()) {
                    companyQueue.add(new ProductionItem(cd.race, cd.type, -1));
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (id: %d, strength: %d, race: %s) company.", cd.type, cd.id, 50, cd.race));
                }
            }
        }
        
        t.getSettlementAI().getSettlement().setCompanyQueue(companyQueue);
    }
    
    /**
     * Queues a Settler of the empire's own race, or of race 5 for a race 4 empire. Any other race
     * gets a company whose name is that race's name followed by " labour squad".
     */
    private static void task_constructSettler(World w, Task t, AI ai) {   
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Construct settler - Settlement %s (id: %d, uid: %d)</b>", t.getSettlementAI().getSettlement().getName(), t.getSettlementAI().getSettlement().getId(), t.getSettlementAI().getSettlement().getUniqueId()));
        List<ProductionItem> companyQueue = new ArrayList<>();
        String type;
        if (ai.getEmpire().getRace().race == t.getRace()) {
            type = "Settler";
            companyQueue.add(new ProductionItem(t.getRace(), type, -1));
        } else if ((ai.getEmpire().getRace().race == 4) && (t.getRace() == 5)) {
            type = "Settler";
            companyQueue.add(new ProductionItem(t.getRace(), type, -1));
        } else {
            type = "labour squad";
            // Example: for a race whose name in WorldData.race is R, the queued item is named "R
            // labour squad", while the log shows only "labour squad" and the race.
            companyQueue.add(new ProductionItem(t.getRace(), WorldData.race[t.getRace()] + " " + type, -1));
        }
        t.getSettlementAI().getSettlement().setCompanyQueue(companyQueue);
        // The logged strength is the literal 500.
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to construct a %s (strength: %d, race: %s) company.", type, 500, WorldData.race[t.getRace()]));
    }
    
    /**
     * Sets the army's move sequence to the single step "0", the same step task_move appends to
     * enter a cave opening. A task without an army, or an army with no move points, is left alone,
     * and nothing is added to the orders map.
     */
    private static void task_enterCave(World w, Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        if ((t.getArmy() != null) && (t.getArmy().getMovePoints() > 0)) {
            t.getArmy().setMoveSequence("0");
            LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to enter cave opening.", t.getArmy().getName(), t.getArmy().getId()));
        }
    }
    
    /**
     * Merges the task's army into the garrison of the governed settlement on the same sector and
     * level, or makes it that settlement's garrison if it has none. A task whose army stands in no
     * governed settlement has no effect.
     */
    private static void task_Garrison(World w, Task t, AI ai) {
        if (t.getTask() == 3) {
            SettlementAI settlementAI = null;
            Army garrison = null;
            // The first governor whose settlement matches both the army's sector and its map level
            // is used.
            for (SettlementAI sai : ai.getGovernors()) {
                if (t.getArmy().getSector().equals(sai.getSettlement().getSector()) &&
                        (t.getArmy().getLevel() == sai.getSettlement().getLevel())) {
                    settlementAI = sai;
                    garrison = sai.getGarrison();
                    break;
                }
            }
            if (garrison != null) {
                Army active = t.getArmy();
                // All companies move into the garrison first and the army is left with an empty
                // list, so the trimming below can choose from every company.
                garrison.getCompanies().addAll(active.getCompanies());
                active.setCompanies(new ArrayList<Company>());
                // wantedGarrisonCompanies is asked again on every pass. Each pass moves the
                // company with the lowest data id back to the army, ties going to the earliest in
                // the list, until the garrison holds no more than the wanted count. Example: a
                // garrison of 3 and an army of 2 with a wanted count of 4 merge to 5, and one
                // company returns to the army.
                while (garrison.getCompanies().size() > SettlementAIMethods.wantedGarrisonCompanies(ai, settlementAI)) {
                    Company company = null;
                    for (Company c : garrison.getCompanies()) {
                        if (company == null) {
                            company = c;
                        } else if (c.getData().id < company.getData().id) {
                            company = c;
                        }
                    }
                    if (company != null) {
                        garrison.getCompanies().remove(company);
                        active.getCompanies().add(company);
                    }
                }
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) now has %d companies garrisoned in settlement %d.", garrison.getName(), garrison.getId(), garrison.getCompanies().size(), settlementAI.getSettlement().getUniqueId()));
                // Only an army that received surplus companies back is disbanded through
                // BuildOrders.disband. If it received none, the emptied army is left as it is.
                if (active.getCompanies().size() > 0) {
                    LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding obsolete garrison companies."));
                    BuildOrders.disband(w, ai.getEmpire(), active, null);
                }
            } else if (settlementAI != null) {
                // With no garrison yet, the whole army, with all its companies, is handed to the
                // settlement AI as its garrison.
                settlementAI.setGarrison(t.getArmy());
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has become a garrison for settlement %d.", t.getArmy().getName(), t.getArmy().getId(), settlementAI.getSettlement().getUniqueId()));
            }
        }
    }
    
    /**
     * Sets a terrain project of kind 4 on the task's target sector, at the settlement's level,
     * replacing any project the settlement had. The 2500 gold in the log is a literal.
     */
    private static void task_growForest(Task t, AI ai) {
        Settlement s = t.getSettlementAI().getSettlement();
        Sector growSector = t.getTargetSector();
        s.setTerrainProject(new TerrainProject(4, growSector, t.getSettlementAI().getSettlement().getLevel(), -1));
        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to grow a forest in sector %s for %d gold.", growSector, 2500));
    }
    
    /**
     * Finds a farming improvement within the settlement's sight range that costs no more than the
     * task's allowed cost, and sets it as the settlement's terrain project of kind 1.
     */
    private static void task_improveTerrain(World w, Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        Settlement s = t.getSettlementAI().getSettlement();
        int sight = SettlementData.sight[s.getTypeInt()];
        Sector sector = s.getSector();
        Map<Sector, Location> map = w.getMaps().get(s.getLevel());
        int x, y, tempCost;
        int improveCost = -1;
        Sector improveSector = null;
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Improve terrain - Settlement %s (id: %d, uid: %d)</b>", s.getName(), s.getId(), s.getUniqueId()));
        // Scans a square of (2 * sight + 1) sectors per side around the settlement. Each sector
        // must exist in the level's map and be in the empire's line of sight from the settlement
        // sector.
        for (x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
            for (y = sector.getY() - sight; y <= sector.getY() + sight; y++) {
                Location l = map.get(new Sector(x, y));
                tempCost = -1;
                // The listed terrain types are never improved; tempCost stays -1 for them, and the
                // check below filters that out.
                if ((l != null) &&
                        (MapMethods.lineOfSight(w, ai.getEmpire().getId(), sector, new Sector(x, y), s.getLevel(), false)) &&
                        (!l.getData().type.equals("Ocean")) &&
                        (!l.getData().type.equals("Sea")) &&
                        (!l.getData().type.equals("Deep Forest")) &&
                        (!l.getData().type.equals("Forest Swamp")) &&
                        (!l.getData().type.equals("Swamp")) &&
                        (!l.getData().type.equals("High Mountains")) &&
                        (!l.getData().type.equals("Desert")) &&
                        (!l.getData().type.equals("Tunnelled Corridors")) &&
                        (!l.getData().type.equals("Tiny Tunnelled Corridors")) &&
                        (!l.getData().type.equals("Soft Rock")) &&
                        (!l.getData().type.equals("Solid Rock"))) {
                    // A sector at farm level 0 needs no technology. Levels 1 to 8 need the
                    // technology named by the terrain's path plus the current level, and level 9
                    // or above is never chosen. The cost is read one index past the current level.
                    if (l.getFarmLevel() == 0) {
                        tempCost = BuildData.improveTerrainFarmingCost[l.getFarmLevel() + 1];
                    } else if (l.getFarmLevel() < 9) {
                        String techPath = "";
                        // Example: a sector of terrain id 25 at farm level 2 uses path FA0, needs
                        // technology FA02 and costs improveTerrainFarmingCost[3].
                        if ((l.getData().id >= 20) && (l.getData().id <= 29)) {
                            techPath = "FA0";
                        } else if ((l.getData().id >= 30) && (l.getData().id <= 39)) {
                            techPath = "HU0";
                        } else if ((l.getData().id >= 70) && (l.getData().id <= 79)) {
                            techPath = "AH0";
                        } else if ((l.getData().id >= 80) && (l.getData().id <= 89)) {
                            techPath = "AH0";
                        } else if ((l.getData().id >= 110) && (l.getData().id <= 119)) {
                            techPath = "FA0";
                        } else if ((l.getData().id >= 200) && (l.getData().id <= 209)) {
                            techPath = "FA0";
                        } else if ((l.getData().id >= 210) && (l.getData().id <= 219)) {
                            techPath = "AH0";
                        } else if ((l.getData().id >= 260) && (l.getData().id <= 269)) {
                            techPath = "HU0";
                        }
                        if (EmpireMethods.findTechnology(ai.getEmpire(), techPath + l.getFarmLevel())) {
                            tempCost = BuildData.improveTerrainFarmingCost[l.getFarmLevel() + 1];
                        }
                    }
                }
                // A positive tempCost can only come from a sector found in the map, so l is
                // non-null whenever the log lines below read it.
                if ((tempCost > 0) &&
                        (tempCost <= t.getAllowedCost())) {
                    // The first candidate is always taken, and a cheaper one replaces it. A
                    // candidate that is not cheaper still replaces it when it lies closer to the
                    // settlement by MapMethods.calculateRange. Example: a sector costing 100 at
                    // range 3, found first, is replaced by a later one costing 200 at range 1,
                    // provided 200 is within the allowed cost.
                    if (improveCost == -1) {
                        improveCost = tempCost;
                        improveSector = new Sector(x, y);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Found possible sector: %s (%s, farm level: %d, improve cost: %d)", improveSector, l.getData().type, l.getFarmLevel(), improveCost));
                    } else if (tempCost < improveCost) {
                        improveCost = tempCost;
                        improveSector = new Sector(x, y);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Found possible sector: %s (%s, farm level: %d, improve cost: %d)", improveSector, l.getData().type, l.getFarmLevel(), improveCost));
                    } else if (MapMethods.calculateRange(new Sector(x, y), sector) < MapMethods.calculateRange(improveSector, sector)) {
                        improveCost = tempCost;
                        improveSector = new Sector(x, y);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Found possible sector: %s (%s, farm level: %d, improve cost: %d)", improveSector, l.getData().type, l.getFarmLevel(), improveCost));
                    }
                }
            }
        }
        // With no candidate, no project is set and the settlement keeps its existing terrain
        // project.
        if (improveSector != null) {
            s.setTerrainProject(new TerrainProject(1, improveSector, t.getSettlementAI().getSettlement().getLevel(), -1));
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has received order to improve sector %s for %d gold.", improveSector, improveCost));
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement has not received order to improve a sector."));
        }
    }
    
    /**
     * Move the task's army or fleet towards the target sector, at most three sectors per turn.
     *
     * @param caveOpening whether the army should enter a cave opening after moving
     */
    private static void task_move(World w, Data data, Task t, AI ai, boolean caveOpening) {
        // An empty path means nothing changes. It stays empty when the task has neither an army
        // nor a fleet with move points left, or when the pathfinder returns an empty sequence.
        String path = "";

        // An army is checked before a fleet. The pathfinder works on the real map of the unit's
        // level together with the empire's remembered map of that level, and it receives the
        // task's aggressive flag.
        if ((t.getArmy() != null) && (t.getArmy().getMovePoints() > 0)) { // Calculate a path for the army
            path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), t.getArmy(), true, t.getAggressive(),
                    t.getArmy().getSector(), t.getTargetSector(), w.getMaps().get(t.getArmy().getLevel()), 
                    ai.getEmpire().getMemory().getMemoryMaps().get(t.getArmy().getLevel()));
        } else if ((t.getFleet() != null) && (t.getFleet().getMovePoints() > 0)) { // Calculate a path for the fleet
            path = PathfinderFleet.findPathSequence(w, ai.getEmpire(), t.getFleet(), t.getFleet().getSector(),
                    t.getTargetSector(), w.getMaps().get(t.getFleet().getLevel()), 
                    ai.getEmpire().getMemory().getMemoryMaps().get(t.getFleet().getLevel()));
        } 
        // The cave step is appended before trimming. Example: path "12" becomes "120" and is kept
        // whole, but "123" becomes "1230" and is cut back to "123", losing the cave step. An army
        // with no move points gets just "0".
        if (caveOpening && (t.getArmy() != null)) {
            path += "0"; // Add enter cave opening command.
        }
        if (!path.equals("")) {
            // Each character is one step, so at most three steps are ordered per turn.
            if (path.length() > 3) {
                path = path.substring(0, 3);
            }
            if (t.getArmy() != null) {
                t.getArmy().setMoveSequence(path);
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move sequence %s.", 
                        t.getArmy().getName(), t.getArmy().getId(), AIMethods.calculateArmyStrength(t.getArmy(), data), path));
            } else if (t.getFleet() != null) {
                t.getFleet().setMoveSequence(path);
                LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d) has received orders to move sequence %s.", 
                    t.getFleet().getName(), t.getFleet().getId(), path));
            }
        }
    }
    
    /**
     * Move all armies of the task's objective along the path found for the first army that can move.
     *
     * @param caveOpening whether the armies should enter a cave opening after moving
     */
    private static void task_moveMultipleArmies(World w, Data data, Task t, AI ai, boolean caveOpening) {
        // Only the first objective whose id matches the task is used; the loop breaks after it.
        for (Objective o : ai.getObjectives()) {
            if (o.getId() != t.getObjectiveId()) {
                continue;
            }
            
            String path = "";
            // The path is computed for the first army that has move points and gets a non-empty
            // sequence. It is then reused unchanged for every later army of the objective,
            // whatever sector that army stands on, and armies earlier in the list get no orders.
            for (Army a : o.getArmies()) {
                if (path.equals("")) {
                    if (a.getMovePoints() > 0) {
                        path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), a, true, t.getAggressive(),
                            a.getSector(), t.getTargetSector(), w.getMaps().get(a.getLevel()), 
                            ai.getEmpire().getMemory().getMemoryMaps().get(a.getLevel()));
                    }
                    // Here trimming happens before the cave step, so a path can reach four
                    // characters; for example "123" becomes "1230". The only call in executeTasks
                    // passes false.
                    if (path.length() > 3) {
                        path = path.substring(0, 3);
                    }
                    if (caveOpening) {
                        path += "0";
                    }
                }
                if (!path.equals("")) {
                    a.setMoveSequence(path);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move sequence %s.", 
                            a.getName(), a.getId(), AIMethods.calculateArmyStrength(a, data), path));
                }
            }
            break;
        }
    }
    
    /**
     * Move all armies of the task's objective one sector towards the target sector.
     */
    private static void task_moveMultipleArmiesOneSector(World w, Data data, Task t, AI ai) {
        // Matches the objective the same way as task_moveMultipleArmies and uses its first
        // non-empty path, cut to one step, for every later army of that objective.
        for (Objective o : ai.getObjectives()) {
            if (o.getId() != t.getObjectiveId()) {
                continue;
            }
            
            String path = "";
            for (Army a : o.getArmies()) {
                if (path.equals("")) {
                    if (a.getMovePoints() > 0) {
                        path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), a, true, t.getAggressive(),
                            a.getSector(), t.getTargetSector(), w.getMaps().get(a.getLevel()), 
                            ai.getEmpire().getMemory().getMemoryMaps().get(a.getLevel()));
                    }
                    // A single character is one sector, so each army is ordered at most one step.
                    if (path.length() > 1) {
                        path = path.substring(0, 1);
                    }
                }
                if (!path.equals("")) {
                    a.setMoveSequence(path);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move one sector %s.", 
                            a.getName(), a.getId(), AIMethods.calculateArmyStrength(a, data), path));
                }
            }
            break;
        }
    }
    
    /**
     * Chooses the unit and pathfinder the same way as task_move, but cuts the sequence to its
     * first step and never adds a cave step.
     */
    private static void task_moveOneSector(World w, Data data, Task t, AI ai) {
        String path = "";
        if ((t.getArmy() != null) && (t.getArmy().getMovePoints() > 0)) { // Calculate a path for the army
            path = PathfinderArmy.findPathSequence(w, ai.getEmpire(), t.getArmy(), true, t.getAggressive(),
                    t.getArmy().getSector(), t.getTargetSector(), w.getMaps().get(t.getArmy().getLevel()), 
                    ai.getEmpire().getMemory().getMemoryMaps().get(t.getArmy().getLevel()));
        } else if ((t.getFleet() != null) && (t.getFleet().getMovePoints() > 0)) { // Calculate a path for the fleet
            path = PathfinderFleet.findPathSequence(w, ai.getEmpire(), t.getFleet(), t.getFleet().getSector(),
                    t.getTargetSector(), w.getMaps().get(t.getFleet().getLevel()), 
                    ai.getEmpire().getMemory().getMemoryMaps().get(t.getFleet().getLevel()));
        }
        if (!path.equals("")) {
            if (path.length() > 1) {
                path = path.substring(0, 1);
            }
            if (t.getArmy() != null) {
                t.getArmy().setMoveSequence(path);
                LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d, strength: %d) has received orders to move one sector %s.", 
                        t.getArmy().getName(), t.getArmy().getId(), AIMethods.calculateArmyStrength(t.getArmy(), data), path));
            } else if (t.getFleet() != null) {
                t.getFleet().setMoveSequence(path);
                LogWriter.outputAI(ai.getEmpire(), String.format("Fleet %s (%d) has received orders to move one sector %s.", 
                        t.getFleet().getName(), t.getFleet().getId(), path));
            }
        }
    }
    
    /**
     * Queues a pillage order for the task's army under the army's key, so it joins any other order
     * given to that army in this call.
     */
    private static void task_pillage(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        OrderPillageTerrain o = new OrderPillageTerrain(ai.getEmpire().getId(), t.getArmy().getId());
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Army", t.getArmy().getId());
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to pillage a sector after the movement phase.", t.getArmy().getName(), t.getArmy().getId(), t.getArmy().getSector()));
    }
    
    /**
     * Sends a message proposing a NAP.
     */
    private static void task_proposeNAP(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        OrderSendMessage o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                String.format("Dear friend! Would you care for a non-aggression pact?", ai.getEmpire().getName()), 3, 0);
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has proposed a NAP to empire %d.", t.getTargetEmpire()));
    }
    
    /**
     * Sends a message rejecting a proposed NAP.
     */
    private static void task_rejectNAP(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        OrderSendMessage o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                String.format("We do not seek peace at this time."), 2, 0);
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has rejected a proposed NAP from empire %d.", t.getTargetEmpire()));
    }

    /**
     * Picks the greeting text by the empire's race: races 3, 4 and 5 each have their own wording,
     * and all others get a generic greeting naming the empire. Unlike the NAP messages, this uses
     * the constructor without the two trailing numbers.
     */
    private static void task_sendGreeting(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        OrderSendMessage o;
        if (ai.getEmpire().getRace().race == 3) {
            o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                    String.format("We of the %s empire hope that your leaves will forever stay green!", ai.getEmpire().getName()));
        } else if (ai.getEmpire().getRace().race == 4) {
            o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                    String.format("Your souls will one day belong to the %s empire!", ai.getEmpire().getName()));
        } else if (ai.getEmpire().getRace().race == 5) {
            o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                    String.format("Stay clear of the glorious %s and there might be peace!", ai.getEmpire().getName()));            
        } else {
            o = new OrderSendMessage(ai.getEmpire().getId(), t.getTargetEmpire(),
                    String.format("Greetings from the %s empire!", ai.getEmpire().getName()));
        }
        
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Empire", ai.getEmpire().getId());
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Empire has sent a greeting to empire %d.", t.getTargetEmpire()));
    }
    
    /**
     * Queues a settle order for the task's army at its current sector. The army must be set,
     * because its id is read for both the order and the key.
     */
    private static void task_settle(Map<OrderKey, List<Order>> orders, Task t, AI ai) {
        OrderSettleSector o = new OrderSettleSector(ai.getEmpire().getId(), t.getArmy().getId());
        OrderKey key = new OrderKey(ai.getEmpire().getId(), "Army", t.getArmy().getId());
        if (orders.containsKey(key)) {
            orders.get(key).add(o);
        } else {
            List<Order> order = new ArrayList<>();
            order.add(o);
            orders.put(key, order);
        }
        LogWriter.outputAI(ai.getEmpire(), String.format("Army %s (%d) has received orders to settle sector %s.", t.getArmy().getName(), t.getArmy().getId(), t.getArmy().getSector()));
    }
}
