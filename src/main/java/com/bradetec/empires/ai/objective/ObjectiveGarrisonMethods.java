/*
 * Runs one turn of a garrison objective for an AI empire. After a settlement control check,
 * process measures claimed strength with claimedSoldiers and takes one of three paths: mark the
 * objective done, queue company production, or direct its armies to the target. Armies on another
 * level go through a portal that is searched for and then cached on the objective, so later calls
 * reuse it until it is cleared. Orders are only added to the AI's task list and logged.
 */
package com.bradetec.empires.ai.objective;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Task;
import com.bradetec.empires.ai.pathfinder.PathfinderArmy;
import com.bradetec.empires.ai.scout.Landmass;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Portal;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Map;

public class ObjectiveGarrisonMethods
{
	/**
	 * Sums the strength of each company whose data has both offensive and defensive above zero,
	 * and skips any company lacking either. For example, a company of 120 with offensive 2 and
	 * defensive 3, plus one of 80 with offensive 0, gives 120.
	 */
	public static int claimedSoldiers ( ObjectiveGarrison o )
	{
		int soldiers = 0;

		for ( Army a : o.getArmies ( ) )
			for ( Company c : a.getCompanies ( ) )
				if ( c.getData ( ).offensive > 0 && c.getData ( ).defensive > 0 )
					soldiers += c.getStrength ( );

		return soldiers;
	}

	public static void process ( World w, Data data, AI ai, ObjectiveGarrison o )
	{
		LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "<b>Process ObjectiveGarrison (%d)</b>", o.getId ( ) ) );

		ObjectiveMethods.checkIfSettlementsAreControlledByAI ( ai, o );
		int soldiers = claimedSoldiers ( o );

		// With no settlements to build in and no qualifying strength held, the objective ends.
		if ( o.getSettlementAIs ( ).size ( ) == 0 && soldiers == 0 )
		{
			o.setCompleted ( true );
			LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Objective marked as completed.", o.getId ( ) ) );
		}
		else if ( o.getSettlementAIs ( ).size ( ) != 0 && soldiers < o.getSoldiers ( ) )
		{
			// A non-positive balance or a non-positive gold stock blocks all production, and no
			// task is queued this turn.
			if ( ai.getFinancialAdvisor ( ).getBalance ( ) <= 0 || ai.getFinancialAdvisor ( ).getGold ( ) <= 0 )
				LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Empire treasury balance is negative. Unable to build more garrison companies." ) );

			else
			{
				// soldiers is not recounted inside this loop, so every settlement with an empty
				// company queue gets its own order this turn. A settlement still producing only
				// logs a wait.
				for ( SettlementAI sai : o.getSettlementAIs ( ) )
					if ( sai.getSettlement ( ).getCompanyQueue ( ).size ( ) == 0 && soldiers < o.getSoldiers ( ) )
						if ( ai.getEmpire ( ).getRace ( ).race == 4 && ai.getMilitaryAdvisor ( ).getUnlivingId ( ) > -1 && SettlementMethods.getRacePopulation ( sai.getSettlement ( ), ai.getEmpire ( ).getRace ( ).race ) >= 2000 )
						{
							Task task = new Task ( 124, o.getId ( ), null, null, sai );
							task.setCompanytype ( 6 );
							ai.getTasks ( ).add ( task );
							LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Settlement (id: %d, unique id: %d) is ordered to construct an Ende unliving company.", sai.getSettlement ( ).getId ( ), sai.getSettlement ( ).getUniqueId ( ) ) );
						}

						else
						{
							Task task = new Task ( 124, o.getId ( ), null, null, sai );
							task.setCompanytype ( 7 ); // Standard Melee Garrison
							ai.getTasks ( ).add ( task );
							LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Settlement (id: %d, unique id: %d) is ordered to construct a melee garrison company.", sai.getSettlement ( ).getId ( ), sai.getSettlement ( ).getUniqueId ( ) ) );
						}

					else
						LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Objective waits for company production to be completed.", o.getId ( ) ) );
			}
		}
		else
		{
			// Once the list is cleared, later calls cannot reach production again. They end the
			// objective as soon as no qualifying strength remains.
			o.setSettlementAIs ( new ArrayList<SettlementAI> ( ) );

			for ( Army a : o.getArmies ( ) )
			{
				// An army already on the target sector and level is told to garrison there. One on
				// the right level but elsewhere gets a non-aggressive move toward it.
				if ( a.getSector ( ).equals ( o.getSector ( ) ) && a.getLevel ( ) == o.getLevel ( ) )
				{
					Task task = new Task ( 3, o.getId ( ), a, null, null );
					ai.getTasks ( ).add ( task );
					LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Garrison army (%d) ordered to become garrison at sector %s level %d.", a.getId ( ), o.getSector ( ), o.getLevel ( ) ) );
				}

				else if ( a.getLevel ( ) == o.getLevel ( ) )
				{
					Task task = new Task ( 0, o.getId ( ), a, null, null );
					task.setTargetSector ( o.getSector ( ) );
					task.setTargetLevel ( o.getLevel ( ) );
					task.setAggressive ( false );
					ai.getTasks ( ).add ( task );
					LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Garrison army (%d) ordered to move toward sector %s level %d.", a.getId ( ), o.getSector ( ), o.getLevel ( ) ) );
				}

				else if ( a.getLevel ( ) != o.getLevel ( ) )
				{
					// identify portal to use
					if ( o.getPortalSector ( ) == null )
					{
						// Takes the first landmass the army's sector shares. The loop over its
						// portals runs only if a match was found.
						Landmass landmass = null;

						for ( Landmass l : ai.getScout ( ).getLandmasses ( ) )
							if ( ScoutAIMethods.isSectorsOnSameLandmass ( w, data, ai, a.getSector ( ), a.getLevel ( ), l.getSector ( ), l.getLevel ( ) ) )
							{
								landmass = l;
								break;
							}

						Portal portal = null;

						// Without a matching landmass no portal is tried and nothing is cached, so
						// the search runs again next call.
						if ( landmass != null )
						for ( Portal p : landmass.getPortals ( ) )
						{
							// A portal is rejected if any other empire present at its entrance is
							// under a NAP with this AI.
							boolean valid = true;
							Location l = ( Location ) ( ( Map ) w.getMaps ( ).get ( p.getPortalLevel ( ) ) ).get ( p.getPortalSector ( ) );

							if ( l.hasPresentNations ( ) )
								for ( Integer i : l.getPresentNations ( ) )
									if ( i != ai.getEmpire ( ).getId ( ) && EmpireMethods.isNAP ( ai.getEmpire ( ), i ) )
										valid = false;

							// A candidate must be on the staging level, exit onto the target's
							// landmass, and have a non-empty path for a test army from the staging
							// sector, not from the army's own position. The first such portal is
							// taken outright.
							if ( valid && portal == null && p.getPortalLevel ( ) == o.getStagingLevel ( ) && ScoutAIMethods.isSectorsOnSameLandmass ( w, data, ai, p.getExitSector ( ), p.getExitLevel ( ), o.getSector ( ), o.getLevel ( ) ) )
							{
								String path = PathfinderArmy.findPathSequence ( w, ai.getEmpire ( ), PathfinderArmy.testArmy ( w, data.getCompanyData ( ), o.getStagingSector ( ), o.getStagingLevel ( ) ), false, true, o.getStagingSector ( ), p.getPortalSector ( ), ( Map ) w.getMaps ( ).get ( o.getStagingLevel ( ) ), ( Map ) ai.getEmpire ( ).getMemory ( ).getMemoryMaps ( ).get ( o.getStagingLevel ( ) ) );

								if ( path != null && !path.isEmpty ( ) )
									portal = p;
							}

							else if ( valid && portal != null && p.getPortalLevel ( ) == o.getStagingLevel ( ) && ScoutAIMethods.isSectorsOnSameLandmass ( w, data, ai, p.getExitSector ( ), p.getExitLevel ( ), o.getSector ( ), o.getLevel ( ) ) )
							{
								String path = PathfinderArmy.findPathSequence ( w, ai.getEmpire ( ), PathfinderArmy.testArmy ( w, data.getCompanyData ( ), o.getStagingSector ( ), o.getStagingLevel ( ) ), false, true, o.getStagingSector ( ), p.getPortalSector ( ), ( Map ) w.getMaps ( ).get ( o.getStagingLevel ( ) ), ( Map ) ai.getEmpire ( ).getMemory ( ).getMemoryMaps ( ).get ( o.getStagingLevel ( ) ) );

								// A later candidate replaces the choice only when it is strictly
								// closer to the staging sector. With ranges 5 then 3 the second
								// wins, while a tie keeps the earlier one.
								if ( path != null && !path.isEmpty ( ) )
									if ( MapMethods.calculateRange ( o.getStagingSector ( ), p.getPortalSector ( ) ) < MapMethods.calculateRange ( o.getStagingSector ( ), portal.getPortalSector ( ) ) )
										portal = p;
							}
						}

						if ( portal != null )
						{
							o.setPortalSector ( portal.getPortalSector ( ) );
							o.setPortalLevel ( portal.getPortalLevel ( ) );
						}
					}

					// Moving needs move points and at least one company. An army lacking either
					// gets no task and no log this turn.
					if ( o.getPortalSector ( ) != null && !a.getSector ( ).equals ( o.getPortalSector ( ) ) )
					{
						if ( a.getMovePoints ( ) > 0 && !a.getCompanies ( ).isEmpty ( ) )
						{
							Task task = new Task ( 0, o.getId ( ), a, null, null );
							task.setTargetSector ( o.getPortalSector ( ) );
							task.setTargetLevel ( o.getPortalLevel ( ) );
							task.setAggressive ( true );
							ai.getTasks ( ).add ( task );
							LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Garrison army (%d, sector %s, level %d) ordered to move toward portal sector %s level %d.", a.getId ( ), a.getSector ( ), a.getLevel ( ), o.getPortalSector ( ), o.getPortalLevel ( ) ) );

							// clear the portal if an empire under a NAP is present at its entrance
							Location l = ( Location ) ( ( Map ) w.getMaps ( ).get ( o.getPortalLevel ( ) ) ).get ( o.getPortalSector ( ) );
							// The aggressive move has already been queued when a NAP empire is
							// found at the entrance. Clearing sets the sector to null and the
							// level to -1 so the next call searches again, and break leaves only
							// the nations loop.
							if ( l.hasPresentNations ( ) )
								for ( Integer i : l.getPresentNations ( ) )
									if ( i != ai.getEmpire ( ).getId ( ) && EmpireMethods.isNAP ( ai.getEmpire ( ), i ) )
									{
										o.setPortalSector ( null );
										o.setPortalLevel ( -1 );
										LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Portal entrance controlled by a NAP empire. Portal data cleared." ) );
										break;
									}
						}
					}

					else if ( o.getPortalSector ( ) != null && a.getLevel ( ) != o.getLevel ( ) && a.getSector ( ).equals ( o.getPortalSector ( ) ) )
					{
						// On the portal sector the army is ordered through it with task type 2,
						// which the log calls entering the cave opening.
						if ( a.getMovePoints ( ) > 0 && !a.getCompanies ( ).isEmpty ( ) )
						{
							Task task = new Task ( 2, o.getId ( ), a, null, null );
							ai.getTasks ( ).add ( task );
							LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Garrison army (%d) ordered to enter cave opening at sector %s level %d.", a.getId ( ), o.getPortalSector ( ), o.getPortalLevel ( ) ) );
						}
					}

					else
						LogWriter.outputAI ( ai.getEmpire ( ), String.format ( "Garrison army (%d) can't find a portal to move to.", a.getId ( ) ) );
				}
			}
		}
	}
}
