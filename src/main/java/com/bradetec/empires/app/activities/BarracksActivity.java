/*
 * Shows the barracks: an expandable list of the company types the empire knows, the land combats
 * it fought this turn, and the land combats it only observed. A checkbox (or a tap on its
 * surrounding row) toggles whether obsolete company types are hidden, which rebuilds the
 * company-type list from empire memory. The create button opens a company-creation dialog, and a
 * long press on it shows help text. onResume re-applies the checkbox filter so the company types
 * are re-read each time the screen comes back. Combat reports are sorted once, when the adapter is
 * built, according to whether their id is -1.
 */
package com.bradetec.empires.app.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppLayoutMemory;
import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.R;
import com.bradetec.empires.app.dialogs.CombatDialog;
import com.bradetec.empires.app.dialogs.CompanyDataDialog;
import com.bradetec.empires.app.dialogs.CreateCompanyDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.process.report.Report;
import com.bradetec.empires.process.report.ReportCombat;
import com.bradetec.empires.process.report.ReportNavalCombat;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.SquadronData;

import java.util.ArrayList;
import java.util.List;

public class BarracksActivity extends Activity implements OnCheckedChangeListener, OnClickListener, OnLongClickListener {
	/**
	 * Created in create(); onCheckedChanged and updateList both go through it.
	 */
	private ListAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a loaded world the adapter would dereference empire state, so the screen closes
		// instead.
		if(AppWorldMemory.world != null) {
			setContentView(R.layout.activity_barracks);
			create();
		} else {
			finish();
		}
	}
	
	private void create() {
		((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aBarracks_header));
		((TextView) findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		Button btn = (Button) findViewById(R.id.btnOpenCreateCompany);
		btn.setOnClickListener(this);
		// In this file, only this button registers the long-click listener.
		btn.setOnLongClickListener(this);
		GeneralMethods.setButtonBackground(this, btn, null, 1200);
		
		// Tapping the row around the checkbox forwards to it, so the whole row acts as the toggle.
		findViewById(R.id.layout1).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox1)).setOnCheckedChangeListener(this);
		
		listAdapter = new ListAdapter(this);
		((ExpandableListView) findViewById(R.id.list1)).setAdapter(listAdapter);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle clears and rebuilds the company-type list with the new filter.
		listAdapter.hideObsoleteTypes(isChecked);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnExit) {
			finish();
		}
		else if(id == R.id.btnOpenCreateCompany) {
			CreateCompanyDialog dialog = new CreateCompanyDialog(this, null);
			dialog.setOwnerActivity(this);
			dialog.show();
		}
		else if(id == R.id.layout1) {
			// performClick toggles the checkbox, which fires onCheckedChanged and refilters the
			// list.
			findViewById(R.id.checkbox1).performClick();
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean ret;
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
	public boolean onLongClick(View v) {
		// The -1 values are the defaults for any view other than the create button.
		int header = -1, text = -1, icon = -1;
		if(v.getId() == R.id.btnOpenCreateCompany) {
			header = R.string.helpH_aDesign_openCreateCompany;
			text = R.string.helpT_aDesign_openCreateCompany;
			icon = 1201;
		}
		new TextDialog(this, header, text, icon, true).show();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads company data from empire memory with the current checkbox state, so the list
		// reflects types added while the screen was away. The combat lists are not rebuilt here.
		updateList();
	}
	
	public void updateList() {
		// Filters by the checkbox's current state, not by a stored flag.
		listAdapter.hideObsoleteTypes(((CheckBox) findViewById(R.id.checkbox1)).isChecked());
	}
	
	//ListAdapter
	private class ListAdapter extends BaseExpandableListAdapter implements OnClickListener {
		private final int GROUP_COMPANY_TYPES = 1;
		private final int GROUP_LAND_COMBAT = 2, GROUP_LAND_OBSERVED = 3;
		
		/**
		 * The display order of the groups: company types, fought combats, then observed combats.
		 */
		private final int[] GROUP_ORDER = { GROUP_COMPANY_TYPES, GROUP_LAND_COMBAT, GROUP_LAND_OBSERVED };
		
		private Context context;
		
		private List<Integer> groups;
		private List<CompanyData> companyData;
		@SuppressWarnings("unused")
		private List<SquadronData> squadronData;
		private List<ReportCombat> landCombat, landObserved;
		@SuppressWarnings("unused")
		private List<ReportNavalCombat> navalCombat, navalObserved;
		
		public ListAdapter(Context context) {
			this.context = context;
			
			groups = new ArrayList<Integer>();
			for(int i : GROUP_ORDER) {
				groups.add(i);
			}
			
			companyData = new ArrayList<CompanyData>();
			// The list starts out hiding obsolete types; onResume then applies the checkbox's
			// actual state.
			hideObsoleteTypes(true);
			squadronData = AppWorldMemory.empire.getMemory().getSquadronData();
			
			landCombat = new ArrayList<ReportCombat>();
			landObserved = new ArrayList<ReportCombat>();
			navalCombat = new ArrayList<ReportNavalCombat>();
			navalObserved = new ArrayList<ReportNavalCombat>();
			
			// Splits this turn's process reports. A combat report with an id other than -1 counts
			// as fought and one with id -1 as observed; naval reports are split the same way. For
			// example, reports with ids 4 and -1 go to landCombat and landObserved respectively.
			for(Report r : AppWorldMemory.empire.getReport().getProcessReport()) {
				if(r instanceof ReportCombat) {
					ReportCombat report = (ReportCombat) r;
					if(report.getId() != -1) {
						landCombat.add(report);
					}
					else {
						landObserved.add(report);
					}
				}
				else if(r instanceof ReportNavalCombat) {
					ReportNavalCombat report = (ReportNavalCombat) r;
					if(report.getId() != -1) {
						navalCombat.add(report);
					}
					else {
						navalObserved.add(report);
					}
				}
			}
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object o;
			int group = (Integer) getGroup(groupPosition);
			// Returns null for an unknown group key.
			if(group == GROUP_COMPANY_TYPES) {
				o = companyData.get(childPosition);
			}
			else if(group == GROUP_LAND_COMBAT) {
				o = landCombat.get(childPosition);
			}
			else if(group == GROUP_LAND_OBSERVED) {
				o = landObserved.get(childPosition);
			}
			else {
				o = null;
			}
			return o;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			int group = groups.get(groupPosition);
			if(group == GROUP_COMPANY_TYPES) {
				// Company-type rows are tagged with Point(group, index), while combat rows are
				// tagged with the report itself; onClick tells them apart by the tag's type.
				convertView = ListMethods.getCompanyDataView(context, convertView, 3, 3, companyData.get(childPosition));
				convertView.setTag(new Point(group, childPosition));
			}
			else if(group == GROUP_LAND_COMBAT) {
				ReportCombat report = landCombat.get(childPosition);
				convertView = ListMethods.getLandCombatView(context, convertView, 3, report);
				convertView.setTag(report);
			}
			else if(group == GROUP_LAND_OBSERVED) {
				ReportCombat report = landObserved.get(childPosition);
				convertView = ListMethods.getLandCombatView(context, convertView, 3, report);
				convertView.setTag(report);
			}
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int group = (Integer) getGroup(groupPosition);
			// Unknown group keys report zero children.
			int ret = 0;
			if(group == GROUP_COMPANY_TYPES) {
				ret = companyData.size();
			}
			else if(group == GROUP_LAND_COMBAT) {
				ret = landCombat.size();
			}
			else if(group == GROUP_LAND_OBSERVED) {
				ret = landObserved.size();
			}
			return ret;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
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
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh group view is inflated on every call; convertView is ignored.
			View view = inflater.inflate(R.layout.list_generic_view_group, null);
			
			int group = groups.get(groupPosition);
			if(group == GROUP_COMPANY_TYPES) {
				((ImageView) view.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1000));
				((TextView) view.findViewById(R.id.textHeader)).setText("Company types");
				// The summary counts the company types currently shown, so the count follows the
				// obsolete filter.
				int count = companyData.size();
				((TextView) view.findViewById(R.id.textDetails)).setText(String.format("%d %s %s",
						count, context.getString(R.string.word_company), TextMethods.correctSpelling(context, context.getString(R.string.word_type), count, false)));
			}
			else if(group == GROUP_LAND_COMBAT) {
				((ImageView) view.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1140));
				((TextView) view.findViewById(R.id.textHeader)).setText("Combats");
				int count = landCombat.size();
				((TextView) view.findViewById(R.id.textDetails)).setText(String.format("You have fought %d %s this turn.", count, TextMethods.correctSpelling(context, "combat", count, false)));
			}
			else if(group == GROUP_LAND_OBSERVED) {
				((ImageView) view.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1140));
				((TextView) view.findViewById(R.id.textHeader)).setText("Observed combats");
				int count = landObserved.size();
				((TextView) view.findViewById(R.id.textDetails)).setText(String.format("You have observed %d %s this turn.", count, TextMethods.correctSpelling(context, "combat", count, false)));
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		/**
		 * Rebuilds companyData from empire memory. When hide is true, obsolete types are skipped.
		 * Engineer types are skipped whenever the empire lacks technology EN01, whatever hide
		 * says. For example, with Infantry current, Archer obsolete and Engineer without EN01,
		 * hide=true gives [Infantry] and hide=false gives [Infantry, Archer].
		 */
		public void hideObsoleteTypes(boolean hide) {
			companyData.clear();
			for(CompanyData data : AppWorldMemory.empire.getMemory().getCompanyData()) {
				if(!(hide && data.obsolete)) {
					if(data.type.equals("Engineer")  && !EmpireMethods.findTechnology(AppWorldMemory.empire, "EN01")) {
						//do nothing
					}
					else {
						companyData.add(data);
					}
				}
			}
			// Tells the list view the children changed, so the new filter shows at once.
			notifyDataSetChanged();
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		@Override
		public void onClick(View v) {
			Object o = v.getTag();
			// A Point tag marks a company-type row; y indexes the filtered companyData list.
			if(o instanceof Point) {
				Point tag = (Point) v.getTag();
				if(tag.x == GROUP_COMPANY_TYPES) {
					CompanyDataDialog dialog = new CompanyDataDialog(context, 2, companyData.get(tag.y), null);
					// The context is the BarracksActivity passed when the adapter was created, so
					// the cast holds.
					dialog.setOwnerActivity((Activity) context);
					dialog.show();
				}
			}
			else if(o instanceof ReportCombat) {
				// A combat row's tag is its report, which is passed straight to the combat dialog.
				new CombatDialog(context, (ReportCombat) o).show();
			}
			else if(o instanceof ReportNavalCombat) {
				
			}
		}
	}
}
