/*
 * Builds a company design in a dialog. Spinners set the race, move type, zone, four upgrade levels
 * and a set of abilities, and the picked abilities are listed under a header. Choosing an entry
 * rebuilds the spinners that depend on it: race drives move type, zone and armour, zone drives
 * ranged and abilities, and offence and defence restrict each other. Two shared collections hold
 * the picked abilities and the ones those picks exclude, and the adapters read both to draw their
 * rows. When data is given, its saved values are restored as each spinner is rebuilt, and Accept
 * passes the finished design to CompanyDataDialog.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.AppData;
import com.bradetec.empires.app.IntegerSpinnerAdapter;
import com.bradetec.empires.app.StringSpinnerAdapter;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.CreateCompanyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dialog class for creating companies
 * 
 */
public class CreateCompanyDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Context context;
	/**
	 * Design whose values are restored into the widgets; null means nothing is restored, and each
	 * restore step checks for null before reading it.
	 */
	private CompanyData data;
	/**
	 * Budget for restoring from data, shared by updateSpinnerRanged and the position-0 reset of
	 * the ability spinner; each restore done by either one takes one unit, so once both reach zero
	 * later rebuilds keep the current choices instead of the saved ones.
	 */
	private int upgrade;
	private ListAdapter adapter;
	/**
	 * Abilities currently picked, sorted after each selectAbility call; the same list backs the
	 * ListView adapter, so changing it and calling notifyDataSetChanged redraws the list.
	 */
	private List<String> selectedAbilities;
	/**
	 * Abilities ruled out by the current picks; selectAbility ignores any name in this set, and
	 * the drop-down paints those rows as incompatible.
	 */
	private Set<String> unselectableAbilities;
	/**
	 * Guards against ping-pong between the offence and defence spinners: rebuilding one makes it
	 * report a selection, which must not rebuild the first one again.
	 */
	private boolean updateDefence = true, updateOffence = true;
	
	public CreateCompanyDialog(Context context, CompanyData data) {
		super(context);
		// Allows two restorations from data, one in updateSpinnerRanged and one in the ability
		// reset.
		this.upgrade = 2;
		this.context = context;
		this.data = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup Window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		// requestWindowFeature above must run before this call, since Android rejects window
		// features once the content view is set.
		setContentView(R.layout.dialog_createcompany);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.dialog_createcompany_header, null);
		ListView listView = (ListView) findViewById(R.id.list);
		// The header is added before setAdapter is called later in onCreate, because older Android
		// versions refuse headers added after the adapter is set.
		listView.addHeaderView(headerView);
		
		((TextView) findViewById(R.id.textHeader)).setText(R.string.dCreateCompany_header);
		
		// Add listeners
		findViewById(R.id.btnAccept).setOnClickListener(this);
		// Spinners 6 and 7 (ranged and armour) get no listener, because no other choice depends on
		// them.
		findViewById(R.id.btnExit).setOnClickListener(this);
		((Spinner) findViewById(R.id.spinner1)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner2)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner3)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner4)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner5)).setOnItemSelectedListener(this);
		((Spinner) findViewById(R.id.spinner8)).setOnItemSelectedListener(this);
		
		// Fill choice lists
		selectedAbilities = new ArrayList<String>();
		unselectableAbilities = new HashSet<String>();
		// The race spinner is filled from the empire's own race, so a design can only use races
		// that this empire may field.
		int race = MainActivity.AppWorldMemory.empire.getRace().race;
		List<Integer> raceList = new ArrayList<Integer>();
		// An empire of race 4 may pick race 4 or 5; any other empire gets only its own race, so
		// spinner1 then has a single entry.
		if (race == 4) {
			raceList.add(race);
			raceList.add(5);
		}
		else
			raceList.add(race);
		((Spinner) findViewById(R.id.spinner1)).setAdapter(new IntegerSpinnerAdapter(context, 5, raceList));
		
		((Spinner) findViewById(R.id.spinner4)).setAdapter(new IntegerSpinnerAdapter(context, 1, getOffenceValues()));
		((Spinner) findViewById(R.id.spinner5)).setAdapter(new IntegerSpinnerAdapter(context, 1, getDefenceValues()));
		
		// Shares selectedAbilities with the list view. Once this adapter is set, the saved name,
		// description, race, offence (key 3) and defence (key 2) are selected; move type, zone,
		// armour, ranged and abilities are restored inside their update methods as those spinners
		// are rebuilt.
		adapter = new ListAdapter(context, R.layout.list_generic_view, selectedAbilities);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		
		// Set earlier selected values, if any
		if (data != null) {
			((EditText) findViewById(R.id.editText1)).setText(data.type);
			((EditText) findViewById(R.id.editText2)).setText(data.description);
			((Spinner) findViewById(R.id.spinner1)).setSelection(raceList.indexOf(data.race));
			((Spinner) findViewById(R.id.spinner4)).setSelection(getOffenceValues().indexOf(data.upgradeData.get(3)));
			((Spinner) findViewById(R.id.spinner5)).setSelection(getDefenceValues().indexOf(data.upgradeData.get(2)));
		}
	}
	
	/**
	 * Returns a new list on each call, because updateSpinnerDefence removes entries from it. The
	 * values are indices into AppData.UPGRADES, used on Accept.
	 */
	private List<Integer> getDefenceValues() {
		List<Integer> defList = new ArrayList<Integer>();
		defList.add(0);
		defList.add(1);
		defList.add(3);
		return defList;
	}
	
	/**
	 * Same as the defence list plus 2 at the end; the order sets the spinner order, and the
	 * restore code finds saved values with indexOf on a list built the same way.
	 */
	private List<Integer> getOffenceValues() {
		List<Integer> offList = new ArrayList<Integer>();
		offList.add(0);
		offList.add(1);
		offList.add(3);
		offList.add(2);
		return offList;
	}

	public void onClick(View v) {
		// Accept validates the name, builds the design and opens CompanyDataDialog; Exit only
		// closes this dialog.
		if (v.getId() == R.id.btnAccept) {
			String name = ((EditText) findViewById(R.id.editText1)).getText().toString();
			// An empty name shows an error dialog instead of building the design.
			if (!name.equals("")) {
				//Check if no same name exists
				for (CompanyData otherData : MainActivity.AppWorldMemory.empire.getMemory().getCompanyData()) {
					// The name is compared by exact, case-sensitive equals against every company
					// design the empire has stored; the first match shows an error and stops.
					if (otherData.type.equals(name)) {
						TextDialog dialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, 
																	R.string.dText_error_textCompanyNameTaken, 
																	1651, 
																	true);
						dialog.show();
						return;
					}
				}
				
				// Get data
				int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
				String moveType = (String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem();
				String zone = (String) ((Spinner) findViewById(R.id.spinner3)).getSelectedItem();
				int offence = (Integer) ((Spinner) findViewById(R.id.spinner4)).getSelectedItem();
				int defence = (Integer) ((Spinner) findViewById(R.id.spinner5)).getSelectedItem();
				// Ranged and armour are read even though their spinners have no listener; they
				// hold whatever updateSpinnerRanged and updateSpinnerArmor last set.
				int ranged = (Integer) ((Spinner) findViewById(R.id.spinner6)).getSelectedItem();
				int armour = (Integer) ((Spinner) findViewById(R.id.spinner7)).getSelectedItem();
				List<String> abilities = new ArrayList<String>();
				abilities.addAll(selectedAbilities);
				// The move type is stored as one more ability unless it is already in the list,
				// which is how updateSpinnerMoveType later finds Cavalry or Flying in
				// data.abilities.
				if (!abilities.contains(moveType))
					abilities.add(moveType);
				String description = ((EditText) findViewById(R.id.editText2)).getText().toString();
				
				CompanyData data = CreateCompanyData.createCompanyData(MainActivity.AppWorldMemory.world, 
																		MainActivity.AppWorldMemory.empire, 
																		race, 
																		name, 
																		moveType, 
																		AppData.UPGRADES[offence], 
																		AppData.UPGRADES[defence], 
																		AppData.UPGRADES[ranged], 
																		AppData.UPGRADES[armour], 
																		zone, 
																		abilities, 
																		description);
				// Stores the raw spinner values, not the UPGRADES entries, under keys 3 offence, 2
				// defence, 4 ranged and 1 armour; these are the keys the restore code reads back
				// with indexOf.
				data.upgradeData = new HashMap<Integer, Integer>();
				data.upgradeData.put(3, offence);
				data.upgradeData.put(2, defence);
				data.upgradeData.put(4, ranged);
				data.upgradeData.put(1, armour);
				
				// Passes this dialog along so CompanyDataDialog can refer back to it; the design
				// is not stored here.
				CompanyDataDialog dialog = new CompanyDataDialog(context, 1, data, this);
				dialog.setOwnerActivity(this.getOwnerActivity());
				dialog.show();
			}
			else {
				TextDialog dialog = new TextDialog(context, R.string.dText_error_headerOrderFailed, 
															R.string.dText_error_textNoName, 
															1651, 
															true);
				dialog.show();
			}
		}
		else if (v.getId() == R.id.btnExit)
			this.dismiss();
	}
	
	// Spinner Select Listener
	public void onItemSelected(AdapterView<?> parent, View view, int position, long idnumber) {
		// Changing race rebuilds move type, zone and armour; the new move type and zone adapters
		// then report their own selections, which in turn rebuild the abilities and ranged
		// spinners.
		if (parent.getId() == R.id.spinner1) { //race
			updateSpinnerMoveType();
			updateSpinnerZone();
			updateSpinnerArmor();
		}
		else if (parent.getId() == R.id.spinner2) { //move-type
			updateSpinnerAbilities();
		}
		else if (parent.getId() == R.id.spinner3) { //zone-selection
			updateSpinnerRanged();
			updateSpinnerAbilities();
		}
		else if (parent.getId() == R.id.spinner4) { //offence-upgrade
			// Marks offence as handled before rebuilding defence. The rebuilt defence spinner then
			// reports a selection, finds updateOffence false, skips rebuilding offence and resets
			// both flags to true.
			updateOffence = false;
			
			if (updateDefence)
				updateSpinnerDefence();
			
			// Reached on the second event of a pair, when both spinners have been handled;
			// resetting the flags re-arms the guard for the user's next change.
			if (!updateDefence && !updateOffence) {
				updateDefence = true;
				updateOffence = true;
			}
		}
		else if (parent.getId() == R.id.spinner5) { //defence-upgrade
			updateDefence = false;
			
			if (updateOffence)
				updateSpinnerOffence();
			
			if (!updateDefence && !updateOffence) {
				updateDefence = true;
				updateOffence = true;
			}
		}
		else if (parent.getId() == R.id.spinner8) {
			// Get the abilities
			String ability = ((String) ((Spinner) findViewById(R.id.spinner8)).getSelectedItem());
			// Race and move type are read again here because the default abilities for a reset
			// depend on both.
			int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
			String moveType = ((String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem());
			
			// Position 0 is the "0" placeholder that updateSpinnerAbilities puts first, drawn as
			// the remove-all row; it is also the position selected when a new ability adapter is
			// set, so each rebuild resets the picks.
			if (position == 0) { //Remove selected abilities
				// Remove from all lists
				selectedAbilities.clear();
				// Both sets are cleared together so no exclusion survives from an ability that is
				// no longer picked.
				unselectableAbilities.clear();
				
				// Default abilities for race and move type
				if (race == 2 && moveType.equals("Footmen"))
					selectedAbilities.add("Cave runner");
				else if (race == 3 && moveType.equals("Footmen"))
					selectedAbilities.add("Pathfinder");
				else if (race == 7)
					selectedAbilities.add("Fearless");
				else if (race == 4)
					selectedAbilities.add("Unliving");
				
				// Saddle for researched mounts
				if (moveType.equals("Cavalry") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI02"))
					selectedAbilities.add("Saddle");
				else if (moveType.equals("Flying")) {
					// A flying Saddle needs a race-specific technology; for race 5 the technology
					// depends on the empire's own race, matching the Flying check in
					// updateSpinnerMoveType.
					if (race == 2 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "PH03"))
						selectedAbilities.add("Saddle");
					else if (race == 3 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "GE03"))
						selectedAbilities.add("Saddle");
					else if (race == 6 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WY03"))
						selectedAbilities.add("Saddle");
					else if (race == 7 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WI03"))
						selectedAbilities.add("Saddle");
					else if (race == 5) {
						// Race 5 companies can be designed by empires of race 5 or 4, so the
						// empire's race decides which technology to check.
						if (MainActivity.AppWorldMemory.empire.getRace().race == 5 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BN03"))
							selectedAbilities.add("Saddle");
						else if (MainActivity.AppWorldMemory.empire.getRace().race == 4 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BM03"))
							selectedAbilities.add("Saddle");
					}
				}
				
				// Load designer abilities (for previous designs)
				if (data != null) {
					// Saved abilities are re-picked through selectAbility so their exclusions are
					// rebuilt; move types are skipped because they live in spinner2, and defaults
					// already picked are not added twice.
					if (upgrade > 0) {
						for (String s : data.abilities) {
							if (!selectedAbilities.contains(s)) {
								if (!s.equals("Footmen") && !s.equals("Cavalry") && !s.equals("Flying")) //skip move types
									selectAbility(s);
							}
						}
						// Uses up one restore, so later resets leave only the defaults.
						upgrade--;
					}
				}
			} 
			else { //Add/Remove Designer Abilities
				// Is the ability already selected? Then unselect it
				if (selectedAbilities.contains(ability)) {
					// Removing an ability frees the entries it excluded in selectAbility. Where
					// another still-picked ability also excludes an entry, the branch first checks
					// for it before freeing that entry.
					selectedAbilities.remove(ability);
					
					// Ogre is excluded by Archer, Beast handler, Goblin warriors, Pike and Spider
					// rider, so dropping Archer frees Ogre only when none of the other four
					// remain; Skirmisher is excluded by Archer and Pike.
					if (ability.equals("Archer")) {
						if (!selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Pike") && !selectedAbilities.contains("Spider rider"))
							unselectableAbilities.remove("Ogre");
						
						if (!selectedAbilities.contains("Pike"))
							unselectableAbilities.remove("Skirmisher");
					}
					else if (ability.equals("Beast handler")) {
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Pike") && !selectedAbilities.contains("Spider rider"))
							unselectableAbilities.remove("Ogre");
					}
					else if (ability.equals("Corridors")) {
						// Corridors, Forested, Hills and Open exclude each other, so at most one
						// terrain can be picked, and dropping it frees the other three.
						unselectableAbilities.remove("Forested");
						unselectableAbilities.remove("Hills");
						unselectableAbilities.remove("Open");
					}
					else if (ability.equals("Discipline")) {
						if (!selectedAbilities.contains("Fearless"))
							unselectableAbilities.remove("Recruit");
					}
					else if (ability.equals("Engineer")) {
						if (!selectedAbilities.contains("Monk") && !selectedAbilities.contains("Settler"))
							unselectableAbilities.remove("Goblin warriors");
					}
					else if (ability.equals("Fearless")) {
						if (!selectedAbilities.contains("Discipline"))
							unselectableAbilities.remove("Recruit");
					}
					else if (ability.equals("Forested")) {
						unselectableAbilities.remove("Corridors");
						unselectableAbilities.remove("Hills");
						unselectableAbilities.remove("Open");
					}
					else if (ability.equals("Goblin warriors")) {
						// Goblin warriors excluded Engineer, Monk, Settler and Ogre; the first
						// three are freed outright, and Ogre only when no other ability that
						// excludes it is still picked.
						unselectableAbilities.remove("Engineer");
						unselectableAbilities.remove("Settler");
						unselectableAbilities.remove("Monk");
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Pike") && !selectedAbilities.contains("Spider rider"))
							unselectableAbilities.remove("Ogre");
					}
					else if (ability.equals("Heavy armour")) {
						unselectableAbilities.remove("Deer rider");
						unselectableAbilities.remove("Spider rider");
					}
					else if (ability.equals("Hills")) {
						unselectableAbilities.remove("Corridors");
						unselectableAbilities.remove("Forested");
						unselectableAbilities.remove("Open");
					}
					else if (ability.equals("Monk")) {
						if (!selectedAbilities.contains("Engineer") && ! selectedAbilities.contains("Settler"))
							unselectableAbilities.remove("Goblin warriors");
					}
					else if (ability.equals("Ogre")) {
						// Dropping Ogre frees the five abilities it excluded, checking Goblin
						// warriors against Engineer, Monk and Settler, which also exclude it.
						unselectableAbilities.remove("Archer");
						unselectableAbilities.remove("Beast handler");
						if (!selectedAbilities.contains("Engineer") && !selectedAbilities.contains("Monk") && !selectedAbilities.contains("Settler"))
							unselectableAbilities.remove("Goblin warriors");
						unselectableAbilities.remove("Pike");
						unselectableAbilities.remove("Spider rider");
					}
					else if (ability.equals("Open")) {
						unselectableAbilities.remove("Corridors");
						unselectableAbilities.remove("Forested");
						unselectableAbilities.remove("Hills");
					}
					else if (ability.equals("Pike")) {
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Spider rider"))
							unselectableAbilities.remove("Ogre");
						
						if (!selectedAbilities.contains("Archer"))
							unselectableAbilities.remove("Skirmisher");
					}
					else if (ability.equals("Recruit")) {
						unselectableAbilities.remove("Discipline");
						unselectableAbilities.remove("Fearless");
					}
					else if (ability.equals("Settler")) {
						if (!selectedAbilities.contains("Engineer") && ! selectedAbilities.contains("Monk"))
							unselectableAbilities.remove("Goblin warriors");
					}
					else if (ability.equals("Skirmisher")) {
						// Skirmisher excluded Archer and Pike; they are freed only when Ogre,
						// which also excludes both, is not picked.
						if (!selectedAbilities.contains("Ogre")) {
							unselectableAbilities.remove("Archer");
							unselectableAbilities.remove("Pike");
						}
					}
					else if (ability.equals("Spider rider")) {
						if (!selectedAbilities.contains("Archer") && !selectedAbilities.contains("Beast handler") && !selectedAbilities.contains("Goblin warriors") && !selectedAbilities.contains("Pike"))
							unselectableAbilities.remove("Ogre");
					}
				} 
				else
					selectAbility(ability);
			}
			
			//Refresh 	
			adapter.notifyDataSetChanged();
			((AbilitySpinnerAdapter) ((Spinner) findViewById(R.id.spinner8)).getAdapter()).notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Required by the listener interface; none of the spinners needs to react when nothing is
	 * selected.
	 */
	public void onNothingSelected(AdapterView<?> arg0) {
		// nothing
	}
	
	
	/**
	 * Adds the ability unless it is excluded, then marks the abilities it cannot be combined with.
	 * Example: picking Pike adds Skirmisher and Ogre to the excluded set, so choosing Ogre next
	 * changes nothing.
	 */
	private void selectAbility(String ability) {
		// Is ability available?
		if (!unselectableAbilities.contains(ability)) {
			// Select ability
			selectedAbilities.add(ability);
			// Each branch here has a matching branch in onItemSelected that undoes it; both must
			// be kept in step when a rule changes.
			if (ability.equals("Archer")) {
				unselectableAbilities.add("Skirmisher");
				unselectableAbilities.add("Ogre");
			}
			else if (ability.equals("Beast handler")) {
				unselectableAbilities.add("Ogre");
			}
			else if (ability.equals("Corridors")) {
				unselectableAbilities.add("Forested");
				unselectableAbilities.add("Hills");
				unselectableAbilities.add("Open");
			}
			else if (ability.equals("Discipline")) {
				unselectableAbilities.add("Recruit");
			}
			else if (ability.equals("Engineer")) {
				unselectableAbilities.add("Goblin warriors");
			}
			else if (ability.equals("Fearless")) {
				unselectableAbilities.add("Recruit");
			}
			else if (ability.equals("Forested")) {
				unselectableAbilities.add("Corridors");
				unselectableAbilities.add("Hills");
				unselectableAbilities.add("Open");
			}
			else if (ability.equals("Goblin warriors")) {
				unselectableAbilities.add("Engineer");
				unselectableAbilities.add("Monk");
				unselectableAbilities.add("Ogre");
				unselectableAbilities.add("Settler");
			}
			else if (ability.equals("Heavy armour")) {
				unselectableAbilities.add("Deer rider");
				unselectableAbilities.add("Spider rider");
			}
			else if (ability.equals("Hills")) {
				unselectableAbilities.add("Corridors");
				unselectableAbilities.add("Forested");
				unselectableAbilities.add("Open");
			}
			else if (ability.equals("Monk")) {
				unselectableAbilities.add("Goblin warriors");
			}
			else if (ability.equals("Ogre")) {
				unselectableAbilities.add("Archer");
				unselectableAbilities.add("Beast handler");
				unselectableAbilities.add("Goblin warriors");
				unselectableAbilities.add("Pike");
				unselectableAbilities.add("Spider rider");
			}
			else if (ability.equals("Open")) {
				unselectableAbilities.add("Corridors");
				unselectableAbilities.add("Forested");
				unselectableAbilities.add("Hills");
			}
			else if (ability.equals("Pike")) {
				unselectableAbilities.add("Skirmisher");
				unselectableAbilities.add("Ogre");
			}
			else if (ability.equals("Recruit")) {
				unselectableAbilities.add("Discipline");
				unselectableAbilities.add("Fearless");
			}
			else if (ability.equals("Settler")) {
				unselectableAbilities.add("Goblin warriors");
			}
			else if (ability.equals("Skirmisher")) {
				unselectableAbilities.add("Archer");
				unselectableAbilities.add("Pike");
			}
			else if (ability.equals("Spider rider")) {
				unselectableAbilities.add("Ogre");
			}
			
			// Order list
			Collections.sort(selectedAbilities);
			// Redraws the picked list, which shares selectedAbilities with this adapter.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Updates the company designer spinner values.
	 * Depends on: Race, MoveType, Zone (Melee/Ranged)
	 */
	private void updateSpinnerAbilities() {
		// Fill lists
		List<String> abilities = new ArrayList<String>();
		// Builds the abilities offered for the current race, move type and zone, mostly gated by
		// technologies the empire has researched.
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
		String moveType = ((String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem());
		String zone = ((String) ((Spinner) findViewById(R.id.spinner3)).getSelectedItem());
		
		//Worker (always available)
		abilities.add("Cheap construction");
		abilities.add("Scout");
		abilities.add("Settler");
		
		// Archer needs ranged combat and a race other than 4; it is compared against the English
		// literal for the zone.
		if (race != 4) {
			if (zone.equals("Ranged combat")) {
				abilities.add("Archer");
			}
		}
		// Each findTechnology call checks whether the empire owns a technology code; an ability is
		// offered only when its code is found.
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BT01")) {
			abilities.add("Beast handler");
		}
		if (moveType.equals("Cavalry") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI03")) {
			abilities.add("Charge");
		}
		if (moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SW02")) {
			abilities.add("Corridors");
		}
		if (race == 3 && moveType.equals("Footmen")) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SA01")) {
				abilities.add("Deer rider"); 
			}
		}
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD01")) {
			abilities.add("Discipline");
		}
		if (race == 6 && moveType.equals("Cavalry")) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "ET01")) {
				abilities.add("Elephant");
			}
		}
		if (race != 4) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "EN01")) {
				abilities.add("Engineer");
			}
		}
		// Race 7 gets Fearless by default in the reset, so it is not offered to that race here;
		// Recruit is left out for race 7 below.
		if (race != 7) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD03")) {
				abilities.add("Fearless");
			}
		}
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "HU02")) {
			abilities.add("Forested");
		}
		// Race 5 gets Goblin warriors without any technology.
		if (race == 5) {
			abilities.add("Goblin warriors");
		}
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AM04")) {
			abilities.add("Heavy armour");
		}
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AH02")) {
			abilities.add("Hills");
		}
		if (race != 4) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SB01")) {
				abilities.add("Marine");
			}
		}
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RE02")) {
			abilities.add("Monk");
		}
		if (race == 6) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MM01")) {
				abilities.add("Moranth munitions");
			}
		}
		if (race == 5) {
			if (moveType.equals("Footmen")) {
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "OW01")) {
					abilities.add("Ogre");
				}
			}
		}
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "FA02")) {
			abilities.add("Open");
		}
		// Pike is only for footmen of races other than 2 and 4.
		if (race != 2 && race != 4) {
			if (moveType.equals("Footmen")) {
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SP01")) {
					abilities.add("Pike");
				}
			}
		}
		if (race != 7) {
			abilities.add("Recruit");
		}
		// MD01 unlocks three abilities: Discipline above, Retarget here and Tactics below.
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD01")) {
			abilities.add("Retarget");
		}
		// Sapper needs both SW01 and WC01.
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "SW01")) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WC01")) {
				abilities.add("Sapper");
			}
		}
		// Siege is never offered to flying companies; for the others it needs EN01, the same code
		// as Engineer.
		if (moveType.equals("Flying")) {
			//skip
		}
		else {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "EN01")) {
				abilities.add("Siege");
			}
		}
		if (moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MO01")) {
			abilities.add("Skirmisher");
		}
		if (race == 5 && moveType.equals("Footmen")) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "ST01")) {
				abilities.add("Spider rider");
			}
		}
		if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "MD01")) {
			abilities.add("Tactics");
		}
		// Windrunner needs a different technology for each move type.
		if (moveType.equals("Footmen") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RW01")) {
			abilities.add("Windrunner");
		}
		else if (moveType.equals("Cavalry") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RW02")) {
			abilities.add("Windrunner");
		}
		else if (moveType.equals("Flying") && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RW03")) {
			abilities.add("Windrunner");
		}
		
		// Order list
		Collections.sort(abilities);
		
		// Add the cancel option
		abilities.add(0, "0");
		
		//Set the adapter
		Spinner spinner = ((Spinner) findViewById(R.id.spinner8));
		// After sorting, "0" is inserted at index 0 so the remove-all entry always stays first.
		// The new adapter starts at position 0, which makes the listener reset the picks to the
		// defaults.
		spinner.setAdapter(new AbilitySpinnerAdapter(context, abilities));
	}
	
	//Depends on: Race
	private void updateSpinnerArmor() {
		Spinner spinner = ((Spinner) findViewById(R.id.spinner7));
		List<Integer> armour = new ArrayList<Integer>();
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem(); //race
		// Races other than 4 with AM01 get levels 0, 1, 3 and 2; otherwise only level 2 is
		// offered.
		if (race != 4 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AM01")) {
			armour.add(0);
			armour.add(1);
			armour.add(3);
		}
		armour.add(2);
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, armour));
		// Restores the saved armour level (key 1) each time the race changes, or the first one
		// when the new race does not offer it.
		if (data != null)
			spinner.setSelection(Math.max(0, armour.indexOf(data.upgradeData.get(1))));
	}
	
	//Depends on: Race
	private void updateSpinnerZone() {
		Spinner spinner = ((Spinner) findViewById(R.id.spinner3));
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem(); //race
		List<String> zone = new ArrayList<String>();
		zone.add(context.getString(R.string.dCreateCompany_textCloseCombat));
		if (race != 4) {
			// Close combat is always offered; ranged combat is added for races other than 4 when
			// the race is 3 or the empire has AR01.
			if (race == 3 || EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "AR01")) {
				zone.add(context.getString(R.string.dCreateCompany_textRangedCombat));
			}
		}
		spinner.setAdapter(new StringSpinnerAdapter(context, zone));
		if (data != null) {
			// A saved zone of 1 maps to close combat at position 0. Any other value selects
			// position 1 when ranged combat is offered.
			spinner.setSelection(data.zone == 1 || zone.size() < 2 ? 0 : 1);
		}
	}
	
	//Depends on: Offence
	private void updateSpinnerDefence() {
		// Reads both current values before the adapter is replaced, since the old selection is
		// lost once the list changes.
		Spinner spinner = ((Spinner) findViewById(R.id.spinner5));
		int defence = (Integer) spinner.getSelectedItem(); //defence
		int offence = (Integer) ((Spinner) findViewById(R.id.spinner4)).getSelectedItem(); //offence
		List<Integer> upgrades = getDefenceValues();
		
		// Offence 0 drops defence 3 and offence 3 drops defence 0. Example: offence 3 leaves {1,
		// 3}. The boxed argument selects List.remove(Object), so the value is removed, not the
		// element at that index.
		if (offence == 0) 
			upgrades.remove(new Integer(3));
		else if (offence == 3)
			upgrades.remove(new Integer(0));
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, upgrades));
		// Keeps the earlier defence level by value, as its position can shift when entries are
		// removed.
		spinner.setSelection(upgrades.indexOf(defence));
	}
	
	//Depends on: Race
	private void updateSpinnerMoveType() {
		Spinner spinner = ((Spinner) findViewById(R.id.spinner2));
		List<Object> moveType = new ArrayList<Object>();
		// Footmen is always offered; race 4 gets nothing else.
		moveType.add("Footmen");
		
		int race = (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem(); //race
		if (race != 4) {
			if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI01")) {
				moveType.add("Cavalry");
			}
			if (race == 2) {
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "PH02")) {
					moveType.add("Flying");
				}
			}
			else if (race == 3) {
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "GE02")) {
					moveType.add("Flying");
				}
			}
			else if (race == 5) {
				// For race 5 the Flying technology depends on the empire's own race, 5 or 4.
				if (MainActivity.AppWorldMemory.empire.getRace().race == 5) {
					if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BN02")) {
						moveType.add("Flying");
					}
				}
				else if (MainActivity.AppWorldMemory.empire.getRace().race == 4) {
					if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "BM02")) {
						moveType.add("Flying");
					}
				}
			}
			else if (race == 6) {
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WY02")) {
					moveType.add("Flying");
				}
			}
			else if (race == 7) {
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "WI01")) {
					moveType.add("Flying");
				}
			}
		}
		spinner.setAdapter(new CreateCompanySpinnerAdapter(context, moveType, CreateCompanySpinnerAdapter.TYPE_MOVE));
		if (data != null) {
			//select item
			int index = 0;
			// Restores the saved move type by position: Cavalry sits at 1; Flying sits at 2 when
			// RI01 added Cavalry, else at 1. Example: Flying saved without RI01 gives the list
			// {Footmen, Flying} and index 1.
			if (data.abilities.contains("Cavalry")) {
				index = 1;
			}
			else if (data.abilities.contains("Flying")) {
				if (EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "RI01"))
					index = 2;
				else
					index = 1;
			}
			// Falls back to Footmen when the saved move type is not offered, such as after the
			// race changed.
			spinner.setSelection(index < moveType.size() ? index : 0);
		}
	}
	
	//Depends on: Defence
	private void updateSpinnerOffence() {
		Spinner spinner = ((Spinner) findViewById(R.id.spinner4));
		// The mirror of updateSpinnerDefence: defence 0 drops offence 3 and defence 3 drops
		// offence 0, so defence 3 leaves {1, 3, 2}.
		int offence = (Integer) spinner.getSelectedItem(); //offence
		int defence = (Integer) ((Spinner) findViewById(R.id.spinner5)).getSelectedItem(); //defence
		List<Integer> upgrades = getOffenceValues();
		
		if (defence == 0) 
			upgrades.remove(new Integer(3));
		else if (defence == 3)
			upgrades.remove(new Integer(0));
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, upgrades));
		// Keeps the earlier offence level by value across the rebuild.
		spinner.setSelection(upgrades.indexOf(offence));
	}
	
	//Depends on Zone-selection
	private void updateSpinnerRanged() {
		Spinner spinner = ((Spinner) findViewById(R.id.spinner6));
		List<Integer> rangedValues = new ArrayList<Integer>();
		String zoneSelection = (String) ((Spinner) findViewById(R.id.spinner3)).getSelectedItem(); //zone
		// Close combat allows only level 2, ranged combat allows 0, 1 and 3; the zone is matched
		// against English literals.
		if (zoneSelection.equals("Close combat")) {
			rangedValues.add(2);
		} else if (zoneSelection.equals("Ranged combat")) {
			rangedValues.add(0);
			rangedValues.add(1);
			rangedValues.add(3);
		} 
		spinner.setAdapter(new IntegerSpinnerAdapter(context, 1, rangedValues));
		if (data != null && upgrade > 0) {
			// Restores the saved ranged level (key 4), falling back to the first entry, and uses
			// up one restore so later zone changes keep the list's first value.
			spinner.setSelection(Math.max(0, rangedValues.indexOf(data.upgradeData.get(4))));
			upgrade--;
		}
	}
	
	/**
	 * Shows the picked abilities in the ListView; it holds the dialog's selectedAbilities list
	 * itself, so edits to that list show after notifyDataSetChanged.
	 */
	private class ListAdapter extends ArrayAdapter<String> implements View.OnClickListener {
		private Context context;
		private List<String> list;
		public ListAdapter(Context context, int textViewResourceId, List<String> list) {
			super(context, textViewResourceId, list);
			this.context = context;
			this.list = list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String ability = list.get(position);
			// Row views come from ListMethods.getAbilityView, which is passed the recycled view.
			View view = ListMethods.getAbilityView(context, convertView, 4, ability);
			view.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View view) {
		}
	}
	
	/**
	 * Spinner adapter over a list of objects; type chooses how rows are drawn, and TYPE_MOVE is
	 * the only type handled here.
	 */
	private class CreateCompanySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		static final int TYPE_MOVE = 1;
		private Context context;
		private List<Object> list;
		private int type;
		
		public CreateCompanySpinnerAdapter(Context context, List<Object> list, int type) {
			this.context = context;
			this.list = list;
			this.type = type;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View selectedView = null;
			
			//depending on type
			if (type == TYPE_MOVE) {
				// The drop-down row is built only for TYPE_MOVE, so selectedView is set only for
				// that type.
				selectedView = ListMethods.getMovementView(context, convertView, 4, (String) getItem(position));
			}
			
			//setup general background
			selectedView.setBackgroundColor(context.getResources().getColor(R.color.black));
			
			return selectedView;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The closed spinner shows a new single-line TextView in black for each call, with no
			// view reuse.
			TextView textView = new TextView(context);
			textView.setSingleLine(true);
			
			//depending on type
			if (type == TYPE_MOVE) {
				textView.setText((String) getItem(position));
			}
			
			//always do this
        	textView.setTextColor(context.getResources().getColor(R.color.black));
			
			return textView;
		}
	}
	
	/**
	 * Menu-like spinner: the closed view always reads the same prompt, and the drop-down colours
	 * each ability by its state in the dialog's two shared collections.
	 */
	private class AbilitySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		private Context context;
		private List<String> abilities;
		
		public AbilitySpinnerAdapter(Context context, List<String> abilities) {
			super();
			this.context = context;
			this.abilities = abilities;
		}

		@Override
		public int getCount() {
			return abilities.size();
		}

		@Override
		public Object getItem(int position) {
			return abilities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			textView.setSingleLine(true);
			// The closed spinner never shows the chosen ability, because each pick is moved into
			// the list below.
			textView.setText("Select/remove abilities");
        	textView.setTextColor(context.getResources().getColor(R.color.black));
        	return textView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view;
			String ability = (String) getItem(position);
			// Position 0 is the "0" placeholder, drawn as the remove-all row instead of as an
			// ability.
			if (position == 0) { //Header
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view = inflater.inflate(R.layout.list_generic_view, null);
	        	
	        	((TextView) view.findViewById(R.id.textHeader)).setText("Remove selected abilities");
	        	((TextView) view.findViewById(R.id.textDetails)).setText("Click here to remove all selected abilities");
	        	view.setBackgroundColor(context.getResources().getColor(R.color.abilityOptions));
			}
			else { //Abilities
				// Selected wins over excluded, so a picked ability that a later pick also rules
				// out is still drawn as selected; excluded rows have their details text replaced
				// with an incompatibility note.
				view = ListMethods.getAbilityView(context, convertView, 4, ability);
				
				// Change background color depending on status
				if (selectedAbilities.contains(ability)) {
					view.setBackgroundColor(context.getResources().getColor(R.color.abilitySelected));
				}
				else if (unselectableAbilities.contains(ability)) {
					((TextView) view.findViewById(R.id.textDetails)).setText("Ability is not compatible with selected abilities.");
					view.setBackgroundColor(context.getResources().getColor(R.color.abilityUnselectable));
				}
				else {
					view.setBackgroundColor(context.getResources().getColor(R.color.abilitySelectable));
				}
				
				// Text color
				((TextView) view.findViewById(R.id.textHeader)).setTextColor(context.getResources().getColor(R.color.black));
				((TextView) view.findViewById(R.id.textDetails)).setTextColor(context.getResources().getColor(R.color.black));
			}
			return view;
		}
	}
}
