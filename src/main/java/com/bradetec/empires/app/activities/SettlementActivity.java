/*
 * Shows one settlement in a four-page swipe view linked to a row of icon tabs: an economy summary,
 * an expandable list of leaders, populations, buildings and garrison armies, and the building and
 * company production queues. The settlement comes from GeneralMethods.getSettlement() and the
 * world from the static AppWorldMemory, and onCreate closes the window at once when no world is
 * loaded. SettlementPagerAdapter builds every page and its figures up front and records in
 * tabPositions which tab constant each page holds; getTab and invalidateViews find pages through
 * that list. Queue rows are selected through ListAdapter into selectedItem and selectedView, and
 * the pager's add, remove, up and down buttons then edit the settlement's queue lists in place and
 * redraw. getBuildingTypes and getCompanyTypes filter what may be ordered, reading the
 * hide-obsolete box on the matching page, and their result is handed to a ListDialog.
 */
package com.bradetec.empires.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppLayoutMemory;
import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.R;
import com.bradetec.empires.app.dialogs.BuildingDialog;
import com.bradetec.empires.app.dialogs.ListDialog;
import com.bradetec.empires.app.dialogs.NameDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.PopulationDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.LoyaltyData;
import com.bradetec.empires.world.empire.RaceData;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.BuildingMethods;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementLog;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Main settlement window: buildings, army garrisons, leaders inside
 * settlement, population data, information regarding settlements economy / food / production 
 * surpluses / deficits. Possible to rearrange list of items under construction.
 */
public class SettlementActivity extends Activity implements OnClickListener {
    
    /**
     * These values are the tags set on buttons and check-box rows and the entries of tabPositions,
     * not page positions: pages are added in the order TAB_DATA, TAB_GROUPS, TAB_BUILD_BUILDING,
     * TAB_BUILD_COMPANY, so TAB_BUILD_BUILDING (1) sits at page 2. Turn a constant into a page
     * through tabPositions.indexOf.
     */
    public static final int TAB_DATA = 4;
    public static final int TAB_GROUPS = 5;
    public static final int TAB_BUILD_BUILDING = 1;
    public static final int TAB_BUILD_COMPANY = 2;
    public static final int TAB_BUILD_SQUADRON = 3;
    
    /**
     * Page position to tab constant, appended in page order by the SettlementPagerAdapter
     * constructor, which replaces the list each time it runs; being static it is shared by every
     * instance of the activity, so the most recently built adapter's order is the one getTab sees.
     */
    private static List<Integer> tabPositions;
    
    /**
     * Settlement shown by this window, read once in create(); every page, count and queue edit
     * works on this object directly.
     */
    private Settlement s;
    /**
     * Index of the selected row in the queue of the current production page; meaningful only while
     * selectedView is non-null, and reset to -1 by deselectView.
     */
    private int selectedItem;
    /**
     * Row view highlighted by selectView; null means nothing is selected, and the remove, up and
     * down buttons do nothing in that state.
     */
    private View selectedView;
    private ViewPager viewPager;
    private TabHost tabHost;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a loaded world none of the settlement data exists, so the activity closes before
        // inflating its layout.
        if (AppWorldMemory.world == null) {
            finish();
        } else {
            setContentView(R.layout.activity_settlement);
            create();
        }
    }
    
    /**
     * Order matters here: s must be set before updateName and before the pager adapter is built,
     * since the adapter constructor reads the settlement and fills tabPositions.
     */
    private void create() {
        s = GeneralMethods.getSettlement();
        
        ((TextView)findViewById(R.id.textHeader)).setTypeface(AppLayoutMemory.headerFont);
        findViewById(R.id.textHeader).setOnClickListener(this);
        updateName();
        
        findViewById(R.id.btnExit).setOnClickListener(this);

        viewPager = (ViewPager)findViewById(R.id.pager);
        
        tabHost = (TabHost)findViewById(R.id.tabHost);
        tabHost.setup();
        // Tab ids are page positions written as strings, so parsing the id gives the pager index
        // to scroll to.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                viewPager.setCurrentItem(Integer.parseInt(tabId), true);
            }
        });
        
        // Four icon-only tabs with ids "0" to "3", one per pager page in the order the adapter
        // adds them.
        TabSpec tab = tabHost.newTabSpec("0");
        tab.setContent(R.id.tab1);
        tab.setIndicator(null, new BitmapDrawable(getResources(), 
                ImageMethods.getImage(this, 1590)));
        tabHost.addTab(tab);
        
        tab = tabHost.newTabSpec("1");
        tab.setContent(R.id.tab2);
        tab.setIndicator(null, new BitmapDrawable(getResources(), 
                ImageMethods.getImage(this, 1350)));
        tabHost.addTab(tab);
        
        tab = tabHost.newTabSpec("2");
        tab.setContent(R.id.tab3);
        tab.setIndicator(null, new BitmapDrawable(getResources(), 
                ImageMethods.getImage(this, 1460)));
        tabHost.addTab(tab);
        
        tab = tabHost.newTabSpec("3");
        tab.setContent(R.id.tab4);
        tab.setIndicator(null, new BitmapDrawable(getResources(), 
               ImageMethods.getImage(this, 1470)));
        tabHost.addTab(tab);
            
        // Building the adapter creates and fills all four pages and tabPositions at once, so
        // getTab and invalidateViews only work after this line.
        viewPager.setAdapter(new SettlementPagerAdapter(this));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
        
            @Override
            public void onPageSelected(int position) {
                // Highlight the icon of the selected tab
                tabHost.setCurrentTab(position);
                // A queue row selection belongs to the page it was made on
                if (selectedView != null) {
                    deselectView();
                }
            }
        });
    }
    
    /**
     * Returns the number of building slots in use: built buildings plus queued items, where a
     * queued item with an Effect ability never takes a slot. Only built buildings, not other queue
     * entries, are checked when deciding whether a queued item is an upgrade.
     */
    private int getBuildingCount() {
        // Count buildings including queued ones; queued upgrades of an existing
        // building from the same series don't take a new slot
        int buildingCount = SettlementMethods.getNumberBuildings(s);
        for (ProductionItem pi : s.getBuildingQueue()) {
            BuildingData data = GeneralMethods.getBuildingData(pi.getType());
            if (!data.abilities.keySet().contains("Effect")) {
                // hasBuildings guards getBuildings; with nothing built there is nothing to upgrade
                // and the item always counts.
                if (s.hasBuildings() && (data.limit == BuildingMethods.LIMIT_ONE_PER_SETTLEMENT || data.limit == BuildingMethods.LIMIT_ONE_PER_EMPIRE)) {
                    boolean prerequisite = false;
                    for (Building b : s.getBuildings()) {
                        BuildingData checkData = b.getData();
                        // Series are id / 10 groups. Example: building 41 stands and 42 is queued,
                        // so 42 / 10 == 41 / 10 and 41 < 42, and the queue entry adds nothing to
                        // the count.
                        if (data.id / 10 == checkData.id / 10 && checkData.id < data.id) {
                            prerequisite = true;
                            break;
                        }
                    }
                    if (prerequisite) {
                        continue;
                    }
                }
                buildingCount++;
            }
        }
        return buildingCount;
    }
    
    /**
     * Builds the list of BuildingData the player may add to the queue here. Each candidate is
     * dropped, through continue dataLoop, at the first failed check: race, technologies,
     * settlement size and coast, level and water abilities, then the limit rules. Survivors are
     * sorted by name and, when the building page's hide-obsolete box is ticked, thinned to the top
     * step of each series. The Add button shows an error dialog instead of the list when the
     * result is empty.
     */
    private List<Object> getBuildingTypes() {
        List<Object> types = new ArrayList<Object>();
        
        dataLoop:for (BuildingData data : AppWorldMemory.data.getBuildingData().values()) {
            if (data.race == 0 || data.race == AppWorldMemory.empire.getRace().race) {
                // Check if Empire has necessary technologies to build this 
                // building
                for (String s : data.techReqs) {
                    // Inside this loop s is the technology code and shadows the settlement field;
                    // one missing technology is enough to drop the type.
                    if (!EmpireMethods.findTechnology(AppWorldMemory.empire, s)) {
                        continue dataLoop;
                    }
                }
                
                // Passes when the settlement's type number is at least minSize and, if the
                // building needs coast, the settlement's sector on its level's map is coastal.
                if (!(data.minSize > s.getTypeInt()
                        || (data.reqCoast && !MapMethods.isCoastal(
                                AppWorldMemory.world.getMaps().get(s.getLevel()), 
                                s.getSector())))) {

                    // Every ability is checked, so any one of them can rule the building out.
                    for (String ability : data.abilities.keySet()) {
                        // A zero Netherworld or Surface value rules the building
                        // out on level 0 or level 1 respectively
                        if ((ability.equals("Netherworld") || ability.equals("Surface"))
                                && data.abilities.get(ability) == 0) {
                            
                            // Levels 0 and 1 are the only levels tested; on any other level these
                            // abilities rule nothing out.
                            if (ability.equals("Netherworld") && s.getLevel() == 0
                                    || ability.equals("Surface") && s.getLevel() == 1) {
                                continue dataLoop;
                            }
                        } else if (ability.equals("RequireWater") 
                                && data.abilities.get(ability) == 1) {
                            
                            // If the building requires water hide it unless there's
                            // a known water tile within the settlement's sight range
                            boolean waterSighted = false;
                            // Uses the empire's remembered map for the settlement's level, so only
                            // tiles the empire knows about count; sectors missing from the map
                            // give null and are skipped.
                            Map<Sector, MemoryLocation> map 
                                = AppWorldMemory.maps.get(s.getLevel());
                            Sector sector = s.getSector();
                            // Sight range is looked up by settlement type and gives a square scan:
                            // range 2 checks the 5 by 5 block of sectors around the settlement,
                            // from the top row down.
                            int range = SettlementData.sight[s.getTypeInt()];
                            // The label lets the first matching tile leave both loops at once.
                            w: for (int y = sector.getY() + range; 
                                    y >= sector.getY() - range; y--) {
                                
                                for (int x = sector.getX() - range; 
                                        x <= sector.getX() + range; x++) {
                                    MemoryLocation ml = map.get(new Sector(x, y));
                                    if (ml != null) {
                                        int terrainId = ml.getTerrainId();
                                        if (terrainId == 10 || terrainId == 11) {
                                            waterSighted = true;
                                            break w;
                                        }
                                    }
                                }
                            }
                            if (!waterSighted) {
                                continue dataLoop;
                            }
                        }
                    }

                    // A building with limit 0, such as the Palace, is never offered.
                    if (data.limit != BuildingMethods.LIMIT_UNBUILDABLE) {
                        // Each limit type has its own duplicate and slot checks; a limit value
                        // that matches none of these branches reaches types.add with no further
                        // check.
                        if (data.limit == BuildingMethods.LIMIT_ONE_PER_SETTLEMENT) {
                            // Check if there's already some higher building
                            // from the series built
                            boolean upgrade = false;
                            // Example: with 52 built, candidates 51 and 52 are dropped and 53 is
                            // marked as an upgrade, which later lets it skip the free-slot check.
                            if (s.hasBuildings()) {
                                for (Building b : s.getBuildings()) {
                                    BuildingData checkData = b.getData();
                                    if (data.id / 10 == checkData.id / 10) {
                                        if (checkData.id >= data.id) {
                                            continue dataLoop;
                                        }
                                        upgrade = true;
                                    }
                                }
                            }
                            
                            // Check if this building from this series is not already
                            // in this settlement's queue
                            if (s.hasBuildingQueue()) {
                                // Any queued building of the series blocks every building of it,
                                // whatever its id, so only one step of a series can be queued at a
                                // time.
                                for (ProductionItem pi : s.getBuildingQueue()) {
                                    BuildingData checkData 
                                        = GeneralMethods.getBuildingData(pi.getType());
                                    if (data.id / 10 == checkData.id / 10) {
                                        continue dataLoop;
                                    }
                                }
                            }
                            
                            // If the buildings aren't affecting settlements
                            // or empire there must be free building slots
                            // available - unless it's an upgrade of an earlier
                            // building in the series
                            if (!data.abilities.keySet().contains("Effect") 
                                    && !upgrade) {
                                
                                // getBuildingCount includes the queue, so queued buildings already
                                // use up the slots tested here; it is recomputed for each
                                // candidate.
                                if (getBuildingCount() 
                                        >= SettlementMethods.getMaxBuildings(s)) {
                                    continue dataLoop;
                                }
                            }
                        } else if (data.limit == BuildingMethods.LIMIT_ONE_PER_EMPIRE) {
                            // This building is so unique that only one can be 
                            // built by any one Empire

                            for (Settlement settlement 
                                    : AppWorldMemory.empire.getSettlements()) {
                                
                                // Every settlement of the empire is scanned, this one included: a
                                // built copy at the same or a higher step, or any queued step of
                                // the series, anywhere hides the type. No free-slot check is made
                                // for this limit type.
                                if (settlement.hasBuildings()) {
                                    for (Building b : settlement.getBuildings()) {
                                        BuildingData checkData = b.getData();
                                        if (data.id / 10 == checkData.id / 10
                                                && checkData.id >= data.id) {
                                            continue dataLoop;
                                        }
                                    }
                                }
                                if (settlement.hasBuildingQueue()) {
                                    for (ProductionItem pi : settlement.getBuildingQueue()) {
                                        BuildingData checkData 
                                            = GeneralMethods.getBuildingData(pi.getType());
                                        if (data.id / 10 == checkData.id / 10) {
                                            continue dataLoop;
                                        }
                                    }
                                }
                            }
                        } else if (data.limit == BuildingMethods.LIMIT_UNLIMITED) {
                            // Unlimited buildings still need a free slot, counted with the queue.
                            if (getBuildingCount() 
                                    >= SettlementMethods.getMaxBuildings(s)) {
                                continue dataLoop;
                            }
                        }
                        
                        // Reached only after every check above has passed for this type.
                        types.add(data);
                    }
                }
            }
        }
        // Alphabetical by name; the list holds only BuildingData at this point, which the casts
        // rely on.
        Collections.sort(types, new Comparator<Object>() {
            
            @Override
            public int compare(Object data, Object compare) {
                return ((BuildingData)data).name.compareTo(((BuildingData)compare).name);
            }
        });
        
        // Show only highest level of buildings from series
        boolean hideObsolete = ((CheckBox)getTab(TAB_BUILD_BUILDING)
                .findViewById(R.id.checkbox1)).isChecked();
        if (hideObsolete) {
            // A TreeMap keyed by id holds each offered type once in ascending id order. Removing
            // id - 1 whenever id is present keeps only the highest offered step of each series:
            // with 30, 31 and 32 offered, 30 and 31 are removed and 32 stays. The id % 10 > 0 test
            // keeps an id ending in 0 from removing the previous series' 9.
            Map<Integer, BuildingData> ids = new TreeMap<Integer, BuildingData>();
            for (Object o : types) {
                BuildingData data = (BuildingData)o;
                ids.put(data.id, data);
            }
            for (int id : ids.keySet()) {
                if (id % 10 > 0 && ids.containsKey(id - 1)) {
                    types.remove(ids.get(id - 1));
                }
            }
        }
        
        return types;
    }
    
    /**
     * Builds the list of companies the player may queue, as CompanyData objects. The empire's
     * known company types are offered when a population of their race lives here; then each other
     * resident race adds its labour squad and, given enough people, its forced militia.
     */
    private List<Object> getCompanyTypes() {
        // Determine which races have workers on this settlement
        Set<Integer> races = new HashSet<Integer>();
        // Races come from the populations, so a race with no population entry here supplies
        // nothing.
        for (Population p : s.getPopulations()) {
            races.add(p.getRace());
        }
        
        // Read from the company page's check box at the moment the list is built.
        boolean hideObsolete = ((CheckBox)getTab(TAB_BUILD_COMPANY)
                .findViewById(R.id.checkbox1)).isChecked();
        List<Object> types = new ArrayList<Object>();
        for (CompanyData data 
                : AppWorldMemory.empire.getMemory().getCompanyData()) {
            
            // Obsolete types appear only when the hide box is clear, and a type is offered only if
            // its race has a population here.
            if ((!data.obsolete || !hideObsolete) 
                    && races.contains(data.race)) {
                
                // Offensive companies need enough population of their race
                if (data.offensive > 0) {
                    // The threshold is 2000 people of the company's race, or 3000 for race 7.
                    // Example: 2500 people pass for most races but not for race 7.
                    int minPop = 2000;
                    if (data.race == 7) {
                        minPop = 3000;
                    }
                    if (SettlementMethods.getRacePopulation(s, data.race) < minPop) {
                        continue;
                    }
                }
                
                // Engineers also need the EN01 technology.
                if (data.type.equals("Engineer") && !EmpireMethods.findTechnology(
                        AppWorldMemory.empire, "EN01")) {
                    continue;
                }

                types.add(data);
            }
        }
        
        // Other races living here can provide labour squads and forced militia
        for (Integer race : races) {
            // The empire's own race gets no labour squad or militia, and neither does race 5 in an
            // empire of race 4.
            if (race != AppWorldMemory.empire.getRace().race
                    && !(race == 5 && 
                            AppWorldMemory.empire.getRace().race == 4)) {
                
                // Company data is looked up by a key built from "All," plus the race name from
                // WorldData.race and the unit label, so those names must match the keys in the
                // company data. A labour squad is offered for a resident race of any size.
                types.add(AppWorldMemory.data.getCompanyData().get(
                        String.format("All,%s labour squad", WorldData.race[race])));

                int minPop = 2000;
                if (race == 7) {
                    minPop = 3000;
                }
                // Same thresholds as offensive companies: with 2500 people race 7 gets only the
                // labour squad, while other races get both.
                if (SettlementMethods.getRacePopulation(s, race) >= minPop) {
                    types.add(AppWorldMemory.data.getCompanyData().get(
                            String.format("All,Forced militia %s", WorldData.race[race])));
                }
            }
        }

        return types;
    }
    
    /**
     * Turns a tab constant into its page view through tabPositions; only TAB_DATA, TAB_GROUPS,
     * TAB_BUILD_BUILDING and TAB_BUILD_COMPANY have pages to resolve to.
     */
    private View getTab(int tabId) {
        return ((SettlementPagerAdapter)viewPager.getAdapter())
                .pages.get(tabPositions.indexOf(tabId));
    }
    
    @Override
    public void onClick(View v) {
        // The exit button and the header are the only views that register the activity itself as
        // click listener.
        if (v.getId() == R.id.btnExit) {
            finish();
        } else if (v.getId() == R.id.textHeader) {
            // Tapping the header, which shows the settlement name, opens NameDialog owned by this
            // activity.
            NameDialog dialog = new NameDialog(this, 4);
            dialog.setOwnerActivity(this);
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        boolean handled = false;

        // The menu key opens the options dialog and is reported as handled; every other key gets
        // the default handling.
        if (keycode == KeyEvent.KEYCODE_MENU) {
            new OptionsDialog(this).show();
            handled = true;
        } else {
            handled = super.onKeyDown(keycode, e);
        }
        return handled;
    }
    
    /**
     * Clears the highlight and the selection; selectedView must be non-null when this is called.
     */
    private void deselectView() {
        selectedItem = -1;
        selectedView.setBackgroundColor(0);
        selectedView = null;
    }
    
    /**
     * Tapping the already selected row does nothing. The row's tag is its queue position, set by
     * ListAdapter.getView, and becomes selectedItem; the previous row, if any, loses its highlight
     * first.
     */
    private void selectView(View v) {
        if (v != selectedView) {
            if (selectedView != null) {
                selectedView.setBackgroundColor(0);
            }
            selectedItem = (Integer)v.getTag();
            selectedView = v;
            v.setBackgroundColor(getResources().getColor(R.color.selected_item));
        }
    }
    
    /**
     * text5 on a production page is the empty-queue text: it is hidden at start when the queue has
     * items and shown again by the remove button when the last item goes.
     */
    public void setEmptyTextVisibility(int tabId, int visibility) {
        getTab(tabId).findViewById(R.id.text5).setVisibility(visibility);
    }
    
    /**
     * TAB_DATA refreshes the buildings group on the groups page rather than anything on the data
     * page; any other constant redraws the ListView of its production page, for example after a
     * queue change.
     */
    public void invalidateViews(int tabId) {
        if (tabId == TAB_DATA) {
            ((SettlementPagerAdapter)viewPager.getAdapter()).adapter
                .updateBuildings();
        } else {
            ((ListView)((SettlementPagerAdapter)viewPager.getAdapter()).pages
                .get(tabPositions.indexOf(tabId))
                    .findViewById(R.id.list)).invalidateViews();
        }
    }
    
    /**
     * Header text follows the settlement name; set during create and callable again after a
     * rename.
     */
    public void updateName() {
        ((TextView)findViewById(R.id.textHeader)).setText(s.getName());
    }
    
    /**
     * Feeds the groups page: four groups of leaders, populations, buildings and stationed armies,
     * each a list stored in children under its group key. The lists are gathered once in the
     * constructor; only the buildings list is refilled later, through updateBuildings.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter
            implements OnClickListener {
        
        /**
         * Group keys, used both as SparseArray keys and as the x of each child's Point tag; they
         * only need to be distinct.
         */
        private int LIST_ARMIES = 0x1;
        private int LIST_BUILDINGS = 0x2;
        private int LIST_LEADERS = 0x4;
        private int LIST_POPULATION = 0x5;
        
        private int[] LIST_ORDER;
        
        private Context context;
        private List<Integer> groups;
        private SparseArray<List<Object>> children;
        
        public ExpandableListAdapter(Context context, Settlement s) {
            this.context = context;
            groups = new ArrayList<Integer>();
            children = new SparseArray<List<Object>>();
            
            // Display order of the groups; every later lookup goes through groups and the key, so
            // reordering this array reorders the groups on screen.
            LIST_ORDER = new int[]{ 
                    LIST_LEADERS, LIST_POPULATION, LIST_BUILDINGS, LIST_ARMIES
                };
            
            List<Object> settlementArmies = new ArrayList<Object>();
            // Only armies with men left, not embarked, and on the settlement's own sector and
            // level count as its garrison.
            for (Army a : AppWorldMemory.empire.getArmies()) {
                if (ArmyMethods.getTotalStrength(a) > 0 && !a.getEmbarked()
                        && a.getSector().equals(s.getSector())
                        && a.getLevel() == s.getLevel()) {
                    settlementArmies.add(a);
                }
            }
            
            List<Object> settlementBuildings = new ArrayList<Object>();
            if (s.hasBuildings()) {
                // A TreeMap keyed by building name gives alphabetical order, with one entry kept
                // per name.
                Map<String, Building> sortMap = new TreeMap<String, Building>();
                for (Building b : s.getBuildings()) {
                    sortMap.put(b.getData().name, b);
                }
                for (String buildingName : sortMap.keySet()) {
                    settlementBuildings.add(sortMap.get(buildingName));
                }
            }
            
            List<Object> settlementFleets = new ArrayList<Object>();
            for (Fleet f : AppWorldMemory.empire.getFleets()) {
                if (f.hasSquadrons() && f.getSector().equals(s.getSector())
                        && f.getLevel() == s.getLevel()) {
                    settlementFleets.add(f);
                }
            }
            
            List<Object> settlementLeaders = new ArrayList<Object>();
            if (s.hasLeaders()) {
                settlementLeaders.addAll(s.getLeaders());
            }
            
            List<Object> settlementPopulation = new ArrayList<Object>();
            if (s.hasPopulations()) {
                settlementPopulation.addAll(s.getPopulations());
            }
            
            // Adds each key in LIST_ORDER with its list, so groups.get(position) gives the key and
            // children.get(key) the items.
            for (int i : LIST_ORDER) {
                if (i == LIST_ARMIES) {
                    groups.add(LIST_ARMIES);
                    children.put(LIST_ARMIES, settlementArmies);
                } else if (i == LIST_BUILDINGS) {
                    groups.add(LIST_BUILDINGS);
                    children.put(LIST_BUILDINGS, settlementBuildings);
                } else if (i == LIST_LEADERS) {
                    groups.add(LIST_LEADERS);
                    children.put(LIST_LEADERS, settlementLeaders);
                } else if (i == LIST_POPULATION) {
                    groups.add(LIST_POPULATION);
                    children.put(LIST_POPULATION, settlementPopulation);
                }
            }
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group position maps to a key, then the key to its list, then the child index to the
            // item.
            return children.get(groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            
            int group = groups.get(groupPosition);
            if (group == LIST_ARMIES) {
                Army a = (Army)children.get(group).get(childPosition);
                convertView = ListMethods.getArmyView(context, convertView,
                        3, a);
            } else if (group == LIST_BUILDINGS) {
                Building b = (Building)children.get(group).get(childPosition);
                convertView = ListMethods.getBuildingView(context, convertView,
                        3, b);
            } else if (group == LIST_LEADERS) {
                Leader l = (Leader)children.get(group).get(childPosition);
                convertView = ListMethods.getLeaderView(context, convertView, 
                        3, l);
            } else if (group == LIST_POPULATION) {
                Population p = (Population)children.get(group).get(childPosition);
                convertView = ListMethods.getPopulationView(context, convertView, 
                        3, p);
            }
            // Taps on children are handled by this listener rather than the list's child-click
            // handling, since isChildSelectable returns false; the Point tag carries the group key
            // and the child index for onClick.
            convertView.setOnClickListener(this);
            convertView.setTag(new Point(group, childPosition));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groups.get(groupPosition)).size();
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // A fresh header view is inflated on every call; convertView is not reused.
            View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_generic_view_group, null);
            
            int group = groups.get(groupPosition);
            if (group == LIST_ARMIES) {
                ((ImageView)view.findViewById(R.id.icon1)).setImageBitmap(
                        ImageMethods.getImage(context, 1000));

                ((TextView)view.findViewById(R.id.textHeader)).setText("Garrison");
                // Counts armies and sums their strength for a line such as "3 armies (1200 men)",
                // with each word passed through correctSpelling for its number.
                int armyCount = 0;
                int strength = 0;
                for (Object o : children.get(group)) {
                    strength += ArmyMethods.getTotalStrength((Army)o);
                    armyCount++;
                }
                ((TextView)view.findViewById(R.id.textDetails)).setText(String.format(
                        "%d %s (%d %s)", armyCount, TextMethods.correctSpelling(
                            context, context.getString(R.string.word_army), armyCount, false),
                            strength, TextMethods.correctSpelling(
                            context, context.getString(R.string.word_man), strength, false)));
            } else if (group == LIST_BUILDINGS) {
                ((ImageView)view.findViewById(R.id.icon1)).setImageBitmap(
                        ImageMethods.getImage(context, 1130));

                ((TextView)view.findViewById(R.id.textHeader)).setText("Buildings");
                
                int buildingCount = SettlementMethods.getNumberBuildings(s);
                int maxBuildings = SettlementMethods.getMaxBuildings(s);
                
                String str;
                // Three wordings for spare, exactly full and over-full slots. Example: 5 of 8
                // slots used gives the under-max text with 3; 9 of 8 gives the over-max text with
                // 1.
                if (maxBuildings > buildingCount) {
                    str = String.format(context.getString(R.string.aSettlement_textBuildingsUnderMax),
                            maxBuildings - buildingCount, TextMethods.correctSpelling(
                            context, context.getString(R.string.word_building), maxBuildings 
                            - buildingCount, false));
                } else if (maxBuildings == buildingCount) {
                    str = context.getString(R.string.aSettlement_textBuildingsMax);
                } else {
                    str = String.format(context.getString(R.string.aSettlement_textBuildingsOverMax),
                            buildingCount - maxBuildings, TextMethods.correctSpelling(
                            context, context.getString(R.string.word_building), buildingCount 
                            - maxBuildings, false));
                }
                
                ((TextView)view.findViewById(R.id.textDetails)).setText(String.format(
                        "%d %s\n%s", buildingCount, TextMethods.correctSpelling(
                        context, context.getString(R.string.word_building), buildingCount, false),
                        str));
            } else if (group == LIST_LEADERS) {
                ((ImageView)view.findViewById(R.id.icon1)).setImageBitmap(
                        ImageMethods.getImage(context, 1350));

                ((TextView)view.findViewById(R.id.textHeader)).setText("Leaders");
                int leaderCount = children.get(group).size();
                ((TextView)view.findViewById(R.id.textDetails)).setText(String.format(
                        "%d %s", leaderCount, TextMethods.correctSpelling(
                        context, context.getString(R.string.word_leader), leaderCount, false)));
            } else if (group == LIST_POPULATION) {
                ((ImageView)view.findViewById(R.id.icon1)).setImageBitmap(
                        ImageMethods.getImage(context, 1440));

                ((TextView)view.findViewById(R.id.textHeader)).setText("Population");
                // Shows total population with its signed change, then the name of the loyalty
                // level reached by the total loyalty and the raw loyalty value.
                int totalLoyalty = SettlementMethods.getTotalLoyalty(s);
                ((TextView)view.findViewById(R.id.textDetails)).setText(String.format(
                        "%d (%+d)\n%s: %s (%d)",
                        SettlementMethods.getTotalPopulation(s), 
                        SettlementMethods.getTotalPopulationChange(s), 
                        context.getString(R.string.text_loyalty), 
                        LoyaltyData.loyaltyLevelNames[GeneralMethods.getLoyaltyLevel(totalLoyalty)],
                        totalLoyalty));
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // The tag's x is the group key and y the child index within that group's list.
            Point tag = (Point)v.getTag();
            if (tag.x == LIST_ARMIES) {
                // ArmyActivity finds its army by this index into the empire's army list, so it is
                // set before the activity starts; the activity is started by class name inside the
                // app's package.
                AppWorldMemory.indexArmy = AppWorldMemory.empire.getArmies()
                        .indexOf((Army)children.get(tag.x).get(tag.y));
                
                Intent i = new Intent();
                i.setClassName(AppLayoutMemory.packageName, 
                        AppLayoutMemory.packageName + ".app.activities.ArmyActivity");
                startActivity(i);
            } else if (tag.x == LIST_BUILDINGS) {
                Building b = (Building)children.get(tag.x).get(tag.y);
                
                BuildingDialog dialog = new BuildingDialog(context, b);
                dialog.setOwnerActivity((Activity)context);
                dialog.show();
            } else if (tag.x == LIST_LEADERS) {
                // LeaderActivity receives the leader's id through AppWorldMemory rather than an
                // intent extra.
                AppWorldMemory.idLeader = ((Leader)children.get(tag.x).get(tag.y)).getId();
                
                Intent i = new Intent();
                i.setClassName(AppLayoutMemory.packageName, 
                        AppLayoutMemory.packageName + ".app.activities.LeaderActivity");
                startActivity(i);
            } else if (tag.x == LIST_POPULATION) {
                Population p = (Population)children.get(tag.x).get(tag.y);
                PopulationDialog dialog = new PopulationDialog(context, p);
                dialog.show();
            }
        }

        /**
         * Refills the list object already stored under LIST_BUILDINGS, so children needs no new
         * entry, then makes the list redraw; the header's counts are recomputed in getGroupView.
         */
        public void updateBuildings() {
            List<Object> settlementBuildings = children.get(LIST_BUILDINGS);
            settlementBuildings.clear();
            
            if (s.hasBuildings()) {
                Map<String, Building> sortMap = new TreeMap<String, Building>();
                for (Building b : s.getBuildings()) {
                    sortMap.put(b.getData().name, b);
                }
                for (String buildingName : sortMap.keySet()) {
                    settlementBuildings.add(sortMap.get(buildingName));
                }
            }
            notifyDataSetChanged();
        }
    }
    
    /**
     * Shows one production queue; the list is the settlement's own queue, so edits made by the
     * pager's buttons show once the ListView is invalidated.
     */
    private class ListAdapter extends ArrayAdapter<ProductionItem>
            implements OnClickListener {

        private Context context;
        private List<ProductionItem> list;
        private int tab;

        public ListAdapter(Context context, int textViewResourceId, List<ProductionItem> items, int tab) {
            super(context, textViewResourceId, items);
            
            this.context = context;
            list = items;
            this.tab = tab;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListMethods gets type 1 for a new row and 5 when it recycles convertView.
            int viewType = 1;
            
            if (convertView != null) {
                viewType = 5;
            }
            ProductionItem pi = list.get(position);
            
            // tab holds TAB_BUILD_BUILDING (1) or TAB_BUILD_COMPANY (2), and each picks its own
            // row helper.
            if (tab == 1) {
                convertView = ListMethods.getBuildingProductionItemView(context, 
                        convertView, viewType, pi);
            } else if (tab == 2) {
                convertView = ListMethods.getCompanyProductionItemView(context, 
                        convertView, viewType, pi);
            }
            
            // The position tag lets selectView record which queue entry was tapped.
            convertView.setOnClickListener(this);
            convertView.setTag(position);
            
            return convertView;
        }
        
        @Override
        public void onClick(View v) {
            selectView(v);
        }
    }
    
    /**
     * Holds the four prebuilt pages and handles the data page's check box and help long-presses,
     * plus the add, remove, up and down buttons and check-box rows of both production pages, each
     * identified by the tab constant in its tag.
     */
    private class SettlementPagerAdapter extends PagerAdapter
            implements OnCheckedChangeListener, OnClickListener, OnLongClickListener {
        
        private Context context;
        private List<View> pages;
        private ExpandableListAdapter adapter;
        
        /**
         * All pages are inflated and filled here in the order data, groups, buildings, companies,
         * with tabPositions appended to match; the figures on the data and production pages are
         * computed only this once.
         */
        public SettlementPagerAdapter(Context c) {
            context = c;
            pages = new ArrayList<View>();
            tabPositions = new ArrayList<Integer>();
            LayoutInflater inflater 
                = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // Settlement data tab
            View dataView = inflater.inflate(R.layout.tab_settlement_data, null);

            // Long-pressing any of the four summary blocks opens its help text through
            // onLongClick.
            dataView.findViewById(R.id.layout1).setOnLongClickListener(this);
            BitmapDrawable goldIcon = new BitmapDrawable(getResources(), 
                    ImageMethods.getImage(context, 1600));
            // Icons are scaled to the icon button size and set as top drawables;
            // setCompoundDrawables needs the bounds set first.
            int pixels = context.getResources().getDimensionPixelSize(
                    R.dimen.iconButtonSize);
            goldIcon.setBounds(new Rect(0, 0, pixels, pixels));
            ((TextView)dataView.findViewById(R.id.text1)).setCompoundDrawables(
                    null, goldIcon, null, null);
            
            dataView.findViewById(R.id.layout2).setOnLongClickListener(this);            
            BitmapDrawable researchIcon = new BitmapDrawable(getResources(), 
                    ImageMethods.getImage(context, 1490));
            researchIcon.setBounds(new Rect(0, 0, pixels, pixels));
            ((TextView)dataView.findViewById(R.id.text3)).setCompoundDrawables(
                    null, researchIcon, null, null);
            
            dataView.findViewById(R.id.layout3).setOnLongClickListener(this);            
            BitmapDrawable productionIcon = new BitmapDrawable(getResources(), 
                    ImageMethods.getImage(context, 1450));
            productionIcon.setBounds(new Rect(0, 0, pixels, pixels));
            ((TextView)dataView.findViewById(R.id.text5)).setCompoundDrawables(
                    null, productionIcon, null, null);
            
            dataView.findViewById(R.id.layout4).setOnLongClickListener(this);            
            BitmapDrawable foodIcon = new BitmapDrawable(getResources(), 
                    ImageMethods.getImage(context, 1310));
            foodIcon.setBounds(new Rect(0, 0, pixels, pixels));
            ((TextView)dataView.findViewById(R.id.text7)).setCompoundDrawables(
                    null, foodIcon, null, null);
            
            // Tapping this row toggles the auto-improve box; the tag tells onClick which page's
            // checkbox1 to click.
            dataView.findViewById(R.id.layout5).setOnClickListener(this);
            dataView.findViewById(R.id.layout5).setTag(TAB_DATA);
            CheckBox cb = (CheckBox)dataView.findViewById(R.id.checkbox1);
            // The stored flag is applied before the listener is attached, so showing the page does
            // not trigger onCheckedChanged.
            cb.setChecked(s.getAutoImprove());
            cb.setOnCheckedChangeListener(this);
            
            // Civil Treasury info
            int garrisonWages = 0;
            // Sums the wages of every army at this sector and level, at 75% unless the settlement
            // is an outpost of a type other than 6 or 7. Example: an army costing 101 adds 75, as
            // 75.75 is truncated per army.
            for (Army a : EmpireMethods.locationArmies(s.getSector(), s.getLevel(), 
                    AppWorldMemory.empire)) {
                
                int type = s.getTypeInt();
                if (SettlementMethods.isOutpost(s) && 
                        type != 6 && 
                        type != 7) {
                    
                    // Outposts other than settlement types 6 and 7 pay the full
                    // wages of armies stationed there
                    garrisonWages += ArmyMethods.calcArmyWages(AppWorldMemory.empire, a);
                } else {
                    // Other settlements pay 75% of wages of armies stationed there
                    garrisonWages += (int)(ArmyMethods.calcArmyWages(AppWorldMemory.empire, a) * 0.75);
                }
            }
            
            // Building figures are multiplied by each building's count before summing.
            int buildingResearch = 0;
            double buildingTaxBonus = 0.0;
            int buildingsGoldCost = 0;
            int stablesProduction = 0;
            if (s.hasBuildings()) {
                for (Building b : s.getBuildings()) {
                    buildingsGoldCost += b.getData().goldCost * b.getNumber();
                    
                    if (b.getData().abilities.containsKey("Research")) {
                        buildingResearch += b.getData().abilities.get("Research") 
                            * b.getNumber();
                    }
                    if (b.getData().abilities.containsKey("Stable")) {
                        stablesProduction += b.getData().abilities.get("Stable")
                                * b.getNumber();
                    }
                    if (b.getData().abilities.containsKey("Taxes")) {
                        buildingTaxBonus += b.getData().abilities.get("Taxes")
                                * b.getNumber();
                    }
                }
            }

            int taxes = 0;
            if (s.hasPopulations()) {
                // Each population pays 0.5 gold per head, modified by race, 
                // religion and building tax bonuses and by the effect of its
                // loyalty level
                for (Population p : s.getPopulations()) {
                    double raceBonus = ((RaceData)AppWorldMemory.data.getRaceData()
                            .get(WorldData.race[p.getRace()])).taxBonus;
                    double religionBonus = AppWorldMemory.empire.getReligion().taxBonus;

                    double loyaltyBonus = 0.0;
                    // Relies on loyaltyRequiredLevel being ascending: the loop stops at the first
                    // threshold above the population's loyalty, and below the first threshold the
                    // effect stays 0.
                    for (int i = 0; i < LoyaltyData.loyaltyRequiredLevel.length; i++) {
                        // Use the effect of the highest loyalty level reached
                        if (LoyaltyData.loyaltyRequiredLevel[i] <= p.getLoyalty()) {
                            loyaltyBonus = LoyaltyData.loyaltyTaxesEffect[i];
                        } else {
                            break;
                        }
                    }
                    
                    // The whole settlement's building tax bonus applies to each population.
                    // Example: race bonus 0.25, building bonus 0.25, religion 0 and loyalty effect
                    // 0.5 give 0.5 × 1.5 × 1.5 = 1.125 gold a head, so 1000 people pay 1125;
                    // population is cast to int before multiplying, and each population's share is
                    // truncated.
                    double taxPerPop = 0.5 * (1 + raceBonus + buildingTaxBonus 
                            + religionBonus) * (1 + loyaltyBonus);
                    taxes += (int)((int)p.getPopulation() * taxPerPop);
                }
            }
            
            // Base research looked up by settlement type.
            int typeResearch = WorldData.researchPoints[s.getTypeInt()];
            int totalLoyalty = SettlementMethods.getTotalLoyalty(s);

            double loyaltyBonus = 0.0;
            // Same ascending scan as for taxes, here using the settlement's total loyalty and the
            // research effects.
            for (int i = 0; i < LoyaltyData.loyaltyRequiredLevel.length; i++) {
                // Use the effect of the highest loyalty level reached
                if (LoyaltyData.loyaltyRequiredLevel[i] <= totalLoyalty) {
                    loyaltyBonus = LoyaltyData.loyaltyResearchEffect[i];
                } else {
                    break;
                }
            }
            // Example: 2 from the settlement plus 1 from buildings with a 0.25 effect gives 0.75,
            // truncated to 0 and raised to 1; a positive effect always adds at least 1, while a
            // zero or negative effect is kept as computed.
            int loyaltyResearch = (int)((typeResearch + buildingResearch) * loyaltyBonus);
            if (loyaltyBonus > 0 && loyaltyResearch < 1) {
                loyaltyResearch = 1;
            }
            
            String stablesText = "";
            if (stablesProduction > 0) {
                // Race 2 labels the stable rate as flying only; other races as cavalry or flying.
                if (AppWorldMemory.empire.getRace().race == 2) {
                    stablesText = String.format(" (Flying: %d)", 
                            SettlementMethods.getCompanyConstructionValue(s)
                            + stablesProduction);
                } else {
                    stablesText = String.format(" (Cav/Fly: %d)", 
                            SettlementMethods.getCompanyConstructionValue(s)
                            + stablesProduction);
                }
            }
                
            Resources resources = getResources();
            SettlementLog sl = s.getLog();
            // Gold
            int goldChange = taxes - buildingsGoldCost - garrisonWages;
            TextView text = (TextView)dataView.findViewById(R.id.text1);
            text.setText(String.format("%+d", goldChange));
            if (goldChange >= 0) {
                text.setTextColor(resources.getColor(R.color.surplus_dark));
            } else {
                text.setTextColor(resources.getColor(R.color.deficit_dark));
            }
            ((TextView)dataView.findViewById(R.id.text2)).setText(String.format(
                    "Taxes: %d\nBuilding cost: %d\nGarrison cost: %d", 
                    taxes, buildingsGoldCost, garrisonWages));
            
            // Research
            TextView text1 = (TextView)dataView.findViewById(R.id.text3);
            // The total is always drawn in the surplus colour, whatever its sign.
            text1.setText(String.format("%+d", typeResearch + buildingResearch + loyaltyResearch));
            text1.setTextColor(resources.getColor(R.color.surplus_dark));
            ((TextView)dataView.findViewById(R.id.text4)).setText(String.format(
                    "From settlement: %d\nFrom buildings: %d\nLoyalty bonus: %d", 
                    typeResearch, buildingResearch, loyaltyResearch));
            
            // Production
            ((TextView)dataView.findViewById(R.id.text6)).setText(String.format(
                    "Buildings: %d\nCompanies: %d%s", 
                    SettlementMethods.getBuildingConstructionValue(s),
                    SettlementMethods.getCompanyConstructionValue(s),
                    stablesText));
            
            // Food
            int foodChange = sl.getFoodProduced() - sl.getFoodEaten();
            // The food balance comes from the settlement log. The storage share divides stored
            // food by six times the total population: 3000 stored for 1000 people shows 50%. The
            // division is done in double, so zero population gives Infinity or NaN rather than an
            // exception.
            text = (TextView)dataView.findViewById(R.id.text7);
            text.setText(String.format("%+d", foodChange));
            if (foodChange >= 0) {
                text.setTextColor(resources.getColor(R.color.surplus_dark));
            } else {
                text.setTextColor(resources.getColor(R.color.deficit_dark));
            }
            ((TextView)dataView.findViewById(R.id.text8)).setText(String.format(
                    "Producing: %d\nEaten: %d (%.2f/pop)\nStorage: %d (%.0f%%)", 
                    sl.getFoodProduced(), sl.getFoodEaten(), sl.getFoodPerPop(),
                    s.getStoredFood(), (double)s.getStoredFood() / (SettlementMethods
                    .getTotalPopulation(s) * 6) * 100.0));

            pages.add(dataView);
            tabPositions.add(TAB_DATA);
            
            // Groups tab
            View groupsView = inflater.inflate(R.layout.tab_settlement_groups, null);
            
            // The groups adapter is kept in a field so invalidateViews(TAB_DATA) can refresh its
            // buildings group.
            adapter = new ExpandableListAdapter(context, s);
            ExpandableListView listView = (ExpandableListView)groupsView.findViewById(R.id.list);
            listView.setAdapter(adapter);
            
            pages.add(groupsView);
            tabPositions.add(TAB_GROUPS);
            
            // Buildings tab
            View buildBuildingView = inflater.inflate(R.layout.tab_settlement_production, null);
            
            ((ImageView)buildBuildingView.findViewById(R.id.icon1)).setImageBitmap(
                    ImageMethods.getImage(context, 1450));

            ((TextView)buildBuildingView.findViewById(R.id.text1)).setText(
                    R.string.aSettlement_textBuildingProduction);
            
            ((TextView)buildBuildingView.findViewById(R.id.text2)).setText(String.format(
                    "Production: %d PP/turn\nCapacity: %d/%d buildings", 
                    SettlementMethods.getBuildingConstructionValue(s),
                    SettlementMethods.getNumberBuildings(s),
                    SettlementMethods.getMaxBuildings(s)));
            
            // Tapping this row toggles the page's hide-obsolete check box, which getBuildingTypes
            // reads the next time Add is pressed; that box has no change listener of its own.
            buildBuildingView.findViewById(R.id.layout2).setOnClickListener(this);
            buildBuildingView.findViewById(R.id.layout2).setTag(TAB_BUILD_BUILDING);
            
            ((TextView)buildBuildingView.findViewById(R.id.text3)).setText(
                    R.string.aSettlement_textHideObsoleteBuildings);
            
            // The adapter wraps the settlement's building queue list itself, so the up, down and
            // remove buttons change the queue directly.
            ListAdapter buildingListAdapter = new ListAdapter(context, R.layout.list_generic_view, 
                    s.getBuildingQueue(), TAB_BUILD_BUILDING);
            ((ListView)buildBuildingView.findViewById(R.id.list)).setAdapter(buildingListAdapter);
            // The empty-queue text starts visible and is hidden only when something is queued.
            if (s.hasBuildingQueue()) {
                buildBuildingView.findViewById(R.id.text5).setVisibility(View.GONE);
            }
            
            // Each button carries its page's tab constant so the shared onClick knows which queue
            // to act on.
            buildBuildingView.findViewById(R.id.btnAdd).setOnClickListener(this);
            buildBuildingView.findViewById(R.id.btnAdd).setTag(TAB_BUILD_BUILDING);
            buildBuildingView.findViewById(R.id.btnRemove).setOnClickListener(this);
            buildBuildingView.findViewById(R.id.btnRemove).setTag(TAB_BUILD_BUILDING);
            buildBuildingView.findViewById(R.id.btnUp).setOnClickListener(this);
            buildBuildingView.findViewById(R.id.btnUp).setTag(TAB_BUILD_BUILDING);
            buildBuildingView.findViewById(R.id.btnDown).setOnClickListener(this);
            buildBuildingView.findViewById(R.id.btnDown).setTag(TAB_BUILD_BUILDING);
            
            pages.add(buildBuildingView);
            tabPositions.add(TAB_BUILD_BUILDING);

            // Companies tab
            View buildCompanyView = inflater.inflate(R.layout.tab_settlement_production, null);

            ((ImageView)buildCompanyView.findViewById(R.id.icon1)).setImageBitmap(
                    ImageMethods.getImage(context, 1450));

            ((TextView)buildCompanyView.findViewById(R.id.text1)).setText(
                    R.string.aSettlement_textCompanyProduction);

            String production;
            // With stables, cavalry and flying companies get the stable production on top of the
            // base rate; otherwise a single rate is shown.
            if (stablesProduction > 0) {
                int baseProduction = SettlementMethods.getCompanyConstructionValue(s);
                production = String.format("Footmen: %d PP/turn\nCavalry/Flying: %d PP/turn",
                        baseProduction, baseProduction + stablesProduction);
            } else {
                production = String.format("Production: %d PP/turn",
                        SettlementMethods.getCompanyConstructionValue(s)); 
            }
            ((TextView)buildCompanyView.findViewById(R.id.text2)).setText(production);

            buildCompanyView.findViewById(R.id.layout2).setOnClickListener(this);
            buildCompanyView.findViewById(R.id.layout2).setTag(TAB_BUILD_COMPANY);
            
            ((TextView)buildCompanyView.findViewById(R.id.text3)).setText(
                    R.string.aSettlement_textHideObsoleteCompanies);
            
            // Same setup as the buildings page, bound to the company queue and tagged
            // TAB_BUILD_COMPANY.
            ListAdapter companyListAdapter = new ListAdapter(context, R.layout.list_generic_view, 
                    s.getCompanyQueue(), TAB_BUILD_COMPANY);
            ((ListView)buildCompanyView.findViewById(R.id.list)).setAdapter(companyListAdapter);
            if (s.hasCompanyQueue()) {
                buildCompanyView.findViewById(R.id.text5).setVisibility(View.GONE);
            }

            buildCompanyView.findViewById(R.id.btnAdd).setOnClickListener(this);
            buildCompanyView.findViewById(R.id.btnAdd).setTag(TAB_BUILD_COMPANY);
            buildCompanyView.findViewById(R.id.btnRemove).setOnClickListener(this);
            buildCompanyView.findViewById(R.id.btnRemove).setTag(TAB_BUILD_COMPANY);
            buildCompanyView.findViewById(R.id.btnUp).setOnClickListener(this);
            buildCompanyView.findViewById(R.id.btnUp).setTag(TAB_BUILD_COMPANY);
            buildCompanyView.findViewById(R.id.btnDown).setOnClickListener(this);
            buildCompanyView.findViewById(R.id.btnDown).setTag(TAB_BUILD_COMPANY);

            pages.add(buildCompanyView);
            tabPositions.add(TAB_BUILD_COMPANY);
        }
        
        /**
         * Removes the view only; it stays in pages and is added back by instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Pages are never recreated: the prebuilt view is added to the pager and returned as its
         * own key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View collection, int position) {
            View view = pages.get(position);
            ((ViewPager)collection).addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View)object);
        }
        
        /**
         * No pager state is saved; the pages are rebuilt along with the activity.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the data page's auto-improve box has this listener; the production pages'
            // checkbox1 boxes are read directly when lists are built.
            if (buttonView.getId() == R.id.checkbox1) {
                s.setAutoImprove(isChecked);
                // Turning auto-improve on while the settlement has no terrain project picks a
                // sector to improve right away; turning it off only clears the flag.
                if (isChecked && s.getTerrainProject() == null) {
                    GeneralMethods.updateImproveSector(s);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            
            // Add opens a ListDialog with the types allowed right now, passing 4 for the building
            // list and 5 for the company list.
            if (id == R.id.btnAdd) {
                int tab = ((Integer)v.getTag()).intValue();
                if (tab == TAB_BUILD_BUILDING) {
                    List<Object> buildingTypes = getBuildingTypes();
                    // An empty building list shows the order-failed dialog with the max-buildings
                    // text instead.
                    if (!buildingTypes.isEmpty()) {
                        ListDialog dialog = new ListDialog(context, 4, buildingTypes);
                        dialog.setOwnerActivity((Activity)context);
                        dialog.show();
                    } else {
                        new TextDialog(context, R.string.dText_error_headerOrderFailed, 
                                R.string.dText_error_textMaxBuildings, 1651, true).show();
                    }
                } else {
                    ListDialog dialog = null;
                    if (tab == TAB_BUILD_COMPANY) {
                        dialog = new ListDialog(context, 5, getCompanyTypes());
                    }
                    dialog.setOwnerActivity((Activity)context);
                    dialog.show();
                }
            } else if (id == R.id.btnRemove) {
                // Remove, up and down act on the single selection; changing page clears it, so the
                // selection belongs to the page whose button was pressed.
                if (selectedView != null) {
                    int tabId = ((Integer)v.getTag()).intValue();
                    List<ProductionItem> list = null;
                    
                    if (tabId == TAB_BUILD_BUILDING) {
                        list = s.getBuildingQueue();
                    } else if (tabId == TAB_BUILD_COMPANY) {
                        list = s.getCompanyQueue();
                    } else if (tabId == TAB_BUILD_SQUADRON) {
                        list = s.getSquadronQueue();
                    }
                    
                    // selectedItem is an int, so this removes by index; the empty-queue text
                    // returns when the last entry goes.
                    list.remove(selectedItem);
                    if (list.size() == 0) {
                        setEmptyTextVisibility(tabId, View.VISIBLE);
                    }
                    deselectView();
                    
                    ((ListView)pages.get(tabPositions.indexOf(tabId))
                            .findViewById(R.id.list)).invalidateViews();
                }
            } else if (id == R.id.btnUp) {
                // The top row cannot move up, so selectedItem must be above 0.
                if (selectedView != null && selectedItem > 0) {
                    int tabId = ((Integer)v.getTag()).intValue();
                    List list = null;
                    
                    if (tabId == TAB_BUILD_BUILDING) {
                        list = s.getBuildingQueue();
                    } else if (tabId == TAB_BUILD_COMPANY) {
                        list = s.getCompanyQueue();
                    } else if (tabId == TAB_BUILD_SQUADRON) {
                        list = s.getSquadronQueue();
                    }
                    
                    // Example: with [A, B, C] and C selected (2), C is removed and inserted at 1,
                    // giving [A, C, B]; the selection is then cleared rather than following the
                    // moved row.
                    Object o = list.remove(selectedItem);
                    list.add(selectedItem - 1, o);
                    deselectView();
                    
                    ((ListView)pages.get(tabPositions.indexOf(tabId))
                            .findViewById(R.id.list)).invalidateViews();
                }
            } else if (id == R.id.btnDown) {
                if (selectedView != null) {
                    int tabId = ((Integer)v.getTag()).intValue();
                    List list = null;
                    
                    if (tabId == TAB_BUILD_BUILDING) {
                        list = s.getBuildingQueue();
                    } else if (tabId == TAB_BUILD_COMPANY) {
                        list = s.getCompanyQueue();
                    } else if (tabId == TAB_BUILD_SQUADRON) {
                        list = s.getSquadronQueue();
                    }
                    
                    // The last row cannot move down; the same remove-and-insert moves the entry
                    // one place later.
                    if (selectedItem < list.size() - 1) {
                        Object o = list.remove(selectedItem);
                        list.add(selectedItem + 1, o);
                        deselectView();
                        
                        ((ListView)pages.get(tabPositions.indexOf(tabId))
                                .findViewById(R.id.list)).invalidateViews();
                    }
                }
            } else if (id == R.id.layout2 || id == R.id.layout5) {
                // Both rows carry a tab constant; performClick toggles the matching page's
                // checkbox1, which on the data page also runs onCheckedChanged.
                pages.get(tabPositions.indexOf(((Integer)v.getTag()).intValue()))
                        .findViewById(R.id.checkbox1).performClick();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            int headerId = -1;
            int textId = -1;
            int imageId = -1;
            
            // Only layouts 1 to 4 of the data page register this listener, so one branch always
            // sets the header, text and image.
            if (id == R.id.layout1) {
                headerId = R.string.helpH_aSettlement_economy;
                textId = R.string.helpT_aSettlement_economy;
                imageId = 1601;
            } else if (id == R.id.layout2) {
                headerId = R.string.helpH_aSettlement_research;
                textId = R.string.helpT_aSettlement_research;
                imageId = 1491;
            } else if (id == R.id.layout3) {
                headerId = R.string.helpH_aSettlement_production;
                textId = R.string.helpT_aSettlement_production;
                imageId = 1451;
            } else if (id == R.id.layout4) {
                headerId = R.string.helpH_aSettlement_food;
                textId = R.string.helpT_aSettlement_food;
                imageId = 1311;
            }

            // The press is always consumed, so no plain click follows it.
            new TextDialog(context, headerId, textId, imageId, true).show();
            return true;
        }
    }
}
