package com.bradetec.empires.ai.settlement;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.settlement.Settlement;

import java.io.Serializable;

/**
 * Class containing settlement data relevant for game AI.
 */
public class SettlementAI implements
		Serializable {
	private static final long serialVersionUID = -8374102493352197131L;
	/**
	 * Turn when settlement was captured or founded.
	 */
	private int createdTurn;

	/**
	 * Settlement governor.
	 */
	private Governor governor;

	/**
	 * Whether the settlement has military capacity.
	 */
	private boolean militaryCapacity;


	/**
	 * Is the settlement coastal?
	 */
	private boolean coastal;

	/**
	 * Settlement data.
	 */
	private Settlement settlement;

	/**
	 * Garrison data.
	 */
	private Army garrison;

	/**
	 * true, when new construction was issued in the turn, false otherwise.
	 */
	private boolean issuedBuildingTask;
	
	
	
	/**
	 * Constructor.
	 * @param governor Settlement governor data.
	 * @param militaryCapacity whether settlement has military capacity.
	 * @param coastal is settlement coastal.
	 * @param settlement Settlement data.
	 * @param garrison Garrison data.
	 * @param createdTurn Time when settlement was captured/founded.
	 */
	public SettlementAI(Governor governor,
	                    boolean militaryCapacity,
	                    boolean coastal,
	    	            Settlement settlement,
	    	            Army garrison,
	    	            int createdTurn) {
		super();
		
		this.governor = governor;
		this.militaryCapacity = militaryCapacity;
		this.coastal = coastal;
		this.settlement = settlement;
		this.garrison = garrison;
		this.createdTurn = createdTurn;
	}
	
	/**
	 * Update the settlement.
	 * @param world World
	 * @param ai AI data
	 * @param data application data
	 */
	public void update(World world,
	                   AI ai,
	                   Data data) {
		// Reset each turn before any consider step runs, so the flag only reflects construction
		// issued in this update.
		issuedBuildingTask = false;
		
		// Loyalty, food and garrison are handled before building construction, so the construction
		// step sees their results in the same turn.
		SettlementAIMethods.considerLoyaltySituation(world, ai, this, data);
		
		SettlementAIMethods.considerFoodSituation(world, ai, this, data);
		
		SettlementAIMethods.considerGarrison(ai, this);
		
		SettlementAIMethods.considerBuildingConstruction(world, ai, this, data);
	}

	/**
	 * @return Turn when settlement was captured or founded.
	 */
	public int getCreatedTurn() {
		return createdTurn;
	}

	/**
	 * @return Settlement governor.
	 */
	public Governor getGovernor() {
		return governor;
	}

	/**
	 * @return Whether the settlement has military capacity.
	 */
	public boolean isMilitaryCapacity() {
		return militaryCapacity;
	}

	/**
	 * @return Is the settlement coastal?
	 */
	public boolean isCoastal() {
		return coastal;
	}

	/**
	 * @return settlement Settlement data.
	 */
	public Settlement getSettlement() {
		return settlement;
	}

	/**
	 * @return Garrison data.
	 */
	public Army getGarrison() {
		return garrison;
	}

	/**
	 * Return {@link #issuedBuildingTask}.
	 * @return {@link #issuedBuildingTask}.
	 */
	public boolean getIssuedBuildingTask() {
		return issuedBuildingTask;
	}

	/**
	 * Update {@link #createdTurn}.
	 * @param value {@link #createdTurn}.
	 */
	public void setCreatedTurn(int value) {
		createdTurn = value;
	}

	/**
	 * Update {@link #governor}.
	 * @param governor {@link #governor}.
	 */
	public void setGovernor(Governor governor) {
		this.governor = governor;
	}

	/**
	 * Update {@link #militaryCapacity}.
	 * @param militaryCapacity {@link #militaryCapacity}.
	 */
	public void setMilitaryCapacity(boolean militaryCapacity) {
		this.militaryCapacity = militaryCapacity;
	}

	/**
	 * Update {@link #coastal}.
	 * @param coastal {@link #coastal}.
	 */
	public void setCoastal(boolean coastal) {
		this.coastal = coastal;
	}

	/**
	 * Update {@link #settlement}.
	 * @param settlement {@link #settlement}
	 */
	public void setSettlement(Settlement settlement) {
		this.settlement = settlement;
	}

	/**
	 * Update {@link #garrison}.
	 * @param garrison {@link #garrison}
	 */
	public void setGarrison(Army garrison) {
		this.garrison = garrison;
	}

	/**
	 * Update {@link #issuedBuildingTask}.
	 * @param value {@link #issuedBuildingTask}
	 */
	public void setIssuedBuildingTask(boolean value) {
		issuedBuildingTask = value;
	}
	
}
