package com.bradetec.empires.ai.scout;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.military.Army;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class containing scouting tasks.
 */
public class ScoutAI implements
		Serializable {
	private static final long serialVersionUID = 7467289032849544286L;
	/**
	 * Empire's land masses.
	 */
	private List<Landmass> landmasses;
	/**
	 * Empire's armies with scouting role.
	 */
	private List<Army> scouts;
	
	
	
	/**
	 * Default constructor.
	 */
	public ScoutAI() {
		super();
		
		landmasses = new ArrayList<Landmass>();
		scouts = new ArrayList<Army>();
	}
	
	/**
	 * Update scouting logic.
	 * @param world info about game world.
	 * @param ai this AI class.
	 * @param data app data.
	 */
	public void update(World world,
	                   AI ai,
	                   Data data) {
		// Landmasses are reset before updateLandmasses refills them, so this turn's armies and
		// settlements are not added on top of the previous turn's.
		for (Landmass landmass : landmasses) landmass.update();
		
		ScoutAIMethods.updateLandmasses(world, ai.getEmpire(), landmasses, data.getCompanyData());
		
		LogWriter.outputAI(ai.getEmpire(), String.format("<b>Analyzing land masses:</b>"));
		ScoutAIMethods.analyzeLandmasses(world, ai, landmasses);

		// The list is cleared and then replaced, so any caller still holding the old list from
		// getScouts sees it empty.
		scouts.clear();
		scouts = ScoutAIMethods.identifyScoutArmies(ai.getEmpire());
		// Wanted scout counts need the border and patrol lists, so this runs only after
		// analyzeLandmasses has filled them.
		for (Landmass landmass : landmasses) landmass.wantedScouts(ai.getPersonality().getValueBorderSectorsPerScout());
		
		// Requests use the wantedScouts just computed, so this must follow the loop above.
		ScoutAIMethods.requestMoreScouts(ai, landmasses);

		LogWriter.outputAI(ai.getEmpire(), String.format("<br><b>Issue tasks to scout armies:</b>"));
		// Tasks are appended to the AI's existing task list, not replacing it.
		ai.getTasks().addAll(ScoutAIMethods.issueTasks(world, ai, landmasses, ai.getPersonality().getValueMinTargetDistance()));
	}

	/**
	 * Return {@link #landmasses}.
	 * @return {@link #landmasses}.
	 */
	public List<Landmass> getLandmasses() {
		return landmasses;
	}

	/**
	 * Return {@link #scouts}.
	 * @return {@link #scouts}.
	 */
	public List<Army> getScouts() {
		return scouts;
	}

	/**
	 * Check if there are any land masses in {@link #landmasses}.
	 * @return true if there are any land masses in {@link #landmasses}, false otherwise.
	 */
	public boolean hasLandmasses() {
		// Also guards against a list set to null through setLandmasses.
		return ((landmasses != null) && !landmasses.isEmpty());
	}

	/**
	 * Check if there are any armies in {@link #scouts}.
	 * @return true if there are any armies in {@link #scouts}, false otherwise.
	 */
	public boolean hasScouts() {
		return ((scouts != null) && !scouts.isEmpty());
	}

	/**
	 * Update {@link #landmasses}.
	 * @param value {@link #landmasses}.
	 */
	public void setLandmasses(List<Landmass> value) {
		landmasses = value;
	}

	/**
	 * Update {@link #scouts}.
	 * @param value {@link #scouts}.
	 */
	public void setScouts(List<Army> value) {
		scouts = value;
	}

}
