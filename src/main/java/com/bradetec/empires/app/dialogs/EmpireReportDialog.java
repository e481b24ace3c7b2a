/*
 * Shows a one-screen report on the player's empire, built entirely in onCreate from the shared
 * MainActivity.AppWorldMemory state. The first four cells pair a current total (gold, research,
 * population, loyalty) with its change since the turn-start values held in the empire's memory,
 * coloured by the sign of that change. A long press on any of these four cells opens a matching
 * help page in a TextDialog. The remaining cells set income against expenses and count armies,
 * leaders, buildings and outposts with their gold costs. The figures are computed once, when the
 * dialog builds its views, and are not refreshed while it stays open.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.process.report.ReportUpdateEmpire;
import com.bradetec.empires.world.empire.EmpireMemory;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;

public class EmpireReportDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener{
	
	/**
	 * Kept for resource lookups, image loading and opening the help TextDialog from onLongClick.
	 */
	private Context context;
	
	public EmpireReportDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside does not close the dialog; btnExit or the back key does.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_empirereport);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView)findViewById(R.id.textHeader)).setText(R.string.dEmpireStats_header);
		
		Resources resources = context.getResources();
		Bitmap bitmap;
		BitmapDrawable bitmapDrawable;
		// Side length in pixels of the square icons drawn above the first four values. setBounds
		// below is required because setCompoundDrawables draws nothing for a drawable without
		// bounds.
		int t = context.getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
		// Turn-start snapshot that serves as the baseline for each change figure in the first four
		// cells.
		EmpireMemory memory = MainActivity.AppWorldMemory.empire.getMemory();
		TextView textView = (TextView)findViewById(R.id.text1);
		// A long press here opens the treasury help in onLongClick; text2 to text4 follow the same
		// pattern with their own help pages.
		textView.setOnLongClickListener(this);
		bitmap = ImageMethods.getImage(context, 1600);
		bitmapDrawable = new BitmapDrawable(resources, bitmap);
		bitmapDrawable.setBounds(new Rect(0, 0, t, t));
		textView.setCompoundDrawables(null, bitmapDrawable, null, null);
		int current = MainActivity.AppWorldMemory.empire.getGold();
		int diff = current - memory.getTurnStartGold();
		// Two lines: the total, then the signed change. For example, 500 gold against 420 at turn
		// start gives diff 80 and shows "500" over "+80"; %+d prints the sign even for zero.
		textView.setText(String.format("%d\n%+d", current, diff));
		// A change of zero is shown in the surplus colour, not the deficit colour.
		if (diff >= 0)
			textView.setTextColor(resources.getColor(R.color.surplus));
		else
			textView.setTextColor(resources.getColor(R.color.deficit));
		
		textView = (TextView)findViewById(R.id.text2);
		textView.setOnLongClickListener(this);
		bitmap = ImageMethods.getImage(context, 1490);
		bitmapDrawable = new BitmapDrawable(resources, bitmap);
		bitmapDrawable.setBounds(new Rect(0, 0, t, t));
		textView.setCompoundDrawables(null, bitmapDrawable, null, null);
		// Same layout and colouring as the gold cell, with the research total measured against its
		// turn-start value.
		current = GeneralMethods.getResearchTotal();
		diff = current - memory.getTurnStartResearch();
		textView.setText(String.format("%d\n%+d", current, diff));
		if (diff >= 0)
			textView.setTextColor(resources.getColor(R.color.surplus));
		else
			textView.setTextColor(resources.getColor(R.color.deficit));
			
		textView = (TextView)findViewById(R.id.text3);
		textView.setOnLongClickListener(this);
		bitmap = ImageMethods.getImage(context, 1440);
		bitmapDrawable = new BitmapDrawable(resources, bitmap);
		bitmapDrawable.setBounds(new Rect(0, 0, t, t));
		textView.setCompoundDrawables(null, bitmapDrawable, null, null);
		// Population totals come from the whole empire and are compared with the population
		// recorded at turn start.
		current = EmpireMethods.getTotalPopulation(MainActivity.AppWorldMemory.empire);
		diff = current - memory.getTurnStartPopulation();
		textView.setText(String.format("%d\n%+d", current, diff));
		if (diff >= 0)
			textView.setTextColor(resources.getColor(R.color.surplus));
		else
			textView.setTextColor(resources.getColor(R.color.deficit));
		
		textView = (TextView)findViewById(R.id.text4);
		textView.setOnLongClickListener(this);
		bitmap = ImageMethods.getImage(context, 1360);
		bitmapDrawable = new BitmapDrawable(resources, bitmap);
		bitmapDrawable.setBounds(new Rect(0, 0, t, t));
		textView.setCompoundDrawables(null, bitmapDrawable, null, null);
		// Loyalty is handled the same way, as an empire-wide total minus the turn-start loyalty.
		current = EmpireMethods.getTotalLoyalty(MainActivity.AppWorldMemory.empire);
		diff = current - memory.getTurnStartLoyalty();
		textView.setText(String.format("%d\n%+d", current, diff));
		if (diff >= 0)
			textView.setTextColor(resources.getColor(R.color.surplus));
		else
			textView.setTextColor(resources.getColor(R.color.deficit));
		
		((ImageView)findViewById(R.id.icon5)).setImageBitmap(ImageMethods.getImage(context, 1670));
		// Income is the tax income logged by each settlement that has populations; settlements
		// without populations add nothing.
		int totalIncome = 0;
		int totalExpenses;
		for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements())
			if (settlement.hasPopulations())
				totalIncome += settlement.getLog().getTaxIncome();
		ReportUpdateEmpire reportUpdateEmpire = MainActivity.AppWorldMemory.empire.getReport().getEmpireUpdate();		
		// Expenses are inferred rather than summed: they equal income minus the net gold change in
		// the turn report. For example, income 120 with report gold 450 against a turn start of
		// 500 gives diff -50, so expenses are 170.
		diff = reportUpdateEmpire.getGold() - reportUpdateEmpire.getTurnStartGold();
		totalExpenses = totalIncome - diff;
		((TextView)findViewById(R.id.text5)).setText(String.format("Total income: %d\nTotal expenses: %d", totalIncome, totalExpenses));
		
		((ImageView)findViewById(R.id.icon6)).setImageBitmap(ImageMethods.getImage(context, 1000));
		int armyCount = 0;
		int wageCost = 0;
		Location location;
		int landTypeId;
		// The army count and wage total share one loop. Each army's location is looked up by
		// level, then by sector, to check whether it stands in one of the empire's own
		// settlements.
		for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
			armyCount++;
			location = MainActivity.AppWorldMemory.world.getMaps().get(army.getLevel()).get(army.getSector());
			if (location.hasSettlement() && location.getSettlement().getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) {
				// Type 5 and any type not listed below pay full wages. The reduced rate is 75%
				// truncated by the int cast, so wages of 10 become 7.
				landTypeId = location.getSettlement().getTypeInt();
				// armies inside an own settlement of these types pay reduced wages
				if (landTypeId == 0 || landTypeId == 1 || landTypeId == 2 || landTypeId == 3
				 || landTypeId == 4 || landTypeId == 6 || landTypeId == 7)
					wageCost += (int) (ArmyMethods.calcArmyWages(MainActivity.AppWorldMemory.empire, army) * 0.75d);
				else
					wageCost += ArmyMethods.calcArmyWages(MainActivity.AppWorldMemory.empire, army);
			}
			else
				wageCost += ArmyMethods.calcArmyWages(MainActivity.AppWorldMemory.empire, army);
		}
		((TextView)findViewById(R.id.text6)).setText(String.format("Armies: %d\nCost: %d", armyCount, wageCost));
		
		((ImageView)findViewById(R.id.icon7)).setImageBitmap(ImageMethods.getImage(context, 1350));
		int leaderCount = 0;
		// wageCost is reused as the running sum for every cell after the army cell, so it must be
		// reset before each tally.
		wageCost = 0;
		// Company leaders are counted even when the army has no leaders of its own, because the
		// company loop sits outside the hasLeaders check.
		for (Army army : MainActivity.AppWorldMemory.empire.getArmies()) {
			if (army.hasLeaders()) {
				for (Leader leader : army.getLeaders()) {
					leaderCount++;
					wageCost += leader.getData().wages;
				}
			}
			for (Company company : army.getCompanies())
				if (company.hasLeader()) {
					leaderCount++;
					wageCost += company.getLeader().getData().wages;
				}
		}
		// Leaders stationed in settlements are added to the same count and cost as the army
		// leaders.
		for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (settlement.hasLeaders()) {
				for (Leader leader : settlement.getLeaders()) {
					leaderCount++;
					wageCost += leader.getData().wages;
				}
			}
		}
		((TextView)findViewById(R.id.text7)).setText(String.format("Leaders: %d\nCost: %d", leaderCount, wageCost));
				
		((ImageView)findViewById(R.id.icon8)).setImageBitmap(ImageMethods.getImage(context, 1130));
		int buildingCount = 0;
		wageCost = 0;
		for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements())
			if (settlement.hasBuildings())
				for (Building building : settlement.getBuildings()) {
					// getNumber is how many of that building stand in the settlement, so both the
					// count and the cost scale with it. For example, 3 buildings with goldCost 4
					// add 3 to the count and 12 to the cost.
					buildingCount += building.getNumber();
					wageCost += building.getData().goldCost * building.getNumber();
				}
		((TextView)findViewById(R.id.text8)).setText(String.format("Buildings: %d\nCost: %d", buildingCount, wageCost));
		
		((ImageView)findViewById(R.id.icon9)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5070));
		int outpostCount = 0;
		wageCost = 0;
		for (Settlement settlement : MainActivity.AppWorldMemory.empire.getSettlements()) {
			// Only settlements that isOutpost accepts are counted. Their cost comes from
			// SettlementData.cost for types 5, 6 or 7; an outpost of any other type is counted but
			// adds no cost.
			if (SettlementMethods.isOutpost(settlement)) {
				outpostCount++;
				if (settlement.getTypeInt() == 6)
					wageCost += SettlementData.cost[6];
				else if (settlement.getTypeInt() == 7)
					wageCost += SettlementData.cost[7];
				else if (settlement.getTypeInt() == 5)
					wageCost += SettlementData.cost[5];
			}
			
		}
		((TextView)findViewById(R.id.text9)).setText(String.format("Outposts: %d\nCost: %d", outpostCount, wageCost));
	}
	
	@Override
	public void onClick(View v) {
		// btnExit is the only view registered with this click listener.
		if (v.getId() == R.id.btnExit)
			dismiss();
	}
	@Override
	public boolean onLongClick(View v) {
		// The value -1 means no page was chosen. Each of the four text cells that register this
		// listener in onCreate sets all three values below.
		int headerId = -1;
		int helpId = -1;
		int iconId = -1;
		switch(v.getId()) {
			case R.id.text1: {
				headerId = R.string.helpH_aMap_empireTreasury;
				helpId = R.string.helpT_aMap_empireTreasury;
				iconId = 1601;
				break;
			}
			case R.id.text2: {
				headerId = R.string.helpH_aMap_empireResearch;
				helpId = R.string.helpT_aMap_empireResearch;
				iconId = 1491;
				break;
			}
			case R.id.text3: {
				headerId = R.string.helpH_aMap_empirePopulation;
				helpId = R.string.helpT_aMap_empirePopulation;
				iconId = 1441;
				break;
			}
			case R.id.text4: {
				headerId = R.string.helpH_aMap_empireLoyalty;
				helpId = R.string.helpT_aMap_empireLoyalty;
				iconId = 1361;
				break;
			}
		}
		new TextDialog(context, headerId, helpId, iconId, true).show();
		// Returning true consumes the long press, so no ordinary click is delivered afterwards.
		return true;
	}
	
}
