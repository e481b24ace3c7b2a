/*
 * Stores a serializable record of an empire as remembered: id, name, type, race and religion
 * codes, plus optional diplomacy, company data and squadron data. The scalar fields come through a
 * constructor or setters, while the three collections start null and are filled only through their
 * setters, with the has methods reporting null and empty alike as absent. Matching is by empire
 * id, against either another record or a live Empire.
 */
package com.bradetec.empires.world.memory;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.SquadronData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MemoryEmpire implements Serializable {

	private static final long serialVersionUID = 3511653179348040810L;
	
	private int id;
	private String name;
	private int type;
	private int race;
	private int religion;
	private Map<Integer, Integer> diplomacy;
	private List<CompanyData> companyData;
	private List<SquadronData> squadronData;
	
	/**
	 * Sets only the id; name stays null and type, race and religion stay zero until set.
	 */
	public MemoryEmpire(int _id) {
		id = _id;
	}
	
	public MemoryEmpire(int _id, String _name, int _type, int _race, int _religion) {
		id = _id;
		name = _name;
		type = _type;
		race = _race;
		religion = _religion;
	}

	/**
	 * Only id is compared, so a record with id 3 equals a MemoryEmpire or Empire with id 3 even if
	 * their names differ.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof MemoryEmpire ) {
			MemoryEmpire compare = (MemoryEmpire) obj;
			if( id == compare.getId() )
				return true;
			else
				return false;
		} else if( obj instanceof Empire ) {
			Empire compare = (Empire) obj;
			if( id == compare.getId() )
				return true;
			else
				return false;
		}
		return false;
	}

	public List<CompanyData> getCompanyData() {
		return companyData;
	}

	public Map<Integer, Integer> getDiplomacy() {
		return diplomacy;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRace() {
		return race;
	}

	public int getReligion() {
		return religion;
	}

	public List<SquadronData> getSquadronData() {
		return squadronData;
	}

	public int getType() {
		return type;
	}

	public boolean hasCompanyData() {
		return companyData != null && !companyData.isEmpty();
	}

	public boolean hasDiplomacy() {
		return diplomacy != null && !diplomacy.isEmpty();
	}

	public boolean hasSquadronData() {
		return squadronData != null && !squadronData.isEmpty();
	}

	public void setCompanyData(List<CompanyData> _companyData) {
		companyData = _companyData;
	}

	public void setDiplomacy(Map<Integer, Integer> _diplomacy) {
		diplomacy = _diplomacy;
	}

	public void setId(int _id) {
		id = _id;
	}

	public void setName(String _name) {
		name = _name;
	}

	public void setRace(int _race) {
		race = _race;
	}

	public void setReligion(int _religion) {
		religion = _religion;
	}

	public void setSquadronData(List<SquadronData> _squadronData) {
		squadronData = _squadronData;
	}

	public void setType(int _type) {
		type = _type;
	}
	
	/**
	 * Prints id and name, for example id=3;name=North, or name=null after the one-argument
	 * constructor.
	 */
	public String toString() {
		return String.format("id=%d;name=%s", id, name);
	}

}
