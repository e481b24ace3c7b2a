/*
 * Builds the rows shown in the game's lists and dialogs. Each public get...View method takes a
 * Context, a view and a view type, gets a row from inflateView, then fills the row's icon1 image,
 * textHeader and textDetails fields from one game object or from a menu index. Most methods read
 * the shared MainActivity.AppWorldMemory state, above all the player's empire, its remembered maps
 * and its orders, so that state must be loaded before any row is built. Menu rows pick string and
 * image ids with an integer listMethod, while data rows format counts, costs and turn estimates
 * from settlement, research and terrain values. None of the methods keeps state of its own; each
 * returns the view it filled.
 */
package com.bradetec.empires.app.methods;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.app.AiInfo;
import com.bradetec.empires.app.SaveGameData;
import com.bradetec.empires.process.combat.CombatData;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderBuildWatchtower;
import com.bradetec.empires.process.orders.OrderMethods;
import com.bradetec.empires.process.orders.OrderPillageTerrain;
import com.bradetec.empires.process.orders.OrderSettleSector;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.process.report.ReportCombat;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireDiplomacy;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.EmpireResearch;
import com.bradetec.empires.world.empire.History;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.empire.LoyaltyData;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.empire.TechnologyData;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.map.TerrainData;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.CompanyMethods;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.BuildingMethods;
import com.bradetec.empires.world.settlement.Population;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementData;
import com.bradetec.empires.world.settlement.SettlementMethods;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only. Every layout used here must contain icon1, textHeader and textDetails,
 * because each method looks them up and casts them without a check; the army-order and save-game
 * rows also need icon2.
 */
public class ListMethods {
	/**
	 * Values passed as listMethod or listType. ARCHIVE switches empire rows to a message count and
	 * hides research progress on technology rows, and BARRACKS adds a count of existing companies
	 * to company-data rows. NORMAL triggers neither branch.
	 */
	public static final int LIST_TYPE_NORMAL = 1;
	public static final int LIST_TYPE_ARCHIVE = 2;
	public static final int LIST_TYPE_BARRACKS = 3;
	
	/**
	 * Selects the layout inflateView uses. CHILD also drops the move-points line from army rows,
	 * and NO_INFLATING reuses the view the caller passed in.
	 */
	public static final int VIEW_TYPE_GENERIC_VIEW = 1;
	public static final int VIEW_TYPE_GENERIC_VIEW_GROUP = 2;
	public static final int VIEW_TYPE_GENERIC_VIEW_CHILD = 3;
	public static final int VIEW_TYPE_GENERIC_DIALOG = 4;
	public static final int VIEW_TYPE_NO_INFLATING = 5;

	/**
	 * For any type other than NO_INFLATING, the passed view is ignored and a fresh layout is
	 * inflated with no parent. With NO_INFLATING the caller's view comes back unchanged and must
	 * already hold the expected fields.
	 */
	private static View inflateView(final Context c, View inflatedView, final int type) {
		if( type != VIEW_TYPE_NO_INFLATING) {
			LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if( type == VIEW_TYPE_GENERIC_DIALOG) {
				inflatedView = vi.inflate(R.layout.list_generic_dialog, null);	
			}
			else if( type == VIEW_TYPE_GENERIC_VIEW_CHILD) {
				// CHILD rows use the same list_generic_view layout as GENERIC_VIEW and any unknown
				// type; they differ only where a method checks the type, as getArmyView does.
				inflatedView = vi.inflate(R.layout.list_generic_view, null);
			}
			else if( type == VIEW_TYPE_GENERIC_VIEW_GROUP) {
				inflatedView = vi.inflate(R.layout.list_generic_view_group, null);	
			}
			else {
				inflatedView = vi.inflate(R.layout.list_generic_view, null);	
			}
		}

		return inflatedView;
	}

	/**
	 * Shows an ability name and its description. The icon is set to GONE, so it takes no layout
	 * space in this row.
	 */
	public static View getAbilityView(Context c, View v, int type, String ability) {
		final View inflatedView = inflateView(c, v, type);

		inflatedView.findViewById(R.id.icon1).setVisibility(View.GONE);

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(ability);

		// Matching is exact and case-sensitive. An ability string with no branch below keeps this
		// empty detail and shows only its header.
		String detail = "";
		if( ability.equals("Amphibious")) {
			detail = c.getString(R.string.ability_amphibious_description);
		}
		else if( ability.equals("Archer")) {
			detail = c.getString(R.string.ability_archer_description);
		}
		else if( ability.equals("Beast handler")) {
			detail = c.getString(R.string.ability_beast_description);
		}
		else if( ability.equals("Boarding")) {
			detail = c.getString(R.string.ability_boarding_description);
		}
		else if( ability.equals("Cavalry")) {
			detail = c.getString(R.string.ability_cavalry_description);
		}
		else if( ability.equals("Cave runner")) {
			detail = c.getString(R.string.ability_cave_description);
		}
		else if( ability.equals("Charge")) {
			detail = c.getString(R.string.ability_charge_description);
		}
		else if( ability.equals("Cheap construction")) {
			detail = c.getString(R.string.ability_cheap_description);
		}
		else if( ability.equals("Conquered settler")) {
			detail = c.getString(R.string.ability_conquered_description);
		}
		else if( ability.equals("Corridors")) {
			detail = c.getString(R.string.ability_corridors_description);
		}
		else if( ability.equals("Deer rider")) {
			detail = c.getString(R.string.ability_deer_description);
		}
		else if( ability.equals("Demon")) {
			detail = c.getString(R.string.ability_demon_description);
		}
		else if( ability.equals("Discipline")) {
			detail = c.getString(R.string.ability_discipline_description);
		}
		else if( ability.equals("Elephant")) {
			detail = c.getString(R.string.ability_elephant_description);
		}
		else if( ability.equals("Engineer")) {
			detail = c.getString(R.string.ability_engineer_description);
		}
		else if( ability.equals("Fearless")) {
			detail = c.getString(R.string.ability_fearless_description);
		}
		else if( ability.equals("Flying")) {
			detail = c.getString(R.string.ability_flying_description);
		}
		else if( ability.equals("Footmen")) {
			detail = c.getString(R.string.ability_footmen_description);
		}
		else if( ability.equals("Forested")) {
			detail = c.getString(R.string.ability_forested_description);
		}
		else if( ability.equals("Galley")) {
			detail = c.getString(R.string.ability_galley_description);
		}
		else if( ability.equals("Goblin warriors")) {
			detail = c.getString(R.string.ability_goblin_description);
		}
		else if( ability.equals("Heavy armour")) {
			detail = c.getString(R.string.ability_heavy_description);
		}
		else if( ability.equals("Hills")) {
			detail = c.getString(R.string.ability_hills_description);
		}
		else if( ability.equals("Holy")) {
			detail = c.getString(R.string.ability_holy_description);
		}
		else if( ability.equals("Marine")) {
			detail = c.getString(R.string.ability_marine_description);
		}
		else if( ability.equals("Monk")) {
			detail = c.getString(R.string.ability_monk_description);
		}
		else if( ability.equals("Moranth munitions")) {
			detail = c.getString(R.string.ability_moranth_description);
		}
		else if( ability.equals("Ogre")) {
			detail = c.getString(R.string.ability_ogre_description);
		}
		else if( ability.equals("Open")) {
			detail = c.getString(R.string.ability_open_description);
		}
		else if( ability.equals("Pathfinder")) {
			detail = c.getString(R.string.ability_pathfinder_description);
		}
		else if( ability.equals("Pike")) {
			detail = c.getString(R.string.ability_pike_description);
		}
		else if( ability.equals("Recruit")) {
			detail = c.getString(R.string.ability_recruit_description);
		}
		else if( ability.equals("Retarget")) {
			detail = c.getString(R.string.ability_retarget_description);
		}
		else if( ability.equals("Saddle")) {
			detail = c.getString(R.string.ability_saddle_description);
		}
		else if( ability.equals("Sapper")) {
			detail = c.getString(R.string.ability_sapper_description);
		}
		else if( ability.equals("Scout")) {
			detail = c.getString(R.string.ability_scout_description);
		}
		else if( ability.equals("Settler")) {
			detail = c.getString(R.string.ability_settler_description);
		}
		else if( ability.equals("Siege")) {
			detail = c.getString(R.string.ability_siege_description);
		}
		else if( ability.equals("Skirmisher")) {
			detail = c.getString(R.string.ability_skirmish_description);
		}
		else if( ability.equals("Spider rider")) {
			detail = c.getString(R.string.ability_spider_description);
		}
		else if( ability.equals("Tactics")) {
			detail = c.getString(R.string.ability_tactics_description);
		}
		else if( ability.equals("Transport")) {
			detail = c.getString(R.string.ability_transport_description);
		}
		else if( ability.equals("Undead")) {
			detail = c.getString(R.string.ability_undead_description);
		}
		else if( ability.equals("Unliving")) {
			detail = c.getString(R.string.ability_unliving_description);
		}
		else if( ability.equals("Windrunner")) {
			detail = c.getString(R.string.ability_wind_description);
		}

		// The detail is set even when it is empty, so a view passed in with NO_INFLATING loses any
		// earlier description.
		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(detail);

		return inflatedView;
	}

	/**
	 * Row for a running AI. The header is its empire's name, the details are cleared, and the icon
	 * is chosen by the race id of that empire.
	 */
	public static View getAiView(Context c, View v, int type, AI ai) {
		final View inflatedView = inflateView(c, v, type);

		Empire empire = ai.getEmpire();

		TextView nameField = (TextView) inflatedView.findViewById(R.id.textHeader);
		nameField.setText(empire.getName());

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText("");

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getImage(c, ImageMethods.getRaceBitmapId(empire.getRace().race)));

		return inflatedView;
	}

	/**
	 * Row for AI setup data. Race, religion and bonus are integer indexes into WorldData.race,
	 * WorldData.religions and Empire.BONUS_TYPES, so each must lie within its array.
	 */
	public static View getAiView(Context c, View v, int type, AiInfo ai) {
		final View inflatedView = inflateView(c, v, type);

		String aiName;
		// A null or empty name shows the localized random-name text instead, so the header never
		// ends in a bare "Name: ".
		if( ai.getName() == null || ai.getName().equals("") ) {
			aiName = c.getString(R.string.dEditAi_textRandom);
		}
		else {
			aiName = ai.getName();
		}

		TextView nameField = (TextView) inflatedView.findViewById(R.id.textHeader);
		nameField.setText(String.format("Name: %s", aiName));

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(String.format("Race: %s\nReligion: %s\nBonus: %s", 
				WorldData.race[ai.getRace()],
				WorldData.religions[ai.getReligion()],
				Empire.BONUS_TYPES[ai.getBonus()]));

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getImage(c, ImageMethods.getRaceBitmapId(ai.getRace())));

		return inflatedView;
	}

	/**
	 * Builds one entry of the army menu for the army that GeneralMethods.getArmy() returns;
	 * listMethod 1 to 11 picks the entry. The flag show decides whether the accept mark in icon2
	 * is visible, and it is set only when the army already has a matching order, project or state.
	 */
	public static View getArmyOrderView(Context c, View v, int type, int listMethod) {
		final View inflatedView = inflateView(c, v, type);

		final Army army = GeneralMethods.getArmy();
		boolean show = false;
		int header = -1;
		int details = -1;
		int image = -1;

		// Entries 1, 7 and 9 are order-based. They look up the player's order list under the key
		// for this army and show the mark if any order in it is of the entry's class. The
		// containsKey check keeps the loop away from a key that has no list.
		if( listMethod == 1) {
			if( MainActivity.AppWorldMemory.empire.getOrders()
					.containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)) ) {
				for( Order order: (List<Order>) MainActivity.AppWorldMemory.empire.getOrders()
						.get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)) ) {
					if( order instanceof OrderBuildWatchtower ) {
						show = true;
						break;
					}
				}
			}

			header = R.string.dArmyMenu_buildOutpostHeader;
			details = R.string.dArmyMenu_buildOutpostText;
			image = 1030; 
		}
		else if( listMethod == 2) {
			// Entries that depend on a project compare the army's current project type: 3 here, 5
			// for entry 8, and 1 or 2 for entry 11.
			if( army.hasProject() ) {
				if( army.getProject().getType() == 3) {
					show = true;
				}
			}

			header = R.string.dArmyMenu_buildRoadHeader;
			details = R.string.dArmyMenu_buildRoadText;
			image = 1620;
		}
		else if( listMethod == 3) {
			// Entries 3, 4 and 10 never show the mark.
			show = false;

			header = R.string.dArmyMenu_changeNameHeader;
			details = R.string.dArmyMenu_changeNameText;
			image = 1640;
		}
		else if( listMethod == 4) {
			show = false;

			header = R.string.dArmyMenu_disbandHeader;
			details = R.string.dArmyMenu_disbandText;
			image = 1040;
		}
		else if( listMethod == 5) {
			show = false;

			// The mark appears only when the move sequence string is exactly "0"; a null sequence
			// leaves it hidden.
			if( army.getMoveSequence() != null ) {
				if( army.getMoveSequence().equals("0") ) {
					show = true;
				}
			}

			header = R.string.dArmyMenu_enterCaveHeader;
			details = R.string.dArmyMenu_enterCaveText;
			image = 1050;
		}
		else if( listMethod == 6) {
			show = false;

			if( army.getGarrison() ) {
				show = true;
			}

			header = R.string.dArmyMenu_garrisonHeader;
			details = R.string.dArmyMenu_garrisonText;
			image = 1060;
		}
		else if( listMethod == 7) {
			show = false;

			if( MainActivity.AppWorldMemory.empire.getOrders()
					.containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)) ) {
				for( Order order: (List<Order>) MainActivity.AppWorldMemory.empire.getOrders()
						.get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)) ) {
					if( order instanceof OrderPillageTerrain ) {
						show = true;
						break;
					}
				}
			}

			header = R.string.dArmyMenu_pillageHeader;
			details = R.string.dArmyMenu_pillageText;
			image = 1630;
		}
		else if( listMethod == 8) {
			show = false;

			if( army.hasProject() ) {
				if( army.getProject().getType() == 5) {
					show = true;
				}
			}

			header = R.string.dArmyMenu_reinforceHeader;
			details = R.string.dArmyMenu_reinforceText;
			image = 1090;
		}
		else if( listMethod == 9) {
			show = false;

			if( MainActivity.AppWorldMemory.empire.getOrders()
					.containsKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)) ) {
				for( Order order: (List<Order>) MainActivity.AppWorldMemory.empire.getOrders()
						.get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army)) ) {
					if( order instanceof OrderSettleSector ) {
						show = true;
						break;
					}
				}
			}

			header = R.string.dArmyMenu_settleHeader;
			details = R.string.dArmyMenu_settleText;
			image = 1100;
		}
		else if( listMethod == 10) {
			show = false;

			header = R.string.dArmyMenu_transferHeader;
			details = R.string.dArmyMenu_transferText;
			image = 1110;
		}
		else if( listMethod == 11) {
			show = false;

			if( army.hasProject() ) {
				final int projectType = army.getProject().getType();
				if( projectType == 1 || projectType == 2) {
					show = true;
				}
			}
			
			// Reads the settlement remembered at the army's level and sector. This entry needs a
			// settlement at that location, because getTypeInt is called without a check. Type 5
			// selects the castle text and image, and any other type selects the citadel ones.
			final int settlementType = MainActivity.AppWorldMemory.maps.get(army.getLevel())
					.get(army.getSector()).getSettlement().getTypeInt();
			
			if( settlementType == 5) {
				header = R.string.dArmyMenu_upgradeOutpostHeader;
				details = R.string.dArmyMenu_upgradeOutpostTextCastle;
				image = 1010;
			}
			else {
				header = R.string.dArmyMenu_upgradeOutpostHeader;
				details = R.string.dArmyMenu_upgradeOutpostTextCitadel;
				image = 1020;
			}
		}
		
		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(header);

		TextView detailsField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailsField.setText(details);
		
		((ImageView) inflatedView.findViewById(R.id.icon2)).setBackgroundResource(R.drawable.icon_accept);
		
		if( show ) {
			inflatedView.findViewById(R.id.icon2).setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE rather than GONE keeps the icon's space, so rows with and without the mark
			// keep the same layout.
			inflatedView.findViewById(R.id.icon2).setVisibility(View.INVISIBLE);
		}
		
		return inflatedView;
	}

	/**
	 * Army row for a live Army. The icon is drawn from MemoryMethods.convertArmy(army), the same
	 * type that the MemoryArmy overload draws from.
	 */
	public static View getArmyView(Context c, View v, int type, Army army) {
		final View inflatedView = inflateView(c, v, type);

		//Set the army image
		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getArmyBitmap(c,
				MemoryMethods.convertArmy(army), 2));

		// An id of -1 marks the placeholder row for forming a new army; it gets a fixed header and
		// text instead of counts.
		if( army.getId() == -1 ) {
			TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
			headerField.setText(R.string.dList_headerNewArmy);

			TextView textField = (TextView) inflatedView.findViewById(R.id.textDetails);
			textField.setText(R.string.dList_textNewArmy);
		}
		else {
			TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
			headerField.setText(army.getName());

			// Example: 3 companies with a total strength of 250 give "3 <company> (250 <man>)",
			// and correctSpelling picks the form of each word for its count.
			String message = String.format("%d %s (%d %s)", 
					army.getCompanies().size(), TextMethods.correctSpelling(c, c.getString(R.string.word_company),
							army.getCompanies().size(), false),
							ArmyMethods.getTotalStrength(army), TextMethods.correctSpelling(c, c.getString(R.string.word_man),
									ArmyMethods.getTotalStrength(army), false));
			
			// Child rows leave out the line with move points and the current order. %2d pads the
			// move points to a width of two.
			if( type != VIEW_TYPE_GENERIC_VIEW_CHILD ) {
				message += String.format("\n%s: %2d;\t%s: %s",
						c.getString(R.string.list_army_textMP), army.getMovePoints(), 
						c.getString(R.string.list_army_textOrder), TextMethods.getArmyOrder(c, army)); 
			}
			
			TextView textField = (TextView) inflatedView.findViewById(R.id.textDetails);
			textField.setText(message);
		}

		return inflatedView;
	}
	
	/**
	 * Row for an army known only from memory. The header is its name, and the unit count is the
	 * sum of the values in its companies map, so values 2 and 3 read as 5.
	 */
	public static View getArmyView(Context c, View v, int type, MemoryArmy army) {
		final View inflatedView = inflateView(c, v, type);
		
		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getArmyBitmap(c, army, 2));
		
		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(army.getName());
		
		int unitCount = 0;
		for( int numberOfUnits: army.getCompanies().values() ) {
			unitCount += numberOfUnits;
		}
		
		TextView textField = (TextView) inflatedView.findViewById(R.id.textDetails);
		textField.setText(String.format("%d %s", 
				unitCount, TextMethods.correctSpelling(c, c.getString(R.string.word_company), unitCount, false)));
		
		return inflatedView;
	}

	/**
	 * Wraps the data in a Building with number 1, so the upkeep and ability text describe a single
	 * building.
	 */
	public static View getBuildingDataView(Context c, View v, int type, BuildingData buildingData) {
		return getBuildingView(c, v, type, new Building(buildingData, 1) );
	}

	/**
	 * The count prefixes the header only when it is above one: number 2 reads "2 Name". Upkeep is
	 * goldCost times the count, so goldCost 3 shows 6.
	 */
	public static View getBuildingView(Context c, View v, int type, Building building) {
		final View inflatedView = inflateView(c, v, type);

		//Set the building image
		final BuildingData buildingData = building.getData();

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getBuildingBitmap(c, buildingData));

		String buildingNumber = "";
		if( building.getNumber() > 1 ) {
			buildingNumber = building.getNumber() + " ";
		}

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(String.format("%s%s", buildingNumber, buildingData.name));

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(String.format("%s\n%s: %d", TextMethods.getBuildingAbilities(buildingData, building.getNumber(), false),
				c.getString(R.string.text_upkeep), buildingData.goldCost*building.getNumber()));

		return inflatedView;
	}

	/**
	 * Turns building data into a new production item from its race, name and turnsToBuild, then
	 * formats it like any queued item.
	 */
	public static View getBuildingProductionItemView(Context c, View v, int type, BuildingData buildingData) {
		return getBuildingProductionItemView(c, v, type, new ProductionItem(buildingData.race, buildingData.name, buildingData.turnsToBuild) );
	}

	/**
	 * Production row for a building. The item's type string serves as the building name, both for
	 * the data lookup and for counting existing buildings.
	 */
	public static View getBuildingProductionItemView(Context c, View v, int type, ProductionItem item) {
		final View inflatedView = inflateView(c, v, type);

		final BuildingData buildingData = GeneralMethods.getBuildingData(item.getType());

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getBuildingBitmap(c, buildingData));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(buildingData.name);

		// The limit note is added only for buildings without an "Effect" ability that have one of
		// the three limits checked below. It starts with a newline, so it ends the details on a
		// line of its own.
		String description = "";
		if( !buildingData.abilities.containsKey("Effect") ) {
			if( buildingData.limit == BuildingMethods.LIMIT_ONE_PER_EMPIRE) {
				description = c.getString(R.string.building_textLimitEmpire);
			}
			else if( buildingData.limit == BuildingMethods.LIMIT_ONE_PER_SETTLEMENT) {
				description = c.getString(R.string.building_textLimitSettlement);
			}
			else if( buildingData.limit == BuildingMethods.LIMIT_UNBUILDABLE) {
				description = c.getString(R.string.building_textLimitUnbuildable);
			}

			if( !description.equals("")) {
				description = String.format("\n%s %s", c.getString(R.string.building_textLimit),
						description);
			}
		}

		// The turn estimate and the built count both come from the settlement that
		// GeneralMethods.getSettlement() returns, not from the item.
		final Settlement settlement = GeneralMethods.getSettlement();
		final int buildingConstructionValue = SettlementMethods.getBuildingConstructionValue(settlement);
		int buildingCost = 0;
		// On an item's first turn, a TurnsToBuild ability (read as a Double) replaces the cost
		// with construction value times that factor. Otherwise getTurnsLeft is used as the
		// remaining cost, in the same units as the construction value.
		if( item.getFirstTurn() && buildingData.abilities.containsKey("TurnsToBuild") ) {
			buildingCost = (int) (buildingConstructionValue * (Double) buildingData.abilities.get("TurnsToBuild"));
		}
		else {
			buildingCost = item.getTurnsLeft();
		}

		// Ceiling division: a cost of 25 at construction value 10 gives 2 with remainder 5, so 3
		// turns, while a cost of 20 gives exactly 2.
		int turns = buildingCost / buildingConstructionValue;
		if( buildingCost % buildingConstructionValue != 0) {
			++turns;
		}

		// If several building entries share the name, the count of the last one wins; no match
		// leaves 0.
		int number = 0;
		if( settlement.hasBuildings()) {
			for( Building building: settlement.getBuildings()) {
				if( building.getData().name.equals(item.getType())) {
					number = building.getNumber();
				}
			}
		}

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(String.format("%s\n%s: %d. %s %d. %s %d%s",
				TextMethods.getBuildingAbilities(buildingData, 1, false),
				c.getString(R.string.text_upkeep), buildingData.goldCost,
				c.getString(R.string.building_textTurns), turns,
				c.getString(R.string.building_textBuilt), number,
				description));

		return inflatedView;
	}

	public static View getCompanyDataView(Context c, View v, int type, int listMethod, CompanyData companyData) {
		final View inflatedView = inflateView(c, v, type);

		//Set the company image
		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		// The icon combines the player's empire id with the company data, so it reflects the
		// viewing empire rather than any army.
		iconField.setImageBitmap(ImageMethods.getCompanyBitmap( 
				MainActivity.AppWorldMemory.empire.getId(),
				companyData ));

		//Set name of the company
		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(companyData.type);

		//Set text showing the race and movement-type.
		String text = String.format("%s %s.", WorldData.race[EmpireMethods.getCompanyDataRace(companyData)],
				GeneralMethods.getCompanyMovement(companyData) );

		if( listMethod == LIST_TYPE_BARRACKS ) { //The barracks list also counts the existing companies of this type.
			int number = 0;
			for( Army army: MainActivity.AppWorldMemory.empire.getArmies()) {
				for( Company company: army.getCompanies()) {
					// Matches on both race and type name, so a company of another race with the
					// same type name is not counted. Each match adds one, whatever its strength.
					if( company.getData().race == companyData.race && company.getData().type.equals(companyData.type)) {
						++number;
					}
				}
			}

			text = text + String.format("\n%d built %s", number,
					TextMethods.correctSpelling(c, c.getString(R.string.word_company), number, false));
		}

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(text);

		return inflatedView;
	}

	/**
	 * Details start with strength and movement type, then an optional leader line. A level and
	 * status line follows only when the level is above zero or morale is non-zero, and a tab
	 * separates the two parts when both appear.
	 */
	public static View getCompanyView(Context c, View v, int type, Company company) {
		final View inflatedView = inflateView(c, v, type);

		final CompanyData data = company.getData();

		//Set the company image
		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getCompanyBitmap( 
				MainActivity.AppWorldMemory.empire.getId(), data ));

		//Set name of the company
		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(data.type);

		//Add strength to detail text
		String message = String.format("%d %s", company.getStrength(), CompanyMethods.getMovementType(company));

		//Add leader, level and status information.
		if( company.hasLeader() ) {
			final Leader leader = company.getLeader();

			message = message + String.format("\nLed by %s %s", leader.getData().type, leader.getName());
		}

		if( CompanyMethods.getLevel(company) > 0 || company.getMorale() != 0 ) {
			message += "\n";

			if( CompanyMethods.getLevel(company) > 0 ) {
				message = message + String.format("Level: %d\t", CompanyMethods.getLevel(company));
			}

			if( company.getMorale() != 0 ) {
				message = message + String.format("Status: %s", company.getMorale() );
			}
		}

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(message);

		return inflatedView;
	}

	public static View getCompanyProductionItemView(Context c, View v, int type, CompanyData data) {
		return getCompanyProductionItemView(c, v, type, new ProductionItem(data.race, data.type, data.buildTime));
	}

	/**
	 * Production row for a company; its data is looked up by the item's race and type within the
	 * player's empire.
	 */
	public static View getCompanyProductionItemView(Context c, View v, int type, ProductionItem item) {
		final View inflatedView = inflateView(c, v, type);

		final CompanyData data = GeneralMethods.getCompanyData(MainActivity.AppWorldMemory.empire, item.getRace(), item.getType());

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getCompanyBitmap( 
				MainActivity.AppWorldMemory.empire.getId(), data ));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(item.getType());

		//Set text showing the race, movement-type and cost.
		String detail = String.format("%s %s.", WorldData.race[EmpireMethods.getCompanyDataRace(data)],
				GeneralMethods.getCompanyMovement(data) );

		String time;
		final Settlement settlement = GeneralMethods.getSettlement();
		// companyCost is the settlement's company construction value per turn, and Cavalry or
		// Flying companies add the stable value. Example: value 4 plus stable 2 gives 6, so 13
		// remaining gives 2 with remainder 1, thus 3 turns. A value of zero or less shows
		// "Production halted" and skips the division.
		int companyCost = SettlementMethods.getCompanyConstructionValue(settlement);
		if( companyCost > 0) {
			if( data.abilities.contains("Cavalry") || data.abilities.contains("Flying") ) {
				companyCost += SettlementMethods.getStableConstructionValue(settlement);
			}

			int turns = item.getTurnsLeft() / companyCost;
			if( item.getTurnsLeft() % companyCost != 0) {
				++turns;
			}

			time = "Turns: " + turns;
		}
		else {
			time = "Production halted";
		}

		detail = detail + String.format(" Cost: %d. Upkeep: %d. %s", data.buildCost, data.wages, time);

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(detail);

		return inflatedView;
	}

	/**
	 * Difficulty 1 to 4 maps to the string resources numbered 0 to 3. Any other value leaves both
	 * texts null, and the icon is always hidden.
	 */
	public static View getDifficultyView(Context c, View v, int type, int difficulty) {
		final View inflatedView = inflateView(c, v, type);

		inflatedView.findViewById(R.id.icon1).setVisibility(View.GONE);

		String diffHeader = null;
		String diffDetail = null;
		if( difficulty == 1) {
			diffHeader = c.getString(R.string.difficulty_0_name);
			diffDetail = c.getString(R.string.difficulty_0_text);
		}
		else if( difficulty == 2) {
			diffHeader = c.getString(R.string.difficulty_1_name);
			diffDetail = c.getString(R.string.difficulty_1_text);
		}
		else if( difficulty == 3) {
			diffHeader = c.getString(R.string.difficulty_2_name);
			diffDetail = c.getString(R.string.difficulty_2_text);
		}
		else if( difficulty == 4) {
			diffHeader = c.getString(R.string.difficulty_3_name);
			diffDetail = c.getString(R.string.difficulty_3_text);
		}

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(diffHeader);

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(diffDetail);

		return inflatedView;
	}

	/**
	 * Empire row in two forms. ARCHIVE shows how many archived messages the player holds from this
	 * empire; any other list type shows the diplomatic status. The icon is entry 10001 of this
	 * empire's graphics map, so empireGraphics must hold the empire's id.
	 */
	public static View getEmpireView(Context c, View v, int type, int listMethod,
			MemoryEmpire empire) {
		final View inflatedView = inflateView(c, v, type);

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(MainActivity.AppWorldMemory.empireGraphics.get(empire.getId()).get(10001));

		final String header = empire.getName();
		String detail = "";
		
		if( listMethod == LIST_TYPE_ARCHIVE ) {
			// The archive map is read by empire id and cast to a raw List, so it must hold an
			// entry for this empire.
			final int numberOfArchivedMessages = 
					((List) MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().get(empire.getId())).size();
			
			detail = String.format("%d %s", 
					numberOfArchivedMessages, 
					TextMethods.correctSpelling( c, "message", numberOfArchivedMessages, false) );
		}
		else {
			detail = "Diplomatic status: ";
			
			final EmpireDiplomacy diplomacy = MainActivity.AppWorldMemory.empire.getDiplomacy();
			
			// Alliance membership is checked first, so an ally that also has a pact shows "Ally".
			// An empire in neither an alliance nor a pact is reported as "War".
			if( diplomacy.hasAlliance() && diplomacy.getAlliance().getMembers().contains(empire.getId()) ) {
				detail += "Ally";
			}
			
			else if( diplomacy.hasNonAgressionPacts() && diplomacy.getNonAggressionPacts().contains(empire.getId()) ) {
				detail += "NAP";
			}
			else {
				detail += "War";
			}
		}
		
		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(header);

		TextView details = (TextView) inflatedView.findViewById(R.id.textDetails);
		details.setText(detail);
		
		return inflatedView;
	}

	/**
	 * Game menu entries 1 to 6, chosen by listMethod. Entry 6 takes its image id from the current
	 * season instead of a fixed number.
	 */
	public static View getGameMenuOptionView(Context c, View v, int type, int listMethod) {
		final View inflatedView = inflateView(c, v, type);

		int header = -1;
		int details = -1;
		int image = -1;

		if( listMethod == 1) {
			header = R.string.dMenu_barracksHeader;
			details = R.string.dMenu_barracksText;
			image = 1120; 
		}
		else if( listMethod == 2) {
			header = R.string.dMenu_diplomacyHeader;
			details = R.string.dMenu_diplomacyText;
			image = 1210;
		}
		else if( listMethod == 3) {
			header = R.string.dMenu_historyHeader;
			details = R.string.dMenu_historyText;
			image = 1330;
		}
		else if( listMethod == 4) {
			header = R.string.dMenu_researchHeader;
			details = R.string.dMenu_researchText;
			image = 1490;
		}
		else if( listMethod == 5) {
			header = R.string.dMenu_savegameHeader;
			details = R.string.dMenu_savegameText;
			image = 1500;
		}
		else if( listMethod == 6) {
			header = R.string.dMenu_seasonHeader;
			details = R.string.dMenu_seasonText;
			image = ImageMethods.getSeasonBitmapId();
		}

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(header);

		TextView detailsField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailsField.setText(details);

		return inflatedView;
	}

	/**
	 * History row: the header shows the turn number centred, and the text comes from
	 * TextMethods.getHistoryText.
	 */
	public static View getHistoryView(Context c, View v, int type, History history) {
		final View inflatedView = inflateView(c, v, type);

		inflatedView.findViewById(R.id.icon1).setVisibility(View.GONE);

		TextView header = (TextView) inflatedView.findViewById(R.id.textHeader);
		header.setText("Turn " + history.turn);
		header.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView textField = (TextView) inflatedView.findViewById(R.id.textDetails);
		textField.setText(TextMethods.getHistoryText(c, history));

		return inflatedView;
	}

	/**
	 * Combat report row. The details name the map for report.getLevel() from WorldData.mapNames,
	 * followed by the attacking and defending sides.
	 */
	public static View getLandCombatView(Context c, View v, int type,
			ReportCombat report) {
		final View inflatedView = inflateView(c, v, type);

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getImage(c, 1140));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText("Land combat");

		TextView textField = (TextView) inflatedView.findViewById(R.id.textDetails);
		textField.setText(String.format("%s\n%s attacks %s", WorldData.mapNames[report.getLevel()],
				report.getAttSide(), report.getDefSide()));

		return inflatedView;
	}

	public static View getLeaderView(Context c, View v, int type, Leader leader) {
		final View inflatedView = inflateView(c, v, type);

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getLeaderBitmap(c, leader.getData()));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(leader.getName());

		TextView textField = (TextView) inflatedView.findViewById(R.id.textDetails);
		textField.setText(leader.getData().type);

		return inflatedView;
	}

	/**
	 * Leader type row. Only types 1, 5 and 6 get an image and a description, and the header
	 * indexes WorldData.leaders by the same type.
	 */
	public static View getLeaderTypeView(Context c, View v, int type, int leaderType) {
		final View inflatedView = inflateView(c, v, type);

		int image = -1;
		int description = -1;
		if( leaderType == 1) {
			image = 2080;
			description = R.string.leader_commander_description;
		}
		else if( leaderType == 5) {
			image = 2090;
			description = R.string.leader_mage_description;
		}
		else if( leaderType == 6) {
			image = 2100;
			description = R.string.leader_warrior_description;
		}

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(WorldData.leaders[leaderType]);

		TextView content = (TextView) inflatedView.findViewById(R.id.textDetails);
		content.setText(c.getString(description));

		return inflatedView;
	}

	/**
	 * Message row. The header reads "From <empire>", with "Turn N: " in front when addTurnNumber
	 * is set, and the icon is entry 10001 of the sender's graphics map.
	 */
	public static View getMessageView(Context c, View v, int type, Message message,
			boolean addTurnNumber) {
		final View inflatedView = inflateView(c, v, type);

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(MainActivity.AppWorldMemory.empireGraphics.get(message.getFromId()).get(10001));

		String empire;
		// Messages sent by the player's own empire use its name; any other sender is looked up
		// among the remembered empires by id.
		if( message.getFromId() == MainActivity.AppWorldMemory.empire.getId()) {
			empire = MainActivity.AppWorldMemory.empire.getName();
		}
		else {
			empire = MemoryMethods.getMemoryEmpire( 
					MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), message.getFromId() ).getName();
		}

		String turn = "";
		if( addTurnNumber ) {
			turn = String.format("Turn %d: ", message.getTurn());
		}

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(String.format("%sFrom %s", turn, empire ));

		TextView content = (TextView) inflatedView.findViewById(R.id.textDetails);
		content.setText(TextMethods.getMessageText(c, message));

		return inflatedView;
	}

	/**
	 * Movement-type row for Cavalry, Flying or Footmen, with the matching ability description; any
	 * other string gets an empty detail.
	 */
	public static View getMovementView(Context c, View inflatedView, int type,
			String method) {
		inflatedView = inflateView(c, inflatedView, type);

		//Create temp data with the method
		final List<String> methods = new ArrayList<String>();
		methods.add(method);
		// A placeholder CompanyData holding the player's race, the method as type name and a
		// one-item list with the method, with -1 and null elsewhere. It is built only to be passed
		// to getCompanyBitmap for the icon.
		final CompanyData data = new CompanyData(MainActivity.AppWorldMemory.empire.getRace().race, method, -1, -1, -1, -1, 
				-1, -1, -1, -1, -1, -1, -1, -1, -1, null, -1, -1, -1, -1, methods);

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getCompanyBitmap(
				MainActivity.AppWorldMemory.empire.getId(), data));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(method);

		String detail = "";
		if( method.equals("Cavalry")) {
			detail = c.getString(R.string.ability_cavalry_description);
		}
		else if( method.equals("Flying")) {
			detail = c.getString(R.string.ability_flying_description);
		}
		else if( method.equals("Footmen")) {
			detail = c.getString(R.string.ability_footmen_description);
		}

		TextView details = (TextView) inflatedView.findViewById(R.id.textDetails);
		details.setText(detail);

		return inflatedView;
	}

	/**
	 * Same icon and texts as army menu entry 2, but with no accept mark logic.
	 */
	public static View getOrderArmyBuildRoadView(Context c, View v, int type) {
		final View inflatedView = inflateView(c, v, type);

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getImage(c, 1620));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(R.string.dArmyMenu_buildRoadHeader);

		TextView details = (TextView) inflatedView.findViewById(R.id.textDetails);
		details.setText(R.string.dArmyMenu_buildRoadText);

		return inflatedView;
	}

	/**
	 * Outpost menu: listMethod 1 and 2 pick the change-name and demolish texts and images.
	 */
	public static View getOutpostOrderView(Context c, View v, int type, int listMethod) {
		final View inflatedView = inflateView(c, v, type);

		int header = -1;
		int details = -1;
		int image = -1;

		if( listMethod == 1) {
			image = 1640;
			header = R.string.dOutpostMenu_changeNameHeader;
			details = R.string.dOutpostMenu_changeNameText;
		}
		else if( listMethod == 2) {
			image = 1430; 
			header = R.string.dOutpostMenu_demolishHeader;
			details = R.string.dOutpostMenu_demolishText;
		}

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(header);

		TextView detailsField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailsField.setText(details);

		return inflatedView;
	}

	/**
	 * Population row. The header is the race name, and the details show the current size with its
	 * change since the start value, then the loyalty level name and the raw loyalty.
	 */
	public static View getPopulationView(Context c, View v, int type, Population population) {
		final View inflatedView = inflateView(c, v, type);

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(String.format("%s", WorldData.race[population.getRace()] ));

		// Both values are truncated to int before subtracting: 120.7 and 110.2 give 120 - 110 =
		// 10, which %+d prints as "+10"; a drop shows a minus sign.
		int changeLevel = (int) population.getPopulation() - (int) population.getStartPopulation();
		TextView textField = (TextView) inflatedView.findViewById(R.id.textDetails);
		textField.setText(String.format("%d (%+d)\n%s: %s (%d)",
				(int) population.getPopulation(), changeLevel,
				c.getString(R.string.text_loyalty), LoyaltyData.loyaltyLevelNames[GeneralMethods.getLoyaltyLevel(population.getLoyalty())],
				population.getLoyalty()));

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, ImageMethods.getRaceBitmapId(population.getRace())));

		return inflatedView;
	}

	/**
	 * Races 9 and 2 to 7 get an image and a short text, and the header always indexes
	 * WorldData.race by the same value.
	 */
	public static View getRaceView(Context c, View v, int type, int race) {
		final View inflatedView = inflateView(c, v, type);

		int image = -1;
		int text = -1;
		if( race == 9 ) {
			image = 2150;
			text = R.string.race_random_short;
		}
		else if( race == 2 ) {
			image = 3000;
			text = R.string.race_dwarf_short;
		}
		else if( race == 3 ) {
			image = 2110;
			text = R.string.race_elf_short;
		}
		else if( race == 4 ) {
			image = 2120;
			text = R.string.race_ende_short;
		}
		else if( race == 5 ) {
			image = 2130;
			text = R.string.race_greenskin_short;
		}
		else if( race == 6 ) {
			image = 2140;
			text = R.string.race_human_short;
		}
		else if( race == 7 ) {
			image = 3010;
			text = R.string.race_krant_short;
		}

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(WorldData.race[race]);

		TextView detailsField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailsField.setText(c.getString(text));

		return inflatedView;
	}

	/**
	 * Religions 10, 1, 3, 4 and 6 to 9 get an image and a short text, and the header indexes
	 * WorldData.religions by the same value.
	 */
	public static View getReligionView(Context c, View v, int type,
			int religion) {
		final View inflatedView = inflateView(c, v, type);

		int image = -1;
		int text = -1;
		if( religion == 10 ) {
			image = 2180;
			text = R.string.religion_random_short;
		}
		else if( religion == 1 ) {
			image = 2160;
			text = R.string.religion_cashIsKing_short;
		}	
		else if( religion == 3 ) {
			image = 2170;
			text = R.string.religion_protectionOfTheWeak_short;
		}
		else if( religion == 4 ) {
			image = 2190;
			text = R.string.religion_strengthInNeutrality_short;
		}
		else if( religion == 6 ) {
			image = 2200;
			text = R.string.religion_survivalOfTheStrongest_short;
		}
		else if( religion == 7 ) {
			image = 2210;
			text = R.string.religion_thereCanBeOnlyOne_short;
		}
		else if( religion == 8 ) {
			image = 2220;
			text = R.string.religion_wisdomOfTheAges_short;
		}
		else if( religion == 9 ) {
			image = 2230;
			text = R.string.religion_workingTheLand_short;
		}

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(WorldData.religions[religion]);

		TextView detailsField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailsField.setText(c.getString(text));

		return inflatedView;
	}

	/**
	 * Save-game row with name, turn and score, an icon chosen by race, and an icon2 that always
	 * shows the exit drawable. Only races 3 to 6 get an icon id; any other race passes -1 to
	 * getImage.
	 */
	public static View getSaveGameView(Context c, View v, int type, SaveGameData data) {
		final View inflatedView = inflateView(c, v, type);

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(data.getSaveGameName());

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(String.format("Turn: %d; Score: %d", data.getTurn(), data.getScore()));

		int iconId = -1;
		switch( data.getRace() ) {
		case 6:
			iconId = 2140;
			break;
		case 5:
			iconId = 2130;
			break;
		case 3:
			iconId = 2110;
			break;
		case 4:
			iconId = 2120;
			break;
		}

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getImage(c, iconId));

		((ImageView) inflatedView.findViewById(R.id.icon2)).setBackgroundResource(R.drawable.icon_exit);
		inflatedView.findViewById(R.id.icon2).setVisibility(View.VISIBLE);


		return inflatedView;
	}

	/**
	 * Terrain row for a sector on a level. The terrain data is found through the terrain id of the
	 * remembered location, so the sector must be present in that level's memory map.
	 */
	public static View getSectorTerrainView(Context c, View v, int type, int level, Sector sector) {
		final View inflatedView = inflateView(c, v, type);

		final ImageView image = (ImageView) inflatedView.findViewById(R.id.icon1);
		image.setImageBitmap(ImageMethods.getTerrainBitmap(level, sector));

		// The remembered location supplies the farm level, river, portal and terrain id. The
		// terrain table is keyed by that id and cast to TerrainData.
		MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(level).get(sector);
		final TerrainData data = (TerrainData) MainActivity.AppWorldMemory.data.getTerrainData().get(ml.getTerrainId());

		final TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(data.type);

		String detail = "";
		// A movementCost of -1 shows only "Impassable", with none of the food or movement figures.
		if( data.movementCost == -1 ) {
			detail = detail + "Impassable";
		}
		else {
			// Each farm level adds a quarter, and the result is truncated to int: food 4 at farm
			// level 2 gives 4 * 1.5 = 6. With race 3 on matching terrain that doubles to 12, and a
			// river doubles it again to 24.
			int foodLevel = (int) (data.food * (1.0 + ml.getFarmLevel()*0.25));

			//Elves get more food from forests and less from other terrain
			if( MainActivity.AppWorldMemory.empire.getRace().race == 3 ) {
				final int terrainId = data.id;
				if( (terrainId >= 30 && terrainId <= 39) ||
						(terrainId == 40) ||
						(terrainId >= 260 && terrainId <= 269) ) {
					foodLevel = (int) (foodLevel * 2.0);   
				}
				else {
					// Every multiplication truncates, so halving food 5 gives 2, not 2.5.
					foodLevel = (int) (foodLevel * 0.5);
				}
			}
			
			if( ml.getRiver() ) {
				foodLevel = (int) (foodLevel * 2.0);
			}
			
			if( ml.hasPortal() ) {
				// A cave opening leads to level 1 from level 0, and to level 0 from any other
				// level.
				int portalToMapLevel = 0;
				if( level == 0 ) {
					portalToMapLevel = 1;
				}

				detail += String.format("Cave opening: %s\n", WorldData.mapNames[portalToMapLevel]);
			}

			// defensiveBonus is printed with no decimals and a percent sign. The movement cost
			// comes from GeneralMethods.getTerrainMoveCost for the location, not from
			// data.movementCost.
			detail += String.format("Base food: %d\nFarm level: %d\nDefender hit bonus: %.0f%%\nMovement cost: %d",
					foodLevel, ml.getFarmLevel(), data.defensiveBonus,
					GeneralMethods.getTerrainMoveCost(ml));
		}

		final TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(detail);

		return inflatedView;
	}

	/**
	 * Settlement menu: listMethod 1 and 2 pick the change-name and hire-leader texts and images.
	 */
	public static View getSettlementOrderView(Context c, View v, int type,
			int listMethod) {
		final View inflatedView = inflateView(c, v, type);

		int header = -1;
		int details = -1;
		int image = -1;

		if( listMethod == 1) {
			image = 1640; 
			header = R.string.dSettlementMenu_changeNameHeader;
			details = R.string.dSettlementMenu_changeNameText;
		}
		else if( listMethod == 2) {
			image = 1570;
			header = R.string.dSettlementMenu_hireLeaderHeader;
			details = R.string.dSettlementMenu_hireLeaderText;
		}

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(header);

		TextView detailsField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailsField.setText(details);

		return inflatedView;
	}

	/**
	 * Settlement row. Settlements that are not outposts show their population, and the player's
	 * own ones also show food per population, loyalty, buildings used and maximum, and production
	 * text. For outposts, only the player's own ones get a detail line; for others the detail text
	 * is not set here.
	 */
	public static View getSettlementView(Context c, View v, int type,
			Settlement settlement) {
		final View inflatedView = inflateView(c, v, type);

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getSettlementBitmap(c,
				settlement.getEmpireId(), settlement.getTypeInt()));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(settlement.getName());

		if( !SettlementMethods.isOutpost(settlement) ) {
			String message = String.format("%s: %d", c.getString(R.string.list_settlement_textPop),
					SettlementMethods.getTotalPopulation(settlement));

			if( settlement.getEmpireId() == MainActivity.AppWorldMemory.empire.getId() ) {
				message += String.format(";\t%s: %.2f\n%s: %d;\t%s: %d/%d\n%s",
						c.getString(R.string.aSettlement_textFoodPerPop), settlement.getLog().getFoodPerPop(),
						c.getString(R.string.text_loyalty), SettlementMethods.getTotalLoyalty(settlement),
						c.getString(R.string.aSettlement_textBuildings), SettlementMethods.getNumberBuildings(settlement),
						SettlementMethods.getMaxBuildings(settlement),
						TextMethods.getSettlementProduction(c, settlement));
			}

			TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
			detailField.setText(message);
		}
		else {
			// Own outposts scan a square of remembered sectors around them with side 2*range+1,
			// where range is the sight value for their type; range 1 checks 9 sectors. Locations
			// missing from memory (null) are skipped, and each army of another empire counts once.
			if( settlement.getEmpireId() == MainActivity.AppWorldMemory.empire.getId() ) {
				int foreignArmyCount = 0;

				final Sector sector = settlement.getSector();
				final int range = SettlementData.sight[settlement.getTypeInt()];
				for( int x = sector.getX() - range; x <= sector.getX() + range; x++) {
					for( int y = sector.getY() - range; y <= sector.getY() + range; y++) {
						final Sector otherSector = new Sector(x, y);

						final MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(settlement.getLevel()).get(otherSector);
						if( ml != null ) {
							if( ml.hasArmies() ) {
								for( MemoryArmy army: ml.getArmies() ) {
									if( army.getEmpireId() != MainActivity.AppWorldMemory.empire.getId() ) {
										++foreignArmyCount;
									}
								}
							}
						}
					}
				}

				TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
				detailField.setText(String.format("%s: %d %s %s",
						c.getString(R.string.text_sightings), foreignArmyCount,
						c.getString(R.string.word_foreign),
						TextMethods.correctSpelling(c, c.getString(R.string.word_army), foreignArmyCount, false) ));
			}
		}
		
		return inflatedView;
	}

	/**
	 * Row for a remembered settlement. The detail is the sum of the values in its populations map,
	 * so values 40 and 15 read 55; with no populations the detail is not set.
	 */
	public static View getSettlementView(Context c, View v, int type,
			MemorySettlement settlement) {
		final View inflatedView = inflateView(c, v, type);

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getSettlementBitmap(c,
				settlement.getEmpireId(), settlement.getTypeInt()));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(settlement.getName());

		if( settlement.hasPopulations() ) {
			int numberOfPeople = 0;
			for( int groupSize: settlement.getPopulations().values() ) {
				numberOfPeople += groupSize;
			}

			TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
			detailField.setText(String.format("%s: %d", c.getString(R.string.text_population), numberOfPeople));
		}

		return inflatedView;
	}

	/**
	 * Skill row for a leader. The skill must be a key of leader.getSkills(), because its level is
	 * unboxed to int before any branch runs. Descriptions are formatted with the layout locale of
	 * the app.
	 */
	public static View getSkillView(Context c, View v, int type,
			Leader leader, String skill) {
		final View inflatedView = inflateView(c, v, type);

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(skill);

		int image = -1;
		String details = "";

		int skillLevel = (Integer) leader.getSkills().get(skill);
		// Berserk, Fireball, Fog and Shield read index 0 of their CombatData tables whatever the
		// level. General, Melee and Ranged index by skillLevel, so those tables need an entry for
		// every level a leader can hold.
		if( skill.equals("Berserk") ) {
			image = 2240;
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_berserk_description), CombatData.berserkBonus[0]);
		}
		else if( skill.equals("Duel") ) {
			image = 2250;
			details += c.getString(R.string.skill_duel_description);
		}
		else if( skill.equals("Fireball") ) {
			image = 2260;
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_fireball_description), CombatData.fireballDamage[0]);
		}
		else if( skill.equals("Fog") ) {
			image = 2270;
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_fog_description), CombatData.fogBonus[0]);
		}
		else if( skill.equals("General") ) {
			image = 2280;
			// The general bonus is multiplied by 100 and truncated, so 0.15 prints as 15.
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_general_description), (int)(100 * CombatData.generalBonus[skillLevel]));
		}
		else if( skill.equals("Melee") ) {
			image = 2290;
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_melee_description), CombatData.meleeAttacks[skillLevel]);
		}
		else if( skill.equals("Rally") ) {
			image = 2300;
			// Rally passes the skill level, cast to int, as both format arguments.
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_rally_description), (int)(1.0 * skillLevel), (int)(1.0 * skillLevel));
		}
		else if( skill.equals("Ranged") ) {
			image = 2310;
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_ranged_description), CombatData.rangedAttacks[skillLevel]);
		}
		else if( skill.equals("Shield") ) {
			image = 2320;
			details += String.format(MainActivity.AppLayoutMemory.locale, c.getString(R.string.skill_shield_description), CombatData.shieldBonus[0]);
		}

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getImage(c, image));

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(details);

		return inflatedView;
	}

	/**
	 * Wraps the data in a Technology at its full cost and passes LIST_TYPE_ARCHIVE, so the row
	 * shows only the icon and name with empty details.
	 */
	public static View getTechnologyDataView(Context c, View v, int type,
			TechnologyData data) {
		return getTechnologyView(c, v, type, LIST_TYPE_ARCHIVE, new Technology(data, data.cost, false));
	}

	public static View getTechnologyView(Context c, View v, int type, int listType,
			Technology technology) {
		final View inflatedView = inflateView(c, v, type);

		final TechnologyData data = technology.getData();

		ImageView iconField = (ImageView) inflatedView.findViewById(R.id.icon1);
		iconField.setImageBitmap(ImageMethods.getTechnologyBitmap(c, data));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(data.name);

		String detailText = "";
		// Zero research points left shows "Researched". Otherwise the row shows the remaining
		// cost, plus an estimate of turns when this technology is the primary or secondary target.
		if( listType != LIST_TYPE_ARCHIVE ) {
			if( technology.getResearchPoints() == 0 ) {
				detailText += "Researched";
			}
			else {
				detailText += "RP cost: " + technology.getResearchPoints();

				boolean primary = false;
				boolean secondary = false;
				double turnMultiplier = -1;
				// This technology is compared with the empire's primary and secondary research
				// targets using equals; a null target counts as no match.
				final EmpireResearch research = MainActivity.AppWorldMemory.empire.getResearch();
				if( research.getPrimary() != null ) {
					if( technology.equals(research.getPrimary())) {
						primary = true;
					}
				}

				if( research.getSecondary() != null ) {
					if( technology.equals(research.getSecondary())) {
						secondary = true;
					}
				}

				//Share of the research points that goes to this technology
				if( primary ) {
					// Primary and secondary together get 0.9, primary alone 0.7, and secondary
					// alone 0.3. A technology that is neither keeps -1 and gets no estimate.
					if( secondary ) {
						turnMultiplier = 0.9;
					}
					else {
						turnMultiplier = 0.7;
					}
				}
				else {
					if( secondary ) {
						turnMultiplier = 1.0 - 0.7;
					}
				}

				if( turnMultiplier != -1 ) {
					// The first turn uses the research total and later turns use the amount
					// generated per turn, so turns starts at 1 to count that first turn.
					int research2 = technology.getResearchPoints() - (int) (GeneralMethods.getResearchTotal() * turnMultiplier);
					int turns = 1;

					// When points remain after the first turn and nothing is generated, the loop
					// below could not end, so this branch reports that research is halted.
					if( research2 > 0 && GeneralMethods.getResearchGenerated() <= 0 ) {
						detailText += ". Research halted";
					}
					else {
						// Example at 0.7 with cost 100, total 40 and 20 generated: 100 - 28 = 72,
						// then 58, 44, 30, 16, 2 and -12, so turns ends at 7. Each compound
						// subtraction truncates its result back to int.
						while( research2 > 0 ) {
							research2 -= GeneralMethods.getResearchGenerated() * turnMultiplier;
							++turns;
						}

						detailText += ". Turns: " + turns;
					}
				}
			}
		}

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(detailText);

		return inflatedView;
	}

	/**
	 * Terrain project row. The type picks the name string and an image id looked up in
	 * AppLayoutMemory.mapGraphics; types 2 and 3 set only the name, so the lookup uses -1.
	 */
	public static View getTerrainProjectView(Context c, View v, int type,
			TerrainProject tp) {
		final View inflatedView = inflateView(c, v, type);

		int problem = tp.getType();
		int header = -1;
		int image = -1;

		if( problem == 5) {
			header = R.string.project_burnForest_name;
			image = 5320;
		}
		else if( problem == 4) {
			header = R.string.project_growForest_name;
			image = 5340;
		}
		else if( problem == 1) {
			header = R.string.project_improveFarming_name;
			image = 5330;
		}
		else if( problem == 3) {
			header = R.string.project_improveProduction_name;
		}
		else if( problem == 2) {
			header = R.string.project_improveTrade_name;
		}

		ImageView imageField = (ImageView) inflatedView.findViewById(R.id.icon1);
		imageField.setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(image));

		TextView headerField = (TextView) inflatedView.findViewById(R.id.textHeader);
		headerField.setText(c.getString(header));

		String detail = "";
		// Zero or fewer turns left reads as "Project completed".
		if( tp.getTurnsLeft() > 0) {
			detail = "Turns: " + tp.getTurnsLeft(); 
		}
		else {
			detail = "Project completed";
		}

		TextView detailField = (TextView) inflatedView.findViewById(R.id.textDetails);
		detailField.setText(detail);

		return inflatedView;
	}
}
