/*
 * Shows the empire's technologies through a spinner filter, above its primary and secondary
 * research slots. create() fills two lists once: newTechs, which gets every researchable tech only
 * on turn 1, and inProgressTechs. It then builds the spinner options, leaving out In progress and
 * Newly discovered when their lists are empty, and selects Researchable. Each spinner selection
 * rebuilds the list adapter from a name-sorted set of technologies. onResume redraws the two
 * slots, and tapping a filled slot or a list row opens a TechnologyDialog.
 */
package com.bradetec.empires.app.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.StringSpinnerAdapter;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.TechnologyDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.world.empire.EmpireResearch;
import com.bradetec.empires.world.empire.Technology;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Displays the empire research */
public class ResearchActivity extends ListActivity 
implements View.OnClickListener, AdapterView.OnItemSelectedListener  {
	
	/**
	 * These labels are also what onItemSelected matches the selected item against, so changing one
	 * string changes both the display and the match.
	 */
	private static final String VIEW_ALL = 			"All";
	private static final String VIEW_COMPLETED = 	"Completed";
	private static final String VIEW_IN_PROGRESS = 	"In progress";
	private static final String VIEW_NEW = 			"Newly discovered";
	private static final String VIEW_RESEARCHABLE = "Researchable";
	
	/**
	 * Empty on any turn but 1, which hides the Newly discovered option.
	 */
	private List<Technology> newTechs =			new ArrayList<Technology>();
	/**
	 * Computed once in create(), so it is not refreshed while the activity stays open.
	 */
	private List<Technology> inProgressTechs = 	new ArrayList<Technology>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MainActivity.AppWorldMemory.world != null) {
			setContentView(R.layout.activity_research);
			create();
			
		} else { finish(); }
	}
	
	/** Creates the research activity */
	private void create() {
		((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aResearch_header));
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		findViewById(R.id.view1).setOnClickListener(this);
		findViewById(R.id.view2).setOnClickListener(this);
		
		// Generates the filters
		if (MainActivity.AppWorldMemory.world.getTurn() == 1) {
			newTechs.addAll(GeneralMethods.getResearchableTechs());
			
		}
		for (Technology t : MainActivity.AppWorldMemory.empire.getResearch().getTechnologies()) {
			// A tech is in progress only when it is not complete and its points are below its
			// cost: 40 of 100 qualifies, 100 of 100 does not.
			if (!t.isComplete() && (t.getResearchPoints() < t.getData().cost)) {
				inProgressTechs.add(t);
				
			}
		}
		List<String> viewOptions = new ArrayList<String>();
		viewOptions.add(VIEW_ALL);
		viewOptions.add(VIEW_RESEARCHABLE);
		if (!inProgressTechs.isEmpty()) { viewOptions.add(VIEW_IN_PROGRESS); }
		viewOptions.add(VIEW_COMPLETED);
		if (!newTechs.isEmpty()) { viewOptions.add(VIEW_NEW); }
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);	
		spinner.setAdapter(new StringSpinnerAdapter(this, viewOptions));
		// Options run All, Researchable, then In progress if present, Completed, then Newly
		// discovered if present, so index 1 is always Researchable.
		spinner.setSelection(1);	
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnExit) { finish(); }
		else if (v.getId() == R.id.view1 && 
				MainActivity.AppWorldMemory.empire.getResearch().getPrimary() != null) {
			TechnologyDialog dialog = new TechnologyDialog(this, MainActivity.AppWorldMemory.empire.getResearch().getPrimary());
			dialog.setOwnerActivity(this);
			dialog.show();
			
		} else if (v.getId() == R.id.view2 && 
				MainActivity.AppWorldMemory.empire.getResearch().getSecondary() != null) {
			TechnologyDialog dialog = new TechnologyDialog(this, MainActivity.AppWorldMemory.empire.getResearch().getSecondary());
			dialog.setOwnerActivity(this);
			dialog.show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The HashSet drops entries that Technology's equals treats as the same, such as a tech
		// that is both in the empire's list and researchable under All.
		Set<Technology> set = new HashSet<Technology>();
		// The option is matched by text rather than position, because the option list varies with
		// the two optional entries.
		String selectedOption = (String) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem();
		
		if (selectedOption.equals(VIEW_ALL)) {
			set.addAll(MainActivity.AppWorldMemory.empire.getResearch().getTechnologies());
			set.addAll(GeneralMethods.getResearchableTechs());
			
		} else if (selectedOption.equals(VIEW_COMPLETED)) {
			for (Technology t : MainActivity.AppWorldMemory.empire.getResearch().getTechnologies()) {
				if (t.isComplete()) { set.add(t); }
			}
		} else if (selectedOption.equals(VIEW_IN_PROGRESS)) {
			set.addAll(inProgressTechs);
			
		} else if (selectedOption.equals(VIEW_NEW)) {
			set.addAll(newTechs);
			
		} else if (selectedOption.equals(VIEW_RESEARCHABLE)) {
			set.addAll(GeneralMethods.getResearchableTechs());
			
		}
		
		List<Technology> list = new ArrayList<Technology>();
		list.addAll(set);
		// Rows are ordered by technology name using case-sensitive String.compareTo.
		Collections.sort(list, new Comparator<Technology>() {
			public int compare(Technology tech, Technology compare) {
				return tech.getData().name.compareTo(compare.getData().name);
			}
		});

		setListAdapter(new ListAdapter(this, R.layout.list_generic_view, list));
		
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean z;
		if (keycode == KeyEvent.KEYCODE_MENU) { new OptionsDialog(this).show(); z = true; }
		else { z = super.onKeyDown(keycode, e); }
		return z;
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
	
	@Override
	protected void onResume() {
		// The slots are redrawn each time the activity resumes; updateView is public so it can
		// also be called while the activity is showing.
		super.onResume();
		updateView();
	}
	
	/** Updates the view */
	public void updateView() {
		EmpireResearch er = MainActivity.AppWorldMemory.empire.getResearch();
		
		View primaryResearch = findViewById(R.id.view1);
		Technology technology = er.getPrimary();
		if (technology != null) {
			// getTechnologyView fills the header first, then the text is prefixed, giving Primary:
			// followed by that text.
			ListMethods.getTechnologyView(this, primaryResearch, 5, 1, technology);
			TextView tv = ((TextView) primaryResearch.findViewById(R.id.textHeader));
			tv.setText(String.format("Primary: %s", tv.getText()));
			
		} else {
			((TextView) primaryResearch.findViewById(R.id.textHeader)).setText("Primary: None");
			((TextView) primaryResearch.findViewById(R.id.textDetails)).setText("Select research below");
		}
		
		View secondaryResearch = findViewById(R.id.view2);
		technology = er.getSecondary();
		if (technology != null) {
			ListMethods.getTechnologyView(this, secondaryResearch, 5, 1, technology);
			TextView tv = ((TextView) secondaryResearch.findViewById(R.id.textHeader));
			tv.setText(String.format("Secondary: %s", tv.getText()));
			
		} else {
			((TextView) secondaryResearch.findViewById(R.id.textHeader)).setText("Secondary: None");
			((TextView) secondaryResearch.findViewById(R.id.textDetails)).setText("Select research below");
		}
		
	}
	
	private class ListAdapter extends ArrayAdapter<Technology> implements View.OnClickListener {
		
		private Context context; 
	    private List<Technology> list;
		
		public ListAdapter(Context context, int textViewResourceId, List<Technology> list) {
			super(context, textViewResourceId, list);
			this.context = 	context;
			this.list = 	list;
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 5 is passed when a recycled row is given and 1 when no view exists yet; the position
			// is stored as the tag for onClick.
			int viewType = (convertView != null) ? 5 : 1;
			View technologyView = ListMethods.getTechnologyView(context, convertView, viewType, 1, list.get(position));
			technologyView.setOnClickListener(this);
			technologyView.setTag(position);
			return technologyView;
			
		}

		@Override
		public void onClick(View v) {
			// The tag set in getView maps the tapped row back to its technology; the cast to
			// Activity holds because the adapter is created with this activity.
			TechnologyDialog dialog = new TechnologyDialog(context, list.get((Integer) v.getTag()));
			dialog.setOwnerActivity((Activity) context);
			dialog.show();
			
		}
		
	}

}
