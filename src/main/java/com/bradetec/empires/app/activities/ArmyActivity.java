/*
 * Shows one army in detail. A header shows its name, movement, regeneration, initiative, sight,
 * soldier and settler counts and wages, and an expandable list below groups the army's leaders and
 * its companies. onCreate closes the screen at once when no world is loaded; otherwise create
 * fetches the army and fills the views, and the nested adapter reads that same army. Tapping the
 * header opens a rename dialog. Tapping a company opens its data dialog. Tapping a leader records
 * the leader's id in shared memory and starts the leader screen. onResume redraws the list when
 * the user comes back.
 */
package com.bradetec.empires.app.activities;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppLayoutMemory;
import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.R;
import com.bradetec.empires.app.dialogs.CompanyDataDialog;
import com.bradetec.empires.app.dialogs.NameDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;

import java.util.ArrayList;
import java.util.List;

public class ArmyActivity extends ExpandableListActivity implements OnClickListener {
	private Army army;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every later step reads shared world state, so with no world loaded the activity finishes
		// instead of building views.
		if(AppWorldMemory.world != null) {
			setContentView(R.layout.activity_army);
			create();
		} else {
			finish();
		}
	}
	
	private void create() {
		// The army must be assigned before the adapter is built and before updateName runs,
		// because both read it.
		army = GeneralMethods.getArmy();
		
		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		findViewById(R.id.textHeader).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
		setListAdapter(new ListAdapter(this));
		
		updateName();
		((TextView) findViewById(R.id.text1)).setText(String.format("%d/%d", army.getMovePoints(), ArmyMethods.getMaxMovement(army)));
		((TextView) findViewById(R.id.text2)).setText(String.format("%d/turn", ArmyMethods.getMovementRegeneration(army)));
		((TextView) findViewById(R.id.text3)).setText(army.getInitiative()+"");
		((TextView) findViewById(R.id.text4)).setText(army.getSight()+"");
		
		// Soldiers are the total strength minus settlers. For example, a strength of 120 with 20
		// settlers shows 100 soldiers and 20 settlers.
		int settlerCount = ArmyMethods.getTotalSettlers(army);
		int soldierCount = ArmyMethods.getTotalStrength(army) - settlerCount;
		
		((TextView) findViewById(R.id.text5)).setText(soldierCount+"");
		((TextView) findViewById(R.id.text6)).setText(settlerCount+"");
		((TextView) findViewById(R.id.text7)).setText(ArmyMethods.calcArmyWages(AppWorldMemory.empire, army)+"");
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnExit) {
			finish();
		}
		else if(v.getId() == R.id.textHeader) {
			NameDialog dialog = new NameDialog(this, 1);
			// Setting the owner activity lets the dialog reach this activity through
			// getOwnerActivity().
			dialog.setOwnerActivity(this);
			dialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean ret;
		// The hardware menu key opens the options dialog and consumes the event; every other key
		// gets the default handling.
		if(keycode == KeyEvent.KEYCODE_MENU) {
			new OptionsDialog(this).show();
			ret = true;
		}
		else {
			ret = super.onKeyDown(keycode, e);
		}
		return ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This only redraws rows from the lists built in the adapter's constructor. The leader
		// list is a snapshot, so leaders added or removed since then are not picked up.
		ListAdapter listAdapter = (ListAdapter) getExpandableListAdapter();
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Public so the header can be refreshed from outside after the army's name changes.
	 */
	public void updateName() {
		((TextView) findViewById(R.id.textHeader)).setText(army.getName());
	}
	
	//ListAdapter
	private class ListAdapter extends BaseExpandableListAdapter implements OnClickListener {
		private final int LIST_COMPANIES = 1, LIST_LEADERS = 2;
				
		/**
		 * The display order of the groups: leaders first, then companies.
		 */
		private final int[] LIST_ORDER = { LIST_LEADERS, LIST_COMPANIES };
		
		private Context context;
		
		/**
		 * Maps each group position to its group key from LIST_ORDER.
		 */
		private List<Integer> groups;
		private List<Company> companies;
		private List<Leader> leaders;
		
		public ListAdapter(Context context) {
			this.context = context;
			
			groups = new ArrayList<Integer>();
			for(int i : LIST_ORDER) {
				groups.add(i);
			}
			
			companies = army.getCompanies();
			// Army-level leaders come first, then each company's leader in company order. For
			// example, an army with one leader and companies A (led) and B (not led) gives [army
			// leader, A's leader].
			leaders = new ArrayList<Leader>();
			
			if(army.hasLeaders()) {
				leaders.addAll(army.getLeaders());
			}
			for(Company c : army.getCompanies()) {
				if(c.hasLeader()) {
					leaders.add(c.getLeader());
				}
			}
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Any group key other than LIST_COMPANIES is treated as the leader group.
			int group = (Integer) getGroup(groupPosition);
			Object o;
			if(group == LIST_COMPANIES) {
				o = companies.get(childPosition);
			}
			else {
				o = leaders.get(childPosition);
			}
			return o;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			int group = (Integer) groups.get(groupPosition);
			if(group == LIST_COMPANIES) {
				convertView = ListMethods.getCompanyView(context, convertView, 3, companies.get(childPosition));
			}
			else if(group == LIST_LEADERS) {
				convertView = ListMethods.getLeaderView(context, convertView, 3, leaders.get(childPosition));
			}
			convertView.setOnClickListener(this);
			// The tag records the group key in x and the child index in y; onClick reads it back
			// to find the tapped item.
			convertView.setTag(new Point(group, childPosition));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Uses the same company/else-leaders split as getChild, so the counts match the
			// children it returns.
			int group = (Integer) getGroup(groupPosition);
			int ret;
			if(group == LIST_COMPANIES) {
				ret = companies.size();
			}
			else {
				ret = leaders.size();
			}
			return ret;
		}

		@Override
		public Object getGroup(int groupPosition) {
			Object o = groups.get(groupPosition);
			return o;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A fresh group view is inflated on every call; convertView is ignored.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.list_generic_view_group, null);
			if(groups.get(groupPosition) == LIST_COMPANIES) {
				((ImageView) view.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1000));
				((TextView) view.findViewById(R.id.textHeader)).setText("Companies");
				int companyCount = companies.size();
				// Sums company strengths for the summary line. For example, companies of 40 and 60
				// give a count of 2 and 100 men.
				int manCount = 0;
				for(Company c : companies) {
					manCount += c.getStrength();
				}
				((TextView) view.findViewById(R.id.textDetails)).setText(String.format("%d %s (%d %s)",
						companyCount, TextMethods.correctSpelling(context, context.getString(R.string.word_company), companyCount, false),
						manCount, TextMethods.correctSpelling(context, context.getString(R.string.word_man), manCount, false)));
			}
			else {
				((ImageView) view.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1350));
				((TextView) view.findViewById(R.id.textHeader)).setText("Leaders");
				int leaderCount = leaders.size();
				((TextView) view.findViewById(R.id.textDetails)).setText(String.format("%d %s", leaderCount, TextMethods.correctSpelling(context, context.getString(R.string.word_leader), leaderCount, false)));
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable; taps are handled by the click listener attached to each
			// child view instead.
			return false;
		}
		
		@Override
		public void onClick(View v) {
			// x selects the group list and y is the index within it, as set in getChildView.
			Point tag = (Point) v.getTag();
			if(tag.x == LIST_COMPANIES) {
				new CompanyDataDialog(context, 3, companies.get(tag.y).getData(), null).show();
			}
			else if(tag.x == LIST_LEADERS) { 
				// The chosen leader is passed to the next screen through the static
				// AppWorldMemory.idLeader field, and the activity is started by a class name built
				// from the package name.
				AppWorldMemory.idLeader = leaders.get(tag.y).getId();
				Intent i = new Intent();
				i.setClassName(AppLayoutMemory.packageName, AppLayoutMemory.packageName+".app.activities.LeaderActivity");
				ArmyActivity.this.startActivity(i);
			}
		}
	}
}
