package com.bradetec.empires.ai;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.EmpireResearch;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AIMethods {
    
    /**
     * Calculates the total strength of a list of armies
     * @param armies List of armies to calculate strength
     * @param data Static game data, required for race specific bonuses
     * @return Integer representing the total strength of a list of armies
     */
    public static int calculateArmiesStrength(List<Army> armies, Data data){
        int strength = 0;
        for(Army army: armies){
            strength += calculateArmyStrength(army,data);
        }
        return strength;
    }
    
    /**
     * Calculates the strength of an army
     * @param army Army object to calculate strength
     * @param data Static game data, required for race specific bonuses
     * @return Integer representing the strength of an army
     */
    public static int calculateArmyStrength(Army army, Data data){
        int strength = 0;
        for(Company company: army.getCompanies()){
            strength += calculateCompanyStrength(company,data);
        }
        return strength;
    }
    
    /**
     * Calculates the strength of a CompanyData instance.
     * Note: this strength value is not multiplied by the company's strength (company strength does this)
     * @param cd CompanyData to calculate strength
     * @param data Static game data, required for race specific bonuses
     * @return Double representing the strength of a CompanyData object
     */
    public static double calculateCompanyDataStrength(CompanyData cd, Data data){
        String race = WorldData.race[EmpireMethods.getCompanyDataRace(cd)];
        // Weighted sum of the four combat stats, each raised by its race bonus, times hit points,
        // divided by 60. E.g. 10 hit points, offensive 3 and defensive 3 with no bonuses, and
        // other stats zero, give 10*6/60 = 1.0.
        double strength = (cd.hitPoints*(cd.offensive*(1+data.getRaceData().get(race).offensiveBonus) + cd.defensive*(1+data.getRaceData().get(race).defensiveBonus) +
                cd.ranged*(1+data.getRaceData().get(race).rangedBonus) + cd.armour*(1+data.getRaceData().get(race).armourBonus)))/60;
        return strength;
    }
    
    /**
     * Calculates the strength of a company
     * @param c Company object to calculate strength
     * @param data Static game data, required for race specific bonuses
     * @return Integer representing the strength of a company
     */
    public static int calculateCompanyStrength(Company c, Data data){
        // Truncates to int after scaling by the company's own strength. Several small companies
        // can each round down to 0.
        return (int)(c.getStrength()*calculateCompanyDataStrength(c.getData(), data));
    }
    
    /**
     * calculates the strength of a garrison army (in a given settlement) 
     * @param data Static game data, required for race specific bonuses
     * @param ai AI instance of the wanted settlement's owner
     * @param sector Sector of the wanted settlement
     * @param level Level of the wanted settlement
     * @return Integer representing the strength of the garrison (if it exists).
     */
    public static int calculateGarrisonStrength(Data data, AI ai, Sector sector, int level){
        int strength = 0;
        for(SettlementAI sai: ai.getGovernors()){
            // Matches by sector and level, because the same sector exists on each map level. Only
            // the first matching governor with a garrison counts. Returns 0 when there is no
            // garrison.
            if((sai.getSettlement().getSector().equals(sector)) && (sai.getSettlement().getLevel() == level) && (sai.getGarrison() != null)){
                    strength = calculateArmyStrength(sai.getGarrison(),data);
                    break;  
            }   
        }
        return strength;
    }
    
    /**
     * Compares the army strength of the objective location to the intruding force, returns true if the objective location strength >= intruding force strength
     * @param w Game world
     * @param data Static game data
     * @param ai AI object of the nation which objective location belongs to
     * @param objective Objective army
     * @param sector Sector of the objective army
     * @param l Location of the objective army
     * @return True if the objective is strong enough to hold ground, false if withdrawal is recommended
     */
    public static boolean comparingArmyStrengths(World w, Data data, AI ai, Army objective, Sector sector, Location l){
        // The personality multiplier scales only our own side before truncation, so an aggressive
        // AI rates itself above raw strength. A tie counts as holding.
        int armyStrength = (int)(calculateArmyStrength(objective, data)*ai.getPersonality().getValueArmyAggressiveness());
        int enemyStrength = 0;
        //sum up the strengths of all enemy armies at this location
        if(l.hasPresentNations()){
            for(Integer id: l.getPresentNations()){
                // Every other nation present counts as hostile here, friends included. The
                // influence map uses isFriend instead.
                if(id != ai.getEmpire().getId()){
                    Empire empire = EmpireMethods.getEmpire(w.getEmpires(), id);
                    List<Army> armies = EmpireMethods.locationArmies(sector, objective.getLevel(), empire);
                    for(Army army: armies){
                        enemyStrength += calculateArmyStrength(army, data);
                    }
                }
            }        
        }
        if(armyStrength >= enemyStrength){
            return true;
        }
        else return false;
    }
    
    /**
     * Compares the army strength of the objective location to the intruding force, returns true if the objective location strength >= intruding force strength
     * @param w Game world
     * @param data Static game data
     * @param ai AI object of the nation which objective location belongs to
     * @param armies Objective armies
     * @param sector Sector of the objective armies
     * @param l Location of the objective armies
     * @return True if the objective is strong enough to hold ground, false if withdrawal is recommended
     */
    public static boolean comparingArmiesStrengths(World w, Data data, AI ai, List<Army> armies, Sector sector, Location l){
        int armyStrength = (int)(calculateArmiesStrength(armies, data)*ai.getPersonality().getValueArmyAggressiveness());
        int enemyStrength = 0;
        boolean decision;
        //sum up the strengths of all enemy armies at this location
        if(armyStrength > 0){
            if(l.hasPresentNations()){
                for(Integer id: l.getPresentNations()){
                    if(id != ai.getEmpire().getId()){
                        Empire empire = EmpireMethods.getEmpire(w.getEmpires(), id);
                        enemyStrength += calculateArmiesStrength(EmpireMethods.locationArmies(sector, armies.get(0).getLevel(), empire), data);
                    }
                }        
            }
            if(armyStrength >= enemyStrength){
                LogWriter.outputAI(ai.getEmpire(), String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.",
                        armyStrength, enemyStrength, "Attack"));
                decision = true;
            }
            else{
                LogWriter.outputAI(ai.getEmpire(), String.format("Comparing armies - Objective strength: %d, enemy strength: %d. Decision: %s.",
                        armyStrength, enemyStrength, "Withdraw"));
                decision = false;
            }
        }
        else decision = false;
        return decision;
    }
    
    /**
     * Returns the SettlementAI instance with the given unique settlement id
     * @param ai AI instance
     * @param uniqueSettlementId Unique settlement id of the desired SettlementAI
     * @return SettlementAI instance of the governor of desired settlement
     */
    public static SettlementAI getSettlementAI(AI ai, int uniqueSettlementId){       
        // Linear search; null when this AI has no governor for that settlement.
        for(SettlementAI sai: ai.getGovernors()){
            if(sai.getSettlement().getUniqueId() == (uniqueSettlementId)){
                return sai;
            }
        }
        return null;
    }

    /**
     * Selects a technology of the desired type for research by the AI.
     * @param e AI's empire
     * @param selectedTech Type of technology desired by the AI
     * @param techs List of possible technologies
     * @return Selected technology of the desired type
     */
    private static Technology selectTechnology(Empire e, String selectedTech, List<Technology> techs){
        List<Technology> possibleTechs = new ArrayList<>();
        for(Technology t: techs){
            if(t.getData().category.equals(selectedTech)){
                possibleTechs.add(t);
            }
        }
        Technology tech = null;
        //AI prioritizes key technologies, specifically Military Organisation (and CD01/SC01 for race 4 once the prerequisites are known),
        //otherwise the cheapest technology of the desired type is selected
        for(Technology t: possibleTechs){
            // Returns on the first listed key tech found in the chosen category, in list order,
            // before looking at cost. CD01 and SC01 only count for race 4, and only once the
            // listed prerequisites are known.
            if(t.getData().code.equals("MO01")
                    || (e.getRace().race == 4 && t.getData().code.equals("CD01") && (EmpireMethods.findTechnology(e, "MO01")))
                    || (e.getRace().race == 4 && t.getData().code.equals("SC01") && (EmpireMethods.findTechnology(e, "MO01")) && (EmpireMethods.findTechnology(e, "CD01")))
                    || t.getData().code.equals("SO01")
                    || t.getData().code.equals("EN01") || t.getData().code.equals("RB01")){
                return t;
            }
            else if(tech == null) tech = t;
            else{
                if(tech.getData().cost > t.getData().cost) tech = t;
            }
        }
        // Null when no tech in the list has the chosen category.
        return tech;
    }

    /**
     * Selects type of technology (based on AI priorities) to be used in selectTechnology) method
     * @param data Static game data
     * @param ai AI instance
     * @param techs List of possible technologies
     * @param secondary Set to true if selectTechnology is called for secondary project
     * @return Selected technology type desired by the AI
     */
    private static String selectTechnologyType(Data data, AI ai, List<Technology> techs, boolean secondary){
        
        Map<String, Integer> factor = new HashMap();
        boolean militaryOrganisation = false;
        //the primary research has a negative factor and gets deducted, since we want diverse research by default
        final int researchFactorIfSameAsPrimary = -3; 
        final int researchMilitaryOrganisation = 3;
        //Research of Military Organisation is an immediate high priority for AI (when available)
        
        for(Technology t: techs){
            if(t.getData().code.equals("MO01")){
                militaryOrganisation = true;
            }
            // Categories start at 0. A category not named below keeps 0 and, after squaring, has
            // no chance unless a request raises it.
            if(!factor.containsKey(t.getData().category)){
                factor.put(t.getData().category, 0);
            }
        }
        String primary = "";
        // Only the secondary pass looks at the primary. The empty default never equals a category
        // name from the loop, so the primary pass leaves every factor as the personality set it.
        if(secondary){
            if(ai.getEmpire().getResearch().getPrimary() != null){
                primary = ai.getEmpire().getResearch().getPrimary().getData().category;
            }
        }
            
        for (Entry<String, Integer> entry : factor.entrySet()){
            if(entry.getKey().equals("Food")){
                factor.put(entry.getKey(),ai.getPersonality().getValueTechFood());
            }
            else if(entry.getKey().equals("Basic")){
                factor.put(entry.getKey(),ai.getPersonality().getValueTechBasic());
            }
            else if(entry.getKey().equals("Military")){
                factor.put(entry.getKey(),ai.getPersonality().getValueTechMilitary());
            }
            else if(entry.getKey().equals("Development")){
                factor.put(entry.getKey(),ai.getPersonality().getValueTechDevelopment());
            }
            else if(entry.getKey().equals("Enchantment")){
                factor.put(entry.getKey(),ai.getPersonality().getValueTechEnchantment());
            }
            if(primary.equals(entry.getKey())){
                // Only the primary's category is lowered, and then clamped to at least 1, so the
                // secondary can still land in the same category, only less often.
                factor.put(entry.getKey(),factor.get(entry.getKey()) + researchFactorIfSameAsPrimary);
                if(factor.get(entry.getKey()) < 1){
                    factor.put(entry.getKey(),1);
                }
            }
        }
        if(militaryOrganisation){
            // This runs once, after the personality values are set, so Military gains
            // researchMilitaryOrganisation once overall.
            factor.put("Military",factor.get("Military") + researchMilitaryOrganisation);
        }
        //now factor in tech type requests. The intensity is dependent on request priority (separate for each request source)
        for(Request r: ai.getRequests()){
            // Only type 2 requests (technology) change weights. A request for a category with no
            // researchable tech is ignored, so it cannot add a new entry.
            if(r.getRequest() == 2){
                if(factor.containsKey(r.getTechType())){
                    factor.put(r.getTechType(), factor.get(r.getTechType()) + (r.getPriority()*ai.getPersonality().getValueTechPriorityFactor()));
                }
            }
        }
        //square factor, to increase variance according to values
        int total = 0;
        for (Entry<String, Integer> entry : factor.entrySet()){
            // Squaring widens the gap between high and low factors: 2 and 4 become 4 and 16, so a
            // 1:2 ratio becomes 1:4. It also turns any negative factor positive, so a category
            // pushed below zero can still gain weight.
            entry.setValue((int)Math.pow(entry.getValue(), 2));
            total += entry.getValue();
        }
        
        //Log the chances of each technology type
        if(MainActivity.AppWorldMemory.simulation.getLog()){
            for (Entry<String, Integer> entry : factor.entrySet()){
                LogWriter.outputAI(ai.getEmpire(),String.format("<i>Type: %s</i> - Factor: %d gives chance: %.2f%%",entry.getKey(),entry.getValue(),((double)entry.getValue()/total)*100));
            }
        }
        //select a technology type randomly with a chance proportional to the factor
        double dice = Math.random();
        double chance = 0;
        
        for (Entry<String, Integer> entry : factor.entrySet()){
            // Running sum of normalised weights; the first category whose cumulative share reaches
            // the dice wins. E.g. squared factors 9, 16, 25 give total 50 and cut points 0.18,
            // 0.50, 1.00, so a dice of 0.3 picks the second category.
            chance += (double)entry.getValue()/total;
            if(dice <= chance){
                LogWriter.outputAI(ai.getEmpire(),String.format("AI selects to research a technology of type: %s (dice: %.2f%%, chance: %.2f%%).",entry.getKey(),100*dice,100*chance));
                return entry.getKey();
            }
        }
        // Reached only when the cumulative share never reaches the dice, e.g. an empty factor map
        // or a total of zero, where every share is NaN and no comparison holds. The caller then
        // passes null to selectTechnology, which matches no category and returns null.
        return null;
    }
    
    /**
     * Initializes and/or updates the AI's governors list
     * @param ai AI instance
     * @param w Game world instance
     * @param data static game data
     */
    public static void updateGovernors(AI ai, World w, Data data){
        //Update governors (including new settlements)
        List<SettlementAI> tempGovernors = new ArrayList();
        // Rebuilds the list from the empire's current settlements. Governors for lost settlements
        // or outposts are dropped, and existing ones are reused so their state survives.
        for(Settlement s: ai.getEmpire().getSettlements()){
            if(!SettlementMethods.isOutpost(s)){
                boolean found = false;
                //going through each settlement instance
                for(SettlementAI sai: ai.getGovernors()){
                    //search if the current settlement already exists in a SettlementAI instance, if so, update data
                    if(s.getUniqueId() == sai.getSettlement().getUniqueId()){
                        found = true;
                        // The size is checked every turn, so capacity can also be taken away when
                        // population falls.
                        if(SettlementMethods.getTotalPopulation(sai.getSettlement()) > ai.getPersonality().getValueMajorSettlementSize()){
                            sai.setMilitaryCapacity(true);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - Military capacity set to %s.", s.getUniqueId(), sai.isMilitaryCapacity()));
                        }
                        else{
                            sai.setMilitaryCapacity(false);
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - Military capacity set to %s.", s.getUniqueId(), sai.isMilitaryCapacity()));
                        }
                        LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - Governor race: %s, Governor type: %s.", 
                                s.getUniqueId(), sai.getGovernor().race, sai.getGovernor().name));
                        if(sai.getGarrison() != null){
                            LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - Number of garrison companies: %d (army strength: %d).", 
                            s.getUniqueId(), sai.getGarrison().getCompanies().size(), AIMethods.calculateArmyStrength(sai.getGarrison(), data)));
                        }
                        tempGovernors.add(sai);
                        break;
                    }
                }
                //otherwise create a new SettlementAI instance (i.e. settlement must be new)
                if(!found){
                    // The governor key is "All," plus the empire's religion type. Coastal status
                    // is worked out once, here, when the governor is created.
                    SettlementAI newSai = new SettlementAI(data.getGovernors().get("All,"+ai.getEmpire().getReligion().type),
                            false, MapMethods.isCoastal(w.getMaps().get(s.getLevel()), s.getSector()), s, null, w.getTurn());
                    // Type 4 settlements get military capacity at once. From the next turn the
                    // population check above overrides it.
                    if(s.getTypeInt() == 4) newSai.setMilitaryCapacity(true);
                    LogWriter.outputAI(ai.getEmpire(), String.format("Settlement %d - New settlement AI created. Governor race: %s, Governor type: %s.",
                        s.getUniqueId(), newSai.getGovernor().race, newSai.getGovernor().name));
                    tempGovernors.add(newSai);
                }
            }
        }
        ai.setGovernors(tempGovernors);
        LogWriter.outputAI(ai.getEmpire(), String.format("<br>AI has %d governors in total.", ai.getGovernors().size()));
    }
    
    /**
     * Recalculates influence maps for all levels for a given AI instance
     * @param ai AI instance
     * @param w World instance
     * @param data Static game data
     */
    public static void updateInfluenceMaps(AI ai, World w, Data data){
        // Only levels 0 and 1 are processed; the memory and world maps must hold both.
        for(int level = 0; level <= 1; level++){
            //Create references to memory, world map and influence map of current level
            Map<Sector, MemoryLocation> memoryMap = ai.getEmpire().getMemory().getMemoryMaps().get(level);
            Map<Sector, Location> worldMap = w.getMaps().get(level);
            if(!ai.getInfluenceMaps().containsKey(level)) ai.getInfluenceMaps().put(level,new HashMap());
            Map<Sector, InfluenceNode> influenceMap = ai.getInfluenceMaps().get(level);
            InfluenceNode n;
            
            //Update, or add new info nodes for sectors that are newly scouted    
            for (Entry<Sector, MemoryLocation> entry : memoryMap.entrySet()){
                //if this memory sector doesn't exist in the influence map yet and is not an abyss sector, create it
                if(!influenceMap.containsKey(entry.getKey())){
                    // A movement cost of -1 marks an abyss sector. It never gets a node, so the
                    // spreading below skips it. worldMap must hold every remembered sector.
                    if(worldMap.get(entry.getKey()).getData().movementCost != -1){
                        // A new node is marked scouted this turn, so the pass below fills it in
                        // right away.
                        influenceMap.put(entry.getKey(),new InfluenceNode(ai.getEmpire().getReport().getTurn()));
                    }
                }//otherwise (sector exists in influence map) if this sector was recently scouted, update the lastScouted date
                else if(entry.getValue().getNewlySighted()){
                    n = influenceMap.get(entry.getKey());
                    n.setLastScouted(ai.getEmpire().getReport().getTurn());
                }
            }   
            //update newly sighted nodes
            int updatedNodes = 0;
            int range;
            Sector sector;
            Location l;
            Empire e;
            Iterator<Entry<Sector, InfluenceNode>> iterator = influenceMap.entrySet().iterator();
            
            //Set newly sighted sectors (i.e. last scouted in current turn) influence values to "zero"
            while(iterator.hasNext()){
                Entry<Sector, InfluenceNode> pair = iterator.next();
                // Only sectors seen this turn are rebuilt from live data. Older nodes keep their
                // own last-known values, and only the influence they received from other sectors
                // is cleared, since that is recomputed below.
                if(pair.getValue().getLastScouted() == ai.getEmpire().getReport().getTurn()){
                    n = pair.getValue();
                    n.clear();
                    l = worldMap.get(pair.getKey());
                    //update new info and additively update zero values
                    if((l.hasSettlement()) && (l.getSettlement().getEmpireId() == ai.getEmpire().getId())){
                        n.setAlliedPopulation(SettlementMethods.getTotalPopulation(l.getSettlement()));                       
                    }
                    else if(l.hasSettlement()){
                        n.setEnemyPopulation(SettlementMethods.getTotalPopulation(l.getSettlement()));
                    }
                    if(l.hasPresentNations()){
                        for(Integer id: l.getPresentNations()){
                            e = EmpireMethods.getEmpire(w.getEmpires(), id);
                            int armyStrength = calculateArmiesStrength(EmpireMethods.locationArmies(pair.getKey(), level, e), data);
                            // Own and friendly armies add to the allied side, all others to the
                            // enemy side. The AI's own id falls through isFriend, whose result is
                            // not shown here.
                            if(EmpireMethods.isFriend(ai.getEmpire(), id)){
                                n.setAlliedArmyStrength(n.getAlliedArmyStrength() + armyStrength);
                            }
                            else  n.setEnemyArmyStrength(n.getEnemyArmyStrength() + armyStrength);
                        }
                    } 
                    updatedNodes++;                 
                } 
                else{
                    pair.getValue().clearInfluenceFromOtherSectors();
                }
            } 
            
            //Spread the values of newly sighted sectors with armies or population to other newly sighted sectors in range
            for(Entry<Sector, InfluenceNode> entry: influenceMap.entrySet()){
                if(entry.getValue().getLastScouted() == ai.getEmpire().getReport().getTurn()){
                    n = entry.getValue();
                    sector = entry.getKey();
                    l = worldMap.get(entry.getKey());
                    if(n.getAlliedArmyStrength() > 0 || n.getEnemyArmyStrength() > 0 || n.getAlliedPopulation() > 0 || n.getEnemyPopulation() > 0){
                        // The spread radius is at least 3, or the settlement's sight if that is
                        // larger. It is a square box; real distance is measured below.
                        range = 3;
                        if(l.hasSettlement()){
                            range = SettlementData.sight[(l.getSettlement().getTypeInt())];
                        }
                        if(range < 3) range = 3;
                        for(int x = sector.getX()-range; x <= sector.getX()+range; x++){
                            for(int y = sector.getY()-range; y <= sector.getY()+range; y++){
                                InfluenceNode neighbourNode = influenceMap.get(new Sector(x, y));
                                if(neighbourNode != null){
                                    //Increase influence values of the neighbouring sector by the values of this sector divided by the distance
                                    if(!sector.equals(new Sector(x, y)) && (neighbourNode.getLastScouted() == ai.getEmpire().getReport().getTurn())){
                                        int distance = MapMethods.calculateRange(sector, new Sector(x, y));
                                        // Integer division by distance. E.g. a population of 250
                                        // at distance 2 adds 125; values under the distance add
                                        // nothing. Population spreads over the whole radius.
                                        neighbourNode.setAlliedPopulationInfluence(neighbourNode.getAlliedPopulationInfluence() + (n.getAlliedPopulation())/distance);
                                        neighbourNode.setEnemyPopulationInfluence(neighbourNode.getEnemyPopulationInfluence() + (n.getEnemyPopulation())/distance);
                                        // Army strength spreads only within 3 sectors, even when
                                        // settlement sight gives a larger box.
                                        if(distance <= 3){
                                            neighbourNode.setAlliedArmyStrengthInfluence(neighbourNode.getAlliedArmyStrengthInfluence() + (n.getAlliedArmyStrength())/distance);
                                            neighbourNode.setEnemyArmyStrengthInfluence(neighbourNode.getEnemyArmyStrengthInfluence() + (n.getEnemyArmyStrength())/distance);
                                        }
                                    }
                                         
                                }  
                            }
                        } 
                        
                    }
                }
            }
            LogWriter.outputAI(ai.getEmpire(), String.format("Level: %d - Influence nodes: %d, updated (i.e. newly sighted) nodes: %d", level, influenceMap.size(), updatedNodes));
        }
    }
    
    /**
     * Writes the AI requests to log
     * @param ai AI instance
     */
    public static void logRequests(AI ai){
        for(Request r: ai.getRequests()){
            // Request codes: 0 scouts, 1 garrison, 2 technology, 3 population, 4 road, 5
            // settlement, 6 standing army, 7 conquest, 8 incursion, 9 cave guard, 10 raid, 11
            // reserve, 12 nest, 13 company upgrade. Any other code is not logged.
            if(r.getRequest() == 0){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request scouts. Priority: %d.", r.getPriority()));
            }
            else if(r.getRequest() == 7){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request a conquest army to attack settlement on sector %s level %d. Priority: %d.", 
                        r.getTargetSector(), r.getTargetLevel(), r.getPriority())); 
            }
            else if(r.getRequest() == 1){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request garrison in settlement id: %s. Priority: %d.",r.getSenderId(), r.getPriority()));  
            }
            else if(r.getRequest() == 9){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request for a guard at cave opening at sector %s level %d. Priority: %d.", 
                        r.getTargetSector(), r.getTargetLevel(), r.getPriority()));    
            }
            else if(r.getRequest() == 2){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request technology: %s. Priority: %d.",r.getTechType(),r.getPriority())); 
            }
            else if(r.getRequest() == 3){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request population in settlement id: %s. Priority: %d.",r.getSenderId(), r.getPriority()));    
            }
            else if(r.getRequest() == 5){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request new settlement. Priority: %d.",r.getPriority()));
            }
            else if(r.getRequest() == 10){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request a raid army to pillage around settlement on sector %s level %d. Priority: %d.",
                        r.getTargetSector(), r.getTargetLevel(), r.getPriority()));
            }
            else if(r.getRequest() == 8){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request response to enemy incursion at sector %s level %d. Priority: %d.",
                        r.getTargetSector(), r.getTargetLevel(), r.getPriority()));
            }
            else if(r.getRequest() == 6){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request new standing army. Priority: %d.",r.getPriority()));
            }
            else if(r.getRequest() == 11){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request larger army reserve. Priority: %d.",r.getPriority()));
            }
            else if(r.getRequest() == 12){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request an army to attack a neutral nest on sector %s level %d. Priority: %d.", 
                        r.getTargetSector(), r.getTargetLevel(), r.getPriority())); 
            }
            else if(r.getRequest() == 4){
                LogWriter.outputAI(ai.getEmpire(), String.format("Settlement id: %s requests a road to settlement at sector: %s. Priority: %d.",
                        r.getSenderId(), r.getTargetSector(), r.getPriority()));
            }
            else if(r.getRequest() == 13){
                LogWriter.outputAI(ai.getEmpire(), String.format("Request for upgrading a few of the old companies in the army reserve. Priority: %d.",
                        r.getPriority()));
            }
        }
        
    }
    
    /**
     * Selects research projects and adds them to an empire's research object
     * @param data Static game data
     * @param ai AI instance to obtain AI priorities from
     */
    public static void selectResearchProjects(Data data, AI ai){
        EmpireResearch er = ai.getEmpire().getResearch();
        //if there is no primary project but a secondary one exists, move the secondary project to primary
        if(er.getPrimary() == null && er.getSecondary() != null){
            er.setPrimary(er.getSecondary());
            er.setSecondary(null);
            LogWriter.outputAI(ai.getEmpire(),String.format("<b>Select primary research project</b>"));
            LogWriter.outputAI(ai.getEmpire(),String.format("Secondary research, %s (%s), has been moved to primary research.",er.getPrimary().getData().name,er.getPrimary().getData().code));
        }
        //if primary is still null, select a primary research project based on AI priorities
        if(er.getPrimary() == null){
            LogWriter.outputAI(ai.getEmpire(),String.format("<b>Select primary research project</b>"));
            // The list is fetched again for the secondary pick, so it reflects any change made by
            // the primary pick.
            List<Technology> techs = EmpireMethods.getResearchableTechs(data, ai.getEmpire());            
            String selectedType;
            //Choose primary tech type
            selectedType = selectTechnologyType(data, ai, techs, false);
            //Select technology of desired type
            Technology tech = selectTechnology(ai.getEmpire(), selectedType, techs);
            er.setPrimary(tech);
            // Adds the project to the technology list once. A null pick is neither added nor
            // logged.
            if(tech != null && !er.getTechnologies().contains(tech)){
                er.getTechnologies().add(tech);
            }
            if(tech != null) LogWriter.outputAI(ai.getEmpire(),String.format("AI selects to research technology: <b>%s (%s)</b>.",er.getPrimary().getData().name,er.getPrimary().getData().code));
        }
        if(er.getSecondary() == null){
            LogWriter.outputAI(ai.getEmpire(),String.format("<b>Select secondary research project</b>"));
            List<Technology> techs = EmpireMethods.getResearchableTechs(data, ai.getEmpire());  
            String selectedType;
            //Choose secondary tech type
            selectedType = selectTechnologyType(data, ai, techs, true);
            //Select technology of desired type
            Technology tech = selectTechnology(ai.getEmpire(), selectedType, techs);    
            er.setSecondary(tech);
            if(tech != null && !er.getTechnologies().contains(tech)){
                er.getTechnologies().add(tech);
            }
            if(tech != null) LogWriter.outputAI(ai.getEmpire(),String.format("AI selects to research technology: <b>%s (%s)</b>.",er.getSecondary().getData().name,er.getSecondary().getData().code));
        }
    }
}
