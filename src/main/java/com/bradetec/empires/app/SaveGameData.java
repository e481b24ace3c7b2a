/*
 * Holds the summary of one saved game (version code, timestamp, save name, empire name, race,
 * colour, scenario, turn, score and a premium flag) as a serializable value object. The
 * constructor sets every field except premium, which stays false until setPremium is called.
 * Equality compares only the save name, turn and version code.
 */
package com.bradetec.empires.app;

import com.bradetec.empires.app.methods.ImageMethods.EmpireColor;

import java.io.Serializable;
import java.util.Date;

public class SaveGameData implements Serializable {
	/**
	 * A fixed serialVersionUID lets previously serialized instances keep deserializing after
	 * compatible changes to the class; changing it makes Java serialization reject old saved data
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 8608320413611138977L;
	
	private int versionCode, race, scenario, score, turn;
	private String saveGameName, empireName;
	private Date date;
	private EmpireColor empireColor;
	/**
	 * Not set by the constructor, so it is false until setPremium is called.
	 */
	private boolean premium; 

	public SaveGameData(int versionCode, Date date, String saveGameName, String empireName, int race, EmpireColor empireColor, int scenario, int turn, int score) {
		this.versionCode = versionCode;
		this.date = date;
		this.saveGameName = saveGameName;
		this.empireName = empireName;
		this.race = race;
		this.empireColor = empireColor;
		this.scenario = scenario;
		this.turn = turn;
		this.score = score;
	}

	public Date getDate() {
		return date;
	}

	public String getEmpireName() {
		return empireName;
	}
	
	public EmpireColor getEmpireColor() {
		return empireColor;
	}
	
	public int getVersionCode() {
		return versionCode;
	}

	public int getRace() {
		return race;
	}

	public String getSaveGameName() {
		return saveGameName;
	}

	public int getScenario() {
		return scenario;
	}

	public int getScore() {
		return score;
	}

	public int getTurn() {
		return turn;
	}

	public boolean isPremium() {
		return premium;
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if(obj instanceof SaveGameData) {
			SaveGameData sgi = (SaveGameData) obj;
			if(saveGameName.equals(sgi.getSaveGameName()) && turn == sgi.getTurn() && versionCode == sgi.getVersionCode()) {
				ret = true;
			}
		}
		return ret;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setEmpireName(String empireName) {
		this.empireName = empireName;
	}
	
	public void setEmpireColor(EmpireColor empireColor) {
		this.empireColor = empireColor;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public void setRace(int race) {
		this.race = race;
	}

	public void setSaveGameName(String saveGameName) {
		this.saveGameName = saveGameName;
	}

	public void setScenario(int scenario) {
		this.scenario = scenario;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}


}
