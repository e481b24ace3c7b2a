/*
 * Shows what a settlement update report says has just finished, next to the head of each
 * production queue the current settlement holds. onCreate builds a first list of new world objects
 * from the report's building, company, squadron and terrain fields. It then builds a second list
 * of Integer type markers, one per queue the settlement reports having. Both lists feed the same
 * inner ArrayAdapter. Its getView picks a ListMethods row builder by each item's runtime class,
 * or, for an Integer marker, reads the matching queue from the settlement field at draw time.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.process.report.ReportUpdateSettlement;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Squadron;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.List;

public class NewProductionDialog extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * These are stored as Integer items in the queue list, and getView switches on them to know
	 * which settlement queue to read, so each value must stay distinct from the others.
	 */
	private static final int TYPE_BUILDING = 1;
	private static final int TYPE_COMPANY = 2;
	private static final int TYPE_TERRAIN = 4;

	private Context context;
	/**
	 * The adapter reads this again whenever a queue row is drawn, so it must be assigned before
	 * any list gets its adapter.
	 */
	private Settlement settlement;
	private ReportUpdateSettlement report;

	public NewProductionDialog(Context context, ReportUpdateSettlement report){
		super(context);
		this.context = context;
		this.report = report;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_newproduction);
		settlement = GeneralMethods.getSettlement();
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView) findViewById(R.id.textHeader)).setText(GeneralMethods.getSettlement().getName());
		
		/*
		 * Generates and sets the adapter for a new productions list.
		 */
		List<Object> list = new ArrayList<Object>();

        // A null building type means no building row. Otherwise the building data is scanned by
        // name and only the first entry whose name equals the report's type is added; if nothing
        // matches, no row is added.
        if (report.getBuildingType() != null) {
            for (BuildingData b : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
                if (b.name.equals(report.getBuildingType())) {
                    list.add(new Building(b, 1));
                    break;
                }
            }
        }
        // A company row needs both a type and an army id other than -1. The Company is built here
        // only for display, with id -1 and the report's race, type and strength.
        if (report.getCompanyType() != null && report.getArmyId() != -1) {
            CompanyData c = GeneralMethods.getCompanyData(MainActivity.AppWorldMemory.empire, report.getCompanyRace(), report.getCompanyType());
            list.add(new Company(-1, c.type, c, report.getCompanyStrength(), 0, 0, false));
        }
        // The same rule applies to squadrons with the fleet id; the squadron's structure value is
        // taken from its SquadronData rather than from the report.
        if (report.getSquadronType() != null && report.getFleetId() != -1) {
            SquadronData s = GeneralMethods.getSquadronData(report.getSquadronType());
            list.add(new Squadron(-1, s.type, s, s.structureValue, report.getSquadronShips(), 0, 0, false));
        }
        // The terrain row is added only when the report flags the project as completed, and it
        // uses the current settlement's level.
        if (report.getTerrainCompleted()) {
            list.add(new TerrainProject(report.getTerrainType(), report.getTerrainSector(), settlement.getLevel(), 0));
        }
		
		ListView lv = (ListView) findViewById(R.id.list1);
		ListAdapter adapter = new ListAdapter(context, R.layout.list_generic_dialog, list);
		lv.setAdapter(adapter);
		
		/*
		 * Generates and sets the adapter for the production queues list.
		 */
		list = new ArrayList<Object>();
		// Each queue the settlement reports having adds one marker. For example, a building queue
		// and a terrain project with no company queue give the list [1, 4].
		if (settlement.hasBuildingQueue()) list.add(TYPE_BUILDING);
		if (settlement.hasCompanyQueue()) list.add(TYPE_COMPANY);
		if (settlement.hasTerrainProject()) list.add(TYPE_TERRAIN);
		
		// When there are no queues, list2 gets no adapter and the text3 view is shown instead.
		if (!list.isEmpty()) {
			lv = (ListView) findViewById(R.id.list2);
			adapter = new ListAdapter(context, R.layout.list_generic_dialog, list);
			lv.setAdapter(adapter);
		}
		else {
			findViewById(R.id.text3).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The inner ListAdapter class. 
	 */
	private class ListAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
		
		private Context context;
		private List<Object> list;
		
		public ListAdapter(Context context, int textviewid, List<Object> list){
			super(context, textviewid, list);
			this.context = context;
			this.list = list;
		}
		
		@Override
		public View getView(int position, View viewlayout, ViewGroup parent) {
			// The number passed to every ListMethods builder depends on Android's recycled view: 4
			// when viewlayout is null and 5 when an existing row is handed back for reuse.
			int n = 4;
			if (viewlayout != null) n = 5;
			
			Object o = list.get(position);
			if (o instanceof Building) viewlayout = ListMethods.getBuildingView(context, viewlayout, n, (Building) o);
			else if (o instanceof Company) viewlayout = ListMethods.getCompanyView(context, viewlayout, n, (Company) o);
			else if (o instanceof TerrainProject) viewlayout = ListMethods.getTerrainProjectView(context, viewlayout, n, (TerrainProject) o);
			else if (o instanceof Integer) {
				switch ((Integer) o) {
				// Only the element at index 0 of each queue is shown, however many entries the
				// queue holds.
				case TYPE_BUILDING: viewlayout = ListMethods.getBuildingProductionItemView(context, viewlayout, n, settlement.getBuildingQueue().get(0)); break;
				case TYPE_COMPANY: viewlayout = ListMethods.getCompanyProductionItemView(context, viewlayout, n, settlement.getCompanyQueue().get(0)); break;
				case TYPE_TERRAIN: viewlayout = ListMethods.getTerrainProjectView(context, viewlayout, n, settlement.getTerrainProject()); break;
				}
			}
			
			// Each row gets the adapter as its click listener, and the adapter's onClick is empty,
			// so tapping a row does nothing.
			viewlayout.setOnClickListener(this);
			return viewlayout;
		}
		
		@Override
		public void onClick(View v) {}
	}

	@Override
	public void onClick(View v) {
		// Only the exit button is registered with this listener, so every other view id is
		// ignored.
		if (v.getId() == R.id.btnExit) dismiss();		
	}

}
