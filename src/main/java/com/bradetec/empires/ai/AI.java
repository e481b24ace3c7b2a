/*
 * Holds one empire's AI state and runs its decision pass for each turn. The update method works in
 * a fixed order: it refreshes the influence maps, the scout and the settlement governors, then
 * calls the financial, diplomacy, civilian and military advisors. After that it runs the planner,
 * assigns armies, processes objectives and patrols, picks research, and finally converts tasks
 * into the empire's orders. The advisors, governors, planner and objective code all receive this
 * object and share its lists and maps through the accessors.
 */
package com.bradetec.empires.ai;

import com.bradetec.empires.ai.advisors.Civilian;
import com.bradetec.empires.ai.advisors.Diplomacy;
import com.bradetec.empires.ai.advisors.DiplomacyMethods;
import com.bradetec.empires.ai.advisors.Financial;
import com.bradetec.empires.ai.advisors.FinancialMethods;
import com.bradetec.empires.ai.advisors.Military;
import com.bradetec.empires.ai.advisors.MilitaryMethods;
import com.bradetec.empires.ai.objective.Objective;
import com.bradetec.empires.ai.objective.ObjectiveMethods;
import com.bradetec.empires.ai.planner.Planner;
import com.bradetec.empires.ai.scout.ScoutAI;
import com.bradetec.empires.ai.scout.ScoutAIMethods;
import com.bradetec.empires.ai.settlement.SettlementAI;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Sector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AI implements Serializable {
	private static final long serialVersionUID = -192317871405248636L;
	private Empire empire;
	/**
	 * Filled by AIMethods.updateInfluenceMaps at the start of each update. Each Integer key holds
	 * its own map from Sector to InfluenceNode.
	 */
	private Map<Integer, Map<Sector, InfluenceNode>> influenceMaps;
	private ScoutAI scout;
	private List<SettlementAI> governors;
	/**
	 * Next objective id to hand out. It starts at 1, so the first id issued is 1.
	 */
	private int newObjectiveId;
	private List<Objective> objectives;
	/**
	 * Starts false and is set to true only at the very end of update.
	 */
	private boolean ordersComplete;
	private Diplomacy diplomacyAdvisor;
	private Financial financialAdvisor;
	private Military militaryAdvisor;
	Personality personality;
	/**
	 * Unlike requests, this list is not reset by update, so tasks persist across turns until other
	 * code changes them.
	 */
	private List<Task> tasks;
	private List<Request> requests;
	
	public AI(Empire empire, Personality personality) {
		this.empire = empire;
		this.influenceMaps = new HashMap<Integer, Map<Sector, InfluenceNode>>();
		this.scout = new ScoutAI();
		this.governors = new ArrayList<SettlementAI>();
		this.newObjectiveId = 1;
		this.objectives = new ArrayList<Objective>();
		this.ordersComplete = false;
		this.diplomacyAdvisor = new Diplomacy();
		this.financialAdvisor = new Financial();
		this.militaryAdvisor = new Military();
		this.personality = personality;
		this.tasks = new  ArrayList<Task>();
		this.requests = new ArrayList<Request>();
	}
	
	public void update(World w, Data data) {
		// Requests are rebuilt from an empty list every turn, so only entries added during this
		// pass reach logRequests and the planner.
		requests = new ArrayList<Request>();

		LogWriter.outputAI(empire, "<h3>Updating influence maps</h3>");
		AIMethods.updateInfluenceMaps(this, w, data);
		LogWriter.outputAI(empire, "<h3>Update scout AI</h3>");
		scout.update(w, this, data);
		LogWriter.outputAI(empire, "<h3>Update list of settlement AIs</h3>");
		// The governor list is refreshed before the loop below, so the loop updates any governor
		// added this turn.
		AIMethods.updateGovernors(this, w, data);
		LogWriter.outputAI(empire, "<h3>Update settlement AI</h3>");
		for(SettlementAI sai : governors) {
			sai.update(w, this, data);
		}
		LogWriter.outputAI(empire, "<h3>Advisors:</h3>");
		// The advisors run after the scout and governors and before the planner, so whatever they
		// leave on this AI is in place when requests are logged and planning starts.
		FinancialMethods.update(w, this);
		DiplomacyMethods.advisor(w, this);
		Civilian.advisor(w, data, this);
		MilitaryMethods.advisor(w, data, this);
		LogWriter.outputAI(empire, "<h3>Analyze list of requests</h3>");
		AIMethods.logRequests(this);
		LogWriter.outputAI(empire, "<h3>Strategy planner (utility based main AI)</h3>");
		Planner.planner(w, data, this);
		LogWriter.outputAI(empire, "<h3>Distribute un-claimed armies</h3>");
		// Runs after the planner, so any objectives it created exist when unclaimed armies are
		// assigned. Scout armies are distributed next.
		ObjectiveMethods.distributeArmies(this, data);
		ObjectiveMethods.distributeScoutArmies(this);
		LogWriter.outputAI(empire, "<h3>Process all objectives</h3>");
		ObjectiveMethods.process(w, data, this);
		LogWriter.outputAI(empire, "<h3>Patrol with free armies</h3>");
		// Patrolling comes after objectives are processed, so it sees the army assignments those
		// objectives made.
		ScoutAIMethods.patrol(w, data, this);
		LogWriter.outputAI(empire, "<h3>Select new research projects</h3>");
		AIMethods.selectResearchProjects(data, this);
		LogWriter.outputAI(empire, "<h3>Execute all tasks</h3>");
		// The list produced by executing the tasks replaces the empire's orders.
		empire.setOrders(TaskMethods.executeTasks(w, data, this));
		
		// Because this is set only after the orders are stored, an exception earlier in update
		// leaves the flag false.
		ordersComplete = true;
	}
	
	//Getters
	public Empire getEmpire() {
		return empire;
	}
	
	public List<SettlementAI> getGovernors() {
		// Returns the live list rather than a copy, so changes made by callers alter this AI's
		// state.
		return governors;
	}
	
	public Map<Integer, Map<Sector, InfluenceNode>> getInfluenceMaps() {
		return influenceMaps;
	}
	
	public int getNewObjectiveId() {
		// Post-increment returns the current id and then advances it. On a new AI the calls yield
		// 1, then 2, then 3.
		return newObjectiveId++;
	}
	
	public List<Objective> getObjectives() {
		return objectives;
	}
	
	public boolean getOrdersComplete() {
		return ordersComplete;
	}
	
	public Diplomacy getDiplomacyAdvisor() {
		return diplomacyAdvisor;
	}
	
	public Financial getFinancialAdvisor() {
		return financialAdvisor;
	}
	
	public Military getMilitaryAdvisor() {
		return militaryAdvisor;
	}
	
	public Personality getPersonality() {
		return personality;
	}
	
	public List<Request> getRequests() {
		return requests;
	}
	
	public ScoutAI getScout() {
		return scout;
	}

	public List<Task> getTasks() {
		return tasks;
	}
	
	public boolean hasObjectives() {
		// The null check is needed because setObjectives accepts any value, including null. The
		// same applies to hasTasks and hasRequests.
		return objectives != null && !objectives.isEmpty();
	}
	
	public boolean hasTasks() {
		return tasks != null && !tasks.isEmpty();
	}
	
	public boolean hasRequests() {
		return requests != null && !requests.isEmpty();
	}
	
	//Setters
	public void setEmpire(Empire value) {
		this.empire = value;
	}
	
	public void setGovernors(List<SettlementAI> value) {
		this.governors = value;
	}
	
	public void setInfluenceMaps(Map<Integer, Map<Sector, InfluenceNode>> value) {
		this.influenceMaps = value;
	}
	
	public void setNewObjectiveId(int value) {
		this.newObjectiveId = value;
	}

	public void setObjectives(List<Objective> value) {
		this.objectives = value;
	}
	
	public void setOrdersComplete(boolean value) {
		this.ordersComplete = value;
	}

	public void setDiplomacyAdvisor(Diplomacy value) {
		this.diplomacyAdvisor = value;
	}
	
	public void setFinancialAdvisor(Financial value) {
		this.financialAdvisor = value;
	}
	
	public void setMilitaryAdvisor(Military value) {
		this.militaryAdvisor = value;
	}

	public void setPersonality(Personality value) {
		this.personality = value;
	}

	public void setRequests(List<Request> value) {
		this.requests = value;
	}
	
	public void setScout(ScoutAI value) {
		this.scout = value;
	}
	
	public void setTasks(List<Task> value) {
		this.tasks = value;
	}
}
