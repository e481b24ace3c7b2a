/*
 * Static helpers that work on a Squadron: moving companies on and off its cargo list, working out
 * its level from experience, checking abilities, summing wages and writing report lines. The
 * owner's report and the enemy's report both use the computed level.
 */
package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.LeaderMethods;

import java.util.List;

public class SquadronMethods
{
	/**
	 * Scans the whole list before removing anything, so the list is not changed during the
	 * for-each loop, which would throw ConcurrentModificationException. If several companies share
	 * the id, the last one found is removed. Returns false when no id matches.
	 */
	public static boolean disembarkCompany(int id, Squadron s)
	{
		boolean result = false;
		Company removeCompany = null;
		List<Company> companies = s.getEmbarkedCompanies();
		
		for (Company c : companies)
		{
			if (c.getId() == id)
			{
				removeCompany = c;
				result = true;
			}
		}		
		companies.remove(removeCompany);
		return result;
	}
	
	/**
	 * Adds only while fewer companies are aboard than the data's cargo value; with cargo 2 and two
	 * already aboard, it returns false and adds nothing.
	 */
	public static boolean embarkCompany(Company c, Squadron s)
	{
		boolean result = false;
		List<Company> companies = s.getEmbarkedCompanies();
		
		if (companies.size() < s.getData().cargo)
		{
			companies.add(c);
			result = true;
		}
		return result;
	}
	
	public static String enemySquadronDescription(Squadron s)
	{
		String result;
		String leader = "";
		
		if (s.hasLeader())
			leader = "\nThe squadron is led by " + LeaderMethods.enemyLeaderDescription(s.getLeader());
		
		// Zero ships gives the eliminated form, with no ship count and no leader line.
		if (s.getShips() == 0)
			result = String.format("--> %s (level %d), the squadron is eliminated.", s.getData().type, getLevel(s));
		else
			result = String.format("--> %s (level %d) - %d ships.%s", s.getData().type, getLevel(s), s.getShips(), leader);
		
		return result;
	}
	
	/**
	 * Counts every threshold the XP meets or exceeds; if the table held 0, 100 and 300, then 150
	 * XP would give level 2.
	 */
	public static int getLevel(Squadron s)
	{
		int result = 0;
		int [] xpLevel = MilitaryData.xpNeededForLevel;
		
		for (int i = 0; i < xpLevel.length; i++)
		{
			if (s.getXP() >= xpLevel[i])
				result++;
		}
		
		return result;
	}
	
	public static boolean hasAbility(Squadron s, String ability)
	{
		return s.getData().abilities.contains(ability);
	}
	
	public static int getSquadronWages(Empire e, Squadron s)
	{
		int leader = 0;
		
		if (s.hasLeader())
			leader = s.getLeader().getData().wages;
		
		return s.getData().wages + leader;
	}
	
	public static String yourSquadronDescription(Squadron s)
	{
		String result;
		String leader = "";
		
		if (s.hasLeader())
			leader = "\nThe squadron is led by " + LeaderMethods.yourLeaderDescription(s.getLeader());
		
		String formation = "";
		
		// Formation 0 adds no suffix; any other value indexes MilitaryData.formation and is shown
		// in upper case.
		if (s.getFormation() != 0)
			formation = String.format(" - %s", MilitaryData.formation[s.getFormation()].toUpperCase());
		
		if (s.getShips() == 0)
			result = String.format("--> %s (id %d, level %d) - ELIMINATED!", s.getData().type, s.getId(), getLevel(s));
		else
			result = String.format("--> %s (id %d, level %d) - %d ships%s.%s", s.getData().type, s.getId(), getLevel(s), s.getShips(), formation, leader);
		
		return result;
	}
}
