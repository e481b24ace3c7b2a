/*
 * Holds one pending ground conquest, made of a sector, a map level and the ids of the empires that
 * won there. runConquest picks that level's map from the world and looks up the location. It then
 * hands off to GroundConquestMethods.captureSettlement only when a settlement stands there and its
 * owner is not one of the winners. Its result is false whenever no hand-off happens. Two conquests
 * are equal when their sector and level match, whatever their winner lists hold.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;

import java.util.List;
import java.util.Map;

public class GroundConquest {

	private Sector sector;
	private int level;
	private List<Integer> winners;
	
	public GroundConquest(Sector sector, int level, List<Integer> winners) {
		this.sector = sector;
		this.level = level;
		this.winners = winners;
	}

	/* Getters and Setters */
	public Sector getSector() {
		return sector;
	}
	public int getLevel() {
		return level;
	}
	public List<Integer> getWinners() {
		return winners;
	}
	public void setSector(Sector value) {
		this.sector = value;
	}
	public void setLevel(int value) {
		this.level = value;
	}
	public void setWinners(List<Integer> value) {
		this.winners = value;
	}

	public boolean runConquest(World world, List<Empire> empires) {
		
		boolean conquered = false;
		
		Map<Sector, Location> map = null;
		// Levels 0, 1 and 2 each select the map at the same index of world.getMaps().
		if (this.level == 0) {
			map = world.getMaps().get(0);
		}
		else if (this.level == 1) {
			map = world.getMaps().get(1);
		}
		else if (this.level == 2){
			map = world.getMaps().get(2);
		}
		
		Location location = map.get(this.sector);
		
		// An empty location cannot be conquered, so it returns false without looking at the
		// winners.
		if (location.hasSettlement() == true) {
			/* no conquest if the owner is among the winners */
			for (Integer winner : this.winners) {
				if (winner == location.getSettlement().getEmpireId()) {
					return conquered;
				}
			}
			
			return GroundConquestMethods.captureSettlement(empires, this.winners, location, this.sector, this.level);			
		}
		
		return conquered;
		
	}

	@Override
	public boolean equals(Object obj) {
		GroundConquest compare = (GroundConquest)obj;
		return (this.sector.equals(compare.getSector()) && this.level == compare.getLevel());
	}
	
}
