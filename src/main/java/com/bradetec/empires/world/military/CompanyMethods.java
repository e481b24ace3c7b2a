/*
 * Stateless helpers for a single company that derive its wage, level and movement type, test its
 * abilities, and build report lines for the owning empire and for others. Each result is computed
 * from the company's current strength, experience, morale and leader together with its CompanyData
 * template. ArmyMethods calls these per company when summing wages or building army reports.
 */
package com.bradetec.empires.world.military;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.LeaderMethods;

public class CompanyMethods {

	public static String enemyCompanyDescription(Company company) {
		String companyData = "";
		String leaderData = "";
		if (company.hasLeader())
			leaderData = "\nThe company is led by " + LeaderMethods.enemyLeaderDescription(company.getLeader());
		if (company.getStrength() == 0)
			companyData = String.format("--> %s (level %d), the company is eliminated.", company.getData().type, getLevel(company));
		else
			companyData = String.format("--> %s (level %d) - %d soldiers.%s", company.getData().type, getLevel(company),
					company.getStrength(), leaderData);
		return companyData;
	}

	/**
	 * Full template wages plus the leader's wages when at or above standard strength. Below
	 * standard, the wages are scaled by the strength ratio with a 10% floor, truncated, and
	 * increased by 1 plus the leader's wages. For example, wages 20 with standard 100: strength 45
	 * gives 9 + 1 = 10, and strength 5 is floored to 0.1, giving 2 + 1 = 3.
	 */
	public static int getCompanyWages(Empire empire, Company company) {
		int wages = 0;
		int standardStrength = company.getData().strength;
		int leaderWages = 0;
		if (company.hasLeader())
			leaderWages = company.getLeader().getData().wages;

		if (company.getStrength() >= standardStrength)
			wages = company.getData().wages + leaderWages;
		else {
			double percentage = (double) company.getStrength() / standardStrength;
			if (percentage <= 0.1)
				percentage = 0.1;
			wages = (int) (company.getData().wages * percentage + 1 + leaderWages);
		}
		return wages;
	}

	/**
	 * Counts every entry of MilitaryData.xpNeededForLevel that the company's experience meets or
	 * exceeds, so the level is the number of thresholds reached.
	 */
	public static int getLevel(Company company) {
		int level = 0;
		int[] xpNeeded = MilitaryData.xpNeededForLevel;
		for (int i = 0; i < xpNeeded.length; i++)
			if (company.getXP() >= xpNeeded[i])
				level++;
		return level;
	}

	/**
	 * Flying is checked before Cavalry here, which is the reverse of the order in
	 * ArmyMethods.getArmyType.
	 */
	public static String getMovementType(Company company) {
		if (hasAbility(company, "Flying"))
			return "Flying";
		else if (hasAbility(company, "Cavalry"))
			return "Cavalry";
		else
			return "Footmen";
	}

	public static boolean hasAbility(Company company, String ability) {
		return company.getData().abilities.contains(ability);
	}

	public static boolean isFullStrength(Company company) {
		return company.getStrength() >= company.getData().strength;
	}

	/**
	 * The morale label is MilitaryData.morale indexed by the morale value and upper-cased, so a
	 * nonzero morale must be a valid index into that array. The leader line is added only when
	 * strength is above zero.
	 */
	public static String yourCompanyDescription(Company company) {
		String companyData = "";
		String leaderData = "";
		if (company.hasLeader())
			leaderData = "\nThe company is led by " + LeaderMethods.yourLeaderDescription(company.getLeader());
		String moraleData = "";
		if (company.getMorale() != 0)
			moraleData = String.format(" - %s", MilitaryData.morale[company.getMorale()].toUpperCase());
		if (company.getStrength() == 0)
			companyData = String.format("--> %s (id %d, level %d) - ELIMINATED!", company.getData().type, company.getId(), getLevel(company));
		else
			companyData = String.format("--> %s (id %d, level %d) - %d soldiers%s.%s", company.getData().type, company.getId(), getLevel(company),
					company.getStrength(), moraleData, leaderData);
		return companyData;
	}
}
