/*
 * Runs the main game map screen: it builds the toolbar, turns the current turn report into a row
 * of event buttons, and sends every click and long click to dialogs, other activities or map
 * changes. Most of the state it reads sits in the static MainActivity.AppWorldMemory: world,
 * empire, memory maps and selected indices. Next to that are the static flags first and newTurn
 * and the removeButtonTypes queue that onResume drains. create runs once from onCreate, and each
 * onResume while newTurn is set rebuilds the event buttons and resets the map to the empire
 * overview. setStatus is the common path between the overview, army and settlement selections, and
 * updateObjectText refills the info panel for whatever is selected.
 */
package com.bradetec.empires.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.MapEvent;
import com.bradetec.empires.app.MapView;
import com.bradetec.empires.app.dialogs.CombatDialog;
import com.bradetec.empires.app.dialogs.ContinueDialog;
import com.bradetec.empires.app.dialogs.EmpireReportDialog;
import com.bradetec.empires.app.dialogs.EmpireSightingDialog;
import com.bradetec.empires.app.dialogs.EndDialog;
import com.bradetec.empires.app.dialogs.HelpDialog;
import com.bradetec.empires.app.dialogs.ListDialog;
import com.bradetec.empires.app.dialogs.NewProductionDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.PremiumDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.FileMethods;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderBuildWatchtower;
import com.bradetec.empires.process.orders.OrderMethods;
import com.bradetec.empires.process.orders.OrderPillageTerrain;
import com.bradetec.empires.process.orders.OrderSettleSector;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.process.report.Report;
import com.bradetec.empires.process.report.ReportAutoDemolish;
import com.bradetec.empires.process.report.ReportAutoDisband;
import com.bradetec.empires.process.report.ReportCombat;
import com.bradetec.empires.process.report.ReportConquest;
import com.bradetec.empires.process.report.ReportEliminatedEmpire;
import com.bradetec.empires.process.report.ReportMethods;
import com.bradetec.empires.process.report.ReportMove;
import com.bradetec.empires.process.report.ReportPillageTerrain;
import com.bradetec.empires.process.report.ReportProjectArmy;
import com.bradetec.empires.process.report.ReportSettle;
import com.bradetec.empires.process.report.ReportSighting;
import com.bradetec.empires.process.report.ReportUpdateEmpire;
import com.bradetec.empires.process.report.ReportUpdateSettlement;
import com.bradetec.empires.process.report.ReportWatchtower;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.EmpireResearch;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryLevelSector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as both the click and the long-click listener of every toolbar and event
 * button, so onClick and onLongClick tell buttons apart by view id. Any view whose id matches no
 * toolbar branch is treated as an event button and must carry a MapEvent tag.
 */
public class MapActivity extends Activity implements View.OnClickListener, View.OnLongClickListener
{
	private static final String TAG = "MapActivity";
	/**
	 * Public and static, so they are shared across instances and reachable from other classes.
	 * create sets both to true. onResume does its full per-turn rebuild only while newTurn is true
	 * and then clears it, and first limits the welcome or premium dialog and the settings save to
	 * the first such rebuild after create.
	 */
	public static boolean first, newTurn;		
	/**
	 * Event types queued for removal. The non-new-turn branch of onResume removes, for each entry,
	 * the button with that type and event id -1, then empties the list; create and
	 * updateEventButtons also start it empty.
	 */
	public static List<Integer> removeButtonTypes;
	/**
	 * One button per MapEvent, filled by addEventButton and emptied by updateEventButtons and
	 * removeEventButton. getEventButton and removeEventButton(int, int) scan the keys and compare
	 * type and id rather than using a map lookup.
	 */
	private Map<MapEvent, Button> eventButtons;
	/**
	 * The map widget; its status number is the selection state that setStatus, updateObjectText,
	 * onBackPressed and onResume branch on.
	 */
	public MapView mapView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without a loaded world nothing is built: the activity finishes at once, create never
		// runs and eventButtons stays null.
		if(MainActivity.AppWorldMemory.world != null)
		{
			setContentView(R.layout.activity_map);		
			create();
		}
		else
		{
			finish();
		}
	}
		
	private void create()
	{
		eventButtons = new HashMap<MapEvent, Button>();
		// These are set before any view work, and onResume, which follows onCreate, reads newTurn
		// and first and fills both collections.
		removeButtonTypes = new ArrayList<Integer>();
		first = true;
		newTurn = true;
		mapView = (MapView) findViewById(R.id.layoutMap);
		// Negative right and bottom margins let the map view reach 250 pixels past the right and
		// bottom edges of its RelativeLayout parent.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
		params.rightMargin = -250;
		params.bottomMargin = -250;
		mapView.setLayoutParams(params);
		// These three get click handling only, so a long press on them shows no help dialog.
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnInfo).setOnClickListener(this);
		findViewById(R.id.layoutMapObject).setOnClickListener(this);
		
		// Each toolbar button is a small layout with an iconButton image and a textButton label.
		// The level button gets only its label here; its icon depends on the current map level and
		// is set by updateChangeLevelButton.
		View v = findViewById(R.id.btnChangeLevel);
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnChangeLevel);		
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnEndTurn);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1220));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnEndTurn);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
	
		v = findViewById(R.id.btnListArmies);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1000));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnListArmies);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnListSettlements);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1550));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnListSettlements);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnOpenEmpireStats);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1670));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenEmpireStats);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnOpenGameMenu);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1320));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenGameMenu);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnZoomOut);
		if(MainActivity.AppLayoutMemory.heapSize < 32) // Zooming is hidden on small heaps
		{
			v.setVisibility(View.GONE);
		}
		else
		{
			((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1610));
			((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnZoomOut);
			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}
		
		// The army, outpost and settlement buttons set up from here sit in panels that setStatus
		// shows or hides, so they can be reached only while the matching kind of object is
		// selected.
		v = findViewById(R.id.btnOpenArmy);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1070));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpen);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnArmyMove);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1080));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnArmyMove);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);		
		
		v = findViewById(R.id.btnOpenArmyMenu);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1420));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenMenu);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		((ImageView) findViewById(R.id.icon10)).setImageBitmap(ImageMethods.getImage(this, 1220));
		
		v = findViewById(R.id.btnOpenOutpostMenu);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1420));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenMenu);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnOpenSettlement);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1590));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpen);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		v = findViewById(R.id.btnSettlementImprove);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1580));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnSettlementImprove);		
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);		
		
		v = findViewById(R.id.btnOpenSettlementMenu);
		((ImageView) v.findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, 1420));
		((TextView) v.findViewById(R.id.textButton)).setText(R.string.aMap_btnOpenMenu);
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		
		((ImageView) findViewById(R.id.icon6)).setImageBitmap(ImageMethods.getImage(this, 1460));
		((ImageView) findViewById(R.id.icon7)).setImageBitmap(ImageMethods.getImage(this, 1470));
		// icon8 is hidden here and nothing in this class shows it again.
		findViewById(R.id.icon8).setVisibility(View.GONE);
	}
	
	/**
	 * Creates one square event button. The tag carries the MapEvent so onClick, onLongClick and
	 * onClickEventButton can recover it. Each button is appended at the end of layoutMapEvents, so
	 * buttons appear in the order updateEventButtons adds them.
	 */
	private void addEventButton(MapEvent me)
	{
		Button btn = new Button(this);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);
		btn.setTag(me);
		// The side length comes from the iconButtonSize dimension in pixels, and the same value is
		// used for both width and height.
		int size = getResources().getDimensionPixelSize(R.dimen.iconButtonSize);
		GeneralMethods.setButtonBackground(this, btn, null, me.getImageId(), new Point(size, size));
		eventButtons.put(me, btn);
		((LinearLayout) findViewById(R.id.layoutMapEvents)).addView(btn);
	}
	
	/**
	 * Finds the button by matching event type and event id, not by object identity, so a newly
	 * built MapEvent with the same pair also works. Returns null when no button matches; with
	 * duplicate pairs the first one met in the map's iteration order wins.
	 */
	public Button getEventButton(MapEvent me)
	{
		for(MapEvent event : eventButtons.keySet())
		{
			if(me.getEventType() == event.getEventType() && me.getEventId() == event.getEventId())
			{
				return eventButtons.get(event);
			}
		}
		
		return null;
	}
	
	@Override
	public void onBackPressed()
	{	
		// Status 0 is the empire overview
		if(mapView.getStatus() != 0)
		{
			// With any object selected, Back first returns to the overview; only a second press
			// from the overview opens the confirmation dialog.
			setStatus(0, -1);			
		}
		else
		{
			ContinueDialog cd = new ContinueDialog(this, 8);
			cd.setOwnerActivity(this);
			cd.show();
		}
	}
	
	/**
	 * Dispatches by view id through a chain of branches; a view whose id matches none of them
	 * falls through to onClickEventButton.
	 */
	public void onClick(View v)
	{
		int id = v.getId();
		
		if(id == R.id.btnExit)
		{
			setStatus(0, -1);
		}
		else if(id == R.id.btnInfo)
		{
			HelpDialog hd = new HelpDialog(this, 2);
			hd.show();
		}
		else if(id == R.id.layoutMapObject)
		{
			
		}
		else if(id == R.id.btnChangeLevel)
		{
			// Toggles between the two map levels: from level 0 the target is 1, and from any other
			// level it is 0.
			int level = 0;			
			
			if(mapView.getMapLevel() == 0)
			{
				level = 1;
			}
			
			// The switch happens only if the memory map for the target level holds at least one
			// location. Otherwise an error names the level from WorldData.mapNames and the view
			// stays put. For example, with nothing yet known on level 1, a tap from level 0 shows
			// the error for mapNames[1].
			if(MainActivity.AppWorldMemory.maps.get(level).isEmpty())
			{
				String textDialog = String.format(getString(R.string.dText_error_textChangeLevel), 
						WorldData.mapNames[level]);
				TextDialog td = new TextDialog(this, getString(R.string.dText_error_headerNA), textDialog, ImageMethods.getImage(this, 1051), null);
				td.show();
			}			
			else
			{
				// The icon is refreshed after the level changes because updateChangeLevelButton
				// reads the level back from mapView.
				mapView.nextMapLevel();				
				updateChangeLevelButton();
			}
		}
		else if(id == R.id.btnEndTurn)
		{
			// When option 6 is on, ending the turn goes through a confirmation dialog instead of
			// starting at once.
			if(GeneralMethods.isOptionTrue(6))
			{
				ContinueDialog cd = new ContinueDialog(this, 6);
				cd.show();
			}
			else
			{
				if(MainActivity.AppWorldMemory.world.isActive())
				{
					// Ending the turn starts ProgressActivity by class name, with the intent
					// action set to the string "4" and no extras.
					Intent i = new Intent();
					i.setAction("4");
					i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.ProgressActivity");
					startActivity(i);
				}
				else
				{
					// Once the world is no longer active, ending a turn is refused with an error
					// dialog.
					TextDialog td = new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textEndTurn, 1651, true);
					td.show();
				}
			}
		}
		else if(id == R.id.btnListArmies)
		{
			// The armies are copied into a new List<Object> because ListDialog takes a generic
			// object list.
			List<Object> list = new ArrayList<Object>();
			list.addAll(MainActivity.AppWorldMemory.empire.getArmies());			
			ListDialog ld = new ListDialog(this, 2, list);
			ld.setOwnerActivity(this);
			ld.show();
		}
		else if(id == R.id.btnListFleets)
		{
			
		}
		else if(id == R.id.btnListSettlements)
		{
			List<Object> list = new ArrayList<Object>();
			
			// Two passes put every regular settlement before every outpost, each group in the
			// empire's own order. For example, [outpost A, town B, outpost C] is listed as B, A,
			// C.
			for(Settlement s : MainActivity.AppWorldMemory.empire.getSettlements())
			{
				if(!SettlementMethods.isOutpost(s))
				{
					list.add(s);
				}
			}
			
			for(Settlement s : MainActivity.AppWorldMemory.empire.getSettlements())
			{
				if(SettlementMethods.isOutpost(s))
				{
					list.add(s);
				}
			}
			
			ListDialog ld = new ListDialog(this, 16, list);
			ld.setOwnerActivity(this);
			ld.show();			
		}
		else if(id == R.id.btnOpenEmpireStats)
		{
			EmpireReportDialog erd = new EmpireReportDialog(this);
			erd.show();
		}
		else if(id == R.id.btnOpenGameMenu)
		{
			// Menu item codes; the order they are added here is the order handed to the dialog.
			List<Object> list = new ArrayList<Object>();
			list.add(1);
			list.add(2);
			list.add(4);
			list.add(6);
			list.add(3);
			list.add(5);
			ListDialog ld = new ListDialog(this, 7, list);
			ld.show();
		}
		else if(id == R.id.btnZoomOut)
		{
			// Zooming out only advances while the zoom level is above 0; at 0 the tap does
			// nothing.
			if(mapView.getZoomLevel() > 0)
			{
				mapView.nextZoomLevel();
			}
		}
		else if(id == R.id.btnArmyMove)
		{
			// The move button is a toggle whose selected state mirrors the map status: selecting
			// enters status 2, deselecting returns to status 1.
			if(!v.isSelected())
			{
				v.setSelected(true);				
				mapView.setStatus(2);
				Army a = GeneralMethods.getArmy();
				
				// Entering move mode cancels at most one standing activity of the army, checked in
				// this order: the special move sequence "0", garrison, a project, then a
				// watchtower or settle order. Only the first one that applies is cleared.
				if(a.getMoveSequence() != null && a.getMoveSequence().equals("0"))
				{
					a.setMoveSequence("");
					mapView.updateMovementPath();
					mapView.update();					
				}
				else if(a.getGarrison())
				{
					a.setGarrison(false);
				}
				else if(a.hasProject())
				{
					a.setProject(null);
				}				
				else
				{
					// Of the army's orders, the first that is an OrderBuildWatchtower or
					// OrderSettleSector is removed; orders of other types stay in place.
					Order removeOrder = null;
					
					if(MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, a)))
					{
						for(Order o : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, a)))
						{
							if(o instanceof OrderBuildWatchtower)
							{
								removeOrder = o;
								break;
							}
							else if(o instanceof OrderSettleSector)
							{
								removeOrder = o;
								break;
							}								
						}
					}
					
					if(removeOrder != null)
					{
						OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, a), removeOrder);
					}
				}
				
				// The info panel is refreshed because the cleared activity changes the army's
				// status icon and turn count.
				updateObjectText();
			}
			else
			{
				v.setSelected(false);
				mapView.setStatus(1);
			}
		}
		else if(id == R.id.btnOpenArmy)
		{
			Intent i = new Intent();
			i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.ArmyActivity");
			startActivity(i);
		}
		else if(id == R.id.btnOpenArmyMenu)
		{
			// Opening the menu first leaves move mode, so the button state and the map status
			// agree before the dialog appears.
			if(findViewById(R.id.btnArmyMove).isSelected())
			{
				findViewById(R.id.btnArmyMove).setSelected(false);
				mapView.setStatus(1);
			}
			
			Army a = GeneralMethods.getArmy();
			// The army's sector is read from the memory map for its level. The checks below count
			// only a settlement owned by the player's empire.
			MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(a.getLevel()).get(a.getSector());
			boolean settlement = false;
			int outpostType = -1;
			
			if(ml.hasSettlement())
			{
				MemorySettlement ms = ml.getSettlement();
				
				if(ms.getEmpireId() == MainActivity.AppWorldMemory.empire.getId())
				{					
					if(MemoryMethods.isOutpost(ms))
					{
						outpostType = ms.getTypeInt();
					}
					else
					{
						settlement = true;
					}
				}
			}
			
			// Builds the menu as item codes. Codes 3, 4, 6 and 10 are always present. 1 needs an
			// Engineer or Scout not standing on an own outpost, 5 needs a portal, 7 a non-civilian
			// army and 8 an own non-outpost settlement. 9 needs the Settler ability, or Conquered
			// settler on an own settlement. 11 needs an Engineer on an own outpost of type 5 with
			// technology CC01, or of type 6 with CC02.
			List<Object> list = new ArrayList<Object>();
			
			if(outpostType == -1 && (ArmyMethods.hasAbility(a, "Engineer") || ArmyMethods.hasAbility(a, "Scout")))
			{
				list.add(1);
			}
			
			list.add(3);
			list.add(4);
			
			if(ml.hasPortal())
			{
				list.add(5);
			}
			
			list.add(6);
			
			if(!ArmyMethods.isCivilian(a))
			{
				list.add(7);
			}
			
			if(settlement)
			{
				list.add(8);
			}
			
			if(ArmyMethods.hasAbility(a, "Settler") || (ArmyMethods.hasAbility(a, "Conquered settler") && settlement))
			{
				list.add(9);
			}
			
			list.add(10);
			
			if(ArmyMethods.hasAbility(a, "Engineer") &&
					((outpostType == 5 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "CC01")) || 
						(outpostType == 6 && EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire, "CC02"))))
			{
				list.add(11);
			}
			
			ListDialog ld = new ListDialog(this, 3, list);
			ld.setOwnerActivity(this);
			ld.show();			
		}	
		else if(id == R.id.btnOpenOutpostMenu)
		{
			// Outpost menu: code 1 always, plus code 2 only when the selected outpost is of type
			// 5.
			Settlement s = GeneralMethods.getSettlement();
			List<Object> list = new ArrayList<Object>();
			list.add(1);
			
			if(s.getTypeInt() == 5)
			{
				list.add(2);
			}
			
			ListDialog ld = new ListDialog(this, 14, list);
			ld.setOwnerActivity(this);
			ld.show();
		}		
		else if(id == R.id.btnOpenSettlement)
		{
			Intent i = new Intent();
			i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.SettlementActivity");
			startActivity(i);			
		}
		else if(id == R.id.btnOpenSettlementMenu)
		{
			// If improve mode is on, it is turned off and the map redrawn in plain settlement
			// status before the menu opens.
			if(findViewById(R.id.btnSettlementImprove).isSelected())
			{
				findViewById(R.id.btnSettlementImprove).setSelected(false);
				mapView.setStatus(5);
				mapView.update();				
			}
			
			Settlement s = GeneralMethods.getSettlement();			
			List<Object> list = new ArrayList<Object>();
			// Code 1 always; code 2 only when some building of the settlement has the General
			// ability.
			list.add(1);
			
			if(SettlementMethods.hasBuildingAbility(s, "General"))
			{
				list.add(2);
			}
			
			ListDialog ld = new ListDialog(this, 15, list);
			ld.setOwnerActivity(this);
			ld.show();			
		}
		else if(id == R.id.btnSettlementImprove)
		{
			// Toggles improve mode: selected means status 6, unselected means status 5, and the
			// map is redrawn either way.
			if(!v.isSelected())
			{
				v.setSelected(true);
				mapView.setStatus(6);
			}
			else
			{
				v.setSelected(false);
				mapView.setStatus(5);
			}
			
			mapView.update();
		}
		else
		{         
			// Buttons made by addEventButton get no id, so every view not matched above ends here
			// and is expected to carry a MapEvent tag.
			onClickEventButton(v);
        }        
    }
	
	/**
	 * Handles a tap on an event button. Most events keep a queue in their event list: each tap
	 * takes the first item and shows it, and the button goes once the queue is empty, so repeated
	 * taps step through the items. Idle armies rotate instead of being used up, and a few one-shot
	 * events remove their button after a single tap.
	 */
	public void onClickEventButton(View v)
	{
		MapEvent me = (MapEvent) v.getTag();
		int type = me.getEventType();
		
		if(type == 1000) // Combat
		{
			// The combat report is shown after switching to the overview and moving the map to the
			// report's level and sector, so the fight's location is visible behind the dialog.
			if(me.hasEventList())
			{
				ReportCombat report = (ReportCombat) me.getEventList().remove(0);
				setStatus(0, -1);
				mapView.setMapLevel(report.getLevel());
				mapView.selectSector(report.getSector());
				mapView.centerOnSector(report.getSector(), 2);
				CombatDialog cd = new CombatDialog(this, report);
				cd.show();
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}			
		}
		else if(type == 1001) // Eliminated empire
		{
			// The event id holds the eliminated empire's id, set when updateEventButtons made the
			// button; the button is removed after one viewing.
			MemoryEmpire me2 = MemoryMethods.convertEmpire(GeneralMethods.getEmpire(me.getEventId()));
			TextDialog td = new TextDialog(this, getString(R.string.dText_event_headerEliminatedEmpire), 
					String.format(getString(R.string.dText_event_textEliminatedEmpire, me2.getName())), null, null);
			td.show();
			removeEventButton(me);
		}
		else if(type == 1002) // Empire sighting
		{
			if(me.hasEventList())
			{
				ReportSighting report = (ReportSighting) me.getEventList().remove(0);
				setStatus(0, -1);
				mapView.setMapLevel(report.getLevel());
				mapView.selectSector(report.getSector());
				mapView.centerOnSector(report.getSector(), 2);
				EmpireSightingDialog esd = new EmpireSightingDialog(this, report.getEmpireId());
				esd.show();
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}
		}
		else if(type == 1003) // Idle armies
		{
			if(me.hasEventList())
			{
				// The army moves from the front to the back of the list, so taps cycle through all
				// idle armies and the list is never emptied here. For [A, B, C] the first tap
				// selects A and leaves [B, C, A].
				Army a = (Army) me.getEventList().remove(0);					
				me.getEventList().add(a);
				setStatus(1, MainActivity.AppWorldMemory.empire.getArmies().indexOf(a));
			}
		}
		else if(type == 1005) // Lost settlement
		{
			if(me.hasEventList())
			{
				ReportConquest report = (ReportConquest) me.getEventList().remove(0);				
				setStatus(0, -1);
				mapView.setMapLevel(report.getLevel());
				mapView.selectSector(report.getSector());
				mapView.centerOnSector(report.getSector(), 2);
				MemorySettlement ms = report.getSettlement();
				// A settlement whose name equals its type is named by article and type alone;
				// otherwise type and name are joined. For example, type Town named Town gives "A
				// town", and type Town named Rivermouth gives "The town Rivermouth".
				String name = "";
				
				if(ms.getName().equals(ms.getType()))
				{
					name = String.format("A %s", ms.getType().toLowerCase());
				}
				else
				{
					name = String.format("The %s %s", ms.getType().toLowerCase(), ms.getName());
				}
				
				String headerText = "", bodyText = "";
				
				// Razing is checked before raiding, so a report with both flags takes the raze
				// header and text.
				if(report.getEliminated())
				{
					headerText = getString(R.string.dText_eventLostSettlement_headerRaze);
					bodyText = String.format(getString(R.string.dText_eventLostSettlement_textRaze, name, report.getNewOwner()));
				}
				else if(report.getRaid())
				{
					headerText = getString(R.string.dText_eventLostSettlement_headerRaid);
					bodyText = String.format(getString(R.string.dText_eventLostSettlement_textRaid, name, report.getNewOwner()));					
				}
				else
				{
					headerText = getString(R.string.dText_eventLostSettlement_headerLost);
					bodyText = String.format(getString(R.string.dText_eventLostSettlement_textLost, name, report.getNewOwner()));
				}
				
				// Each optional part is appended only when present and not empty, after a space.
				// Plunder is added only above zero, and the sacked-buildings text follows a blank
				// line.
				if(report.getReportCapital() != null && !report.getReportCapital().equals(""))
				{
					bodyText += " " + report.getReportCapital();
				}				
				
				if(report.getReportPopulation() != null && !report.getReportPopulation().equals(""))
				{
					bodyText += " " + report.getReportPopulation();
				}
				
				if(report.getReportLeaders() != null && !report.getReportLeaders().equals(""))
				{
					bodyText += " " + report.getReportLeaders();
				}				
				
				if(report.getPlunderedGold() > 0)
				{
					bodyText += " " + String.format(getString(R.string.dText_eventLostSettlement_textPlunder), report.getPlunderedGold()); 
				}
				
				if(report.getSackedBuildings() != null)
				{
					bodyText += "\n\n" + report.getSackedBuildings();
				}
				
				TextDialog td = new TextDialog(this, headerText, bodyText, ImageMethods.getSettlementBitmap(this, ms.getEmpireId(), ms.getTypeInt()), null);
				td.show();
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}
		}
		else if(type == 1006) // New construction
		{
			if(me.hasEventList())
			{
				Report r = (Report) me.getEventList().remove(0);
				String header = null, text = null;
				Bitmap bitmap = null;
				
				// A watchtower report selects its settlement by id, and its disband flag adds one
				// more sentence to the text.
				if(r instanceof ReportWatchtower)
				{
					ReportWatchtower report = (ReportWatchtower) r;
					Settlement s = GeneralMethods.getSettlement(report.getSettlementId());
					header = String.format(getString(R.string.dText_eventNewConstruction_header), s.getType());
					text = String.format(getString(R.string.dText_eventNewConstruction_text), s.getType().toLowerCase());
					
					if(report.getDisbandArmy())
					{
						text += String.format(" %s", getString(R.string.dText_eventNewConstruction_textArmyDisbanded));
					}
					
					bitmap = ImageMethods.getSettlementBitmap(this, s.getEmpireId(), s.getTypeInt());
					setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(s));
				}
				else if(r instanceof ReportProjectArmy)
				{
					ReportProjectArmy report = (ReportProjectArmy) r;
					int projectType = report.getProjectType();
					
					// A ReportProjectArmy whose type is not 1 or 2 leaves header, text and bitmap
					// null, and the dialog is still shown.
					if(projectType == 1 || projectType == 2)
					{
						// The finished project's settlement is found through the memory map entry
						// at the report's level and sector, then looked up in the empire by that
						// id.
						Settlement s = GeneralMethods.getSettlement(MainActivity.AppWorldMemory.maps.get(report.getLevel()).get(report.getSector()).getSettlement().getId());
						header = String.format(getString(R.string.dText_eventNewConstruction_header), s.getType());
						text = String.format(getString(R.string.dText_eventNewConstruction_text), s.getType().toLowerCase());
						bitmap = ImageMethods.getSettlementBitmap(this, s.getEmpireId(), s.getTypeInt());
						setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(s));
					}				
				}
				
				TextDialog td = new TextDialog(this, header, text, bitmap, null);
				td.show();
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}
		}
		else if(type == 1007) // New messages
		{
			TurnReport tr = MainActivity.AppWorldMemory.empire.getReport();
			List<Object> newMessages = new ArrayList<Object>();
			
			if(tr.hasMessages())
			{
				for(Message m : tr.getMessages())
				{
					if(m.getToId() == MainActivity.AppWorldMemory.empire.getId())
					{
						newMessages.add(m);
					}
				}
			}
			
			ListDialog ld = new ListDialog(this, 13, newMessages);
			ld.show();
			removeEventButton(me);
		}
		else if(type == 1008) // New production
		{			
			if(me.hasEventList())
			{
				// The report id is the settlement id; the settlement is selected before the
				// production dialog opens.
				ReportUpdateSettlement report = (ReportUpdateSettlement) me.getEventList().remove(0);
				setStatus(5, 
						MainActivity.AppWorldMemory.empire.getSettlements().indexOf(GeneralMethods.getSettlement(report.getId())));
				NewProductionDialog npd = new NewProductionDialog(this, report);
				npd.show();
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}
		}		
		else if(type == 1019) // Finished technologies
		{			
			List<Object> techList = new ArrayList<Object>();
			
			// Each completed technology code is matched against the empire's research list, and
			// the first technology with that code is listed; codes with no match are skipped.
			ReportUpdateEmpire report = MainActivity.AppWorldMemory.empire.getReport().getEmpireUpdate();
			
			for(String s : report.getCompletedTechs())
			{
				for(Technology t : MainActivity.AppWorldMemory.empire.getResearch().getTechnologies())
				{
					if(t.getData().code.equals(s))
					{
						techList.add(t);
						break;
					}
				}
			}
			
			ListDialog ld = new ListDialog(this, 1019, techList, -1);
			ld.show();
			
			EmpireResearch er = MainActivity.AppWorldMemory.empire.getResearch();
			
			// When nothing is being researched, the button is kept with its type changed, so its
			// next tap reaches the 1012 branch and opens the research screen. Its image is not
			// changed.
			if(er.getPrimary() != null || er.getSecondary() != null)
			{
				removeEventButton(me);
			}
			else
			{
				// Nothing is being researched: turn the button into the no-research event
				me.setEventType(1012);
			}			
		}
		else if(type == 1010) // New season
		{		
			// The season dialog is one-shot: the button goes after a single tap.
			GeneralMethods.getSeasonDialog(this).show();
			removeEventButton(me);
		}
		else if(type == 1011) // New settlement
		{
			if(me.hasEventList())
			{
				// The list mixes Settlement objects, from the first turn or a settle report, with
				// ReportConquest items appended after them.
				Object obj = me.getEventList().remove(0);
				
				if(obj instanceof Settlement)
				{
					Settlement s = (Settlement) obj;					
					setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(s));
					String summary;
					
					// On turn 1 a settlement of type 4 uses the 1stTurnCapital text and any other
					// type the 1stTurnSmallTown text; later turns use the general text.
					if(MainActivity.AppWorldMemory.world.getTurn() == 1)
					{						
						if(s.getTypeInt() == 4)
						{
							summary = String.format(getString(R.string.dText_event_textNewSettlement1stTurnCapital, s.getName()));
						}
						else
						{
							summary = String.format(getString(R.string.dText_event_textNewSettlement1stTurnSmallTown, s.getName()));
						}
					}
					else
					{
						summary = String.format(getString(R.string.dText_event_textNewSettlement, s.getName()));
					}
					
					TextDialog td = new TextDialog(this, s.getName(), summary, 
							ImageMethods.getSettlementBitmap(this, s.getEmpireId(), s.getTypeInt()), null);
					td.show();
					
					if(!me.hasEventList())
					{
						removeEventButton(me);
					}
				}
				else if(obj instanceof ReportConquest)
				{
					ReportConquest report = (ReportConquest) obj;
					
					// A razed conquest leaves nothing to select, so the map only moves to the
					// sector. Otherwise the captured settlement is found under the player's empire
					// by its unique id and selected.
					if(report.getEliminated())
					{
						setStatus(0, -1);
						mapView.setMapLevel(report.getLevel());
						mapView.selectSector(report.getSector());
						mapView.centerOnSector(report.getSector(), 2);						
					}
					else
					{
						Settlement s = GeneralMethods.getSettlement(MainActivity.AppWorldMemory.empire.getId(), report.getSettlement().getUniqueId());
						setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(s));
					}
					
					MemorySettlement ms = report.getSettlement();
					String name = "";
					
					if(ms.getName().equals(ms.getType()))
					{						
						name = String.format("A %s", ms.getType().toLowerCase());
					}
					else
					{
						name = String.format("The %s %s", ms.getType().toLowerCase(), ms.getName());
					}
					
					String headerText = "", bodyText = "";
					
					if(report.getEliminated())
					{
						if(MemoryMethods.isOutpost(ms))
						{
							headerText = getString(R.string.dText_eventNewSettlement_headerRazeOutpost);
						}
						else
						{
							headerText = getString(R.string.dText_eventNewSettlement_headerRazeSettlement);
						}
						
						// Here the old owner fills the second format argument, where the
						// lost-settlement texts use the new owner.
						bodyText = String.format(getString(R.string.dText_eventNewSettlement_textRaze, name, report.getOldOwner()));
					}
					else
					{
						headerText = getString(R.string.dText_eventNewSettlement_headerConquer);
						bodyText = String.format(getString(R.string.dText_eventNewSettlement_textConquer, name, report.getOldOwner()));
					}
					
					if(report.getReportPopulation() != null && !report.getReportPopulation().equals(""))
					{
						bodyText += " " + report.getReportPopulation();
					}
					
					if(report.getPlunderedGold() > 0)
					{
						bodyText += " " + String.format(getString(R.string.dText_eventNewSettlement_textPlunder), report.getPlunderedGold());
					}
					
					if(report.getBonusResearch() > 0)
					{
						bodyText += " " + String.format(getString(R.string.dText_eventNewSettlement_textResearch), report.getBonusResearch());
					}
					
					if(report.getSackedBuildings() != null)
					{
						bodyText += "\n\n" + report.getSackedBuildings();
					}
					
					TextDialog td = new TextDialog(this, headerText, bodyText, 
							ImageMethods.getSettlementBitmap(this, ms.getEmpireId(), ms.getTypeInt()), null);
					td.show();
					
					if(!me.hasEventList())
					{
						removeEventButton(me);
					}					
				}
			}			
		}
		else if(type == 1012) // No research
		{			
			// Opens ResearchActivity; the button is not removed here.
			Intent i = new Intent();
			i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.ResearchActivity");
			startActivity(i);
		}		
		else if(type == 1013) // Pillage
		{
			if(me.hasEventList())
			{
				ReportPillageTerrain report = (ReportPillageTerrain) me.getEventList().remove(0);
				// The army that pillaged is found by id and selected, and the dialog reports the
				// gold taken.
				setStatus(1, MainActivity.AppWorldMemory.empire.getArmies().indexOf(GeneralMethods.getArmy(report.getArmyId())));
				TextDialog td = new TextDialog(this, getString(R.string.dText_eventPillage_header), 
						String.format(getString(R.string.dText_eventPillage_text), report.getPillagedGold()), 
						ImageMethods.getImage(this, 1631), null);
				td.show();
				
				if(!me.hasEventList())
				{
					removeEventButton(me); 
				}
			}
		}
		else if(type == 1014) // Auto demolish / auto disband reports
		{
			if(me.hasEventList())
			{
				Object obj = me.getEventList().remove(0);
				String header = null, text = null;
				Bitmap bitmap = null;
				
				if(obj instanceof ReportAutoDemolish)
				{
					ReportAutoDemolish rad = (ReportAutoDemolish) obj;
					BuildingData bd = MainActivity.AppWorldMemory.data.getBuildingData().get(rad.getBuildingType());
					bitmap = ImageMethods.getBuildingBitmap(this, bd);					
					// The settlement is looked up under the player's empire by the report's
					// settlement id.
					Settlement s = GeneralMethods.getSettlement(MainActivity.AppWorldMemory.empire.getId(), rad.getSettlementId());
					String e = "";
					
					// e is the plural suffix: "s" when more than one building was demolished,
					// empty otherwise. It feeds both header and text.
					if(rad.getNumber() > 1)
					{
						e = "s";
					}
					
					header = String.format(getString(R.string.dText_eventReport_headerAutoDemolish), e);
					
					// Reasons 0 and 1 pick different texts, and any other reason leaves text null.
					// For reason 0 the verb is inflected from word_has by
					// TextMethods.correctSpelling according to the count.
					if(rad.getReason() == 0)
					{
						String has = TextMethods.correctSpelling(this, getString(R.string.word_has), rad.getNumber(), false);
						text = String.format(getString(R.string.dText_eventReport_textAutoDemolish_economy), 
								rad.getNumber(), bd.name, e, has, s.getType(), s.getName());
					}
					else if(rad.getReason() == 1)
					{
						text = String.format(getString(R.string.dText_eventReport_textAutoDemolish_maxLimit), 
								s.getType(), s.getName(), bd.name);
					}
					
					setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(s));
				}
				else if(obj instanceof ReportAutoDisband)
				{
					ReportAutoDisband rad = (ReportAutoDisband) obj;
					// The disbanded company's data gives the icon and type name; its strength and
					// the army name complete the text.
					CompanyData cd = rad.getC().getData();
					bitmap = ImageMethods.getCompanyBitmap(MainActivity.AppWorldMemory.empire.getId(), cd);
					header = getString(R.string.dText_eventReport_headerAutoDisband);
					int textID;
					
					// When the disband wiped out the army there is nothing to select, so the map
					// moves to its last sector; otherwise the surviving army is selected by id.
					if(rad.isArmyEliminated())
					{
						textID = R.string.dText_eventReport_textAutoDisbandArmy;
					}
					else
					{
						textID = R.string.dText_eventReport_textAutoDisband;
					}
						
					text = String.format(getString(textID), cd.type, rad.getC().getStrength(), rad.getArmyName());
					
					if(rad.isArmyEliminated())
					{
						setStatus(0, -1);
						mapView.setMapLevel(rad.getLevel());
						mapView.selectSector(rad.getSector());
						mapView.centerOnSector(rad.getSector(), 2);
					}
					else
					{
						setStatus(1, 
							MainActivity.AppWorldMemory.empire.getArmies().indexOf(GeneralMethods.getArmy(rad.getArmyId())));
					}					
				}
				
				TextDialog td = new TextDialog(this, header, text, bitmap, null);
				td.show();
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}
		}
		else if(type == 1015) // Army sightings
		{
			if(me.hasEventList())
			{
				// Army sightings only move the overview to the sighted sector; no dialog is shown.
				MemoryLevelSector mls = (MemoryLevelSector) me.getEventList().remove(0);
				setStatus(0, -1);
				mapView.setMapLevel(mls.getLevel());
				mapView.selectSector(mls.getSector());
				mapView.centerOnSector(mls.getSector(), 2);
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}
		}		
		else if(type == 1016) // Starvation
		{
			if(me.hasEventList())
			{				
				ReportUpdateSettlement report = (ReportUpdateSettlement) me.getEventList().remove(0);
				// The report id is the settlement id; the text gives the settlement type in lower
				// case and the population lost.
				Settlement s = GeneralMethods.getSettlement(report.getId());
				setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf(s));
				TextDialog td = new TextDialog(this, s.getName(), 
						String.format(getString(R.string.dText_event_textStarvation), s.getType().toLowerCase(), report.getPopLostFromStarvation()), 
							ImageMethods.getImage(this, 1301), null);
				td.show();				
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e)
	{
		// The hardware menu key opens the options dialog and returns true so the key is consumed;
		// other keys get the default handling.
		if(keycode == KeyEvent.KEYCODE_MENU)
		{
			OptionsDialog od = new OptionsDialog(this);
			od.show();			
			return true;
		}
		
		return super.onKeyDown(keycode, e);
	}
	
	/**
	 * Shows a help dialog for the pressed button. Returning true consumes the long press, so
	 * Android does not also deliver a click for it.
	 */
	public boolean onLongClick(View v)
	{
		int id = v.getId();		
		// imageID stays -1 only for the generic event help, the one branch that sets no image.
		int headerID = 0, textID = 0, imageID = -1;		
		
		if(id == R.id.btnChangeLevel)
		{
			headerID = R.string.helpH_aMap_changeLevel;
			textID = R.string.helpT_aMap_changeLevel;
			
			// The help image follows the current map level.
			if(mapView.getMapLevel() == 0)
			{
				imageID = 1371;
			}
			else
			{
				imageID = 1381;
			}
		}
		else if(id == R.id.btnOpenEmpireStats)
		{
			headerID = R.string.helpH_aMap_openEmpireStats;
			textID = R.string.helpT_aMap_openEmpireStats;
			imageID = 1671;
		}
		else if(id == R.id.btnEndTurn)
		{
			headerID = R.string.helpH_aMap_endTurn;
			textID = R.string.helpT_aMap_endTurn;
			imageID = 1221;
		}
		else if(id == R.id.btnListArmies)
		{
			headerID = R.string.helpH_aMap_findArmy;
			textID = R.string.helpT_aMap_findArmy;
			imageID = 1001;
		}
		else if(id == R.id.btnListSettlements)
		{
			headerID = R.string.helpH_aMap_findSettlement;
			textID = R.string.helpT_aMap_findSettlement;
			imageID = 1551;
		}
		else if(id == R.id.btnOpenGameMenu)
		{
			headerID = R.string.helpH_aMap_openMenu;
			textID = R.string.helpT_aMap_openMenu;
			imageID = 1321;
		}
		else if(id == R.id.btnZoomOut)
		{
			headerID = R.string.helpH_aMap_zoom;
			textID = R.string.helpT_aMap_zoom;
			imageID = 1611;
		}		
		else if(id == R.id.btnArmyMove)
		{
			headerID = R.string.helpH_aMap_armyMove;
			textID = R.string.helpT_aMap_armyMove;
			imageID = 1081;
		}
		else if(id == R.id.btnOpenArmy)
		{
			headerID = R.string.helpH_aMap_openArmy;
			textID = R.string.helpT_aMap_openArmy;
			imageID = 1071;
		}
		else if(id == R.id.btnOpenArmyMenu)
		{
			headerID = R.string.helpH_aMap_openArmyMenu;
			textID = R.string.helpT_aMap_openArmyMenu;
			imageID = 1421;
		}	
		else if(id == R.id.btnOpenOutpostMenu)
		{
			headerID = R.string.helpH_aMap_openOutpostMenu;
			textID = R.string.helpT_aMap_openOutpostMenu;
			imageID = 1421;
		}	
		else if(id == R.id.btnOpenSettlement)
		{
			headerID = R.string.helpH_aMap_openSettlement;
			textID = R.string.helpT_aMap_openSettlement;
			imageID = 1591;
		}
		else if(id == R.id.btnOpenSettlementMenu)
		{
			headerID = R.string.helpH_aMap_openSettlementMenu;
			textID = R.string.helpT_aMap_openSettlementMenu;
			imageID = 1421;
		}
		else if(id == R.id.btnSettlementImprove)
		{
			headerID = R.string.helpH_aMap_settlementImprove;
			textID = R.string.helpT_aMap_settlementImprove;
			imageID = 1581;
		}
		else
		{         
			// Anything else is an event button. Only idle armies and army sightings have their own
			// help; every other event type shares one generic text.
			int type = ((MapEvent)v.getTag()).getEventType();
			
			if(type == 1003)
			{
				headerID = R.string.helpH_aMap_eventIdleArmies;
				textID = R.string.helpT_aMap_eventIdleArmies;
				imageID = 1261;
			}			
			else if(type == 1015)
			{
				headerID = R.string.helpH_aMap_eventSightings;
				textID = R.string.helpT_aMap_eventSightings;
				imageID = 1291;
			}
			else
			{
				headerID = R.string.helpH_aMap_event;
				textID = R.string.helpT_aMap_event;
			}
        }
		
		TextDialog td = new TextDialog(this, headerID, textID, imageID, true);
		td.show();
		return true;
	}
	
	/**
	 * Works in two modes. After a new turn it rebuilds the whole screen. On any other resume it
	 * only refreshes the selection's header and info and drains removeButtonTypes. Memory use is
	 * logged in both cases.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(newTurn)
		{
			// Event buttons are rebuilt first, from the new turn report, before the map is reset.
			updateEventButtons();
			// The old selection may be gone after the turn, so the maps are rebuilt unselected.
			mapView.setStatus(0);
			mapView.updateMaps();
			// Find the preferred map
			int level = MainActivity.AppWorldMemory.empire.getRace().preferredArea;
			
			// A preferred area of 9 is mapped to level 0; any other value is used directly as the
			// map level.
			if(level == 9)
			{
				level = 0;
			}
			
			// The overview is entered before the level is set and the map is centred on
			// AppWorldMemory.centerSector.
			setStatus(0, -1);
			mapView.setMapLevel(level);
			mapView.centerOnSector(MainActivity.AppWorldMemory.centerSector, 1);			
			
			// The army and fleet list buttons are shown only when the empire has any.
			if(MainActivity.AppWorldMemory.empire.hasArmies())
			{
				findViewById(R.id.btnListArmies).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.btnListArmies).setVisibility(View.GONE);
			}
			
			if(MainActivity.AppWorldMemory.empire.hasFleets())
			{
				findViewById(R.id.btnListFleets).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.btnListFleets).setVisibility(View.GONE);
			}
			
			updateChangeLevelButton();				
			
			if(first)
			{
				// A game already marked created, with a stored version code above 105, gets the
				// premium dialog. Otherwise the welcome text is shown and the created flag is set,
				// to be saved below.
				if(MainActivity.AppLayoutMemory.settings.getCreatedGame() && MainActivity.AppLayoutMemory.settings.getVersionCode() > 105)
				{
					PremiumDialog pd = new PremiumDialog(this);
					pd.show();										
				}
				else
				{
					TextDialog td = new TextDialog(this, R.string.welcome_header, R.string.welcome_text);
					td.show();
					MainActivity.AppLayoutMemory.settings.setCreatedGame(true);					
				}				
				
				// The stored version code is replaced by the installed one. If the package lookup
				// fails, the old value stays and the settings are still saved.
				try
				{
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
					MainActivity.AppLayoutMemory.settings.setVersionCode(pi.versionCode);
				}
				catch(PackageManager.NameNotFoundException nnfe){}
				
				FileMethods.saveSettings(this);								
				first = false;
			}
			
			// When the world is no longer active, an end dialog is built on each new-turn resume.
			// The header is victory when the winner's id is the player's, defeat otherwise.
			if(!MainActivity.AppWorldMemory.world.isActive())
			{
				// x: winning empire id, y: victory condition
				Point p = GeneralMethods.checkVictoryConditions();
				
				int headerID;
				// playerAdjective is used only by the texts for conditions 3 and 4: "your" when
				// the player won, "their" otherwise. A condition outside 1 to 4 leaves the body
				// text null.
				String playerAdjective = "your";
				
				if(p.x == MainActivity.AppWorldMemory.empire.getId())
				{
					headerID = R.string.dEnd_headerVictor;
				}
				else
				{
					headerID = R.string.dEnd_headerDefeat;
					playerAdjective = "their";
				}				
				
				String endBodyText = null;
				
				if(p.y == 1)
				{
					endBodyText = String.format(getString(R.string.dEnd_textDominator), 
							GeneralMethods.getEmpire(p.x).getName());
				}
				else if(p.y == 3)
				{
					endBodyText = String.format(getString(R.string.dEnd_textHeadOfThePack), 
							GeneralMethods.getEmpire(p.x).getName(), playerAdjective);
				}
				else if(p.y == 4)
				{
					endBodyText = String.format(getString(R.string.dEnd_textLordOfTheRealms), 
							GeneralMethods.getEmpire(p.x).getName(), playerAdjective);
				}
				else if(p.y == 2)
				{
					endBodyText = String.format(getString(R.string.dEnd_textSoleSurvivor), 
							GeneralMethods.getEmpire(p.x).getName());					
				}
				
				EndDialog ed = new EndDialog(this, getString(headerID), 
						endBodyText, BitmapFactory.decodeResource(getResources(), R.drawable.wyvern_king));
				ed.show();
			}
			
			// Cleared after the rebuild; later resumes take the other branch while it stays false.
			newTurn = false;
		}
		else
		{
			// With an object selected, the header is re-read from the army, fleet or settlement
			// the status points to, and the info panel is refilled. At status 0 nothing is
			// refreshed.
			int status = mapView.getStatus();
			
			if(status != 0)
			{
				if(status == 1 || status == 2)
				{
					((TextView) findViewById(R.id.textHeader)).setText(GeneralMethods.getArmy().getName());
				}
				else if(status == 3 || status == 4)
				{
					((TextView) findViewById(R.id.textHeader)).setText(GeneralMethods.getFleet().getName());
				}
				else if(status == 5 || status == 6)
				{
					((TextView) findViewById(R.id.textHeader)).setText(GeneralMethods.getSettlement().getName());
				}
				
				updateObjectText();
			}
			
			// Each queued type removes the button with that type and event id -1. The queue is
			// then cleared, so each type is handled once.
			if(!removeButtonTypes.isEmpty())
			{
				for(int eventType : removeButtonTypes)
				{
					removeEventButton(eventType, -1);					
				}				
				
				removeButtonTypes.clear();
			}			
		}
		
		// Logs heap use: used is total minus free, and available is the maximum minus used. With
		// 40 MB total, 10 MB free and a 64 MB maximum, it logs 30.00 MB used and 34.00 MB
		// available.
		Runtime info = Runtime.getRuntime();
	    long usedMemory = info.totalMemory() - info.freeMemory();
	    long availableMemory = info.maxMemory() - usedMemory;
	    Log.d(TAG, String.format("Used memory: %.2f MB; Available memory: %.2f MB", usedMemory / (1024.0 * 1024.0), availableMemory / (1024.0 * 1024.0)));
	    TextMethods.logMemoryUsage();
	}
	
	/**
	 * Leaves the game without blocking the UI thread. A non-cancelable progress dialog is shown
	 * while a worker thread waits for the AI thread to stop, resets the world memory, dismisses
	 * the dialog and finishes the activity.
	 */
	public void quit()
	{
    	ProgressDialog pDialog = ProgressDialog.show(this, "", "Exiting game. Please wait!", true, false);
    	pDialog.getWindow().setGravity(Gravity.CENTER);
    	// A final copy lets the anonymous Runnable refer to the dialog.
    	final ProgressDialog dialog = pDialog;
		new Thread(new Runnable()
	    {
	        public void run()
	        {
	        	// Only when the AI thread reports that it is running is it asked to stop and given
	        	// top priority. It is then polled every 500 ms until it reports stopped, after
	        	// which its priority drops to the minimum.
	        	if(MainActivity.AppWorldMemory.aiThread.getRun())
	        	{
	        		MainActivity.AppWorldMemory.aiThread.setStop(true);
	        		MainActivity.AppWorldMemory.aiThread.setPriority(Thread.MAX_PRIORITY);
	        		Log.d(TAG, "Waiting for AI to stop running");

	        		// wait needs the monitor of the object it is called on. Here that object is
	        		// the Runnable, so each wait returns after at most 500 ms and the loop checks
	        		// again.
	        		synchronized(this)
	    	        {
	    	        	while(MainActivity.AppWorldMemory.aiThread.getRun())
	    	        	{
	    		        	try
	    					{
	    						wait(500);
	    					}
	    					catch(InterruptedException ie){}    	    	        	
	    	        	}
	    	        }
	        	
	        		MainActivity.AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);
	        	}
	        	
	        	// World memory is reset only after the AI thread has stopped, or at once if it was
	        	// not running.
	        	MainActivity.AppWorldMemory.reset();
	        	dialog.dismiss();
	        	MapActivity.this.finish();
	        }
		}).start();
	}
	
	/**
	 * Removes the first button whose event has this type and id. The loop breaks right after the
	 * removal, so the changed key set is not iterated further. Does nothing when none match.
	 */
	public void removeEventButton(int eventType, int eventID)
	{
		for(MapEvent me : eventButtons.keySet())
		{
			if(me.getEventType() == eventType && me.getEventId() == eventID)
			{
				removeEventButton(me);
				break;
			}
		}		
	}
	
	/**
	 * Removes the map entry and the view together; invalidate asks the event row to redraw.
	 */
	public void removeEventButton(MapEvent me)
	{
		Button btn = eventButtons.remove(me);			
		((LinearLayout) findViewById(R.id.layoutMapEvents)).removeView(btn);
		((LinearLayout) findViewById(R.id.layoutMapEvents)).invalidate();
	}
	
	/**
	 * Removes obj from the list of the first button with this event type, and drops that button
	 * when its list becomes empty. Other buttons of the same type are not touched.
	 */
	public void removeEventListItem(int eventType, Object obj)
	{
		for(MapEvent me : eventButtons.keySet())
		{
			if(me.getEventType() != eventType)
			{
				continue;
			}
			else
			{
				me.getEventList().remove(obj);
				
				if(!me.hasEventList())
				{
					removeEventButton(me);
				}
				
				break;
			}
		}
	}
	
	/**
	 * Changes the selection. It redraws the sector of the object selected before, switches the map
	 * status, then shows the matching button panels and selects and centres on the new object.
	 * newIndex is the object's position in the empire's army or settlement list; -1 leaves the
	 * stored index as it is.
	 */
	public void setStatus(int newStatus, int newIndex)
	{
		// 0: empire, 1/2: army (selected/moving), 3/4: fleet, 5/6: settlement (selected/improving)
		int oldStatus = mapView.getStatus();
		// The map is put in status 0 before the old object's sector is redrawn, and the new status
		// is set only afterwards, so that redraw happens outside the old selection status.
		mapView.setStatus(0);
	
		// The old sector is redrawn only when an old selection exists, that is when its stored
		// index is not -1.
		if((oldStatus == 1 || oldStatus == 2) 
				&& MainActivity.AppWorldMemory.indexArmy != -1)
		{
			Army a = GeneralMethods.getArmy();
			mapView.updateMapViewSector(a.getLevel(), a.getSector());
		}
		else if((oldStatus == 3 || oldStatus == 4) && 
				MainActivity.AppWorldMemory.indexFleet != -1)
		{
			Fleet f = GeneralMethods.getFleet();
			mapView.updateMapViewSector(f.getLevel(), f.getSector());
		}
		else if((oldStatus == 5 || oldStatus == 6) &&
				MainActivity.AppWorldMemory.indexSettlement != -1)
		{
			Settlement s = GeneralMethods.getSettlement();
			mapView.updateMapViewSector(s.getLevel(), s.getSector());
		}
		
		mapView.setStatus(newStatus);
		
		// The overview shows the empire panel and hides every object panel and the exit button. It
		// shows the info button, puts the turn in the header and clears the path and the
		// selection.
		if(newStatus == 0)
		{
			findViewById(R.id.layoutMapEmpire).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMapArmyButtons).setVisibility(View.GONE);
			findViewById(R.id.layoutMapFleetButtons).setVisibility(View.GONE);
			findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.GONE);
			findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.GONE);
			findViewById(R.id.btnExit).setVisibility(View.GONE);
			findViewById(R.id.btnInfo).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textHeader)).setText("Turn " + MainActivity.AppWorldMemory.world.getTurn());
			mapView.clearMovementPath();
			mapView.selectSector(null);
		}
		else if(newIndex != -1)
		{
			// With a real index, any non-zero status swaps exit for info, but only statuses 1 and
			// 5 update the panels and the selection; other statuses leave the panels as they were.
			findViewById(R.id.btnExit).setVisibility(View.VISIBLE);
			findViewById(R.id.btnInfo).setVisibility(View.GONE);
			
			if(newStatus == 1)
			{
				// The index is stored before getArmy() is called. The move button is reset, so a
				// new selection starts outside move mode.
				MainActivity.AppWorldMemory.indexArmy = newIndex;
				Army a = GeneralMethods.getArmy();
				Log.d(TAG, String.format("Selecting army %s (%d)", a.getName(), a.getId()));
				findViewById(R.id.layoutMapEmpire).setVisibility(View.GONE);
				findViewById(R.id.layoutMapArmyButtons).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutMapFleetButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.GONE);				
				findViewById(R.id.btnArmyMove).setSelected(false);
				updateObjectText();
				// The army's sector is redrawn and its movement path refreshed before the map
				// switches to its level and centres on it.
				mapView.updateMapViewSector(a.getLevel(), a.getSector());
				mapView.updateMovementPath();
				mapView.setMapLevel(a.getLevel());
				mapView.selectSector(a.getSector());
				mapView.centerOnSector(a.getSector(), 2);
			}
			else if(newStatus == 5)
			{
				// Settlements and outposts share status 5 but show different panels. Improve mode
				// is reset only for regular settlements, whose panel holds that button.
				MainActivity.AppWorldMemory.indexSettlement = newIndex;
				Settlement s = GeneralMethods.getSettlement();
				Log.d(TAG, String.format("Selecting settlement %s (%d)", s.getName(), s.getId()));
				findViewById(R.id.layoutMapEmpire).setVisibility(View.GONE);
				findViewById(R.id.layoutMapArmyButtons).setVisibility(View.GONE);
				findViewById(R.id.layoutMapFleetButtons).setVisibility(View.GONE);
				
				if(!SettlementMethods.isOutpost(s))
				{
					findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.GONE);
					findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.VISIBLE);
					findViewById(R.id.btnSettlementImprove).setSelected(false);
				}
				else
				{
					findViewById(R.id.layoutMapOutpostButtons).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutMapSettlementButtons).setVisibility(View.GONE);
				}
				
				updateObjectText();
				mapView.updateMapViewSector(s.getLevel(), s.getSector());
				// Any movement path left from an army selection is cleared.
				mapView.clearMovementPath();
				mapView.setMapLevel(s.getLevel());
				mapView.selectSector(s.getSector());
				mapView.centerOnSector(s.getSector(), 2);
			}
		}		
	}
	
	/**
	 * Sets the level button's icon from the current level. Levels 0 and 1 each have their own
	 * image; any other level passes -1 to ImageMethods.getImage.
	 */
	private void updateChangeLevelButton()
	{	
		int level = mapView.getMapLevel();
		int imageID = -1;
		
		if(level == 0)
		{
			imageID = 1380;
		}
		else if(level == 1)
		{
			imageID = 1370;
		}
		
		((ImageView) findViewById(R.id.btnChangeLevel).findViewById(R.id.iconButton)).setImageBitmap(ImageMethods.getImage(this, imageID));
	}
	
	/**
	 * Rebuilds every event button from the empire's turn report. It first empties the row, the map
	 * and removeButtonTypes, then sorts report items into one list per event kind and adds a
	 * button for each non-empty list in a fixed order. Buttons for eliminated empires are added
	 * during the sort, so they come first. Newly gained non-outpost settlements are then set up
	 * for auto-improvement.
	 */
	public void updateEventButtons()
	{	
		((LinearLayout) findViewById(R.id.layoutMapEvents)).removeAllViews();
		eventButtons.clear();
		removeButtonTypes.clear();
		
		TurnReport tr = MainActivity.AppWorldMemory.empire.getReport();
		// Counts only messages addressed to the player's empire.
		List<Object> newMessages = new ArrayList<Object>();
		
		if(tr.hasMessages())
		{
			for(Message m : tr.getMessages())
			{
				if(m.getToId() == MainActivity.AppWorldMemory.empire.getId())
				{
					newMessages.add(m);
				}
			}
		}		
		
		int turn = MainActivity.AppWorldMemory.world.getTurn();
		// Season buttons follow a 20-turn cycle. Turn 1 gets one, as does every turn whose
		// remainder mod 20 is 0, 5, 7 or 18, each remainder with its own image. For example, turn
		// 45 has remainder 5 and turn 38 remainder 18, while turn 21 has remainder 1 and gets
		// none.
		int seasonMod = turn % 20;
		int newSeasonImageID = -1;
		
		if(turn == 1 || seasonMod == 0 || seasonMod == 5 || seasonMod == 7 || seasonMod == 18)
		{
			if(turn == 1 || seasonMod == 0)
			{
				newSeasonImageID = 1540;
			}
			else if(seasonMod == 5)
			{
				newSeasonImageID = 1520;
			}
			else if(seasonMod == 7)
			{
				newSeasonImageID = 1530;
			}
			else if(seasonMod == 18)
			{
				newSeasonImageID = 1510;
			}
		}
		
		List<Object> newProduction = new ArrayList<Object>();
		List<Object> starvation = new ArrayList<Object>();
		
		for(ReportUpdateSettlement r : tr.getUpdateSettlementReport())
		{
			// A settlement update counts as new production when it finished a building, a company
			// with an army id, a squadron with a fleet id, or terrain work. The same report can
			// also land in the starvation list.
			if(r.getBuildingType() != null || (r.getCompanyType() != null && r.getArmyId() != -1) || 
					(r.getSquadronType() != null && r.getFleetId() != -1) || r.getTerrainCompleted())
			{
				newProduction.add(r);
			}
			
			if(r.getStarvation())
			{
				starvation.add(r);
			}
		}
		
		ReportUpdateEmpire reportUpdateEmpire = tr.getEmpireUpdate();
		int researchEvent = -1;
		
		// Completed technologies come first: the no-research event is used only when none were
		// completed and both research slots are empty. onClickEventButton can later turn the
		// finished-technology button into the no-research one.
		if(reportUpdateEmpire.getCompletedTechs() != null && reportUpdateEmpire.getCompletedTechs().size() > 0)
		{
			researchEvent = 1019;
		}
		else
		{
			EmpireResearch er = MainActivity.AppWorldMemory.empire.getResearch();
			
			if(er.getPrimary() == null && er.getSecondary() == null)
			{
				researchEvent = 1012;
			}
		}
		
		List<Object> idleArmies = new ArrayList<Object>();
		
		for(Army a : MainActivity.AppWorldMemory.empire.getArmies())
		{
			// An army counts as idle only when it is not garrisoned, has an empty move sequence,
			// has move points left, and has no project and no orders.
			if(a.getGarrison() || !a.getMoveSequence().equals("") || a.getMovePoints() <= 0 || 
					a.getProject() != null || OrderMethods.hasOrders(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, a)))
			{
				continue;
			}
			
			idleArmies.add(a);
		}
		
		List<Object> combats = new ArrayList<Object>(), 
			conqueredSettlements = new ArrayList<Object>(),
			empireSightings = new ArrayList<Object>(),
			lostSettlements = new ArrayList<Object>(),
			newConstructions = new ArrayList<Object>(),
			newSettlements = new ArrayList<Object>(),
			pillages = new ArrayList<Object>(),
			reports = new ArrayList<Object>();
		// Army sightings are keyed by the sighted army, so a later report for the same key
		// replaces the earlier sector.
		Map<MemoryArmy, MemoryLevelSector> checkSightings = new HashMap<MemoryArmy, MemoryLevelSector>();
		
		// On turn 1 the process report is not read: the event lists the first settlement and, if
		// there is one, the second.
		if(turn == 1)
		{
			newSettlements.add(MainActivity.AppWorldMemory.empire.getSettlements().get(0));
			
			if(MainActivity.AppWorldMemory.empire.getSettlements().size() > 1)
			{
				newSettlements.add(MainActivity.AppWorldMemory.empire.getSettlements().get(1));
			}
		}
		else
		{
			for(Report r : tr.getProcessReport())
			{
				if(r instanceof ReportAutoDisband || r instanceof ReportAutoDemolish)
				{
					reports.add(r);
				}
				else if(r instanceof ReportCombat)
				{
					combats.add(r);
				}
				else if(r instanceof ReportConquest)
				{
					ReportConquest report = (ReportConquest) r;
					
					// A conquest of one of the player's settlements is a loss; all other conquest
					// reports go to the conquered list.
					if(report.getOldOwnerId() == MainActivity.AppWorldMemory.empire.getId())
					{
						lostSettlements.add(report);
					}
					else
					{
						conqueredSettlements.add(report);
					}
				}
				else if(r instanceof ReportEliminatedEmpire)
				{
					ReportEliminatedEmpire report = (ReportEliminatedEmpire) r;
					MemoryEmpire me = MemoryMethods.convertEmpire(GeneralMethods.getEmpire(report.getEmpireId()));
					// These buttons carry the eliminated empire's id as event id and are added
					// right away, ahead of all list-based buttons.
					addEventButton(new MapEvent(1001, ImageMethods.getRaceBitmapId(me.getRace()), report.getEmpireId(), null));
				}
				else if(r instanceof ReportMove)
				{
					ReportMove rm = (ReportMove) r;					
					
					// Sightings come both nested in move reports and as reports of their own, and
					// both paths handle Army and Empire sightings the same way.
					if(rm.hasSightings())
					{
						for(ReportSighting rs : rm.getSightings())
						{
							if(rs.getSightType().equals("Army"))
							{
								checkSightings.put(ReportMethods.getArmy(tr, rs.getEmpireId(), rs.getId()), 
										new MemoryLevelSector(rs.getLevel(), rs.getSector()));
							}
							else if(rs.getSightType().equals("Empire"))
							{
								empireSightings.add(rs);
							}
						}
					}
				}
				else if(r instanceof ReportPillageTerrain)
				{
					pillages.add(r);
				}
				else if(r instanceof ReportProjectArmy)
				{
					ReportProjectArmy report = (ReportProjectArmy) r;
					int projectType = report.getProjectType();
					
					// Only completed projects of type 1 or 2 count as new construction.
					if(report.getCompletion() && (projectType == 1 || projectType == 2))
					{
						newConstructions.add(report);
						// Rename an upgraded outpost that still carries the name of its previous type
						Settlement s = GeneralMethods.getSettlement(MainActivity.AppWorldMemory.maps.get(report.getLevel()).get(report.getSector()).getSettlement().getId());
						
						// A type 6 still named typeNames[5], or a type 7 still named typeNames[6],
						// takes the name of its current type; any other name is left alone.
						if(s.getTypeInt() == 6 && s.getName().equals(SettlementData.typeNames[5]))
						{
							s.setName(SettlementData.typeNames[6]);
						}
						else if(s.getTypeInt() == 7 && s.getName().equals(SettlementData.typeNames[6]))
						{
							s.setName(SettlementData.typeNames[7]);
						}
					}					
				}
				else if(r instanceof ReportSettle)
				{
					ReportSettle report = (ReportSettle) r;
					
					// Only settle reports that made a new settlement are listed.
					if(report.getNewSettlement())
					{
						newSettlements.add(GeneralMethods.getSettlement(report.getSettlementId()));						
					}		
				}
				else if(r instanceof ReportSighting)
				{
					ReportSighting rs = (ReportSighting) r;
					
					if(rs.getSightType().equals("Army"))
					{
						checkSightings.put(ReportMethods.getArmy(tr, rs.getEmpireId(), rs.getId()), 
								new MemoryLevelSector(rs.getLevel(), rs.getSector()));
					}
					else if(rs.getSightType().equals("Empire"))
					{
						empireSightings.add(rs);
					}
				}
				else if(r instanceof ReportWatchtower)
				{
					newConstructions.add(r);
				}
			}	
		}
		
		// Conquests are appended after the plain new settlements, so in onClickEventButton the
		// Settlement items come up first.
		newSettlements.addAll(conqueredSettlements);		
		List<Object> sightings = new ArrayList<Object>();
		
		if(!checkSightings.isEmpty())
		{
			for(MemoryLevelSector mls : checkSightings.values())
			{
				// A sector is added once, and only if the memory map holds it and still shows an army
				// there from another empire. Sightings of armies that have since left, or in a sector
				// the memory map does not hold (as addMapArmy ignores it), produce no button.
				if(!sightings.contains(mls) && MainActivity.AppWorldMemory.maps.get(mls.getLevel()).containsKey(mls.getSector()))
				{
					for(MemoryArmy ma : MainActivity.AppWorldMemory.maps.get(mls.getLevel()).get(mls.getSector()).getArmies())
					{
						if(ma.getEmpireId() != MainActivity.AppWorldMemory.empire.getId())
						{
							sightings.add(mls);
							break;
						}
					}
				}
			}
		}
		
		// Buttons are added in this fixed order, which is also their order in the row. Each needs
		// a non-empty list or a set flag; the messages, season and research events carry no list.
		if(!reports.isEmpty())
		{
			addEventButton(new MapEvent(1014, 1660, -1, reports));
		}
		
		if(!starvation.isEmpty())
		{
			addEventButton(new MapEvent(1016, 1300, -1, starvation));
		}
		
		if(!newMessages.isEmpty())
		{
			addEventButton(new MapEvent(1007, 1410));
		}	
		
		if(newSeasonImageID != -1)
		{
			addEventButton(new MapEvent(1010, newSeasonImageID));
		}
		
		if(!combats.isEmpty())
		{
			addEventButton(new MapEvent(1000, 1230, -1, combats));
		}
		
		if(!pillages.isEmpty())
		{
			addEventButton(new MapEvent(1013, 1630, -1, pillages));
		}
		
		if(!newSettlements.isEmpty())
		{
			addEventButton(new MapEvent(1011, 1240, -1, newSettlements));
		}
		
		if(!lostSettlements.isEmpty())
		{
			addEventButton(new MapEvent(1005, 1270, -1, lostSettlements));
		}		
		
		if(!newConstructions.isEmpty())
		{
			addEventButton(new MapEvent(1006, 1280, -1, newConstructions));
		}		
		
		if(!newProduction.isEmpty())
		{
			addEventButton(new MapEvent(1008, 1450, -1, newProduction));
		}
		
		if(researchEvent != -1)
		{
			addEventButton(new MapEvent(researchEvent, 2340));
		}
		
		if(!empireSightings.isEmpty())
		{
			addEventButton(new MapEvent(1002, 1250, -1, empireSightings));
		}
		
		if(!sightings.isEmpty())
		{
			addEventButton(new MapEvent(1015, 1290, -1, sightings));
		}
		
		if(idleArmies.size() > 0)
		{
			addEventButton(new MapEvent(1003, 1260, -1, idleArmies));
		}
		
		
		// Auto-improve is applied to the new settlements just listed. Option 5 sets each regular
		// settlement's flag and, when on, updates its improve sector; outposts are skipped.
		if(!newSettlements.isEmpty())
		{
			boolean autoImprove = GeneralMethods.isOptionTrue(5);
			
			for(Object obj : newSettlements)
			{
				Settlement s = null;
				
				if(obj instanceof Settlement)
				{
					s = (Settlement) obj;
				}
				else if(obj instanceof ReportConquest)
				{
					ReportConquest report = (ReportConquest) obj;
					
					// Razed conquests have no settlement to configure and are skipped.
					if(report.getEliminated())
					{
						continue;
					}
					
					s = GeneralMethods.getSettlement(MainActivity.AppWorldMemory.empire.getId(), report.getSettlement().getUniqueId());
				}
				
				if(!SettlementMethods.isOutpost(s))
				{
					s.setAutoImprove(autoImprove);
					
					if(autoImprove)
					{
						GeneralMethods.updateImproveSector(s);
					}					
				}				
			}
		}
	}
	
	/**
	 * Refills the info panel for the selected army or settlement according to the map status; at
	 * any other status it changes nothing.
	 */
	public void updateObjectText()
	{
		int status = mapView.getStatus();
		
		if(status == 1 || status == 2)
		{
			Army a = GeneralMethods.getArmy();
			((TextView) findViewById(R.id.textHeader)).setText(a.getName());
			// Settlers are subtracted from total strength so the panel shows the two apart. With a
			// total of 120, of which 20 are settlers, it shows 100 and 20.
			int strength = 0, settlers = 0;
			settlers = ArmyMethods.getTotalSettlers(a);
			strength = ArmyMethods.getTotalStrength(a) - settlers;
			((TextView) findViewById(R.id.text5)).setText(
					String.format("%d/%d\n+%d\n%d\n%d", 
							a.getMovePoints(), ArmyMethods.getMaxMovement(a), 
							ArmyMethods.getMovementRegeneration(a), strength, settlers));	
			
			// The status icon and turn count follow the first state that matches: garrison, a move
			// sequence, a project, orders, or idle. movesLeft stays -1 when no count applies,
			// which hides the count.
			int bitmapID = -1;
			int movesLeft = -1;
			
			if(a.getGarrison())
			{
				bitmapID = 1060;
			}
			else if(a.getMoveSequence() != null && a.getMoveSequence().length() > 0)
			{
				if(a.getMoveSequence().equals("0"))
				{
					bitmapID = 1050;
					movesLeft = 0;
					int movePoints = a.getMovePoints(); 
					
					// For the "0" sequence, counts the turns of regeneration needed to reach 20
					// move points. With 5 points and 6 per turn the total goes 11, 17, 23, so 3
					// turns.
					while(movePoints < 20)
					{
						movesLeft++;
						movePoints += ArmyMethods.getMovementRegeneration(a);
					}
				}
				else
				{
					// For a real path the turn count starts at 1 and walks the path one digit per
					// step, moving a copy of the army's sector so the army itself is unchanged.
					bitmapID = 1080;
					movesLeft = 1;
					int movePoints = a.getMovePoints();
					String path = a.getMoveSequence();
					Sector moveSector = MapMethods.cloneSector(a.getSector());
					
					while(!path.equals(""))
					{
						// Update movePoints as sectors are passed along the path
						int dir = Integer.parseInt(path.substring(0, 1));
						
						if(path.length() == 1)
						{
							path = "";
						}
						else
						{
							path = path.substring(1);
						}
						
						// Direction digits: 1 is y+1, 2 is x+1 and y+1, 3 is x+1, 4 is x+1 and
						// y-1, 5 is y-1, 6 is x-1 and y-1, 7 is x-1, and 8 is x-1 and y+1. Any
						// other digit leaves the sector where it is.
						if(dir == 1)
						{
							moveSector.setY(moveSector.getY()+1);
						}
						else if(dir == 2)
						{
							moveSector.setX(moveSector.getX()+1);
							moveSector.setY(moveSector.getY()+1);
						}
						else if(dir == 3)
						{
							moveSector.setX(moveSector.getX()+1);
						}
						else if(dir == 4)
						{
							moveSector.setX(moveSector.getX()+1);
							moveSector.setY(moveSector.getY()-1);
						}
						else if(dir == 5)
						{
							moveSector.setY(moveSector.getY()-1);
						}
						else if(dir == 6)
						{
							moveSector.setX(moveSector.getX()-1);
							moveSector.setY(moveSector.getY()-1);
						}
						else if(dir == 7)
						{
							moveSector.setX(moveSector.getX()-1);							
						}
						else if(dir == 8)
						{
							moveSector.setX(moveSector.getX()-1);
							moveSector.setY(moveSector.getY()+1);
						}
						
						// The step cost is looked up on the real world map at the army's level,
						// not on the memory map.
						Location location = MainActivity.AppWorldMemory.world.getMaps().get(a.getLevel()).get(moveSector);
						int moveCost = MovementMethods.getMoveCost(MainActivity.AppWorldMemory.empire, a, location);
						
						// A step is always paid once points are above zero, so points may go
						// negative and the shortfall is made up before the next step. With 3
						// points, 4 per turn and steps costing 2, points are -1 after two steps;
						// the third step adds 4 and counts a turn, so the path takes 2 turns.
						while(movePoints <= 0)
						{
							movePoints += ArmyMethods.getMovementRegeneration(a);
							movesLeft++;
						}
						
						movePoints -= moveCost;
					}
				}
			}
			else if(a.hasProject())
			{
				int type = a.getProject().getType();
				
				if(type == 5)
				{
					bitmapID = 1090;
				}
				else if(type == 1 || type == 2)
				{
					int projectCost = a.getProject().getTimeLeft();
					int hp = 0;
			
					// hp is the total engineering work per turn: strength times hit points, summed
					// over companies with the Engineer ability. Two such companies of strength 10
					// with 150 hit points give 3000.
					for(Company c : a.getCompanies())
					{
						if(c.getData().abilities.contains("Engineer"))
						{
							hp += c.getStrength() * c.getData().hitPoints;
						}
					}
					
					if(type == 1)
					{
						bitmapID = 1010;
						
						// A time left of -1 is replaced by a fixed default of 10000 for type 1 and
						// 30000 for type 2.
						if(projectCost == -1)
						{
							projectCost = 10000;
						}
					}
					else if(type == 2)
					{
						bitmapID = 1020;
						
						if(projectCost == -1)
						{
							projectCost = 30000;
						}
					}
					
					// This is ceiling division of the remaining work by the engineers' total hit
					// points. Example: 10000 / 3000 gives 3 with a remainder, so 4 turns. If no
					// company has the Engineer ability, hp stays 0 and no turn count is shown.
					if(hp > 0)
					{
						movesLeft = projectCost / hp;
					
						if(projectCost % hp != 0)
						{
							movesLeft++;
						}
					}
				}
			}
			else if(OrderMethods.hasOrders(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, a)))
			{
				// Only the first order in the army's order list decides the icon, and each listed
				// order type counts as one turn.
				Order o = MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, a)).get(0);
				
				if(o instanceof OrderBuildWatchtower)
				{
					bitmapID = 1030;
					movesLeft = 1;
				}
				else if(o instanceof OrderPillageTerrain)
				{
					bitmapID = 1630;
					movesLeft = 1;
				}
				else if(o instanceof OrderSettleSector)
				{
					bitmapID = 1100;
					movesLeft = 1;
				}
			}
			else
			{
				// An army with none of these states shows the idle icon and no count.
				bitmapID = 1260;
			}
			
			((ImageView) findViewById(R.id.icon5)).setImageBitmap(ImageMethods.getImage(this, bitmapID));
			
			if(movesLeft != -1)
			{
				((TextView) findViewById(R.id.text9)).setText(String.valueOf(movesLeft));
				findViewById(R.id.icon10).setVisibility(View.VISIBLE);				
			}
			else
			{
				((TextView) findViewById(R.id.text9)).setText("");
				findViewById(R.id.icon10).setVisibility(View.GONE);
			}
		}
		else if(status == 5 || status == 6)
		{
			// Outposts get only the header; the population and queue indicators are filled in for
			// regular settlements alone.
			Settlement s = GeneralMethods.getSettlement();
			((TextView) findViewById(R.id.textHeader)).setText(s.getName());
			
			// The four lines are population, food per population to two decimals, loyalty, and
			// buildings over the maximum buildings.
			if(!SettlementMethods.isOutpost(s))
			{
				((TextView) findViewById(R.id.text7)).setText(String.format("%d\n%.2f\n%d\n%d/%d", 
						SettlementMethods.getTotalPopulation(s), s.getLog().getFoodPerPop(), SettlementMethods.getTotalLoyalty(s), SettlementMethods.getNumberBuildings(s),
						SettlementMethods.getMaxBuildings(s)));
						
								
				// The queue icons are visible only while the settlement has a building or company
				// queue.
				if(s.hasBuildingQueue())
				{
					findViewById(R.id.icon6).setVisibility(View.VISIBLE);					
				}
				else
				{
					findViewById(R.id.icon6).setVisibility(View.GONE);
				}
							
				if(s.hasCompanyQueue())
				{
					findViewById(R.id.icon7).setVisibility(View.VISIBLE);					
				}
				else
				{
					findViewById(R.id.icon7).setVisibility(View.GONE);
				}
				
				// A terrain project of type 5, 4 or 1 shows its image from mapGraphics, and the
				// icon is hidden when there is no project.
				if(s.hasTerrainProject())
				{
					TerrainProject tp = s.getTerrainProject();
					int imageID = -1;
					
					if(tp.getType() == 5)
					{
						imageID = 5320;
					}
					else if(tp.getType() == 4)
					{
						imageID = 5340;
					}
					else if(tp.getType() == 1)
					{
						imageID = 5330;
					}
					
					((ImageView) findViewById(R.id.icon9)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(imageID));
					findViewById(R.id.icon9).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.icon9).setVisibility(View.GONE);
				}
			}					
		}
	}
}
