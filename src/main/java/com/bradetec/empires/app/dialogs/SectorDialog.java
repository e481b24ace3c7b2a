/*
 * Shows what the world memory holds for one map sector: its terrain, any settlement, and any
 * armies or fleets. The MemoryLocation is looked up by level and sector in
 * MainActivity.AppWorldMemory.maps. Settlements and armies of the player's own empire are drawn
 * from live game objects and made clickable. A click sends the owning MapActivity a status
 * together with the item's index in the empire's lists. Rows for other empires are drawn from
 * remembered data.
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
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemorySettlement;

import java.util.ArrayList;
import java.util.List;

public class SectorDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private int level;
	private Sector sector;
	
	public SectorDialog(Context context, int level, Sector sector){
		super(context);
		this.context = context;
		this.level = level;
		this.sector = sector;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_sector);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView) findViewById(R.id.textHeader)).setText(R.string.dSector_textTerrain);
		
		View terrain = (View) findViewById(R.id.view1);
		ListMethods.getSectorTerrainView(context, terrain, 5, level, sector);
		
		// An entry must exist for this level and sector, because ml is used without a null check.
		MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(level).get(sector);
		
		if (ml.hasSettlement()) {
			View settlement = (View) findViewById(R.id.view2);
			MemorySettlement ms = ml.getSettlement();
			// Only own settlements are drawn from the live Settlement and get the click listener;
			// foreign ones use the remembered MemorySettlement.
			if (ms.getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) {
				settlement = ListMethods.getSettlementView(context, settlement, 5, GeneralMethods.getSettlement(ms.getEmpireId(), ms.getUniqueId()));
				settlement.setOnClickListener(this);
			}
			else {
				settlement = ListMethods.getSettlementView(context, settlement, 5, ms);
			}
			// The remembered settlement id is stored as the tag and read back in onClick to find
			// the settlement.
			settlement.setTag(ml.getSettlement().getId());
		}
		else {
			findViewById(R.id.layout1).setVisibility(View.GONE);
		}
		
		if (ml.hasArmies() || ml.hasFleets()) {
			((TextView) findViewById(R.id.text4)).setText(R.string.dSector_textArmies);
			
			// Armies whose live object no longer exists are removed from the remembered location
			// itself, not only from the shown list, so opening this dialog changes world memory.
			// They are collected first and removed afterwards because removing inside the for-each
			// loop would throw ConcurrentModificationException.
			List<MemoryArmy> disbandedArmies = new ArrayList<MemoryArmy>();
			for (MemoryArmy a : ml.getArmies()) {
				if (GeneralMethods.getArmy(a.getEmpireId(), a.getId()) == null) disbandedArmies.add(a);
			}
			ml.getArmies().removeAll(disbandedArmies);
			
			ListView armyList = ((ListView) findViewById(R.id.list));
			ArmyList adapter = new ArmyList(context, R.layout.list_generic_dialog, ml.getArmies());
			armyList.setAdapter(adapter);
		}
		else {
			findViewById(R.id.layout2).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the settlement row sets status 5 on the owner activity, with that settlement's
		// index in the empire's settlement list, then dismisses the dialog. The owner activity
		// must be a MapActivity for the cast to succeed.
		if (v.getId() == R.id.btnExit) dismiss();
		else if (v.getId() == R.id.view2)
		{
			((MapActivity) getOwnerActivity()).setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(GeneralMethods.getSettlement((Integer) v.getTag())));
			dismiss();
		}
	}
	
	private class ArmyList extends ArrayAdapter<MemoryArmy> implements View.OnClickListener {
		
		private Context context;
		private List<MemoryArmy> list;
		
		public ArmyList(Context context, int textviewid, List<MemoryArmy> list)
		{
			super(context, textviewid, list);
			this.context = context;
			this.list = list;
		}
		
		public View getView(int position, View viewlayout, ViewGroup parent)
		{
			// As in the other dialogs, 4 is passed when no recycled row is supplied and 5 when one
			// is reused.
			int n = 4;
			if (viewlayout != null) n = 5;
			
			MemoryArmy ma = list.get(position);
			// Own-empire armies are drawn from the live army and made clickable; others are drawn
			// from the remembered MemoryArmy.
			if (ma.getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) {
				viewlayout = ListMethods.getArmyView(context, viewlayout, n, GeneralMethods.getArmy(ma.getEmpireId(), ma.getId()));
				viewlayout.setOnClickListener(this);
			}
			else {
				viewlayout = ListMethods.getArmyView(context, viewlayout, n, ma);
			}
			// The army id is stored as the tag so that onClick can look the army up again.
			viewlayout.setTag(list.get(position).getId());
			
			return viewlayout;
		}
		
		/**
		 * The army is looked up by its tag id, and its index in the empire's army list is sent
		 * with status 1 to the owning MapActivity; indexOf gives -1 if the army is not in that
		 * list. The whole dialog is then dismissed.
		 */
		public void onClick(View v) {
			((MapActivity) getOwnerActivity()).setStatus(1, MainActivity.AppWorldMemory.empire.getArmies().indexOf(GeneralMethods.getArmy((Integer) v.getTag())));
			dismiss();
		}
	}

}
