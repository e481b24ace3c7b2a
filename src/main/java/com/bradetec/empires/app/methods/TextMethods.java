/*
 * Turns game state and Android string resources into user-facing text: pluralised words, army
 * status, building ability lists, history and diplomacy messages, difficulty names and a
 * settlement's current production line. It also writes diagnostic logs about internal files,
 * process memory and cached bitmaps. Every method is static and keeps no state of its own beyond
 * the log tag. Several methods read the global world and layout state held on MainActivity, so
 * that state must be loaded before they are called. The list builders put a separator before every
 * piece and then strip the first separator, and getSettlementProduction uses correctSpelling for
 * its "turn" words.
 */
package com.bradetec.empires.app.methods;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Debug;
import android.util.Log;
import android.util.SparseArray;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.ImageInfo;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderBuildWatchtower;
import com.bradetec.empires.process.orders.OrderMethods;
import com.bradetec.empires.process.orders.OrderPillageTerrain;
import com.bradetec.empires.process.orders.OrderSettleSector;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.History;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;
import com.bradetec.empires.world.settlement.TerrainProject;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class TextMethods {

    /**
     * Log tag used by the three logging methods, taken from the class's simple name.
     */
    private static final String TAG = TextMethods.class.getSimpleName();

    /**
     * Returns text unchanged when count is exactly 1, and otherwise returns its plural. Any other
     * count, including 0 and negatives, counts as plural. Six words match their localized singular
     * resource and swap to the matching plural resource; any other word just gets "s" appended.
     * For example, "turn" with count 3 becomes "turns", and with capitalize set it becomes
     * "Turns". When capitalize is true the word must be non-empty, because substring(0, 1) throws
     * on an empty string.
     */
    public static String correctSpelling(Context context, String text, int count, boolean capitalize) {

        String team;

        if (text.equals(context.getString(R.string.word_army))) {
            if (count == 1) {
                team = text;
            } else {
                team = context.getString(R.string.word_army_plural);
            }
        } else if (text.equals(context.getString(R.string.word_company))) {
            if (count == 1) {
                team = text;
            } else {
                team = context.getString(R.string.word_company_plural);
            }
        } else if (text.equals(context.getString(R.string.word_has))) {
            if (count == 1) {
                team = text;
            } else {
                team = context.getString(R.string.word_has_plural);
            }
        } else if (text.equals(context.getString(R.string.word_is))) {
            if (count == 1) {
                team = text;
            } else {
                team = context.getString(R.string.word_is_plural);
            }
        } else if (text.equals(context.getString(R.string.word_it))) {
            if (count == 1) {
                team = text;
            } else {
                team = context.getString(R.string.word_it_plural);
            }
        } else if (text.equals(context.getString(R.string.word_man))) {
            if (count == 1) {
                team = text;
            } else {
                team = context.getString(R.string.word_man_plural);
            }
        } else {
            if (count == 1) {
                team = text;
            } else {
                // Fallback for words without a plural resource: English-style plural by suffix
                // only, so irregular words need their own branch above.
                team = text.concat("s");
            }
        }

        // Only the first character is uppercased; the rest of the word keeps its case.
        if (capitalize) {
            team = team.substring(0, 1).toUpperCase() + team.substring(1);
        }

        return team;
    }

    /**
     * Picks one status header for an army, checking in a fixed order: cave entry, movement,
     * project, garrison, then queued orders. If nothing matches, it returns the localized "none"
     * text, so the result is never null.
     */
    public static String getArmyOrder(Context context, Army army) {

        String details = null;

        // The "0" sequence has to be tested before the non-empty check below, because "0" is
        // itself non-empty and would otherwise show as moving.
        if (army.getMoveSequence().equals("0")) {
            details = context.getString(R.string.dArmyMenu_enterCaveHeader);
        } else if (!army.getMoveSequence().equals("")) {
            details = context.getString(R.string.aMap_textMoving);
        } else if (army.hasProject()) {
            int type = army.getProject().getType();
            if ((type == 1) || (type == 2)) {
                details = context.getString(R.string.dArmyMenu_upgradeOutpostHeader);
            } else if (type == 5) {
                details = context.getString(R.string.dArmyMenu_reinforceHeader);
            }
        } else if (army.getGarrison()) {
            String string = context.getString(R.string.dArmyMenu_garrisonHeader);
            details = string;
        } else {
            // Orders are looked up by the key OrderMethods builds for this army within the
            // player's empire. The first order of a recognised kind wins because of the breaks.
            // Orders of other kinds are skipped, and if none are recognised the status stays
            // unset.
            List<Order> orders = MainActivity.AppWorldMemory.empire.getOrders().get(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, army));
            if (orders != null && !orders.isEmpty()) {
                for (Order order : orders) {
                    if (order instanceof OrderBuildWatchtower) {
                        details = context.getString(R.string.dArmyMenu_buildOutpostHeader);
                        break;
                    } else if (order instanceof OrderPillageTerrain) {
                        details = context.getString(R.string.dArmyMenu_pillageHeader);
                        break;
                    } else if (order instanceof OrderSettleSector) {
                        details = context.getString(R.string.dArmyMenu_settleHeader);
                        break;
                    }
                }
            }
        }

        // Shared fallback for every branch above that set nothing.
        if (details == null) {
            details = context.getString(R.string.aMap_textNone);
        }

        return details;
    }

    /**
     * Builds a readable list of a building's abilities, scaled by how many copies (amount) are
     * counted. The order follows the ability map's key iteration order. Each listed entry is
     * prefixed with a newline or a space, depending on useNewLine, and the leading one is removed
     * at the end.
     */
    public static String getBuildingAbilities(BuildingData buildingData, int amount, boolean useNewLine) {

        String abilities = "";

        for (String ability : buildingData.abilities.keySet()) {
            // These keys produce no line of their own. Netherworld and Surface are still read
            // below as modifiers of the LevelPenalty text.
            if (!ability.equals("Effect") && !ability.equals("Netherworld") && !ability.equals("RequireWater") &&
                    !ability.equals("Surface") && !ability.equals("TurnsToBuild") && !ability.equals("Repair") && !ability.equals("Shipyard")) {
                if (useNewLine) {
                    abilities += "\n";
                } else {
                    abilities += " ";
                }

                if (ability.equals("Barracks")) {
                    // %+.0f always prints a sign and rounds to a whole number. For example, a
                    // Barracks value of 2 with amount 3 prints "+6 company production value.".
                    abilities += String.format("%+.0f company production value.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("Construction")) {
                    abilities += String.format("%+.0f building production value.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("Fishing")) {
                    abilities += String.format("%+.0f food per ocean/sea sector.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("Food")) {
                    abilities += String.format("%+.0f food/turn.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("FoodStorage")) {
                    // Fractional abilities are shown as percentages by multiplying by 100. For
                    // example, FoodStorage 0.25 with amount 2 prints "50% food storage capacity.".
                    // This one has no forced sign, unlike Taxes and Wall.
                    abilities += String.format("%.0f%% food storage capacity.", buildingData.abilities.get(ability) * 100d * amount);
                } else if (ability.equals("Garrison")) {
                    abilities += "Removes loyalty loss if no garrison in settlement.";
                } else if (ability.equals("General")) {
                    abilities += "Can hire commanders.";
                } else if (ability.equals("LevelPenalty")) {
                    // The race named in the text comes from whichever marker key the building also
                    // carries, checking Netherworld first. With neither marker the race word is
                    // empty.
                    String race = "";
                    if (buildingData.abilities.containsKey("Netherworld")) {
                        race = "Netherworld";
                    } else if (buildingData.abilities.containsKey("Surface")) {
                        race = "Surface";
                    }
                    abilities += String.format("Removes loyalty penalty for %s races.", race);
                } else if (ability.equals("Loyalty")) {
                    abilities += String.format("%+.0f loyalty upon completion.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("MaxLoyalty")) {
                    abilities += String.format("%+.0f max loyalty.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("Morale")) {
                    // Morale is printed with a % sign but, unlike Taxes, is not multiplied by 100,
                    // so a stored 5 shows as "+5%".
                    abilities += String.format("%+.0f%% deaths before morale check.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("PopulationGrowth")) {
                    String race = "";

                    // Race 0 adds no race word. Otherwise WorldData.race supplies the name plus a
                    // trailing space, which gives, for example, "+10% Elf population growth." when
                    // the value is 0.1 and amount is 1.
                    if (buildingData.race != 0) {
                        race = String.format("%s ", WorldData.race[buildingData.race]);
                    }
                    abilities += String.format("%+.0f%% %spopulation growth.", buildingData.abilities.get(ability) * 100d * amount, race);
                } else if (ability.equals("Recruit")) {
                    abilities += String.format("%+.0f hitpoints recruited/turn.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("Research")) {
                    abilities += String.format("%+.0f RP/turn.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("Stable")) {
                    abilities += String.format("%+.0f company production value for cavalry and flying.", buildingData.abilities.get(ability) * amount);
                } else if (ability.equals("Taxes")) {
                    abilities += String.format("%+.0f%% taxes.", buildingData.abilities.get(ability) * 100d * amount);
                } else if (ability.equals("Wall")) {
                    abilities += String.format("%+.0f%% defence.", buildingData.abilities.get(ability) * 100d * amount);
                } else if (ability.equals("WeeklyLoyalty")) {
                    abilities += String.format("%+.0f loyalty every 5 turns.", buildingData.abilities.get(ability) * amount);
                } else {
                    // Any ability key not handled above still produces visible placeholder text,
                    // with a trailing space.
                    abilities += "MISSING ABILITY TEXT! ";
                }
            }
        }

        // Strips only the separator added before the first entry. If no ability passed the filter,
        // the string is empty and nothing changes.
        if (useNewLine) {
            abilities = abilities.replaceFirst("\n", "");
        } else {
            abilities = abilities.replaceFirst(" ", "");
        }

        return abilities;
    }

    /**
     * Maps category codes 10 to 80 in steps of ten, plus 100, to localized names. Any other code,
     * such as 90 or 0, returns an empty string.
     */
    public static String getBuildingType(Context context, int buildingType) {
        String type;
        if (buildingType == 10) {
            type = context.getString(R.string.building_typeEconomy);
        } else if (buildingType == 20) {
            type = context.getString(R.string.building_typeResearch);
        } else if (buildingType == 30) {
            type = context.getString(R.string.building_typeProduction);
        } else if (buildingType == 40) {
            type = context.getString(R.string.building_typeMagic);
        } else if (buildingType == 50) {
            type = context.getString(R.string.building_typeMilitary);
        } else if (buildingType == 60) {
            type = context.getString(R.string.building_typeFood);
        } else if (buildingType == 70) {
            type = context.getString(R.string.building_typeLoyalty);
        } else if (buildingType == 80) {
            type = context.getString(R.string.building_typePopulation);
        } else if (buildingType == 100) {
            type = context.getString(R.string.building_typeUnique);
        } else {
            type = "";
        }

        return type;
    }

    /**
     * Fills the localized template for each known history type from string1 and string2. Type 4
     * uses the current empire's name from global state instead. Types with no branch here, such as
     * 1 or 11, leave the result null.
     */
    public static String getHistoryText(Context context, History history) {

        String message = null;

        if (history.type == 2) { // diplomacy, NAP
            message = String.format(context.getString(R.string.history_diplomacyNAP), history.string1);
        } else if (history.type == 3) { // diplomacy, war
            message = String.format(context.getString(R.string.history_diplomacyWar), history.string1);
        } else if (history.type == 4) { // first turn
            message = String.format(context.getString(R.string.history_firstTurn), MainActivity.AppWorldMemory.empire.getName());
        } else if (history.type == 7) { // lost settlement, conquest
            message = String.format(context.getString(R.string.history_lostSettlement_conquest), history.string1, history.string2);
        } else if (history.type == 5) { // new settlement, conquest
            message = String.format(context.getString(R.string.history_newSettlement_conquest), history.string1, history.string2);
        } else if (history.type == 6) { // new settlement, settle
            message = String.format(context.getString(R.string.history_newSettlement_settle), history.string1, history.string2);
        } else if (history.type == 8) { // research, castle
            message = context.getString(R.string.history_researchCastle);
        } else if (history.type == 9) { // research, cavalry
            message = context.getString(R.string.history_researchCavalry);
        } else if (history.type == 10) { // research, citadel
            message = context.getString(R.string.history_researchCitadel);
        } else if (history.type == 12) { // research, galley
            message = context.getString(R.string.history_researchGalley);
        } else if (history.type == 13) { // research, sail
            message = context.getString(R.string.history_researchSail);
        } else if (history.type == 14) { // sighted an empire
            message = String.format(context.getString(R.string.history_sightedEmpire), history.string1);
        }

        return message;
    }

    /**
     * A non-empty custom message is returned as is. Otherwise the message type picks a localized
     * standard text: 1 accept, 2 reject, 3 propose a non-aggression pact, 4 break.
     */
    public static String getMessageText(Context context, Message message) {

        String text;

        if (message.getMessage().equals("")) {
            int resourceId = -1;
            if (message.getType() == 1) {
                resourceId = R.string.message_accept;
            } else if (message.getType() == 4) {
                resourceId = R.string.message_break;
            } else if (message.getType() == 3) {
                resourceId = R.string.message_proposeNAP;
            } else if (message.getType() == 2) {
                resourceId = R.string.message_reject;
            }

            text = context.getString(resourceId);
        } else {
            text = message.getMessage();
        }

        return text;
    }

    /**
     * Difficulty levels are numbered from 1 but their resources from 0, so level 3 maps to
     * difficulty_2_name. Only levels 1 to 4 have a resource.
     */
    public static String getNameDifficulty(Context context, int difficulty) {
        int resourceId = -1;

        if (difficulty == 1) {
            resourceId = R.string.difficulty_0_name;
        } else if (difficulty == 2) {
            resourceId = R.string.difficulty_1_name;
        } else if (difficulty == 3) {
            resourceId = R.string.difficulty_2_name;
        } else if (difficulty == 4) {
            resourceId = R.string.difficulty_3_name;
        }

        return context.getString(resourceId);
    }

    /**
     * Summarises what a settlement is producing. It takes the head of the company, squadron and
     * building queues plus any terrain project. Each present item adds a ", name (n turns)" piece,
     * the first comma is stripped, and the production label is prefixed. With nothing in progress
     * it shows the label with the "none" text instead.
     */
    public static String getSettlementProduction(Context context, Settlement settlement) {

        ProductionItem item;

        if (settlement.hasBuildingQueue()) {
            item = settlement.getBuildingQueue().get(0);
        } else {
            item = null;
        }

        ProductionItem company = null;
        if (settlement.hasCompanyQueue()) {
            company = settlement.getCompanyQueue().get(0);
        }

        ProductionItem squadron = null;
        if (settlement.hasSquadronQueue()) {
            squadron = settlement.getSquadronQueue().get(0);
        }

        TerrainProject project = null;
        if (settlement.hasTerrainProject()) {
            project = settlement.getTerrainProject();
        }

        String details = "";

        if ((company == null) && (squadron == null) && (item == null) && (project == null)) {
            details = details.concat(String.format("%s: %s", context.getString(R.string.list_settlement_textProd), context.getString(R.string.text_none)));
        } else {
            int value;
            int turns;

            if (company != null) {
                value = SettlementMethods.getCompanyConstructionValue(settlement);
                // A construction value of zero or less cannot advance the company, so it shows
                // "halted" instead of a turn count and the division below is never reached.
                if (value > 0) {
                    CompanyData companyData = GeneralMethods.getCompanyData(GeneralMethods.getEmpire(settlement.getEmpireId()), company.getRace(), company.getType());
                    // Cavalry and flying companies also get each building's Stable value times
                    // that building's count. For example, a base value of 5 plus one Stable
                    // building worth 2 with number 3 gives 11.
                    if (companyData.abilities.contains("Cavalry") || companyData.abilities.contains("Flying")) {
                        if (settlement.hasBuildings()) {
                            for (Building building : settlement.getBuildings()) {
                                for (String ability : building.getData().abilities.keySet()) {
                                    if (ability.equals("Stable")) {
                                        value += building.getData().abilities.get("Stable") * building.getNumber();
                                    }
                                }
                            }
                        }
                    }

                    // Rounds up: integer division plus one more turn if there is a remainder. For
                    // example, 10 left at a value of 4 gives 2 with remainder 2, so 3 turns.
                    turns = company.getTurnsLeft() / value;

                    if (company.getTurnsLeft() % value != 0) {
                        turns++;
                    }

                    details = details.concat(String.format(", %s (%d %s)", company.getType(), turns, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turns, false)));
                } else {
                    details = details.concat(String.format(", %s (%s)", company.getType(), context.getString(R.string.text_halted)));
                }
            }

            if (squadron != null) {
                value = SettlementMethods.getSquadronConstructionValue(settlement);
                // Squadrons use their own construction value but the same halted check and
                // round-up as companies.
                if (value > 0) {
                    turns = squadron.getTurnsLeft() / value;

                    if (squadron.getTurnsLeft() % value != 0) {
                        turns++;
                    }

                    details = details.concat(String.format(", %s (%d %s)", squadron.getType(), turns, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turns, false)));
                } else {
                    details = details.concat(String.format(", %s (%s)", squadron.getType(), context.getString(R.string.text_halted)));
                }
            }

            if (item != null) {
                value = SettlementMethods.getBuildingConstructionValue(settlement);
                // Same round-up as above, using the building construction value.
                turns = item.getTurnsLeft() / value;

                if (item.getTurnsLeft() % value != 0) {
                    turns++;
                }

                details = details.concat(String.format(", %s (%d %s)", item.getType(), turns, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turns, false)));
            }

            // Terrain projects show their own turnsLeft directly, without dividing by any value.
            // Types 1 to 5 pick a localized name; any other type leaves the name empty.
            if (project != null) {
                String text = "";

                int type = project.getType();
                int turnsLeft = project.getTurnsLeft();

                if (type == 5) {
                    text = context.getString(R.string.project_burnForest_name);
                } else if (type == 4) {
                    text = context.getString(R.string.project_growForest_name);
                } else if (type == 1) {
                    text = context.getString(R.string.project_improveFarming_name);
                } else if (type == 3) {
                    text = context.getString(R.string.project_improveProduction_name);
                } else if (type == 2) {
                    text = context.getString(R.string.project_improveTrade_name);
                }

                details = details.concat(String.format(", %s (%d %s)", text, turnsLeft, TextMethods.correctSpelling(context, context.getString(R.string.word_turn), turnsLeft, false)));
            }

            // Every piece began with ", ", so the first comma found is the one in front of the
            // first piece.
            details = details.replaceFirst(",", "");

            details = String.format("%s: %s", context.getString(R.string.list_settlement_textProd), details);
        }

        return details;
    }

    /**
     * Returns "Version " plus the installed package's versionName. If the package lookup fails,
     * the stack trace is printed and null is returned.
     */
    public static String getVersionText(Context context) {
        String versionText = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionText = String.format("Version %s", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionText;
    }

    /**
     * Sorts the names in the app's internal files directory into save games (.sav), simulations
     * (.sim) and everything else. It logs the total first, then one line per category that has at
     * least one file.
     */
    public static void logInternalFiles(Context context) {
        File path = context.getFilesDir();

        int fileAmount = 0;
        int save = 0;
        int simulation = 0;

        String fileText = "";
        String saveText = "";
        String simulationText = "";

        String[] files = path.list();

        for (String file : files) {
            // Matching is by suffix only and is case-sensitive, so "game.SAV" counts as an
            // application file.
            if (file.endsWith(".sav")) {
                save += 1;

                saveText += ", " + file;
            } else if (file.endsWith(".sim")) {
                simulation += 1;

                simulationText += ", " + file;
            } else {
                fileAmount += 1;

                fileText += ", " + file;
            }
        }

        Log.d(TAG, String.format("Listing internal files (%d)", fileAmount + save + simulation));

        if (fileAmount > 0) {
            // Each list was built with a leading ", ", and only that first one is removed.
            fileText = fileText.replaceFirst(", ", "");

            Log.d(TAG, String.format("%d application files: %s", fileAmount, fileText));
        }

        if (save > 0) {
            saveText = saveText.replaceFirst(", ", "");

            Log.d(TAG, String.format("%d save games: %s", save, saveText));
        }

        if (simulation > 0) {
            simulationText = simulationText.replaceFirst(", ", "");

            Log.d(TAG, String.format("%d simulations: %s", simulation, simulationText));
        }
    }

    /**
     * Debug.MemoryInfo reports these totals in kilobytes, so dividing by 1024 gives megabytes.
     */
    public static void logMemoryUsage() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();

        Debug.getMemoryInfo(info);

        Log.d(TAG, String.format("Memory usage: PSS=%.2f MB; Private=%.2f MB; Shared=%.2f MB", info.getTotalPss() / 1024.0, info.getTotalPrivateDirty() / 1024.0, info.getTotalSharedDirty() / 1024.0));
    }

    /**
     * Estimates bitmap memory as row bytes times height across three global caches: layout
     * graphics, per-empire graphics and map graphics. It logs each cache's total and their sum in
     * megabytes. For example, a 512x512 ARGB_8888 bitmap has 2048-byte rows, so it adds 2048 × 512
     * = 1048576 bytes, which is 1 MB.
     */
    public static void logMemoryUsageGraphics() {
        int bytes;
        int count;

        int bytes_graphics = 0;
        int bytes_empire = 0;
        int bytes_map = 0;

        ImageInfo imageInfo;

        count = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < count; i += 1) {
            imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            // Only images already loaded have a bitmap to measure; entries that are not loaded add
            // nothing.
            if (imageInfo.isLoaded()) {
                Bitmap bitmap = imageInfo.getImage();
                bytes_graphics += bitmap.getRowBytes() * bitmap.getHeight();
            }
        }

        // Empire graphics are skipped when not created yet. Each value is itself a SparseArray of
        // bitmaps, hence the inner loop.
        if (MainActivity.AppWorldMemory.empireGraphics != null) {
            count = MainActivity.AppWorldMemory.empireGraphics.size();
            for (int i = 0; i < count; i += 1) {
                SparseArray<Bitmap> byteMap = MainActivity.AppWorldMemory.empireGraphics.valueAt(i);
                for (int j = 0; j < byteMap.size(); j += 1) {
                    Bitmap bitmap = byteMap.valueAt(j);
                    bytes_empire += bitmap.getRowBytes() * bitmap.getHeight();
                }
            }
        }

        Bitmap bitmap;

        count = MainActivity.AppLayoutMemory.mapGraphics.size();
        for (int i = 0; i < count; i += 1) {
            bitmap = MainActivity.AppLayoutMemory.mapGraphics.valueAt(i);
            bytes_map += bitmap.getRowBytes() * bitmap.getHeight();
        }

        bytes = bytes_graphics + bytes_empire + bytes_map;

        // 1048576 is 1024 × 1024, which converts the byte totals to megabytes.
        Log.d(TAG, String.format("Graphics memory usage. Total: %.2f MB; graphics: %.2f MB; empireGraphics: %.2f MB; mapGraphics: %.2f MB", bytes / 1048576.0, bytes_graphics / 1048576.0, bytes_empire / 1048576.0, bytes_map / 1048576.0));
    }
}
