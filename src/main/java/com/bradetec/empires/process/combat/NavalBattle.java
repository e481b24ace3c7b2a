package com.bradetec.empires.process.combat;

import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NavalBattle {

	private int level;
	private Sector sector;
	private Location location;
	private List<Integer> attackingSide;
	private List<Integer> defendingSide;
	private int retreatDirection;

	private int battleId;

	public NavalBattle(Sector sector,int level) {
		this.sector = sector;
		this.level = level;
	}

	/**
	 * Main constructor
	 */
	public NavalBattle(Sector sector, int level, Location location,
			int attacker, int retreatDirection) {
		Random random = new Random();
		// The long is narrowed to its low 32 bits, so the id can be negative and two battles can
		// share an id; it is only passed on to NavalCombat and printed.
		this.battleId = (int) random.nextLong();
		this.sector = sector;
		this.level = level;
		this.location = location;

		/* We add the initiator to the attacking side */
		this.attackingSide = new ArrayList<Integer>();
		this.attackingSide.add(attacker);

		/* We add the defenders to the defending side */
		this.defendingSide = new ArrayList<Integer>();
		// Every nation present other than the initiator starts as a defender, including nations
		// friendly to the attacker, because no friendship check is made here.
		for (Integer i : location.getPresentNations()) {
			if (i != attacker) {
				this.defendingSide.add(i);
			}
		}

		/* Retreat direction if combat is lost */
		this.retreatDirection = retreatDirection;
	}

	/**
	 * Adds an empire to the combat on the most convenient side
	 * 
	 */
	public boolean addEmpire(Empire e) {
		boolean result = true;
		boolean attAllied = false;
		boolean defAllied = false;

		/* Do we have someone allied on the defending side */
		for (Integer i : defendingSide) {
			if (EmpireMethods.isFriend(e, i)) {
				defAllied = true;
			}
		}

		/* Do we have someone allied on the attacking side */
		for (Integer i : attackingSide) {
			if (EmpireMethods.isFriend(e, i)) {
				attAllied = true;
			}
		}

		/* We join the defending side first, else the attacking side, if an ally is there */
		if (defAllied) {
			if (!defendingSide.contains(e.getId()) && !attackingSide.contains(e.getId()))
				defendingSide.add(e.getId());
		} else if (attAllied) {
			if (!attackingSide.contains(e.getId()))
				attackingSide.add(e.getId());
		} else
			result = false;

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two battles are equal when they have the same sector and level, whatever their location,
		// sides or id. A non-NavalBattle argument throws ClassCastException, and null throws
		// NullPointerException.
		NavalBattle compare = (NavalBattle) obj;
		return this.sector.equals(compare.getSector()) && this.level == compare.getLevel();

	}

	public List<Integer> getAttackingSide() {
		return attackingSide;
	}

	public int getBattleId() {
		return battleId;
	}

	public List<Integer> getDefendingSide() {
		return defendingSide;
	}

	public int getLevel() {
		return level;
	}

	public Location getLocation() {
		return location;
	}

	public int getRetreatDirection() {
		return retreatDirection;
	}

	public Sector getSector() {
		return sector;
	}

	

	/**
	 * Run the naval battle
	 * 
	 * @param w
	 * @param data
	 * @return
	 */
	public boolean runNavalBattle(World w, Data data) {

		List<Empire> empires = w.getEmpires();
		List<Empire> attEmpires = new ArrayList<Empire>();
		List<Empire> defEmpires = new ArrayList<Empire>();

		// Side ids are resolved against the world's current empire list, so an id with no empire
		// there gives whatever getEmpire returns for a missing id.
		for (Integer i : attackingSide) {
			attEmpires.add(EmpireMethods.getEmpire(empires, i));
		}

		for (Integer i : defendingSide) {
			defEmpires.add(EmpireMethods.getEmpire(empires, i));
		}
		
		/* Combat */
		boolean battleResult = NavalCombat.combat(w, data, battleId, sector, level, location, attEmpires, defEmpires, retreatDirection);
		
		/* Retreat if combat lost */
		if (!battleResult) {
			MovementMethods.retreatFleets(w, attEmpires, sector, level, retreatDirection);			
		}
		
		return battleResult;
	}

	@Override
	public String toString() {
		// This is HTML-formatted log text, and it needs a location, so a battle built with the
		// two-argument constructor fails here.
		String result = String.format(
				"<b>[NAVALBATTLE]</b>Id=%d;Sector=%s;level=%d;terrain=%s;retreatDirection=%d",
				battleId, sector, level, location.getData().type,
				retreatDirection);

		result += "<br><b>[NAVALBATTLE]</b>attackers=";
		// Each id is followed by ", ", so the list ends with a trailing separator.
		for (Integer i : attackingSide) {
			result += i + ", ";
		}

		result += "<br><b>[NAVALBATTLE]</b>defenders=";
		for (Integer i : defendingSide) {
			result += i + ", ";
		}

		return result;
	}

}
