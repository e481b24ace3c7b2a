/*
 * Shows the player's leader: the name as a tappable header, a view for the leader type, and an
 * alphabetical list of the leader's skills. onCreate closes the activity when no world is loaded;
 * otherwise create() fetches the leader once into the leader field, which the skill rows and
 * updateName() then share. Tapping the header opens a NameDialog owned by this activity, and
 * updateName() copies the leader's current name into the header whenever it is called.
 */
package com.bradetec.empires.app.activities;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.dialogs.NameDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.world.empire.Leader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Leader activity - displays the leader's information and applicable skills */
public class LeaderActivity extends ListActivity implements View.OnClickListener {
	
	/**
	 * Set in create() before the adapter is attached, since every skill row reads it.
	 */
	private Leader leader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create() reads the leader through GeneralMethods, so without a loaded world the activity
		// closes instead.
		if (MainActivity.AppWorldMemory.world != null) {
			setContentView(R.layout.activity_leader);
			create();
			
		} else { finish(); }
	}
	
	/** Creates the Leader activity */
	private void create() {
		leader = GeneralMethods.getLeader();
		
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		findViewById(R.id.textHeader).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		List<String> list = new ArrayList<String>();
		// Rows come from the keys of the leader's skills map; Admiral and Influence are removed
		// before the sort, and removing a key that is absent does nothing.
		list.addAll(leader.getSkills().keySet());
		list.remove("Admiral");
		list.remove("Influence");
		Collections.sort(list);
		
		setListAdapter(new ListAdapter(this, R.layout.list_generic_view, list));
		
		// Displays the leader type view
		String type = leader.getData().type; int typeId = -1;
		if (type.equals("Commander")) 	{ typeId = 1; }
		if (type.equals("Emperor")) 	{ typeId = 2; }
		if (type.equals("Governor")) 	{ typeId = 3; }
		if (type.equals("Heir")) 		{ typeId = 4; }
		if (type.equals("Mage")) 		{ typeId = 5; }
		if (type.equals("Warrior")) 	{ typeId = 6; }
		View view = findViewById(R.id.view1);
		ListMethods.getLeaderTypeView(this, view, 5, typeId);
		// The type view's own header is hidden once it has been filled in.
		view.findViewById(R.id.textHeader).setVisibility(View.GONE);
		
		updateName();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnExit) { finish(); }
		
		else if (v.getId() == R.id.textHeader) {
			// The header listener set in create() is what makes the name tappable.
			NameDialog dialog = new NameDialog(this, 3);
			dialog.setOwnerActivity(this);
			dialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean z;
		if (keycode == KeyEvent.KEYCODE_MENU) { new OptionsDialog(this).show(); z = true; }
		else { z = super.onKeyDown(keycode, e); }
		return z;
		
	}
	
	/** Updates the leader name */
	public void updateName() {
		((TextView) findViewById(R.id.textHeader)).setText(leader.getName());
		
	}
	
	private class ListAdapter extends ArrayAdapter<String> implements View.OnClickListener {
		
		private Context context; 
	    private List<String> list;
		
		public ListAdapter(Context context, int textViewResourceId, List<String> list) {
			super(context, textViewResourceId, list);
			this.context = 	context;
			this.list = 	list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is built from the shared leader and the skill name at that position, with
			// convertView passed on.
			View v = ListMethods.getSkillView(context, convertView, 3, leader, list.get(position));
			v.setOnClickListener(this);
			return v;
			
		}
		
		@Override
		public void onClick(View v) {}
		
	}
	
}
