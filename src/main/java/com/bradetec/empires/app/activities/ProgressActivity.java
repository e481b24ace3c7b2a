/*
 * Runs the long game jobs of creating a world, loading a save, processing a turn and saving, each
 * behind a progress dialog and a race-themed background image. onNewIntent dispatches on the
 * intent action; each job reads its inputs on the UI thread and then does the heavy work on a new
 * background thread. The jobs share the game state in AppWorldMemory and AppLayoutMemory, and they
 * pause the AI thread before touching the world and restart it afterwards. When a job ends, it
 * either opens MapActivity, finishes, or starts this activity again with a save intent.
 */
package com.bradetec.empires.app.activities;

import static com.bradetec.empires.MainActivity.AppLayoutMemory;
import static com.bradetec.empires.MainActivity.AppWorldMemory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import com.bradetec.empires.R;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.app.AiInfo;
import com.bradetec.empires.app.methods.FileMethods;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.process.report.Report;
import com.bradetec.empires.process.report.ReportConquest;
import com.bradetec.empires.process.report.ReportMethods;
import com.bradetec.empires.process.report.ReportMove;
import com.bradetec.empires.process.report.ReportSettle;
import com.bradetec.empires.process.report.ReportSighting;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.StartPosition;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.History;
import com.bradetec.empires.world.mapgenerator.MapGeneratorMethods;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ProgressActivity extends Activity {
    private static final String TAG = "ProgressActivity";

    /**
     * The profile constants are the values setRandomBackground draws from
     * Random.nextInt(BACKGROUND_COUNT), so BACKGROUND_COUNT must equal the number of profiles, 0
     * through 3.
     */
    public static final int BACKGROUND_PROFILE_ELF = 0;
    public static final int BACKGROUND_PROFILE_ENDE = 1;
    public static final int BACKGROUND_PROFILE_GREENSKIN = 2;
    public static final int BACKGROUND_PROFILE_HUMAN = 3;
    public static final int BACKGROUND_COUNT = 4;

    /**
     * Intent action values read by onNewIntent. AUTO_SAVE, SAVE and SAVE_TURN_1 all lead to
     * actionSave. The save intents built in this class set ACTION_SAVE as the action and put the
     * real follow-up choice in the bundle's "action" string.
     */
    public static final String ACTION_AUTO_SAVE = "1";
    public static final String ACTION_CREATE_GAME = "2";
    public static final String ACTION_LOAD_GAME = "3";
    public static final String ACTION_PROCESS_TURN = "4";
    public static final String ACTION_SAVE = "5";
    public static final String ACTION_SAVE_TURN_1 = "6";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        // Sends the launching intent through the same dispatch as any later intent, so each job
        // starts from one entry point.
        onNewIntent(getIntent());
    }

    /**
     * The empty body swallows the back key, so the user can't leave the activity while a
     * background job is still changing the world.
     */
    @Override
    public void onBackPressed() {
        // Disable back button
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Do nothing if intent action is unknown or null
        super.onNewIntent(intent);
        // An intent with no action returns here before the equals calls below, so a null action
        // never reaches them. An action that matches no constant falls through every branch and
        // does nothing.
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();

        // Start specific action
        if (action.equals(ACTION_AUTO_SAVE)) {
            actionSave(intent);
        } else if (action.equals(ACTION_CREATE_GAME)) {
            TextMethods.logMemoryUsage();
            actionCreateGame(intent);
        } else if (action.equals(ACTION_SAVE_TURN_1)) {
            actionSave(intent);
        } else if (action.equals(ACTION_LOAD_GAME)) {
            TextMethods.logMemoryUsage();
            actionLoadGame(intent);
        } else if (action.equals(ACTION_PROCESS_TURN)) {
            actionProcessTurn();
        } else if (action.equals(ACTION_SAVE)) {
            actionSave(intent);
        }
    }

    /**
     * Starts a new game from the setup bundle: it clears memory, builds the world, places the
     * player and the AI empires on start positions, adds cave openings and optional neutral nests,
     * then initializes AppWorldMemory. After that it either goes through a turn-1 save or goes
     * straight to MapActivity.
     */
    private void actionCreateGame(final Intent intent) {
        // Reset game memory
        AppWorldMemory.reset();

        // Get bundle from intent
        Bundle bundle = intent.
                getBundleExtra(AppLayoutMemory.packageName + ".Bundle");
        final String name = bundle.getString("name");
        final String color = bundle.getString("color");
        final int race = bundle.getInt("race");
        final int religion = bundle.getInt("religion");
        final int racesPerLevel = bundle.getInt("racesPerLevel");

        // Get AI information from bundle
        final List<AiInfo> aiInfoList = new ArrayList<>();
        // The bundle holds racesPerLevel * 2 - 1 AI entries, one for every empire except the
        // player's. For example, racesPerLevel 2 reads AiName0 through AiName2, which is three AI
        // empires.
        for (int i = 0; i < (racesPerLevel * 2) - 1; i++) {
            AiInfo aiInfo = new AiInfo(
                    bundle.getString("AiName" + i),
                    bundle.getInt("AiRace" + i),
                    bundle.getInt("AiReligion" + i),
                    bundle.getInt("AiBonus" + i));
            aiInfoList.add(aiInfo);
        }

        // Get additional settings
        final int mapSize = bundle.getInt("mapSize", 1);
        Log.d(TAG, "mapSize: " + mapSize);
        final boolean neutrals = bundle.getBoolean("neutrals");

        // Get victory conditions
        final List<Integer> victoryConditions = new ArrayList<>();
        // Each enabled flag adds a fixed condition code from 1 to 4. If none are set, the list
        // stays empty and is still stored on the world.
        if (bundle.getBoolean("dominator")) {
            victoryConditions.add(1);
        }
        if (bundle.getBoolean("soleSurvivor")) {
            victoryConditions.add(2);
        }
        if (bundle.getBoolean("headOfThePack")) {
            victoryConditions.add(3);
        }
        if (bundle.getBoolean("lordOfTheRealms")) {
            victoryConditions.add(4);
        }

        // Set race background
        setRaceBackground(race);

        // Start progress dialog
        final ProgressDialog dialog = ProgressDialog.show(
                ProgressActivity.this, "",
                "Creating world. Please wait!", true, false);
        // Pins the dialog to the bottom of the window, so most of the background image above it
        // stays visible.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Start action
        final ProgressActivity activity = this;
        // The world is built on a separate thread so the UI thread stays free to draw the dialog.
        // Everything after this line runs off the UI thread.
        new Thread(new Runnable() {
            public void run() {
                Log.d(TAG, "Creating world");
                Date start = new Date();

                // Create the world
                List<StartPosition> startPositions = new ArrayList<>();
                // createWorld receives the empty startPositions list and fills it. The player and
                // AI placement below consume that list, so it must hold one entry per empire.
                AppWorldMemory.world = WorldMethods.createWorld(false, "", 1, racesPerLevel,
                        mapSize, true, neutrals, AppWorldMemory.data, startPositions);
                AppWorldMemory.world.setVictoryConditions(victoryConditions);
                Random random = new Random();

                // Create player empire
                List<StartPosition> possibleStarts = new ArrayList<>();
                // The player may only start where their race belongs: races 2, 4, 5 and 7 need a
                // level-0 position, and races 3 and 6 need a level-1 position. The pick is random
                // among those, and it is removed from the list so no AI gets the same spot.
                for (StartPosition sp : startPositions) {
                    if (sp.getLevel() == 0 && (race == 2 ||
                            race == 4 || race == 5 ||
                            race == 7)) {
                        possibleStarts.add(sp);
                    } else if (sp.getLevel() == 1 && (race == 3 || race == 6)) {
                        possibleStarts.add(sp);
                    }
                }
                StartPosition startPosition = possibleStarts.get(random.nextInt(possibleStarts.size()));
                startPositions.remove(startPosition);
                Log.d(TAG, "Creating player empire");
                // The player empire is always created with id 1, so the AI empires below are
                // numbered from 2.
                Empire empire = WorldMethods.createEmpire(AppWorldMemory.world, startPosition,
                        false, AppWorldMemory.data, 0, AppWorldMemory.world.getWeather(), "", 1, race,
                        name, WorldData.religions[religion], 0,
                        AppWorldMemory.world.getMaps().get(1), AppWorldMemory.world.getMaps().get(0));
                Log.d(TAG, String.format("Name: %s; Race: %s; Religion: %s",
                        empire.getName(), WorldData.race[race], empire.getReligion().type));

                empire.getMemory().getHistory().add(new History(
                        1, 4, null, null));
                // The color arrives as a string holding an integer color value and is parsed
                // before it is stored.
                empire.setColor(Integer.parseInt(color));
                GeneralMethods.sortCompanyData(empire);
                AppWorldMemory.world.setPlayerEmpire(empire);
                AppWorldMemory.world.getEmpires().add(empire);

                // Create list of available empire colors
                Resources res = getResources();
                List<Integer> colors = new ArrayList<>();
                colors.add(ImageMethods.EmpireColor.BLACK.getColor(res));
                colors.add(ImageMethods.EmpireColor.BLUE.getColor(res));
                colors.add(ImageMethods.EmpireColor.GRAY.getColor(res));
                colors.add(ImageMethods.EmpireColor.GREEN.getColor(res));
                colors.add(ImageMethods.EmpireColor.ORANGE.getColor(res));
                colors.add(ImageMethods.EmpireColor.RED.getColor(res));
                colors.add(ImageMethods.EmpireColor.WHITE.getColor(res));
                colors.add(ImageMethods.EmpireColor.YELLOW.getColor(res));
                // Integer.valueOf parses the player's color string, and removing that boxed value
                // by equality drops it from the pool. Each AI then removes its own pick as well,
                // so no two empires share a color.
                colors.remove(Integer.valueOf(color));

                // Create AI empires
                Log.d(TAG, "Creating AI empires");
                // Counts how many AI entries need a level-0 start and how many need a level-1
                // start. These counts decide, for each position below, whether to look for a race
                // tied to that level or to fall back to a random-race entry.
                int netherworldRaces = 0;
                int surfaceRaces = 0;
                for (AiInfo aiInfo : aiInfoList) {
                    int race = aiInfo.getRace();
                    if (race == 2 ||
                            race == 4 ||
                            race == 5 ||
                            race == 7) {
                        netherworldRaces++;
                    } else if (race == 3 ||
                            race == 6) {
                        surfaceRaces++;
                    }
                }
                // Gives one AI empire to each remaining start position, with id = index + 2. For
                // example, four positions left after the player's pick give ids 2, 3, 4 and 5.
                for (int id = 2; id < startPositions.size() + 2; id++) {
                    // Select start position
                    startPosition = startPositions.get(id - 2);

                    // Select AI information
                    AiInfo aiInfo = null;
                    // This keeps drawing random entries until one has a level-0 race. It relies on
                    // netherworldRaces still counting such entries in aiInfoList, which holds
                    // because each match is removed and the count is decremented.
                    if (startPosition.getLevel() == 0 && netherworldRaces > 0) {
                        while (aiInfo == null) {
                            AiInfo test = aiInfoList.get(random.nextInt(aiInfoList.size()));
                            int race = test.getRace();
                            if (race == 2 || race == 4 ||
                                    race == 5 || race == 7) {
                                aiInfo = test;
                                netherworldRaces--;
                                Log.d(TAG, "Race: " + WorldData.race[race]);
                            }
                        }
                    } else if (startPosition.getLevel() == 1 && surfaceRaces > 0) {
                        while (aiInfo == null) {
                            AiInfo test = aiInfoList.get(random.nextInt(aiInfoList.size()));
                            int race = test.getRace();
                            if (race == 3 || race == 6) {
                                aiInfo = test;
                                surfaceRaces--;
                                Log.d(TAG, "Race: " + WorldData.race[race]);
                            }
                        }
                    } else {
                        // Once no entry with a race for this level is left, the loop draws until
                        // it finds a race-9 entry. It then replaces that with a race for the
                        // level: 4 or 5 at level 0, and 3 or 6 at level 1, each with a 50% chance.
                        while (aiInfo == null) {
                            AiInfo test = aiInfoList.get(random.nextInt(aiInfoList.size()));
                            int race = test.getRace();
                            // Random race placeholder
                            if (race == 9) {
                                aiInfo = test;
                                if (startPosition.getLevel() == 0) {
                                    // Randomize underground races
                                    if (random.nextInt(2) == 0) {
                                        race = 4;
                                    } else {
                                        race = 5;
                                    }
                                } else if (startPosition.getLevel() == 1) {
                                    // Randomize surface races
                                    if (random.nextInt(2) == 0) {
                                        race = 3;
                                    } else {
                                        race = 6;
                                    }
                                }
                                aiInfo.setRace(race);
                            }
                        }
                    }
                    // Removing the chosen entry keeps it from being given to a second position,
                    // and it keeps the random draws above working on the unassigned entries only.
                    aiInfoList.remove(aiInfo);

                    // Read AI information
                    String aiName = aiInfo.getName();
                    int aiRace = aiInfo.getRace();
                    String aiReligion = null;
                    // A religion value of 10 leaves aiReligion null. Any other value indexes
                    // WorldData.religions.
                    if (aiInfo.getReligion() != 10) {
                        aiReligion = WorldData.religions[aiInfo.getReligion()];
                    }
                    int aiBonus = aiInfo.getBonus();

                    // Create AI empire
                    Empire aiEmpire = WorldMethods.createEmpire(AppWorldMemory.world, startPosition,
                            false, AppWorldMemory.data, 0, AppWorldMemory.world.getWeather(), "",
                            id, aiRace, aiName, aiReligion, aiBonus,
                            AppWorldMemory.world.getMaps().get(1),
                            AppWorldMemory.world.getMaps().get(0));
                    Log.d(TAG, String.format("Name: %s; Race: %s; Religion: %s; Bonus: %s",
                            aiEmpire.getName(), WorldData.race[aiRace],
                            aiEmpire.getReligion().type,
                            Empire.BONUS_TYPES[aiEmpire.getBonus()]));

                    aiEmpire.getMemory().getHistory().add(new History(
                            1, 4, null, null));
                    // The color is drawn at random from what is left in the pool and then removed,
                    // so later AI empires can't get it.
                    aiEmpire.setColor(colors.get(random.nextInt(colors.size())));
                    colors.remove(Integer.valueOf(aiEmpire.getColor()));
                    AppWorldMemory.world.getEmpires().add(aiEmpire);
                    // Each AI empire gets a controller built from a generated personality. The
                    // controller is kept in the world's AI list, apart from the empire list.
                    AI ai = new AI(aiEmpire, WorldMethods.generateAIPersonality(
                            AppWorldMemory.data, aiEmpire));
                    AppWorldMemory.world.getAiEmpires().add(ai);
                }

                // Generate cave openings
                Log.d(TAG, "Creating cave openings");
                // Cave openings are generated only after every empire has been placed.
                MapGeneratorMethods.generateCaveOpenings(AppWorldMemory.world, racesPerLevel);

                // Create neutral nests
                if (neutrals) {
                    Log.d(TAG, "Creating neutral nests");
                    // When neutrals are on, the nest count passed is racesPerLevel * 2, which is
                    // the total number of empires, player included.
                    WorldMethods.createNeutralNests(AppWorldMemory.world, AppWorldMemory.data,
                            racesPerLevel * 2);
                }

                // Initialize the world data
                AppWorldMemory.initialize(activity);
                Date end = new Date();
                Log.d(TAG, "World completed");
                Log.d(TAG, String.format("Processing time: %.3f seconds",
                        (end.getTime() - start.getTime()) / 1000.0));

                // Autosave game and start new activity
                if (GeneralMethods.isOptionTrue(2)) {
                    // Autosave game
                    Bundle bundle = new Bundle();
                    bundle.putString("action", ACTION_SAVE_TURN_1);
                    bundle.putString("name", FileMethods.getAutoSaveName());
                    Intent i = new Intent();
                    i.putExtra(AppLayoutMemory.packageName + ".Bundle", bundle);
                    i.setAction(ACTION_SAVE);
                    i.setClassName(AppLayoutMemory.packageName,
                            AppLayoutMemory.packageName + ".app.activities.ProgressActivity");
                    startActivity(i);
                    dialog.dismiss();
                } else {
                    // Start new activity
                    AppWorldMemory.aiThread.setRun(true);
                    Intent i = new Intent();
                    i.setClassName(AppLayoutMemory.packageName,
                            AppLayoutMemory.packageName + ".app.activities.MapActivity");
                    startActivity(i);
                    dialog.dismiss();
                    finish();
                }
            }
        }).start();
    }

    /**
     * Loads a save by its bundle file name on a background thread. On success it initializes
     * memory, restarts the AI thread and opens MapActivity. On failure it raises
     * AppLayoutMemory.errorLoading and just finishes, so the calling screen can check that flag.
     */
    private void actionLoadGame(final Intent intent) {
        // Reset game memory
        AppWorldMemory.reset();

        // Get file name from intent
        Bundle bundle = intent.
                getBundleExtra(AppLayoutMemory.packageName + ".Bundle");
        final String fileName = bundle.getString("fileName");

        // Set race background
        int race = bundle.getInt("race");
        // The race for the background comes from the bundle, since the save has not been read yet.
        setRaceBackground(race);

        // Start progress dialog
        final ProgressDialog dialog = ProgressDialog.show(
                ProgressActivity.this, "",
                "Loading save game. Please wait!", true, false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Start action
        final ProgressActivity activity = this;
        new Thread(new Runnable() {
            public void run() {
                Log.d(TAG, "Loading world");
                Date start = new Date();

                // Load game save
                if (!FileMethods.loadGame(getBaseContext(), fileName)) {
                    Log.e(TAG, "Failed to load save game");
                    AppLayoutMemory.errorLoading = true;
                    dialog.dismiss();
                    finish();
                } else {
                    // Initialize the world data
                    AppWorldMemory.initialize(activity);
                    // The AI thread is only resumed after initialize has run on the loaded world.
                    AppWorldMemory.aiThread.setRun(true);
                    Date end = new Date();
                    Log.d(TAG, "World loaded");
                    Log.d(TAG, String.format("Processing time: %.3f seconds",
                            (end.getTime() - start.getTime()) / 1000.0));

                    // Start new activity
                    Intent i = new Intent();
                    i.setClassName(AppLayoutMemory.packageName,
                            AppLayoutMemory.packageName + ".app.activities.MapActivity");
                    startActivity(i);
                    dialog.dismiss();
                    finish();
                }
            }
        }).start();
    }

    /**
     * Processes one world turn on a background thread. It waits for the AI thread to stop running,
     * runs the world step, then updates victory state, history, message archives, terrain projects
     * and company types. Finally it either triggers an autosave or resumes the AI and finishes.
     */
    private void actionProcessTurn() {
        // Set random background
        setRandomBackground();

        // Start progress dialog
        final ProgressDialog dialog = ProgressDialog.show(
                ProgressActivity.this, "",
                String.format("Processing turn %d. Please wait!",
                        AppWorldMemory.world.getTurn() + 1), true, false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Start action
        new Thread(new Runnable() {
            public void run() {
                // Wait for AI thread if running
                if (AppWorldMemory.aiThread.getRun()) {
                    AppWorldMemory.aiThread.setPriority(Thread.MAX_PRIORITY);
                    Log.d(TAG, "Waiting for AI to stop running");
                    // Nothing else can reach this anonymous Runnable's monitor, so wait(500) works
                    // as a sleep that checks the AI flag about every 500 ms. An interrupt just
                    // leads to the next check.
                    synchronized (this) {
                        while (AppWorldMemory.aiThread.getRun()) {
                            try {
                                wait(500);
                            } catch (InterruptedException e) {
                                // Continue to while loop
                            }
                        }
                    }
                    AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);
                }

                // Process turn
                Log.d(TAG, "Processing turn");
                Date start = new Date();
                // Everything after this depends on the reports this call leaves on each empire, so
                // the update steps must keep their place after it.
                WorldMethods.processWorld(AppWorldMemory.world, AppWorldMemory.data);

                // Update object memory
                if (GeneralMethods.checkVictoryConditions() != null) {
                    AppWorldMemory.world.setActive(false);
                }
                updateHistory();
                updateMessageArchive();
                updateTerrainProjects();
                removeObsoleteCompanyTypes();
                AppWorldMemory.updatePlayer();

                // Finish processing
                MapActivity.newTurn = true;
                Date end = new Date();
                Log.d(TAG, "Completed processing turn");
                Log.d(TAG, String.format("Processing time: %.3f seconds",
                        (end.getTime() - start.getTime()) / 1000.0));
                dialog.dismiss();

                // Autosave game if counter is complete
                if (AppWorldMemory.autosaveCounter == 0) {
                    AppWorldMemory.resetAutosaveCounter();

                    // Autosave game and start new activity
                    Bundle bundle = new Bundle();
                    bundle.putString("action", ACTION_AUTO_SAVE);
                    bundle.putString("name", FileMethods.getAutoSaveName());
                    Intent i = new Intent();
                    i.putExtra(AppLayoutMemory.packageName + ".Bundle", bundle);
                    i.setAction(ACTION_SAVE);
                    i.setClassName(AppLayoutMemory.packageName,
                            AppLayoutMemory.packageName + ".app.activities.ProgressActivity");
                    startActivity(i);
                } else {
                    // Start new activity
                    AppWorldMemory.aiThread.setRun(true);
                    finish();
                }
            }
        }).start();
    }

    /**
     * Saves the current game under the bundle's "name" after the AI thread has stopped. The
     * bundle's "action" decides the follow-up: each handled value restarts the AI thread, but only
     * ACTION_SAVE_TURN_1 also opens MapActivity. The activity then finishes.
     */
    private void actionSave(final Intent intent) {
        // Set player empire background
        Empire empire = AppWorldMemory.empire;
        // The background uses the player empire's race, so AppWorldMemory.empire must already be
        // set when a save is requested.
        int race = empire.getRace().race;
        setRaceBackground(race);

        // Get file name and activity
        Bundle bundle = intent.
                getBundleExtra(AppLayoutMemory.packageName + ".Bundle");
        final String action = bundle.getString("action");
        final String name = bundle.getString("name");

        // Start progress dialog
        final ProgressDialog dialog = ProgressDialog.show(
                ProgressActivity.this, "",
                "Saving game. Please wait!", true, false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Start action
        new Thread(new Runnable() {
            public void run() {
                // Wait for AI thread if running
                if (AppWorldMemory.aiThread.getRun()) {
                    // setStop asks the AI thread to quit early. The loop below then polls every
                    // 500 ms until its run flag clears, so saveGame never runs while the AI is
                    // changing the world.
                    AppWorldMemory.aiThread.setStop(true);
                    AppWorldMemory.aiThread.setPriority(Thread.MAX_PRIORITY);
                    Log.d(TAG, "Waiting for AI to stop running");
                    synchronized (this) {
                        while (AppWorldMemory.aiThread.getRun()) {
                            try {
                                wait(500);
                            } catch (InterruptedException e) {
                                // Continue to while loop
                            }
                        }
                    }
                    AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);
                }

                // Save game
                Log.d(TAG, "Saving game");
                Date start = new Date();
                FileMethods.saveGame(getBaseContext(), name);
                Date end = new Date();
                Log.d(TAG, "Completed saving game");
                Log.d(TAG, String.format("Processing time: %.3f seconds",
                        (end.getTime() - start.getTime()) / 1000.0));

                // Start new activity
                if (action.equals(ACTION_AUTO_SAVE)) {
                    AppWorldMemory.aiThread.setRun(true);
                } else if (action.equals(ACTION_SAVE_TURN_1)) {
                    // Start new activity
                    AppWorldMemory.aiThread.setRun(true);
                    Intent i = new Intent();
                    i.setClassName(AppLayoutMemory.packageName,
                            AppLayoutMemory.packageName + ".app.activities.MapActivity");
                    startActivity(i);
                } else if (action.equals(ACTION_SAVE)) {
                    AppWorldMemory.aiThread.setRun(true);
                }

                dialog.dismiss();
                finish();
            }
        }).start();
    }

    /**
     * Removes company types from the player's memory when they are marked obsolete and nothing
     * still uses them. Engineer, Militia, Scout and Settler are always kept.
     */
    private void removeObsoleteCompanyTypes() {
        // Find company types to remove
        List<CompanyData> remove = new ArrayList<>();
        // The label lets a match found deep in the army or production loops skip straight to the
        // next company type, which keeps that type.
        CompanyDataBlock:
        for (CompanyData companyData : AppWorldMemory.empire.getMemory().getCompanyData()) {
            // Process obsolete company types
            if (companyData.obsolete && !companyData.type.equals("Engineer") &&
                    !companyData.type.equals("Militia") && !companyData.type.equals("Scout") &&
                    !companyData.type.equals("Settler")) {
                // Check army companies
                for (Army army : AppWorldMemory.empire.getArmies()) {
                    for (Company company : army.getCompanies()) {
                        // A type counts as in use only if both race and type name match. The same
                        // type name under another race doesn't protect it.
                        if (company.getData().race == companyData.race &&
                                company.getData().type.equals(companyData.type)) {
                            // Company type still in use; do not remove data
                            continue CompanyDataBlock;
                        }
                    }
                }

                // Check settlement company production
                for (Settlement settlement : AppWorldMemory.empire
                        .getSettlements()) {
                    // Queued production counts as use too, so a company being trained never loses
                    // the data it needs.
                    if (settlement.hasCompanyQueue()) {
                        for (ProductionItem item : settlement.getCompanyQueue()) {
                            if (item.getRace() == companyData.race
                                    && item.getType().equals(companyData.type)) {
                                // Company type still in use; do not remove data
                                continue CompanyDataBlock;
                            }
                        }
                    }
                }

                // Company type not in use; remove data
                Log.d(TAG, "Removing obsolete company type " + companyData.type);
                remove.add(companyData);
            }
        }

        // Remove data
        if (!remove.isEmpty()) {
            AppWorldMemory.empire.getMemory().getCompanyData().removeAll(remove);
        }
    }

    /**
     * Races 3 to 6 each map to a background drawable. Any other race value leaves resourceId at
     * -1, and that value is passed on as it is.
     */
    private void setRaceBackground(int race) {
        // Determine resource ID
        int resourceId = -1;
        if (race == 3) {
            resourceId = R.drawable.bg_elf;
        } else if (race == 4) {
            resourceId = R.drawable.bg_ende;
        } else if (race == 5) {
            resourceId = R.drawable.bg_greenskin;
        } else if (race == 6) {
            resourceId = R.drawable.bg_human;
        }

        // Set background
        ImageView imageView = (ImageView) findViewById(R.id.image1);
        imageView.setImageResource(resourceId);
    }

    private void setRandomBackground() {
        // Get random ID
        Random random = new Random();
        // nextInt(BACKGROUND_COUNT) gives 0 to 3, and each value matches one profile branch, so
        // resourceId is always set before use.
        int id = random.nextInt(ProgressActivity.BACKGROUND_COUNT);

        // Determine resource ID
        int resourceId = -1;
        if (id == ProgressActivity.BACKGROUND_PROFILE_ELF) {
            resourceId = R.drawable.bg_elf;
        } else if (id == ProgressActivity.BACKGROUND_PROFILE_ENDE) {
            resourceId = R.drawable.bg_ende;
        } else if (id == ProgressActivity.BACKGROUND_PROFILE_GREENSKIN) {
            resourceId = R.drawable.bg_greenskin;
        } else if (id == ProgressActivity.BACKGROUND_PROFILE_HUMAN) {
            resourceId = R.drawable.bg_human;
        }

        // Set background
        ImageView imageView = (ImageView) findViewById(R.id.image1);
        imageView.setImageResource(resourceId);
    }

    /**
     * Turns each empire's latest turn report into History entries stamped with the current turn.
     * It covers technologies from a fixed set of five, settlements won or lost, empires sighted
     * and settlements founded. It must run after processWorld and before the reports are replaced.
     */
    private void updateHistory() {
        for (Empire empire : AppWorldMemory.world.getEmpires()) {
            List<History> history = empire.getMemory().getHistory();
            TurnReport turnReport = empire.getReport();

            // Add new advanced technologies from last turn to empire history
            List<String> completedTechs = turnReport.getEmpireUpdate().getCompletedTechs();
            if (completedTechs != null && !completedTechs.isEmpty()) {
                for (String shortTech : completedTechs) {
                    // Only these five technology codes add an entry. Any other code leaves
                    // bulletPoint at -1 and adds nothing.
                    int bulletPoint = -1;
                    if (shortTech.equals("RI01")) {
                        bulletPoint = 9;
                    } else if (shortTech.equals("SB01")) {
                        bulletPoint = 12;
                    } else if (shortTech.equals("SB04")) {
                        bulletPoint = 13;
                    } else if (shortTech.equals("CC01")) {
                        bulletPoint = 8;
                    } else if (shortTech.equals("CC04")) {
                        bulletPoint = 10;
                    }
                    if (bulletPoint != -1) {
                        History newItem = new History(AppWorldMemory.world.getTurn(), bulletPoint, null, null);
                        history.add(newItem);
                    }
                }
            }

            // Check process report for new events
            Report r;
            for (int i = 0; i < empire.getReport().getProcessReport().size(); i++) {
                r = empire.getReport().getProcessReport().get(i);

                // Process settlements conquered by or from empire
                if (r instanceof ReportConquest && !((ReportConquest) r).getEliminated()) {
                    ReportConquest report = (ReportConquest) r;
                    MemorySettlement ms = report.getSettlement();
                    String settlementName = String.format("%s %s",
                            ms.getType().toLowerCase(), ms.getName());

                    // The same conquest report is written from either side. If this empire was the
                    // old owner, the entry has code 7 and names the new owner; otherwise it has
                    // code 5 and names the old owner. Either way the owner's name comes from this
                    // empire's own memory of other empires.
                    if (report.getOldOwnerId() == empire.getId()) {
                        MemoryEmpire me = MemoryMethods.getMemoryEmpire(empire.getMemory()
                                .getMemoryEmpires(), report.getNewOwnerId());
                        History newItem = new History(AppWorldMemory.world.getTurn(),
                                7,
                                settlementName, me.getName());
                        history.add(newItem);
                    } else {
                        MemoryEmpire me = MemoryMethods.getMemoryEmpire(empire.getMemory()
                                .getMemoryEmpires(), report.getOldOwnerId());
                        History newItem = new History(AppWorldMemory.world.getTurn(),
                                5,
                                settlementName, me.getName());
                        history.add(newItem);
                    }

                    // Process empire sightings from unit movement
                } else if (r instanceof ReportMove && ((ReportMove) r).hasSightings()) {
                    for (ReportSighting rs : ((ReportMove) r).getSightings()) {
                        // Only sightings of type "Empire" count. One move that sees several
                        // empires adds one entry for each.
                        if (rs.getSightType().equals("Empire")) {
                            MemoryEmpire me = MemoryMethods.getMemoryEmpire(
                                    empire.getMemory().getMemoryEmpires(), rs.getEmpireId());
                            History newItem = new History(AppWorldMemory.world.getTurn(),
                                    14, me.getName(), null);
                            history.add(newItem);
                        }
                    }

                    // Process new settlements founded by empire
                } else if (r instanceof ReportSettle && ((ReportSettle) r).getNewSettlement()) {
                    // The new settlement is looked up in the turn report by its unique id, not
                    // taken from the settle report itself.
                    MemorySettlement ms = ReportMethods.getSettlement(turnReport, ((ReportSettle) r).getUniqueId());
                    if (ms == null) {
                        // Prevent rare unknown crash
                        Log.w(TAG, "Prevented rare unknown crash in method updateHistory");
                        continue;
                    }
                    History newItem = new History(AppWorldMemory.world.getTurn(),
                            6,
                            ms.getType().toLowerCase(), ms.getName());
                    history.add(newItem);

                    // Process empire sightings from objects
                } else if (r instanceof ReportSighting
                        && ((ReportSighting) r).getSightType().equals("Empire")) {
                    MemoryEmpire me = MemoryMethods.getMemoryEmpire(empire.getMemory()
                            .getMemoryEmpires(), ((ReportSighting) r).getEmpireId());
                    History newItem = new History(AppWorldMemory.world.getTurn(),
                            14, me.getName(), null);
                    history.add(newItem);
                }
            }
        }
    }

    /**
     * Files each empire's messages for this turn under the id of the other party. Messages it sent
     * go under the recipient, and received ones under the sender.
     */
    private void updateMessageArchive() {
        for (Empire empire : AppWorldMemory.world.getEmpires()) {
            if (empire.getReport().hasMessages()) {
                Map<Integer, List<Message>> messageArchive = empire.getMemory()
                        .getMessageArchive();
                for (Message m : empire.getReport().getMessages()) {
                    int empireId = m.getFromId();
                    if (empireId == empire.getId()) {
                        empireId = m.getToId();
                    }
                    if (!messageArchive.containsKey(empireId)) {
                        messageArchive.put(empireId, new ArrayList<Message>());
                    }
                    // Inserting at index 0 keeps each list newest-first. Messages A then B in one
                    // turn, on top of older ones, end up as [B, A, older...].
                    messageArchive.get(empireId).add(0, m);
                }
            }
        }
    }

    /**
     * Only the player empire's settlements are handled. Each non-outpost settlement with
     * auto-improve on and no current terrain project gets a new improvement sector chosen for it.
     */
    private void updateTerrainProjects() {
        Log.d(TAG, "Updating automated settlement terrain projects");
        for (Settlement s : AppWorldMemory.empire.getSettlements()) {
            if (!SettlementMethods.isOutpost(s) && s.getAutoImprove() && !s.hasTerrainProject()) {
                GeneralMethods.updateImproveSector(s);
            }
        }
    }
}
