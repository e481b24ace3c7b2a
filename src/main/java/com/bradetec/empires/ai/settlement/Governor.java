package com.bradetec.empires.ai.settlement;

import java.io.Serializable;

/**
 * Class for providing information about settlement governor.
 */
public class Governor implements
		Serializable {
	private static final long serialVersionUID = 5689120605929864503L;
	/**
	 * Preference for "good" sectors in terms of food situation.
	 */
	public final double goodFoodSituation;

	/**
	 * Preference for "poor" sectors in terms of food situation.
	 */
	public final double poorFoodSituation;


	/**
	 * Worker ability modifiers for constructing type 10 buildings.
	 */

	public final double type10;
	/**
	 * Worker ability modifiers for constructing type 20 buildings.
	 */

	public final double type20;

	/**
	 * Worker ability modifiers for constructing type 30 buildings.
	 */

	public final double type30;


	/**
	 * Worker ability modifiers for type 50.
	 */

	public final double type50;



	/**
	 * Worker ability modifiers for constructing type 80 buildings.
	 */

	public final double type80;

	/**
	 * Worker ability modifiers for constructing civilian buildings.
	 */

	public final double typeTotalCivilian;

	/**
	 * Worker ability modifiers for constructing buildings.
	 */

	public final double typeTotal;



	/**
	 * Governor race.
	 */
	public final String race;
	/**
	 * Preferred technology.
	 */
	public final String preferredTechnology;
	/**
	 * Governor name.
	 */
	public final String name;
	
	
	
	/**
	 * Constructor.
	 * @param race governor race.
	 * @param name governor name.
	 * @param preferredTechnology preferred technology.
	 * @param type10 modifiers for constructing type 10 buildings.
	 * @param type20 modifiers for constructing type 20 buildings.
	 * @param type30 modifiers for constructing type 30 buildings.
	 * @param type50 modifiers for type 50.
	 * @param type80 modifiers for constructing type 80 buildings.
	 * @param typeTotalCivilian modifiers for constructing civilian buildings (vs military buildings).
	 * @param typeTotal modifiers for constructing buildings.
	 * @param goodFoodSituation preference for "good" sectors in terms of food situation.
	 * @param poorFoodSituation preference for "poor" sectors in terms of food situation.
	 */
	public Governor(String race,
	                String name,
	                String preferredTechnology,
	                int type10,
	                int type20,
	                int type30,
	                int type50,
	                int type80,
	                int typeTotalCivilian,
	                int typeTotal,
	                double goodFoodSituation,
	                double poorFoodSituation) {
		// The worker modifiers arrive as int and widen to double, so no fractional modifier can be
		// passed through this constructor.
		super();
		
		this.race = race;
		this.name = name;
		this.preferredTechnology = preferredTechnology;
		
		this.type10 = type10;
		this.type20 = type20;
		this.type30 = type30;
		this.type50 = type50;
		this.type80 = type80;

		this.typeTotalCivilian = typeTotalCivilian;
		this.typeTotal = typeTotal;
		
		this.goodFoodSituation = goodFoodSituation;
		this.poorFoodSituation = poorFoodSituation;
	}
	
}
