/*
 * Static handlers, one per planner alternative, turn a chosen alternative into work for the
 * empire. Each reads the pending requests, scout landmasses or army reserve objectives held by ai,
 * then builds an objective, a task or a garrison assignment and adds it to ai's lists. The
 * Map.Entry passed in pairs an index into Planner.plannerTypes with a recommendation value. After
 * acting, handlers lower that value by a fixed 30, by a personality request value times the
 * request's priority, or to 0 when the alternative is used up or cannot be met. The three free
 * settlement lists belong to the caller and are edited in place, so a settlement attached to an
 * objective as a resource cannot be handed out again by a later call given the same lists. Troops
 * come from reserve objectives through ObjectiveArmyReserveMethods where the code asks for them,
 * otherwise from a major settlement attached as a resource, and portal data is copied onto
 * objectives whose source reaches the target through another level.
 */
package com.bradetec.empires.ai.planner;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.AIMethods;
import com.bradetec.empires.ai.InfluenceNode;
import com.bradetec.empires.ai.Request;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.advisors.FinancialMethods;
import com.bradetec.empires.ai.advisors.MilitaryMethods;
import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.objective.ObjectiveArmyReserve;
import com.bradetec.empires.ai.objective.ObjectiveArmyReserveMethods;
import com.bradetec.empires.ai.objective.ObjectiveBuildReserve;
import com.bradetec.empires.ai.objective.ObjectiveBuildRoad;
import com.bradetec.empires.ai.objective.ObjectiveConquest;
import com.bradetec.empires.ai.objective.ObjectiveDefend;
import com.bradetec.empires.ai.objective.ObjectiveGarrison;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.objective.ObjectiveRaid;
import com.bradetec.empires.ai.objective.ObjectiveSendScout;
import com.bradetec.empires.ai.objective.ObjectiveSettle;
import com.bradetec.empires.ai.objective.ObjectiveStandingArmy;
import com.bradetec.empires.ai.scout.Landmass;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so nothing persists between calls; every effect goes
 * through the arguments, chiefly ai's objective, request and task lists and the free settlement
 * lists.
 */
public class PlannerMethods
{
	/**
	 * Builds one conquest objective against the first request of type 12. When a reserve with
	 * companies can reach the target and all reachable reserves together hold at least 5
	 * companies, the force is taken from the reserves and the objective starts with status 1.
	 * Otherwise a staging settlement and a major settlement are chosen from the free lists,
	 * reserve troops keyed on the staging point are claimed, and the major is attached to build
	 * what is missing. Both successful paths set the entry value to 0.
	 */
	public static void case_attackNeutral(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		Request request = null;
		
		// Find the neutral nest request
		for (Request r : ai.getRequests())
		{
			// The break keeps the first type-12 request in list order, and every later step
			// targets that request's sector and level.
			if (r.getRequest() == 12)
			{
				request = r;
				break;
			}
		}
		
		// preferredLevel is the level troops are gathered on: 1 by default and 0 for races 4, 7, 5
		// and 2. In this method a target on the other level is only reached from a reserve or
		// settlement on this level through a portal.
		int preferredLevel = 1;
			
		// Some races prefer level 0
		int race = ai.getEmpire().getRace().race;
		
		if (race == 4 || race == 7 || race == 5 || race == 2)
			preferredLevel = 0;
		
		// Stays null when the chosen source shares the target's landmass, and the objective's
		// portal fields are then left untouched.
		Portal transferPortal = null;
		
		// Iterate over the army reserves and find the one with the most free troops that can reach the target,
		// either on the same landmass or through a portal from the preferred level
		
		ObjectiveArmyReserve oar = null;	// The army reserve with the most free troops
		// Gathers every reserve that can reach the target, not only the largest; the reserve path
		// below counts available company types across this whole list.
		List<ObjectiveArmyReserve> reserves = new ArrayList<ObjectiveArmyReserve>();
		
		// reserveSize is the company count of the current pick oar, while reserveCompanies sums
		// every qualifying reserve. Example: qualifying reserves of 3 and 4 companies make the
		// 4-company one oar and give reserveCompanies 7, which passes the threshold of 5 below.
		int reserveSize = 0;
		int reserveCompanies = 0;
		
		LogWriter.outputAI(ai.getEmpire(), String.format("<i>... Searching for free troops in the army reserve for attacking a neutral nest.</i>"));
		
		// Each objective is tested against one of two cases chosen by the target level: a target
		// on preferredLevel needs a reserve staged on the same landmass, a target elsewhere needs
		// a reserve staged on preferredLevel with a portal into the target's level.
		for (Objective o : ai.getObjectives())
		{
			// If the request is located in the preferred level, just see if there is a army reserve in the same landmass as the request
			if (o instanceof ObjectiveArmyReserve && request.getTargetLevel() == preferredLevel && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, request.getTargetSector(), request.getTargetLevel(), o.getStagingSector(), o.getStagingLevel()))
			{
				// size counts the companies of this reserve alone; the same counts are also added
				// to the pooled total.
				int size = 0;
				
				for (Army a : o.getArmies())
				{
					reserveCompanies = reserveCompanies + ArmyMethods.getCompanyCount(a);
					size = size + ArmyMethods.getCompanyCount(a);
				}
				
				// A reserve needs at least one company to become the first pick, and a later one
				// replaces it only when strictly larger, so among equal sizes the earliest stays.
				// Empty reserves are still added to reserves and add 0 to the total.
				if (oar == null && size > 0)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
				}
				else if (oar != null && size > reserveSize)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
				}
				
				LogWriter.outputAI(ai.getEmpire(), String.format("<i>Army reserve with %d free companies located in preferred level.</i>", size));
				
				reserves.add((ObjectiveArmyReserve) o);
			}
			// If the request is on another level, see if there is a army reserve on the preferred level connected to it by a portal
			else if (o instanceof ObjectiveArmyReserve && request.getTargetLevel() != preferredLevel && o.getStagingLevel() == preferredLevel && ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, o.getStagingSector(), o.getStagingLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
			{
				// Counting and picking follow the first case exactly; size again counts only this
				// reserve.
				int size = 0;
				
				for (Army a : o.getArmies())
				{
					reserveCompanies = reserveCompanies + ArmyMethods.getCompanyCount(a);
					size = size + ArmyMethods.getCompanyCount(a);
				}
				
				if (oar == null && size > 0)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
					// The portal is recorded for the chosen reserve, and a later, larger reserve
					// replaces it with its own. A reserve chosen in the same-landmass case leaves
					// it null.
					transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, oar.getStagingSector(), oar.getStagingLevel(), request.getTargetSector(), request.getTargetLevel());
				}
				else if (oar != null && size > reserveSize)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
					transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, oar.getStagingSector(), oar.getStagingLevel(), request.getTargetSector(), request.getTargetLevel());
				}
				
				// Added to reserves whether or not it became the pick, so smaller reachable
				// reserves still contribute company types to the reserve path.
				reserves.add((ObjectiveArmyReserve) o);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("<i>Army reserve with %d free companies located in non-preferred level.</i>", size));
			}
		}
		
		// Falls back to settlements when no reserve with companies can reach the target or the
		// pooled count is below 5. Example: one reachable reserve of 4 companies sets oar but
		// fails the count, so settlements are searched, and reserve troops keyed on the staging
		// settlement are still claimed further down.
		if (oar == null || reserveCompanies < 5)
		{
			// Go through the free settlements and find a staging settlement on the same landmass as the neutral nest,
			// or on the preferred level connected to the neutral nest by a portal
			
			List<SettlementAI> settlementAIs = new ArrayList<SettlementAI>();
			
			SettlementAI stagingAI = null;
			
			// Cleared because the settlement search records its own portal; a portal found for a
			// reserve in the scan above would not match a settlement-based staging point.
			transferPortal = null;
			
			// freeSettlements holds majors and minors: any of them may become stagingAI, but only
			// those also in freeMajorSettlements become candidates for the settlement that builds
			// the force.
			for (SettlementAI sai : freeSettlements)
			{
				// The request is on the preferred level and the settlement is on the same landmass
				if (request.getTargetLevel() == preferredLevel && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, request.getTargetSector(), request.getTargetLevel(), sai.getSettlement().getSector(), sai.getSettlement().getLevel()))
				{
					if (freeMajorSettlements.contains(sai))
						settlementAIs.add(sai);
						
					if (stagingAI == null)
						stagingAI = sai;
					
					// Keeps the settlement nearest the target by calculateRange; on the first
					// match it is compared with itself and stays, and an equal range keeps the
					// earlier one.
					if (MapMethods.calculateRange(request.getTargetSector(), sai.getSettlement().getSector()) < MapMethods.calculateRange(request.getTargetSector(), stagingAI.getSettlement().getSector()))
						stagingAI = sai;
				}
				// The request is not on the preferred level, the settlement is, and a portal connects them
				else if (request.getTargetLevel() != preferredLevel && sai.getSettlement().getLevel() == preferredLevel && ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
				{
					// In the portal case stagingAI is not set and later falls back to the major;
					// transferPortal comes from the first portal-linked settlement met, which may
					// be a minor rather than the major.
					if (freeMajorSettlements.contains(sai))
						settlementAIs.add(sai);
					
					if (transferPortal == null)
						transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel());
				}
			}
			
			// Get the most populous settlement and the closest secondary settlement
			
			SettlementAI major = null;
			SettlementAI secondary = null;
			
			// Picks the most populous candidate, an equal population keeping the earlier one. With
			// no qualifying free major, major stays null and the else branch zeroes the entry.
			for (SettlementAI sai : settlementAIs)
			{
				if (major == null)
					major = sai;
				else if (SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
					major = sai;
			}
			
			// Only the portal case can leave stagingAI null here, since the same-landmass case
			// sets it on its first match.
			if (stagingAI == null)
				stagingAI = major;
			
			if (major != null)
			{
				// Exclude the major settlement from the secondary candidates
				settlementAIs.remove(major);
				
				// The first candidate must lie within range 10 of the major, and a later one
				// replaces it only when closer, so the pick stays within that range. Example:
				// candidates at ranges 12, 7 and 4 yield 7 first and then 4; if none is under 10,
				// no secondary is attached.
				for (SettlementAI sai : settlementAIs)
				{
					if (secondary == null && MapMethods.calculateRange(major.getSettlement().getSector(), sai.getSettlement().getSector()) < 10)
						secondary = sai;
					else if (secondary != null && MapMethods.calculateRange(major.getSettlement().getSector(), sai.getSettlement().getSector()) < MapMethods.calculateRange(major.getSettlement().getSector(), secondary.getSettlement().getSector()))
						secondary = sai;
				}
				
				// scout stays 0 for this target; case_conquerSettlement is where a scout may be
				// asked for.
				int scout = 0;
				int cavalry = 0;
				
				// A cavalry or archer slot is only asked for when the military advisor's id for it
				// is above 0; otherwise that slot goes to melee attack.
				if (ai.getMilitaryAdvisor().getCavalryId() > 0)
					cavalry = 1;
				
				int archers = 0;
				
				if (ai.getMilitaryAdvisor().getArchersId() > 0)
					archers = 1;
				
				// The nominal force is 6 companies. Example: with both ids set, cavalry 1, archers
				// 1 and meleeAttack 4; a target off preferredLevel adds a fifth melee attacker.
				// meleeAttack is fixed before the race 3 archer bonus, so that bonus adds a
				// company instead of displacing one, giving 7 or 8 in total.
				int meleeAttack = 6 - cavalry - archers;
				int meleeDefend = 0;
				
				if (preferredLevel != request.getTargetLevel())
					meleeAttack = meleeAttack + 1;
				
				// Race 3 gets one more archer
				if (ai.getMilitaryAdvisor().getArchersId() > 0 && race == 3)
					archers = archers + 1;
				
				// claimArmiesFromArmyReserve fills armies, keyed on the staging settlement's
				// sector and level, with the wants passed in the order cavalry, meleeAttack,
				// meleeDefend, archers.
				List<Army> armies = new ArrayList<Army>();
				
				// Claim the armies from the army reserve
				ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, stagingAI.getSettlement().getSector(), stagingAI.getSettlement().getLevel(), cavalry, meleeAttack, meleeDefend, archers);
				
				// The objective stores the full wanted counts, not the claimed ones; the check
				// below compares the two through ObjectiveMethods.
				ObjectiveConquest o = new ObjectiveConquest(5, ai.getNewObjectiveId(), stagingAI.getSettlement().getSector(), stagingAI.getSettlement().getLevel(), 0, request.getTargetSector(), request.getTargetLevel(), archers, cavalry, meleeAttack, meleeDefend, scout);
				o.setArmies(armies);
				
				// If the claim falls short in any of the four types, the major and the optional
				// secondary become the objective's resources and the major leaves both free lists,
				// while the secondary stays free for later calls. If the claim covers every type,
				// no settlement is tied up and status 1 is set instead.
				if (!(archers <= ObjectiveMethods.claimedArchers(o) && cavalry <= ObjectiveMethods.claimedCavalry(o) && meleeAttack <= ObjectiveMethods.claimedMeleeAttack(o) && meleeDefend <= ObjectiveMethods.claimedMeleeDefend(o)))
				{
					List<SettlementAI> resources = new ArrayList<SettlementAI>();
					resources.add(major);
					
					if (secondary != null)
						resources.add(secondary);
					
					o.setSettlementAIs(resources);
					
					freeSettlements.remove(major);
					freeMajorSettlements.remove(major);
				}
				else
					o.setStatus(1);
				
				ai.getObjectives().add(o);
				
				// Whatever its earlier value, this alternative is zeroed once an objective is
				// made, unlike handlers that subtract 30 or a request value.
				entry.setValue(0.0);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a neutral nest on sector %s level %d.", Planner.plannerTypes[entry.getKey()], entry.getValue(), request.getTargetSector(), request.getTargetLevel()));
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", o.getSettlementAIs().size()));
				
				if (ObjectiveMethods.claimedCompanies(o) > 0)
					LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
				
				// Set only when the settlement search recorded a portal, so a same-landmass
				// staging leaves the objective's portal fields alone.
				if (transferPortal != null)
				{
					o.setPortalSector(transferPortal.getPortalSector());
					o.setPortalLevel(transferPortal.getPortalLevel());
					
					LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", o.getPortalSector(), o.getPortalLevel()));
				}
			}
			else
			{
				// Reached when no free major lies on the target's landmass or is portal-linked
				// from preferredLevel; no objective is made.
				entry.setValue(0.0);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement could be found, New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
		else
		{
			// Counts, across every reserve in reserves, the companies of types 4, 5, 7 and 6,
			// which the code assigns to melee attack, melee defend, cavalry and archers.
			int possibleMeleeAttack = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 4);
			int possibleMeleeDefend = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 5);
			int possibleCavalry = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 7);
			int possibleArchers = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 6);
						
			// Builds a 6-company mix from what is available. Example: 2 melee attack, 3 melee
			// defend, 1 cavalry and 0 archers available give cavalry 1, archers 0, meleeAttack 2
			// (capped from 5) and meleeDefend 3, the room left as 6 - 1 - 0 - 2, for a full 6.
			int cavalry = 0;
			
			if (possibleCavalry > 0)
				cavalry = 1;
			
			int archers = 1;
			
			if (archers > possibleArchers)
				archers = possibleArchers;
						
			int meleeAttack = 6 - cavalry - archers;
			
			if (meleeAttack > possibleMeleeAttack)
				meleeAttack = possibleMeleeAttack;
			
			int meleeDefend = possibleMeleeDefend;
			
			// meleeDefend only fills the room the other three leave under 6, so cavalry, archers
			// and melee attack are sized first.
			if (meleeDefend > (6 - cavalry - archers - meleeAttack))
				meleeDefend = (6 - cavalry - archers - meleeAttack);
			
			// Set meleeAttack as high as possible if we do not have 6 companies yet
			if (6 > (cavalry + archers + meleeAttack + meleeDefend) && (possibleMeleeAttack > meleeAttack))
			{
				meleeAttack = 6 - (cavalry + archers + meleeDefend);
				
				// Cap to what the reserves hold
				if (meleeAttack > possibleMeleeAttack)
				{
					meleeAttack = possibleMeleeAttack;
				}
			}
			
			// The claim is keyed on the largest reserve's staging sector and level, while the
			// counts above were summed over every reachable reserve.
			List<Army> armies = new ArrayList<Army>();
			
			// Claim the armies from the army reserve
			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, oar.getStagingSector(), oar.getStagingLevel(), cavalry, meleeAttack, meleeDefend, archers);
			
			// Staged at the largest reserve with scout passed as 0; no settlement resource is set
			// on this path.
			ObjectiveConquest o = new ObjectiveConquest(5, ai.getNewObjectiveId(), oar.getStagingSector(), oar.getStagingLevel(), 0, request.getTargetSector(), request.getTargetLevel(), archers, cavalry, meleeAttack, meleeDefend, 0);
			o.setArmies(armies);
			// Status 1 is set directly here, whereas the settlement path sets it only when the
			// claim covers every wanted type.
			o.setStatus(1);

			ai.getObjectives().add(o);
			entry.setValue(0.0);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a neutral nest on sector %s level %d.", Planner.plannerTypes[entry.getKey()], entry.getValue(), request.getTargetSector(), request.getTargetLevel()));
			LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", o.getSettlementAIs().size()));
			
			if (ObjectiveMethods.claimedCompanies(o) > 0)
			{
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
				// Logs each wanted count against the available count, the same pairs used for the
				// caps above.
				LogWriter.outputAI(ai.getEmpire(), String.format("--> Wanted list - cavalry: %d/%d, archers: %d/%d, meleeAttack: %d/%d, meleeDefend: %d/%d", cavalry, possibleCavalry, archers, possibleArchers, meleeAttack, possibleMeleeAttack, meleeDefend, possibleMeleeDefend));
			}
			
			// transferPortal here is the one recorded for oar during the scan; it is null when oar
			// was picked in the same-landmass case.
			if (transferPortal != null)
			{
				o.setPortalSector(transferPortal.getPortalSector());
				o.setPortalLevel(transferPortal.getPortalLevel());
				
				LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", o.getPortalSector(), o.getPortalLevel()));
			}
		}
	}

	/**
	 * Asks a free major settlement to build 1 to 3 footmen companies for an army reserve at its
	 * own sector and level, sized by the wage budget the personality allows.
	 */
	public static void case_buildArmyReserve(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		SettlementAI major = null;
		
		for (SettlementAI sai : freeMajorSettlements)
		{
			// The first free major is kept as a baseline even without an army reserve; a later one
			// replaces it only if it has a reserve at its position and more people. Example: A (no
			// reserve, 20000), then B (reserve, 15000) keeps A, then C (reserve, 25000) replaces
			// A.
			if (major == null)
				major = sai;
			// Prefer more populous settlements that have an army reserve
			else if (MilitaryMethods.hasObjectiveArmyReserve(ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel()) && SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
				major = sai;
		}
		
		if (major != null)
		{
			int highestWages = 0;
			
			// highestWages ends as the largest wage among company types in the empire's memory
			// whose abilities contain "Footmen"; it divides the budget below.
			for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData())
			{
				// Highest wages among the footmen company types
				if (cd.wages > highestWages && cd.abilities.contains("Footmen"))
					highestWages = cd.wages;
			}
			
			// The budget is the personality factor times tax income, truncated to int. Example:
			// factor 0.4 and income 2500 give 1000; with 700 already paid in military wages and a
			// top footmen wage of 100, 300 / 100 gives 3 companies.
			int maxMilitaryWages = (int) (ai.getPersonality().getValueMaxMilitaryWagesFactor() * ai.getFinancialAdvisor().getTaxIncome());
			int companies = (maxMilitaryWages - ai.getFinancialAdvisor().getTotalMilitaryWages()) / highestWages;
			
			// Build between 1 and 3 companies
			if (companies > 3)
				companies = 3;
			else if (companies <= 0)
				companies = 1;
			
			// When wages already exceed the budget the difference is negative, yet the clamp still
			// orders 1 company, so an objective is made whenever a major was found.
			ObjectiveBuildReserve o = new ObjectiveBuildReserve(8, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), companies, 0);
			
			List<SettlementAI> resources = new ArrayList<SettlementAI>();
			resources.add(major);
			
			o.setSettlementAIs(resources);
			
			ai.getObjectives().add(o);
			
			// The major leaves both free lists so later calls given the same lists do not attach
			// it again.
			freeSettlements.remove(major);
			freeMajorSettlements.remove(major);
			
			// Decrease the recommendation value
			entry.setValue(entry.getValue() - 30.00);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d companies will be added to the reserve", Planner.plannerTypes[entry.getKey()], entry.getValue(), companies));
		}
		else
		{
			entry.setValue(0.0);

			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
		}
	}
	
	/**
	 * Creates a road-building objective for a type-4 request, first trying an unclaimed engineer
	 * army together with reserve escorts, and otherwise a free major that supplies the road crew.
	 */
	public static void case_buildRoad(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		// The wanted sizes are soldier counts: 1300 engineers and 500 escorts, doubled for race 7.
		int wantedEngineers = 1300;
		int wantedEscorts = 500;
		
		// Race 7 wants larger road crews
		if (ai.getEmpire().getRace().race == 7)
		{
			wantedEngineers = 2600;
			wantedEscorts = 1000;
		}
		
		Army engineer = null;
		
		// Try to find a free engineer on the landmass of a requesting settlement, then look up escorts there
		
		Request request = null;
		// escort belongs to the request whose engineer was found; checkEscort is recomputed for
		// each request, so an earlier request's escort result cannot carry over.
		boolean escort = false;
		
		for (Request r : ai.getRequests())
		{
			if (r.getRequest() == 4)
			{
				// s is the requesting settlement: the engineer must stand on its landmass and
				// escorts are looked for at its sector and level.
				Settlement s = EmpireMethods.getSettlement(ai.getEmpire(), r.getSenderId());
				
				boolean checkEscort = false;
				
				for (Army a : ai.getEmpire().getArmies())
				{
					// The loop does not stop at a match, so the last qualifying army in the
					// empire's list becomes engineer. Once any request yields an engineer the
					// outer loop breaks, so an engineer is never carried into another request's
					// check.
					if (ArmyMethods.hasAbility(a, "Engineer") && !ObjectiveMethods.isArmyClaimed(ai, a) && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, s.getSector(), s.getLevel(), a.getSector(), a.getLevel()))
					{
						engineer = a;
					}
				}
				
				// Check if we can get escorts from the army reserve
				if (ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, w, data, s.getSector(), s.getLevel(), 5))
					checkEscort = true;
				
				if (engineer != null)
				{
					request = r;
					escort = checkEscort;
					break;
				}
			}
		}
		
		// Got an engineer which has escorts at the staging position
		if (engineer != null && (escort || wantedEscorts == 0))
		{
			Settlement s = EmpireMethods.getSettlement(ai.getEmpire(), request.getSenderId());
			// With race 7 the claim below asks for 1000 / 500 = 2 escort companies; otherwise 500
			// / 500 = 1.
			List<Army> armies = new ArrayList<Army>();
			
			// wantedEscorts counts soldiers and the claim counts companies, of 500 soldiers each.
			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, s.getSector(), s.getLevel(), 0, 0, wantedEscorts / 500, 0);
			// The engineer joins the list after the claimed escorts, so the objective's armies
			// hold both.
			armies.add(engineer);
			
			// s is the staging position, the target sector marks the end of the road
			ObjectiveBuildRoad o = new ObjectiveBuildRoad(10, ai.getNewObjectiveId(), s.getSector(), s.getLevel(), 1, request.getTargetSector(), request.getTargetLevel(), wantedEngineers, wantedEscorts);
			
			o.setArmies(armies);
			
			ai.getObjectives().add(o);
			
			// Lowers the value by the personality's request value at index 11 times the request's
			// priority. Example: value 60, request value 5 and priority 4 give 40. This path
			// leaves the request in ai's request list.
			entry.setValue(entry.getValue() - ai.getPersonality().getValueRequestValues(11) * request.getPriority());
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));

			if (ObjectiveMethods.claimedCompanies(o) > 0)
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
		}
		else
		{
			// Fallback when no engineer was found or no escort company was available for the
			// requester: a free major on a requester's landmass is attached to supply the crew.
			SettlementAI major = null;
			
			// Find a major settlement on the landmass of a road request to supply the road builders
			request = null;
			engineer = null;
			
			for (SettlementAI sai : freeMajorSettlements)
			{				
				// tempRequest ends as the last type-4 request whose sender shares this
				// settlement's landmass; the most populous such settlement wins and brings its own
				// request along.
				Request tempRequest = null;
				
				for (Request r : ai.getRequests())
				{
					if (r.getRequest() == 4)
					{
						Settlement staging = EmpireMethods.getSettlement(ai.getEmpire(), r.getSenderId());
						
						if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), staging.getSector(), staging.getLevel()))
							tempRequest = r;
					}
				}
				
				if (tempRequest != null)
				{
					if (major == null)
					{
						major = sai;
						request = tempRequest;
					}
					else if (SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
					{
						major = sai;
						request = tempRequest;
					}
				}
			}
			
			if (request != null)
			{
				Settlement staging = EmpireMethods.getSettlement(ai.getEmpire(), request.getSenderId());
				
				List<Army> armies = new ArrayList<Army>();
				List<SettlementAI> resources = new ArrayList<SettlementAI>();
				
				resources.add(major);
				
				// Again the last qualifying unclaimed engineer on the staging landmass is taken;
				// if none exists the objective starts with an empty army list and relies on the
				// major alone.
				for (Army a : ai.getEmpire().getArmies())
				{
					if (ArmyMethods.hasAbility(a, "Engineer") && !ObjectiveMethods.isArmyClaimed(ai, a) && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, staging.getSector(), staging.getLevel(), a.getSector(), a.getLevel()))
					{
						engineer = a;
					}
				}
				
				if (engineer != null)
					armies.add(engineer);
				
				// The literal before the target sector is 0 here where the first path passed 1,
				// and no reserve escorts are claimed.
				ObjectiveBuildRoad o = new ObjectiveBuildRoad(10, ai.getNewObjectiveId(), staging.getSector(), staging.getLevel(), 0, request.getTargetSector(), request.getTargetLevel(), wantedEngineers, wantedEscorts);
				
				o.setSettlementAIs(resources);
				o.setArmies(armies);
				
				ai.getObjectives().add(o);
				
				freeSettlements.remove(major);
				
				freeMajorSettlements.remove(major);
				
				// Decrease the recommendation value
				entry.setValue(entry.getValue() - ai.getPersonality().getValueRequestValues(11) * request.getPriority());

				LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
				
				if (ObjectiveMethods.claimedCompanies(o) > 0)
					LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
				
				// Unlike the first path, this one removes the request, so later calls no longer
				// see it.
				ai.getRequests().remove(request);
			}
			else
			{
				entry.setValue(0.0);

				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
	}
	
	/**
	 * Sends or builds one scout for the landmass with the largest unmet scout need; unlike the
	 * other handlers it takes no World or Data.
	 */
	public static void case_buildScout(Map.Entry<Integer, Double> entry, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		// Find the landmass with the largest scout need first, then provide a scout
		int need = 0;
		
		Landmass landmass = null;
		
		for (Landmass l : ai.getScout().getLandmasses())
		{
			// Need is wanted scouts minus scouts present minus scouts on route. Example: a
			// landmass wanting 3 with 1 present and 1 on route has need 1, one wanting 2 with none
			// has need 2 and is chosen. The first landmass sets the baseline even if its need is
			// negative, and ties keep the earlier one.
			int onRoute = ScoutAIMethods.scoutsOnrouteToLandmass(ai, l);
			
			if (landmass == null)
			{
				landmass = l;
				need = l.getWantedScouts() - l.getScoutArmies().size() - onRoute;
			}
			else if (l.getWantedScouts() - l.getScoutArmies().size() - onRoute > need)
			{
				landmass = l;
				need = l.getWantedScouts() - l.getScoutArmies().size() - onRoute;
			}
		}
		
		// Acts only on a positive need; landmass is null only when the scout lists no landmasses.
		if (landmass != null && need > 0)
		{
			// find a settlement for building the scout (prefer to be on the same landmass as the scout)
			SettlementAI builder = null;
			
			boolean onLandmass = false;
			
			// Picks the smallest free settlement, preferring one on the target landmass: once an
			// on-landmass builder is held, only other on-landmass settlements can replace it, and
			// while the builder is off the landmass only a smaller settlement replaces it.
			// Example: off-landmass X with 5000 people, then on-landmass Y with 8000 is skipped,
			// then on-landmass Z with 3000 is taken and sets onLandmass.
			for (SettlementAI sai : freeSettlements)
			{
				if (builder == null)
				{
					builder = sai;
					
					if (landmass.getSettlements().contains(sai.getSettlement().getUniqueId()))
						onLandmass = true;
				}
				else
				{
					// Get the smallest settlement on the same landmass
					if (onLandmass && landmass.getSettlements().contains(sai.getSettlement().getUniqueId()))
					{
						if (SettlementMethods.getTotalPopulation(sai.getSettlement()) < SettlementMethods.getTotalPopulation(builder.getSettlement()))
							builder = sai;
					}
					// Pick the smaller settlement and note whether it is on the same landmass
					else if (!onLandmass)
					{
						if (SettlementMethods.getTotalPopulation(sai.getSettlement()) < SettlementMethods.getTotalPopulation(builder.getSettlement()))
						{
							builder = sai;
							
							if (landmass.getSettlements().contains(sai.getSettlement().getUniqueId()))
								onLandmass = true;
						}
					}
				}
			}
			
			if (builder != null)
			{
				// A builder on the landmass gets task 121 and the value drops by 30; a builder
				// elsewhere gets a send-scout objective aimed at the landmass's sector and level,
				// and the value drops to 0.
				if (onLandmass)
				{
					Task task = new Task(121, null, null, builder);
					ai.getTasks().add(task);
					
					// The builder may be a major or a minor, so it is removed from all three
					// lists.
					freeSettlements.remove(builder);
					freeMinorSettlements.remove(builder);
					freeMajorSettlements.remove(builder);
					
					entry.setValue(entry.getValue() - 30.00);
					
					LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s (need: %d scout/-s, for same landmass), new value: %.2f", Planner.plannerTypes[entry.getKey()], need, entry.getValue()));
				}
				else
				{
					ObjectiveSendScout o = new ObjectiveSendScout(4, ai.getNewObjectiveId(), builder.getSettlement().getSector(), builder.getSettlement().getLevel(), landmass.getSector(), landmass.getLevel());
					List<SettlementAI> resources = new ArrayList<SettlementAI>();
					resources.add(builder);
					
					o.setSettlementAIs(resources);
					
					ai.getObjectives().add(o);
					
					freeSettlements.remove(builder);
					freeMinorSettlements.remove(builder);
					freeMajorSettlements.remove(builder);
					
					entry.setValue(0.0);
					
					LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s (need: %d scout/-s, for another landmass), new value: %.2f", Planner.plannerTypes[entry.getKey()], need, entry.getValue()));
				}
			}
			else
			{
				entry.setValue(0.0);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (no free settlements)! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
		else
		{
			entry.setValue(0.0);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected (found no landmass with a need)! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
		}
	}
	
	/**
	 * Builds one conquest objective against an enemy settlement named by a type-7 request, on the
	 * same two paths as case_attackNeutral but with a 10-company reserve threshold and a force
	 * sized from the target settlement's garrison.
	 */
	public static void case_conquerSettlement(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		Request request = null;
		
		for (Request r : ai.getRequests())
		{
			// Without a break, the last type-7 request in list order is used.
			if (r.getRequest() == 7)
				request = r;
		}
		
		int preferredLevel = 1;
			
		// Some races prefer level 0
		int race = ai.getEmpire().getRace().race;
		
		if (race == 4 || race == 7 || race == 5 || race == 2)
			preferredLevel = 0;
		
		Portal transferPortal = null;
		
		ObjectiveArmyReserve oar = null;	// The army reserve with the most free troops
		List<ObjectiveArmyReserve> reserves = new ArrayList<ObjectiveArmyReserve>();
		
		int reserveSize = 0;
		// reserveCompanies pools all reachable reserves for the threshold of 10 below. Example:
		// reserves of 6 and 3 companies pool to 9, so settlements are searched even though oar
		// holds 6.
		int reserveCompanies = 0;
		
		LogWriter.outputAI(ai.getEmpire(), String.format("<i>... Searching for free troops for attacking a settlement in the army reserve.</i>"));
		
		for (Objective o : ai.getObjectives())
		{
			// Same reachability test as in case_attackNeutral: the same landmass on
			// preferredLevel, or a portal from preferredLevel otherwise.
			if (o instanceof ObjectiveArmyReserve && request.getTargetLevel() == preferredLevel && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, request.getTargetSector(), request.getTargetLevel(), o.getStagingSector(), o.getStagingLevel()))
			{
				int size = 0;
				
				for (Army a : o.getArmies())
				{
					reserveCompanies = reserveCompanies + ArmyMethods.getCompanyCount(a);
					size = size + ArmyMethods.getCompanyCount(a);
				}
				
				if (oar == null && size > 0)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
				}
				else if (oar != null && size > reserveSize)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
				}
				
				LogWriter.outputAI(ai.getEmpire(), String.format("<i>Army reserve with %d free companies located in preferred level for attack in preferred level.</i>", size));
				
				reserves.add((ObjectiveArmyReserve) o);
			}
			else if (o instanceof ObjectiveArmyReserve && request.getTargetLevel() != preferredLevel && o.getStagingLevel() == preferredLevel && ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, o.getStagingSector(), o.getStagingLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
			{
				int size = 0;
				
				for (Army a : o.getArmies())
				{
					reserveCompanies = reserveCompanies + ArmyMethods.getCompanyCount(a);
					size = size + ArmyMethods.getCompanyCount(a);
				}
				
				if (oar == null && size > 0)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
					// As in case_attackNeutral, the portal is recorded for the chosen reserve, and
					// a later, larger reserve replaces it with its own.
					transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, oar.getStagingSector(), oar.getStagingLevel(), request.getTargetSector(), request.getTargetLevel());
				}
				else if (oar != null && size > reserveSize)
				{
					oar = (ObjectiveArmyReserve) o;
					reserveSize = size;
					transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, oar.getStagingSector(), oar.getStagingLevel(), request.getTargetSector(), request.getTargetLevel());
				}
				
				reserves.add((ObjectiveArmyReserve) o);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("<i>Army reserve with %d free companies located in preferred level for attack in non-preferred level.</i>", size));
			}
		}
		
		// Not enough companies in the reserve list
		if (oar == null || reserveCompanies < 10)
		{
			// Go through the free settlements and find a staging settlement on the same landmass as the target,
			// or on the preferred level connected to the target by a portal
			
			List<SettlementAI> settlementAIs = new ArrayList<SettlementAI>();
			
			SettlementAI stagingAI = null;
			
			// Cleared for the same reason as in case_attackNeutral: the settlement search records
			// its own portal.
			transferPortal = null;
			
			for (SettlementAI sai : freeSettlements)
			{
				// The request is on the preferred level and the settlement is on the same landmass
				if (request.getTargetLevel() == preferredLevel && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, request.getTargetSector(), request.getTargetLevel(), sai.getSettlement().getSector(), sai.getSettlement().getLevel()))
				{
					if (freeMajorSettlements.contains(sai))
						settlementAIs.add(sai);
						
					if (stagingAI == null)
						stagingAI = sai;
					
					if (MapMethods.calculateRange(request.getTargetSector(), sai.getSettlement().getSector()) < MapMethods.calculateRange(request.getTargetSector(), stagingAI.getSettlement().getSector()))
						stagingAI = sai;
				}
				// The request is not on the preferred level, the settlement is, and a portal connects them
				else if (request.getTargetLevel() != preferredLevel && sai.getSettlement().getLevel() == preferredLevel && ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel()) != null)
				{
					if (freeMajorSettlements.contains(sai))
						settlementAIs.add(sai);
					
					if (transferPortal == null)
						transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel());
				}
			}
			
			// Get the most populous settlement and the closest secondary settlement
			
			SettlementAI major = null;
			SettlementAI secondary = null;
			
			for (SettlementAI sai : settlementAIs)
			{
				if (major == null)
					major = sai;
				else if (SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
					major = sai;
			}
			
			if (stagingAI == null)
				stagingAI = major;
			
			if (major != null)
			{
				// Exclude the major settlement from the secondary candidates
				settlementAIs.remove(major);
				
				for (SettlementAI sai : settlementAIs)
				{
					if (secondary == null && MapMethods.calculateRange(major.getSettlement().getSector(), sai.getSettlement().getSector()) < 10)
						secondary = sai;
					else if (secondary != null && MapMethods.calculateRange(major.getSettlement().getSector(), sai.getSettlement().getSector()) < MapMethods.calculateRange(major.getSettlement().getSector(), secondary.getSettlement().getSector()))
						secondary = sai;
				}
				
				// The target settlement is read from the world map at the request's level and
				// sector; its type index drives both the garrison-based melee count and the
				// skirmish count.
				Location l = w.getMaps().get(request.getTargetLevel()).get(request.getTargetSector());
				Settlement target = l.getSettlement();
				
				int cavalry = 0;
				
				if (ai.getMilitaryAdvisor().getCavalryId() > 0)
					cavalry = 1;
				
				// Example: a target type whose garrison entry is 4, with cavalry available, gives
				// meleeAttack 4 + 2 - 1 = 5, meleeDefend 2 and, with archers, (5 + 2 + 1) / 3 = 2
				// archers by integer division. A target off preferredLevel then makes meleeAttack
				// 7, race 4 turns that into 6 attackers and 3 defenders, and race 3 adds a third
				// archer.
				int meleeAttack = SettlementData.garrison[target.getTypeInt()] + 2 - cavalry;
				int meleeDefend = 2;
				int scout = 0;
				int meleeSkirmish = PlannerData.wantedMeleeSkirmish[target.getTypeInt()];
				
				// Skirmishers are only asked for when the empire's bonus is non-zero.
				if (ai.getEmpire().getBonus() == 0)
					meleeSkirmish = 0;
				
				// One scout is wanted when the major's population of a given race passes a
				// threshold: for race 4 the count is of race 5 above 2000, for race 7 of its own
				// race above 3000, otherwise of its own race above 2000.
				if (race == 4)
				{
					if (SettlementMethods.getRacePopulation(major.getSettlement(), 5) > 2000)
						scout = 1;
				}
				else if (race == 7)
				{
					if (SettlementMethods.getRacePopulation(major.getSettlement(), race) > 3000)
						scout = 1;
				}
				else
				{
					if (SettlementMethods.getRacePopulation(major.getSettlement(), race) > 2000)
						scout = 1;
				}
				
				int archers = 0;
				
				// Archers are a third of the melee and cavalry wants, computed before the
				// off-level and race adjustments, so those adjustments do not raise the archer
				// count.
				if (ai.getMilitaryAdvisor().getArchersId() > 0)
					archers = (meleeAttack + meleeDefend + cavalry) / 3;

				// Two more melee attackers when the target is not on the preferred level
				if (preferredLevel != target.getLevel())
					meleeAttack = meleeAttack + 2;
				
				// Race 4 trades one melee attacker for a melee defender
				if (race == 4)
				{
					meleeAttack = meleeAttack - 1;
					meleeDefend = meleeDefend + 1;
				}
				
				// Race 3 gets one more archer
				if (ai.getMilitaryAdvisor().getArchersId() > 0 && race == 3)
					archers = archers + 1;
				
				List<Army> armies = new ArrayList<Army>();
				
				// Claim the armies from the army reserve
				ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, stagingAI.getSettlement().getSector(), stagingAI.getSettlement().getLevel(), cavalry, meleeAttack, meleeDefend, archers);
				
				ObjectiveConquest o = new ObjectiveConquest(5, ai.getNewObjectiveId(), stagingAI.getSettlement().getSector(), stagingAI.getSettlement().getLevel(), 0, request.getTargetSector(), request.getTargetLevel(), archers, cavalry, meleeAttack, meleeDefend, scout);
				// meleeSkirmish is set on the objective but is not part of the claim or of the
				// shortfall check that follows.
				o.setMeleeSkirmish(meleeSkirmish);
				o.setArmies(armies);
				
				// Same rule as in case_attackNeutral: a shortfall in any of the four claimed types
				// attaches the major and optional secondary, full cover sets status 1.
				if (!(archers <= ObjectiveMethods.claimedArchers(o) && cavalry <= ObjectiveMethods.claimedCavalry(o) && meleeAttack <= ObjectiveMethods.claimedMeleeAttack(o) && meleeDefend <= ObjectiveMethods.claimedMeleeDefend(o)))
				{
					List<SettlementAI> resources = new ArrayList<SettlementAI>();
					resources.add(major);
					
					if (secondary != null)
						resources.add(secondary);
					
					o.setSettlementAIs(resources);
					
					freeSettlements.remove(major);
					freeMajorSettlements.remove(major);
				}
				else
					o.setStatus(1);
				
				ai.getObjectives().add(o);
				
				entry.setValue(0.0);
				
				// The log names the target's type and owning empire id, read from the settlement
				// found at the start of this block.
				LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a %s controlled by empire %d", Planner.plannerTypes[entry.getKey()], entry.getValue(), target.getType(), target.getEmpireId()));
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", o.getSettlementAIs().size()));
				
				if (ObjectiveMethods.claimedCompanies(o) > 0)
					LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
				
				if (transferPortal != null)
				{
					o.setPortalSector(transferPortal.getPortalSector());
					o.setPortalLevel(transferPortal.getPortalLevel());
					
					LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", o.getPortalSector(), o.getPortalLevel()));
				}
			}
			else
			{
				entry.setValue(0.0);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement could be found, New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
		else
		{
			// The reserve path reads the target again, since the settlement block above is
			// skipped.
			Location l = w.getMaps().get(request.getTargetLevel()).get(request.getTargetSector());
			Settlement target = l.getSettlement();

			// Found a reserve that can reach the target, so use its companies
			
			int possibleMeleeAttack = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 4);
			int possibleMeleeDefend = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 5);
			int possibleCavalry = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 7);
			int possibleArchers = ObjectiveArmyReserveMethods.numberOfCompanyTypeInArmyReserve(reserves, 6);
						
			int cavalry = 0;
			
			if (possibleCavalry > 0)
				cavalry = 1;
			
			// Builds a 12-company mix with up to 3 archers. Example: garrison entry 4 and
			// available 6 melee attack, 4 melee defend, 2 cavalry and 1 archer give cavalry 1,
			// archers 1, meleeAttack 5 and meleeDefend 4, a total of 11; the top-up then raises
			// meleeAttack to 12 - (1 + 1 + 4) = 6, equal to the 6 available, for a full 12.
			int archers = 3;
			
			if (archers > possibleArchers)
				archers = possibleArchers;
			
			int meleeAttack = SettlementData.garrison[target.getTypeInt()] + 2 - cavalry;
			
			// meleeAttack is capped to the reserves' count before meleeDefend takes the room left
			// under 12.
			if (possibleMeleeAttack < (SettlementData.garrison[target.getTypeInt()] + 2 - cavalry))
				meleeAttack = possibleMeleeAttack;
			
			int meleeDefend = possibleMeleeDefend;
			
			if (meleeDefend > (12 - cavalry - archers - meleeAttack))
				meleeDefend = (12 - cavalry - archers - meleeAttack);
			
			// Set meleeAttack as high as possible if we do not have 12 companies yet
			if (12 > (cavalry + archers + meleeAttack + meleeDefend) && (possibleMeleeAttack > meleeAttack))
			{
				meleeAttack = 12 - (cavalry + archers + meleeDefend);
				
				// Cap to what the reserves hold
				if (meleeAttack > possibleMeleeAttack)
				{
					meleeAttack = possibleMeleeAttack;
				}
			}
			
			// As in case_attackNeutral, the claim is keyed on oar's staging position while the
			// counts come from every reachable reserve.
			List<Army> armies = new ArrayList<Army>();
			
			// Claim the armies from the army reserve
			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, oar.getStagingSector(), oar.getStagingLevel(), cavalry, meleeAttack, meleeDefend, archers);
			
			ObjectiveConquest o = new ObjectiveConquest(5, ai.getNewObjectiveId(), oar.getStagingSector(), oar.getStagingLevel(), 0, request.getTargetSector(), request.getTargetLevel(), archers, cavalry, meleeAttack, meleeDefend, 0);
			o.setArmies(armies);
			// Status 1 with no settlement resources: on this path the objective relies on the
			// claimed reserve armies alone.
			o.setStatus(1);

			ai.getObjectives().add(o);
			entry.setValue(0.0);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - target is a %s controlled by empire %d", Planner.plannerTypes[entry.getKey()], entry.getValue(), target.getType(), target.getEmpireId()));
			LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s claimed by the objective.", o.getSettlementAIs().size()));
			
			if (ObjectiveMethods.claimedCompanies(o) > 0)
			{
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
				LogWriter.outputAI(ai.getEmpire(), String.format("--> Wanted list - cavalry: %d/%d, archers: %d/%d, meleeAttack: %d/%d, meleeDefend: %d/%d", cavalry, possibleCavalry, archers, possibleArchers, meleeAttack, possibleMeleeAttack, meleeDefend, possibleMeleeDefend));
			}
			
			if (transferPortal != null)
			{
				o.setPortalSector(transferPortal.getPortalSector());
				o.setPortalLevel(transferPortal.getPortalLevel());
				
				LogWriter.outputAI(ai.getEmpire(), String.format("--> Portal data has been set to sector %s level %d.", o.getPortalSector(), o.getPortalLevel()));
			}
		}
	}
	
	/**
	 * Assigns a garrison to a settlement that asked for one with a type-1 request. An unclaimed
	 * fighting army already standing on the settlement's sector and level is attached directly;
	 * failing that, a free major on the same landmass or portal-linked gets a 500-soldier garrison
	 * objective.
	 */
	public static void case_garrison(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		// Get the request with the highest priority which need a army
		
		Request tempRequest = null;
		Army tempArmy = null;
		
		for (Request r : ai.getRequests())
		{
			// Simply find any request which needs a garrison
			if (r.getRequest() == 1)
			{
				SettlementAI sai = AIMethods.getSettlementAI(ai, r.getSenderId());
				
				// Settlements that already have a garrison are skipped.
				if (sai.getGarrison() == null)
				{
					// Look for armies on the same sector/level as the settlement
					for (Army a : ai.getEmpire().getArmies())
					{
						// The army must stand on the exact sector and level, be unclaimed by any
						// objective, and be neither civilian nor a scout.
						if (a.getLevel() == sai.getSettlement().getLevel() && a.getSector().equals(sai.getSettlement().getSector()) && !ObjectiveMethods.isArmyClaimed(ai, a) && !ArmyMethods.isCivilian(a) && !ArmyMethods.isScout(a))
						{
							// Found one!
							if (tempRequest == null)
							{
								tempRequest = r;
								tempArmy = a;
							}
							else 
							{
								// A later request wins only with a strictly higher priority, and
								// for one request the first qualifying army is kept, since its
								// priority equals itself. Example: requests of priority 2 and then
								// 5, each with an army on site, pick the second; two of priority 3
								// keep the first.
								if (r.getPriority() > tempRequest.getPriority())
								{
									tempRequest = r;
									tempArmy = a;
								}
							}
						}
					}
				}
			}
		}
		
		if (tempRequest != null)
		{
			SettlementAI sai = AIMethods.getSettlementAI(ai, tempRequest.getSenderId());
			// The army is attached to the settlement AI rather than to an objective, and renamed
			// from WorldData.armyName indexed by the empire's race.
			sai.setGarrison(tempArmy);
			tempArmy.setName("Garrison " + WorldData.armyName[ai.getEmpire().getRace().race]);
			
			// Lowers the value by the personality's request value at index 3 times the chosen
			// request's priority.
			entry.setValue(entry.getValue() - ai.getPersonality().getValueRequestValues(3) * tempRequest.getPriority());
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - Army %d attached to settlement %d", Planner.plannerTypes[entry.getKey()], entry.getValue(), tempArmy.getId(), sai.getSettlement().getUniqueId()));
		}
		else
		{
			// No army is in the same sector, find a request for a garrison and make a objective garrison to get a army in the first place
			
			if (freeMajorSettlements.size() != 0)
			{
				// Will need to check if a portal needs to be used as well
				Portal transferPortal = null;
				
				// Only reached when no qualifying army stands at any requesting settlement.
				SettlementAI major = null;
				Request request = null;

				// For each free major, tempRequest ends as the last type-1 request whose sender
				// shares its landmass by settlement id or whose target is portal-linked from it;
				// the most populous such major wins.
				for (SettlementAI sai : freeMajorSettlements)
				{
					tempRequest = null;
					
					for (Request r : ai.getRequests())
					{
						if (r.getRequest() == 1)
						{
							// We build a garrison if the settlement is on the same landmass OR have a portal connecting sector on this landmass where the request was made
							if (ScoutAIMethods.isSettlementsOnSameLandmass(ai.getScout(), sai.getSettlement().getUniqueId(), r.getSenderId()))
								tempRequest = r;
							else if (ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), r.getTargetSector(), r.getTargetLevel()) != null)
							{
								tempRequest = r;
								transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), r.getTargetSector(), r.getTargetLevel());
							}
						}
					}
					
					if (tempRequest != null)
					{
						if (major == null)
						{
							major = sai;
							request = tempRequest;
						}
						else if (SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
						{
							major = sai;
							request = tempRequest;
						}
					}
				}
				
				if (request != null)
				{
					// minor is the requesting settlement; the objective runs from the major's
					// position to the minor's sector and level.
					Settlement minor = EmpireMethods.getSettlement(ai.getEmpire(), request.getSenderId());
					
					List<SettlementAI> resources = new ArrayList<SettlementAI>();
					resources.add(major);
					
					// 500 soldiers, the company size this class uses when converting escorts to
					// companies.
					int soldiers = 500;
					
					ObjectiveGarrison o = new ObjectiveGarrison(1, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), minor.getSector(), minor.getLevel(), soldiers);
					
					// On a different level, the portal from major to the request's target is used
					// when one exists.
					if (major.getSettlement().getLevel() != minor.getLevel())
					{
						// The portal is recomputed from the chosen major, so a portal recorded
						// during the scan for another settlement is not used; when the levels
						// match no portal data is set.
						transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, major.getSettlement().getSector(), major.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel());
						if (transferPortal != null)
						{
							o.setPortalSector(transferPortal.getPortalSector());
							o.setPortalLevel(transferPortal.getPortalLevel());
						}
					}
					
					o.setSettlementAIs(resources);
					
					ai.getObjectives().add(o);
					
					freeSettlements.remove(major);
					freeMajorSettlements.remove(major);
					
					// Decrease the recommendation value
					entry.setValue(entry.getValue() - ai.getPersonality().getValueRequestValues(3) * request.getPriority());
					
					LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
				}
				else
				{
					entry.setValue(0.0);

					LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
				}
			}
			else
			{
				// No free major exists: the entry is zeroed without a log line.
				entry.setValue(0.0);
			}
		}
	}
	
	/**
	 * Creates a defend objective for a cave named by a type-9 request. When a reserve has a type-5
	 * company for the cave's sector and level, one company is claimed and staged at the cave;
	 * otherwise the most populous free major on the cave's landmass is attached to provide the
	 * guard.
	 */
	public static void case_guardCave(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		Request request = null;
		
		for (Request r : ai.getRequests())
		{
			// The first request for which hasCompanyTypeInArmyReserve finds type 5 at its target
			// wins; the major search below runs only if none does.
			if (r.getRequest() == 9 && ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, w, data, r.getTargetSector(), r.getTargetLevel(), 5))
			{
				request = r;
				break;
			}
		}
		
		if (request == null)
		{
			SettlementAI major = null;
			
			for (SettlementAI sai : freeMajorSettlements)
			{
				Request tempRequest = null;
				
				// tempRequest is the last type-9 request on this major's landmass.
				for (Request r : ai.getRequests())
				{
					// Only requests on the same landmass as the settlement
					if (r.getRequest() == 9 && ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), r.getTargetSector(), r.getTargetLevel()))
						tempRequest = r;
				}
				
				if (tempRequest != null)
				{
					if (major == null)
					{
						major = sai;
						request = tempRequest;
					}
					else if (SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
					{
						major = sai;
						request = tempRequest;
					}
				}
			}
			
			if (request != null)
			{
				List<SettlementAI> resources = new ArrayList<SettlementAI>();
				resources.add(major);
				
				// Staged at the major's position with a fixed enemy strength of 100, where
				// case_repelIncursion reads the strength from the influence map; the value then
				// drops by the request value at index 4 times priority.
				ObjectiveDefend o = new ObjectiveDefend(6, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), 2, -1, request.getTargetSector(), request.getTargetLevel());
				o.setEnemyStrength(100);
				o.setSettlementAIs(resources);
				
				ai.getObjectives().add(o);
				
				freeSettlements.remove(major);
				freeMajorSettlements.remove(major);
				
				// Decrease the recommendation value
				entry.setValue(entry.getValue() - ai.getPersonality().getValueRequestValues(4) * request.getPriority());
				
				LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
			else
			{
				entry.setValue(0.0);

				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
		else
		{
			// The claim asks for one company in the melee-defend slot, in the order cavalry,
			// meleeAttack, meleeDefend, archers, keyed on the cave's own sector and level.
			List<Army> armies = new ArrayList<Army>();
			
			// Take from the army reserve that can reach the cave
			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, request.getTargetSector(), request.getTargetLevel(), 0, 0, 1, 0);
			
			// Staging and target are both the cave, and no settlement is attached or removed from
			// the free lists on this path.
			ObjectiveDefend o = new ObjectiveDefend(6, ai.getNewObjectiveId(), request.getTargetSector(), request.getTargetLevel(), 2, -1, request.getTargetSector(), request.getTargetLevel());
			o.setArmies(armies);
			
			ai.getObjectives().add(o);
			
			// Decrease the recommendation value
			entry.setValue(entry.getValue() - ai.getPersonality().getValueRequestValues(4) * request.getPriority());
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			
			if (ObjectiveMethods.claimedCompanies(o) > 0)
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d companies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
		}
	}
	
	/**
	 * Sends settlers from a free major to a settlement that asked for population with a type-3
	 * request, sized by the affordable settler companies and by the major's population.
	 */
	public static void case_increasePop(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		if (freeMajorSettlements.size() != 0)
		{
			// Will need to check if a portal needs to be used as well
			Portal transferPortal = null;
			
			SettlementAI major = null;
			Request request = null;

			// Number of settler companies that can be afforded
			int settlerCompanies = FinancialMethods.affordObjectiveSettle(ai, data);
			
			// Non-capital majors always qualify; a type-4 settlement must exceed the personality's
			// minimum capital size.
			for (SettlementAI sai : freeMajorSettlements)
			{
				// Skip capitals that are not above the minimum capital size
				if (sai.getSettlement().getTypeInt() != 4 || SettlementMethods.getTotalPopulation(sai.getSettlement()) > ai.getPersonality().getValueMinCapSize())
				{
					Request tempRequest = null;
					
					for (Request r : ai.getRequests())
					{
						if (r.getRequest() == 3)
						{
							// The self-exclusion applies only to the landmass test; the portal
							// test accepts any request whose target is portal-linked from this
							// major. tempRequest ends as the last match.
							if (ScoutAIMethods.isSettlementsOnSameLandmass(ai.getScout(), sai.getSettlement().getUniqueId(), r.getSenderId()) && sai.getSettlement().getUniqueId() != r.getSenderId())
								tempRequest = r;
							else if (ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), r.getTargetSector(), r.getTargetLevel()) != null)
							{
								tempRequest = r;
								transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), r.getTargetSector(), r.getTargetLevel());
							}
						}
					}
					
					if (tempRequest != null)
					{
						if (major == null)
						{
							major = sai;
							request = tempRequest;
						}
						else if (SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
						{
							major = sai;
							request = tempRequest;
						}
					}
				}
			}
			
			if (request != null)
			{
				// Affordability is checked only after a major and request are chosen; with no
				// affordable companies the value drops to 0.
				if (settlerCompanies > 0)
				{
					Settlement minor = EmpireMethods.getSettlement(ai.getEmpire(), request.getSenderId());
					
					// Settlers start at 500 per company, then are capped at 2500, then at 10 % of
					// the major's population rounded down to a multiple of 500, lowered by 500 if
					// the major would fall below 10000, and raised back to at least 500. Example:
					// 4 companies and 15000 people give 2000, capped to 1500, leaving 13500, so
					// 1500 go; with 10400 people the cap gives 1000, which would leave 9400, so
					// 500 go.
					int settlers = 500 * settlerCompanies;
					
					// Cap settlers to 5 companies
					if (settlers > 2500)
						settlers = 2500;
					
					// Cap settlers to 10% of the total population
					if (settlers > SettlementMethods.getTotalPopulation(major.getSettlement()) * 0.1)
						settlers = ((int) (SettlementMethods.getTotalPopulation(major.getSettlement()) * 0.1 / 500.00)) * 500;
					
					// Provided major settlement will at least have 10.000 people after the settling operation
					if (SettlementMethods.getTotalPopulation(major.getSettlement()) - settlers < 10000)
						settlers = settlers - 500;
					
					if (settlers < 500)
						settlers = 500;
					
					// No escort goes with settlers to an existing settlement; case_newSettlement
					// sends 500.
					int escorts = 0;
					
					List<SettlementAI> resources = new ArrayList<SettlementAI>();
					resources.add(major);
					
					// If minor is null no objective is made, nothing leaves the free lists and the
					// entry value is left unchanged.
					if (minor != null)
					{
						ObjectiveSettle o = new ObjectiveSettle(2, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), minor.getSector(), minor.getLevel(), settlers, escorts);
						
						// A portal is used only when the levels differ. It is the one from major
						// to the request's target, when one exists.
						if (major.getSettlement().getLevel() != minor.getLevel())
						{
							transferPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, major.getSettlement().getSector(), major.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel());
							if (transferPortal != null)
							{
								o.setPortalSector(transferPortal.getPortalSector());
								o.setPortalLevel(transferPortal.getPortalLevel());
							}
						}
						
						o.setSettlementAIs(resources);
						
						ai.getObjectives().add(o);
						
						freeSettlements.remove(major);
						freeMajorSettlements.remove(major);
						
						// Decrease the recommendation value
						entry.setValue(entry.getValue() - 30.00);
						
						LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d settlers will be sent to from settlement %d to settlement %d.", Planner.plannerTypes[entry.getKey()], entry.getValue(), settlers, major.getSettlement().getUniqueId(), minor.getUniqueId()));
					}
				}
				else
				{
					entry.setValue(0.0);

					LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! There is not enough gold. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
				}
			}
			else
			{
				entry.setValue(0.0);

				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement on the same landmass as the requesting settlement could be found. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
		else
		{
			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No free major settlements exists. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));

			entry.setValue(0.0);
		}
	}
	
	/**
	 * Sends settlers from a free major to found a settlement on a site from
	 * ScoutAIMethods.findSettlementSite, and tells the diplomacy advisor whether peaceful
	 * expansion is possible.
	 */
	public static void case_newSettlement(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		// Use landmasses and find a site for a new settlement
		if (freeMajorSettlements.size() != 0)
		{
			// Find a place for settling
			Sector target = null;
			Landmass l = null;
			
			// While target is null each landmass's result is taken, so the first non-null site
			// becomes the baseline; a later landmass replaces it only if it also yields a site and
			// holds more settlements. Example: landmasses with 2, 5 and 3 settlements that all
			// yield sites end on the 5-settlement one.
			for (Landmass landmass : ai.getScout().getLandmasses())
			{
				Sector tempTarget = ScoutAIMethods.findSettlementSite(w, ai, landmass, landmass.getSector());
				
				if (target == null)
				{
					target = tempTarget;
					l = landmass;
				}
				// Prefer the landmass with the most settlements
				else if (tempTarget != null && landmass.getSettlements().size() > l.getSettlements().size())
				{
					target = tempTarget;
					l = landmass;
				}
			}
			
			if (target == null)
			{
				// A failed search records that peaceful expansion is not possible; a found site
				// records that it is, before any settler source is sought.
				ai.getDiplomacyAdvisor().setPeacefulExpansionPossible(false);
				
				entry.setValue(0.0);

				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No settlement site could be found. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
			else
			{
				ai.getDiplomacyAdvisor().setPeacefulExpansionPossible(true);
				
				// Will need to check if a portal needs to be used as well
				Portal transferPortal = null;
				
				SettlementAI major = null;
				
				// Number of settler companies that can be afforded
				int settlerCompanies = FinancialMethods.affordObjectiveSettle(ai, data);
				
				for (SettlementAI sai : freeMajorSettlements)
				{
					// Skip capitals that are not above the minimum capital size
					if (sai.getSettlement().getTypeInt() != 4 || SettlementMethods.getTotalPopulation(sai.getSettlement()) > ai.getPersonality().getValueMinCapSize())
					{
						// Candidates need at least 2000 people of the empire's own race, and the
						// best is chosen by that race population rather than by total population.
						if (SettlementMethods.getRacePopulation(sai.getSettlement(), ai.getEmpire().getRace().race) >= 2000)
						{
							boolean valid = true;
							
							Portal tempPortal = null;
							
							// Only a settlement on the site's landmass or connected to it by a
							// portal can become major, and transferPortal holds the portal of the
							// one chosen.
							if (!ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), target, l.getLevel()))
								valid = false;
							
							// The portal is only looked up when the landmass test failed, so a
							// same-landmass candidate carries a null tempPortal.
							if (!valid && ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), target, l.getLevel()) != null)
							{
								tempPortal = ScoutAIMethods.isSectorsConnectedByPortal(w, data, ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel(), target, l.getLevel());
								valid = true;
								
							}
							
							// Example: A passes with 3000 of the own race, then B passes with 5000
							// and replaces it, bringing B's portal or null.
							if (valid && major == null)
							{
								major = sai;
								transferPortal = tempPortal;
							}
							else if (valid && SettlementMethods.getRacePopulation(sai.getSettlement(), ai.getEmpire().getRace().race) > SettlementMethods.getRacePopulation(major.getSettlement(), ai.getEmpire().getRace().race))
							{
								major = sai;
								transferPortal = tempPortal;
							}
						}
					}
				}
				
				if (major != null)
				{
					if (settlerCompanies > 0)
					{
						// Same sizing as in case_increasePop but with a floor of 10500. Example: 3
						// companies and 12000 people give 1500, capped and rounded down to 1000,
						// which leaves 11000, so 1000 go; with 11000 people the same 1000 would
						// leave 10000, so it drops to 500.
						int settlers = 500 * settlerCompanies;
						
						// Cap settlers to 5 companies
						if (settlers > 2500)
							settlers = 2500;
						
						// Cap settlers to 10%
						if (settlers > SettlementMethods.getTotalPopulation(major.getSettlement()) * 0.1)
							settlers = ((int) (SettlementMethods.getTotalPopulation(major.getSettlement()) * 0.1 / 500.00)) * 500;
						
						// Provided major settlement will at least have 10.500 people after the settling operation
						if (SettlementMethods.getTotalPopulation(major.getSettlement()) - settlers < 10500)
							settlers = settlers - 500;
						
						if (settlers < 500)
							settlers = 500;
						
						int escorts = 500;
						
						List<SettlementAI> resources = new ArrayList<SettlementAI>();
						resources.add(major);
						
						// The target level passed is the landmass level l.getLevel().
						ObjectiveSettle o = new ObjectiveSettle(2, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), target, l.getLevel(), settlers, escorts);
						
						if (transferPortal != null)
						{
							o.setPortalSector(transferPortal.getPortalSector());
							o.setPortalLevel(transferPortal.getPortalLevel());
						}
						
						o.setSettlementAIs(resources);
						// Marks the objective as founding a settlement, since its target is a bare
						// sector rather than an existing settlement.
						o.setNewSettlement(true);
						
						ai.getObjectives().add(o);
						
						freeSettlements.remove(major);
						freeMajorSettlements.remove(major);
						
						// Decrease the recommendation value
						entry.setValue(entry.getValue() - 30.00);
						
						LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d settlers will be sent to from settlement %d to sector %s.", Planner.plannerTypes[entry.getKey()], entry.getValue(), settlers, major.getSettlement().getUniqueId(), target));
					}
					else
					{
						entry.setValue(0.0);

						LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! There is not enough gold. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
					}
				}
				else
				{
					entry.setValue(0.0);

					LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement could be found. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
				}
			}
		}
		else
		{
			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No free major settlements exists. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));

			entry.setValue(0.0);
		}
	}
	
	/**
	 * Creates a raid objective for the last type-10 request. A reserve with a type-7 company for
	 * the target supplies one cavalry company; when the advisor's cavalry id is below 0 and a
	 * type-4 company is there, one melee attack company is claimed; otherwise the most populous
	 * free major on the target's landmass is asked for one raiding company.
	 */
	public static void case_raid(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		Request request = null;
		
		// Get the raid request; the raiders may come from an army reserve or a major settlement
		for (Request r : ai.getRequests())
		{
			if (r.getRequest() == 10)
				request = r;
		}
		
		if (ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, w, data, request.getTargetSector(), request.getTargetLevel(), 7))
		{
			// We can get raiders immediately
			List<Army> armies = new ArrayList<Army>();

			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, request.getTargetSector(), request.getTargetLevel(), 1, 0, 0, 0);
			
			// Reserve-backed raids are staged at the target itself and attach no settlement.
			ObjectiveRaid o = new ObjectiveRaid(7, ai.getNewObjectiveId(), request.getTargetSector(), request.getTargetLevel(), request.getTargetSector(), request.getTargetLevel(), 0, 1, 0, 0, 0);
			o.setArmies(armies);
			
			ai.getObjectives().add(o);
			
			entry.setValue(entry.getValue() - 30.00);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			
			if (ObjectiveMethods.claimedCompanies(o) > 0)
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d company was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
		}
		else if (ai.getMilitaryAdvisor().getCavalryId() < 0 && ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, w, data, request.getTargetSector(), request.getTargetLevel(), 4))
		{
			// We can get melee attacks immediately
			List<Army> armies = new ArrayList<Army>();

			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, request.getTargetSector(), request.getTargetLevel(), 0, 1, 0, 0);
			
			ObjectiveRaid o = new ObjectiveRaid(7, ai.getNewObjectiveId(), request.getTargetSector(), request.getTargetLevel(), request.getTargetSector(), request.getTargetLevel(), 0, 1, 0, 0, 0);
			o.setArmies(armies);
			
			ai.getObjectives().add(o);
			
			entry.setValue(entry.getValue() - 30.00);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			
			if (ObjectiveMethods.claimedCompanies(o) > 0)
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d company was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
		}
		else
		{
			// We find a major we can get the companies from
			List<SettlementAI> settlementAIs = new ArrayList<SettlementAI>();
			
			for (SettlementAI sai : freeMajorSettlements)
			{
				if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, request.getTargetSector(), request.getTargetLevel(), sai.getSettlement().getSector(), sai.getSettlement().getLevel()))
					settlementAIs.add(sai);
			}
			
			SettlementAI major = null;
			
			for (SettlementAI sai : settlementAIs)
			{
				// Get the settlement with the largest total population
				if (major == null)
					major = sai;
				else if (SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
					major = sai;
			}
			
			if (major != null)
			{
				int cavalry = 0;
				
				// Here a cavalry id of 0 or more counts as available, and meleeAttack = 1 -
				// cavalry keeps the force at exactly one company, cavalry or melee.
				if (ai.getMilitaryAdvisor().getCavalryId() > -1)
					cavalry = 1;
				
				int meleeAttack = 1 - cavalry;
				int meleeDefend = 0;
				int scout = 0;
				int archers = 0;
				
				ObjectiveRaid o = new ObjectiveRaid(7, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), request.getTargetSector(), request.getTargetLevel(), archers, cavalry, meleeAttack, meleeDefend, scout);
				
				List<SettlementAI> resources = new ArrayList<SettlementAI>();
				resources.add(major);
				
				o.setSettlementAIs(resources);
				
				ai.getObjectives().add(o);
				
				freeSettlements.remove(major);
				freeMajorSettlements.remove(major);
				
				entry.setValue(entry.getValue() - 30.00);
				
				LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
			else
			{
				entry.setValue(0.0);

				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
	}
	
	/**
	 * Answers an incursion reported by a type-8 request, choosing the threatened settlement with
	 * the largest population. Reserve troops are claimed for the enemy strength the garrison does
	 * not cover, nearby free majors and the sender are attached as resources, and the value drops
	 * by 30.
	 */
	public static void case_repelIncursion(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		Request request = null;
		Settlement settlement = null;
		
		for (Request r : ai.getRequests())
		{
			if (r.getRequest() == 8)
			{
				// s is the sender of this request; an equal population keeps the earlier request.
				Settlement s = EmpireMethods.getSettlement(ai.getEmpire(), r.getSenderId());
				
				if (settlement == null)
				{
					settlement = s;
					request = r;
				}
				else if (SettlementMethods.getTotalPopulation(s) > SettlementMethods.getTotalPopulation(settlement))
				{
					settlement = s;
					request = r;
				}
			}
		}
		
		if (request != null)
		{
			// The chosen request is removed at once, before the objective is built.
			ai.getRequests().remove(request);
			
			// Enemies are here!
			InfluenceNode node = ai.getInfluenceMaps().get(request.getTargetLevel()).get(request.getTargetSector());
			
			// Example: an influence node with 900 enemy strength and a garrison strength of 400
			// asks the reserves for 500 strength of defenders.
			int garrisonStrength = AIMethods.calculateGarrisonStrength(data, ai, settlement.getSector(), settlement.getLevel());
			
			List<Army> armies = new ArrayList<Army>();
			ObjectiveArmyReserveMethods.claimDefendArmiesFromArmyReserve(ai, w, data, armies, settlement.getSector(), settlement.getLevel(), node.getTotalEnemyArmyStrength() - garrisonStrength, 7);
			
			List<SettlementAI> settlementAIs = new ArrayList<SettlementAI>();
			
			for (SettlementAI sai : freeMajorSettlements)
			{
				if (ScoutAIMethods.isSectorsOnSameLandmass(w, data, ai, request.getTargetSector(), request.getTargetLevel(), sai.getSettlement().getSector(), sai.getSettlement().getLevel()))
					settlementAIs.add(sai);
			}
			
			// The threatened settlement and nearby major settlements become resources
			List<SettlementAI> resources = new ArrayList<SettlementAI>();
			
			// Resources are free majors on the target's landmass that are either the sender itself
			// or within range 10 of it, plus the sender if it sits in freeMinorSettlements.
			for (SettlementAI sai : settlementAIs)
			{
				if (sai.getSettlement().getUniqueId() == request.getSenderId())
					resources.add(sai);
				else if (MapMethods.calculateRange(settlement.getSector(), sai.getSettlement().getSector()) <= 10)
					resources.add(sai);
			}
			
			for (SettlementAI sai : freeMinorSettlements)
			{
				if (sai.getSettlement().getUniqueId() == request.getSenderId())
					resources.add(sai);
			}
			
			// Staged at the threatened settlement; the objective records the full enemy strength,
			// not the part left after the garrison.
			ObjectiveDefend o = new ObjectiveDefend(6, ai.getNewObjectiveId(), settlement.getSector(), settlement.getLevel(), 1, -1, request.getTargetSector(), request.getTargetLevel());
			o.setArmies(armies);
			o.setSettlementAIs(resources);
			o.setEnemyStrength(node.getTotalEnemyArmyStrength());
			
			ai.getObjectives().add(o);
			
			// Resources leave freeSettlements and freeMajorSettlements; a minor sender stays in
			// freeMinorSettlements.
			for (SettlementAI sai : resources)
			{
				freeSettlements.remove(sai);
				freeMajorSettlements.remove(sai);
			}
			
			entry.setValue(entry.getValue() - 30.00);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d enemy strength threaten settlement at sector %s level %d.", Planner.plannerTypes[entry.getKey()], entry.getValue(), o.getEnemyStrength(), o.getStagingSector(), o.getStagingLevel()));
			LogWriter.outputAI(ai.getEmpire(), String.format("--> %d settlement/-s given to the objective as resource.", o.getSettlementAIs().size()));
			
			if (ObjectiveMethods.claimedCompanies(o) > 0)
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d company/-ies was taken from the army reserve.", ObjectiveMethods.claimedCompanies(o)));
		}
		else
		{
			entry.setValue(0.0);

			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
		}
	}
	
	/**
	 * Handles the last type-6 request, for a standing army. If a reserve has cavalry, when cavalry
	 * patrols are wanted, or melee attack for the most populous settlement's position, one company
	 * is claimed and the value drops by 30 with no objective added; otherwise the free major with
	 * the highest company construction value gets a standing army objective.
	 */
	public static void case_standingArmy(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		Request request = null;
		
		// Get standing army request
		for (Request r : ai.getRequests())
		{
			if (r.getRequest() == 6)
				request = r;
		}
		
		// Find the most populous settlement of the empire
		
		Settlement centerSettlement = null;
		
		// centerSettlement is the empire's most populous settlement, free or not; it only locates
		// where reserve companies are claimed.
		for (Settlement s : ai.getEmpire().getSettlements())
		{
			if (centerSettlement == null)
				centerSettlement = s;
			else if (SettlementMethods.getTotalPopulation(s) > SettlementMethods.getTotalPopulation(centerSettlement))
				centerSettlement = s;
		}
		
		// Try to reuse existing reserves
		if (centerSettlement != null && request.getPatrolCavalry() && ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, w, data, centerSettlement.getSector(), centerSettlement.getLevel(), 7))
		{
			List<Army> armies = new ArrayList<Army>();
			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, centerSettlement.getSector(), centerSettlement.getLevel(), 1, 0, 0, 0);
			
			entry.setValue(entry.getValue() - 30.00);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			
			if (armies.size() > 0)
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d army was taken from the army reserve.", armies.size()));
		}
		else if (centerSettlement != null && ObjectiveArmyReserveMethods.hasCompanyTypeInArmyReserve(ai, w, data, centerSettlement.getSector(), centerSettlement.getLevel(), 4))
		{
			List<Army> armies = new ArrayList<Army>();
			ObjectiveArmyReserveMethods.claimArmiesFromArmyReserve(ai, w, data, armies, centerSettlement.getSector(), centerSettlement.getLevel(), 0, 1, 0, 0);
			
			entry.setValue(entry.getValue() - 30.00);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			
			if (armies.size() > 0)
				LogWriter.outputAI(ai.getEmpire(), String.format("--> %d army was taken from the army reserve.", armies.size()));
		}
		// Create a new objective for this.
		else if (freeMajorSettlements.size() != 0)
		{
			SettlementAI major = null;
			
			// Number of patrol companies that can be afforded
			int patrolCompanies = FinancialMethods.affordObjectiveStandingArmy(ai, data);
			
			// Here the major is chosen by SettlementMethods.getCompanyConstructionValue instead of
			// by population.
			for (SettlementAI sai : freeMajorSettlements)
			{
				if (major == null)
					major = sai;
				// Take the settlement with the most production value...
				else if (SettlementMethods.getCompanyConstructionValue(sai.getSettlement()) > SettlementMethods.getCompanyConstructionValue(major.getSettlement()))
					major = sai;
			}
			
			if (major != null)
			{
				if (patrolCompanies > 0)
				{
					// With patrolCompanies above 0, companies ends as 1 on every branch; the
					// patrol cavalry flag is also handed to the objective.
					int companies = 1;
					
					if (companies > patrolCompanies)
						companies = patrolCompanies;
					
					if (request.getPatrolCavalry())
						companies = 1;
					
					List<SettlementAI> resources = new ArrayList<SettlementAI>();
					resources.add(major);
					
					ObjectiveStandingArmy o = new ObjectiveStandingArmy(3, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), companies, request.getPatrolCavalry());
					o.setSettlementAIs(resources);
					
					ai.getObjectives().add(o);
					
					freeSettlements.remove(major);
					freeMajorSettlements.remove(major);
					
					entry.setValue(entry.getValue() - 30.00);
					
					LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
				}
				else
				{
					entry.setValue(0.0);
	
					LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! There is not enough gold. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
				}
			}
			else
			{
				entry.setValue(0.0);
	
				LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No major settlement is free. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
			}
		}
		else
		{
			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! No free major settlements exists. New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));

			entry.setValue(0.0);
		}
	}
	
	/**
	 * Replaces up to three reserve companies of lower-id types with the empire's top-wage footmen
	 * type: it disbands them, then orders a free major to build as many companies as the wage
	 * budget allows, capped at the number disbanded.
	 */
	public static void case_upgradeArmyReserve(Map.Entry<Integer, Double> entry, World w, Data data, AI ai, List<SettlementAI> freeSettlements, List<SettlementAI> freeMajorSettlements, List<SettlementAI> freeMinorSettlements)
	{
		// Disband weaker companies from the army reserves and build better ones in their place
		SettlementAI major = null;
		
		// Prefer more populous settlements that have an army reserve
		for (SettlementAI sai : freeMajorSettlements)
		{
			if (major == null)
				major = sai;
			else if (MilitaryMethods.hasObjectiveArmyReserve(ai, sai.getSettlement().getSector(), sai.getSettlement().getLevel()) && SettlementMethods.getTotalPopulation(sai.getSettlement()) > SettlementMethods.getTotalPopulation(major.getSettlement()))
				major = sai;
		}
		
		if (major != null)
		{
			// Find the footmen type with the highest wages
			int highestWages = 0;
			// maxId is the data id of the highest-wage footmen type; reserve companies with a
			// lower data id become candidates for disbanding.
			int maxId = 0;
			
			int disbandedCompanies = 0;
			
			for (CompanyData cd : ai.getEmpire().getMemory().getCompanyData())
			{
				if (cd.wages > highestWages && cd.abilities.contains("Footmen"))
				{
					highestWages = cd.wages;
					maxId = cd.id;
				}
			}
			
			// Each of the three rounds rescans every reserve, since the previous round's company
			// has already been taken out of its army.
			for (int x = 0; x < 3; x++)
			{
				Company c = null;
				
				Army a = null;
				
				List<Army> armies = null;
				
				// Check all army reserves for the company with the lowest id below the highest id
				for (Objective obj : ai.getObjectives())
				{
					if (obj instanceof ObjectiveArmyReserve)
					{
						
						for (Army army : obj.getArmies())
						{
							for (Company company : army.getCompanies())
							{
								// A candidate needs a data id below maxId, no leader and no
								// "Forced militia" ability; the lowest id wins and ties keep the
								// first found. armies records the owning reserve's list so a whole
								// army can be taken out of it.
								if (c == null && company.getData().id < maxId && !company.hasLeader() && !CompanyMethods.hasAbility(company, "Forced militia"))
								{
									c = company;
									a = army;
									armies = obj.getArmies();
								}
								else if (c != null && company.getData().id < maxId && company.getData().id < c.getData().id && !company.hasLeader() && !CompanyMethods.hasAbility(company, "Forced militia"))
								{
									c = company;
									a = army;
									armies = obj.getArmies();
								}
							}
						}
					}
				}
				
				// There may be no more companies to disband in the army reserves
				if (c != null && !c.hasLeader())
				{
					// A one-company army is removed from the reserve's list and disbanded whole.
					if (a.getCompanies().size() == 1)
					{
						LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding %s company in army reserve.", c.getData().type));
						
						armies.remove(a);
						BuildOrders.disband(w, ai.getEmpire(), a, null);
						
						disbandedCompanies++;
					}
					else
					{
						// A larger army gives up only this company: it moves into a new army at
						// the same sector and level, added to the empire's armies, and that new
						// army is disbanded while the rest of the reserve army stays.
						Army disbandArmy = new Army(ai.getEmpire().getId(), EmpireMethods.getNewArmyId(ai.getEmpire()), "Disband army", a.getSector(), a.getLevel(), 0, "", w.getTurn(), true);
						
						List<Company> companyList = new ArrayList<Company>();
						companyList.add(c);
						
						disbandArmy.setCompanies(companyList);
						
						// Register the split-off army with the empire
						ai.getEmpire().getArmies().add(disbandArmy);
						
						a.getCompanies().remove(c);
						
						LogWriter.outputAI(ai.getEmpire(), String.format("Disbanding %s company in army reserve.", c.getData().type));
						
						BuildOrders.disband(w, ai.getEmpire(), disbandArmy, null);
						
						disbandedCompanies++;
					}
				}
			}
			
			// Replace at most as many companies as were disbanded
			int maxMilitaryWages = (int) (ai.getPersonality().getValueMaxMilitaryWagesFactor() * ai.getFinancialAdvisor().getTaxIncome());
			// Same budget as case_buildArmyReserve, capped by disbandedCompanies. Example: a
			// budget of 5 companies with 2 disbanded builds 2, a budget of 1 with 3 disbanded
			// builds 1, and a negative budget still orders 1.
			int companies = (maxMilitaryWages - ai.getFinancialAdvisor().getTotalMilitaryWages()) / highestWages;
			
			if (companies > disbandedCompanies)
				companies = disbandedCompanies;
			else if (companies <= 0)
				companies = 1;
			
			ObjectiveBuildReserve o = new ObjectiveBuildReserve(8, ai.getNewObjectiveId(), major.getSettlement().getSector(), major.getSettlement().getLevel(), companies, 0);
			
			List<SettlementAI> resources = new ArrayList<SettlementAI>();
			resources.add(major);
			
			o.setSettlementAIs(resources);
			
			ai.getObjectives().add(o);
			
			freeSettlements.remove(major);
			freeMajorSettlements.remove(major);
			
			// Decrease the recommendation value
			entry.setValue(entry.getValue() - 30.00);
			
			LogWriter.outputAI(ai.getEmpire(), String.format("Selected alternative: %s, new value: %.2f - %d companies will be added to the reserve", Planner.plannerTypes[entry.getKey()], entry.getValue(), companies));
		}
		else
		{
			entry.setValue(0.0);

			LogWriter.outputAI(ai.getEmpire(), String.format("Alternative: %s - Could not be selected! New value: %.2f", Planner.plannerTypes[entry.getKey()], entry.getValue()));
		}
	}

}
