/*
 * Decides, for one settlement at a time, what an empire AI should do about its buildings, food,
 * loyalty and garrison. Each public consider method reads the settlement's state and appends Task
 * or Request objects to the AI's lists. The exceptions are that outdated buildings are demolished
 * on the spot and a garrison below strength gets a replenishment project directly. Private helpers
 * scan the world map, the empire's memory map and the AI's objectives to find tiles to improve,
 * buildable types and armies already heading to the settlement. The issued-building-task flag on
 * the settlement AI is shared state: once set, the building decisions here that test it issue no
 * further building task for that settlement. getBuildingTypes reads the global building table from
 * MainActivity.AppWorldMemory, and wantedBuildingType draws a random roll, so repeated calls can
 * differ.
 */
package com.bradetec.empires.ai.settlement;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.advisors.MilitaryMethods;
import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.objective.ObjectiveConquest;
import com.bradetec.empires.ai.objective.ObjectiveGarrison;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.objective.ObjectiveSettle;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.process.construction.BuildData;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.BuildingMethods;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List of methods for the settlement AI.
 *
 */

public class SettlementAIMethods {
    /**
     * Check if the settlement AI is the target of a conquest objective for the
     * AI.
     *
     * @param ai AI.
     * @param sai Settlement AI.
     * @return True or false.
     */
    private static boolean capturedByObjectiveConquest(AI ai, SettlementAI sai) {
        // Walks every objective and looks only at conquest objectives, returning true as soon as
        // one of their armies stands in the settlement's sector on the same level. Other objective
        // kinds and armies elsewhere are ignored. considerGarrison uses this so no garrison
        // request is sent while a conquering army is at the settlement.
        for(Objective o : ai.getObjectives()) {
            if(o instanceof ObjectiveConquest) {
                for(Army a : o.getArmies()) {
                    if(a.getSector().equals(sai.getSettlement().getSector()) && a.getLevel() == sai.getSettlement().getLevel()) {
                        return true;
                    }
                }
            }
        }
        // No conquest army is at the settlement, including when the AI has no objectives at all.
        return false;
    }

    /**
     * Construct buildings and demolish old ones.
     *
     * @param w World map.
     * @param ai Empire AI.
     * @param sai Settlement AI.
     * @param data Program data.
     */
    public static void considerBuildingConstruction(World w, AI ai, SettlementAI sai, Data data) {
        // Log situation.
        LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement has %d/%d buildings.", SettlementMethods.getNumberBuildings(sai.getSettlement()), SettlementMethods.getMaxBuildings(sai.getSettlement())));

        // Check if building construction is needed.
        if(sai.getSettlement().getBuildingQueue().size() <= 0 && !sai.getIssuedBuildingTask() && ai.getFinancialAdvisor().getGold() > 0) {
            // Reached only with an empty queue, no pending building task and gold above 0. With a
            // free slot, fixed rules run before the random mix. A settlement failing hasWalls is
            // handled first. Then, for a settlement with military capacity and technology MO01,
            // come three checks that all issue task 114: hasBarracks, hasRecruits and
            // hasMilitaryAcademy. The last two also need a reserve army objective at this sector
            // and level, and the academy check needs MD01, SP01 and AR01 as well.
            if(SettlementMethods.getMaxBuildings(sai.getSettlement()) > SettlementMethods.getNumberBuildings(sai.getSettlement())) {
                // Construct buildings based on wanted building type. Try to choose sensible buildings first.
                if(!SettlementMethods.hasWalls(sai.getSettlement())) {
                    // Task 111 is the same code issued below for wanted type 50 and for replacing
                    // the building with the weakest Wall ability. A settlement failing hasWalls
                    // therefore gets this task before anything else, whatever its mix.
                    Task task = new Task(111, null, null, sai);
                    ai.getTasks().add(task);
                    // Setting the flag keeps later building decisions for this settlement from
                    // stacking a second building task on top of this one.
                    sai.setIssuedBuildingTask(true);
                } else if(sai.isMilitaryCapacity() && !SettlementMethods.hasBarracks(sai.getSettlement()) && EmpireMethods.findTechnology(ai.getEmpire(), "MO01")) {
                    Task task = new Task(114, null, null, sai);
                    ai.getTasks().add(task);
                    sai.setIssuedBuildingTask(true);
                } else if(sai.isMilitaryCapacity() && !SettlementMethods.hasRecruits(sai.getSettlement()) && EmpireMethods.findTechnology(ai.getEmpire(), "MO01") && MilitaryMethods.hasObjectiveArmyReserve(ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel())) {
                    // Issues the same task 114 as the branch above, but only when the settlement
                    // already passes hasBarracks. It also asks MilitaryMethods for a reserve army
                    // objective at this settlement's sector and level.
                    Task task = new Task(114, null, null, sai);
                    ai.getTasks().add(task);
                    sai.setIssuedBuildingTask(true);
                } else if(sai.isMilitaryCapacity() && !SettlementMethods.hasMilitaryAcademy(sai.getSettlement()) && EmpireMethods.findTechnology(ai.getEmpire(), "MD01") && EmpireMethods.findTechnology(ai.getEmpire(), "SP01") && EmpireMethods.findTechnology(ai.getEmpire(), "AR01") && MilitaryMethods.hasObjectiveArmyReserve(ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel())) {
                    // Needs three technologies and the same reserve objective test; it is reached
                    // only when the barracks and recruit checks above did not apply.
                    Task task = new Task(114, null, null, sai);
                    ai.getTasks().add(task);
                    sai.setIssuedBuildingTask(true);
                } else {
                    // Decide what type of building to construct.
                    int typeWanted = wantedBuildingType(data, ai.getEmpire(), sai);

                    // Issue task.
                    if(typeWanted == 10) {
                        // Wanted types map to task codes as follows: 10 gives 112, 20 gives 113,
                        // 50 gives 111, 30 gives 114 and 80 gives 115. The replacement code below
                        // uses the same code per category. If wantedBuildingType returns -1, no
                        // branch matches, no task is issued and the flag stays clear for a later
                        // pass.
                        Task task = new Task(112, null, null, sai);
                        ai.getTasks().add(task);
                        sai.setIssuedBuildingTask(true);
                    } else if(typeWanted == 20) {
                        Task task = new Task(113, null, null, sai);
                        ai.getTasks().add(task);
                        sai.setIssuedBuildingTask(true);
                    } else if(typeWanted == 50) {
                        // Type 50 shares task 111 with the hasWalls branch above.
                        Task task = new Task(111, null, null, sai);
                        ai.getTasks().add(task);
                        sai.setIssuedBuildingTask(true);
                    } else if(typeWanted == 30) {
                        // Type 30 exists only in the wanted map of settlements with military
                        // capacity, so a civilian settlement never reaches this branch.
                        Task task = new Task(114, null, null, sai);
                        ai.getTasks().add(task);
                        sai.setIssuedBuildingTask(true);
                    } else if(typeWanted == 80) {
                        // Any other returned value, including -1, falls through all branches
                        // silently.
                        Task task = new Task(115, null, null, sai);
                        ai.getTasks().add(task);
                        sai.setIssuedBuildingTask(true);
                    }
                }
            } else if(SettlementMethods.getMaxBuildings(sai.getSettlement()) <= SettlementMethods.getNumberBuildings(sai.getSettlement())) {
                // AI cannot build more and has gold, check if an old building can be replaced with a newer version.
                List<BuildingData> possibleBuildingTypes = SettlementAIMethods.getBuildingTypes(ai.getEmpire(), sai.getSettlement());
                // All slots are used, so an outdated building may be swapped instead. First, for
                // each category, the building with the lowest value of its ability is found:
                // Taxes, Research, Wall, Barracks or PopulationGrowth. A strict less-than keeps
                // the first of equally weak buildings. Building types outside these five are never
                // replaced.
                Building economy = null;
                Building research = null;
                Building military = null;
                Building production = null;
                Building population = null;
                // Each Building entry is compared through its BuildingData, so an entry with a
                // count of several units is judged as one building here.
                for(Building b : sai.getSettlement().getBuildings()) {
                    if(b.getData().type == BuildingMethods.TYPE_ECONOMY) {
                        if(economy == null) {
                            economy = b;
                        } else {
                            // Ability values are cast to double before comparing. For example,
                            // Taxes values of 1.5 and 2.0 keep the 1.5 building as the weakest.
                            if((double)b.getData().abilities.get("Taxes") < (double)economy.getData().abilities.get("Taxes")) {
                                economy = b;
                            }
                        }
                    } else if(b.getData().type == BuildingMethods.TYPE_RESEARCH) {
                        if(research == null) {
                            research = b;
                        } else {
                            if((double)b.getData().abilities.get("Research") < (double)research.getData().abilities.get("Research")) {
                                research = b;
                            }
                        }
                    } else if(b.getData().type == BuildingMethods.TYPE_MILITARY) {
                        if(military == null) {
                            military = b;
                        } else {
                            if((double)b.getData().abilities.get("Wall") < (double)military.getData().abilities.get("Wall")) {
                                military = b;
                            }
                        }
                    } else if(b.getData().type == BuildingMethods.TYPE_PRODUCTION && b.getData().abilities.containsKey("Barracks")) {
                        // A production building takes part only if it has a Barracks ability;
                        // production buildings without one are neither replacement targets nor
                        // counted here.
                        if(production == null) {
                            production = b;
                        } else {
                            if((double)b.getData().abilities.get("Barracks") < (double)production.getData().abilities.get("Barracks")) {
                                production = b;
                            }
                        }
                    } else if(b.getData().type == BuildingMethods.TYPE_POPULATION) {
                        if(population == null) {
                            population = b;
                        } else {
                            if((double)b.getData().abilities.get("PopulationGrowth") < (double)population.getData().abilities.get("PopulationGrowth")) {
                                population = b;
                            }
                        }
                    }
                }
                // Check if economy building can be replaced.
                if(economy != null && !sai.getIssuedBuildingTask()) {
                    // Candidates arrive sorted by name from getBuildingTypes, and the loop stops
                    // at the first one whose Taxes beats the weakest economy building. That
                    // candidate is chosen even if a later one is higher. Example: weakest Taxes
                    // 1.0 with candidates A at 1.2 and B at 2.0 picks A.
                    for(BuildingData bd : possibleBuildingTypes) {
                        if(bd.type == BuildingMethods.TYPE_ECONOMY) {
                            if((double)bd.abilities.get("Taxes") > (double)economy.getData().abilities.get("Taxes")) {
                                // Demolishing old building type. Send task to build the new one.
                                economy.decreaseNumber();
                                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", economy.getData().name));
                                // A Building entry holds a count, and one unit is removed. The
                                // entry leaves the settlement's list only when its count reaches
                                // zero, so a count of 3 becomes 2 and stays listed. Demolition
                                // happens now, before the new task is carried out, which frees a
                                // slot for it.
                                if(economy.getNumber() == 0) {
                                    sai.getSettlement().getBuildings().remove(economy);
                                }
                                Task task = new Task(112, null, null, sai);
                                ai.getTasks().add(task);
                                // Setting the flag makes every later category test in this call
                                // fail, so at most one building is demolished per call.
                                sai.setIssuedBuildingTask(true);
                                // The break leaves the candidate loop after the first demolition,
                                // so one unit is removed, not one per better candidate.
                                break;
                            }
                        }
                    }
                }
                // Each later category runs only if no earlier one issued a task. The order
                // economy, research, Wall, Barracks, population therefore sets which replacement
                // wins when several are possible.
                if(research != null && !sai.getIssuedBuildingTask()) {
                    // Check if research building can be replaced.
                    for(BuildingData bd : possibleBuildingTypes) {
                        if(bd.type == BuildingMethods.TYPE_RESEARCH) {
                            if((double)bd.abilities.get("Research") > (double)research.getData().abilities.get("Research")) {
                                // Demolishing old building type. Send task to build the new one.
                                research.decreaseNumber();
                                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", research.getData().name));
                                if(research.getNumber() == 0) {
                                    sai.getSettlement().getBuildings().remove(research);
                                }
                                // Task 113 matches the code used for wanted type 20 when a slot is
                                // free.
                                Task task = new Task(113, null, null, sai);
                                ai.getTasks().add(task);
                                sai.setIssuedBuildingTask(true);
                                break;
                            }
                        }
                    }
                }
                if(military != null && !sai.getIssuedBuildingTask()) {
                    // Check if military defense building can be replaced.
                    for(BuildingData bd : possibleBuildingTypes) {
                        if(bd.type == BuildingMethods.TYPE_MILITARY) {
                            // Compares Wall values the same way as Taxes above; a candidate must
                            // be strictly higher, so an equal building never triggers demolition.
                            if((double)bd.abilities.get("Wall") > (double)military.getData().abilities.get("Wall")) {
                                // Demolishing old building type. Send task to build the new one.
                                military.decreaseNumber();
                                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", military.getData().name));
                                if(military.getNumber() == 0) {
                                    sai.getSettlement().getBuildings().remove(military);
                                }
                                Task task = new Task(111, null, null, sai);
                                ai.getTasks().add(task);
                                sai.setIssuedBuildingTask(true);
                                break;
                            }
                        }
                    }
                }
                if(production != null && !sai.getIssuedBuildingTask()) {
                    // Check if military production building can be replaced.
                    for(BuildingData bd : possibleBuildingTypes) {
                        // Candidates must also carry a Barracks ability, mirroring how the weakest
                        // production building was chosen.
                        if(bd.type == BuildingMethods.TYPE_PRODUCTION && bd.abilities.containsKey("Barracks")) {
                            if((double)bd.abilities.get("Barracks") > (double)production.getData().abilities.get("Barracks")) {
                                // Demolishing old building type. Send task to build the new one.
                                production.decreaseNumber();
                                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", production.getData().name));
                                if(production.getNumber() == 0) {
                                    sai.getSettlement().getBuildings().remove(production);
                                }
                                Task task = new Task(114, null, null, sai);
                                ai.getTasks().add(task);
                                sai.setIssuedBuildingTask(true);
                                break;
                            }
                        }
                    }
                }
                if(population != null && !sai.getIssuedBuildingTask()) {
                    // Check if population growth building can be replaced.
                    for(BuildingData bd : possibleBuildingTypes) {
                        if(bd.type == BuildingMethods.TYPE_POPULATION) {
                            // Population growth is checked last and is therefore replaced only
                            // when no other category had a better candidate.
                            if((double)bd.abilities.get("PopulationGrowth") > (double)population.getData().abilities.get("PopulationGrowth")) {
                                // Demolishing old building type. Send task to build the new one.
                                population.decreaseNumber();
                                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement AI decide to demolish old building type: %s.", population.getData().name));
                                if(population.getNumber() == 0) {
                                    sai.getSettlement().getBuildings().remove(population);
                                }
                                Task task = new Task(115, null, null, sai);
                                ai.getTasks().add(task);
                                sai.setIssuedBuildingTask(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Consider the food situation. Consider what the best way to deal with it
     * is.
     *
     * @param w World map.
     * @param ai Empire AI.
     * @param settlementAI Settlement AI.
     * @param data Program data.
     */
    public static void considerFoodSituation(World w, AI ai, SettlementAI settlementAI, Data data) {
        // Check the food situation of the settlement.
        if(settlementAI.getSettlement().getLog().getFoodPerPop() >= 2 && ai.getFinancialAdvisor().getBalance() > 0) {
            // Food is not currently a problem. Priority is growth first. Check if settlers are on route.
            if(!SettlementAIMethods.hasSettlersOnRoute(ai, settlementAI.getSettlement())) {
                // Check for growth possibility.
                if(settlementAI.getSettlement().getTypeInt() == 4 && SettlementMethods.getTotalPopulation(settlementAI.getSettlement()) <= ai.getPersonality().getValueMinCapSize() - 2500) {
                    // Type 4 settlement within the personality's size limit. Send request for a settler army.
                    Request request = new Request(3, 10);
                    // Each settler request names this settlement as sender and its sector and
                    // level as target. Walking the branches with a personality minimum cap size of
                    // 10000: a type 4 settlement of up to 7500 people sends priority 10. A type 4
                    // of 9000 tops 8000 and sends priority 20. A type 4 of 7800 sends nothing. Any
                    // type other than 4 always sends: priority 20 above 8000 people unless it is
                    // type 1, otherwise priority 10.
                    request.setSenderId(settlementAI.getSettlement().getUniqueId());
                    request.setTargetSector(settlementAI.getSettlement().getSector());
                    request.setTargetLevel(settlementAI.getSettlement().getLevel());
                    ai.getRequests().add(request);
                    // Returning here skips the forest check for this pass once a settler request
                    // has gone out.
                    return;
                } else if(settlementAI.getSettlement().getTypeInt() != 1 && SettlementMethods.getTotalPopulation(settlementAI.getSettlement()) > 8000) {
                    // Settlements other than type 1 with more than 8000 people can send a settler army.
                    Request request = new Request(3, 20);
                    request.setSenderId(settlementAI.getSettlement().getUniqueId());
                    request.setTargetSector(settlementAI.getSettlement().getSector());
                    request.setTargetLevel(settlementAI.getSettlement().getLevel());
                    ai.getRequests().add(request);
                    return;
                } else if(settlementAI.getSettlement().getTypeInt() != 4) {
                    // Not a type 4 settlement. Send request for a settler army.
                    Request request = new Request(3, 10);
                    request.setSenderId(settlementAI.getSettlement().getUniqueId());
                    request.setTargetSector(settlementAI.getSettlement().getSector());
                    request.setTargetLevel(settlementAI.getSettlement().getLevel());
                    ai.getRequests().add(request);
                    return;
                }
            }

            // Grow a forest if most of the population is of race 3.
            if(ai.getEmpire().getRace().race == 3) {
                // Only empires whose race value is 3 grow forests, and only when more than half
                // the settlement's people have race 3. If the total population is zero, the
                // division gives NaN, the comparison fails and nothing is grown.
                double ratio = (double)SettlementMethods.getRacePopulation(settlementAI.getSettlement(), 3) / (double)SettlementMethods.getTotalPopulation(settlementAI.getSettlement());
                Sector sector = null;
                if(ratio > 0.5) {
                    // growForestPossible is called only with no terrain project running, so this
                    // branch adds no terrain task while one is active.
                    if(settlementAI.getSettlement().getTerrainProject() == null) {
                        sector = SettlementAIMethods.growForestPossible(w, settlementAI.getSettlement());
                    }
                    if(sector != null) {
                        // Task 101 carries the sector chosen by growForestPossible, the nearest
                        // eligible tile within sight.
                        Task task = new Task(101, null, null, settlementAI);
                        task.setTargetSector(sector);
                        ai.getTasks().add(task);
                    }
                }
            }

        } else if(WorldMethods.getSeason(w).equals("Winter")) {
            // Winter. Only consider growing a forest.
            if(ai.getFinancialAdvisor().getBalance() > 0) {
                // This branch is tested right after the plentiful-food branch. In winter, every
                // settlement with less than 2 food per head or a balance of zero or less ends
                // here, so the good, poor and very poor branches never run in winter. Only the
                // forest option is tried, and only with a positive balance.
                if(ai.getEmpire().getRace().race == 3) {
                    // Same race 3 share test as in the plentiful-food branch.
                    double ratio = (double)SettlementMethods.getRacePopulation(settlementAI.getSettlement(), 3) / (double)SettlementMethods.getTotalPopulation(settlementAI.getSettlement());
                    Sector sector = null;
                    if(ratio > 0.5) {
                        if(settlementAI.getSettlement().getTerrainProject() == null) {
                            sector = SettlementAIMethods.growForestPossible(w, settlementAI.getSettlement());
                        }
                        if(sector != null) {
                            Task task = new Task(101, null, null, settlementAI);
                            task.setTargetSector(sector);
                            ai.getTasks().add(task);
                        }
                    }
                }
            }
        } else if(settlementAI.getSettlement().getLog().getFoodPerPop() >= settlementAI.getGovernor().goodFoodSituation && ai.getFinancialAdvisor().getBalance() > 0) {
            // Food situation is good. Grow a forest if possible, otherwise improve terrain.
            Sector sector = null;
            if(ai.getEmpire().getRace().race == 3) {
                // The governor's goodFoodSituation threshold selects this branch. Forest growth is
                // preferred when the race 3 share is over a half and no terrain project runs;
                // terrain improvement is the fallback.
                double ratio = (double)SettlementMethods.getRacePopulation(settlementAI.getSettlement(), 3) / (double)SettlementMethods.getTotalPopulation(settlementAI.getSettlement());
                if(ratio > 0.5 && settlementAI.getSettlement().getTerrainProject() == null) {
                    sector = SettlementAIMethods.growForestPossible(w, settlementAI.getSettlement());
                }
            }
            if(sector != null) {
                Task task = new Task(101, null, null, settlementAI);
                task.setTargetSector(sector);
                ai.getTasks().add(task);
            } else {
                // Only try to improve land if there is no terrain project already ongoing.
                int cost = -1;
                // improveTerrainPossible is skipped while a terrain project runs, so cost stays -1
                // and no task 100 is issued.
                if(settlementAI.getSettlement().getTerrainProject() == null) {
                    cost = SettlementAIMethods.improveTerrainPossible(w, ai.getEmpire(), settlementAI.getSettlement());
                }
                if(cost > 0) {
                    // A positive cost is handed to task 100 through setAllowedCost;
                    // improveTerrainPossible returns -1 when nothing can be improved.
                    Task task = new Task(100, null, null, settlementAI);
                    task.setAllowedCost(cost);
                    ai.getTasks().add(task);
                }
            }
        } else if(settlementAI.getSettlement().getLog().getFoodPerPop() >= settlementAI.getGovernor().poorFoodSituation) {
            // Food situation is poor. Grow a forest or improve terrain if possible, otherwise ask the Food tech path
            // for help.
            boolean growForest = false;

            if(ai.getEmpire().getRace().race == 3) {
                // Here the forest check only sets a flag. The sector is looked up again when the
                // task is built, which gives the same tile as long as the map has not changed in
                // between.
                double ratio = (double)SettlementMethods.getRacePopulation(settlementAI.getSettlement(), 3) / (double)SettlementMethods.getTotalPopulation(settlementAI.getSettlement());
                if(ratio > 0.5) {
                    if(settlementAI.getSettlement().getTerrainProject() == null) {
                        Sector sector = SettlementAIMethods.growForestPossible(w, settlementAI.getSettlement());
                        if(sector != null) {
                            growForest = true;
                        }
                    }
                }
            }

            int cost = -1;
            // Terrain is priced only when no forest can be grown, so at most one of the two tasks
            // is issued.
            if(settlementAI.getSettlement().getTerrainProject() == null && !growForest) {
                cost = SettlementAIMethods.improveTerrainPossible(w, ai.getEmpire(), settlementAI.getSettlement());
            }
            if(growForest) {
                Task task = new Task(101, null, null, settlementAI);
                task.setTargetSector(SettlementAIMethods.growForestPossible(w, settlementAI.getSettlement()));
                ai.getTasks().add(task);
            } else if(cost > 0) {
                Task task = new Task(100, null, null, settlementAI);
                task.setAllowedCost(cost);
                ai.getTasks().add(task);
            } else {
                // Send request for the Food tech path.
                Request request = new Request(2, 10);
                // With no local fix, a kind 2 request for the Food technology path is added at
                // priority 10.
                request.setTechType("Food");
                ai.getRequests().add(request);
                // Issue task to construct a new building to boost food supply, if there is room.
                if(settlementAI.getSettlement().getBuildingQueue().size() == 0 && SettlementMethods.getMaxBuildings(settlementAI.getSettlement()) > SettlementMethods.getNumberBuildings(settlementAI.getSettlement()) && !settlementAI.getIssuedBuildingTask()) {
                    // Task 110 is added only when the queue is empty, a slot is free and no
                    // building task is pending.
                    Task task = new Task(110, null, null, settlementAI);
                    ai.getTasks().add(task);
                    settlementAI.setIssuedBuildingTask(true);
                }
            }
        } else {
            // Food situation is very poor. Grow a forest or improve terrain if possible, otherwise ask the Food tech
            // path for help.
            boolean growForest = false;

            if(ai.getEmpire().getRace().race == 3) {
                // Same forest test as the poor branch, reached when food per head is below the
                // governor's poorFoodSituation threshold.
                double ratio = (double)SettlementMethods.getRacePopulation(settlementAI.getSettlement(), 3) / (double)SettlementMethods.getTotalPopulation(settlementAI.getSettlement());
                if(ratio > 0.5) {
                    if(settlementAI.getSettlement().getTerrainProject() == null) {
                        Sector sector = SettlementAIMethods.growForestPossible(w, settlementAI.getSettlement());
                        if(sector != null) {
                            growForest = true;
                        }
                    }
                }
            }

            int cost = -1;
            if(settlementAI.getSettlement().getTerrainProject() == null && !growForest) {
                cost = SettlementAIMethods.improveTerrainPossible(w, ai.getEmpire(), settlementAI.getSettlement());
            }
            // Unlike the poor branch, a local fix here is paired with a building task 110 too, as
            // long as a slot is free and no building task is pending.
            if(cost > 0 || growForest) {
                if(growForest) {
                    Task task = new Task(101, null, null, settlementAI);
                    task.setTargetSector(SettlementAIMethods.growForestPossible(w, settlementAI.getSettlement()));
                    ai.getTasks().add(task);
                }
                // The test on growForest keeps the terrain task out when a forest task was just
                // added; cost stays -1 in that case anyway.
                if(cost > 0 && !growForest) {
                    Task task = new Task(100, null, null, settlementAI);
                    task.setAllowedCost(cost);
                    ai.getTasks().add(task);
                }
                // Issue task to construct a new building to boost food supply, if there is room.
                if(SettlementMethods.getMaxBuildings(settlementAI.getSettlement()) > SettlementMethods.getNumberBuildings(settlementAI.getSettlement()) && !settlementAI.getIssuedBuildingTask()) {
                    if(settlementAI.getSettlement().getBuildingQueue().size() > 0) {
                        // With a non-empty queue, task 110 is issued only when the first queued
                        // item's building data type is not 60. An empty queue always qualifies.
                        BuildingData b = GeneralMethods.getBuildingData(settlementAI.getSettlement().getBuildingQueue().get(0).getType());
                        if(b.type != 60) {
                            Task task = new Task(110, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                        }
                    } else {
                        Task task = new Task(110, null, null, settlementAI);
                        ai.getTasks().add(task);
                        settlementAI.setIssuedBuildingTask(true);
                    }
                }
            } else {
                // Nothing to improve locally. Send request for the Food tech path.
                Request request = new Request(2, 30);
                // Priority 30 here against 10 in the poor branch, for the same kind 2 Food
                // request.
                request.setTechType("Food");
                ai.getRequests().add(request);
                // This test uses >=, so task 190 is issued even when the settlement is exactly at
                // its building maximum. Because issuing it sets the flag, the block below adds
                // task 110 only when the flag was clear and the building count already exceeds the
                // maximum.
                if(SettlementMethods.getMaxBuildings(settlementAI.getSettlement()) >= SettlementMethods.getNumberBuildings(settlementAI.getSettlement()) && !settlementAI.getIssuedBuildingTask()) {
                    Task task = new Task(190, null, null, settlementAI);
                    ai.getTasks().add(task);
                    settlementAI.setIssuedBuildingTask(true);
                }
                if(!settlementAI.getIssuedBuildingTask()) {
                    if(settlementAI.getSettlement().getBuildingQueue().size() > 0) {
                        BuildingData b = GeneralMethods.getBuildingData(settlementAI.getSettlement().getBuildingQueue().get(0).getType());
                        // Same queue-head test as above: a first queued item of building data type
                        // 60 blocks task 110.
                        if(b.type != 60) {
                            Task task = new Task(110, null, null, settlementAI);
                            ai.getTasks().add(task);
                            settlementAI.setIssuedBuildingTask(true);
                        }
                    } else {
                        Task task = new Task(110, null, null, settlementAI);
                        ai.getTasks().add(task);
                        settlementAI.setIssuedBuildingTask(true);
                    }
                }
            }
        }
    }

    /**
     * Check if garrison exists and set a request for one if there is none. If
     * there is a garrison army check whether it should be upgraded if there is
     * a better company available.
     *
     * @param ai AI.
     * @param sai Settlement AI.
     */
    public static void considerGarrison(AI ai, SettlementAI sai) {
        // Check if a garrison army is assigned to the settlement.
        if(sai.getGarrison() == null && !SettlementAIMethods.hasGarrisonOnRoute(ai, sai.getSettlement()) && !SettlementAIMethods.capturedByObjectiveConquest(ai, sai)) {
            // Send a request to set up a defensive garrison here.
            Request r = new Request(1, 30);
            // Each garrison request names this settlement as sender and its sector and level as
            // target. The four tiers in this method use kind 1 with second values 30, 20, 10 and
            // 5, which the log messages call high, medium, low and very low priority. At most one
            // of them is sent per call.
            r.setSenderId(sai.getSettlement().getUniqueId());
            r.setTargetSector(sai.getSettlement().getSector());
            r.setTargetLevel(sai.getSettlement().getLevel());
            ai.getRequests().add(r);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %s (%d) has no garrison and send a high priority request for a garrison army.", sai.getSettlement().getName(), sai.getSettlement().getUniqueId()));
        } else if(sai.getGarrison() != null && sai.getGarrison().getCompanies().size() < SettlementAIMethods.wantedGarrisonCompanies(ai, sai) && !SettlementAIMethods.hasGarrisonOnRoute(ai, sai.getSettlement()) && !SettlementAIMethods.capturedByObjectiveConquest(ai, sai)) {
            // A garrison with fewer companies than wantedGarrisonCompanies asks for more. For
            // example, a wanted count of 4 against 3 companies sends this request with value 20.
            Request r = new Request(1, 20);
            r.setSenderId(sai.getSettlement().getUniqueId());
            r.setTargetSector(sai.getSettlement().getSector());
            r.setTargetLevel(sai.getSettlement().getLevel());
            ai.getRequests().add(r);
            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %s (%d) has a garrison that has less than wanted number of companies and send a medium priority request for a garrison army.", sai.getSettlement().getName(), sai.getSettlement().getUniqueId()));
        } else if(ai.getMilitaryAdvisor().getMelee_GarrisonId() > -1 && !SettlementAIMethods.hasGarrisonOnRoute(ai, sai.getSettlement()) && !SettlementAIMethods.capturedByObjectiveConquest(ai, sai)) {
            // Check if the existing army is satisfactory.
            Army garrison = sai.getGarrison();
            // This branch is only reached with a non-null garrison. A missing garrison that fails
            // the first test is either on route or at a conquest army's position, and both also
            // fail this test. It further needs the military advisor to hold a melee garrison
            // design id above -1.
            boolean upgrade = false;
            boolean upgradeMilitia = false;
            int lowId = -1;
            for(Company c : garrison.getCompanies()) {
                // A company data id of -1 is what the log calls Militia. Any other id below the
                // advisor's garrison design id counts as upgradeable, and lowId keeps the last
                // such id met, which is used only in the log text.
                if(c.getData().id == -1) {
                    upgradeMilitia = true;
                } else {
                    if(c.getData().id < ai.getMilitaryAdvisor().getMelee_GarrisonId()) {
                        upgrade = true;
                        lowId = c.getData().id;
                    }
                }
            }

            // Militia outranks a plain upgrade: priority 10 if any Militia company exists,
            // otherwise 5 when some company has a lower design id.
            if(upgradeMilitia) {
                // Send a request for garrison upgrade.
                Request r = new Request(1, 10);
                r.setSenderId(sai.getSettlement().getUniqueId());
                r.setTargetSector(sai.getSettlement().getSector());
                r.setTargetLevel(sai.getSettlement().getLevel());
                ai.getRequests().add(r);
                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %s (%d) has at least one Militia in its garrison and send a low priority request for a better garrison army.", sai.getSettlement().getName(), sai.getSettlement().getUniqueId()));
            } else if(upgrade) {
                // Send a request for garrison upgrade.
                Request r = new Request(1, 5);
                r.setSenderId(sai.getSettlement().getUniqueId());
                r.setTargetSector(sai.getSettlement().getSector());
                r.setTargetLevel(sai.getSettlement().getLevel());
                ai.getRequests().add(r);
                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %s (%d) has at least one company (design id: %d) that can be upgraded in its garrison and send a very low priority request for a better garrison army (design id: %d).", sai.getSettlement().getName(), sai.getSettlement().getUniqueId(), lowId, ai.getMilitaryAdvisor().getMelee_DefendId()));
            }
        }

        // Check garrison, if it exists.
        if(sai.getGarrison() != null) {
            // Runs whatever happened above. A garrison below full strength with no project gets
            // project 5 at its own sector and level, which its log text describes as replacing
            // lost soldiers. The hasProject test keeps an existing project from being overwritten.
            Army garrison = sai.getGarrison();
            if(!ArmyMethods.isFullStrength(garrison) && !garrison.hasProject()) {
                garrison.setProject(new Project(5, garrison.getSector(), garrison.getLevel(), -1));
                LogWriter.outputAI(ai.getEmpire(), String.format("Garrison army (%d) with %d companies tries to replace lost soldiers.", garrison.getId(), garrison.getCompanies().size()));
            }
        }
    }

    /**
     * Consider the loyalty situation. Consider what the best way to deal with
     * it is.
     *
     * @param w World map.
     * @param ai Empire AI.
     * @param settlementAI Settlement AI.
     * @param data Program data.
     */
    public static void considerLoyaltySituation(World w, AI ai, SettlementAI settlementAI, Data data) {
        // Check the loyalty situation of the settlement.
        Settlement s = settlementAI.getSettlement();
        // Loyalty bands decide the action: under 4, under 20, under 35, up to 60, and above 60
        // with a maximum loyalty of at most 65. Example: loyalty 50 logs no action, and loyalty 70
        // with a maximum of 80 falls to the final else and also logs no action.
        int loyalty = SettlementMethods.getTotalLoyalty(s);
        LogWriter.outputAI(ai.getEmpire(), String.format("<b>Settlement %s %s (unique id: %d)</b> - Loyalty: %d", s.getType(), s.getName(), s.getUniqueId(), loyalty));
        if(loyalty < 4) {
            // Loyalty situation is very poor. Try to solve it at once with a festival.
            if(EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && !SettlementMethods.getCurrentBuildingConstruction(s).equals("Festival") && !SettlementMethods.isBuildingLoyaltyBuilding(data, ai, s)) {
                // Set a task to construct a festival.
                Task task = new Task(116, null, null, settlementAI);
                // The festival task 116 needs technology SO01, no Festival currently under
                // construction and no loyalty building under way. Unlike the calmer bands, it
                // ignores the pending-task flag and the queue, then sets the flag itself.
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a Festival."));
            } else if(SettlementMethods.getCurrentBuildingConstruction(s).equals("Festival")) {
                // Reached when a Festival is already the current construction; otherwise SO01 is
                // missing or a loyalty building is under way.
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement is constucting a Festival."));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
            }
        } else if(loyalty < 20) {
            // Larger settlements construct a loyalty building before festivals.
            if(s.getTypeInt() >= 2 && EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && SettlementMethods.getWeeklyLoyaltyBonus(s) <= 2 && !SettlementMethods.isBuildingLoyaltyBuilding(data, ai, s)) {
                // Set a task to construct a loyalty building.
                Task task = new Task(117, null, null, settlementAI);
                // In this band, settlements of type 2 or more whose weekly loyalty bonus is 2 or
                // less get task 117 first. Smaller settlements, or ones with a higher bonus, fall
                // through to the festival test.
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a loyalty building."));
            } else if(EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && !SettlementMethods.getCurrentBuildingConstruction(s).equals("Festival") && !SettlementMethods.isBuildingLoyaltyBuilding(data, ai, s)) {
                // Set a task to construct a festival.
                Task task = new Task(116, null, null, settlementAI);
                // The festival here has the same three conditions as in the lowest band and
                // likewise ignores the queue and the flag.
                ai.getTasks().add(task);
                settlementAI.setIssuedBuildingTask(true);
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a Festival."));
            } else if(SettlementMethods.isBuildingLoyaltyBuilding(data, ai, s)) {
                // The remaining branches only report the state; no task is added.
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement is constructing a loyalty building."));
            } else if(SettlementMethods.getCurrentBuildingConstruction(s).equals("Festival")) {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement is constucting a Festival."));
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
            }
        } else if(loyalty < 35) {
            // Loyalty situation is poor, but not a priority. Construct a loyalty building if the settlement is in need
            // of buildings.
            if(s.getBuildingQueue().size() <= 0 && !settlementAI.getIssuedBuildingTask()) {
                // In this band building is optional. It needs an empty queue, no pending building
                // task and a free slot, and only settlements of type 2 or more with SO01 and a
                // weekly bonus of 2 or less act.
                if(SettlementMethods.getMaxBuildings(s) > SettlementMethods.getNumberBuildings(s)) {
                    // Larger settlements construct a loyalty building.
                    if(s.getTypeInt() >= 2 && EmpireMethods.findTechnology(ai.getEmpire(), "SO01") && SettlementMethods.getWeeklyLoyaltyBonus(s) <= 2) {
                        // Set a task to construct a loyalty building.
                        Task task = new Task(117, null, null, settlementAI);
                        // Task 117 is the same code as in the band above.
                        ai.getTasks().add(task);
                        settlementAI.setIssuedBuildingTask(true);
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a Festival."));
                    } else {
                        LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
                    }
                } else {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken. There is not room for more buildings."));
                }
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
            }
        } else if(loyalty <= 60) {
            // Loyalty is satisfactory.
            LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
        } else if(loyalty > 60 && SettlementMethods.getMaxLoyalty(s) <= 65) {
            // Loyalty is high but its maximum is low. The AI can consider building a courthouse.
            if(s.getBuildingQueue().size() <= 0 && !settlementAI.getIssuedBuildingTask()) {
                // With loyalty above 60 and a maximum of 65 or less, task 118 is issued when the
                // queue is empty, no building task is pending and a slot is free.
                if(SettlementMethods.getMaxBuildings(s) > SettlementMethods.getNumberBuildings(s)) {
                    // Set a task to construct a courthouse.
                    Task task = new Task(118, null, null, settlementAI);
                    ai.getTasks().add(task);
                    settlementAI.setIssuedBuildingTask(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> Settlement AI issued task to construct a Courthouse."));
                } else {
                    LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
                }
            } else {
                LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
            }
        } else {
            LogWriter.outputAI(ai.getEmpire(), String.format("--> No action is taken."));
        }
    }

    /**
     * Return list of buildings that can be built in the game.
     *
     * @param e Empire.
     * @param s Settlement.
     * @return ArrayList with building data.
     */
    public static List<BuildingData> getBuildingTypes(final Empire e, Settlement s) {
        // Starts empty and fills from the global building table. An entry must have race 0 or the
        // empire's race, have every required technology, and need a size no larger than this
        // settlement's type value.
        List<BuildingData> types = new ArrayList<BuildingData>();

        // Go through buildings and check if they can be built.
        for(BuildingData bd : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
            if(bd.race == 0 || bd.race == e.getRace().race) {
                boolean build = true;
                // One missing technology rejects the entry; an empty techReqs list passes.
                for(String techReq : bd.techReqs) {
                    if(!EmpireMethods.findTechnology(e, techReq)) {
                        build = false;
                        break;
                    }
                }
                if(build) {
                    if(bd.minSize <= s.getTypeInt()) {
                        if(bd.reqCoast) {
                            // A coastal entry needs terrain id 10 or 11 somewhere in the 3 by 3
                            // block of sectors centred on the settlement. The block is read from
                            // the empire's own memory map for that level, so sectors absent from
                            // it do not count. Entries passing here are added at once; the level
                            // and limit checks in the other branch do not apply to them.
                            Sector sector = s.getSector();
                            Map<Sector, MemoryLocation> map = e.getMemory().getMemoryMaps().get(s.getLevel());
                            build = false;
                            for(int x = sector.getX() - 1; x <= sector.getX() + 1; x++) {
                                for(int y = sector.getY() - 1; y <= sector.getY() + 1; y++) {
                                    MemoryLocation ml = map.get(new Sector(x, y));
                                    if(ml != null) {
                                        if(ml.getTerrainId() == 10 || ml.getTerrainId() == 11) {
                                            build = true;
                                            break;
                                        }
                                    }
                                }
                                // The inner break leaves only the y loop; this test leaves the x
                                // loop too.
                                if(build) {
                                    break;
                                }
                            }
                            if(build) {
                                types.add(bd);
                            }
                        } else {
                            // Not a coastal building. Check whether it is allowed on this level.
                            for(String abilityName : bd.abilities.keySet()) {
                                // An ability named Netherworld or Surface with value 0 bars the
                                // building from level 0 or level 1 respectively. Other values, or
                                // the other level, leave it allowed.
                                if(abilityName.equals("Netherworld") || abilityName.equals("Surface")) {
                                    if((Double)bd.abilities.get(abilityName) == 0 && ((abilityName.equals("Netherworld") && s.getLevel() == 0) || (abilityName.equals("Surface") && s.getLevel() == 1))) {
                                        build = false;
                                        break;
                                    }
                                }
                            }
                            // Check limits. Buildings with limit 0 are never listed.
                            if(build && bd.limit != BuildingMethods.LIMIT_UNBUILDABLE) {
                                // LIMIT_UNBUILDABLE entries never reach the list.
                                // LIMIT_ONE_PER_SETTLEMENT entries are rejected if built or queued
                                // here, and LIMIT_ONE_PER_EMPIRE entries if built or queued in any
                                // of the empire's settlements. Every other limit is added without
                                // counting.
                                if(bd.limit == BuildingMethods.LIMIT_ONE_PER_SETTLEMENT) {
                                    if(s.hasBuildings()) {
                                        // Check existing buildings.
                                        for(Building b : s.getBuildings()) {
                                            if(bd.name.equals(b.getData().name)) {
                                                build = false;
                                                break;
                                            } else {
                                                // Ids sharing the same tens form an upgrade path: id
                                                // divided by 10 gives the path and the remainder the
                                                // step. Example: with id 43 built, candidate 42
                                                // gives 4 and 4, and since 2 is below 3 it is
                                                // dropped, while 44 stays listed as an upgrade.
                                                if(bd.id / 10 == b.getData().id / 10) {
                                                    // Skip lower levels of an upgrade path that is already built.
                                                    if(bd.id % 10 < b.getData().id % 10) {
                                                        build = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The first queued item is checked on its own, then the whole
                                    // queue; a match in either rejects the entry.
                                    if(s.getBuildingQueue().size() > 0) {
                                        // Check building queue.
                                        ProductionItem pi = s.getBuildingQueue().get(0);
                                        if(pi.getType().equals(bd.name)) {
                                            build = false;
                                        }
                                    }
                                    if(build) {
                                        if(s.hasBuildingQueue()) {
                                            // Check building queue.
                                            for(ProductionItem pi : s.getBuildingQueue()) {
                                                if(pi.getType().equals(bd.name)) {
                                                    build = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if(build) {
                                        types.add(bd);
                                    }
                                } else if(bd.limit == BuildingMethods.LIMIT_ONE_PER_EMPIRE) {
                                    // Check other settlements.
                                    for(Settlement settlement : e.getSettlements()) {
                                        if(settlement.hasBuildings()) {
                                            // Check existing buildings.
                                            for(Building b : settlement.getBuildings()) {
                                                if(bd.name.equals(b.getData().name)) {
                                                    build = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if(!build) {
                                            break;
                                        }
                                        if(settlement.getBuildingQueue().size() > 0) {
                                            // Check building queue.
                                            ProductionItem pi = settlement.getBuildingQueue().get(0);
                                            if(pi.getType().equals(bd.name)) {
                                                build = false;
                                                break;
                                            }
                                        }
                                        if(!build) {
                                            break;
                                        } else {
                                            if(settlement.hasBuildingQueue()) {
                                                // Check building queue.
                                                boolean stop = false;
                                                // The stop flag is needed because this break leaves
                                                // only the queue loop; the test after it leaves the
                                                // settlement loop.
                                                for(ProductionItem pi : settlement.getBuildingQueue()) {
                                                    if(pi.getType().equals(bd.name)) {
                                                        build = false;
                                                        stop = true;
                                                        break;
                                                    }
                                                }
                                                if(stop) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if(build) {
                                        types.add(bd);
                                    }
                                } else {
                                    // Entries with any other limit are listed without checking
                                    // existing buildings or queues.
                                    types.add(bd);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Sort the list by alphabetical order.
        Collections.sort(types, new Comparator<BuildingData>() {
            // Sorting by name fixes the order callers see. considerBuildingConstruction takes the
            // first better candidate in this order.
            @Override
            public int compare(final BuildingData data, final BuildingData compare) {
                return data.name.compareTo(compare.name);
            }
        });

        // Return the result.
        return types;
    }

    /**
     * Try to find if there is a sector that can be used to grow a forest that
     * can be build by the settlement.
     *
     * @param w World map.
     * @param s Settlement.
     * @return Sector to build forest at or null.
     */
    private static Sector growForestPossible(World w, Settlement s) {
        // Scan the area around the settlement up to its sight.
        Sector result = null;
        // The sight radius comes from SettlementData.sight indexed by settlement type. The scan
        // covers a square of side 2 times sight plus 1, for example 5 by 5 for sight 2, and skips
        // sectors missing from the level's map.
        int sight = SettlementData.sight[s.getTypeInt()];
        Map<Sector, Location> map = w.getMaps().get(s.getLevel());
        for(int x = s.getSector().getX() - sight; x <= s.getSector().getX() + sight; x++) {
            for(int y = s.getSector().getY() - sight; y <= s.getSector().getY() + sight; y++) {
                Location l = map.get(new Sector(x, y));
                if(l != null) {
                    // A tile qualifies only if the settlement's empire has line of sight to it,
                    // its terrain type is Plains or Open Cave, and MapMethods finds it bordering a
                    // forest.
                    if(MapMethods.lineOfSight(w, s.getEmpireId(), s.getSector(), new Sector(x, y), s.getLevel(), false)) {
                        if(l.getData().type.equals("Plains") || l.getData().type.equals("Open Cave")) {
                            if(MapMethods.isBorderingForest(map, new Sector(x, y))) {
                                if(result == null) {
                                    result = new Sector(x, y);
                                } else {
                                    // Only replace the result if the new sector is closer.
                                    if(MapMethods.calculateRange(s.getSector(), new Sector(x, y)) < MapMethods.calculateRange(s.getSector(), result)) {
                                        result = new Sector(x, y);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Null when no tile in sight qualifies; callers then issue no forest task.
        return result;
    }

    /**
     * Check if there is a garrison objective on route to the settlement.
     *
     * @param ai Empire AI.
     * @param s Settlement.
     * @return True or false.
     */
    private static boolean hasGarrisonOnRoute(AI ai, Settlement s) {
        // A garrison objective aimed at this settlement's sector and level counts. So does a
        // settle objective aimed there with at least one claimed escort, which means a settler
        // group with escorts also holds back a new garrison request in considerGarrison.
        for(Objective objective : ai.getObjectives()) {
            if(objective instanceof ObjectiveGarrison) {
                ObjectiveGarrison o = (ObjectiveGarrison)objective;
                if(o.getSector().equals(s.getSector()) && o.getLevel() == s.getLevel()) {
                    return true;
                }
            } else if(objective instanceof ObjectiveSettle) {
                ObjectiveSettle o = (ObjectiveSettle)objective;
                if(o.getSector().equals(s.getSector()) && (o.getLevel() == s.getLevel()) && ObjectiveMethods.claimedEscorts(o) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if there is a settler objective on route to the settlement.
     *
     * @param ai Empire AI.
     * @param s Settlement.
     * @return True or false.
     */
    private static boolean hasSettlersOnRoute(AI ai, Settlement s) {
        // Any settle objective aimed at this settlement's sector and level counts, with or without
        // escorts. considerFoodSituation uses this to skip another settler request.
        for(Objective objective : ai.getObjectives()) {
            if(objective instanceof ObjectiveSettle) {
                ObjectiveSettle o = (ObjectiveSettle)objective;
                if(o.getSector().equals(s.getSector()) && o.getLevel() == s.getLevel()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Try to find if there is a tile in range that can be improved by the
     * settlement. Return cost if possible or -1 if not possible.
     *
     * @param w World map.
     * @param e Empire.
     * @param s Settlement.
     * @return Cost to improve terrain in gold or -1.
     */
    private static int improveTerrainPossible(World w, Empire e, Settlement s) {
        // Scan the area around the settlement up to its sight.
        int result = -1;
        // Same sight square as growForestPossible, but line of sight is tested for the empire's id
        // rather than the settlement's empire id.
        int sight = SettlementData.sight[s.getTypeInt()];
        Sector sector = s.getSector();
        Map<Sector, Location> map = w.getMaps().get(s.getLevel());
        for(int x = sector.getX() - sight; x <= sector.getX() + sight; x++) {
            for(int y = sector.getY() - sight; y <= sector.getY() + sight; y++) {
                Location l = map.get(new Sector(x, y));
                if(l != null) {
                    if(MapMethods.lineOfSight(w, e.getId(), sector, new Sector(x, y), s.getLevel(), false)) {
                        // Terrain types named in this list are never priced, whatever their farm
                        // level.
                        if(l.getData().type.equals("Ocean") || l.getData().type.equals("Sea") || l.getData().type.equals("Deep Forest") || l.getData().type.equals("Forest Swamp") || l.getData().type.equals("Swamp") || l.getData().type.equals("High Mountains") || l.getData().type.equals("Desert") || l.getData().type.equals("Tunnelled Corridors") || l.getData().type.equals("Tiny Tunnelled Corridors") || l.getData().type.equals("Soft Rock") || l.getData().type.equals("Solid Rock")) {
                            // This terrain type cannot be improved.
                        } else {
                            // Check if the settlement is able to improve the tile.
                            if(l.getFarmLevel() == 0) {
                                // The tile is not improved yet. Return its cost at once.
                                result = BuildData.improveTerrainFarmingCost[l.getFarmLevel() + 1];
                                // An unimproved tile returns at once with the cost at index 1 of
                                // BuildData.improveTerrainFarmingCost. The first such tile in scan
                                // order ends the search, so the cheapest-tile rule below applies
                                // only while no unimproved tile has been met.
                                return result;
                            } else {
                                // Farm levels 1 to 8 may rise one step; level 9 and above are
                                // skipped. The terrain data id range selects a technology prefix.
                                if(l.getFarmLevel() < 9) {
                                    String techPath = "";
                                    if(l.getData().id >= 20 && l.getData().id <= 29) {
                                        techPath = "FA0";
                                    } else if(l.getData().id >= 30 && l.getData().id <= 39) {
                                        techPath = "HU0";
                                    } else if(l.getData().id >= 70 && l.getData().id <= 79) {
                                        techPath = "AH0";
                                    } else if(l.getData().id >= 80 && l.getData().id <= 89) {
                                        techPath = "AH0";
                                    } else if(l.getData().id >= 110 && l.getData().id <= 119) {
                                        techPath = "FA0";
                                    } else if(l.getData().id >= 200 && l.getData().id <= 209) {
                                        techPath = "FA0";
                                    } else if(l.getData().id >= 210 && l.getData().id <= 219) {
                                        techPath = "AH0";
                                    } else if(l.getData().id >= 260 && l.getData().id <= 269) {
                                        techPath = "HU0";
                                    }
                                    // The technology checked is the prefix followed by the current
                                    // farm level. For example, terrain id 25 at farm level 3 needs
                                    // FA03 and is priced at index 4. Ids outside the listed ranges
                                    // leave the prefix empty, so the code checked is just the farm
                                    // level digit.
                                    if(EmpireMethods.findTechnology(e, techPath + "" + l.getFarmLevel())) {
                                        if(result == -1) {
                                            result = BuildData.improveTerrainFarmingCost[l.getFarmLevel() + 1];
                                        } else {
                                            // Only replace the result if the terrain is cheaper.
                                            if(BuildData.improveTerrainFarmingCost[l.getFarmLevel() + 1] < result) {
                                                result = BuildData.improveTerrainFarmingCost[l.getFarmLevel() + 1];
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // -1 means nothing in sight can be improved; callers issue task 100 only when the cost is
        // above 0.
        return result;
    }

    /**
     * Find out if the settlement should construct a military building or a
     * building that boosts a critical economic stat. Return the wanted building
     * type.
     *
     * Types are: 10 - Economy. 20 - Research. 30 - Military capacity. 50 -
     * Settlement defense. 80 - Population growth.
     *
     * @param data Program data.
     * @param e Empire.
     * @param sai Settlement AI.
     * @return Wanted building type according to the optimal construction mix.
     */
    private static int wantedBuildingType(Data data, Empire e, SettlementAI sai) {
        // Get number of buildings in the settlement and how many of each type.
        Settlement s = sai.getSettlement();
        // Counts buildings by type, adding each entry's number, so an entry with a count of 2 adds
        // 2. Production buildings count only for a settlement with military capacity. Types
        // outside the listed ones are ignored, and buildings ends as the total of counted units.
        int buildings = 0;
        Map<Integer, Integer> constructed = new HashMap<Integer, Integer>();
        if(s.hasBuildings()) {
            // Check existing buildings.
            for(Building b : s.getBuildings()) {
                if(sai.isMilitaryCapacity()) {
                    if(b.getData().type == BuildingMethods.TYPE_ECONOMY || b.getData().type == BuildingMethods.TYPE_RESEARCH || b.getData().type == BuildingMethods.TYPE_PRODUCTION || b.getData().type == BuildingMethods.TYPE_MILITARY || b.getData().type == BuildingMethods.TYPE_POPULATION) {
                        if(constructed.containsKey(b.getData().type)) {
                            constructed.put(b.getData().type, constructed.get(b.getData().type) + b.getNumber());
                            buildings += b.getNumber();
                        } else {
                            constructed.put(b.getData().type, b.getNumber());
                            buildings += b.getNumber();
                        }
                    }
                } else {
                    if(b.getData().type == BuildingMethods.TYPE_ECONOMY || b.getData().type == BuildingMethods.TYPE_RESEARCH || b.getData().type == BuildingMethods.TYPE_MILITARY || b.getData().type == BuildingMethods.TYPE_POPULATION) {
                        if(constructed.containsKey(b.getData().type)) {
                            constructed.put(b.getData().type, constructed.get(b.getData().type) + b.getNumber());
                            buildings += b.getNumber();
                        } else {
                            constructed.put(b.getData().type, b.getNumber());
                            buildings += b.getNumber();
                        }
                    }
                }
            }
        }

        // Register the wanted types according to the governor chosen construction mix.
        Map<Integer, Double> wanted = new HashMap<Integer, Double>();
        if(sai.isMilitaryCapacity()) {
            // Each type's target is its share of the counted total under the governor's mix. The
            // divisor is typeTotal for a settlement with military capacity and typeTotalCivilian
            // otherwise. The civilian map has no key 30, so type 30 can never be returned there.
            wanted.put(10, buildings * (sai.getGovernor().type10 / sai.getGovernor().typeTotal));
            wanted.put(20, buildings * (sai.getGovernor().type20 / sai.getGovernor().typeTotal));
            wanted.put(30, buildings * (sai.getGovernor().type30 / sai.getGovernor().typeTotal));
            wanted.put(50, buildings * (sai.getGovernor().type50 / sai.getGovernor().typeTotal));
            wanted.put(80, buildings * (sai.getGovernor().type80 / sai.getGovernor().typeTotal));
        } else {
            wanted.put(10, buildings * (sai.getGovernor().type10 / sai.getGovernor().typeTotalCivilian));
            wanted.put(20, buildings * (sai.getGovernor().type20 / sai.getGovernor().typeTotalCivilian));
            wanted.put(50, buildings * (sai.getGovernor().type50 / sai.getGovernor().typeTotalCivilian));
            wanted.put(80, buildings * (sai.getGovernor().type80 / sai.getGovernor().typeTotalCivilian));
        }

        // Go through the wanted types and increase the chance for types that are not that common in the settlement
        // using the inverse square of the built to wanted ratio.
        Map<Integer, Double> factor = new HashMap<Integer, Double>();
        double total = 0.0d;
        for(Map.Entry<Integer, Double> entry : wanted.entrySet()) {
            double want = entry.getValue();
            double value = 1.0d;
            if(constructed.containsKey(entry.getKey())) {
                // A type already built gets a factor of 1 over the square of built divided by
                // target; an unbuilt type gets 1 whatever its target. Example: target 4 with 2
                // built gives 4, target 2 with 4 built gives 0.25, and an unbuilt type gives 1.
                // The total is 5.25, giving chances of about 76%, 5% and 19%. With no buildings at
                // all, every factor is 1 and each type is equally likely.
                value = 1d / (Math.pow(constructed.get(entry.getKey()) / want, 2));
            }
            factor.put(entry.getKey(), value);
            // The total normalises the factors into chances that add up to 1, apart from rounding.
            total += value;
        }

        // Log the chances per type.
        if(MainActivity.AppWorldMemory.simulation.getLog()) {
            LogWriter.outputAI(e, String.format("<b>Decide wanted building type - Settlement %s (id: %d, uid: %d)</b>", s.getName(), s.getId(), s.getUniqueId()));
            for(Map.Entry<Integer, Double> entry : wanted.entrySet()) {
                int built = 0;
                if(constructed.containsKey(entry.getKey())) {
                    built = constructed.get(entry.getKey());
                }
                LogWriter.outputAI(e, String.format("<i>Type: %d</i> - Currently built: %d, target: %.2f. Factor: %.2f gives chance: %.2f%%", entry.getKey(), built, wanted.get(entry.getKey()), factor.get(entry.getKey()), (factor.get(entry.getKey()) / total) * 100.0d));
            }
        }
        // Pick a random roll and compare it with the assigned chances per type.
        double dice = Math.random();
        // Math.random gives a value in [0, 1). The running sum of normalised chances is built in
        // the factor map's iteration order, and the first type whose sum reaches the roll is
        // returned. Example: chances 0.76, 0.05 and 0.19 with a roll of 0.80 pass the first type,
        // and the second one's sum of 0.81 returns it.
        double chance = 0.0d;
        for(Map.Entry<Integer, Double> entry : factor.entrySet()) {
            chance += (entry.getValue() / total);
            if(dice <= chance) {
                LogWriter.outputAI(e, String.format("Settlement AI decide (dice: %.2f%%, chance: %.2f%%) to build a building of type: <b>%d</b>", 100.0d * dice, 100.0d * chance, entry.getKey()));
                return entry.getKey();
            }
        }
        // Reached when the summed chances stay below the roll, which rounding can cause.
        // considerBuildingConstruction issues no task for -1.
        LogWriter.outputAI(e, String.format("Settlement AI could not decide what to build (dice: %.2f%%, return <b>%d</b>)", 100.0d * dice, -1));
        return -1;
    }

    /**
     * Find the wanted number of companies in garrison army for the settlement.
     *
     * @param ai AI.
     * @param sai Settlement AI.
     * @return Number of companies wanted in garrison.
     */
    public static int wantedGarrisonCompanies(AI ai, SettlementAI sai) {
        // The base count comes from SettlementData.garrison indexed by settlement type, plus the
        // personality's garrison modifier and the WorldData.garrisonBonus entry for the empire's
        // bonus. Example: base 2, modifier 1 and bonus 0 want 3 companies, which considerGarrison
        // compares with the garrison's company count.
        return SettlementData.garrison[sai.getSettlement().getTypeInt()] + ai.getPersonality().getValueGarrisonModifier() + WorldData.garrisonBonus[ai.getEmpire().getBonus()];
    }
}
