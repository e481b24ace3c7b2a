/*
 * Shows one of many game lists in a single Android dialog, such as AI empires, armies,
 * settlements, order menus, build options, message archives, save games, transfer choices and
 * technologies. The integer type given at construction selects the list. onCreate picks the header
 * from the type and hands the caller's list to an inner ArrayAdapter. The adapter's getView builds
 * each row through a ListMethods helper and tags it with its position, and its onClick reads that
 * tag back to act on the shared game state in MainActivity.AppWorldMemory. Many clicks open
 * another dialog or activity and then dismiss this one, which chains flows such as archive list 1
 * to 2 and army menu to transfer 1 to transfer 2. Types that cast getOwnerActivity() need a
 * MapActivity or SettlementActivity as owner.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.app.SaveGameData;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.activities.SettlementActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderBuildWatchtower;
import com.bradetec.empires.process.orders.OrderMethods;
import com.bradetec.empires.process.orders.OrderPillageTerrain;
import com.bradetec.empires.process.orders.OrderSettleSector;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.History;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.LeaderData;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own click listener for the exit and info buttons, while row clicks go to the inner
 * adapter.
 */
public class ListDialog extends Dialog implements OnClickListener{
	
	/**
	 * Each constant selects a header in onCreate, a row builder in getView and an action in the
	 * adapter's onClick. No constant has the value 6, and the technology list uses the literal
	 * type 1019 in each of those three places.
	 */
	public static final int TYPE_AI = 1;
	public static final int TYPE_ARMIES = 2;
	public static final int TYPE_ARMY_MENU = 3;
	public static final int TYPE_BUILD_BUILDING = 4;
	public static final int TYPE_BUILD_COMPANY = 5;
	public static final int TYPE_GAME_MENU = 7;
	public static final int TYPE_HIRE_COMMANDER = 8;
	public static final int TYPE_HISTORY = 9;
	public static final int TYPE_LOAD_SAVEGAME = 10;
	public static final int TYPE_MESSAGE_ARCHIVE_1 = 11;
	public static final int TYPE_MESSAGE_ARCHIVE_2 = 12;
	public static final int TYPE_NEW_MESSAGES = 13;
	public static final int TYPE_OUTPOST_MENU = 14;
	public static final int TYPE_SETTLEMENT_MENU = 15;
	public static final int TYPE_SETTLEMENTS = 16;
	public static final int TYPE_TRANSFER_ARMY_1 = 17;
	public static final int TYPE_TRANSFER_ARMY_2 = 18;
	
	private Context context;
	private ListAdapter adapter;
	private List<Object> list;
	private int type;
	
	/**
	 * Defaults to -1 through the three-argument constructor. Only TYPE_TRANSFER_ARMY_2 reads it,
	 * and there -1 means the moved company goes into a newly created army.
	 */
	private int id; //army id
	
	/**
	 * For every list type that has no target army.
	 */
	public ListDialog(Context context, int type, List<Object> list) {
		this(context, type, list, -1);
	}
	
	public ListDialog(Context context, int type, List<Object> list, int id) {
		super(context);
		
		this.context = context;
		this.type = type;
		this.list = list;
		this.id = id;
	}
	
	/**
	 * requestWindowFeature must run before setContentView, because Android rejects window features
	 * once content is set. Outside touches don't close the dialog, so it closes only through a row
	 * action, the exit button or back.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_list);
		findViewById(R.id.btnExit).setOnClickListener(this);
		if(type == ListDialog.TYPE_AI){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerAi);
		}else if(type == ListDialog.TYPE_ARMIES){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerArmies);
		}else if(type == ListDialog.TYPE_ARMY_MENU){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerOrders);
			// Only the army order menu shows the info button, and onClick answers it with a help
			// dialog.
			findViewById(R.id.btnInfo).setVisibility(View.VISIBLE);
			findViewById(R.id.btnInfo).setOnClickListener(this);
		}else if(type == ListDialog.TYPE_BUILD_BUILDING || type == ListDialog.TYPE_BUILD_COMPANY){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerBuild);
		}else if(type == ListDialog.TYPE_GAME_MENU){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dMenu_header);
		}else if(type == ListDialog.TYPE_HIRE_COMMANDER){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerHireCommander);
		}else if(type == ListDialog.TYPE_HISTORY){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerHistory);
		}else if(type == ListDialog.TYPE_LOAD_SAVEGAME){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerLoadSavegame);
		}else if(type == ListDialog.TYPE_MESSAGE_ARCHIVE_1 || type == ListDialog.TYPE_MESSAGE_ARCHIVE_2){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerMessagesArchive);
		}else if(type == ListDialog.TYPE_NEW_MESSAGES){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerNewMessages);
		}else if(type == ListDialog.TYPE_OUTPOST_MENU || type == ListDialog.TYPE_SETTLEMENT_MENU){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerOrders);
		}else if(type == ListDialog.TYPE_SETTLEMENTS){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerSettlements);
		}else if(type == ListDialog.TYPE_TRANSFER_ARMY_1){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerTransfer1);
		}else if(type == ListDialog.TYPE_TRANSFER_ARMY_2){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerTransfer2);
		}else if(type == 1019){
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dList_headerEventNewResearch);
		}
		// The adapter wraps the caller's list instance itself rather than a copy, so
		// removeListObject edits the caller's list. The adapter exists only after onCreate, so
		// removeListObject works only once the dialog has been shown.
		adapter = new ListAdapter(context, R.layout.list_generic_dialog, list, this);
		((ListView)findViewById(R.id.list)).setAdapter(adapter);
	}
	
	/**
	 * The exit button also lands here, so both ways of leaving follow the same rules.
	 * super.onBackPressed then cancels and closes this dialog.
	 */
	public void onBackPressed(){
		if(type == ListDialog.TYPE_MESSAGE_ARCHIVE_2){
			//this back pressed will take us back to the first archive list
			List<Object> list = new ArrayList<Object>();
			// Rebuilds the first archive list from the message archive's keys, looking up the
			// empire memory for each key. The rows follow the map's key iteration order.
			List<MemoryEmpire> memoryEmpires = MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires();
			for(int id : MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().keySet()){
				list.add(MemoryMethods.getMemoryEmpire(memoryEmpires, id));
			}
			ListDialog dialog = new ListDialog(context, ListDialog.TYPE_MESSAGE_ARCHIVE_1, list);
			dialog.show();
		}else if(type == 1019){
			// Closing the type 1019 list always opens the research screen.
			Intent i = new Intent();
			// Activities are addressed by the runtime package name plus a fixed class path, so the
			// class must exist under that path.
			i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.ResearchActivity");
			context.startActivity(i);
			dismiss();
		}
		super.onBackPressed();
	}
	
	/**
	 * onClick routes the exit button through onBackPressed, so closing by button behaves exactly
	 * like pressing back.
	 */
	public void onClick(View v){
		if(v.getId() == R.id.btnExit){
			onBackPressed();
		}else if(v.getId() == R.id.btnInfo){
			(new HelpDialog(context, 1)).show();
		}
	}
	
	/**
	 * The load-savegame delete path passes this dialog to ContinueDialog, so a row can be dropped
	 * from another dialog.
	 */
	public void removeListObject(Object object){ //removes an object in the list and updates the list view
		adapter.removeListObject(object);
	}
	
	/**
	 * Being an inner class, it reads the outer type and id. Its dismiss() and getOwnerActivity()
	 * calls go to the enclosing dialog. Its list field refers to the same list the dialog holds.
	 */
	private class ListAdapter extends ArrayAdapter<Object>  implements View.OnClickListener{
		
		private Context context;
		private List<Object> list;
		private Dialog dialog;
		
		public ListAdapter(Context context, int textViewResourceId, List<Object> list, Dialog dialog){
			super(context, textViewResourceId, list);
			this.context = context;
			this.list = list;
			this.dialog = dialog;
		}
		
		/**
		 * relation is 5 when a recycled row view is passed in and 4 when a new one must be built,
		 * and every ListMethods builder receives it.
		 */
		public View getView(int position, View v, ViewGroup parent){
			int relation;
			if (v != null) {
				relation = 5;
			}else{
				relation = 4;
			}
			// The type chain must cover every type the dialog is built with. A type with no branch
			// leaves v unchanged, and v is then dereferenced at the end.
			if(type == ListDialog.TYPE_AI){
				AI ai = (AI)list.get(position);
				v = ListMethods.getAiView(context, v, relation, ai);
			}else if(type == ListDialog.TYPE_ARMIES){
				Army a = (Army)list.get(position);
				v = ListMethods.getArmyView(context, v, relation, a);
			}else if(type == ListDialog.TYPE_ARMY_MENU){
				v = ListMethods.getArmyOrderView(context, v, relation, ((Integer)list.get(position)));
			}else if(type == ListDialog.TYPE_BUILD_BUILDING){
				BuildingData bd = (BuildingData)list.get(position);
				v = ListMethods.getBuildingProductionItemView(context, v, relation, bd);
			}else if(type == ListDialog.TYPE_BUILD_COMPANY){
				CompanyData cd = (CompanyData)list.get(position);
				v = ListMethods.getCompanyProductionItemView(context, v, relation, cd);
			}else if(type == ListDialog.TYPE_GAME_MENU){
				v = ListMethods.getGameMenuOptionView(context, v, relation, ((Integer)list.get(position)));
			}else if(type == ListDialog.TYPE_HIRE_COMMANDER){
				Army a = (Army)list.get(position);
				v = ListMethods.getArmyView(context, v, relation, a);
			}else if(type == ListDialog.TYPE_HISTORY){
				History history = (History)list.get(position);
				v = ListMethods.getHistoryView(context, v, relation, history);
			}else if(type == ListDialog.TYPE_LOAD_SAVEGAME){
				SaveGameData sd = (SaveGameData)list.get(position);
				// Unlike the other builders, the save-game builder always receives 4 rather than
				// relation.
				v = ListMethods.getSaveGameView(context, v, 4, sd);
				// The delete icon gets its own listener and the same position tag, so onClick can
				// tell it from the row by view id.
				v.findViewById(R.id.icon2).setOnClickListener(this);
				v.findViewById(R.id.icon2).setTag(position);
			}else if(type == ListDialog.TYPE_MESSAGE_ARCHIVE_1){
				MemoryEmpire memoryEmpire = (MemoryEmpire)list.get(position);
				v = ListMethods.getEmpireView(context, v, relation, 2, memoryEmpire);
			}else if(type == ListDialog.TYPE_MESSAGE_ARCHIVE_2){
				Message message = (Message)list.get(position);
				v = ListMethods.getMessageView(context, v, relation, message, true);
			}else if(type == ListDialog.TYPE_NEW_MESSAGES){
				Message message = (Message)list.get(position);
				v = ListMethods.getMessageView(context, v, relation, message, false);
			}else if(type == ListDialog.TYPE_OUTPOST_MENU){
				v = ListMethods.getOutpostOrderView(context, v, relation, ((Integer)list.get(position)));
			}else if(type == ListDialog.TYPE_SETTLEMENT_MENU){
				v = ListMethods.getSettlementOrderView(context, v, relation, ((Integer)list.get(position)));
			}else if(type == ListDialog.TYPE_SETTLEMENTS){
				Settlement s = (Settlement)list.get(position);
				v = ListMethods.getSettlementView(context, v, relation, s);
			}else if(type == ListDialog.TYPE_TRANSFER_ARMY_1){
				Army a = (Army)list.get(position);
				v = ListMethods.getArmyView(context, v, relation, a);
			}else if(type == ListDialog.TYPE_TRANSFER_ARMY_2){
				// The second transfer list mixes three kinds of object. The Army entry is the
				// moving army itself, offered as whole-army, so its row text is replaced after
				// building.
				Object o = list.get(position);
				if(o instanceof Army){
					Army a = (Army)list.get(position);
					v = ListMethods.getArmyView(context, v, relation, a);
					((TextView)v.findViewById(R.id.textHeader)).setText(R.string.dList_headerWholeArmy);
					((TextView)v.findViewById(R.id.textDetails)).setText(R.string.dList_textWholeArmy);
				}else if(o instanceof Company){
					v = ListMethods.getCompanyView(context, v, relation, (Company)o);
				}else if(o instanceof Leader){
					v = ListMethods.getLeaderView(context, v, relation, (Leader)o);
				}
			}else if(type == 1019){
				Technology tech = (Technology)list.get(position);
				v = ListMethods.getTechnologyView(context, v, relation, 2, tech);
			}
			// Every row carries its position as an Integer tag, which onClick casts back. This
			// only works while the list isn't reordered between drawing and clicking.
			v.setOnClickListener(this);
			v.setTag(position);
			return v;
		}
		
		public void onClick(View v){
			// Both the whole row and the save-game delete icon carry the position tag, so this
			// cast succeeds for either.
			int position = (Integer)v.getTag();
			if(type == ListDialog.TYPE_AI){
				// Picking an AI replaces the world's player empire before initializePlayer runs.
				Empire playerEmpire = ((AI)list.get(position)).getEmpire();
				MainActivity.AppWorldMemory.world.setPlayerEmpire(playerEmpire);
				MainActivity.AppWorldMemory.initializePlayer();
				dismiss();
			}else if(type == ListDialog.TYPE_ARMIES){
				((MapActivity)getOwnerActivity()).setStatus(1, MainActivity.AppWorldMemory.empire.getArmies().indexOf((Army)list.get(position)));
				// The status set above passes the army's index in the empire's own list rather
				// than the row position, so the dialog's list need not share that order. The
				// settlements branch below does the same with status 5.
				dismiss();
			}else if(type == ListDialog.TYPE_ARMY_MENU){
				onClickArmyMenu(position);
			}else if(type == ListDialog.TYPE_BUILD_BUILDING){
				// Gold is compared with the cost but not deducted at this point. For example, 500
				// gold against a cost of 600 shows the error instead of queuing. The dialog closes
				// either way.
				BuildingData bd = (BuildingData)list.get(position);
				if(MainActivity.AppWorldMemory.empire.getGold() >= bd.goldCost){
					ProductionItem item = new ProductionItem(bd.race, bd.name, bd.turnsToBuild);
					GeneralMethods.getSettlement().getBuildingQueue().add(item);
					SettlementActivity activity = (SettlementActivity)getOwnerActivity();
					// Index 1 is the building queue view on the settlement screen and index 2,
					// used below, is the company queue view. Each is unhidden and redrawn after
					// the item is added.
					activity.setEmptyTextVisibility(1, View.GONE);
					activity.invalidateViews(1);
				}else{
					(new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoGold, 1651, true)).show();
				}
				dismiss();
			}else if(type == ListDialog.TYPE_BUILD_COMPANY){
				CompanyData cd = (CompanyData)list.get(position);
				// Same flow as buildings, using buildCost and buildTime and adding to the company
				// queue.
				if(MainActivity.AppWorldMemory.empire.getGold() >= cd.buildCost){
					ProductionItem item = new ProductionItem(cd.race, cd.type, cd.buildTime);
					GeneralMethods.getSettlement().getCompanyQueue().add(item);
					SettlementActivity activity = (SettlementActivity)getOwnerActivity();
					activity.setEmptyTextVisibility(2, View.GONE);
					activity.invalidateViews(2);
				}else{
					(new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textNoGold, 1651, true)).show();
				}
				dismiss();
			}else if(type == ListDialog.TYPE_GAME_MENU){
				// Options 1 to 6 open barracks, diplomacy, history, research, a naming dialog and
				// the season dialog. The menu closes after any option, even an unmatched one.
				int option = (Integer)list.get(position);
				if(option == 1){
					Intent i = new Intent();
					i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.BarracksActivity");
					context.startActivity(i);
				}else if(option == 2){
					Intent i = new Intent();
					i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.DiplomacyActivity");
					context.startActivity(i);
				}else if(option == 3){
					List<Object> l = new ArrayList<Object>();
					l.addAll(MainActivity.AppWorldMemory.empire.getMemory().getHistory());
					Collections.reverse(l); //reverse list to show recent events first
					ListDialog dialog = new ListDialog(context, ListDialog.TYPE_HISTORY, l);
					dialog.show();
				}else if(option == 4){
					Intent i = new Intent();
					i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.ResearchActivity");
					context.startActivity(i);
				}else if(option == 5){
					NameDialog dialog = new NameDialog(context, 5);
					dialog.show();
				}else if(option == 6){
					GeneralMethods.getSeasonDialog(context).show();
				}
				dismiss();
			}else if(type == ListDialog.TYPE_HIRE_COMMANDER){
				// Every hired commander uses the "Commander" leader data entry.
				LeaderData ld = (LeaderData)MainActivity.AppWorldMemory.data.getLeaderData().get("Commander");
				Map<String, Integer> commanderSkills = new HashMap<String, Integer>();
				// Reads skill entries 1 through skills.size(), skips those equal to "NA", and
				// starts each kept skill at level 1.
				for(int i=1; i<=ld.skills.size(); i++){
					if(!ld.skills.get(i).equals("NA")){
						commanderSkills.put(ld.skills.get(i), 1);
					}
				}
				// The new leader gets a fresh id from the empire and records the current world
				// turn.
				Leader newLeader = new Leader(EmpireMethods.getNewLeaderId(MainActivity.AppWorldMemory.empire), ld.type, ld, 0, commanderSkills, 0, MainActivity.AppWorldMemory.world.getTurn());
				Army a = (Army)list.get(position);
				if(!a.hasLeaders()){
					a.setLeaders(new ArrayList<Leader>());
				}
				a.getLeaders().add(newLeader);
				// The 10000 gold is subtracted here with no balance check in this branch.
				MainActivity.AppWorldMemory.empire.setGold(MainActivity.AppWorldMemory.empire.getGold()-10000);
				dismiss();
			}else if(type == ListDialog.TYPE_LOAD_SAVEGAME){
				// A click on the delete icon asks for confirmation and passes along this dialog,
				// so the row can be removed once the deletion is confirmed.
				if(v.getId() == R.id.icon2){ //delete save game
					(new ContinueDialog(context, 2, list.get(position), dialog)).show();
				}else{ //load save game
					// Premium saves and saves with a version code of 105 or lower only show an
					// error and keep the list open. Only a successful load dismisses the dialog.
					SaveGameData sgd = (SaveGameData)list.get(position);
					if(sgd.isPremium()){
						(new TextDialog(context, R.string.dText_error_headerPremium, R.string.dText_error_textPremiumLoad, 1651, true)).show();
					}else if(sgd.getVersionCode() <= 105){ //saves from beta versions can't be loaded
						(new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textLoadBetaSave, 1651, true)).show();
					}else{
						// ProgressActivity receives the file name and race in a bundle stored
						// under the package name plus ".Bundle".
						Bundle bundle = new Bundle();
						bundle.putString("fileName", sgd.getSaveGameName());
						bundle.putInt("race", sgd.getRace());
						Intent i = new Intent();
						i.putExtra(MainActivity.AppLayoutMemory.packageName+".Bundle", bundle);
						// The action string "3" tells ProgressActivity which job to run.
						i.setAction("3");
						i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName+".app.activities.ProgressActivity");
						context.startActivity(i);
						dismiss();
					}
				}
			}else if(type == ListDialog.TYPE_MESSAGE_ARCHIVE_1){
				// The messages for the clicked empire are copied into a new list keyed by that
				// empire's id.
				MemoryEmpire memoryEmpire = (MemoryEmpire)list.get(position);
				List<Object> l = new ArrayList<Object>();
				for(Message m : MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().get(memoryEmpire.getId())){
					l.add(m);
				}
				// Pressing back in the second list rebuilds and reopens this first one through
				// onBackPressed.
				ListDialog dialog = new ListDialog(context, ListDialog.TYPE_MESSAGE_ARCHIVE_2, l);
				dialog.show();
				dismiss();
			}else if(type == ListDialog.TYPE_OUTPOST_MENU){
				// Orders other than 1 and 2 do nothing and leave the menu open. The naming dialog
				// receives the owner activity so it can reach the screen.
				int order = (Integer)list.get(position);
				if(order == 1){
					NameDialog nDialog = new NameDialog(context, 4);
					nDialog.setOwnerActivity(getOwnerActivity());
					nDialog.show();
					dismiss();
				}else if(order == 2){
					ContinueDialog cDialog = new ContinueDialog(context, 3);
					cDialog.setOwnerActivity(getOwnerActivity());
					cDialog.show();
					dismiss();
				}
			}else if(type == ListDialog.TYPE_SETTLEMENT_MENU){
				// Shares order 1 with the outpost menu, and order 2 opens leader hiring.
				int order = (Integer)list.get(position);
				if(order == 1){
					NameDialog nDialog = new NameDialog(context, 4);
					nDialog.setOwnerActivity(getOwnerActivity());
					nDialog.show();
					dismiss();
				}else if(order == 2){
					HireLeaderDialog hDialog = new HireLeaderDialog(context);
					hDialog.show();
					dismiss();
				}
			}else if(type == ListDialog.TYPE_SETTLEMENTS){
				((MapActivity)getOwnerActivity()).setStatus(5, MainActivity.AppWorldMemory.empire.getSettlements().indexOf((Settlement)list.get(position)));
				dismiss();
			}else if(type == ListDialog.TYPE_TRANSFER_ARMY_1){
				// The selected army is the one that gives up units. The clicked row is the target,
				// and id -1 marks the placeholder that splits off a new army.
				Army a = GeneralMethods.getArmy();
				int id = ((Army)list.get(position)).getId();
				List<Object> objectList = new ArrayList<Object>();
				boolean dialogSuccess = true;
				// A placeholder target skips the capacity checks and the whole-army option.
				if(id != -1){
					// A target that already has 20 or more companies rejects every transfer, and
					// no second list opens.
					if(((Army)list.get(position)).getCompanies().size() >= 20){
						String text = String.format(context.getString(R.string.dText_error_textMaxCompanies), 20);
						(new TextDialog(context, context.getString(R.string.dText_error_headerOrderFailed), text, ImageMethods.getImage(context, 1651), null)).show();
						dialogSuccess = false;
					}else{
						// Whole-army needs at least two units, counting companies and leaders, and
						// a merged total of at most 20 companies. For example, 3 companies moving
						// onto a target with 18 gives 21, so the whole-army option is dropped but
						// the companies are still listed one by one.
						int total = a.getCompanies().size();
						if(a.hasLeaders()){
							total += a.getLeaders().size();
						}
						if(total >= 2){
							int tempTotal = a.getCompanies().size()+((Army)list.get(position)).getCompanies().size();
							if(tempTotal <= 20){
								objectList.add(a); //for whole army
							}
						}
					}
				}
				if(dialogSuccess){
					// Leaders are listed only for an existing target, so a split-off new army
					// never gets a leader.
					if(a.hasLeaders() && id != -1){
						objectList.addAll(a.getLeaders());
					}
					if(a.getCompanies().size() >= 2 || !a.hasLeaders()){ //a lone company isn't offered when the army has leaders
						objectList.addAll(a.getCompanies());
					}
					// The target id travels in the new dialog's id field, where the second list's
					// onClick reads it.
					ListDialog dialog = new ListDialog(context, ListDialog.TYPE_TRANSFER_ARMY_2, objectList, id);
					dialog.setOwnerActivity(getOwnerActivity());
					dialog.show();
					dismiss();
				}
			}else if(type == ListDialog.TYPE_TRANSFER_ARMY_2){
				// Every branch of this second list dismisses at the end.
				Object o = list.get(position);
				if(o instanceof Army){
					Army oldArmy = GeneralMethods.getArmy();
					Army newArmy = GeneralMethods.getArmy(id);
					// The merged army keeps the lower move-point value. For example, a target with
					// 30 joined by an army with 20 ends at 20.
					if(newArmy.getMovePoints() > oldArmy.getMovePoints()){
						newArmy.setMovePoints(oldArmy.getMovePoints());
					}
					// Units are added to the target before the source lists are cleared. The
					// leader list is created on the target only when needed.
					newArmy.getCompanies().addAll(oldArmy.getCompanies());
					oldArmy.getCompanies().clear();
					if(oldArmy.hasLeaders()){
						if(!newArmy.hasLeaders()){
							newArmy.setLeaders(new ArrayList<Leader>());
						}
						newArmy.getLeaders().addAll(oldArmy.getLeaders());
						oldArmy.getLeaders().clear();
					}
					// After preparing the army, its memory snapshot is replaced in the sector
					// memory by removing any equal entry and then adding a fresh conversion.
					ArmyMethods.prepareArmy(newArmy);
					MemoryArmy memoryArmy = MemoryMethods.convertArmy(newArmy);
					List<MemoryArmy> memoryArmies = MainActivity.AppWorldMemory.maps.get(newArmy.getLevel()).get(newArmy.getSector()).getArmies();
					memoryArmies.remove(memoryArmy);
					memoryArmies.add(memoryArmy);
					// The emptied source army leaves the empire and the sector memory. The
					// selection index is reset, and its event-list item is removed. The map status
					// is reset, the sector redrawn and the screen status set back to none.
					MainActivity.AppWorldMemory.empire.getArmies().remove(oldArmy);
					memoryArmies.remove(MemoryMethods.convertArmy(oldArmy));
					MainActivity.AppWorldMemory.indexArmy = -1;
					MapActivity activity = (MapActivity)getOwnerActivity();
					activity.removeEventListItem(1003, oldArmy);
					activity.mapView.setStatus(0);
					activity.mapView.updateMapViewSector(oldArmy.getLevel(), oldArmy.getSector());
					activity.setStatus(0, -1);
				}else if(o instanceof Company){
					Company c = ((Company)o);
					Army oldArmy = null;
					// The owning army is found by scanning every empire army. The labeled break
					// stops at the first army holding an equal company.
					army: for(Army a : MainActivity.AppWorldMemory.empire.getArmies()){
						for(Company occurence : a.getCompanies()){
							if(occurence.equals(c)){
								oldArmy = a;
								break army;
							}
						}
					}
					// With no owner found, an error is shown and nothing changes.
					if(oldArmy == null){
						(new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textTransferCompany)).show();
						dismiss();
						return;
					}
					oldArmy.getCompanies().remove(c);
					Army newArmy;
					// With the placeholder target, a new army is built on a cloned sector and
					// level, named after the company type, and given the source's move points. It
					// is added to the empire.
					if(id == -1){
						newArmy = new Army(oldArmy.getEmpireId(), EmpireMethods.getNewArmyId(MainActivity.AppWorldMemory.empire), c.getData().type+" army", MapMethods.cloneSector(oldArmy.getSector()), oldArmy.getLevel(), 0, "", MainActivity.AppWorldMemory.world.getTurn(), true);
						newArmy.setCompanies(new ArrayList<Company>());
						newArmy.setMovePoints(oldArmy.getMovePoints());
						MainActivity.AppWorldMemory.empire.getArmies().add(newArmy);
					}else{
						newArmy = GeneralMethods.getArmy(id);
						// An existing target keeps the lower move-point value of the two armies.
						if(newArmy.getMovePoints() > oldArmy.getMovePoints()){
							newArmy.setMovePoints(oldArmy.getMovePoints());
						}
					}
					newArmy.getCompanies().add(c);
					ArmyMethods.prepareArmy(newArmy);
					MemoryArmy memoryArmy = MemoryMethods.convertArmy(newArmy);
					List<MemoryArmy> memoryArmies = MainActivity.AppWorldMemory.maps.get(newArmy.getLevel()).get(newArmy.getSector()).getArmies();
					memoryArmies.remove(memoryArmy);
					memoryArmies.add(memoryArmy);
					MapActivity activity = (MapActivity)getOwnerActivity();
					// Moving its last company removes the source army exactly as in a whole-army
					// merge. Otherwise its memory snapshot is refreshed and the map and object
					// text are redrawn.
					if(!oldArmy.hasCompanies()){
						MainActivity.AppWorldMemory.empire.getArmies().remove(oldArmy);
						memoryArmies.remove(MemoryMethods.convertArmy(oldArmy));
						MainActivity.AppWorldMemory.indexArmy = -1;
						activity.removeEventListItem(1003, oldArmy);
						activity.mapView.setStatus(0);
						activity.mapView.updateMapViewSector(oldArmy.getLevel(), oldArmy.getSector());
						activity.setStatus(0, -1);
					}else{
						MemoryArmy ma = MemoryMethods.convertArmy(oldArmy);
						memoryArmies.remove(ma);
						memoryArmies.add(ma);
						activity.mapView.updateMapViewSector(oldArmy.getLevel(), oldArmy.getSector());
						activity.mapView.update();
						activity.updateObjectText();
					}
				}else if(o instanceof Leader){
					// The leader moves from the selected army to the target, and the target's
					// leader list is created if it is missing.
					Leader l = (Leader)o;
					Army oldArmy = GeneralMethods.getArmy();
					oldArmy.getLeaders().remove(l);
					Army newArmy = GeneralMethods.getArmy(id);
					if(!newArmy.hasLeaders()){
						newArmy.setLeaders(new ArrayList<Leader>());
					}
					newArmy.getLeaders().add(l);
				}
				dismiss();
			}else if(type == 1019){
				(new TechnologyDialog(context, (Technology)list.get(position))).show();
			}
		}
		
		/**
		 * Orders that persist work as toggles. A second click on an active watchtower, pillage,
		 * settle, move-sequence, garrison, reinforce or outpost order turns it off. Turning one on
		 * first clears any earlier order through removeArmyOrder and drops the army's event item
		 * 1003. A failed check shows a message and returns early, which skips the row refresh.
		 */
		private void onClickArmyMenu(int position){
			MapActivity activity = (MapActivity)getOwnerActivity();
			Army army = GeneralMethods.getArmy();
			switch((Integer)list.get(position)){
			case 1: //build watchtower
				Order order = null;
				// Looks for an existing watchtower order under the army's order key, and finding
				// one means this click cancels it.
				if(MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
					for(Order o : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
						if(o instanceof OrderBuildWatchtower){
							order = o;
							break;
						}
					}
				}
				if(order == null){
					boolean enoughBuilders = false; //we need at least 25 build points worth of engineers or scouts
					int buildPoints = 0;
					// Only Engineer or Scout companies count, each adding its strength. For
					// example, strengths 15 and 12 give 27, which meets the 25 needed.
					for(Company c : army.getCompanies()){
						CompanyData cd = c.getData();
						List<String> abilities = cd.abilities;
						if(abilities.contains("Engineer") || abilities.contains("Scout")){
							buildPoints += c.getStrength();
						}
					}
					if(buildPoints >= 25){
						enoughBuilders = true;
					}
					boolean orderSuccess = true;
					MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector());
					// The sector must also have no portal and no settlement, the army needs at
					// least 10 move points and the empire at least 1000 gold.
					if(!enoughBuilders || ml.hasPortal() || ml.hasSettlement() || army.getMovePoints() < 10 || MainActivity.AppWorldMemory.empire.getGold() < 1000){
						orderSuccess = false;
					}
					if(orderSuccess){
						removeArmyOrder(activity, army);
						activity.removeEventListItem(1003, army);
						order = new OrderBuildWatchtower(MainActivity.AppWorldMemory.empire.getId(), army.getId());
						OrderMethods.addOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order, true);
					}else{
						// The format arguments repeat the thresholds above, so changing a
						// threshold means changing the message too.
						String text = String.format(context.getString(R.string.dText_error_textBuildTower), 10, 25, 1000);
						(new TextDialog(activity, context.getString(R.string.dText_error_headerOrderFailed), text, ImageMethods.getImage(context, 1651), null)).show();
						return;
					}
				}else{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order);
				}
				break;
			case 3:
				NameDialog nDialog = new NameDialog(context, 1);
				nDialog.setOwnerActivity(activity);
				nDialog.show();
				dismiss();
				break;
			case 4:
				ContinueDialog cDialog = new ContinueDialog(context, 4);
				cDialog.setOwnerActivity(activity);
				cDialog.show();
				dismiss();
				break;
			case 5: //toggle move sequence
				// The move sequence "0" marks this mode, and an empty string turns it off. The
				// movement path is redrawn in both cases.
				if(army.getMoveSequence() != null && army.getMoveSequence().equals("0")){
					army.setMoveSequence("");
				}else{
					removeArmyOrder(activity, army);
					activity.removeEventListItem(1003, army);
					army.setMoveSequence("0");
				}
				activity.mapView.updateMovementPath();
				activity.mapView.update();
				break;
			case 6: //toggle garrison
				// Turning garrison on clears other orders first, while turning it off clears
				// nothing else.
				if(!army.getGarrison()){
					removeArmyOrder(activity, army);
					activity.removeEventListItem(1003, army);
					army.setGarrison(true);
				}else{
					army.setGarrison(false);
				}
				break;
			case 7: //pillage
				order = null;
				if(MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
					for(Order o : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
						if(o instanceof OrderPillageTerrain){
							order = o;
							break;
						}
					}
				}
				if(order == null){
					boolean orderSuccess = true;
					// Pillage needs at least 10 move points, a total strength of at least 250 and
					// a sector farm level other than 0.
					if(army.getMovePoints() < 10 || ArmyMethods.getTotalStrength(army) < 250 || MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getFarmLevel() == 0){
						orderSuccess = false;
					}
					if(orderSuccess){
						removeArmyOrder(activity, army);
						activity.removeEventListItem(1003, army);
						order = new OrderPillageTerrain(MainActivity.AppWorldMemory.empire.getId(), army.getId());
						OrderMethods.addOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order, true);
					}else{
						String text = String.format(context.getString(R.string.dText_error_textPillage), 10, 250);
						(new TextDialog(activity, context.getString(R.string.dText_error_headerOrderFailed), text, ImageMethods.getImage(context, 1651), null)).show();
						return;
					}
				}else{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order);
				}
				break;
			case 8: //reinforce
				// An active project of type 5 is the reinforce order, so clicking again cancels
				// it.
				if(army.hasProject() && army.getProject().getType() == 5){
					army.setProject(null);
				}else{
					boolean reinforce = false;
					Set<Integer> races = new HashSet<Integer>(); //races that the army needs
					for(Company c : army.getCompanies()){
						// Strength caps are 50 for Scout companies, 1000 for race 7 and 500
						// otherwise. Each company below its cap adds its race to the needed set.
						int newCompanyLimit;
						if(c.getData().abilities.contains("Scout")){
							newCompanyLimit = 50;
						}else if(c.getData().race == 7){
							newCompanyLimit = 1000;
						}else{
							newCompanyLimit = 500;
						}
						if(c.getStrength() < newCompanyLimit){
							races.add(c.getData().race);
						}
					}
					if(!races.isEmpty()){
						// Reaching this line requires a settlement in the army's sector, because
						// getSettlement() is dereferenced there.
						Settlement s = GeneralMethods.getSettlement(MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getSettlement().getId());
						for(Population p : s.getPopulations()){
							int requiredPop = 2000; //minimum population a settlement needs in order to reinforce an army
							if(p.getRace() == 7){
								requiredPop = 3000;
							}
							if(races.contains(p.getRace())){
								// The population must exceed the minimum, not just reach it. For
								// example, a needed race with exactly 2000 fails and 2001 passes.
								if(p.getPopulation() > requiredPop){
									reinforce = true;
									break;
								}
							}
						}
					}
					if(!reinforce){
						(new TextDialog(activity, R.string.dText_error_headerOrderFailed, R.string.dText_error_textReinforce, 1651, true)).show();
					}else{
						removeArmyOrder(activity, army);
						activity.removeEventListItem(1003, army);
						// The reinforce project is recorded at the army's current sector and
						// level.
						army.setProject(new Project(5, army.getSector(), army.getLevel(), -1));
					}
				}
				break;
			case 9: //settle
				order = null;
				if(MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
					for(Order o : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
						if(o instanceof OrderSettleSector){
							order = o;
							break;
						}
					}
				}
				if(order == null){
					boolean orderSuccess = true;
					MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector());
					// A settlement whose type int isn't 5 only needs 10 move points. With no
					// settlement or type 5, the sector needs no portal and terrain food above 0,
					// and the army needs 10 move points and 250 settlers, with 2500 gold in the
					// treasury.
					if(ml.hasSettlement() && ml.getSettlement().getTypeInt() != 5){
						if(army.getMovePoints() < 10){
							orderSuccess = false;
						}
					}else if(ml.hasPortal() || ((TerrainData)MainActivity.AppWorldMemory.data.getTerrainData().get(ml.getTerrainId())).food <= 0 || army.getMovePoints() < 10 || ArmyMethods.getTotalSettlers(army) < 250 || MainActivity.AppWorldMemory.empire.getGold() < 2500){
						orderSuccess = false;
					}
					if(orderSuccess){
						removeArmyOrder(activity, army);
						activity.removeEventListItem(1003, army);
						order = new OrderSettleSector(MainActivity.AppWorldMemory.empire.getId(), army.getId());
						OrderMethods.addOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order, true);
					}else{
						// The error text is chosen to match whichever set of checks applied above.
						String text = String.format(context.getString(R.string.dText_error_textSettle), 10);
						if(!ml.hasSettlement() || ml.getSettlement().getTypeInt() == 5){
							text = String.format(context.getString(R.string.dText_error_textSettleNewTown), 10, 250, 2500);
						}
						(new TextDialog(activity, context.getString(R.string.dText_error_headerOrderFailed), text, ImageMethods.getImage(context, 1651), null)).show();
						return;
					}
				}else{
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), order);
				}
				break;
			case 10: //transfer
				int armyLevel = army.getLevel();
				Sector sector = army.getSector();
				List<Object> armies = new ArrayList<Object>();
				// The placeholder, with id -1, is offered only when the army has more than one
				// company, so splitting can't take its only company.
				if(army.getCompanies().size() > 1){
					armies.add(new Army(army.getEmpireId(), -1, null, null, 0, 0, "", 0, true)); //placeholder army for splitting off a new army
				}
				// Other armies qualify only at the same level and an equal sector. The army itself
				// is excluded by reference.
				for(Army a : MainActivity.AppWorldMemory.empire.getArmies()){
					if(a != army){
						if(armyLevel == a.getLevel() && sector.equals(a.getSector())){
							armies.add(a);
						}
					}
				}
				ListDialog lDialog = new ListDialog(context, ListDialog.TYPE_TRANSFER_ARMY_1, armies);
				lDialog.setOwnerActivity(activity);
				lDialog.show();
				dismiss();
				break;
			case 11: //outpost project
				// Project types 1 and 2 are both outpost projects and both toggle off here.
				if(army.hasProject() && (army.getProject().getType() == 1 || army.getProject().getType() == 2)){
					army.setProject(null);
				}else{
					removeArmyOrder(activity, army);
					activity.removeEventListItem(1003, army);
					// The value read is the sector settlement's type int. Type 5 gives project 1
					// and any other type gives project 2, and a settlement must exist there.
					int terrainId = MainActivity.AppWorldMemory.maps.get(army.getLevel()).get(army.getSector()).getSettlement().getTypeInt();
					if(terrainId == 5){
						army.setProject(new Project(1, army.getSector(), army.getLevel(), -1));
					}else{
						army.setProject(new Project(2, army.getSector(), army.getLevel(), -1));
					}
				}
				break;
			}
			// Reached after every successful case, so the rows and the object text show the new
			// toggle state.
			notifyDataSetChanged();
			activity.updateObjectText();
		}
		
		/**
		 * Clears only the first match in this order: move sequence, garrison, project, then a
		 * watchtower, pillage or settle order. For example, an army with both a garrison and a
		 * project loses only its garrison.
		 */
		private void removeArmyOrder(MapActivity activity, Army army){ //remove any previous order given to the army
			if(army.getMoveSequence() != null && !army.getMoveSequence().equals("")){
				army.setMoveSequence("");
				activity.mapView.updateMovementPath();
				activity.mapView.update();
			}else if(army.getGarrison()){
				army.setGarrison(false);
			}else if(army.hasProject()){
				army.setProject(null);
			}else{
				// Only the first standing order of those three kinds is removed, even if the army
				// has several.
				Order o = null;
				if(MainActivity.AppWorldMemory.empire.getOrders().containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
					for(Order order : MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army))){
						if(order instanceof OrderBuildWatchtower){
							o = order;
							break;
						}else if(order instanceof OrderPillageTerrain){
							o = order;
							break;
						}else if(order instanceof OrderSettleSector){
							o = order;
							break;
						}
					}
				}
				if(o != null){
					OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army), o);
				}
			}
		}
			
		/**
		 * Removes the first equal element from the list backing the adapter, then notifies it so
		 * the view redraws without the row.
		 */
		private void removeListObject(Object object){
			list.remove(object);
			notifyDataSetChanged();
		}
	}

}
