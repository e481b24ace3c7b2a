package com.bradetec.empires.app;

/**
 * Application data.
 */
public class AppData {
	/**
	 * App store: google (all)
	 */
	public static final int APPSTORE_GOOGLE = 1;
	/**
	 * App store: other
	 */
	public static final int APPSTORE_OTHER = 2;
	/**
	 * Army order: build an outpost.
	 */
	public static final int ARMY_ORDER_BUILD_OUTPOST = 1;
	/**
	 * Army order: build a road.
	 */
	public static final int ARMY_ORDER_BUILD_ROAD = 2;
	/**
	 * Army order: change name.
	 */
	public static final int ARMY_ORDER_CHANGE_NAME = 3;
	/**
	 * Army order: disband an army.
	 */
	public static final int ARMY_ORDER_DISBAND = 4;
	/**
	 * Army order: enter a cave.
	 */
	public static final int ARMY_ORDER_ENTER_CAVE = 5;
	/**
	 * Army order: garrison an army.
	 */
	public static final int ARMY_ORDER_GARRISON = 6;
	/**
	 * Army order: pillage.
	 */
	public static final int ARMY_ORDER_PILLAGE = 7;
	/**
	 * Army order: reinforce an army.
	 */
	public static final int ARMY_ORDER_REINFORCE = 8;
	/**
	 * Army order: settle.
	 */
	public static final int ARMY_ORDER_SETTLE = 9;
	/**
	 * Army order: transfer soldiers.
	 */
	public static final int ARMY_ORDER_TRANSFER = 10;
	/**
	 * Army order: upgrade an outpost.
	 */
	public static final int ARMY_ORDER_UPGRADE_OUTPOST = 11;
	/**
	 * Single data file: bitmap icons: main 1 at 100%.
	 */
	public static final int BITMAP_ICONS_MAIN1_100 = 1;
	/**
	 * Single data file: bitmap icons: main 1 at 50%.
	 */
	public static final int BITMAP_ICONS_MAIN1_50 = 2;
	/**
	 * Single data file: bitmap icons: main 2 at 100%.
	 */
	public static final int BITMAP_ICONS_MAIN2_100 = 3;
	/**
	 * Single data file: bitmap icons: main 2 at 50%.
	 */
	public static final int BITMAP_ICONS_MAIN2_50 = 4;
	/**
	 * Single data file: bitmap icons: main 3 at 100%.
	 */
	public static final int BITMAP_ICONS_MAIN3_100 = 5;
	/**
	 * Single data file: bitmap icons: main 3 at 50%.
	 */
	public static final int BITMAP_ICONS_MAIN3_50 = 6;
	/**
	 * Single data file: bitmap icons: types 1 at 50%.
	 */
	public static final int BITMAP_ICONS_TYPES1_50 = 7;
	/**
	 * Single data file: bitmap icons: types 2 at 50%.
	 */
	public static final int BITMAP_ICONS_TYPES2_50 = 8;
	/**
	 * Combat event.
	 */
	public static final int EVENT_COMBAT = 1000;
	/**
	 * Eliminated empire event.
	 */
	public static final int EVENT_ELIMINATED_EMPIRE = 1001;
	/**
	 * Empire sighting event.
	 */
	public static final int EVENT_EMPIRE_SIGHTING = 1002;
	/**
	 * Idle army event.
	 */
	public static final int EVENT_IDLE_ARMY = 1003;
	/**
	 * Lost settlement event.
	 */
	public static final int EVENT_LOST_SETTLEMENT = 1005;
	/**
	 * New construction event.
	 */
	public static final int EVENT_NEW_CONSTRUCTION = 1006;
	/**
	 * New message event.
	 */
	public static final int EVENT_NEW_MESSAGE = 1007;
	/**
	 * New production event.
	 */
	public static final int EVENT_NEW_PRODUCTION = 1008;
	/**
	 * New research event.
	 */
	public static final int EVENT_NEW_RESEARCH = 1019;
	/**
	 * New season event.
	 */
	public static final int EVENT_NEW_SEASON = 1010;
	/**
	 * New settlement event.
	 */
	public static final int EVENT_NEW_SETTLEMENT = 1011;
	/**
	 * No research event.
	 */
	public static final int EVENT_NO_RESEARCH = 1012;
	/**
	 * Pillage event.
	 */
	public static final int EVENT_PILLAGE = 1013;
	/**
	 * Report event.
	 */
	public static final int EVENT_REPORT = 1014;
	/**
	 * Sighting event.
	 */
	public static final int EVENT_SIGHTING = 1015;
	/**
	 * Starvation event.
	 */
	public static final int EVENT_STARVATION = 1016;
	/**
	 * Game option: barracks.
	 */
	public static final int GAME_OPTION_BARRACKS = 1;
	/**
	 * Game option: diplomacy.
	 */
	public static final int GAME_OPTION_DIPLOMACY = 2;
	/**
	 * Game option: history.
	 */
	public static final int GAME_OPTION_HISTORY = 3;
	/**
	 * Game option: research.
	 */
	public static final int GAME_OPTION_RESEARCH = 4;
	/**
	 * Game option: Save game.
	 */
	public static final int GAME_OPTION_SAVEGAME = 5;
	/**
	 * Game option: season.
	 */
	public static final int GAME_OPTION_SEASON = 6;
	/**
	 * History: diplomacy NAP.
	 */
	public static final int HISTORY_DIPLOMACY_NAP = 2;
	/**
	 * History: diplomacy WAR.
	 */
	public static final int HISTORY_DIPLOMACY_WAR = 3;
	/**
	 * History: start of the game.
	 */
	public static final int HISTORY_FIRST_TURN = 4;
	/**
	 * History: new settlement (conquest).
	 */
	public static final int HISTORY_NEW_SETTLEMENT_CONQUEST = 5;
	/**
	 * History: new settlement (settle).
	 */
	public static final int HISTORY_NEW_SETTLEMENT_SETTLE = 6;
	/**
	 * History: lost settlement (conquest).
	 */
	public static final int HISTORY_LOST_SETTLEMENT_CONQUEST = 7;
	/**
	 * History: research castle.
	 */
	public static final int HISTORY_RESEARCH_CASTLE = 8;
	/**
	 * History: research cavalry.
	 */
	public static final int HISTORY_RESEARCH_CAVALRY = 9;
	/**
	 * History: research citadel.
	 */
	public static final int HISTORY_RESEARCH_CITADEL = 10;
	/**
	 * History: research galley.
	 */
	public static final int HISTORY_RESEARCH_GALLEY = 12;
	/**
	 * History: research sail.
	 */
	public static final int HISTORY_RESEARCH_SAIL = 13;
	/**
	 * History: sighted empire.
	 */
	public static final int HISTORY_SIGHTED_EMPIRE = 14;

	/**
	 * Options: automate improve sector.
	 */
	public static final int OPTION_AUTOMATE_IMPROVE_SECTOR = 5;
	/**
	 * Options: autosave.
	 */
	public static final int OPTION_AUTOSAVE = 2;
	/**
	 * Options: confirm end turn.
	 */
	public static final int OPTION_CONFIRM_END_TURN = 6;
	/**
	 * Options: preload graphics.
	 */
	public static final int OPTION_PRELOAD_GRAPHICS = 7;
	/**
	 * Options: save externally.
	 */
	public static final int OPTION_SAVE_EXTERNALLY = 1;
	/**
	 * Options: show hexes (grid).
	 */
	public static final int OPTION_SHOW_GRID = 4;
	/**
	 * Outpost order: change name.
	 */
	public static final int OUTPOST_ORDER_CHANGE_NAME = 1;
	/**
	 * Outpost order: demolish.
	 */
	public static final int OUTPOST_ORDER_DEMOLISH = 2;
	/**
	 * Settlement order: change name.
	 */
	public static final int SETTLEMENT_ORDER_CHANGE_NAME = 1;
	/**
	 * Settlement order: hire leader.
	 */
	public static final int SETTLEMENT_ORDER_HIRE_LEADER = 2;
	/**
	 * Upgrade: armor.
	 */
	public static final int UPGRADE_ARMOR = 1;
	/**
	 * Upgrade: defense.
	 */
	public static final int UPGRADE_DEFENSE = 2;
	/**
	 * Upgrade option: high.
	 */
	public static final int UPGRADE_HIGH = 0;
	/**
	 * Upgrade option: medium.
	 */
	public static final int UPGRADE_MEDIUM = 1;
	/**
	 * Upgrade option: none.
	 */
	public static final int UPGRADE_NONE = 2;
	/**
	 * Upgrade: offense.
	 */
	public static final int UPGRADE_OFFENSE = 3;
	/**
	 * Upgrade option: poor.
	 */
	public static final int UPGRADE_POOR = 3;
	/**
	 * Upgrade: ranged.
	 */
	public static final int UPGRADE_RANGED = 4;
	/**
	 * Upgrade option names.
	 */
	public static final String[] UPGRADES = {"High", "Medium", "None", "Poor"};
	
	
	
	/**
	 * Default constructor.
	 */
	public AppData() {
		super();
	}


}
