package com.bradetec.empires.process.report;

import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryFleet;
import com.bradetec.empires.world.memory.MemorySettlement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the turn report.
 * 
 */
public class TurnReport implements Serializable{

	/**
	 * The serial UID.
	 */
	private static final long serialVersionUID = -8107720271998215102L;
	/**
	 * Combats, messages and naval combats start as null, unlike the other lists, so callers should
	 * test them with the has methods first.
	 */
	private List<FullCombatReport> combats;
	private ReportUpdateEmpire empireUpdate;

	private List<Message> messages;
	private List<FullNavalCombatReport> navalCombats;
	private int oldRankingPosition;
	private int oldRankingValue;
	private int rankingPosition;
	private int rankingValue;
	private int turn;
	private int weather;

	private List<Report> processReport;
	private List<ReportUpdateSettlement> updateSettlementReport;

	private List<ReportMapChanges> mapChanges;

	/**
	 * These three lists have package access and are also reachable through getters and setters.
	 */
	List<MemoryArmy> armies;
	List<MemoryFleet> fleets;
	List<MemorySettlement> settlements;

	/**
	 * The default constructor.
	 * 
	 * @param turn
	 *            The turn.
	 * @param weather
	 *            The weather.
	 */
	public TurnReport(int turn, int weather) {
		// Turn and weather are fixed here and have no setters.
		this.turn = turn;
		this.weather = weather;
		// These six lists start empty, so their getters return a usable list until a setter
		// replaces it.
		processReport = new ArrayList<Report>();
		updateSettlementReport = new ArrayList<ReportUpdateSettlement>();
		mapChanges = new ArrayList<ReportMapChanges>();
		armies = new ArrayList<MemoryArmy>();
		fleets = new ArrayList<MemoryFleet>();
		settlements = new ArrayList<MemorySettlement>();

	}

	public List<MemoryArmy> getArmies() {
		return armies;
	}

	/**
	 * Gets the combats.
	 * 
	 * @return The combats.
	 */
	public List<FullCombatReport> getCombats() {
		// This may be null if setCombats was never called.
		return combats;
	}

	/**
	 * Gets the empire update.
	 * 
	 * @return The empire update.
	 */
	public ReportUpdateEmpire getEmpireUpdate() {
		return empireUpdate;
	}

	public List<MemoryFleet> getFleets() {
		return fleets;
	}

	/**
	 * Gets the mapChanges.
	 * 
	 * @return The mapChanges.
	 */
	public List<ReportMapChanges> getMapChanges() {
		return mapChanges;
	}

	/**
	 * Gets the messages.
	 * 
	 * @return The messages.
	 */
	public List<Message> getMessages() {
		// This may be null if setMessages was never called.
		return messages;
	}

	/**
	 * Gets the navalCombats.
	 * 
	 * @return The navalCombats.
	 */
	public List<FullNavalCombatReport> getNavalCombats() {
		// This may be null if setNavalCombats was never called.
		return navalCombats;
	}

	/**
	 * Gets the old ranking position.
	 * 
	 * @return The old ranking position.
	 */
	public int getOldRankingPosition() {
		return oldRankingPosition;
	}

	/**
	 * Gets the old ranking value.
	 * 
	 * @return The old ranking value.
	 */
	public int getOldRankingValue() {
		return oldRankingValue;
	}

	/**
	 * Gets the ranking position.
	 * 
	 * @return The ranking position.
	 */
	public int getRankingPosition() {
		return rankingPosition;
	}

	/**
	 * Gets the ranking value.
	 * 
	 * @return The ranking value.
	 */
	public int getRankingValue() {
		return rankingValue;
	}

	/**
	 * Gets the reports.
	 * 
	 * @return The reports.
	 */
	public List<Report> getProcessReport() {
		return processReport;
	}

	/**
	 * Gets the updateSettlementReport.
	 * 
	 * @return The updateSettlementReport.
	 */
	public List<ReportUpdateSettlement> getUpdateSettlementReport() {
		return updateSettlementReport;
	}

	public List<MemorySettlement> getSettlements() {
		return settlements;
	}

	/**
	 * Gets the turn.
	 * 
	 * @return The turn.
	 */
	public int getTurn() {
		return turn;
	}

	/**
	 * Gets the weather.
	 * 
	 * @return The weather.
	 */
	public int getWeather() {
		return weather;
	}

	/**
	 * Checks if the report has combats.
	 * 
	 * @return The flag.
	 */
	public boolean hasCombats() {
		// A null list and an empty list both count as having no combats.
		return combats != null && !combats.isEmpty();
	}

	/**
	 * Checks if the report has messages.
	 * 
	 * @return The flag.
	 */
	public boolean hasMessages() {
		return messages != null && !messages.isEmpty();
	}

	/**
	 * Checks if the report has naval combats.
	 * 
	 * @return The flag.
	 */
	public boolean hasNavalCombats() {
		return navalCombats != null && !navalCombats.isEmpty();
	}

	/**
	 * Checks if the report has the process report.
	 * 
	 * @return The process report's status.
	 */
	public boolean hasProcessReport() {
		// The null test matters only after setProcessReport(null), since the constructor starts
		// this list empty.
		return processReport != null && !processReport.isEmpty();
	}

	/**
	 * Checks if the report has the update settlement reports.
	 * 
	 * @return The update settlement reports' status.
	 */
	public boolean hasUpdateSettlementReport() {
		return updateSettlementReport != null && !updateSettlementReport.isEmpty();
	}

	/**
	 * Sets the armies.
	 * 
	 * @param value
	 *            The new armies.
	 */
	public void setArmies(List<MemoryArmy> value) {
		// The given list is stored as is, so later changes by the caller show up in this report.
		armies = value;
	}

	/**
	 * Sets the combats.
	 * 
	 * @param value
	 *            The new combats.
	 */
	public void setCombats(List<FullCombatReport> value) {
		combats = value;
	}

	/**
	 * Sets the empire update.
	 * 
	 * @param value
	 *            The new empire update.
	 */
	public void setEmpireUpdate(ReportUpdateEmpire value) {
		empireUpdate = value;
	}

	/**
	 * Sets the fleets.
	 * 
	 * @param value
	 *            The new fleets.
	 */
	public void setFleets(List<MemoryFleet> value) {
		fleets = value;
	}

	/**
	 * Sets the mapChanges.
	 * 
	 * @param value
	 *            The new mapChanges.
	 */
	public void setMapChanges(List<ReportMapChanges> value) {
		mapChanges = value;
	}

	/**
	 * Sets the messages.
	 * 
	 * @param value
	 *            The new messages.
	 */
	public void setMessages(List<Message> value) {
		messages = value;
	}

	/**
	 * Sets the navalCombats.
	 * 
	 * @param value
	 *            The new navalCombats.
	 */
	public void setNavalCombats(List<FullNavalCombatReport> value) {
		navalCombats = value;
	}

	/**
	 * Sets the old ranking position.
	 * 
	 * @param value
	 *            The old ranking position.
	 */
	public void setOldRankingPosition(int value) {
		oldRankingPosition = value;
	}

	/**
	 * Sets the old ranking value.
	 * 
	 * @param value
	 *            The old ranking value.
	 */
	public void setOldRankingValue(int value) {
		oldRankingValue = value;
	}

	/**
	 * Sets the ranking position.
	 * 
	 * @param value
	 *            The ranking position.
	 */
	public void setRankingPosition(int value) {
		rankingPosition = value;
	}

	/**
	 * Sets the ranking value.
	 * 
	 * @param value
	 *            The ranking value.
	 */
	public void setRankingValue(int value) {
		rankingValue = value;
	}

	public void setSettlements(List<MemorySettlement> value) {
		settlements = value;
	}

	/**
	 * Sets the process report.
	 * 
	 * @param value
	 *            The process report.
	 */
	public void setProcessReport(List<Report> value) {
		processReport = value;
	}

	/**
	 * Sets the updateSettlementReport.
	 * 
	 * @param value
	 *            The process updateSettlementReport.
	 */
	public void setUpdateSettlementReport(List<ReportUpdateSettlement> value) {
		updateSettlementReport = value;
	}
}
