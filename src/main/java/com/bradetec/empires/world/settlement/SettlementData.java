/*
 * Per-type constants for settlements. typeNames holds 13 names and the type* constants are their
 * indexes, so typeNames[typeCity] is "City". cost, garrison, priorityModifier,
 * settlementRankingPoints and sight are parallel arrays read with the same index; for instance, a
 * Castle (6) costs 1000, has garrison 0 and sight 3.
 */
package com.bradetec.empires.world.settlement;

public class SettlementData
{
	public static final int minimumPossiblePopulation = 50;
	/**
	 * Order fixes the type codes: inserting a name shifts every later index and breaks the
	 * parallel arrays and the type index stored by Settlement.
	 */
	public static final String[] typeNames = {"Small Town", "Large Town", "City", "Province Capital", "Capital", "Watchtower", "Castle", "Citadel", "Monastery", "Guild Monastery", "Capital Monastery", "Lizardmen Village", "Minotaur Clan"};
	public static final int startLoyalty = 50;
	public static final int typeCapital = 4;
	public static final int typeCapitalMonastery = 10;
	public static final int typeCastle = 6;
	public static final int typeCitadel = 7;
	public static final int typeCity = 2;
	public static final int typeGuildMonastery = 9;
	public static final int typeLargeTown = 1;
	public static final int typeLizardVillage = 11;
	public static final int typeMinotaurClan = 12;
	public static final int typeMonastery = 8;
	public static final int typeProvinceCapital = 3;
	public static final int typeSmallTown = 0;
	public static final int typeWatchtower = 5;
	/**
	 * Has 13 entries, one per typeNames entry; the same holds for
	 * garrison, priorityModifier and settlementRankingPoints.
	 */
	public static final int[] cost = { 0, 0, 0, 0, 0, 250, 1000, 2000, 2000, 0, 0, 0, 0 };
	public static final int[] garrison = { 1, 1, 2, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] priorityModifier = { 0, 1, 3, 5, 8, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] settlementRankingPoints = { 500, 1000, 2000, 4000, 5000, 50, 250, 500, 0, 0, 0, 0, 0 };
	/**
	 * Also has all 13 entries.
	 */
	public static final int[] sight = { 2, 3, 4, 5, 5, 3, 3, 4, 2, 2, 4, 3, 3 };
}
