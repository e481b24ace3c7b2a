/*
 * Keeps the game's state on disk: save games as serialized .sav files, settings.dat in app-private
 * storage, and scenarios.dat read from the bundled assets; it also copies saves between private
 * and external storage. Option 1 from GeneralMethods decides whether saves live in a directory on
 * external storage or in the private files directory. All loading and saving goes through static
 * fields on MainActivity: AppWorldMemory holds the world, empire and data, and AppLayoutMemory
 * holds the settings. A save holds a SaveGameData header followed by the World, so readers must
 * take objects in that order. Saving a game, or loading one whose header differs from the current
 * one, stores the header in settings and calls saveSettings.
 */
package com.bradetec.empires.app.methods;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.SaveGameData;
import com.bradetec.empires.app.Settings;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Only static helpers with no instance state; each call resolves its storage location anew from
 * option 1.
 */
public class FileMethods {

    private static final String TAG = "FileMethods";

    /**
     * Creates only the last path element, so it returns false both when the directory already
     * exists and when its parent is missing.
     */
    public static boolean createExternalDirectory(final Context context) {

        final File extDir = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.pathExternalStorage));
        return extDir.mkdir();
    }

    /**
     * The filename must include its extension, since nothing is appended; a missing file is
     * ignored and the result of delete is discarded.
     */
    public static void deleteFile(final Context context, final String filename) {

        File file;

        //option 1 selects the external storage directory
        if(GeneralMethods.isOptionTrue(1)) {
            file = new File(Environment.getExternalStorageDirectory(),
                    context.getString(R.string.pathExternalStorage));
        }
        else {
            file = context.getFilesDir();
        }
        file = new File(file, filename);

        if(file.exists()) {
            Log.d(TAG, String.format("Deleting file %s", filename));
            file.delete();
        }
    }

    /**
     * A regular file at that path counts as absent here, because it must also be a directory.
     */
    public static boolean existsExternalDirectory(final Context context) {

        final File extDir = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.pathExternalStorage));
        return extDir.exists() && extDir.isDirectory();
    }

    /**
     * External storage is used only when the caller asks for it and option 1 is on; passing false
     * always checks the private files directory.
     */
    public static boolean existsFile(final Context context, final String filename, final boolean checkExternalStorage) {

        File file;

        if(checkExternalStorage && GeneralMethods.isOptionTrue(1)) {
            file = new File(Environment.getExternalStorageDirectory(),
                    context.getString(R.string.pathExternalStorage));
        }
        else {
            file = context.getFilesDir();
        }
        file = new File(file, filename);

        return file.exists();
    }

    /**
     * Builds the list shown to the player from every .sav file's header alone, leaving out premium
     * saves; in external mode a missing directory yields an empty list rather than an error.
     */
    public static List<SaveGameData> getAllSaveGameInfo(final Context context) {

        List<SaveGameData> list = new ArrayList<SaveGameData>();
        File dir;

        if(GeneralMethods.isOptionTrue(1))
            if(existsExternalDirectory(context))
                dir = new File(Environment.getExternalStorageDirectory(),
                        context.getString(R.string.pathExternalStorage));
            else
                return list;
        else
            dir = context.getFilesDir();

        File current;
        String[] dirList = dir.list();
        SaveGameData sgd;

        // Each name is matched by suffix only, so a non-save file ending in .sav is attempted and
        // then skipped by the error handling below.
        for(String filename : dirList) {

            if(filename.endsWith(".sav")) {

                FileInputStream buffer1 = null;
                ObjectInputStream buffer2 = null;

                try {

                    if(GeneralMethods.isOptionTrue(1)) {
                        // The name is appended directly to the path string, so the string resource
                        // must supply any separator between directory and file.
                        current = new File(Environment.getExternalStorageDirectory(),
                                String.format("%s%s",
                                        context.getString(R.string.pathExternalStorage),
                                        filename));
                        buffer1 = new FileInputStream(current);
                    }
                    else
                        buffer1 = context.openFileInput(filename);

                    // The restricted stream rejects any class outside the allowed packages before
                    // it is loaded.
                    buffer2 = new SaveInputStream(buffer1);

                    // Only the first object, the header, is read; the World that follows is never
                    // deserialized, which keeps listing cheap.
                    sgd = (SaveGameData)buffer2.readObject();

                    if(!sgd.isPremium())
                        list.add(sgd);

                } catch(IOException ioe) {
                    // A damaged or rejected save is logged and skipped, and the loop goes on with
                    // the next file.
                    Log.e(TAG, String.format("Failed to read savegame %s", filename));
                } catch(ClassNotFoundException cnfe) {
                    Log.e(TAG, String.format("Failed to evaluate data in savegame %s", filename));
                } finally {

                    try {

                        // The object stream is closed before the stream it wraps; if its close
                        // throws, the underlying stream's close is skipped.
                        if(buffer2 != null)
                            buffer2.close();
                        if(buffer1 != null)
                            buffer1.close();

                    } catch (IOException ioe) {
                        Log.e(TAG, "Failed to close stream buffers.", ioe);
                    }
                }
            }
        }

        //order list alphabetically by their name
        if(!list.isEmpty()) {

            Collections.sort(list, new Comparator<SaveGameData>() {

                @Override
                public int compare(SaveGameData saveGameData1, SaveGameData saveGameData2) {

                    // Compares lower-cased names, so "alpha" sorts before "Beta"; a plain
                    // compareTo would put "Beta" first because uppercase letters have lower code
                    // points.
                    return saveGameData1.getSaveGameName().toLowerCase().compareTo(saveGameData2.getSaveGameName().toLowerCase());
                }
            });
        }

        return list;
    }

    /**
     * Needs the empire to be set; for an empire named "Rome" this gives "Autosave Rome", which
     * saveGame then extends to "Autosave Rome.sav".
     */
    public static String getAutoSaveName() {

        return String.format("Autosave %s",
                MainActivity.AppWorldMemory.empire.getName());
    }

    /**
     * The filename is given without ".sav". Returns true once both the header and the World have
     * been read, and the world field is replaced only then.
     */
    public static boolean loadGame(final Context context,
                                   final String filename) {

        Log.d(TAG, String.format("Loading game %s.sav", filename));

        FileInputStream buffer1 = null;
        ObjectInputStream buffer2 = null;
        boolean result = false;

        try {
            if(GeneralMethods.isOptionTrue(1))
                buffer1 = new FileInputStream(new File(Environment.getExternalStorageDirectory(),
                        String.format("%s%s.sav",
                                context.getString(R.string.pathExternalStorage),
                                filename)));
            else
                buffer1 = context.openFileInput(String.format("%s.sav", filename));

            buffer2 = new SaveInputStream(buffer1);

            // The header must be read first because saveGame writes it first; reading the World
            // directly would fail with a cast error.
            SaveGameData sgd = (SaveGameData)buffer2.readObject();

            MainActivity.AppWorldMemory.world = (World)buffer2.readObject();

            // Set before the settings step, which catches its own write errors, so a settings
            // failure does not change this result.
            result = true;

            //current save game changed, so save settings
            if(!sgd.equals(MainActivity.AppLayoutMemory.settings.getCurrentSaveGameInfo())) {
                MainActivity.AppLayoutMemory.settings.setCurrentSaveGameInfo(sgd);
                saveSettings(context);
            }

        } catch(FileNotFoundException fnfe) {
            Log.e(TAG, String.format("Failed to find game %s.sav", filename));
        } catch(IOException ioe) {
            Log.e(TAG, String.format("Failed to read game %s.sav", filename));
        } catch(ClassNotFoundException cnfe) {
            Log.e(TAG, String.format("Failed to evaluate data in game %s.sav", filename));
        } finally {

            try {

                if(buffer2 != null)
                    buffer2.close();
                if(buffer1 != null)
                    buffer1.close();

            } catch(IOException ioe) {
                Log.e(TAG, "Failed to close stream buffers.", ioe);
            }
        }

        return result;
    }

    /**Loads the general settings for current app runtime.*/
    public static void loadSettings(final Context context) {

        Log.d(TAG, "Loading settings.dat");

        FileInputStream buffer1 = null;
        ObjectInputStream buffer2 = null;

        try {
            // Always read from private storage, whatever option 1 says; on any failure the current
            // settings object stays as it was.
            buffer1 = context.openFileInput("settings.dat");
            buffer2 = new ObjectInputStream(buffer1);
            MainActivity.AppLayoutMemory.settings = (Settings)buffer2.readObject();
        } catch(FileNotFoundException fnfe) {
            Log.e(TAG, "Failed to find settings.dat");
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to read settings.dat");
        } catch (ClassNotFoundException cnfe) {
            Log.e(TAG, "Failed to evaluate data in settings.dat");
        } finally {

            try {

                if(buffer2 != null)
                    buffer2.close();
                if(buffer1 != null)
                    buffer1.close();

            } catch (IOException ioe) {
                Log.e(TAG, "Failed to close stream buffers.", ioe);
            }
        }
    }

    /**
     * Fills the shared scenario data from the asset bundled with the app; on failure the previous
     * data object is kept.
     */
    public static void loadScenarios(final Context context) {

        Log.d(TAG, "Loading scenarios.dat");

        InputStream buffer1 = null;
        ObjectInputStream buffer2 = null;
        AssetManager am = context.getAssets();

        try {
            buffer1 = am.open("scenarios.dat");
            buffer2 = new ObjectInputStream(buffer1);
            MainActivity.AppWorldMemory.data = (Data)buffer2.readObject();
        } catch(IOException ioe) {
            Log.e(TAG, "Failed to read scenarios.dat");
        } catch (ClassNotFoundException cnfe) {
            Log.e(TAG, "Failed to evaluate data in scenarios.dat");
        } finally {

            try {

                if(buffer2 != null)
                    buffer2.close();
                if(buffer1 != null)
                    buffer1.close();

            } catch (IOException ioe) {
                Log.e(TAG, "Failed to close stream buffers.");
            }
        }
    }

    /**
     * Writes the header and then the World, the order that loadGame and getAllSaveGameInfo read
     * them. The filename is given without ".sav", and an existing save of that name is
     * overwritten.
     */
    public static void saveGame(final Context context,
                                final String filename) {

        Log.d(TAG, String.format("Saving game %s.sav", filename));

        FileOutputStream buffer1 = null;
        ObjectOutputStream buffer2 = null;

        try {
            if(GeneralMethods.isOptionTrue(1)) {

                // The directory is created on demand; if creation fails, opening the output stream
                // below throws and the failure is logged.
                if(!existsExternalDirectory(context))
                    createExternalDirectory(context);
                buffer1 = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                        String.format("%s%s.sav",
                                context.getString(R.string.pathExternalStorage),
                                filename)));
            }
            else
                buffer1 = context.openFileOutput(String.format("%s.sav", filename), Context.MODE_PRIVATE);

            buffer2 = new ObjectOutputStream(buffer1);

            //package info
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            //save game data info
            SaveGameData sgd = new SaveGameData(pi.versionCode,
                    new Date(),
                    filename,
                    MainActivity.AppWorldMemory.empire.getName(),
                    MainActivity.AppWorldMemory.empire.getRace().race,
                    null,
                    -1,
                    MainActivity.AppWorldMemory.world.getTurn(),
                    MainActivity.AppWorldMemory.empire.getReport().getRankingValue());

            buffer2.writeObject(sgd);
            buffer2.writeObject(MainActivity.AppWorldMemory.world);

            // Reached only if both objects were written without an exception, so a failed write
            // leaves the current-save header in settings untouched.
            MainActivity.AppLayoutMemory.settings.setCurrentSaveGameInfo(sgd);
            saveSettings(context);

        } catch(PackageManager.NameNotFoundException nnfe) {
            Log.e(TAG, String.format("Failed to get app versionCode", filename));
        } catch (IOException ioe) {
            Log.e(TAG, String.format("Failed to save game %s.sav", filename), ioe);
        } finally {

            try {

                if(buffer2 != null)
                    buffer2.close();
                if(buffer1 != null)
                    buffer1.close();

            } catch (IOException ioe) {
                Log.e(TAG, "Failed to close stream buffers.");
            }
        }
    }

    /**Saves the general settings for current app runtime.*/
    public static void saveSettings(final Context context) {

        Log.d(TAG, "Saving settings.dat");

        FileOutputStream buffer1 = null;
        ObjectOutputStream buffer2 = null;

        try {

            // MODE_PRIVATE replaces any earlier settings.dat instead of appending to it.
            buffer1 = context.openFileOutput("settings.dat", Context.MODE_PRIVATE);
            buffer2 = new ObjectOutputStream(buffer1);
            // The whole Settings object is written, so every setting is stored together in one
            // file.
            buffer2.writeObject(MainActivity.AppLayoutMemory.settings);

        } catch (IOException ioe) {
            Log.e(TAG, "Failed to save settings.dat", ioe);
        } finally {

            try {

                if(buffer2 != null)
                    buffer2.close();
                if(buffer1 != null)
                    buffer1.close();

            } catch (IOException ioe) {
                Log.e(TAG, "Failed to close stream buffers.");
            }
        }
    }

    /**
     * Transfer the file from internal to external storage.
     * @param context Activity context.
     * @param filename Name of the savegame w/o save game file format.
     * @return True if the file exists in external storage afterwards.
     */
    public static boolean transferGameToExternal(final Context context, final String filename) {

        try {
            InputStream    buffer1 = context.openFileInput(String.format("%s.sav", filename));
            OutputStream buffer2 = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                    String.format("%s%s.sav", context.getString(R.string.pathExternalStorage), filename)));
            // Copies raw bytes in 1 KB chunks, so the save is not deserialized or checked. The
            // source file is left in place, and the external directory is not created here.
            byte[]   buf = new byte[1024];
            int    len;

            // read returns -1 at end of stream, which ends the loop; a return of 0 would also end
            // it.
            while((len = buffer1.read(buf)) > 0) {
                buffer2.write(buf, 0, len);
            }
            buffer1.close();
            buffer2.close();
        }
        catch(IOException ioe) {
            ioe.printStackTrace();
        }

        // The result reflects only whether the target file exists afterwards, so an earlier copy
        // or a partly written one after an IOException also gives true.
        return (new File(new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.pathExternalStorage)), String.format("%s.sav", filename))).exists();
    }

    /**
     * Transfer the file from external to internal storage.
     * @param context Activity context.
     * @param filename Name of the savegame w/o save game file format.
     * @return True if the file exists in internal storage afterwards.
     */
    public static boolean transferGameToInternal(final Context context, final String filename) {

        try {
            InputStream    buffer1 = new FileInputStream(new File(Environment.getExternalStorageDirectory(),
                    String.format("%s%s.sav", context.getString(R.string.pathExternalStorage), filename)));
            // MODE_PRIVATE truncates any internal save of the same name before the copy starts.
            OutputStream buffer2 = context.openFileOutput(String.format("%s.sav", filename), Context.MODE_PRIVATE);
            byte[]   buf = new byte[1024];
            int    len;

            while((len = buffer1.read(buf)) > 0) {
                buffer2.write(buf, 0, len);
            }
            buffer1.close();
            buffer2.close();
        }
        catch(IOException ioe) {
            ioe.printStackTrace();
        }

        // As with the external copy, existence of the file decides the result, not whether every
        // byte was copied.
        return (new File(context.getFilesDir(), String.format("%s.sav", filename))).exists();
    }

    /**
     * Reads save games, which may lie on shared storage, resolving only the game's own classes and
     * the java.lang and java.util types that they hold.
     */
    private static class SaveInputStream extends ObjectInputStream {

        /**
         * The superclass constructor reads the stream header at once, so an empty or
         * non-serialized file fails here with an IOException.
         */
        SaveInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Leading array brackets and an L are stripped first: "[Ljava.lang.Integer;" becomes
            // "java.lang.Integer;", which passes because ";" is not a dot, and "[I" becomes "I", a
            // primitive code. "java.util.concurrent.TimeUnit" is rejected, since only one name
            // segment may follow java.util. The thrown InvalidClassException is an IOException, so
            // callers log it as a read failure.
            if(!desc.getName().replaceFirst("^\\[+L?", "").matches("com\\.bradetec\\.empires\\..*|java\\.(lang|util)\\.[^.]*|[ZBCSIJFD]"))
                throw new InvalidClassException(desc.getName(), "not a save game class");
            return super.resolveClass(desc);
        }
    }
}
