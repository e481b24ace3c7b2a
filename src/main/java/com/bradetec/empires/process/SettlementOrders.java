package com.bradetec.empires.process;

import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderSettleSector;
import com.bradetec.empires.process.report.ReportMethods;
import com.bradetec.empires.process.report.ReportSettle;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementLog;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class execute the following orders: Settle.
 * 
 */
public class SettlementOrders {
	
	/**
	 * Settle and increase population.
	 * 
	 * @param world the game world
	 * @param orders orders grouped by order type
	 */
	public static void settle(World world, Map<String, List<Order>> orders) {
		List<Empire> empires = world.getEmpires();
		
		// Maps are indexed by level: index 1 is the surface, index 0 is the sub-surface.
		Map<Sector, Location> surface = world.getMaps().get(1);
		Map<Sector, Location> subSurface = world.getMaps().get(0);
		
		// Throws a NullPointerException in the loop if no list is stored under
		// "OrderSettleSector".
		List<Order> settleOrders = orders.get("OrderSettleSector");
		
		LogWriter.outputSettlementOrders("<b>Settle orders</b><br>");
		
		orderLoop:
		for(Order order : settleOrders) {
			OrderSettleSector settleOrder = (OrderSettleSector) order;
			// The log line below reads empire.getId(), so the ordering empire has to exist.
			Empire empire = EmpireMethods.getEmpire(empires, settleOrder.getEmpireId());
			Army army = EmpireMethods.getArmy(empire, settleOrder.getArmyId());
			boolean settler = false;
			boolean settlerStrength = false;
			boolean conqSettler = false;
			boolean disbandArmy = false;
			boolean newSettlement = false;
			boolean replaceWatchtower = false;
			
			//break and continue if Army does not exist
			if(army==null) {
				LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army do not exist.", empire.getId(), settleOrder.getArmyId()));
				continue;
			}
			
			Sector sector = army.getSector();
			int level = army.getLevel();
			
			Map<Sector, Location> map = null;
			
			// Any level other than 0 or 1 leaves map null, and map.get then throws.
			if(level==0) {
				map=subSurface;
			} else if(level==1) {
				map=surface;
			} 
			
			Location location = map.get(sector);
			
			//break and continue if army does not have enough movement points
			if(!(army.getMovePoints()>=10)) {
				LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army lack movement points (mp = %d).",
						empire.getId(), army.getId(), army.getMovePoints()));
				continue;
			}
			
			//break and continue if empire does not have enough gold to settle (2500)
			if(!(empire.getGold()>=2500)) {
				LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Empire do not have enough funds (gold = %d).",
						empire.getId(), army.getId(), empire.getGold()));
				continue;
			}
			
			//check companies
			for(Company company : army.getCompanies()) {
				//a regular Settler company HAS to have at least 250 strength
				if(CompanyMethods.hasAbility(company, "Settler") && company.getStrength()>=250) {
					settler = true;
					settlerStrength = true;
				//a regular Settler company without strength can only be used to increase population
				} else if(CompanyMethods.hasAbility(company, "Settler")) {
					settler = true;
				}
				//special Conquered Settler company can only be used to increase population
				if(CompanyMethods.hasAbility(company, "Conquered settler")) {
					conqSettler = true;
				}
			}
			
			//is there at least one Settler company or a Conquered Settler company?
			if(!(settler || conqSettler)) {
				LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Army lack " +
						"Settler company and/or a Conquered Settler company.",
						empire.getId(), army.getId()));
				continue;
			//army may have one or more Settler/Conquered Settler companies
			} else {
				//a regular Settler company is required to build a new Town if there is no settlement in sector
				if(!(settlerStrength || location.hasSettlement())) {
					LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. " +
							"Army lack Settler company with enough strength and can't build a new town.",
							empire.getId(), army.getId()));
					continue;
				//there is a settlement in sector that is not controlled by the empire
				} else if((location.hasSettlement() && !(location.getSettlement().getEmpireId()==empire.getId()))) {
					LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. " +
							"The settlement in the sector is controlled by another empire (id = %d).",
							empire.getId(), army.getId(), location.getSettlement().getEmpireId()));
					continue;
				//there is an outpost in sector 
				} else if((location.hasSettlement() && 
						(location.getSettlement().getTypeInt()==6 || 
								location.getSettlement().getTypeInt()==7 || 
								location.getSettlement().getTypeInt()==8))){
					LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. " +
							"The settlement in the sector is an outpost (type = %s).",
							empire.getId(), army.getId(), location.getSettlement().getType()));
					continue;
				}
				
				//terrain and distance checks only apply to an empty sector or a Watchtower (type 5)
				if(!location.hasSettlement() || location.getSettlement().getTypeInt() == 5) {
					//break and continune if terrain is wrong
					//No settlements if sector have a cave opening
					if(location.getData().type.equals("Ocean") || location.getData().type.equals("Sea") || location.getData().type.equals("High Mountains") ||
							location.getData().type.equals("Desert") || location.getData().type.equals("Soft Rock") || location.getData().type.equals("Solid Rock") ||
							location.getData().type.equals("Tunnelled Corridors") || location.getData().type.equals("Tiny Tunnelled Corridors") || location.hasCaveOpening() ) {
						LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. Wrong terrain " +
								"type or cave opening (type = %s).",
								empire.getId(), army.getId(), location.getData().type));
						continue;
					}
					
					//break and continue if there is a settlement of type 0-4 within 1 tile from sector
					for(int x=sector.getX()-1; x<=sector.getX()+1; x++) {
						for(int y=sector.getY()-1; y<=sector.getY()+1; y++) {
							//check sector only if it is not current sector or null
							if((!sector.equals(new Sector(x,y))) && (map.get(new Sector(x,y))!=null)) {
								Location checkLocation = map.get(new Sector(x,y));
								if(checkLocation.hasSettlement() &&
										(checkLocation.getSettlement().getTypeInt()==0 ||
										checkLocation.getSettlement().getTypeInt()==1 ||
										checkLocation.getSettlement().getTypeInt()==2 ||
										checkLocation.getSettlement().getTypeInt()==3 ||
										checkLocation.getSettlement().getTypeInt()==4)) {
									LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. " +
											"Too close to another settlement.",
											empire.getId(), army.getId()));
									// Jumps to the next order instead of only leaving the inner
									// loops.
									continue orderLoop;
								}
							}
						}
					}
				}
				
				//create or get settlement
				Settlement settlement;
				
				//settlement exists or need to create new one
				if(location.hasSettlement()) {
					//sector has Watchtower. build new Town on top of it
					settlement = location.getSettlement();
					if(settlement.getTypeInt()==5) {
						replaceWatchtower=true;
						// A Watchtower keeps its ids and owner; it becomes a Town (type 0) and
						// gets a new name.
						settlement.setTypeInt(0);
						settlement.setName(WorldMethods.generateSettlementName(world, empire.getRace().race));
					}
				} else {
					//need to create new settlement - need Settler company
					if(settlerStrength) {
						newSettlement=true;
						settlement = new Settlement(empire.getId(), EmpireMethods.getNewSettlementId(empire), 
								world.getNewSettlementId(), 
								WorldMethods.generateSettlementName(world, empire.getRace().race), 
								0, sector,
								level, 
								world.getTurn(), 
								0, 0.0,
								new ArrayList<>(),
								null,
								newSettlement);
						settlement.setLog(new SettlementLog());
						
						//add settlement to empire settlements list (new Town)
						empire.getSettlements().add(settlement);
						
						//set settlement on sector
						location.setSettlement(settlement);
						
						newSettlement=true;
						
						//add settlement to report (only in case of new Town)
						ReportMethods.addSettlement(empire.getReport(), MemoryMethods.convertSettlement(location.getSettlement()));
					} else {
						LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Settle sector failed. " +
								"Army lack Settler company with enough strength.",
								empire.getId(), army.getId()));
						continue;
					}
				}
				
				/*
				 * ALL CHECKS ARE COMPLETE 
				 */
				
				//decrease army movement points
				ArmyMethods.decreaseMovement(army, 10);
				
				//decrease empire gold by 2500
				empire.setGold(empire.getGold()-2500);
				
				//add strength of settler company to settlement population groups
				//and delete all settler companies
				for(Company company : army.getCompanies()) {
					// Every Settler and Conquered settler company is used up, including weak ones,
					// and its strength goes to the settlement.
					if(CompanyMethods.hasAbility(company, "Settler") || CompanyMethods.hasAbility(company, "Conquered settler")) {
						//add population to settlement
						SettlementMethods.addPopulation(empire, EmpireMethods.getCompanyDataRace(company.getData()), settlement, company.getStrength());
						//empty company
						company.setStrength(0);
						//copy leader to settlement leader list
						if(company.hasLeader()) {
							//settlement has existing leaders
							if(settlement.hasLeaders()) {
								//add leader
								settlement.getLeaders().add(company.getLeader());
								//remove leader from company
								company.setLeader(null);
							} else {
								//first leader
								List<Leader> leaders = new ArrayList<Leader>();
								//add leader to new leader list
								leaders.add(company.getLeader());
								//set the new list
								settlement.setLeaders(leaders);
								//remove leader from company
								company.setLeader(null);
							}
						}
					}
				}
				
				//army is disbanded (because it does not have other companies)
				if(ArmyMethods.getTotalStrength(army)==0) {
					disbandArmy=true;
					//also, army remove leaders, if any (and after settler company removal)
					if(army.hasLeaders()) {
						// Army leaders move to the settlement only when the army is disbanded;
						// otherwise they stay with the army.
						for(Leader leader : army.getLeaders()) {
							if(settlement.hasLeaders()) {
								//add leader
								settlement.getLeaders().add(leader);
							} else {
								//first leader
								List<Leader> leaders = new ArrayList<Leader>();
								leaders.add(leader);
								settlement.setLeaders(leaders);
							}
						}
						army.getLeaders().clear();
					}
				}
				
				//write approriate order report
				if(newSettlement) {
					LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Empire built a new Town (unique id = %d, id = %d, population = %d) " +
							"on sector %s level %d. This cost %d gold and empire treasury is now %d gold.",
							empire.getId(), army.getId(), settlement.getUniqueId(), settlement.getId(), 
							SettlementMethods.getTotalPopulation(settlement),
							sector, level, 2500, empire.getGold()));
				} else if (replaceWatchtower) {
					LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Empire built a new Town on an already existing Watchtower " +
							"(unique id = %d, id = %d, population = %d) " +
									"on sector %s level %d. This cost %d gold and empire treasury is now %d gold.",
									empire.getId(), army.getId(), settlement.getUniqueId(), settlement.getId(), 
									SettlementMethods.getTotalPopulation(settlement),
									sector, level, 2500, empire.getGold()));
				} else {
					LogWriter.outputSettlementOrders(String.format("(Empire: %d, Army: %d) --> Empire increased population in " +
							"%s %s (unique id = %d, id = %d, population = %d) " +
							"on sector %s level %d. This cost %d gold and empire treasury is now %d gold.",
							empire.getId(), army.getId(), settlement.getType(), settlement.getName(), 
							settlement.getUniqueId(), settlement.getId(), 
							SettlementMethods.getTotalPopulation(settlement),
							sector, level, 2500, empire.getGold()));
				}
				
				//add action report to empire
				ReportSettle report = new ReportSettle("ReportSettle", army.getId(), disbandArmy, settlement.getUniqueId(), settlement.getId(), newSettlement, replaceWatchtower, sector, level);
				EmpireMethods.addProcessReport(empire, report);
				
			}
		}
	}
}
