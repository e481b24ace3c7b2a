/*
 * Runs the app's main menu: on start it loads or creates the settings, prepares graphics, starts
 * an idle background AI thread and routes each menu button to a dialog or another activity. Two
 * static holder classes keep app-wide layout and configuration state and the current game's state,
 * so every activity of the process reads the same values. AppLayoutMemory.initialize must run
 * before any option is checked, since settings are loaded or created there. The AI thread polls a
 * run flag once a second; when it is set, the thread updates each active AI empire whose orders
 * are not complete, then clears the flag.
 */
package com.bradetec.empires;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bradetec.empires.ai.AI;
import com.bradetec.empires.ai.Simulation;
import com.bradetec.empires.app.ImageInfo;
import com.bradetec.empires.app.SaveGameData;
import com.bradetec.empires.app.Settings;
import com.bradetec.empires.app.dialogs.ContactDialog;
import com.bradetec.empires.app.dialogs.CreditsDialog;
import com.bradetec.empires.app.dialogs.ListDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.FileMethods;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.MapViewMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.settlement.Settlement;
import com.bradetec.empires.world.settlement.SettlementMethods;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * App-wide configuration and layout values, filled once by initialize from onCreate and kept
     * in static fields for the life of the process.
     */
    public static class AppLayoutMemory {

        public static int[] zoomLevels;
        /**
         * Whole megabytes of the maximum heap, rounded down by integer division.
         */
        public static int heapSize;
        public static int minHeapZoom;
        public static int statusBarHeight;
        public static final int MIN_HEAP_SIZE_ZOOM = 32;
        public static boolean errorLoading; // set when loading a game failed
        public static Locale locale = Locale.UK;
        public static String packageName;
        public static Settings settings;
        public static SparseArray<ImageInfo> graphics;
        public static SparseArray<Bitmap> mapGraphics;

        public static Typeface headerFont;

        /**
         * Settings must exist before the version check, which reads the stored version code; font
         * and zoom levels come from resources afterwards.
         */
        public static void initialize(Context context) {
            packageName = context.getString(R.string.package_name);

            // calculate total heap size in megabytes
            long bytes = Runtime.getRuntime().maxMemory();
            // Integer division truncates, e.g. 200,000,000 bytes / 1,048,576 = 190.73, stored as
            // 190 MB.
            int megabytes = (int) (bytes / (1024 * 1024));
            heapSize = megabytes;
            Log.d(TAG, String.format("Maximum heap size: %d MB", heapSize));

            // don't overwrite settings file
            if (FileMethods.existsFile(context, "settings.dat", false)) {
                // load the saved settings
                FileMethods.loadSettings(context);
            }

            // if settings file not found, create it
            if (settings == null) {
                // Reached when no settings file exists and also when loading left settings
                // unassigned, so a default object is written out in either case.
                Log.d(TAG, "Creating settings.dat");

                settings = new Settings();
                FileMethods.saveSettings(context);
            }

            // Stays 0 if the package lookup fails, so the upgrade check below does not fire for
            // any non-negative stored code.
            int versionCode = 0;
            try {
                PackageInfo pi = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // Upgrade path: a stored code of 60 against an installed 62 merges new options and
            // saves the file; equal codes skip this.
            if (settings.getVersionCode() < versionCode) {
                Log.d(TAG, "Updating settings.dat with any new options");

                GeneralMethods.updateSettingsFile();
                FileMethods.saveSettings(context);
            }

            Resources res = context.getResources();

            // setup header font
            AssetManager am = res.getAssets();
            headerFont = Typeface.createFromAsset(am, "Northwood High.ttf");

            // Sizes for each zoom level, kept in the resource array's order.
            zoomLevels = res.getIntArray(R.array.zoomLevelSizes);
        }
    }

    /**
     * State of the game being played, shared across activities; reset clears it between games.
     */
    public static class AppWorldMemory {
        public static Simulation simulation;
        public static World world;
        public static Empire empire;
        public static Data data;
        public static int idLeader;
        public static Sector centerSector;

        // list positions kept while playing in the world
        public static int indexSettlement;
        public static int indexFleet;
        public static int indexArmy;

        /**
         * Filled by ImageMethods.createEmpireGraphics during initialize and emptied by reset.
         */
        public static SparseArray<SparseArray<Bitmap>> empireGraphics;
        public static SparseArray<Map<Sector, MemoryLocation>> maps;
        public static AiThread aiThread;
        /**
         * Set to 5 by resetAutosaveCounter, raised by one in initializePlayer and lowered by one
         * in updatePlayer when option 2 is on, so a first load with option 2 on ends back at 5.
         */
        public static int autosaveCounter;

        /**
         * Clears the world, empire, simulation, center and list positions; data, idLeader, maps
         * and aiThread keep their values.
         */
        public static void reset() {
            world = null;
            empire = null;
            centerSector = null;
            simulation = null;

            indexSettlement = 0;
            indexFleet = 0;
            indexArmy = 0;

            // Graphics are cleared only when some were created.
            if (empireGraphics != null && empireGraphics.size() > 0) {
                ImageMethods.clearEmpireGraphics();
            }

            resetAutosaveCounter();
        }

        public static void resetAutosaveCounter() {
            autosaveCounter = 5;
        }

        /**
         * Needs either a simulation or a world set beforehand, because initializePlayer calls
         * world.getPlayerEmpire and would fail on a null world.
         */
        public static void initialize(Context context) {
            if (simulation != null) {
                world = simulation.getWorld();
            } else {
                simulation = new Simulation("", false, world);
            }

            ImageMethods.createEmpireGraphics(context);

            TextMethods.logMemoryUsageGraphics();

            initializePlayer();
        }

        /**
         * A settlement of type 4 wins at once and ends the loop; until one is found, the first
         * non-outpost seen is kept. For example, settlements [outpost A, town B, type-4 C] set the
         * center to B, then replace it with C. A center left from an earlier call is not cleared
         * here, so only a type-4 settlement replaces it.
         */
        public static void initializePlayer() {
            empire = world.getPlayerEmpire();

            // Creates an empty orders map so later code can add orders without a null check.
            if (empire.getOrders() == null) {
                empire.setOrders(new HashMap<>());
            }

            for (Settlement s : empire.getSettlements()) {
                if (s.getTypeInt() == 4) {
                    centerSector = s.getSector();

                    break;
                } else if (centerSector == null
                        && !SettlementMethods.isOutpost(s)) {
                    centerSector = s.getSector();
                }
            }

            // fall back to the origin when no settlement qualifies
            if (centerSector == null) {
                // Falls back to the origin sector when no settlement qualifies.
                centerSector = new Sector(0, 0);
            }

            autosaveCounter++;

            updatePlayer();
        }

        /**
         * True only when a simulation exists and its world name is not empty.
         */
        public static boolean isSimulation() {
            return simulation != null && !simulation.getWorldName().equals("");
        }

        /**
         * Prepares the map data first, then counts the autosave down only while option 2 is
         * enabled.
         */
        public static void updatePlayer() {
            // calculate and store info about the maps
            MapViewMethods.prepareMaps();

            if (GeneralMethods.isOptionTrue(2)) {
                autosaveCounter--;
            }
        }
    }

    /**
     * Inner worker class that polls once a second; other threads start a pass with setRun(true)
     * and cut it short with setStop(true).
     */
    public class AiThread extends Thread {
        private static final String TAG = "AiThread";

        private boolean run;
        private boolean stop;

        @Override
        public void run() {
            // The loop never exits; the thread is a daemon, so it does not keep the process alive.
            while (true) {
                if (run) {
                    Log.d(TAG, "Started running AI.");

                    Date date1 = new Date();

                    // Reads the shared world on each pass, so a world must be loaded before run is
                    // set.
                    for (AI ai : AppWorldMemory.world.getAiEmpires()) {
                        // Stop is checked only between empires, so an update already under way
                        // finishes before the pass pauses.
                        if (stop) {
                            break;
                        }

                        Empire empire = ai.getEmpire();

                        // Inactive empires and those whose orders are already complete are
                        // skipped.
                        if (empire.isActive() && !ai.getOrdersComplete()) {
                            ai.update(AppWorldMemory.world, AppWorldMemory.data);
                            Log.d(TAG,
                                    String.format(
                                            "Completed AI for empire %s (%d).",
                                            empire.getName(), empire.getId()));
                        }
                    }

                    Date date2 = new Date();

                    if (stop) {
                        Log.d(TAG, "Paused running AI");
                    } else {
                        Log.d(TAG, "Completed running AI");
                    }

                    // Elapsed milliseconds divided by 1000, so 2345 ms logs as 2.345 seconds.
                    Log.d(TAG,
                            String.format("Processing time: %.3f seconds",
                                    (date2.getTime() - date1.getTime()) / 1000.));

                    // Both flags are cleared after each pass, so every setRun(true) triggers a
                    // single pass.
                    stop = false;
                    run = false;
                }

                try {
                    // A run request can wait up to a second before the next pass starts.
                    sleep(1000); // check if AI needs to run every second
                } catch (InterruptedException e) {}
            }
        }

        public boolean getRun() {
            return run;
        }

        public boolean getStop() {
            return stop;
        }

        public void setRun(boolean run) {
            this.run = run;
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }
    }

    private static final String TAG = "MainActivity";
    public static final int APPSTORE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // log version name and code
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            Log.d(TAG, String.format(
                    "Starting Rising Empires version %s (build %d)",
                    pi.versionName, pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        // setup view
        setContentView(R.layout.activity_main);

        // Must come first, because settings, the header font and the package name used below are
        // set here.
        AppLayoutMemory.initialize(this);

        // load scenarios saved on the phone
        FileMethods.loadScenarios(this);

        Resources res = getResources();
        ImageMethods.prepareGraphics(res);

        // preload any graphics here, the rest will be loaded on demand
        if (GeneralMethods.isOptionTrue(7)) {
            // Graphics are preloaded only when option 7 is enabled; otherwise they load on demand.
            ImageMethods.preloadGraphics(res);
        }

        // load map graphics to be used by map view
        ImageMethods.loadMapGraphics(res);

        // initialize the thread that the AI will run on
        AppWorldMemory.aiThread = new AiThread();
        // Minimum priority keeps AI passes from competing with the UI thread; daemon status lets
        // the process end while it sleeps.
        AppWorldMemory.aiThread.setDaemon(true);
        AppWorldMemory.aiThread.setPriority(Thread.MIN_PRIORITY);
        // Started idle; it does no work until setRun(true) is called.
        AppWorldMemory.aiThread.start();

        TextView textTitle = (TextView) findViewById(R.id.textHeader);
        textTitle.setTypeface(AppLayoutMemory.headerFont);

        // tapping the first layout shows the second one at once
        findViewById(R.id.layout1).setOnClickListener(this);

        // show the second layout after 2.5 seconds
        findViewById(R.id.layout2).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Setting the view visible again is harmless if a tap on layout1 already showed
                // it.
                findViewById(R.id.layout2).setVisibility(View.VISIBLE);
            }
        }, 2500);

        ((TextView) findViewById(R.id.text1)).setText(getString(R.string.copyright));
        ((TextView) findViewById(R.id.text2)).setText(TextMethods
                .getVersionText(this));

        findViewById(R.id.btnExit).setOnClickListener(this);
        findViewById(R.id.btnOpenContact).setOnClickListener(this);
        findViewById(R.id.btnOpenCreateGame).setOnClickListener(this);
        findViewById(R.id.btnOpenCredits).setOnClickListener(this);
        findViewById(R.id.btnOpenLoadGame).setOnClickListener(this);
        findViewById(R.id.btnOpenMap).setOnClickListener(this);
        findViewById(R.id.btnOpenOptions).setOnClickListener(this);
    }

    /**
     * Left empty so Back does not close the main menu; btnExit is the way out.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // A tap on the first layout shows the second one; every other registered view is a menu
        // button.
        if (v.getId() == R.id.layout1) {
            findViewById(R.id.layout2).setVisibility(View.VISIBLE);
        } else {
            if (v.getId() == R.id.btnExit) {
                Log.d(TAG, "Quitting Rising Empires");
                finish();
            } else if (v.getId() == R.id.btnOpenContact) {
                new ContactDialog(this).show();
            } else if (v.getId() == R.id.btnOpenCreateGame) {
                Intent intent = new Intent();
                intent.setClassName(AppLayoutMemory.packageName,
                        AppLayoutMemory.packageName
                                + ".app.activities.CreateGameActivity");
                startActivity(intent);
            } else if (v.getId() == R.id.btnOpenCredits) {
                new CreditsDialog(this).show();
            } else if (v.getId() == R.id.btnOpenLoadGame) {
                // The save entries are copied into a List of Object because ListDialog takes that
                // type; the value 10 is passed unchanged.
                List<Object> list = new ArrayList<Object>();
                list.addAll(FileMethods.getAllSaveGameInfo(this));

                new ListDialog(this, 10, list)
                        .show();
            } else if (v.getId() == R.id.btnOpenMap) {
                SaveGameData sgi = AppLayoutMemory.settings
                        .getCurrentSaveGameInfo();

                // Falls back to creating a game when a world is already in memory, no current save
                // is recorded, or its save file is missing, by re-entering onClick with the
                // create-game button.
                if (AppWorldMemory.world != null
                        || sgi == null
                        || !FileMethods.existsFile(getBaseContext(),
                                String.format("%s.sav", sgi.getSaveGameName()),
                                true)) { // create
                    // game
                    onClick(findViewById(R.id.btnOpenCreateGame));
                } else { // load game
                    // Saves recorded with a version code below 62 are refused with an error dialog
                    // instead of being loaded.
                    if (sgi.getVersionCode() < 62) {
                        new TextDialog(this, R.string.dText_error_headerError,
                                R.string.dText_error_textLoadSave,
                                1651, true)
                                .show();
                    } else {
                        // The save name and race go in a bundle stored under the package name plus
                        // ".Bundle", with action "3", for the progress activity to read.
                        Bundle args = new Bundle();
                        args.putString("fileName", sgi.getSaveGameName());
                        args.putInt("race", sgi.getRace());

                        Intent intent = new Intent();
                        intent.putExtra(AppLayoutMemory.packageName + ".Bundle",
                                args);
                        intent.setAction("3");
                        intent.setClassName(AppLayoutMemory.packageName,
                                AppLayoutMemory.packageName
                                        + ".app.activities.ProgressActivity");
                        startActivity(intent);
                    }
                }
            } else if (v.getId() == R.id.btnOpenOptions) {
                new OptionsDialog(this).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The Menu key opens options and is consumed; any other key goes to the default handler.
        boolean success = false;

        switch (keycode) {
        case KeyEvent.KEYCODE_MENU:
            // open options menu
            new OptionsDialog(this).show();

            success = true;

            break;
        }

        if (!success) {
            success = super.onKeyDown(keycode, e);
        }

        return success;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is raised when loading a game fails; it is cleared after the dialog so the
        // error is not shown again on the next resume.
        if (AppLayoutMemory.errorLoading) {
            new TextDialog(this, R.string.dText_error_headerError,
                    R.string.dText_error_textLoad,
                    1651, true).show();

            AppLayoutMemory.errorLoading = false;
        }
    }
}
