/*
 * Lets the player choose a terrain project for one map sector on behalf of the current settlement,
 * and previews its effect. onCreate finds the sector's Location and TerrainData, shows the current
 * food yield, and fills a spinner with the projects that the terrain and the settlement's race mix
 * allow. Each selection then runs onItemSelected, which shows the resulting terrain, food, cost
 * and turns. It disables Accept when a technology is missing, the terrain can't be improved, or
 * another settlement already works the sector. Accept stores the chosen project as the
 * settlement's single TerrainProject and refreshes the owning MapActivity.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.StringSpinnerAdapter;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.process.construction.BuildData;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.TechnologyData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.List;

public class ImproveSectorDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Context context;
	/**
	 * This is the map level used to index the world maps. The terrain searches in onItemSelected
	 * pair level 0 with the cave terrain types and level 1 with Plains and Forest.
	 */
	private int level;
	private Sector sector;
	private Location location;
	private TerrainData data;
	
	/**
	 * The current settlement is taken from GeneralMethods in onCreate. It owns the project and
	 * sets the distance used in every food figure.
	 */
	private Settlement settlement;
	/**
	 * These hold localized project names. They are used both as spinner entries and to tell which
	 * option is selected, so the spinner must hold these exact strings.
	 */
	private String burnForest;
	private String growForest;
	private String improveFarming;
	
	public ImproveSectorDialog(Context context, int level, Sector sector) {
		super(context);
		this.context = context;
		this.level=level;
		this.sector=sector;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_improvesector);
        
        // The Location and TerrainData are read here, not in the constructor, and onItemSelected
        // reuses them for the improve-farming preview.
        location = MainActivity.AppWorldMemory.world.getMaps().get(level).get(sector);
        data = location.getData();

        settlement = GeneralMethods.getSettlement();
        burnForest = context.getString(R.string.project_burnForest_name);
        growForest = context.getString(R.string.project_growForest_name);
        improveFarming = context.getString(R.string.project_improveFarming_name);
        
        ((TextView)findViewById(R.id.textHeader)).setText(context.getString(R.string.dImproveSector_header));
        
        String type = data.type;
        ((TextView)findViewById(R.id.text1)).setText(String.format("%s level %d",type,location.getFarmLevel()));
        // The current yield is base food times a distance factor indexed by the range from the
        // settlement to this sector, times 1 + 0.25 per farm level. For example, base 40, factor
        // 1.0 and farm level 2 give 40 x 1.0 x 1.5 = 60.
        int food = (int) (data.food*WorldData.foodFactorDistance[MapMethods.calculateRange(settlement.getSector(), sector)] * (1+(location.getFarmLevel()*0.25)));
        // For race 3, terrain ids 30, 40 and 260 double the yield and every other terrain halves
        // it. food stays an int, so each compound multiply truncates: 75 x 0.5 gives 37.
        if (MainActivity.AppWorldMemory.empire.getRace().race == 3) {
        	if (data.id == 30 || data.id == 40 || data.id == 260) food *= 2.0;
        	else food *= 0.5;
        }
        // A river doubles the yield after the race adjustment. So a race 3 empire on terrain 30
        // with a river gets four times the figure before these adjustments.
        if (location.getRiver()) {
        	food *= 2.0;
        }
        ((TextView)findViewById(R.id.text2)).setText(String.format("Food: %d",food));

        ((ImageView)findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getTerrainBitmap(level, sector));
        
        // text7 carries warnings and stays hidden until onItemSelected has one to show.
        findViewById(R.id.text7).setVisibility(View.GONE);
        
        findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnAccept).setOnClickListener(this);
        
        Spinner spinner = (Spinner)findViewById(R.id.spinner1);
        List<String> list = new ArrayList<String>();
        // Forest projects are only considered on these four terrain types. Every other terrain
        // gets improve farming alone.
        if (type.equals("Forest") || type.equals("Forest Cave") || type.equals("Open Cave") || type.equals("Plains")) {
        	int elves = 0;
        	int nonElves = 0;
        	for (Population p : settlement.getPopulations()) {
        		if (p.getRace()==3) elves+=p.getPopulation();
        		else nonElves+=p.getPopulation();
        	}
        	
        	// This is the ratio of race 3 population to all other population, not a share of the
        	// total. With no other population it is taken as 1.0. For example, 10 race 3 against
        	// 50 others gives 0.2.
        	double percentageElves = nonElves==0 ? 1.0 : (double) elves/nonElves;
        	// Below 0.25, burning is offered on forest terrain. Above 0.5, growing forest on open
        	// terrain is offered, but only when the sector borders a forest on the same level's
        	// map. Between the two, neither appears.
        	if (percentageElves<0.25 && (type.equals("Forest") || type.equals("Forest Cave"))) {
        		list.add(burnForest);
        	}
        	else if (percentageElves>0.5 && (type.equals("Open Cave") || type.equals("Plains"))) {
        		if (MapMethods.isBorderingForest(MainActivity.AppWorldMemory.world.getMaps().get(level), sector)) list.add(growForest);
        	}
        }
    	// Improve farming is always added last, so it is the second entry whenever a forest option
    	// was added.
    	list.add(improveFarming);
        
        spinner.setAdapter(new StringSpinnerAdapter(context,list));
        spinner.setOnItemSelectedListener(this);
        
        // If a project already exists on this very sector, its option is reselected by type code:
        // 5 burn, 4 grow, 1 improve farming. Otherwise a two-entry list starts on improve farming
        // rather than on the forest option at position 0.
        TerrainProject currentProject = settlement.getTerrainProject();
        if (currentProject != null && currentProject.getLevel()==level && currentProject.getSector().equals(sector)) {
        	int projectType = currentProject.getType();
        	if (projectType == 5) spinner.setSelection(list.indexOf(burnForest));
        	else if (projectType == 4) spinner.setSelection(list.indexOf(growForest));
        	else if (projectType == 1) spinner.setSelection(list.indexOf(improveFarming));
        } else {
        	if (list.size()==2) spinner.setSelection(1);
        }
	}
	
	public void onClick(View v) {
		if (v.getId()==R.id.btnExit) {
			
		} else if (v.getId()==R.id.btnAccept) {
			 // The selected string is matched back to a project type code and its turn count, both
			 // taken from BuildData tables indexed by the settlement's type.
			 String selectedOption = (String)((Spinner)findViewById(R.id.spinner1)).getSelectedItem();
			 int projectType = -1;
			 int turnsLeft = -1;
			 if (selectedOption.equals(burnForest)) {
				 projectType = 5;
				 turnsLeft = BuildData.burnForestTurns[settlement.getTypeInt()];
			 }
			 else if (selectedOption.equals(growForest)) {
				 projectType = 4;
				 turnsLeft = BuildData.growForestTurns[settlement.getTypeInt()];
			 }
			 else if (selectedOption.equals(improveFarming)) {
				 projectType = 1;
				 turnsLeft = BuildData.improveTerrainFarmingTurns[settlement.getTypeInt()];
			 }
			 
			 // The new project replaces the settlement's current one, which may be on another
			 // sector. If an equal project is already set, nothing changes and the existing
			 // object, with its progress, stays in place.
			 TerrainProject newProject = new TerrainProject(projectType,sector,level,turnsLeft);
			 if (!settlement.hasTerrainProject() || !newProject.equals(settlement.getTerrainProject())) {
				 settlement.setTerrainProject(newProject);
				 
				 // This assumes the owner activity is a MapActivity. The map view and object text
				 // are redrawn so the new project shows at once.
				 MapActivity activity = (MapActivity)getOwnerActivity();
				 activity.mapView.update();
				 activity.updateObjectText();
			 }
		}
		
		// Both buttons close the dialog.
		dismiss();	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		
		 // The whole preview is rebuilt on each selection.
		 String selectedOption = (String)((Spinner)findViewById(R.id.spinner1)).getSelectedItem();
		 TerrainProject currentProject = settlement.getTerrainProject();
		 // The can't-be-improved case may have hidden these views for an earlier selection, so
		 // they are shown again first.
		 findViewById(R.id.icon2).setVisibility(View.VISIBLE);
		 findViewById(R.id.text3).setVisibility(View.VISIBLE);
		 findViewById(R.id.text4).setVisibility(View.VISIBLE);
		 findViewById(R.id.text5).setVisibility(View.VISIBLE);
		 findViewById(R.id.text6).setVisibility(View.VISIBLE);
		 
		 if (selectedOption.equals(burnForest)) {
			 ((ImageView)findViewById(R.id.icon2)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5320));
			 TerrainData newData = null;
			 // This picks the first terrain entry whose type is what a burnt forest becomes on
			 // this level: Open Cave on level 0, Plains on level 1.
			 for (TerrainData td : MainActivity.AppWorldMemory.data.getTerrainData().values()) {
				 if ((level==0 && td.type.equals("Open Cave")) || (level==1 && td.type.equals("Plains"))) {
					 newData = td;
					 break;
				 }
			 }
			 ((TextView)findViewById(R.id.text3)).setText(String.format("%s level 0", newData.type));
			 // The preview is for the new terrain at farm level 0, so there is no farm bonus and
			 // no river doubling here. Race 3 halves the figure, and the cost is a fixed 2500.
			 int food = (int) (newData.food*WorldData.foodFactorDistance[MapMethods.calculateRange(settlement.getSector(), sector)]);
			 if (MainActivity.AppWorldMemory.empire.getRace().race == 3) food *= 0.5;
			 ((TextView)findViewById(R.id.text4)).setText(String.format("Food: %d",food));	
			 ((TextView)findViewById(R.id.text5)).setText(String.format("Cost: %d",2500));
			 int turnsLeft = BuildData.burnForestTurns[settlement.getTypeInt()];
			 // When this same project is already running here, its remaining turns are shown
			 // instead of the full table value.
			 if (currentProject!= null && currentProject.getType() == 5 && currentProject.getLevel()==level && currentProject.getSector().equals(sector)) turnsLeft = currentProject.getTurnsLeft(); 
			 ((TextView)findViewById(R.id.text6)).setText(String.format("Turns: %d", turnsLeft));
			 findViewById(R.id.text7).setVisibility(View.GONE);
			 findViewById(R.id.btnAccept).setEnabled(true);
		 }
		 else if (selectedOption.equals(growForest)) {
			 ((ImageView)findViewById(R.id.icon2)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5340));
			 TerrainData newData = null;
			 // This mirrors the burn case, using the forest terrain for this level: Forest Cave on
			 // level 0 and Forest on level 1. Race 3 doubles its food instead of halving it.
			 for (TerrainData td : MainActivity.AppWorldMemory.data.getTerrainData().values()) {
				 if ((level==0 && td.type.equals("Forest Cave")) || (level==1 && td.type.equals("Forest"))) {
					 newData = td;
					 break;
				 }
			 }
			 ((TextView)findViewById(R.id.text3)).setText(String.format("%s level 0", newData.type));
			 int food = (int) (newData.food*WorldData.foodFactorDistance[MapMethods.calculateRange(settlement.getSector(), sector)]);
			 if (MainActivity.AppWorldMemory.empire.getRace().race == 3) food *= 2.0;
			 ((TextView)findViewById(R.id.text4)).setText(String.format("Food: %d",food));	
			 ((TextView)findViewById(R.id.text5)).setText(String.format("Cost: %d",2500));
			 int turnsLeft = BuildData.growForestTurns[settlement.getTypeInt()];
			 if (currentProject!= null && currentProject.getType() == 4 && currentProject.getLevel()==level && currentProject.getSector().equals(sector)) turnsLeft = currentProject.getTurnsLeft(); 
			 ((TextView)findViewById(R.id.text6)).setText(String.format("Turns: %d", turnsLeft));
			 findViewById(R.id.text7).setVisibility(View.GONE);
			 findViewById(R.id.btnAccept).setEnabled(true);
		 }
		 else if (selectedOption.equals(improveFarming)) {
			 ((ImageView)findViewById(R.id.icon2)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(5330)); 
			 
			 // The next farm level is previewed with the same formula as onCreate, and only the
			 // listed terrain ids qualify. For example, farm level 2 becomes 3 and the multiplier
			 // rises from 1.5 to 1.75. The cost is read from BuildData by the new level.
			 int improvement = location.getFarmLevel()+1;
			 if (improvement<=9 && (data.id == 20 || data.id == 30 || data.id == 70 || data.id == 80 || data.id == 200 || data.id == 210 || data.id == 260)) { //Can only improve up to farm level 0-9.
				 ((TextView)findViewById(R.id.text3)).setText(String.format("%s level %d", data.type,location.getFarmLevel()+1)); 
				 int food = (int) (this.data.food*WorldData.foodFactorDistance[MapMethods.calculateRange(settlement.getSector(), sector)] * (1+(improvement*0.25)));
				 if (MainActivity.AppWorldMemory.empire.getRace().race == 3) {
					 if (data.id == 30 || data.id == 40 || data.id == 260) food *= 2.0;
					 else food *= 0.5;
				 }
				 if (location.getRiver()) {
					 food *= 2.0;
				 }
				 ((TextView)findViewById(R.id.text4)).setText(String.format("Food: %d",food));					 
				 ((TextView)findViewById(R.id.text5)).setText(String.format("Cost: %d",BuildData.improveTerrainFarmingCost[improvement]));
				 int turnsLeft = BuildData.improveTerrainFarmingTurns[settlement.getTypeInt()];
				 if (currentProject!= null && currentProject.getType() == 1 && currentProject.getLevel()==level && currentProject.getSector().equals(sector)) turnsLeft = currentProject.getTurnsLeft(); 
				 ((TextView)findViewById(R.id.text6)).setText(String.format("Turns: %d", turnsLeft));
				 // Reaching level 2 or higher needs a technology whose id is a terrain-family
				 // prefix, then "0", then the previous level. Going from farm level 2 to 3 needs
				 // FA02 on Plains, HU02 on Forest and AH02 on Hills.
				 if (improvement>1) {
					 String techId = "";
					 String type = data.type;
					 
					 if (type.equals("Broken Cave") || type.equals("Broken Ground") || type.equals("Hills" )) techId = "AH0" + (improvement-1);
					 else if (type.equals("Forest") || type.equals("Forest Cave")) techId = "HU0" + (improvement-1);
					 else if (type.equals("Open Cave") || type.equals("Oasis") || type.equals("Plains")) techId = "FA0" + (improvement-1);
					 // A missing technology shows its name from the technology data and disables
					 // Accept.
					 if (!EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, techId)) {
						 TechnologyData td = MainActivity.AppWorldMemory.data.getTechnologyData().get(techId);
						 ((TextView)findViewById(R.id.text7)).setText(String.format("Technology %s is required to improve this terrain.",td.name));
						 findViewById(R.id.text7).setVisibility(View.VISIBLE);
						 findViewById(R.id.btnAccept).setEnabled(false);
					 }
				 }
				 
			 } else {
				 // Terrain that can't be farmed any further hides the whole preview and leaves
				 // only the warning.
				 findViewById(R.id.icon2).setVisibility(View.GONE);
				 findViewById(R.id.text3).setVisibility(View.GONE);
				 findViewById(R.id.text4).setVisibility(View.GONE);
				 findViewById(R.id.text5).setVisibility(View.GONE);
				 findViewById(R.id.text6).setVisibility(View.GONE);
				 ((TextView)findViewById(R.id.text7)).setText("This terrain can't be improved.");
				 findViewById(R.id.text7).setVisibility(View.VISIBLE);
				 findViewById(R.id.btnAccept).setEnabled(false);
			 }
		 }
		 
		 // This runs after every branch, so it overrides the branch result. If another settlement
		 // of the empire already has a project on this level and sector, the first one found is
		 // named and Accept is disabled.
		 for (Settlement s : MainActivity.AppWorldMemory.empire.getSettlements()) {
			if (!s.equals(settlement) && s.hasTerrainProject()) {
				TerrainProject tp = s.getTerrainProject();
				if (tp.getLevel()==level && tp.getSector().equals(sector)) {
					((TextView)findViewById(R.id.text7)).setText(String.format("%s is already improving this sector.",s.getName()));
					findViewById(R.id.text7).setVisibility(View.VISIBLE);
					findViewById(R.id.btnAccept).setEnabled(false);
					break;
				}
			}
		 }
		 
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}		
}
