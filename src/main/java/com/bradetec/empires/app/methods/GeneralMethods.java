/*
 * Static helpers for the game screens that read and change the shared state in
 * MainActivity.AppWorldMemory (the world, the current empire, the game data tables and the
 * selected indexes and ids) and in MainActivity.AppLayoutMemory settings. Lookups by id or index
 * scan those lists and return null when nothing matches, so callers must check the result. Larger
 * routines decide victory, total an empire's research per turn, build the season dialog and pick a
 * sector for a settlement to farm; the rest set up button animation and backgrounds and fill in
 * default options.
 */
package com.bradetec.empires.app.methods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.process.construction.BuildData;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.LoyaltyData;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.empire.TechnologyData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneralMethods {
	
	private final static String TAG = "GeneralMethods";

	/**
	 * Resolves the view from the activity's current layout and hands it to the View overload.
	 */
	public static void addButtonAnimation(Activity activity, int buttonId) {
		addButtonAnimation(activity.findViewById(buttonId));
	}
	
	/**
	 * Pulses the view between full and half opacity: each 500 ms pass fades one way and REVERSE
	 * plays it back, so one full cycle takes a second and repeats until the animation is cleared.
	 */
	public static void addButtonAnimation(View b) {
		Animation a = new AlphaAnimation(1.00f, 0.50f);
		a.setDuration(500);
		a.setInterpolator(new LinearInterpolator());
		a.setRepeatCount(Animation.INFINITE);
		a.setRepeatMode(Animation.REVERSE);
		b.startAnimation(a);
	}
	
	/**
	 * Returns a Point whose x is the winning empire id and whose y is the condition number, or
	 * null if no condition holds. Only conditions listed in the world are tested, in the order 1
	 * to 4, and the first satisfied one wins. Only active empires of type 1 take part.
	 */
	public static Point checkVictoryConditions() {
		Log.d(TAG, "Checking victory conditions");
		List<Empire> empires = MainActivity.AppWorldMemory.world.getEmpires();
		List<Integer> victoryConditions = MainActivity.AppWorldMemory.world.getVictoryConditions();
		if (victoryConditions.contains(1)) {
			Log.d(TAG, "Checking Dominator");
			// -1 marks that no empire has been seen; finding a second qualifying empire resets it
			// and stops, so Dominator holds only when exactly one qualifying empire remains.
			int empireId = -1;
			for (Empire e : empires) {
				if (e.getType() != 1 || !e.isActive()) {
					continue;
				}
				if (empireId != -1) {
					Log.d(TAG, "Victory condition is false");
					empireId = -1;
					break;
				}
				empireId = e.getId();
			}
			if (empireId != -1) {
				Empire e = getEmpire(empireId);
				Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", e.getName(), e.getId()));
				return new Point(empireId, 1);
			}
		}
		if (victoryConditions.contains(2)) {
			Log.d(TAG, "Checking Sole survivor");
			int empireId = -1;
			// Sole survivor holds when exactly one empire has a leader of type Emperor in any of
			// its settlements. Breaking settlementLoop after the first emperor makes an empire
			// with several emperors count once, while an emperor in a second empire clears the
			// result and ends the search.
			empireLoop:
			for (Empire e : empires) {
				if (e.getType() != 1 || !e.isActive()) {
					continue;
				}
				if (!e.hasSettlements()) {
					continue;
				}
				settlementLoop:
				for (Settlement s : e.getSettlements()) {
					if (!s.hasLeaders()) {
						continue;
					}
					for (Leader l : s.getLeaders()) {
						if (l.getData().type.equals("Emperor")) {
							if (empireId != -1) {
								Log.d(TAG, "Victory condition is false");
								empireId = -1;
								break empireLoop;
							}
							empireId = e.getId();
							break settlementLoop;
						}
					}
				}
			}
			if (empireId != -1) {
				Empire e = getEmpire(empireId);
				Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", e.getName(), e.getId()));
				return new Point(empireId, 2);
			}
		}
		// Filled only when condition 3 or 4 is tested: pairs of (empire id, total population) for
		// empires with population above zero. Sorting ascending by y and then reversing leaves the
		// list largest first, so index 0 is the most populous empire.
		List<Point> empirePop = new ArrayList<Point>();
		if (victoryConditions.contains(3) || victoryConditions.contains(4)) {
			for (Empire e : empires) {
				if (e.getType() != 1 || !e.isActive()) {
					continue;
				}
				int totalPop = EmpireMethods.getTotalPopulation(e);
				if (totalPop > 0) {
					empirePop.add(new Point(e.getId(), totalPop));
				}
			}
			Collections.sort(empirePop, new Comparator<Point>() {
				@Override
				public int compare(Point point, Point compare) {
					return (Integer.valueOf(point.y)).compareTo(compare.y);
				}
			});
			Collections.reverse(empirePop);
		}
		// A lone empire with population has no runner-up, so it has more than three times its
		// (zero) population; with none the condition cannot hold.
		if (victoryConditions.contains(3) && empirePop.size() == 1) {
			return new Point(empirePop.get(0).x, 3);
		}
		// The divisor is the runner-up's population, which is positive because empires with zero
		// population were never added. For example, 900 against 300 gives 3.0 and wins, while 900
		// against 301 gives about 2.99 and does not.
		if (victoryConditions.contains(3) && empirePop.size() > 1) {
			Log.d(TAG, "Checking Head of the pack");
			for (Point p : empirePop) {
				Empire e = getEmpire(p.x);
				Log.d(TAG, String.format("Empire %s (%d) has %d pop", e.getName(), e.getId(), p.y));
			}
			double percentage = (double)empirePop.get(0).y / (double)empirePop.get(1).y;
			Empire e = getEmpire(empirePop.get(0).x);
			Empire e2 = getEmpire(empirePop.get(1).x);
			Log.d(TAG, String.format("Empire %s (%d) has %.2f%% times the population of empire %s (%d)", e.getName(), e.getId(), percentage, e2.getName(), e2.getId()));
			if (percentage >= 3) {
				Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", e.getName(), e.getId()));
				return new Point(e.getId(), 3);
			} else {
				Log.d(TAG, "Victory condition is false");
			}
		}
		// Lord of the realms compares each empire with the sum of the listed populations, not of
		// all empires; e.g. 650 of 1000 is 0.65 and wins. With an empty list the loops do nothing,
		// so worldPop is never used as a zero divisor.
		if (victoryConditions.contains(4)) {
			Log.d(TAG, "Checking Lord of the realms");
			int worldPop = 0;
			for (Point point : empirePop) {
				worldPop += point.y;
			}
			for (Point p : empirePop) {
				double percentage = (double)p.y / (double)worldPop;
				Empire e = getEmpire(p.x);
				Log.d(TAG, String.format("Empire %s (%d) has %.2f%% of total population", e.getName(), e.getId(), 100*percentage));
				if (percentage >= 0.65) {
					Log.d(TAG, String.format("Victory condition is true. Empire %s (%d) has won", e.getName(), e.getId()));
					return new Point(e.getId(), 4);
				}
			}
			Log.d(TAG, "Victory condition is false");
		}
		return null;
	}
	
	/**
	 * Looks in any empire by id, unlike the one-argument overload, which searches only the current
	 * empire.
	 */
	public static Army getArmy(int empireId, int armyId) {
		Empire e = getEmpire(empireId);
		return EmpireMethods.getArmy(e, armyId);
	}
	
	/**
	 * Searches only the armies of AppWorldMemory.empire.
	 */
	public static Army getArmy(int id) {
		for (Army a : MainActivity.AppWorldMemory.empire.getArmies()) {
			if (a.getId() == id) {
				return a;
			}
		}
		return null;
	}
	
	/**
	 * Uses the selected army index; any value outside the current army list, negative or too
	 * large, gives null instead of an exception.
	 */
	public static Army getArmy() {
		if (MainActivity.AppWorldMemory.indexArmy >= 0 && MainActivity.AppWorldMemory.indexArmy < MainActivity.AppWorldMemory.empire.getArmies().size()) {
			return MainActivity.AppWorldMemory.empire.getArmies().get(MainActivity.AppWorldMemory.indexArmy);
		}
		return null;
	}
	
	/**
	 * Matches on the name field of each entry rather than on the map key, so the search is linear
	 * and returns the first match or null.
	 */
	public static BuildingData getBuildingData(String type) {
		for (BuildingData b : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
			if (b.name.equals(type)) {
				return b;
			}
		}
		return null;
	}
	
	/**
	 * Entries in the empire's own memory take precedence over the shared data table. The fallback
	 * key is "<race name>,<type>", built from WorldData.race, and Map.get returns null if that key
	 * is absent.
	 */
	public static CompanyData getCompanyData(Empire empire, int race, String type) {
		for (CompanyData c : empire.getMemory().getCompanyData()) {
			if (c.race == race && c.type.equals(type)) {
				return c;
			}
		}
		return MainActivity.AppWorldMemory.data.getCompanyData().get(String.format("%s,%s", WorldData.race[race], type));
	}
	
	/**
	 * Flying is checked before Cavalry, so a unit with both abilities reports Flying; a unit with
	 * neither counts as Footmen.
	 */
	public static String getCompanyMovement(CompanyData c) {
		if (c.abilities.contains("Flying")) {
			return "Flying";
		} else if (c.abilities.contains("Cavalry")) {
			return "Cavalry";
		} else {
			return "Footmen";
		}
	}
	
	/**
	 * Keeps, in their stored order, only remembered empires of type 1 whose live Empire is still
	 * active.
	 */
	public static List<MemoryEmpire> getDiplomacyEmpires() {
		List<MemoryEmpire> empires = new ArrayList<MemoryEmpire>();
		for (MemoryEmpire me : MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires()) {
			if (me.getType() != 1) {
				continue;
			}
			Empire e = getEmpire(me.getId());
			if (!e.isActive()) {
				continue;
			}
			empires.add(me);
		}
		return empires;
	}
	
	/**
	 * Linear scan over all empires in the world; null when the id is not found.
	 */
	public static Empire getEmpire(int id) {
		for (Empire e : MainActivity.AppWorldMemory.world.getEmpires()) {
			if (e.getId() == id) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Looks in any empire by id, delegating to EmpireMethods.
	 */
	public static Fleet getFleet(int empireId, int fleetId) {
		Empire e = getEmpire(empireId);
		return EmpireMethods.getFleet(e, fleetId);
	}
	
	/**
	 * Searches only the fleets of AppWorldMemory.empire.
	 */
	public static Fleet getFleet(int id) {
		for (Fleet f : MainActivity.AppWorldMemory.empire.getFleets()) {
			if (f.getId() == id) {
				return f;
			}
		}
		return null;
	}
	
	/**
	 * Uses the selected fleet index, giving null whenever it falls outside the current fleet list.
	 */
	public static Fleet getFleet() {
		if (MainActivity.AppWorldMemory.indexFleet >= 0 && MainActivity.AppWorldMemory.indexFleet < MainActivity.AppWorldMemory.empire.getFleets().size()) {
			return MainActivity.AppWorldMemory.empire.getFleets().get(MainActivity.AppWorldMemory.indexFleet);
		}
		return null;
	}
	
	/**
	 * Searches the current empire only, in this order: settlement leaders, then each army's own
	 * leaders, then the leaders of that army's companies. The first id match is returned.
	 * Companies are checked even when their army has no leaders of its own.
	 */
	public static Leader getLeader(int id) {
		for (Settlement s : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (!s.hasLeaders()) {
				continue;
			}
			for (Leader l : s.getLeaders()) {
				if (l.getId() == id) {
					return l;
				}
			}
		}
		if (MainActivity.AppWorldMemory.empire.hasArmies()) {
			for (Army a : MainActivity.AppWorldMemory.empire.getArmies()) {
				if (a.hasLeaders()) {
					for (Leader l : a.getLeaders()) {
						if (l.getId() == id) {
							return l;
						}
					}
				}
				for (Company c : a.getCompanies()) {
					if (c.hasLeader()) {
						if (c.getLeader().getId() == id) {
							return c.getLeader();
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Resolves the leader whose id is stored as idLeader in AppWorldMemory.
	 */
	public static Leader getLeader() {
		return getLeader(MainActivity.AppWorldMemory.idLeader);
	}
	
	/**
	 * Treats loyaltyRequiredLevel as ascending thresholds and returns the index of the highest
	 * threshold not above loyalty, starting the test at index 1. With thresholds {0, 10, 25},
	 * loyalty 12 returns 1, loyalty 30 passes every threshold and returns 2, and loyalty 5 returns
	 * 0.
	 */
	public static int getLoyaltyLevel(int loyalty) {
		for (int i = 1; i < LoyaltyData.loyaltyRequiredLevel.length; i++) {
			if (LoyaltyData.loyaltyRequiredLevel[i] > loyalty) {
				return i-1;
			}
		}
		return LoyaltyData.loyaltyRequiredLevel.length-1;
	}
	
	/**
	 * Builds a new list of fixed race codes on each call, so a caller may change it without
	 * affecting later calls.
	 */
	public static List<Integer> getRaceList(Context c) {
		List<Integer> racesList = new ArrayList<Integer>();
		racesList.add(3);
		racesList.add(4);
		racesList.add(5);
		racesList.add(6);
		return racesList;
	}
	
	/**
	 * Builds a new list of fixed religion codes on each call.
	 */
	public static List<Integer> getReligionList(Context c) {
		List<Integer> religionsList = new ArrayList<Integer>();
		religionsList.add(1);
		religionsList.add(3);
		religionsList.add(4);
		religionsList.add(6);
		religionsList.add(7);
		religionsList.add(8);
		religionsList.add(9);
		return religionsList;
	}
	
	/**
	 * Combines technologies already in the empire's research that are not complete with new ones
	 * from the data table. A new one qualifies when its race is 0 or the empire's race, the empire
	 * does not already have it, and all three of tech1, tech2 and tech3 are found.
	 */
	public static List<Technology> getResearchableTechs() {
		List<Technology> techs = new ArrayList<Technology>();
		for (Technology t : MainActivity.AppWorldMemory.empire.getResearch().getTechnologies()) {
			if (!t.isComplete()) {
				techs.add(t);
			}
		}
		for (TechnologyData v : MainActivity.AppWorldMemory.data.getTechnologyData().values()) {
			if (v.race != 0 && v.race != MainActivity.AppWorldMemory.empire.getRace().race) {
				continue;
			}
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, v.code)) {
				continue;
			}
			if (!EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, v.tech1) || !EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, v.tech2) || !EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, v.tech3)) {
				continue;
			}
			Technology t = new Technology(v, v.cost, false);
			// Duplicate detection relies on List.contains and therefore on how Technology defines
			// equals.
			if (!techs.contains(t)) {
				techs.add(t);
			}
		}
		return techs;
	}
	
	/**
	 * Totals research over the current empire's settlements, skipping outposts. Each settlement
	 * adds a base amount looked up by its type, plus each building's Research ability times its
	 * count, plus a loyalty bonus on that subtotal.
	 */
	public static int getResearchGenerated() {
		int genResearch = 0;
		for (Settlement s : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (SettlementMethods.isOutpost(s)) {
				continue;
			}
			int resType = WorldData.researchPoints[s.getTypeInt()];
			int resBuildings = 0;
			if (s.hasBuildings()) {	
				for (Building b : s.getBuildings()) {
					if (b.getData().abilities.containsKey("Research")) {
						resBuildings += b.getData().abilities.get("Research") * b.getNumber();
					}
				}
			}
			int totalLoyalty = SettlementMethods.getTotalLoyalty(s);
			double loyaltyBonus = 0;
			// Keeps the effect of the highest threshold the settlement's loyalty reaches and stops
			// at the first one it misses, so the thresholds must be in ascending order.
			for (int i = 0; i < LoyaltyData.loyaltyRequiredLevel.length; i++) {
				if (LoyaltyData.loyaltyRequiredLevel[i] <= totalLoyalty) {
					loyaltyBonus = LoyaltyData.loyaltyResearchEffect[i];
				} else {
					break;
				}
			}
			int resLoyalty = (int)((resType + resBuildings) * loyaltyBonus);
			// A positive bonus always yields at least one point: a subtotal of 5 with a bonus of
			// 0.1 truncates to 0 and is raised to 1, giving 6 for that settlement.
			if (loyaltyBonus > 0 && resLoyalty < 1) {
				resLoyalty = 1;
			}
			genResearch += resType + resBuildings + resLoyalty;
		}
		// Both bonuses are taken from the same pre-bonus total, so they add rather than compound:
		// 100 with racial 0.1 and religion 0.2 becomes 100 + 10 + 20 = 130, each part truncated
		// separately.
		int resRacial = (int)(genResearch * MainActivity.AppWorldMemory.empire.getRace().researchBonus);
		int resReligion = (int)(genResearch * MainActivity.AppWorldMemory.empire.getReligion().researchBonus);
		genResearch += resRacial + resReligion;
		return genResearch;
	}
	
	/**
	 * Adds the stored research surplus and the increased-research amount to this turn's generated
	 * research.
	 */
	public static int getResearchTotal() {
		return getResearchGenerated() + MainActivity.AppWorldMemory.empire.getResearch().getResearchSurplus() + MainActivity.AppWorldMemory.empire.getResearch().getIncreasedResearch();
	}
	
	/**
	 * The seasons repeat every 20 turns. turnsLeft subtracts the position in that cycle (turn %
	 * 20) from the turn at which the current season ends: 5 for Winter, 7 for Spring, 18 for
	 * Summer and 20 for Autumn. For example, if Summer is reported at turn 52, then 52 % 20 = 12
	 * and 18 − 12 gives 6 turns until Autumn.
	 */
	public static TextDialog getSeasonDialog(Context c) {
		String season = WorldMethods.getSeason(MainActivity.AppWorldMemory.world);
		int headerId = -1;
		int imageId = -1;
		int textId = -1;
		String nextSeason = null;
		int turnsLeft = -1;
		if (season.equals("Autumn")) {
			headerId = R.string.season_autumn_name;
			textId = R.string.season_autumn_description;
			imageId = 1511;
			nextSeason = "Winter";
			turnsLeft = 20 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
		} else if (season.equals("Spring")) {
			headerId = R.string.season_spring_name;
			textId = R.string.season_spring_description;
			imageId = 1521;
			nextSeason = "Summer";
			turnsLeft = 7 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
		} else if (season.equals("Summer")) {
			headerId = R.string.season_summer_name;
			textId = R.string.season_summer_description;
			imageId = 1531;
			nextSeason = "Autumn";
			turnsLeft = 18 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
		} else if (season.equals("Winter")) {
			headerId = R.string.season_winter_name;
			textId = R.string.season_winter_description;
			imageId = 1541;
			nextSeason = "Spring";
			turnsLeft = 5 - (MainActivity.AppWorldMemory.world.getTurn() % 20);
		}
		// Passes turnsLeft so that correctSpelling can inflect the word for turn to match the
		// count.
		String nextSeasonText = String.format(c.getString(R.string.season_next), nextSeason, turnsLeft, TextMethods.correctSpelling(c,c.getString(R.string.word_turn), turnsLeft, false));
		// The dialog body is the season description, a blank line, then the next-season sentence.
		TextDialog dialog = new TextDialog(c, c.getString(headerId), String.format("%s\n\n%s", c.getString(textId), nextSeasonText), ImageMethods.getImage(c, imageId), null);
		return dialog;
	}
	
	/**
	 * Looks in any empire by id, delegating to EmpireMethods.
	 */
	public static Settlement getSettlement(int empireId, int uniqueSettlementId) {
		Empire e = getEmpire(empireId);
		return EmpireMethods.getSettlement(e, uniqueSettlementId);
	}
	
	/**
	 * Searches only the settlements of AppWorldMemory.empire.
	 */
	public static Settlement getSettlement(int id) {
		for (Settlement s : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (s.getId() == id) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Uses the selected settlement index, giving null whenever it falls outside the current
	 * settlement list.
	 */
	public static Settlement getSettlement() {
		if (MainActivity.AppWorldMemory.indexSettlement >= 0 && MainActivity.AppWorldMemory.indexSettlement < MainActivity.AppWorldMemory.empire.getSettlements().size()) {
			return MainActivity.AppWorldMemory.empire.getSettlements().get(MainActivity.AppWorldMemory.indexSettlement);
		}
		return null;
	}
	
	/**
	 * Squadron data is stored under keys of the form "All,<type>"; an unknown type gives null.
	 */
	public static SquadronData getSquadronData(String type) {
		return MainActivity.AppWorldMemory.data.getSquadronData().get(String.format("All,%s", type));
	}
	
	public static int getTerrainMoveCost(MemoryLocation ml) {
		TerrainData data = MainActivity.AppWorldMemory.data.getTerrainData().get(ml.getTerrainId());
		int basicMoveCost = data.movementCost;
		// A river doubles the movement cost, except on terrain 220 and 230
		if (ml.getRiver() && ml.getTerrainId() != 220 && ml.getTerrainId() != 230){
			basicMoveCost = basicMoveCost*2;
		}
		// Each road level subtracts a fixed amount, 3, 4 or 5 for levels 1 to 3. For example, a
		// base cost of 4 on a river tile becomes 8, and with a level-2 road it drops back to 4.
		// Road values above 3 change nothing.
		if (ml.getRoad() > 0){
			if (ml.getRoad()==1){
				basicMoveCost = basicMoveCost-3;
			} else if (ml.getRoad()==2){
				basicMoveCost = basicMoveCost-4;
			} else if (ml.getRoad()==3){
				basicMoveCost = basicMoveCost-5;
			}
		}
		return basicMoveCost;
	}
	
	/**
	 * A lower index means a more preferred terrain; updateImproveSector compares entries with
	 * indexOf. Race 3 uses a different order of the same eight terrain ids.
	 */
	public static List<Integer> getTerrainPriorityList() {
		List<Integer> terrainPriority = new ArrayList<Integer>();
		if (MainActivity.AppWorldMemory.empire.getRace().race == 3) {
			terrainPriority.add(30);
			terrainPriority.add(260);
			terrainPriority.add(110);
			terrainPriority.add(20);
			terrainPriority.add(200);
			terrainPriority.add(80);
			terrainPriority.add(70);
			terrainPriority.add(210);
		} else {
			terrainPriority.add(110);
			terrainPriority.add(20);
			terrainPriority.add(200);
			terrainPriority.add(30);
			terrainPriority.add(260);
			terrainPriority.add(80);
			terrainPriority.add(70);
			terrainPriority.add(210);
		}
		return terrainPriority;
	}
	
	/**
	 * An option missing from the settings map counts as false; updateSettingsFile supplies
	 * defaults for the known keys.
	 */
	public static boolean isOptionTrue(int option){
		Map<Integer, Boolean> options = MainActivity.AppLayoutMemory.settings.getOptions();
		if (options.containsKey(option)){
			return options.get(option);
		} else {
			return false;
		}
	}
	
	public static void setButtonBackground(Context c, Button b, ImageMethods.EmpireColor e, int resId) {
		setButtonBackground(c, b, e, resId, null);
	}
	
	@SuppressLint("NewApi")
	public static void setButtonBackground(Context c, Button b, ImageMethods.EmpireColor e, int resId, Point dimension) {
		// A resId of -1 means no overlay layer, so getButtonDrawable receives a null layer array.
		Integer[] layerNames = null;
		if (resId != -1) {
			layerNames = new Integer[]{resId};
		}
		// View.setBackground exists only from API 16; older devices use setBackgroundDrawable, and
		// the SuppressLint annotation silences lint's new-API warning for the newer branch.
		if (Build.VERSION.SDK_INT < 16) {
			b.setBackgroundDrawable(ImageMethods.getButtonDrawable(c, e, layerNames, dimension));
		} else {
			b.setBackground(ImageMethods.getButtonDrawable(c, e, layerNames, dimension));
		}
	}
	
	public static void sortCompanyData(Empire e) {
		// Sorts the empire's stored company data in place, alphabetically by type and ignoring
		// case.
		Collections.sort(e.getMemory().getCompanyData(), new Comparator<CompanyData>() {
			@Override
			public int compare(CompanyData c1, CompanyData c2) {
				return (c1.type.toLowerCase()).compareTo(c2.type.toLowerCase());
			}
		});
	}

	/**
	 * Searches squares of radius 0 up to the settlement's sight range. checkedSectors makes each
	 * larger square test only its new outer sectors. The first radius with any candidate decides,
	 * so nearness beats terrain priority. Within one radius, the terrain earlier in the priority
	 * list wins, and ties keep the sector scanned first (top row first, then left to right).
	 */
	public static void updateImproveSector(Settlement s) {
		Log.d(TAG, String.format("Finding improve sector project for settlement %s (%d)", s.getName(), s.getId()));
		Map<Sector, Location> map = MainActivity.AppWorldMemory.world.getMaps().get(s.getLevel());
		Sector sector = s.getSector();
		Set<Sector> checkedSectors = new HashSet<Sector>();
		List<Integer> terrainPriority = GeneralMethods.getTerrainPriorityList();
		for (int i = 0; i <= SettlementData.sight[s.getTypeInt()]; i++) {
			Sector improveSector = null;
			int terrainId = -1;
			for (int y = sector.getY()+i; y >= sector.getY()-i; y--) {
				for (int x = sector.getX()-i; x <= sector.getX()+i; x++) {
					Sector testSector = new Sector(x, y);
					if (checkedSectors.contains(testSector)) {
						continue;
					}
					checkedSectors.add(testSector);
					Location location = map.get(testSector);
					if (location == null) {
						// testSector has no location on this map
						continue;
					}
					if (!MapMethods.lineOfSight(MainActivity.AppWorldMemory.world, s.getEmpireId(), sector, testSector, s.getLevel(), false)) {
						continue;
					}
					TerrainData data = location.getData();
					int newFarmLevel = location.getFarmLevel() + 1;
					// A sector qualifies when its terrain yields more than 1 food and raising the
					// farm level would not pass 9.
					if (data.food > 1 && newFarmLevel <= 9) {
						String tech = null;
						if (data.id == 210 || data.id == 70 || data.id == 80) {
							// The tech code is a prefix followed by the current farm level. Since
							// newFarmLevel is at most 9, this is a single digit: farm level 2 on
							// terrain 30 gives "HU02".
							tech = "AH0"+(newFarmLevel-1);
						} else if (data.id == 30 || data.id == 260) {
							tech = "HU0"+(newFarmLevel-1);
						} else if (data.id == 200 || data.id == 110 || data.id == 20) {
							tech = "FA0"+(newFarmLevel-1);
						}
						if (tech == null) {
							continue;
						}
						// The first farm level needs no technology; higher levels need the
						// matching tech.
						if (newFarmLevel <= 1 || EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, tech)) {
							// Every terrain id that reaches this point is in both priority orders,
							// so indexOf never returns -1 here; while improveSector is null, the
							// short-circuit skips comparing against terrainId -1.
							if (improveSector == null || (terrainPriority.indexOf(data.id) < terrainPriority.indexOf(terrainId))) {
								improveSector = testSector;
								terrainId = data.id;
							}
						}
					}
				}
			}
			if (improveSector != null) {
				// If no radius yields a candidate, the method returns without setting anything, so
				// any existing terrain project stays.
				s.setTerrainProject(new TerrainProject(1, improveSector, s.getLevel(), BuildData.improveTerrainFarmingTurns[s.getTypeInt()]));
				return;
			}
		}
	}
	
	/**
	 * Adds defaults only for missing keys, so options the user already chose are never
	 * overwritten: 5, 2 and 6 default to true, and 7, 1 and 4 default to false. Only the in-memory
	 * options map is changed here.
	 */
	public static void updateSettingsFile() {
		Map<Integer, Boolean> options = MainActivity.AppLayoutMemory.settings.getOptions();
		if (!options.containsKey(5)){
			options.put(5, true);
		}
		if (!options.containsKey(2)){
			options.put(2, true);
		}
		if (!options.containsKey(6)){
			options.put(6, true);
		}
		if (!options.containsKey(7)){
			options.put(7, false);
		}
		if (!options.containsKey(1)) {
			options.put(1, false);
		}
		if (!options.containsKey(4)) {
			options.put(4, false);
		}
	}
	
}
