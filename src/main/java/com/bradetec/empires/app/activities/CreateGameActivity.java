/*
 * Builds the new-game setup screen: a TabHost whose four tabs mirror the pages of a ViewPager
 * holding race, religion, world and computer-opponent settings. The pager adapter inflates all
 * four pages once and keeps them in a SparseArray keyed by page index. It also sets up the
 * activity fields that the listeners and dialogs then change: empire colour, races per level and
 * the seven AI slots. TAB_POSITIONS ties each page index to a tab kind, and getTabPosition finds a
 * page by kind. The create button makes createWorld read the widgets off the cached pages, pack
 * them into a Bundle and start ProgressActivity before closing this screen.
 */
package com.bradetec.empires.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.AiInfo;
import com.bradetec.empires.app.IntegerSpinnerAdapter;
import com.bradetec.empires.app.dialogs.ColorDialog;
import com.bradetec.empires.app.dialogs.EditAiDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;

import java.util.ArrayList;
import java.util.List;

public class CreateGameActivity extends Activity implements View.OnClickListener {
	/**
	 * Tab kinds are identifiers, not page indices; getTabPosition converts a kind to its page
	 * index through TAB_POSITIONS.
	 */
	private static final int TAB_COMPUTER = 1;
	private static final int TAB_RACE = 2;
	private static final int TAB_RELIGION = 3;
	private static final int TAB_WORLD = 4;
	
	/**
	 * Array order is page order, so page 0 is race, 1 religion, 2 world and 3 computer; reordering
	 * this array reorders both the pages and the tab labels.
	 */
	private final int[] TAB_POSITIONS = {TAB_RACE, TAB_RELIGION, TAB_WORLD, TAB_COMPUTER};
	
	private TabHost tabHost;
	private ViewPager viewPager;
	
	/**
	 * Starts at 1 to match radiobutton2; onRadioButtonClicked only ever sets 0 or 1.
	 */
	private int mapSize = 1;
	private ImageMethods.EmpireColor empireColor;
	/**
	 * Number of computer opponents shown is racesPerLevel * 2 - 1, so 1 gives one opponent and 2
	 * gives three.
	 */
	private int racesPerLevel;
	/**
	 * Seven AI slots filled in the adapter constructor; the visible computer list is always a
	 * prefix of this list.
	 */
	private List<AiInfo> allComputers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creategame);
		
		((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aCreateGame_header));
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnCreateWorld).setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// TabHost.setup() must run before addTab when the host is found with findViewById rather
		// than hosted by a TabActivity.
		tabHost.setup();
		
		TabHost.OnTabChangeListener tabListener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Tab ids are the strings "0" to "3", so parsing the id gives the matching pager
				// index directly.
				viewPager.setCurrentItem(Integer.parseInt(tabId), true);
			}
		};
		
		tabHost.setOnTabChangedListener(tabListener);
		
		TabHost.TabSpec tab1 = tabHost.newTabSpec("0");
		TabHost.TabSpec tab2 = tabHost.newTabSpec("1");
		TabHost.TabSpec tab3 = tabHost.newTabSpec("2");
		TabHost.TabSpec tab4 = tabHost.newTabSpec("3");
		TabHost.TabSpec tab = null;
		
		tab1.setContent(R.id.tab1);
		tab2.setContent(R.id.tab2);
		tab3.setContent(R.id.tab3);
		tab4.setContent(R.id.tab4);
		
		// Labels each tab spec from TAB_POSITIONS so tab i carries the name of the page the
		// adapter stores at index i.
		for (int i = 0; i < TAB_POSITIONS.length; i++){
			if (i == 0){
				tab = tab1;
			}
			else if (i == 1){
				tab = tab2;
			}
			else if (i == 2){
				tab = tab3;
			}
			else if (i == 3){
				tab = tab4;
			}
			
			if (TAB_POSITIONS[i] == TAB_COMPUTER){
				tab.setIndicator("Computer");
			}
			else if (TAB_POSITIONS[i] == TAB_RACE){
				tab.setIndicator("Race");
			}
			else if (TAB_POSITIONS[i] == TAB_RELIGION){
				tab.setIndicator("Religion");
			}
			else if (TAB_POSITIONS[i] == TAB_WORLD){
				tab.setIndicator("World");
			}
		}
			
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		
		// The adapter must be set before updateComputers, which reads the computer page from it
		// and calls its constructor's racesPerLevel setting.
		viewPager.setAdapter(new CreateGamePagerAdapter(this));
		updateComputers();
		viewPager.setCurrentItem(0);
		
		ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);
			}
		};
		
		// Together with the tab listener this keeps the two widgets in step whichever one the user
		// moves.
		viewPager.setOnPageChangeListener(pageListener);
	}
	
	/**
	 * Lists the visible computers; because that list is a prefix of allComputers, a row position
	 * is also an index into allComputers.
	 */
	private class ListAdapter extends ArrayAdapter<AiInfo> implements View.OnClickListener {
		private Context context;
		private List<AiInfo> list;
		
		public ListAdapter(Context context, int textViewResourceId, List<AiInfo> list) {
			super(context, textViewResourceId, list);
			
			this.context = context;
			this.list = list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// The loader value passed on is 1 for a freshly built row and 5 when a recycled view
			// is reused.
			int loader = 1;
			
			if (convertView != null){
				loader = 5;
			}
			
			View view = ListMethods.getAiView(context, convertView, loader, list.get(position));
			view.setOnClickListener(this);
			// The position is stored on the row so onClick can tell which computer was tapped.
			view.setTag(position);
			return view;
		}
		
		public void onClick(View v) {
			int newClick = (Integer) v.getTag();
			int netherworldRaces = 0;
			int surfaceRaces = 0;
			int race = 0;
			
			// Check if netherworld / surface already have enough races
			for (int i = -1; i < (racesPerLevel * 2) - 1; i++){
				if (i == -1){
					CreateGamePagerAdapter pagerAdapter = (CreateGamePagerAdapter) viewPager.getAdapter();
					race = (Integer) ((Spinner) pagerAdapter.pages.get(getTabPosition(TAB_RACE)).findViewById(R.id.spinner1)).getSelectedItem();
				}
				else if (i == newClick){
					continue;
				}
				else {
					race = allComputers.get(i).getRace();
				}
				
				// Races 2, 4, 5 and 7 count toward one group and 3 and 6 toward the other; any
				// other value counts toward neither.
				if (race == 2 || race == 4 || race == 5 || race == 7){
					netherworldRaces ++;
				}
				else if (race == 3 || race == 6){
					surfaceRaces ++;
				}
			}
			
			// Example with racesPerLevel 1 and the player on race 6: surfaceRaces becomes 1, which
			// reaches racesPerLevel, so forced is 2. If neither group is full, forced stays 1.
			int forced = 1;
			
			if (netherworldRaces >= racesPerLevel){
				forced = 3;
			}
			else if (surfaceRaces >= racesPerLevel){
				forced = 2;
			}
			
			// The dialog gets the AiInfo itself, so edits made there change the shared
			// allComputers entry.
			EditAiDialog dialog = new EditAiDialog(context, forced, allComputers.get(newClick));
			dialog.setOwnerActivity((CreateGameActivity) context);
			dialog.show();
		}
	}
	
	/**
	 * Owns the four page views for the life of the activity and handles clicks, checkbox changes
	 * and spinner selections on all of them.
	 */
	private class CreateGamePagerAdapter extends PagerAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
		private Context context;
		private SparseArray<View> pages;
		
		// Tab.RACE
		private List<Integer> races;
		/**
		 * Index in races of the value 6; this becomes the race spinner's initial selection.
		 */
		private int startRace;
		
		// Tab.RELIGION
		private List<Integer> religions;
		private int startReligion;
		
		// Tab.COMPUTER
		private List<AiInfo> computers;
		private List<Integer> difficulties;
		
		public CreateGamePagerAdapter(Context c){
			context = c;
			pages = new SparseArray<View>();
			races = GeneralMethods.getRaceList(context);
			startRace = races.indexOf(6);
			religions = GeneralMethods.getReligionList(context);
			startReligion = religions.indexOf(4);
			
			LayoutInflater minflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			
			// Tab 1 - Race
			View tab1 = minflater.inflate(R.layout.tab_creategame_race, null);
			// Sets the activity's colour field before painting the button with it, so createWorld
			// always has a colour even if none is picked.
			empireColor = ImageMethods.EmpireColor.GREEN; // Default
			Button btnSelectColor = (Button) tab1.findViewById(R.id.btnSelectColor);
			btnSelectColor.setOnClickListener(this);
			GeneralMethods.setButtonBackground(context, btnSelectColor, empireColor, -1);
			
			Spinner spinner1Tab1 = (Spinner) tab1.findViewById(R.id.spinner1);
			IntegerSpinnerAdapter adapter = new IntegerSpinnerAdapter(context, 5, races);
			spinner1Tab1.setAdapter(adapter);
			spinner1Tab1.setOnItemSelectedListener(this);
			spinner1Tab1.setSelection(startRace);
		
			// Tab 2 - Religion
			View tab2 = minflater.inflate(R.layout.tab_creategame_religion, null);
			
			Spinner spinner1Tab2 = (Spinner) tab2.findViewById(R.id.spinner1);
			adapter = new IntegerSpinnerAdapter(context, 6, religions);
			spinner1Tab2.setAdapter(adapter);
			spinner1Tab2.setOnItemSelectedListener(this);
			spinner1Tab2.setSelection(startReligion);
			
			// Tab 3 - World
			View tab3 = minflater.inflate(R.layout.tab_creategame_world, null);
			tab3.findViewById(R.id.layout1).setOnClickListener(this); // Create a Neutral Empire
			
			// Checkbox1 is pre-checked only when the settings record that no game has been created
			// yet.
			if (!MainActivity.AppLayoutMemory.settings.getCreatedGame()){
				CheckBox checkbox1 = (CheckBox) tab3.findViewById(R.id.checkbox1);
				checkbox1.setChecked(true);
			}
			
			tab3.findViewById(R.id.layout3).setOnClickListener(this);
			tab3.findViewById(R.id.layout4).setOnClickListener(this);
			tab3.findViewById(R.id.layout5).setOnClickListener(this);
			tab3.findViewById(R.id.layout6).setOnClickListener(this);
			
			CheckBox checkbox6 = (CheckBox) tab3.findViewById(R.id.checkbox6);
			// Checkbox6 is listened to so onCheckedChanged can refuse it.
			checkbox6.setOnCheckedChangeListener(this);
			
			// Tab 4 - Computers
			View tab4 = minflater.inflate(R.layout.tab_creategame_computers, null);
			tab4.findViewById(R.id.btnMinus1).setOnClickListener(this);
			tab4.findViewById(R.id.btnPlus1).setOnClickListener(this);

			difficulties = new ArrayList<Integer>();
			difficulties.add(1);
			difficulties.add(2);
			difficulties.add(3);
			difficulties.add(4);

			Spinner spinner1Tab4 = (Spinner) tab4.findViewById(R.id.spinner1);
			adapter = new IntegerSpinnerAdapter(context, 2, difficulties);
			spinner1Tab4.setAdapter(adapter);
			spinner1Tab4.setOnItemSelectedListener(this);
			// Difficulty 1 is selected first, matching the bonus getAiBonus(1) that the AI slots
			// below are built with.
			spinner1Tab4.setSelection(difficulties.indexOf(1));
			
			// These activity fields are first set here, so they exist only once the adapter has
			// been constructed.
			racesPerLevel = 1;
			allComputers = new ArrayList<AiInfo>();
			
			for (int i = 0; i < 7; i++){
				// Every slot starts with an empty name, race 9, religion 10 and the bonus for
				// difficulty 1.
				allComputers.add(new AiInfo("", 9, 10, getAiBonus(1)));
			}
			
			computers = new ArrayList<AiInfo>();
			computers.add(allComputers.get(0));
			
			ListView list = (ListView) tab4.findViewById(R.id.list);
			list.setAdapter(new ListAdapter(context, 1, computers));
			
			// Stores each page under the index its kind holds in TAB_POSITIONS, so pages lines up
			// with the tab order.
			for (int i = 0; i < TAB_POSITIONS.length; i++){
				if (TAB_POSITIONS[i] == TAB_COMPUTER){
					pages.put(i, tab4);
				}
				else if (TAB_POSITIONS[i] == TAB_RACE){
					pages.put(i, tab1);
				}
				else if (TAB_POSITIONS[i] == TAB_RELIGION){
					pages.put(i, tab2);
				}
				else if (TAB_POSITIONS[i] == TAB_WORLD){
					pages.put(i, tab3);
				}
			}
			
			// Fills the description texts for the initial selections, which needs pages already
			// populated.
			updateRaceTab(startRace);
			updateReligionTab(startReligion);
		}

		@Override
		public int getCount() {
			return pages.size();
		}
		
		/**
		 * Always returns the cached view rather than inflating a new one, so page contents survive
		 * being removed and re-added by the pager.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			View v = pages.get(position);
			((ViewPager) collection).addView(v, 0);
			return v;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A checked checkbox6 is unchecked at once and a premium message is shown, so it can
			// never stay checked.
			if (buttonView.getId() == R.id.checkbox6 && buttonView.isChecked()){
				buttonView.setChecked(false);
				new TextDialog(context, R.string.dText_error_headerPremium, R.string.dText_error_textPremium, -1, false).show();
			}
		}

		public void onClick(View v) {
			if (v.getId() == R.id.btnMinus1){
				// Going from 2 to 1 removes the last two visible computers, taking the count from
				// three to one.
				if (racesPerLevel > 1){
					racesPerLevel --;
					computers.remove(computers.size() - 1);
					computers.remove(computers.size() - 1);
					updateComputers();
				}
			}
			else if (v.getId() == R.id.btnPlus1){
				// At 2 only a premium message appears; below 2 the next two slots are appended,
				// e.g. size 1 adds allComputers[1] and then allComputers[2].
				if (racesPerLevel == 2){
					new TextDialog(context, R.string.dText_error_headerPremium, R.string.dText_error_textPremiumMaxRaces, -1, false).show();
				}
				else if (racesPerLevel < 2){
					racesPerLevel += 1;
					computers.add(allComputers.get(computers.size()));
					computers.add(allComputers.get(computers.size()));
					updateComputers();
				}
			}
			else if (v.getId() == R.id.layout1){
				// Tapping a row on the world page clicks its checkbox, so the whole row toggles
				// the option.
				findViewById(R.id.checkbox1).performClick();
			}
			else if (v.getId() == R.id.layout3){
				findViewById(R.id.checkbox3).performClick();
			}
			else if (v.getId() == R.id.layout4){
				findViewById(R.id.checkbox4).performClick();
			}
			else if (v.getId() == R.id.layout5){
				findViewById(R.id.checkbox5).performClick();
			}
			else if (v.getId() == R.id.layout6){
				findViewById(R.id.checkbox6).performClick();
			}
			else if (v.getId() == R.id.btnSelectColor){
				// The dialog is given this activity as owner; setEmpireColor and
				// updateSelectColorButton are the public hooks for storing and showing a colour.
				ColorDialog cPDialog = new ColorDialog(context);
				cPDialog.setOwnerActivity((CreateGameActivity) context);
				cPDialog.show();
			}
		}

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// All spinners share this listener, so the spinner is told apart by the page that
			// holds it.
			int currentTab = -1;
			
			for (int i = 0; i < TAB_POSITIONS.length; i++){
				if (pages.get(i).findViewById(R.id.spinner1) == parent){
					currentTab = TAB_POSITIONS[i];
				}
			}
			
			if (currentTab == TAB_COMPUTER){
				// The bonus is applied to all seven slots, not just the visible ones, so computers
				// added later already carry the chosen difficulty.
				int aiDifficulty = getAiBonus(difficulties.get(pos));
				
				for (AiInfo computer : allComputers){
					computer.setBonus(aiDifficulty);
				}
				
				updateComputers();
			}
			else {
				if (currentTab == TAB_RACE){
					updateRaceTab(pos);
				}
				else if (currentTab == TAB_RELIGION){
					updateReligionTab(pos);
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
		/**
		 * Shows the long description for the selected race and scrolls the text back to the top; a
		 * race without a matching text leaves value at -1.
		 */
		private void updateRaceTab(int position){
			int race = races.get(position);
			int value = -1;
			
			if (race == 3){
				value = R.string.race_elf_long;
			}
			else if (race == 4){
				value = R.string.race_ende_long;
			}
			else if (race == 5){
				value = R.string.race_greenskin_long;
			}
			else if (race == 6){
				value = R.string.race_human_long;
			}
			
			int tab_race = getTabPosition(TAB_RACE);
			TextView textRace = (TextView) pages.get(tab_race).findViewById(R.id.text1);
			textRace.setText(value);
			pages.get(tab_race).findViewById(R.id.scroller1).scrollTo(0, 0);
		}
		
		/**
		 * Same as updateRaceTab, for the religion page and the religion values listed below.
		 */
		private void updateReligionTab(int position){
			int religion = religions.get(position);
			int value = -1;
			
			if (religion == 1){
				value = R.string.religion_cashIsKing_long;
			}
			else if (religion == 3){
				value = R.string.religion_protectionOfTheWeak_long;
			}
			else if (religion == 4){
				value = R.string.religion_strengthInNeutrality_long;
			}
			else if (religion == 6){
				value = R.string.religion_survivalOfTheStrongest_long;
			}
			else if (religion == 7){
				value = R.string.religion_thereCanBeOnlyOne_long;
			}
			else if (religion == 8){
				value = R.string.religion_wisdomOfTheAges_long;
			}
			else if (religion == 9){
				value = R.string.religion_workingTheLand_long;
			}
			
			int tab_religion = getTabPosition(TAB_RELIGION);
			TextView textReligion = (TextView) pages.get(tab_religion).findViewById(R.id.text1);
			textReligion.setText(value);
			pages.get(tab_religion).findViewById(R.id.scroller1).scrollTo(0, 0);
		}
	}
	
	/**
	 * Reads every setting straight from the cached page widgets plus the activity fields, so it
	 * depends on the adapter having been built.
	 */
	private void createWorld(){
		CreateGamePagerAdapter pagerAdapter = (CreateGamePagerAdapter) viewPager.getAdapter();
		String name = ((EditText) pagerAdapter.pages.get(getTabPosition(TAB_RACE)).findViewById(R.id.editText1)).getText().toString();
		int race = (Integer) ((Spinner) pagerAdapter.pages.get(getTabPosition(TAB_RACE)).findViewById(R.id.spinner1)).getSelectedItem();
		int religion = (Integer) ((Spinner) pagerAdapter.pages.get(getTabPosition(TAB_RELIGION)).findViewById(R.id.spinner1)).getSelectedItem();
		View tab3 = pagerAdapter.pages.get(getTabPosition(TAB_WORLD));
		boolean neutrals = ((CheckBox) tab3.findViewById(R.id.checkbox1)).isChecked();
		boolean dominator = ((CheckBox) tab3.findViewById(R.id.checkbox2)).isChecked();
		boolean soleSurvivor = ((CheckBox) tab3.findViewById(R.id.checkbox3)).isChecked();
		boolean headOfThePack = ((CheckBox) tab3.findViewById(R.id.checkbox4)).isChecked();
		boolean lordOfTheRealms = ((CheckBox) tab3.findViewById(R.id.checkbox5)).isChecked();
		
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		// The colour is sent as the decimal string of the resolved colour value.
		bundle.putString("color", "" + empireColor.getColor(getResources()));
		bundle.putInt("race", race);
		bundle.putInt("religion", religion);
		bundle.putInt("racesPerLevel", racesPerLevel);

		// Writes one numbered entry set per visible computer, AiName0 upward, using the same count
		// formula as updateComputers.
		for (int i = 0; i < (racesPerLevel * 2) - 1; i++){
			AiInfo computer = allComputers.get(i);
			bundle.putString("AiName" + i, computer.getName());
			bundle.putInt("AiRace" + i, computer.getRace());
			bundle.putInt("AiReligion" + i, computer.getReligion());
			bundle.putInt("AiBonus" + i, computer.getBonus());
		}
		
		bundle.putInt("mapSize", mapSize);
		bundle.putBoolean("neutrals", neutrals);
		bundle.putBoolean("dominator", dominator);
		bundle.putBoolean("soleSurvivor", soleSurvivor);
		bundle.putBoolean("headOfThePack", headOfThePack);
		bundle.putBoolean("lordOfTheRealms", lordOfTheRealms);
		
		Intent intent = new Intent();
		intent.putExtra(MainActivity.AppLayoutMemory.packageName + ".Bundle", bundle);
		// Launches ProgressActivity by class name with action "2", then finishes so this screen is
		// not kept on the back stack.
		intent.setAction("2");
		intent.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName + ".app.activities.ProgressActivity");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Maps difficulty 1, 2, 3, 4 to bonus 0, 1, 2, 3; any other value also yields 0.
	 */
	private int getAiBonus(int difficulty){
		int aiBonus = 0;
		
		if (difficulty == 2){
			aiBonus = 1;
		}
		else if (difficulty == 3){
			aiBonus = 2;
		}
		else if (difficulty == 4){
			aiBonus = 3;
		}
		
		return aiBonus;
	}
	
	/**
	 * Example: TAB_WORLD sits at index 2 of TAB_POSITIONS, so 2 is returned; an unknown kind gives
	 * -1.
	 */
	private int getTabPosition(int tab){
		for (int i = 0; i < TAB_POSITIONS.length; i++){
			if (TAB_POSITIONS[i] == tab){
				return i;
			}
		}
		
		return -1;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnExit){
			finish();
		}
		else if (v.getId() == R.id.btnCreateWorld){
			createWorld();
		}
	}
	
	/**
	 * The menu key opens the options dialog and is reported as handled; every other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean res = true;
		
	    if (keycode == KeyEvent.KEYCODE_MENU){
	    	OptionsDialog oDialog = new OptionsDialog(this);
	        oDialog.show();
	    }
	    else {
	    	res = super.onKeyDown(keycode, event);
	    }
	    
	    return res;
	}
	
	/**
	 * Radiobutton1 sets map size 0 and radiobutton2 sets 1; any other button is refused.
	 */
	public void onRadioButtonClicked(View view){
		int viewId = view.getId();
		
		if (viewId == R.id.radiobutton1){
			mapSize = 0;
		}
		else if (viewId == R.id.radiobutton2){
			mapSize = 1;
		}
		else{
			// Re-checks the button for the current size so the visible choice matches mapSize,
			// then shows the premium message.
			if (mapSize == 0){
				((RadioButton) findViewById(R.id.radiobutton1)).setChecked(true);
			}
			else {
				((RadioButton) findViewById(R.id.radiobutton2)).setChecked(true);
			}
			
			new TextDialog(this, R.string.dText_error_headerPremium, R.string.dText_error_textPremium, -1, false).show();
		}
	}

	/**
	 * Only stores the colour; updateSelectColorButton must be called afterwards for the button to
	 * show it.
	 */
	public void setEmpireColor(ImageMethods.EmpireColor empireColor){
		this.empireColor = empireColor;
	}
	
	public void updateSelectColorButton(){
		CreateGamePagerAdapter pAdapter = (CreateGamePagerAdapter) viewPager.getAdapter();
		Button btnSelectColor = (Button) pAdapter.pages.get(getTabPosition(TAB_RACE)).findViewById(R.id.btnSelectColor);
		GeneralMethods.setButtonBackground(this, btnSelectColor, empireColor, -1);
	}
	
	/**
	 * Redraws the computer rows, since edits change AiInfo objects in place, and shows the
	 * opponent count, e.g. "3" when racesPerLevel is 2.
	 */
	public void updateComputers(){
		CreateGamePagerAdapter pAdapter = (CreateGamePagerAdapter) viewPager.getAdapter();
		View tab4 = pAdapter.pages.get(getTabPosition(TAB_COMPUTER));
		ListView list = (ListView) tab4.findViewById(R.id.list);
		list.invalidateViews();
		((TextView) tab4.findViewById(R.id.text1)).setText("" + ((racesPerLevel * 2) - 1));
	}
}
