package com.bradetec.empires.process.report;

import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryFleet;
import com.bradetec.empires.world.memory.MemorySettlement;

import java.util.Iterator;

/**
 * Contains methods used for managing reports.
 *
 */
public class ReportMethods {
	
	/**
	 * Add the army if it doesn't already exist
	 * parameter name="army"
	 */
	public static void addArmy(TurnReport report,MemoryArmy army){
		// Duplicate check relies on MemoryArmy equality; with the default identity equality, a
		// second object for the same army is added again.
		if(!report.getArmies().contains(army)){
			report.getArmies().add(army);
		}
	}

	/**
	 * Add the fleet if it doesn't already exist
	 * parameter name="fleet"
	 */
	public static void addFleet(TurnReport report,MemoryFleet fleet){
		// Same rule as addArmy: contains() decides duplicates, so the result depends on how
		// MemoryFleet defines equals.
		if(!report.getFleets().contains(fleet)){
			report.getFleets().add(fleet);
		}
	}
	
	/**
	 * Add the settlement if it doesn't yet exist
	 * parameter name="s"
	 */
	public static void addSettlement(TurnReport report,MemorySettlement s){
		MemorySettlement temp;
		for(Iterator<MemorySettlement> i = report.getSettlements().iterator(); i.hasNext(); ){
			temp = i.next();
			// Matches on unique id, not on empire id plus settlement id, so a settlement that
			// changed owner still updates its existing entry.
			if(s.getUniqueId() == temp.getUniqueId()){
				// The existing entry is updated in place rather than replaced, so any holder of
				// the old object sees the new values; the passed object is not stored.
				temp.setEmpireId(s.getEmpireId());
				temp.setId(s.getId());
				temp.setName(s.getName());
				temp.setTypeInt(s.getTypeInt());
				// Buildings, populations and leaders are assigned as given, so the stored
				// settlement shares whatever the setters keep.
				temp.setBuildings(s.getBuildings());
				temp.setPopulations(s.getPopulations());
				temp.setLeaders(s.getLeaders());
				return;
			}
		}
		// Reached only when no unique id matched; an empty list always ends here.
		report.getSettlements().add(s);
	}
	
	/**
	 * gets the army based on the empire id and the army id
	 * @param tr
	 * @param empireId
	 * @param armyId
	 * @return
	 */
	public static MemoryArmy getArmy(TurnReport tr,int empireId, int armyId){
		for (Iterator<MemoryArmy> i = tr.getArmies().iterator(); i.hasNext(); ){
			MemoryArmy ma = i.next();
			// Both ids must match, since army ids are only distinct within one empire; returns the
			// first match, or null when none is found.
			if(ma.getEmpireId() == empireId && ma.getId() == armyId){
				return ma;
			}
		}
		return null;
	}
	
	/**
	 * gets the fleet based on the empire id and the fleet id
	 * @param tr
	 * @param empireId
	 * @param fleetId
	 * @return
	 */
	public static MemoryFleet getFleet(TurnReport tr,int empireId, int fleetId){
		for (Iterator<MemoryFleet> i = tr.getFleets().iterator(); i.hasNext(); ){
			MemoryFleet mf = i.next();
			// Fleet ids are likewise per empire; null means no fleet with this pair is in the
			// report.
			if(mf.getEmpireId() == empireId && mf.getId() == fleetId){
				return mf;
			}
		}
		return null;
	}
	
	/**
	 * gets a settlement based on the empire id and settlement id
	 * @param tr
	 * @param empireId
	 * @param settlementId
	 * @return
	 */
	public static MemorySettlement getSettlement(TurnReport tr,int empireId,int settlementId){
		for (Iterator<MemorySettlement> i = tr.getSettlements().iterator(); i.hasNext(); ){
			MemorySettlement ms = i.next();
			// Looks up by the empire-scoped id; after a change of owner the same settlement is
			// found under the new empire id only.
			if(ms.getEmpireId() == empireId && ms.getId() == settlementId){
				return ms;
			}
		}
		return null;
	}
	
	/**
	 * gets the settlement based on the unique id of the settlement
	 * @param tr
	 * @param uniqueId
	 * @return
	 */
	public static MemorySettlement getSettlement(TurnReport tr,int uniqueId){
		for (Iterator<MemorySettlement> i = tr.getSettlements().iterator(); i.hasNext(); ){
			MemorySettlement ms = i.next();
			// Returns the first entry with this unique id; addSettlement keeps at most one entry
			// per unique id.
			if(ms.getUniqueId() == uniqueId){
				return ms;
			}
		}
		return null;
	}

}
