/*
 * Builds and caches the bitmaps the game draws. prepareGraphics records where each layout icon
 * sits on its sprite sheet, and preloadGraphics or getImage cut those icons out; loadMapGraphics
 * cuts the 60-pixel map tiles into the shared mapGraphics table and derives rotated border and
 * river pieces from them. createEmpireGraphics then copies the unit, settlement and outpost tiles
 * once per empire, recolours their red pixels to the empire colour and files them under the empire
 * id. The lookup methods translate game data (company abilities, settlement codes, terrain ids,
 * seasons and categories) into ImageConstants ids, and getTerrainBitmap and getButtonDrawable
 * compose new bitmaps by layering cached ones. The tables live in MainActivity.AppLayoutMemory and
 * MainActivity.AppWorldMemory, so call order matters: graphics are prepared and map tiles loaded
 * before empire graphics are built or lookups run, and the clear methods recycle what they
 * release.
 */
package com.bradetec.empires.app.methods;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.SparseArray;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.ImageInfo;
import com.bradetec.empires.world.WorldMethods;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.LeaderData;
import com.bradetec.empires.world.empire.TechnologyData;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryRaceType;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.BuildingMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the bitmaps it manages are kept in MainActivity.AppLayoutMemory
 * (graphics, mapGraphics) and MainActivity.AppWorldMemory (empireGraphics), so all callers share
 * one set of caches.
 */
public class ImageMethods
{
    /**
     * Tag for the debug lines that mark when each bitmap table is prepared, loaded, created or
     * cleared; the log therefore shows the order the tables were built in.
     */
    private static final String LOG_TAG = "ImageMethods";

    // Empire color enumeration.
    public enum EmpireColor
    {
        /**
         * Each constant holds a colour resource id, not an ARGB value; the value is resolved
         * through getColor against the Resources passed in, and getButtonDrawable paints it as the
         * inner square of a button.
         */
        BLACK(R.color.black),
        BLUE(R.color.blue),
        GRAY(R.color.gray),
        GREEN(R.color.green),
        ORANGE(R.color.orange),
        RED(R.color.red),
        YELLOW(R.color.yellow),
        WHITE(R.color.white);

        /**
         * Resource id from R.color, set once by the constructor; it names a colour entry and is
         * not itself a colour.
         */
        private int colorId;

        /**
         * The constructor receives no Resources, so only the id can be kept here and the lookup
         * waits until getColor is called.
         */
        EmpireColor(int colorId)
        {
            this.colorId = colorId;
        }

        /**
         * Resolves the stored id to an ARGB int through Resources.getColor; the result is the form
         * Canvas.drawColor expects.
         */
        public int getColor(Resources res)
        {
            return res.getColor(colorId);
        }
    }

    // Different action constants.
    public static final int ACTION_NONE = 1;
    public static final int ACTION_TERRAIN_ONLY = 2;

    // Different size constants.
    public static final int SIZE_FULL = 1;
    public static final int SIZE_LAYOUT = 2;
    public static final int SIZE_ZOOM = 3;

    /**
     * Releases the empire graphics and clears them.
     */
    public static void clearEmpireGraphics()
    {
        // The bitmaps freed here are the recoloured copies that createEmpireGraphics makes for
        // each empire; the shared mapGraphics tiles they were copied from are not touched.
        Log.d(LOG_TAG, "Clearing empire graphics");

        // Release empires.
        int size = MainActivity.AppWorldMemory.empireGraphics.size();
        // The outer table is only read during the loop, so size stays valid and valueAt(i) visits
        // each empire's inner table once, in key order.
        for (int i = 0; i < size; i++)
        {
            SparseArray<Bitmap> graphics =
                    MainActivity.AppWorldMemory.empireGraphics.valueAt(i);

            int j = 0;
            // Same pattern per empire: every stored bitmap is recycled, so until the clear below
            // the inner table holds only recycled bitmaps.
            int sizeJ = graphics.size();
            for (; j < sizeJ; j++)
            {
                // After recycle the bitmap cannot be drawn, so bitmaps handed out earlier by
                // getCompanyBitmap, getArmyBitmap or getSettlementBitmap must no longer be shown
                // by any view.
                graphics.valueAt(j).recycle();
            }
            // Clearing removes the recycled entries, so a lookup that still reaches this inner
            // table gets null instead of a recycled bitmap.
            graphics.clear();
        }

        // The outer table ends up empty rather than null; empireGraphics.get(id) then yields null
        // until createEmpireGraphics builds a fresh table.
        MainActivity.AppWorldMemory.empireGraphics.clear();
    }

    /**
     * Cleans the sprite graphic resources that are <code>currently loaded</code>, preparing them to be loaded with a
     * new screen layout. This should be called when we are done with the images for a layout. It will recycle and set
     * to null all the images.
     */
    public static void clearGraphics()
    {
        Log.d(LOG_TAG, "Clearing graphics");

        // Release every loaded image.
        int size = MainActivity.AppLayoutMemory.graphics.size();
        // Only pixels are released: every ImageInfo stays registered with the file id and position
        // needed to cut its icon again for the next layout.
        for (int i = 0; i < size; i++)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            // Entries that were never loaded have nothing to release and are skipped.
            if (imageInfo.isLoaded())
            {
                // recycle frees the pixel memory at once; views still showing this bitmap must
                // have been given a new one first, because drawing a recycled bitmap fails.
                imageInfo.getImage().recycle();
                // The reference is dropped so the entry cannot hand out the recycled bitmap.
                imageInfo.setImage(null);
            }
        }
    }

    /**
     * Creates the empire graphics for custom empire colors.
     */
    public static void createEmpireGraphics(Context context)
    {
        Log.d(LOG_TAG, "Creating empire graphics");

        // Resources are needed only by setEmpireColor, which reads the red key colour from them.
        Resources res = context.getResources();

        // A fresh table replaces the previous one on every call; bitmaps of an earlier table are
        // released only by clearEmpireGraphics.
        MainActivity.AppWorldMemory.empireGraphics =
                new SparseArray<SparseArray<Bitmap>>();
        SparseArray<SparseArray<Bitmap>> empireGraphics =
                MainActivity.AppWorldMemory.empireGraphics;

        // bm is reused as a scratch variable; each value put into graphics is a separate bitmap
        // object.
        Bitmap bm;

        // Generate the graphics for each empire.
        for (Empire empire : MainActivity.AppWorldMemory.world.getEmpires())
        {
            // Initialize the SparseArray.
            SparseArray<Bitmap> graphics = new SparseArray<Bitmap>();

            // Retrieve the empire data.
            int race = empire.getRace().race;
            // The empire colour is used as a ready ARGB int: drawColor paints it and
            // setEmpireColor writes it into pixels, unlike EmpireColor, which stores a resource
            // id.
            int color = empire.getColor();

            // Generic map objects.
            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_ELF_INF_CIVILIAN).copy(
                            Bitmap.Config.ARGB_8888, true);
            // The tile is copied with mutable set to true because setPixel only works on a mutable
            // bitmap, and because the shared tile in mapGraphics has to keep its red pixels for
            // the next empire's copy.
            setEmpireColor(res, bm, color);
            // The copy is stored under the same id as its source in mapGraphics, so one picture id
            // from getCompanyBitmapPoint finds either the shared tile or this empire's copy.
            graphics.put(ImageConstants.RACE_ELF_INF_CIVILIAN, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_ELF_INF_WARRIOR).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            // Civilian and warrior infantry of all four races are made for every empire, whatever
            // its own race, because getCompanyBitmapPoint picks the tile by the company's race and
            // looks it up in the owning empire's table.
            graphics.put(ImageConstants.RACE_ELF_INF_WARRIOR, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_ENDE_INF_CIVILIAN).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.RACE_ENDE_INF_CIVILIAN, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_ENDE_INF_WARRIOR).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.RACE_ENDE_INF_WARRIOR, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_GREENSKIN_INF_CIVILIAN).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.RACE_GREENSKIN_INF_CIVILIAN, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_GREENSKIN_INF_WARRIOR).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.RACE_GREENSKIN_INF_WARRIOR, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_HUMAN_INF_CIVILIAN).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.RACE_HUMAN_INF_CIVILIAN, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.RACE_HUMAN_INF_WARRIOR).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.RACE_HUMAN_INF_WARRIOR, bm);

            // Empire 'flag'.
            if (race == 3)
            {
                // Elves.
                bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // For race 3 the flag is a 50x50 square filled with the empire colour with the elf
                // icon drawn over it; the icon comes from the layout graphics, so prepareGraphics
                // must have run before.
                Canvas c = new Canvas(bm);
                c.drawColor(color);

                Bitmap img = getImage(context, ImageConstants.RACE_ELF_50);
                // A null source rect takes the whole icon and the destination rect scales it to
                // exactly 50x50, so the flag size does not depend on the size the icon was cut at.
                c.drawBitmap(img, null, new Rect(0, 0, 50, 50), null);
                // EMPIRE_50 is only put in the branches for races 3 to 6; an empire of any other
                // race gets no flag entry.
                graphics.put(ImageConstants.EMPIRE_50, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_ELF_CAV_WARRIOR).copy(
                                Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                // Elf empires also get cavalry, flying and scout tiles, the three extra elf
                // pictures getCompanyBitmapPoint can return for race 3.
                graphics.put(ImageConstants.RACE_ELF_CAV_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_ELF_FLY_WARRIOR).copy(
                                Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_ELF_FLY_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_ELF_INF_SCOUT).copy(
                                Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_ELF_INF_SCOUT, bm);
            }
            else if (race == 4)
            {
                // Ende.
                bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bm);
                c.drawColor(color);

                Bitmap img = getImage(context, ImageConstants.RACE_ENDE_50);
                c.drawBitmap(img, null, new Rect(0, 0, 50, 50), null);
                // Same flag construction as above, with the Ende icon on the empire colour.
                graphics.put(ImageConstants.EMPIRE_50, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_ENDE_INF_SCOUT).copy(
                                Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                // The scout is the only extra Ende unit picture getCompanyBitmapPoint can return
                // for race 4; the civilian and warrior tiles were already made above.
                graphics.put(ImageConstants.RACE_ENDE_INF_SCOUT, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_GREENSKIN_CAV_WARRIOR)
                                .copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_GREENSKIN_CAV_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_GREENSKIN_FLY_WARRIOR)
                                .copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_GREENSKIN_FLY_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_GREENSKIN_INF_SCOUT)
                                .copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_GREENSKIN_INF_SCOUT, bm);
            }
            else if (race == 5)
            {
                // Greenskins.
                bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bm);
                c.drawColor(color);

                Bitmap img =
                        getImage(context, ImageConstants.RACE_GREENSKIN_50);
                c.drawBitmap(img, null, new Rect(0, 0, 50, 50), null);
                // Same flag construction with the greenskin icon.
                graphics.put(ImageConstants.EMPIRE_50, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_GREENSKIN_CAV_WARRIOR)
                                .copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                // Greenskin empires get cavalry, flying and scout tiles, matching the extra
                // pictures for race 5.
                graphics.put(ImageConstants.RACE_GREENSKIN_CAV_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_GREENSKIN_FLY_WARRIOR)
                                .copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_GREENSKIN_FLY_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_GREENSKIN_INF_SCOUT)
                                .copy(Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_GREENSKIN_INF_SCOUT, bm);
            }
            else if (race == 6)
            {
                // Humans.
                bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bm);
                c.drawColor(color);

                Bitmap img = getImage(context, ImageConstants.RACE_HUMAN_50);
                c.drawBitmap(img, null, new Rect(0, 0, 50, 50), null);
                // Same flag construction with the human icon.
                graphics.put(ImageConstants.EMPIRE_50, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_HUMAN_CAV_WARRIOR).copy(
                                Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                // Human empires get the three extra human unit tiles used for race 6 pictures.
                graphics.put(ImageConstants.RACE_HUMAN_CAV_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_HUMAN_FLY_WARRIOR).copy(
                                Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_HUMAN_FLY_WARRIOR, bm);

                bm =
                        MainActivity.AppLayoutMemory.mapGraphics.get(
                                ImageConstants.RACE_HUMAN_INF_SCOUT).copy(
                                Bitmap.Config.ARGB_8888, true);
                setEmpireColor(res, bm, color);
                graphics.put(ImageConstants.RACE_HUMAN_INF_SCOUT, bm);
            }

            // Settlements.
            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.SETTLEMENT_SMALL_TOWN).copy(
                            Bitmap.Config.ARGB_8888, true);
            // Settlement and outpost tiles are made for every empire; together they cover all
            // eight type codes getSettlementBitmap maps, 0 to 7.
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.SETTLEMENT_SMALL_TOWN, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.SETTLEMENT_LARGE_TOWN).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.SETTLEMENT_LARGE_TOWN, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.SETTLEMENT_CITY).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.SETTLEMENT_CITY, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.SETTLEMENT_PROVINCE_CAPITAL).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.SETTLEMENT_PROVINCE_CAPITAL, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.SETTLEMENT_CAPITAL).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.SETTLEMENT_CAPITAL, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.OUTPOST_WATCHTOWER).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.OUTPOST_WATCHTOWER, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.OUTPOST_CASTLE).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.OUTPOST_CASTLE, bm);

            bm =
                    MainActivity.AppLayoutMemory.mapGraphics.get(
                            ImageConstants.OUTPOST_CITADEL).copy(
                            Bitmap.Config.ARGB_8888, true);
            setEmpireColor(res, bm, color);
            graphics.put(ImageConstants.OUTPOST_CITADEL, bm);

            // The inner table is filed under the empire id; getSettlementBitmap and
            // getCompanyBitmap rely on this entry existing for each empire they are asked about.
            empireGraphics.put(empire.getId(), graphics);
        }
    }

    /**
     * Draws an army as the single company that represents it: getArmyBitmapData picks that
     * company, getCompanyBitmapPoint turns it into a table and picture id, and the bitmap comes
     * from the empire's recoloured table or, for neutral companies, from the shared map tiles. The
     * returned bitmap is the cached one, not a copy.
     */
    public static Bitmap getArmyBitmap(Context context, MemoryArmy army,
            int size)
    {
        Point pictureIds =
                getCompanyBitmapPoint(army.getEmpireId(),
                        getArmyBitmapData(army));

        // Set the bitmap.
        Bitmap bm = null;
        // x is -1 only for neutral race 1; example: a neutral company owned by empire 103 gives
        // (-1, 5060), read here from mapGraphics as the uncoloured ghoul.
        if (pictureIds.x != -1)
        {
            // Set the empire specific picture.
            bm = MainActivity.AppWorldMemory.empireGraphics.get(pictureIds.x).get(pictureIds.y);
        }
        else
        {
            // Set the generic map object.
            bm = MainActivity.AppLayoutMemory.mapGraphics.get(pictureIds.y);
        }

        return bm;
    }

    /**
     * Calculates how an army should be drawn, depending on certain factors.
     */
    public static CompanyData getArmyBitmapData(MemoryArmy army)
    {
        // Looks up the owning empire by id among the world's empires; its race and company
        // definitions feed GeneralMethods.getCompanyData below.
        Empire empire =
                EmpireMethods.getEmpire(MainActivity.AppWorldMemory.world.getEmpires(),
                        army.getEmpireId());
        // race is the empire's own race; it breaks ties in favour of own-race companies, and when
        // the army has no companies, or no company data is found, the Militia of this race is
        // returned.
        int race = empire.getRace().race;

        // Variable to store the best company in an army.
        CompanyData companyData = null;

        // Check if the army has any company.
        if (army.hasCompanies())
        {
            // Take a look at the best company in the army.
            for (MemoryRaceType mrt : army.getCompanies().keySet())
            {
                // Validate the company type.
                CompanyData compData =
                        GeneralMethods.getCompanyData(empire, mrt.getRace(),
                                mrt.getType());
                // companyData is the best company so far and compData the challenger; every
                // company type in the army meets the current best once, so the result is the
                // winner of these pairwise contests. The first type met simply becomes the best.
                if (companyData != null)
                {
                    // Check the current company movement.
                    String currentCompMove =
                            GeneralMethods.getCompanyMovement(companyData);
                    // Movement names are compared as strings; when they differ, foot companies
                    // rank above cavalry and cavalry above flying.
                    String checkCompMove =
                            GeneralMethods.getCompanyMovement(compData);

                    // If the movement modes are equal, check the preferences.
                    if (currentCompMove.equals(checkCompMove))
                    {
                        // If they are all foot companies, check the preferences.
                        if (currentCompMove == "Footmen")
                        {
                            // Check scout, armed civilians and warriors.
                            boolean canScout = false;
                            // The can flags describe the challenger compData and the canReinforce
                            // flags the current best companyData; each side gets exactly one class
                            // out of scout, civilian or warrior.
                            boolean canReinforceScout = false;
                            boolean canCivilian = false;
                            boolean canReinforceCivilian = false;
                            boolean canWarrior = false;
                            boolean canReinforceWarrior = false;

                            // Set new company capabilities.
                            if (compData.abilities.contains("Scout"))
                            {
                                // Scout is tested first, so a scout company that also has Settler
                                // or Engineer still counts as scout.
                                canScout = true;
                            }
                            else if (compData.offensive == 0
                                    && (compData.abilities.contains("Engineer")
                                            || compData.abilities.contains("Settler") || compData.abilities.contains("Conquered settler")))
                            {
                                // A civilian needs offensive 0 plus Engineer, Settler or Conquered
                                // settler; every other foot company, including one with offensive
                                // 0 and none of these abilities, counts as warrior.
                                canCivilian = true;
                            }
                            else
                            {
                                canWarrior = true;
                            }

                            // Set current company capabilities.
                            if (companyData.abilities.contains("Scout"))
                            {
                                // The current best is classed with the same tests in the same
                                // order, so both sides are judged alike.
                                canReinforceScout = true;
                            }
                            else if (companyData.offensive == 0
                                    && (companyData.abilities.contains("Engineer")
                                            || companyData.abilities.contains("Settler") || companyData.abilities.contains("Conquered settler")))
                            {
                                canReinforceCivilian = true;
                            }
                            else
                            {
                                canReinforceWarrior = true;
                            }

                            // Decide whether the current company stays the best one.
                            boolean keepCurrent = false;
                            // Same class on both sides: the current best stays only if it is of
                            // the empire's race and the challenger is not; otherwise the
                            // challenger, met later, takes over.
                            if (canScout && canReinforceScout
                                    || canCivilian && canReinforceCivilian
                                    || canWarrior && canReinforceWarrior)
                            {
                                // Check the company's race.
                                if (EmpireMethods.getCompanyDataRace(companyData) == race && EmpireMethods.getCompanyDataRace(compData) != race)
                                {
                                    keepCurrent = true;
                                }
                            }
                            else if (canReinforceWarrior
                                    || canReinforceCivilian && canScout)
                            {
                                // Different classes: the current best stays when it is a warrior,
                                // or a civilian facing a scout, which ranks warrior over civilian
                                // over scout. Example: current scout, challenger civilian; neither
                                // condition holds, so the civilian replaces the scout.
                                keepCurrent = true;
                            }

                            if (!keepCurrent)
                            {
                                companyData = compData;
                            }
                        }
                        else
                        {
                            // Keep the current company if it is of the empire's race and the other is not.
                            if (!(EmpireMethods.getCompanyDataRace(companyData) == race && EmpireMethods.getCompanyDataRace(compData) != race))
                            {
                                // Same movement other than foot: as for equal foot classes, the
                                // challenger wins unless only the current best is of the empire's
                                // race.
                                companyData = compData;
                            }
                        }
                    }
                    else
                    {
                        // Keep foot companies, and cavalry over flying companies.
                        if (!(currentCompMove.equals("Footmen")
                                || currentCompMove.equals("Cavalry")
                                && checkCompMove.equals("Flying")))
                        {
                            // Different movements: the current best stays if it is on foot, or if
                            // it is cavalry and the challenger flies. Example: current Flying,
                            // challenger Cavalry gives !(false || false), so the cavalry replaces
                            // it.
                            companyData = compData;
                        }
                    }
                }
                else
                {
                    // Assume first company is best.
                    companyData = compData;
                }
            }
        }

        // Check if we actually did set a company.
        if (companyData == null)
        {
            // Set it as militia.
            companyData =
                    GeneralMethods.getCompanyData(empire, race, "Militia");
        }

        // Return the company.
        return companyData;
    }

    /**
     * Maps a building's type constant from BuildingMethods to its 50-pixel category icon on the
     * first type sheet; a type outside the eight handled leaves -1, which prepareGraphics never
     * registers, so getImage returns null.
     */
    public static Bitmap getBuildingBitmap(Context context, BuildingData building)
    {
        // Building icon.
        int pictureId = -1;
        if (building.type == BuildingMethods.TYPE_ECONOMY)
        {
            pictureId = ImageConstants.BUILDING_ECONOMY_50;
        }
        else if (building.type == BuildingMethods.TYPE_FOOD)
        {
            pictureId = ImageConstants.BUILDING_FOOD_50;
        }
        else if (building.type == BuildingMethods.TYPE_LOYALTY)
        {
            pictureId = ImageConstants.BUILDING_LOYALTY_50;
        }
        else if (building.type == BuildingMethods.TYPE_MILITARY)
        {
            pictureId = ImageConstants.BUILDING_MILITARY_50;
        }
        else if (building.type == BuildingMethods.TYPE_POPULATION)
        {
            pictureId = ImageConstants.BUILDING_POPULATION_50;
        }
        else if (building.type == BuildingMethods.TYPE_PRODUCTION)
        {
            pictureId = ImageConstants.BUILDING_PRODUCTION_50;
        }
        else if (building.type == BuildingMethods.TYPE_RESEARCH)
        {
            pictureId = ImageConstants.BUILDING_RESEARCH_50;
        }
        else if (building.type == BuildingMethods.TYPE_UNIQUE)
        {
            pictureId = ImageConstants.BUILDING_UNIQUE_50;
        }

        // Return the bitmap.
        return getImage(context, pictureId);
    }

    /**
     * Create a new button background, depending on the passed memory data.
     */
    public static StateListDrawable getButtonDrawable(Context context,
            EmpireColor empireColor, Integer[] layers, Point size)
    {
        // Initialize context.
        Resources res = context.getResources();

        // Check the layers and set the size.
        if (layers != null && layers.length > 0)
        {
            // Check if we can obtain a bitmap.
            for (Integer layer : layers)
            {
                // Check if we are able to retrieve the bitmap.
                Bitmap bitmap = getImage(context, layer);
                // Only the first layer that resolves to a bitmap matters: when no size was passed,
                // its dimensions become the button size, and the loop stops there. Unregistered
                // layer ids are skipped.
                if (bitmap != null)
                {
                    // Retrieve the size from the bitmap if null.
                    if (size == null)
                    {
                        // Example: size null and layers {ARMIES_50} gives a 50x50 button because
                        // id 1000 is registered as a 50-pixel tile; ARMIES_100 would give 100x100.
                        size =
                                new Point(bitmap.getWidth(), bitmap.getHeight());
                    }

                    // We should now have a size, break.
                    break;
                }
            }
        }

        // Check if we have a size yet.
        if (size == null)
        {
            // Return null if we are not trying to create a background.
            if (empireColor == null)
            {
                // Example: no usable layer and no colour returns null here; the same call with a
                // colour goes on to build a plain 60x60 coloured button.
                return null;
            }

            // Set the default size.
            size = new Point(60, 60);
        }

        // Set the main button drawables.
        NinePatchDrawable drawable =
                (NinePatchDrawable) res.getDrawable(R.drawable.default_button);
        // The casts hold only while both resources are nine-patch images; the selected nine-patch
        // gives the look used for the pressed and selected states.
        NinePatchDrawable drawableSelected =
                (NinePatchDrawable) res.getDrawable(R.drawable.default_button_selected);

        // Create bounds.
        Rect bounds = new Rect(0, 0, size.x, size.y);
        // border is the bounds inset by 5 pixels on each side; for the default 60x60 it is (5,
        // 5)-(55, 55), leaving the nine-patch frame visible around the coloured square.
        Rect border = new Rect(5, 5, size.x - 5, size.y - 5);

        // Set the correct bounds.
        drawable.setBounds(bounds);
        // Both nine-patches are stretched to the full bounds so the normal and selected bitmaps
        // line up pixel for pixel.
        drawableSelected.setBounds(bounds);

        // Create a standard bitmap for the normal button view.
        Bitmap bm = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        // Two separate bitmaps are needed because the colour square and the layers are painted
        // into each of them.
        Canvas c = new Canvas(bm);

        // Draw the base as the standard button styling.
        drawable.draw(c);

        // Create a standard bitmap for the selected button view.
        Bitmap bmSelected =
                Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas cSelected = new Canvas(bmSelected);
        // The selected bitmap receives the same colour and layers below; only its frame differs
        // from the normal one.
        drawableSelected.draw(cSelected);

        // Apply empire color, if applicable.
        if (empireColor != null)
        {
            // Retrieve the empire color.
            int empireColorId = empireColor.getColor(res);

            // Draw a square in the correct color inside the base.
            c.clipRect(border);
            // drawColor fills the whole current clip, so clipping to border first limits the
            // colour to the inner square.
            c.drawColor(empireColorId);

            cSelected.clipRect(border);
            cSelected.drawColor(empireColorId);
        }

        // Add layer for given image.
        if (layers != null)
        {
            // Clip the rect to the bounds.
            c.clipRect(bounds);
            // clipRect intersects with the existing clip, so when an empire colour was painted the
            // layers stay inside the 5-pixel inset; without a colour the clip equals the full
            // bounds.
            cSelected.clipRect(bounds);

            // Draw each layer.
            for (Integer layer : layers)
            {
                // Retrieve the image, skipping any nulls.
                Bitmap image = getImage(context, layer);
                // Each id is looked up again; a layer whose id resolves to null is skipped rather
                // than drawn.
                if (image != null)
                {
                    // Draw the image.
                    c.drawBitmap(image, null, bounds, null);
                    // Layers are drawn in array order into the full bounds, so later layers cover
                    // earlier ones; an image of another size is scaled to the button.
                    cSelected.drawBitmap(image, null, bounds, null);
                }
            }
        }

        // Store the bitmaps in a list with all their states.
        StateListDrawable res2 = new StateListDrawable();
        // StateListDrawable shows the first entry whose states all match, so pressed and selected
        // are listed before enabled; a pressed, enabled button therefore shows bmSelected.
        res2.addState(new int[] { android.R.attr.state_pressed },
                new BitmapDrawable(res, bmSelected));
        res2.addState(new int[] { android.R.attr.state_selected },
                new BitmapDrawable(res, bmSelected));
        // enabled is the catch-all for the normal look; a disabled button matches none of the
        // three entries.
        res2.addState(new int[] { android.R.attr.state_enabled },
                new BitmapDrawable(res, bm));

        // Return the state list drawable.
        return res2;
    }

    /**
     * Same lookup as getArmyBitmap, but for a company chosen by the caller. Example: a human
     * company (race 6) with the Cavalry ability in empire 12 resolves to
     * empireGraphics.get(12).get(5170).
     */
    public static Bitmap getCompanyBitmap(int empireId, CompanyData companyData)
    {
        // Set the correct icon.
        Point pictureIds = getCompanyBitmapPoint(empireId, companyData);

        // Set the bitmap.
        Bitmap bm = null;
        // -1 in x marks neutral companies, which are drawn from the shared, uncoloured map tiles.
        if (pictureIds.x != -1)
        {
            // Set the empire specific picture.
            bm = MainActivity.AppWorldMemory.empireGraphics.get(pictureIds.x).get(pictureIds.y);
        }
        else
        {
            // Set the generic map object.
            bm = MainActivity.AppLayoutMemory.mapGraphics.get(pictureIds.y);
        }

        // Return the bitmap.
        return bm;
    }

    /**
     * Packs the answer into a Point: x is the id of the empire whose recoloured table holds the
     * picture, or -1 for the shared map tiles, and y is the picture id. The race comes from the
     * company data itself, so a company of another race is drawn with that race's tile in the
     * owning empire's colours.
     */
    public static Point getCompanyBitmapPoint(int empireId,
            CompanyData companyData)
    {
        // Set the correct icon.
        int race = EmpireMethods.getCompanyDataRace(companyData);
        // Example: abilities {Cavalry, Scout} give Cavalry, so an elf company shows the cavalry
        // tile; the scout, civilian and warrior tests run only for foot companies.
        String companyMovement = "Footmen";
        // Flying is tested before Cavalry, so a company with both abilities counts as flying.
        if (companyData.abilities.contains("Flying"))
        {
            companyMovement = "Flying";
        }
        else if (companyData.abilities.contains("Cavalry"))
        {
            companyMovement = "Cavalry";
        }

        // Create variable to store the picture to return.
        int pictureId = -1;

        // Check the company race.
        if (race == 3)
        {
            // Elves; type: flying, cavalry or infantry.
            if (companyMovement.equals("Flying"))
            {
                // Flying warrior.
                pictureId = ImageConstants.RACE_ELF_FLY_WARRIOR;
            }
            else if (companyMovement.equals("Cavalry"))
            {
                // Cavalry warrior.
                pictureId = ImageConstants.RACE_ELF_CAV_WARRIOR;
            }
            else if (companyMovement.equals("Footmen"))
            {
                // Scout, settler or warrior.
                if (companyData.abilities.contains("Scout"))
                {
                    // Scout.
                    pictureId = ImageConstants.RACE_ELF_INF_SCOUT;
                }
                else if (companyData.offensive == 0
                        && (companyData.abilities.contains("Engineer")
                                || companyData.abilities.contains("Settler") || companyData.abilities.contains("Conquered settler")))
                {
                    // Settler.
                    pictureId = ImageConstants.RACE_ELF_INF_CIVILIAN;
                }
                else
                {
                    // Infantry warrior.
                    pictureId = ImageConstants.RACE_ELF_INF_WARRIOR;
                }
            }

            // Return the point with the empire id and image id.
            return new Point(empireId, pictureId);
        }
        else if (race == 4)
        {
            // Ende; infantry: scout, settler or warrior.
            if (companyMovement.equals("Footmen"))
            {
                // Scout, settler or warrior.
                if (companyData.abilities.contains("Scout"))
                {
                    // Scout.
                    pictureId = ImageConstants.RACE_ENDE_INF_SCOUT;
                }
                else if (companyData.offensive == 0
                        && (companyData.abilities.contains("Engineer")
                                || companyData.abilities.contains("Settler") || companyData.abilities.contains("Conquered settler")))
                {
                    // Settler.
                    pictureId = ImageConstants.RACE_ENDE_INF_CIVILIAN;
                }
                else
                {
                    // Infantry warrior.
                    pictureId = ImageConstants.RACE_ENDE_INF_WARRIOR;
                }
            }

            // Return the point with the empire id and image id.
            return new Point(empireId, pictureId);
        }
        else if (race == 5)
        {
            // Greenskins; type: flying, cavalry or infantry.
            if (companyMovement.equals("Flying"))
            {
                // Flying warrior.
                pictureId = ImageConstants.RACE_GREENSKIN_FLY_WARRIOR;
            }
            else if (companyMovement.equals("Cavalry"))
            {
                // Cavalry warrior.
                pictureId = ImageConstants.RACE_GREENSKIN_CAV_WARRIOR;
            }
            else if (companyMovement.equals("Footmen"))
            {
                // Scout, settler or warrior.
                if (companyData.abilities.contains("Scout"))
                {
                    // Scout.
                    pictureId = ImageConstants.RACE_GREENSKIN_INF_SCOUT;
                }
                else if (companyData.offensive == 0
                        && (companyData.abilities.contains("Engineer")
                                || companyData.abilities.contains("Settler") || companyData.abilities.contains("Conquered settler")))
                {
                    // Settler.
                    pictureId = ImageConstants.RACE_GREENSKIN_INF_CIVILIAN;
                }
                else
                {
                    // Infantry warrior.
                    pictureId = ImageConstants.RACE_GREENSKIN_INF_WARRIOR;
                }
            }

            // Return the point with the empire id and image id.
            return new Point(empireId, pictureId);
        }
        else if (race == 6)
        {
            // Humans; type: flying, cavalry or infantry.
            if (companyMovement.equals("Flying"))
            {
                // Flying warrior.
                pictureId = ImageConstants.RACE_HUMAN_FLY_WARRIOR;
            }
            else if (companyMovement.equals("Cavalry"))
            {
                // Cavalry warrior.
                pictureId = ImageConstants.RACE_HUMAN_CAV_WARRIOR;
            }
            else if (companyMovement.equals("Footmen"))
            {
                // Scout, settler or warrior.
                if (companyData.abilities.contains("Scout"))
                {
                    // Scout.
                    pictureId = ImageConstants.RACE_HUMAN_INF_SCOUT;
                }
                else if (companyData.offensive == 0
                        && (companyData.abilities.contains("Engineer")
                                || companyData.abilities.contains("Settler") || companyData.abilities.contains("Conquered settler")))
                {
                    // Settler.
                    pictureId = ImageConstants.RACE_HUMAN_INF_CIVILIAN;
                }
                else
                {
                    // Infantry warrior.
                    pictureId = ImageConstants.RACE_HUMAN_INF_WARRIOR;
                }
            }

            // Return the point with the empire id and image id.
            return new Point(empireId, pictureId);
        }
        else if (race == 1)
        {
            // Neutral empires use generic map objects.
            if (empireId == 104)
            {
                // Neutral race 1 is drawn by owner: empire 104 as dragon, empire 103 as ghoul; for
                // any other neutral owner y stays -1.
                pictureId = ImageConstants.NEUTRAL_DRAGON;
            }
            else if (empireId == 103)
            {
                pictureId = ImageConstants.NEUTRAL_GHOUL;
            }

            // Return the point with a negative empire id and the image id.
            return new Point(-1, pictureId);
        }

        // Return the point with the empire id and image id.
        return new Point(empireId, pictureId);
    }

    /**
     * Returns the layout icon registered under pictureId: null when nothing is registered, the
     * stored bitmap when it is already loaded, otherwise a bitmap cut from its sprite sheet during
     * this call. The context supplies the Resources for decoding.
     */
    public static Bitmap getImage(Context context, int pictureId)
    {
        // Retrieve the image information.
        ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.get(pictureId);

        // Initialize bitmap to return.
        Bitmap bm = null;

        // Check if we have info.
        if (imageInfo == null)
        {
            /*
             * We do nothing, there is no image registered under this id.
             */
        }
        else
        {
            // Check if the bitmap has been loaded.
            if (imageInfo.isLoaded())
            {
                // Return the loaded image.
                bm = imageInfo.getImage();
            }
            else
            {
                // Retrieve and load the bitmaps as they are requested.
                int resource = -1;
                // The file id picks the sheet: 1, 3 and 5 are the 100-pixel icon sheets and 2, 4,
                // 6, 7 and 8 the 50-pixel ones, the same numbering prepareGraphics assigns.
                int fileId = imageInfo.getFileId();
                if (fileId == 1)
                {
                    resource = R.drawable.icons_main1_100;
                }
                else if (fileId == 2)
                {
                    resource = R.drawable.icons_main1_50;
                }
                else if (fileId == 3)
                {
                    resource = R.drawable.icons_main2_100;
                }
                else if (fileId == 4)
                {
                    resource = R.drawable.icons_main2_50;
                }
                else if (fileId == 5)
                {
                    resource = R.drawable.icons_main3_100;
                }
                else if (fileId == 6)
                {
                    resource = R.drawable.icons_main3_50;
                }
                else if (fileId == 7)
                {
                    resource = R.drawable.icons_types1_50;
                }
                else if (fileId == 8)
                {
                    resource = R.drawable.icons_types2_50;
                }

                // Create base bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inScaled false decodes the sheet at its stored pixel size rather than scaling it
                // to screen density, so the positions recorded in prepareGraphics still point at
                // the right tiles.
                options.inScaled = false;
                Bitmap source =
                        BitmapFactory.decodeResource(context.getResources(),
                                resource, options);

                // Retrieve the correct rect.
                Rect sourceRect = imageInfo.getPosition();
                // The position keeps width and height in right and bottom, matching createBitmap's
                // x, y, width, height order; example: id 1011 holds (100, 0, 100, 100) and is cut
                // as a 100x100 tile at x = 100, y = 0. The cut is a separate bitmap, so the
                // decoded sheet can be recycled at once.
                bm =
                        Bitmap.createBitmap(source, sourceRect.left,
                                sourceRect.top, sourceRect.right, sourceRect.bottom);

                // Remove the base bitmap.
                source.recycle();
            }
        }

        // Return the bitmap.
        return bm;
    }

    /**
     * Maps the leader's type string to its 50-pixel icon; the match is exact and case-sensitive,
     * and any other type leaves -1, for which getImage finds no entry and returns null.
     */
    public static Bitmap getLeaderBitmap(Context context, LeaderData leaderData)
    {
        // Initialize the picture.
        int pictureId = -1;

        // Depending on the leader type, set the picture to use.
        String leaderType = leaderData.type;
        if (leaderType.equals("Commander"))
        {
            // Commander.
            pictureId = ImageConstants.LEADER_COMMANDER_50;
        }
        else if (leaderType.equals("Mage"))
        {
            // Mage.
            pictureId = ImageConstants.LEADER_MAGE_50;
        }
        else if (leaderType.equals("Warrior"))
        {
            // Warrior.
            pictureId = ImageConstants.LEADER_WARRIOR_50;
        }

        // Return the bitmap.
        return getImage(context, pictureId);
    }

    /**
     * Returns an image id rather than a bitmap: 9 maps to the random race icon and 3 to 6 to the
     * four races that have unit graphics here; any other value, such as neutral race 1, gives -1.
     */
    public static int getRaceBitmapId(int race)
    {
        int pictureId = -1;

        // Check the race.
        if (race == 9)
        {
            // Random race.
            pictureId = ImageConstants.RACE_RANDOM_50;
        }
        else if (race == 3)
        {
            // Elven race.
            pictureId = ImageConstants.RACE_ELF_50;
        }
        else if (race == 4)
        {
            // Ende race.
            pictureId = ImageConstants.RACE_ENDE_50;
        }
        else if (race == 5)
        {
            // Greenskin race.
            pictureId = ImageConstants.RACE_GREENSKIN_50;
        }
        else if (race == 6)
        {
            // Human race.
            pictureId = ImageConstants.RACE_HUMAN_50;
        }

        // Return it.
        return pictureId;
    }

    /**
     * Returns a rotated version of the given bitmap image with a fixed degree.
     */
    private static Bitmap getRotatedBitmap(Bitmap source, int degrees)
    {
        // Create canvas and matrix.
        Canvas canvas = new Canvas();
        // The canvas is created unbound and attached to the new bitmap at setBitmap.
        // All drawing therefore lands on the destination and the source pixels stay unchanged.
        Matrix matrix = new Matrix();

        // Create source rectangle using the size of the original image.
        Rect sourceRect =
                new Rect(0, 0, source.getWidth(), source.getHeight());

        // Apply the transformation.
        matrix.setRotate(degrees, sourceRect.exactCenterX(),
                sourceRect.exactCenterY());

        // Create the new bitmap.
        Bitmap destination =
                Bitmap.createBitmap(sourceRect.width(), sourceRect.height(),
                        Bitmap.Config.ARGB_8888);
        // This binds the canvas to the destination.
        canvas.setBitmap(destination);

        // Draw the new bitmap on the canvas.
        canvas.drawBitmap(source, matrix, new Paint());

        // Return it.
        return destination;
    }

    /**
     * Returns the shared tile stored under id in mapGraphics, or null when loadMapGraphics stored
     * none; the bitmap is the cached one, which is why getTerrainBitmap copies it before drawing
     * on it.
     */
    public static Bitmap getScaledBitmap(int id, int size)
    {
        // Retrieve the bitmap.
        return MainActivity.AppLayoutMemory.mapGraphics.get(id);
    }

    /**
     * Maps the world's current season name to its 50-pixel icon id; a name other than the four
     * handled, or a different spelling, gives -1.
     */
    public static int getSeasonBitmapId()
    {
        // Check the world's current season.
        String season = WorldMethods.getSeason(MainActivity.AppWorldMemory.world);

        // Initialize the picture.
        int pictureId = -1;
        if (season.equals("Autumn"))
        {
            pictureId = ImageConstants.SEASON_AUTUMN_50;
        }
        else if (season.equals("Spring"))
        {
            pictureId = ImageConstants.SEASON_SPRING_50;
        }
        else if (season.equals("Summer"))
        {
            pictureId = ImageConstants.SEASON_SUMMER_50;
        }
        else if (season.equals("Winter"))
        {
            pictureId = ImageConstants.SEASON_WINTER_50;
        }

        // Return the id.
        return pictureId;
    }

    /**
     * Maps a settlement type code to the owning empire's recoloured tile: 0 small town, 1 large
     * town, 2 city, 3 province capital, 4 capital, 5 watchtower, 6 castle, 7 citadel. The empire
     * needs a table from createEmpireGraphics; a code outside 0 to 7 looks up -1, which no empire
     * table holds, so the result is null.
     */
    public static Bitmap getSettlementBitmap(Context context, int empireId,
            int type)
    {
        // Initialize graphic.
        int pictureId = -1;

        // Check the settlement type.
        if (type == 4)
        {
            pictureId = ImageConstants.SETTLEMENT_CAPITAL;
        }
        else if (type == 2)
        {
            pictureId = ImageConstants.SETTLEMENT_CITY;
        }
        else if (type == 1)
        {
            pictureId = ImageConstants.SETTLEMENT_LARGE_TOWN;
        }
        else if (type == 3)
        {
            pictureId = ImageConstants.SETTLEMENT_PROVINCE_CAPITAL;
        }
        else if (type == 0)
        {
            pictureId = ImageConstants.SETTLEMENT_SMALL_TOWN;
        }
        else if (type == 6)
        {
            pictureId = ImageConstants.OUTPOST_CASTLE;
        }
        else if (type == 7)
        {
            pictureId = ImageConstants.OUTPOST_CITADEL;
        }
        else if (type == 5)
        {
            pictureId = ImageConstants.OUTPOST_WATCHTOWER;
        }

        // Retrieve the correct settlement image.
        return MainActivity.AppWorldMemory.empireGraphics.get(empireId).get(pictureId);
    }

    /**
     * Maps a technology's category name to its 50-pixel icon; an unhandled category leaves -1, and
     * getImage returns null for it.
     */
    public static Bitmap getTechnologyBitmap(Context context,
            TechnologyData technologyData)
    {
        // Set the correct picture.
        int pictureId = -1;
        if (technologyData.category.equals("Basic"))
        {
            pictureId = ImageConstants.TECHNOLOGY_BASIC_50;
        }
        else if (technologyData.category.equals("Development"))
        {
            pictureId = ImageConstants.TECHNOLOGY_DEVELOPMENT_50;
        }
        else if (technologyData.category.equals("Enchantment"))
        {
            pictureId = ImageConstants.TECHNOLOGY_ENCHANTMENT_50;
        }
        else if (technologyData.category.equals("Food"))
        {
            pictureId = ImageConstants.TECHNOLOGY_FOOD_50;
        }
        else if (technologyData.category.equals("Military"))
        {
            pictureId = ImageConstants.TECHNOLOGY_MILITARY_50;
        }

        // Retrieve the bitmap and return it.
        return getImage(context, pictureId);
    }

    /**
     * Generates the view for a sector. If the sector is not in memory, the
     * unexplored tile is shown. Otherwise the terrain is drawn, together with
     * borders towards adjacent ocean or rock, rivers and a portal, if any.
     * Directions run clockwise from 1 (north) to 8 (north-west).
     */
    public static Bitmap getTerrainBitmap(int mapLevel, Sector sector)
    {
        // Retrieve the location from the memory.
        MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(mapLevel).get(sector);

        // Initialize the bitmap we'll return.
        Bitmap bm;

        // If we cannot retrieve the location, we show unexplored terrain.
        if (ml == null)
        {
            // Set the unexplored tile as base.
            bm =
                    getScaledBitmap(ImageConstants.SECTOR_UNEXPLORED,
                            SIZE_FULL).copy(Bitmap.Config.ARGB_8888, true);
        }
        else
        {
            // List to store the pictures.
            List<Integer> pictureIds = new ArrayList<Integer>();

            // Check the terrain.
            int terrainId = ml.getTerrainId();
            // hasFood only changes the base tile for terrains that have a farmed variant (20, 30,
            // 70, 80, 200, 210, 260); the rest ignore it.
            boolean hasFood = ml.getFarmLevel() > 0;

            // Add the main part of the tile, which is the terrain.
            if (terrainId == 10 || terrainId == 11)
            {
                // Add the ocean to the base, depending on the level.
                if (mapLevel == 0)
                {
                    // Map level 0 uses the netherworld tile set and every other level the surface
                    // set; ocean ids 10 and 11 share one base tile per level.
                    pictureIds.add(ImageConstants.NETHERWORLD_OCEAN);
                }
                else
                {
                    pictureIds.add(ImageConstants.SURFACE_OCEAN);
                }

                // Create empty list and check which lands border this tile.
                List<Integer> oceanDirection = new ArrayList<Integer>();
                // Neighbours are sorted by terrain: rock ids 220, 230 and 250 add a rock border,
                // any other non-ocean terrain adds a coast, and ocean neighbours add nothing.
                List<Integer> caveDirection = new ArrayList<Integer>();
                // The 3x3 scan runs from row y+1 down to y-1 and from left to right, which fixes
                // the order the borders are layered in; the centre sector is ocean itself and so
                // drops out at the terrain test.
                for (int oy = sector.getY() + 1; oy >= sector.getY() - 1; oy--)
                {
                    for (int ox = sector.getX() - 1; ox <= sector.getX() + 1; ox++)
                    {
                        // Retrieve the location from the memory.
                        Sector sectorDirection = new Sector(ox, oy);
                        // Neighbours are read from the memory map, so one the player has not seen
                        // is null and gets no border; example: if only the land to the north is
                        // known, only direction 1 is added.
                        MemoryLocation mlDirection =
                                MainActivity.AppWorldMemory.maps.get(mapLevel).get(
                                        sectorDirection);

                        // Check the location's validity.
                        if (mlDirection != null)
                        {
                            // Check the location's terrain.
                            int terrainIdDirection = mlDirection.getTerrainId();
                            if (terrainIdDirection != 10
                                    && terrainIdDirection != 11)
                            {
                                // Rock terrains get a rock border, other land a coast.
                                if (terrainIdDirection == 220
                                        || terrainIdDirection == 230
                                        || terrainIdDirection == 250)
                                {
                                    // We are rock.
                                    caveDirection.add(MapMethods.calculateDirection(
                                            sector, sectorDirection));
                                }
                                else
                                {
                                    // We are land.
                                    oceanDirection.add(MapMethods.calculateDirection(
                                            sector, sectorDirection));
                                }
                            }
                        }
                    }
                }

                // Add the directional 'ocean' info, if any.
                if (!oceanDirection.isEmpty())
                {
                    // Each direction adds one overlay: edges 1, 3, 5 and 7 a straight border,
                    // diagonals 2, 4, 6 and 8 a corner piece; example: land to the north-east on
                    // the surface adds SURFACE_OCEAN_CORNER_NE.
                    for (int direction : oceanDirection)
                    {
                        // Level 0 again selects the netherworld pieces and any other level the
                        // surface pieces.
                        if (mapLevel == 0)
                        {
                            if (direction == 1)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_BORDER_TOP);
                            }
                            else if (direction == 2)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_CORNER_NE);
                            }
                            else if (direction == 3)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_BORDER_RIGHT);
                            }
                            else if (direction == 4)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_CORNER_SE);
                            }
                            else if (direction == 5)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_BORDER_BOTTOM);
                            }
                            else if (direction == 6)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_CORNER_SW);
                            }
                            else if (direction == 7)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_BORDER_LEFT);
                            }
                            else if (direction == 8)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_OCEAN_CORNER_NW);
                            }
                        }
                        else
                        {
                            if (direction == 1)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_BORDER_TOP);
                            }
                            else if (direction == 2)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_CORNER_NE);
                            }
                            else if (direction == 3)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_BORDER_RIGHT);
                            }
                            else if (direction == 4)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_CORNER_SE);
                            }
                            else if (direction == 5)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_BORDER_BOTTOM);
                            }
                            else if (direction == 6)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_CORNER_SW);
                            }
                            else if (direction == 7)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_BORDER_LEFT);
                            }
                            else if (direction == 8)
                            {
                                pictureIds.add(ImageConstants.SURFACE_OCEAN_CORNER_NW);
                            }
                        }
                    }
                }

                // Add the directional 'rock' info, if any.
                if (!caveDirection.isEmpty())
                {
                    // Rock borders on an ocean tile always use the netherworld rock pieces,
                    // whatever the map level.
                    for (int direction : caveDirection)
                    {
                        if (direction == 1)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_TOP);
                        }
                        else if (direction == 2)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_NE);
                        }
                        else if (direction == 3)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_RIGHT);
                        }
                        else if (direction == 4)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_SE);
                        }
                        else if (direction == 5)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_BOTTOM);
                        }
                        else if (direction == 6)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_SW);
                        }
                        else if (direction == 7)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_LEFT);
                        }
                        else if (direction == 8)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_NW);
                        }
                    }
                }
            }
            else if (terrainId == 20)
            {
                // Surface can use food improvements.
                if (hasFood)
                {
                    // Plains (20) with a farm level above 0 show the farmed tile instead of the
                    // plain one.
                    pictureIds.add(ImageConstants.SURFACE_PLAINS_FOOD);
                }
                else
                {
                    pictureIds.add(ImageConstants.SURFACE_PLAINS);
                }
            }
            else if (terrainId == 30)
            {
                // Surface can use food improvements.
                if (hasFood)
                {
                    // Forest (30) follows the same farm rule.
                    pictureIds.add(ImageConstants.SURFACE_FOREST_FOOD);
                }
                else
                {
                    pictureIds.add(ImageConstants.SURFACE_FOREST);
                }
            }
            else if (terrainId == 40)
            {
                // Terrains 40, 50, 60 and 90 have no farmed tile, so hasFood has no effect on
                // them.
                pictureIds.add(ImageConstants.SURFACE_DEEP_FOREST);
            }
            else if (terrainId == 50)
            {
                pictureIds.add(ImageConstants.SURFACE_FOREST_SWAMP);
            }
            else if (terrainId == 60)
            {
                pictureIds.add(ImageConstants.SURFACE_SWAMP);
            }
            else if (terrainId == 70)
            {
                // Surface can use food improvements.
                if (hasFood)
                {
                    // Broken ground (70), like hills (80) below, has a farmed tile.
                    pictureIds.add(ImageConstants.SURFACE_BROKEN_GROUND_FOOD);
                }
                else
                {
                    pictureIds.add(ImageConstants.SURFACE_BROKEN_GROUND);
                }
            }
            else if (terrainId == 80)
            {
                // Surface can use food improvements.
                if (hasFood)
                {
                    pictureIds.add(ImageConstants.SURFACE_HILLS_FOOD);
                }
                else
                {
                    pictureIds.add(ImageConstants.SURFACE_HILLS);
                }
            }
            else if (terrainId == 90)
            {
                pictureIds.add(ImageConstants.SURFACE_HIGH_MOUNTAINS);
            }
            else if (terrainId == 220)
            {
                // Rock terrains 220, 230 and 250 get only their base tile; the borders towards
                // them are drawn on the neighbouring tiles instead.
                pictureIds.add(ImageConstants.NETHERWORLD_TUNNELLED_CORRIDORS);
            }
            else if (terrainId == 230)
            {
                pictureIds.add(ImageConstants.NETHERWORLD_TINY_TUNNELLED_CORRIDORS);
            }
            else if (terrainId == 250)
            {
                pictureIds.add(ImageConstants.NETHERWORLD_SOLID_ROCK);
            }
            else
            {
                // Every terrain id not matched above ends here: the cave terrains 200, 210, 240
                // and 260 get a base tile, and whatever reaches this branch gets rock borders from
                // its neighbours.
                if (terrainId == 200)
                {
                    // Netherworld can use food improvements.
                    if (hasFood)
                    {
                        // Open cave (200) with a farm level above 0 uses the farmed tile.
                        pictureIds.add(ImageConstants.NETHERWORLD_OPEN_CAVE_FOOD);
                    }
                    else
                    {
                        pictureIds.add(ImageConstants.NETHERWORLD_OPEN_CAVE);
                    }
                }
                else if (terrainId == 210)
                {
                    // Netherworld can use food improvements.
                    if (hasFood)
                    {
                        pictureIds.add(ImageConstants.NETHERWORLD_BROKEN_CAVE_FOOD);
                    }
                    else
                    {
                        pictureIds.add(ImageConstants.NETHERWORLD_BROKEN_CAVE);
                    }
                }
                else if (terrainId == 240)
                {
                    // Soft rock (240) has no farmed tile and, not being one of the rock ids,
                    // itself receives rock borders.
                    pictureIds.add(ImageConstants.NETHERWORLD_SOFT_ROCK);
                }
                else if (terrainId == 260)
                {
                    // Netherworld can use food improvements.
                    if (hasFood)
                    {
                        pictureIds.add(ImageConstants.NETHERWORLD_FOREST_CAVE_FOOD);
                    }
                    else
                    {
                        pictureIds.add(ImageConstants.NETHERWORLD_FOREST_CAVE);
                    }
                }

                // Create empty list and check which rocks border this tile.
                List<Integer> rockDirections = new ArrayList<Integer>();
                // The tile's own terrain cannot be 220, 230 or 250 in this branch, so the centre
                // of the scan never adds a rock border.
                for (int oy = sector.getY() + 1; oy >= sector.getY() - 1; oy--)
                {
                    for (int ox = sector.getX() - 1; ox <= sector.getX() + 1; ox++)
                    {
                        // Retrieve the location from the memory.
                        Sector sectorDirection = new Sector(ox, oy);
                        // As for ocean, only remembered neighbours count; unexplored ones (null)
                        // add nothing.
                        MemoryLocation mlDirection =
                                MainActivity.AppWorldMemory.maps.get(mapLevel).get(
                                        sectorDirection);

                        // Check the location's validity.
                        if (mlDirection != null)
                        {
                            // Check the location's terrain for rock.
                            int terrainIdDirection = mlDirection.getTerrainId();
                            if (terrainIdDirection == 220
                                    || terrainIdDirection == 230
                                    || terrainIdDirection == 250)
                            {
                                rockDirections.add(MapMethods.calculateDirection(
                                        sector, sectorDirection));
                            }
                        }
                    }
                }

                // Add the directional 'rock' info, if any.
                if (!rockDirections.isEmpty())
                {
                    // Same direction-to-piece mapping as on the ocean tile, always with the
                    // netherworld rock set.
                    for (int direction : rockDirections)
                    {
                        if (direction == 1)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_TOP);
                        }
                        else if (direction == 2)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_NE);
                        }
                        else if (direction == 3)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_RIGHT);
                        }
                        else if (direction == 4)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_SE);
                        }
                        else if (direction == 5)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_BOTTOM);
                        }
                        else if (direction == 6)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_SW);
                        }
                        else if (direction == 7)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_BORDER_LEFT);
                        }
                        else if (direction == 8)
                        {
                            pictureIds.add(ImageConstants.NETHERWORLD_ROCK_CORNER_NW);
                        }
                    }
                }
            }

            // Add river information, if available.
            if (ml.getRiver() && terrainId != 10
                    && terrainId != 11
                    && terrainId != 250)
            {
                // Create empty list and check which rivers cross this tile.
                List<Integer> riverDirections = new ArrayList<Integer>();
                // Only tiles flagged with a river get segments, and never ocean (10, 11) or solid
                // rock (250). Each neighbouring river sector adds one segment pointing at it;
                // example: river neighbours to the north and south-east add pieces 1 and 4.
                for (int oy = sector.getY() + 1; oy >= sector.getY() - 1; oy--)
                {
                    for (int ox = sector.getX() - 1; ox <= sector.getX() + 1; ox++)
                    {
                        Sector sectorRiver = new Sector(ox, oy);

                        // Skip the sector itself.
                        if (!sector.equals(sectorRiver))
                        {
                            // Retrieve and add river directions.
                            Location riverLocation =
                                    MainActivity.AppWorldMemory.world.getMaps()
                                            .get(mapLevel)
                                            .get(sectorRiver);
                            // River neighbours are read from the world's own maps rather than the
                            // memory map used for terrain, so a segment is drawn towards a river
                            // sector even when that sector is not in memory.
                            if (riverLocation != null
                                    && riverLocation.getRiver())
                            {
                                riverDirections.add(MapMethods.calculateDirection(
                                        sector, sectorRiver));
                            }
                        }
                    }
                }

                // Add river information depending on directionality of it.
                if (!riverDirections.isEmpty())
                {
                    // Add the appropriate river graphic for any directionality.
                    for (int direction : riverDirections)
                    {
                        // Direction n selects river piece n of the level's set; pieces 3 to 8 are
                        // rotations of pieces 1 and 2 made in loadMapGraphics.
                        if (mapLevel == 0)
                        {
                            if (direction == 1)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER1);
                            }
                            else if (direction == 2)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER2);
                            }
                            else if (direction == 3)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER3);
                            }
                            else if (direction == 4)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER4);
                            }
                            else if (direction == 5)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER5);
                            }
                            else if (direction == 6)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER6);
                            }
                            else if (direction == 7)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER7);
                            }
                            else if (direction == 8)
                            {
                                pictureIds.add(ImageConstants.NETHERWORLD_RIVER8);
                            }
                        }
                        else
                        {
                            if (direction == 1)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER1);
                            }
                            else if (direction == 2)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER2);
                            }
                            else if (direction == 3)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER3);
                            }
                            else if (direction == 4)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER4);
                            }
                            else if (direction == 5)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER5);
                            }
                            else if (direction == 6)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER6);
                            }
                            else if (direction == 7)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER7);
                            }
                            else if (direction == 8)
                            {
                                pictureIds.add(ImageConstants.SURFACE_RIVER8);
                            }
                        }
                    }
                }
            }

            // Portal graphics show that there is a gate to another level.
            if (ml.hasPortal())
            {
                // The portal is appended last, so it is drawn over terrain, borders and rivers.
                pictureIds.add(ImageConstants.CAVE_OPENING);
            }

            // Create the bitmap and canvas.
            bm =
                    getScaledBitmap(pictureIds.remove(0), SIZE_FULL).copy(
                            Bitmap.Config.ARGB_8888, true);
            // The first id is the base: it was copied into a mutable bitmap so the overlays do not
            // paint over the cached tile in mapGraphics, and removing it from the list keeps it
            // from being drawn a second time.
            Canvas c = new Canvas(bm);
            // Overlays are drawn into the base's full size; map tiles are 60x60, so each draw is
            // 1:1.
            Rect dest = new Rect(0, 0, bm.getWidth(), bm.getHeight());

            // Draw the additional images.
            for (int pictureId : pictureIds)
            {
                // List order is draw order: base first, then borders, rivers and portal, each over
                // the previous ones.
                c.drawBitmap(getScaledBitmap(pictureId, SIZE_FULL), null,
                        dest, null);
            }
        }

        // Return the bitmap.
        return bm;
    }

    /**
     * Cuts the map graphics from their sprite sheets and creates the rotated
     * variants.
     */
    public static void loadMapGraphics(Resources res)
    {
        Log.d(LOG_TAG, "Loading map graphics");

        // The table is filled with ImageConstants map ids, 4000 to 4630 for terrain and 5000 to
        // 5450 for map objects; layout icon ids are not stored here.
        MainActivity.AppLayoutMemory.mapGraphics = new SparseArray<Bitmap>();

        // temp holds one decoded sheet at a time; it is recycled after its tiles are cut and
        // before the next sheet is decoded.
        Bitmap temp;
        BitmapFactory.Options options;

        // Every map sheet is a grid of 60x60 tiles; regionSize is both the step between cells and
        // the size of each cut.
        int regionSize = 60;

        // map_objects1_60
        options = new BitmapFactory.Options();
        // inScaled false keeps the sheet at its stored pixel size, so multiples of 60 land on tile
        // edges on every screen density.
        options.inScaled = false;
        temp =
                BitmapFactory.decodeResource(res, R.drawable.map_objects1_60,
                        options);

        // Keys step by 10 across rows of five: key = 5000 + 10 * (row * 5 + column); example: 5130
        // is 13 steps in, row 2, column 3, cut at x = 180, y = 120.
        MainActivity.AppLayoutMemory.mapGraphics.put(5000, Bitmap.createBitmap(temp, 0 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5010, Bitmap.createBitmap(temp, 1 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5020, Bitmap.createBitmap(temp, 2 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5030, Bitmap.createBitmap(temp, 3 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5040, Bitmap.createBitmap(temp, 4 * regionSize, 0 * regionSize, regionSize, regionSize));

        // Row 1 holds the neutral dragon and ghoul (5050, 5060) and the three outposts (5070 to
        // 5090).
        MainActivity.AppLayoutMemory.mapGraphics.put(5050, Bitmap.createBitmap(temp, 0 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5060, Bitmap.createBitmap(temp, 1 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5070, Bitmap.createBitmap(temp, 2 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5080, Bitmap.createBitmap(temp, 3 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5090, Bitmap.createBitmap(temp, 4 * regionSize, 1 * regionSize, regionSize, regionSize));

        // Row 2 begins the race warrior tiles (5100 onward) that createEmpireGraphics recolours
        // per empire.
        MainActivity.AppLayoutMemory.mapGraphics.put(5100, Bitmap.createBitmap(temp, 0 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5110, Bitmap.createBitmap(temp, 1 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5120, Bitmap.createBitmap(temp, 2 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5130, Bitmap.createBitmap(temp, 3 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5140, Bitmap.createBitmap(temp, 4 * regionSize, 2 * regionSize, regionSize, regionSize));

        MainActivity.AppLayoutMemory.mapGraphics.put(5150, Bitmap.createBitmap(temp, 0 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5160, Bitmap.createBitmap(temp, 1 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5170, Bitmap.createBitmap(temp, 2 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5180, Bitmap.createBitmap(temp, 3 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5190, Bitmap.createBitmap(temp, 4 * regionSize, 3 * regionSize, regionSize, regionSize));

        // Row 4 holds the sector overlays 5200 to 5230 and the unexplored tile 5240.
        MainActivity.AppLayoutMemory.mapGraphics.put(5200, Bitmap.createBitmap(temp, 0 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5210, Bitmap.createBitmap(temp, 1 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5220, Bitmap.createBitmap(temp, 2 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5230, Bitmap.createBitmap(temp, 3 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5240, Bitmap.createBitmap(temp, 4 * regionSize, 4 * regionSize, regionSize, regionSize));

        // Recycle the main bitmap.
        temp.recycle();

        // map_objects2_60
        options = new BitmapFactory.Options();
        // A fresh Options object for each sheet, each only setting inScaled to false.
        options.inScaled = false;
        temp =
                BitmapFactory.decodeResource(res, R.drawable.map_objects2_60,
                        options);

        // The second object sheet continues at 5250 with the same layout, key = 5250 + 10 * (row *
        // 5 + column); row 0 holds the five settlement tiles, and the sheet ends with 5450 at row
        // 4, column 0, 21 tiles in all.
        MainActivity.AppLayoutMemory.mapGraphics.put(5250, Bitmap.createBitmap(temp, 0 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5260, Bitmap.createBitmap(temp, 1 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5270, Bitmap.createBitmap(temp, 2 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5280, Bitmap.createBitmap(temp, 3 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5290, Bitmap.createBitmap(temp, 4 * regionSize, 0 * regionSize, regionSize, regionSize));

        // Row 1 holds the terrain state overlays 5300 to 5340; row 2 goes on with 5350 to 5370,
        // then the elf civilian and scout.
        MainActivity.AppLayoutMemory.mapGraphics.put(5300, Bitmap.createBitmap(temp, 0 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5310, Bitmap.createBitmap(temp, 1 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5320, Bitmap.createBitmap(temp, 2 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5330, Bitmap.createBitmap(temp, 3 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5340, Bitmap.createBitmap(temp, 4 * regionSize, 1 * regionSize, regionSize, regionSize));

        MainActivity.AppLayoutMemory.mapGraphics.put(5350, Bitmap.createBitmap(temp, 0 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5360, Bitmap.createBitmap(temp, 1 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5370, Bitmap.createBitmap(temp, 2 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5380, Bitmap.createBitmap(temp, 3 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5390, Bitmap.createBitmap(temp, 4 * regionSize, 2 * regionSize, regionSize, regionSize));

        MainActivity.AppLayoutMemory.mapGraphics.put(5400, Bitmap.createBitmap(temp, 0 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5410, Bitmap.createBitmap(temp, 1 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5420, Bitmap.createBitmap(temp, 2 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5430, Bitmap.createBitmap(temp, 3 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(5440, Bitmap.createBitmap(temp, 4 * regionSize, 3 * regionSize, regionSize, regionSize));

        // The single tile in row 4 is the human scout, 5450.
        MainActivity.AppLayoutMemory.mapGraphics.put(5450, Bitmap.createBitmap(temp, 0 * regionSize, 4 * regionSize, regionSize, regionSize));

        // Recycle the main bitmap.
        temp.recycle();

        // map_terrains1_60
        options = new BitmapFactory.Options();
        options.inScaled = false;
        temp =
                BitmapFactory.decodeResource(res, R.drawable.map_terrains1_60,
                        options);

        // Terrain keys use the same layout from 4000: key = 4000 + 10 * (row * 5 + column);
        // example: 4190, the netherworld ocean left border, is row 3, column 4, at x = 240, y =
        // 180.
        MainActivity.AppLayoutMemory.mapGraphics.put(4000, Bitmap.createBitmap(temp, 0 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4010, Bitmap.createBitmap(temp, 1 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4020, Bitmap.createBitmap(temp, 2 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4030, Bitmap.createBitmap(temp, 3 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4040, Bitmap.createBitmap(temp, 4 * regionSize, 0 * regionSize, regionSize, regionSize));

        MainActivity.AppLayoutMemory.mapGraphics.put(4050, Bitmap.createBitmap(temp, 0 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4060, Bitmap.createBitmap(temp, 1 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4070, Bitmap.createBitmap(temp, 2 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4080, Bitmap.createBitmap(temp, 3 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4090, Bitmap.createBitmap(temp, 4 * regionSize, 1 * regionSize, regionSize, regionSize));

        MainActivity.AppLayoutMemory.mapGraphics.put(4100, Bitmap.createBitmap(temp, 0 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4110, Bitmap.createBitmap(temp, 1 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4120, Bitmap.createBitmap(temp, 2 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4130, Bitmap.createBitmap(temp, 3 * regionSize, 2 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4140, Bitmap.createBitmap(temp, 4 * regionSize, 2 * regionSize, regionSize, regionSize));

        MainActivity.AppLayoutMemory.mapGraphics.put(4150, Bitmap.createBitmap(temp, 0 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4160, Bitmap.createBitmap(temp, 1 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4170, Bitmap.createBitmap(temp, 2 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4180, Bitmap.createBitmap(temp, 3 * regionSize, 3 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4190, Bitmap.createBitmap(temp, 4 * regionSize, 3 * regionSize, regionSize, regionSize));

        // Row 4 holds the netherworld ocean south-west corner 4200, the river pieces 4220 and 4230
        // and the rock left border 4240, all sources for the rotations below.
        MainActivity.AppLayoutMemory.mapGraphics.put(4200, Bitmap.createBitmap(temp, 0 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4210, Bitmap.createBitmap(temp, 1 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4220, Bitmap.createBitmap(temp, 2 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4230, Bitmap.createBitmap(temp, 3 * regionSize, 4 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4240, Bitmap.createBitmap(temp, 4 * regionSize, 4 * regionSize, regionSize, regionSize));

        // Recycle the main bitmap.
        temp.recycle();

        // map_terrains2_60
        options = new BitmapFactory.Options();
        options.inScaled = false;
        temp =
                BitmapFactory.decodeResource(res, R.drawable.map_terrains2_60,
                        options);

        // The second terrain sheet has nine tiles, 4250 to 4330, including the netherworld rock
        // south-west corner and the surface left border, south-west corner and river pieces 1 and
        // 2 that are rotated below.
        MainActivity.AppLayoutMemory.mapGraphics.put(4250, Bitmap.createBitmap(temp, 0 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4260, Bitmap.createBitmap(temp, 1 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4270, Bitmap.createBitmap(temp, 2 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4280, Bitmap.createBitmap(temp, 3 * regionSize, 0 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4290, Bitmap.createBitmap(temp, 4 * regionSize, 0 * regionSize, regionSize, regionSize));

        MainActivity.AppLayoutMemory.mapGraphics.put(4300, Bitmap.createBitmap(temp, 0 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4310, Bitmap.createBitmap(temp, 1 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4320, Bitmap.createBitmap(temp, 2 * regionSize, 1 * regionSize, regionSize, regionSize));
        MainActivity.AppLayoutMemory.mapGraphics.put(4330, Bitmap.createBitmap(temp, 3 * regionSize, 1 * regionSize, regionSize, regionSize));

        // Recycle the main bitmap.
        temp.recycle();

        // Rotated images.
        MainActivity.AppLayoutMemory.mapGraphics.put(4340, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_OCEAN_BORDER_LEFT), 90));
        // Rotations read tiles cut above, so they run after the sheets; each result keeps the
        // 60x60 size because the turn is about the tile centre. Turning clockwise by 90 degrees
        // moves a piece two directions on: the left border 4190 turned 90, 180 and 270 gives the
        // top 4340, right 4350 and bottom 4360 borders.
        MainActivity.AppLayoutMemory.mapGraphics.put(4350, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_OCEAN_BORDER_LEFT), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4360, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_OCEAN_BORDER_LEFT), 270));
        MainActivity.AppLayoutMemory.mapGraphics.put(4370, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_OCEAN_CORNER_SW), 90));
        // The south-west corner 4200 turned 90, 180 and 270 gives the north-west 4370, north-east
        // 4380 and south-east 4390 corners.
        MainActivity.AppLayoutMemory.mapGraphics.put(4380, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_OCEAN_CORNER_SW), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4390, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_OCEAN_CORNER_SW), 270));
        MainActivity.AppLayoutMemory.mapGraphics.put(4400, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_RIVER1), 90));
        // River piece 1 turned 90 becomes piece 3 and piece 2 becomes piece 4; at 180 they become
        // 5 and 6 and at 270 7 and 8, so pieces 1 and 2 yield all eight directions.
        MainActivity.AppLayoutMemory.mapGraphics.put(4410, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_RIVER2), 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4420, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_RIVER1), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4430, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_RIVER2), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4440, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_RIVER1), 270));
        MainActivity.AppLayoutMemory.mapGraphics.put(4450, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_RIVER2), 270));
        // The rock set repeats the pattern from 4240 and 4250, giving 4460 to 4510.
        MainActivity.AppLayoutMemory.mapGraphics.put(4460, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_ROCK_BORDER_LEFT), 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4470, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_ROCK_BORDER_LEFT), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4480, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_ROCK_BORDER_LEFT), 270));
        MainActivity.AppLayoutMemory.mapGraphics.put(4490, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_ROCK_CORNER_SW), 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4500, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_ROCK_CORNER_SW), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4510, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.NETHERWORLD_ROCK_CORNER_SW), 270));
        // The surface ocean pieces follow the same pattern from 4290 and 4300, giving 4520 to
        // 4570.
        MainActivity.AppLayoutMemory.mapGraphics.put(4520, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_OCEAN_BORDER_LEFT), 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4530, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_OCEAN_BORDER_LEFT), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4540, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_OCEAN_BORDER_LEFT), 270));
        MainActivity.AppLayoutMemory.mapGraphics.put(4550, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_OCEAN_CORNER_SW), 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4560, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_OCEAN_CORNER_SW), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4570, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_OCEAN_CORNER_SW), 270));
        // Surface rivers 4580 to 4630 are rotations of 4320 and 4330, as for the netherworld.
        MainActivity.AppLayoutMemory.mapGraphics.put(4580, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_RIVER1), 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4590, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_RIVER2), 90));
        MainActivity.AppLayoutMemory.mapGraphics.put(4600, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_RIVER1), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4610, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_RIVER2), 180));
        MainActivity.AppLayoutMemory.mapGraphics.put(4620, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_RIVER1), 270));
        MainActivity.AppLayoutMemory.mapGraphics.put(4630, getRotatedBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(ImageConstants.SURFACE_RIVER2), 270));
    }

    /**
     * Cuts every registered layout graphic from its sprite sheet and stores
     * it in its image information.
     */
    public static void preloadGraphics(Resources res)
    {
        Log.d(LOG_TAG, "Preloading graphics");

        Bitmap temp;
        BitmapFactory.Options options;

        // Cutting mini images.

        // icons_main1_100
        options = new BitmapFactory.Options();
        // Unscaled decode, so the positions from prepareGraphics match the sheet's pixels.
        options.inScaled = false;
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_main1_100,
                        options);

        // prepareGraphics must have filled the table first; every entry is scanned once per sheet
        // and only those with the sheet's file id are cut, so each sheet is decoded once instead
        // of once per icon.
        int size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 1)
            {
                Rect position = imageInfo.getPosition();
                // The cut is stored in the entry, so later getImage calls return it without
                // decoding; right and bottom of the position are passed as width and height.
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();

        // icons_main1_50
        options = new BitmapFactory.Options();
        // File 2 is the 50-pixel sheet of the first icon set, holding the ids ending in 0 from
        // 1000 to 1240.
        options.inScaled = false;
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_main1_50,
                        options);

        size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 2)
            {
                Rect position = imageInfo.getPosition();
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();

        // icons_main2_100
        options = new BitmapFactory.Options();
        options.inScaled = false;
        // File 3 is the 100-pixel sheet of the second icon set, ids 1251 to 1491.
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_main2_100,
                        options);

        size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 3)
            {
                Rect position = imageInfo.getPosition();
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();

        // icons_main2_50
        options = new BitmapFactory.Options();
        options.inScaled = false;
        // File 4 is the 50-pixel sheet of the second icon set, ids 1250 to 1490.
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_main2_50,
                        options);

        size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 4)
            {
                Rect position = imageInfo.getPosition();
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();

        // icons_main3_100
        options = new BitmapFactory.Options();
        options.inScaled = false;
        // File 5 is the 100-pixel sheet of the third icon set, ids 1501 to 1671.
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_main3_100,
                        options);

        size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 5)
            {
                Rect position = imageInfo.getPosition();
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();

        // icons_main3_50
        options = new BitmapFactory.Options();
        options.inScaled = false;
        // File 6 is the 50-pixel sheet of the third icon set, ids 1500 to 1670.
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_main3_50,
                        options);

        size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 6)
            {
                Rect position = imageInfo.getPosition();
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();

        // icons_types1_50
        options = new BitmapFactory.Options();
        options.inScaled = false;
        // File 7 is the first 50-pixel type sheet: building, leader, race and religion icons, plus
        // 3000 and 3010.
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_types1_50,
                        options);

        size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 7)
            {
                Rect position = imageInfo.getPosition();
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();

        // icons_types2_50
        options = new BitmapFactory.Options();
        options.inScaled = false;
        // File 8 is the second type sheet: the last religion icon, the skills and the technology
        // categories.
        temp =
                BitmapFactory.decodeResource(res, R.drawable.icons_types2_50,
                        options);

        size = MainActivity.AppLayoutMemory.graphics.size();
        for (int i = 0; i < size; ++i)
        {
            ImageInfo imageInfo = MainActivity.AppLayoutMemory.graphics.valueAt(i);
            if (imageInfo.getFileId() == 8)
            {
                Rect position = imageInfo.getPosition();
                imageInfo.setImage(Bitmap.createBitmap(temp, position.left, position.top, position.right, position.bottom));
            }
        }

        // Recycle the main bitmap.
        temp.recycle();
    }

    /**
     * Prepares the Layout Graphics for usage, i.e. for each graphic, it stores
     * some basic information. The actual loading of the bitmap happens when it
     * is first requested.
     */
    public static void prepareGraphics(Resources res)
    {
        Log.d(LOG_TAG, "Preparing graphics");

        // The table is created here and read by preloadGraphics, getImage, clearGraphics and
        // getButtonDrawable, so this runs before any of them.
        MainActivity.AppLayoutMemory.graphics = new SparseArray<ImageInfo>();
        SparseArray<ImageInfo> graphics = MainActivity.AppLayoutMemory.graphics;

        // Tiles are 100 pixels on the 100-pixel sheets (file ids 1, 3, 5) and 50 on the others;
        // each constant is both the grid step and the tile size.
        int regionSizeBig = 100;

        int regionSizeMid = 50;

        // Layout graphics.

        // icons_main1_100
        graphics.put(1001, new ImageInfo(1, new Rect(
                0 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        // The Rect is read as x, y, width, height: right and bottom always hold the tile size, and
        // both preloadGraphics and getImage pass them to createBitmap as width and height.
        // Example: 1011 is cut at x = 100, y = 0 as a 100x100 tile.
        graphics.put(1011, new ImageInfo(1, new Rect(
                1 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        // Ids ending in 1 here are the 100-pixel twins of the ids ending in 0 on file 2, at the
        // same grid cell; 1021 and 1020 are both row 0, column 2.
        graphics.put(1021, new ImageInfo(1, new Rect(
                2 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1031, new ImageInfo(1, new Rect(
                3 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1041, new ImageInfo(1, new Rect(
                4 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        // Second row: y moves one tile down, 100 pixels here and 50 on the half-size sheet.
        graphics.put(1051, new ImageInfo(1, new Rect(
                0 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1061, new ImageInfo(1, new Rect(
                1 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1071, new ImageInfo(1, new Rect(
                2 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1081, new ImageInfo(1, new Rect(
                3 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1091, new ImageInfo(1, new Rect(
                4 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1101, new ImageInfo(1, new Rect(
                0 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1111, new ImageInfo(1, new Rect(
                1 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1121, new ImageInfo(1, new Rect(
                2 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1131, new ImageInfo(1, new Rect(
                3 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1141, new ImageInfo(1, new Rect(
                4 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1151, new ImageInfo(1, new Rect(
                0 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1161, new ImageInfo(1, new Rect(
                1 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1171, new ImageInfo(1, new Rect(
                2 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1181, new ImageInfo(1, new Rect(
                3 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1191, new ImageInfo(1, new Rect(
                4 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        // Row 4 ends the first icon set at 1241, 25 cells in all.
        graphics.put(1201, new ImageInfo(1, new Rect(
                0 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1211, new ImageInfo(1, new Rect(
                1 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1221, new ImageInfo(1, new Rect(
                2 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1231, new ImageInfo(1, new Rect(
                3 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1241, new ImageInfo(1, new Rect(
                4 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        // icons_main1_50
        graphics.put(1000, new ImageInfo(2, new Rect(
                0 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // Same grid at half size: 1010 sits at x = 50, y = 0, the cell of 1011 on the 100-pixel
        // sheet.
        graphics.put(1010, new ImageInfo(2, new Rect(
                1 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1020, new ImageInfo(2, new Rect(
                2 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1030, new ImageInfo(2, new Rect(
                3 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1040, new ImageInfo(2, new Rect(
                4 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1050, new ImageInfo(2, new Rect(
                0 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1060, new ImageInfo(2, new Rect(
                1 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1070, new ImageInfo(2, new Rect(
                2 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1080, new ImageInfo(2, new Rect(
                3 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1090, new ImageInfo(2, new Rect(
                4 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1100, new ImageInfo(2, new Rect(
                0 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1110, new ImageInfo(2, new Rect(
                1 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1120, new ImageInfo(2, new Rect(
                2 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1130, new ImageInfo(2, new Rect(
                3 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1140, new ImageInfo(2, new Rect(
                4 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1150, new ImageInfo(2, new Rect(
                0 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1160, new ImageInfo(2, new Rect(
                1 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1170, new ImageInfo(2, new Rect(
                2 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1180, new ImageInfo(2, new Rect(
                3 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1190, new ImageInfo(2, new Rect(
                4 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1200, new ImageInfo(2, new Rect(
                0 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1210, new ImageInfo(2, new Rect(
                1 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1220, new ImageInfo(2, new Rect(
                2 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1230, new ImageInfo(2, new Rect(
                3 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1240, new ImageInfo(2, new Rect(
                4 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        // icons_main2_100

        graphics.put(1251, new ImageInfo(3, new Rect(
                0 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        // The second icon set continues the numbering at 1251 on file 3: key = 1251 + 10 * (row *
        // 5 + column).
        graphics.put(1261, new ImageInfo(3, new Rect(
                1 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1271, new ImageInfo(3, new Rect(
                2 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1281, new ImageInfo(3, new Rect(
                3 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1291, new ImageInfo(3, new Rect(
                4 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1301, new ImageInfo(3, new Rect(
                0 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1311, new ImageInfo(3, new Rect(
                1 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1321, new ImageInfo(3, new Rect(
                2 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1331, new ImageInfo(3, new Rect(
                3 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1341, new ImageInfo(3, new Rect(
                4 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1351, new ImageInfo(3, new Rect(
                0 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1361, new ImageInfo(3, new Rect(
                1 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1371, new ImageInfo(3, new Rect(
                2 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1381, new ImageInfo(3, new Rect(
                3 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1391, new ImageInfo(3, new Rect(
                4 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1401, new ImageInfo(3, new Rect(
                0 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1411, new ImageInfo(3, new Rect(
                1 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1421, new ImageInfo(3, new Rect(
                2 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1431, new ImageInfo(3, new Rect(
                3 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1441, new ImageInfo(3, new Rect(
                4 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1451, new ImageInfo(3, new Rect(
                0 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1461, new ImageInfo(3, new Rect(
                1 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1471, new ImageInfo(3, new Rect(
                2 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1481, new ImageInfo(3, new Rect(
                3 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1491, new ImageInfo(3, new Rect(
                4 * regionSizeBig,
                4 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        // icons_main2_50
        graphics.put(1250, new ImageInfo(4, new Rect(
                0 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // File 4 mirrors file 3 at 50 pixels, with each key one lower.
        graphics.put(1260, new ImageInfo(4, new Rect(
                1 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1270, new ImageInfo(4, new Rect(
                2 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1280, new ImageInfo(4, new Rect(
                3 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1290, new ImageInfo(4, new Rect(
                4 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1300, new ImageInfo(4, new Rect(
                0 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1310, new ImageInfo(4, new Rect(
                1 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1320, new ImageInfo(4, new Rect(
                2 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1330, new ImageInfo(4, new Rect(
                3 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1340, new ImageInfo(4, new Rect(
                4 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1350, new ImageInfo(4, new Rect(
                0 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1360, new ImageInfo(4, new Rect(
                1 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1370, new ImageInfo(4, new Rect(
                2 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1380, new ImageInfo(4, new Rect(
                3 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1390, new ImageInfo(4, new Rect(
                4 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1400, new ImageInfo(4, new Rect(
                0 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1410, new ImageInfo(4, new Rect(
                1 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1420, new ImageInfo(4, new Rect(
                2 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1430, new ImageInfo(4, new Rect(
                3 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1440, new ImageInfo(4, new Rect(
                4 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1450, new ImageInfo(4, new Rect(
                0 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1460, new ImageInfo(4, new Rect(
                1 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1470, new ImageInfo(4, new Rect(
                2 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1480, new ImageInfo(4, new Rect(
                3 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1490, new ImageInfo(4, new Rect(
                4 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        // icons_main3_100
        graphics.put(1501, new ImageInfo(5, new Rect(
                0 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        // The third icon set starts at 1501 on file 5.
        graphics.put(1511, new ImageInfo(5, new Rect(
                1 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1521, new ImageInfo(5, new Rect(
                2 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1531, new ImageInfo(5, new Rect(
                3 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1541, new ImageInfo(5, new Rect(
                4 * regionSizeBig,
                0 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1561, new ImageInfo(5, new Rect(
                0 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1571, new ImageInfo(5, new Rect(
                1 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1581, new ImageInfo(5, new Rect(
                2 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1591, new ImageInfo(5, new Rect(
                3 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        // On this sheet row 1, column 4 holds 1551 while 1561 to 1591 fill columns 0 to 3, so keys
        // do not follow grid order here; 1550 on file 6 sits in the same cell.
        graphics.put(1551, new ImageInfo(5, new Rect(
                4 * regionSizeBig,
                1 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1601, new ImageInfo(5, new Rect(
                0 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1611, new ImageInfo(5, new Rect(
                1 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1621, new ImageInfo(5, new Rect(
                2 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1631, new ImageInfo(5, new Rect(
                3 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1641, new ImageInfo(5, new Rect(
                4 * regionSizeBig,
                2 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        graphics.put(1651, new ImageInfo(5, new Rect(
                0 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        graphics.put(1661, new ImageInfo(5, new Rect(
                1 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));
        // Row 3 stops after column 2, leaving 18 cells on this sheet.
        graphics.put(1671, new ImageInfo(5, new Rect(
                2 * regionSizeBig,
                3 * regionSizeBig,
                regionSizeBig,
                regionSizeBig), 0, false));

        // icons_main3_50
        graphics.put(1500, new ImageInfo(6, new Rect(
                0 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1510, new ImageInfo(6, new Rect(
                1 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1520, new ImageInfo(6, new Rect(
                2 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1530, new ImageInfo(6, new Rect(
                3 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1540, new ImageInfo(6, new Rect(
                4 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1560, new ImageInfo(6, new Rect(
                0 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1570, new ImageInfo(6, new Rect(
                1 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1580, new ImageInfo(6, new Rect(
                2 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1590, new ImageInfo(6, new Rect(
                3 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // 1550 again takes row 1, column 4, matching 1551 on the 100-pixel sheet.
        graphics.put(1550, new ImageInfo(6, new Rect(
                4 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1600, new ImageInfo(6, new Rect(
                0 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1610, new ImageInfo(6, new Rect(
                1 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1620, new ImageInfo(6, new Rect(
                2 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1630, new ImageInfo(6, new Rect(
                3 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1640, new ImageInfo(6, new Rect(
                4 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(1650, new ImageInfo(6, new Rect(
                0 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(1660, new ImageInfo(6, new Rect(
                1 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // The 50-pixel third set ends at 1670, mirroring the 18 cells of file 5.
        graphics.put(1670, new ImageInfo(6, new Rect(
                2 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        // icons_types1_50
        graphics.put(2000, new ImageInfo(7, new Rect(
                0 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // Files 7 and 8 hold only 50-pixel icons; the matching _100 ids, for example
        // BUILDING_ECONOMY_100 (2001), get no entry, so getImage returns null for them.
        graphics.put(2010, new ImageInfo(7, new Rect(
                1 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2020, new ImageInfo(7, new Rect(
                2 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2030, new ImageInfo(7, new Rect(
                3 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2040, new ImageInfo(7, new Rect(
                4 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(2050, new ImageInfo(7, new Rect(
                0 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2060, new ImageInfo(7, new Rect(
                1 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2070, new ImageInfo(7, new Rect(
                2 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2080, new ImageInfo(7, new Rect(
                3 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2090, new ImageInfo(7, new Rect(
                4 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(2100, new ImageInfo(7, new Rect(
                0 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // 3000 sits between 2100 and 2110, and 3010 likewise one row down, so keys on this sheet
        // leave their sequence at column 1.
        graphics.put(3000, new ImageInfo(7, new Rect(
                1 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2110, new ImageInfo(7, new Rect(
                2 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2120, new ImageInfo(7, new Rect(
                3 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2130, new ImageInfo(7, new Rect(
                4 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(2140, new ImageInfo(7, new Rect(
                0 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(3010, new ImageInfo(7, new Rect(
                1 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2150, new ImageInfo(7, new Rect(
                2 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2160, new ImageInfo(7, new Rect(
                3 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2170, new ImageInfo(7, new Rect(
                4 * regionSizeMid,
                3 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(2180, new ImageInfo(7, new Rect(
                0 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2190, new ImageInfo(7, new Rect(
                1 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2200, new ImageInfo(7, new Rect(
                2 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2210, new ImageInfo(7, new Rect(
                3 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // 2220 in the last cell of row 4 completes the 25 cells of file 7.
        graphics.put(2220, new ImageInfo(7, new Rect(
                4 * regionSizeMid,
                4 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        // icons_types2_50
        graphics.put(2230, new ImageInfo(8, new Rect(
                0 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // File 8 continues from 2230 in steps of 10: key = 2230 + 10 * (row * 5 + column).
        graphics.put(2240, new ImageInfo(8, new Rect(
                1 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2250, new ImageInfo(8, new Rect(
                2 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2260, new ImageInfo(8, new Rect(
                3 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2270, new ImageInfo(8, new Rect(
                4 * regionSizeMid,
                0 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(2280, new ImageInfo(8, new Rect(
                0 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2290, new ImageInfo(8, new Rect(
                1 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2300, new ImageInfo(8, new Rect(
                2 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2310, new ImageInfo(8, new Rect(
                3 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2320, new ImageInfo(8, new Rect(
                4 * regionSizeMid,
                1 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));

        graphics.put(2330, new ImageInfo(8, new Rect(
                0 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2340, new ImageInfo(8, new Rect(
                1 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2350, new ImageInfo(8, new Rect(
                2 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        graphics.put(2360, new ImageInfo(8, new Rect(
                3 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
        // 2370 at row 2, column 4 is the last registered layout icon; file 8 has 15 entries.
        graphics.put(2370, new ImageInfo(8, new Rect(
                4 * regionSizeMid,
                2 * regionSizeMid,
                regionSizeMid,
                regionSizeMid), 0, false));
    }

    /**
     * Replaces all red pixels in the given bitmap with the given color.
     */
    public static void setEmpireColor(Resources res, Bitmap source,
            int empireColor)
    {
        // The key colour is read from the same red resource that EmpireColor.RED uses; only pixels
        // exactly equal to it, alpha included, are replaced, so blended edge pixels keep their
        // original colour.
        int red = res.getColor(R.color.red);

        // Check every pixel on the image and replace when needed.
        for (int y = 0; y < source.getHeight(); y++)
        {
            // Every pixel is read and written individually, 3600 reads for a 60x60 tile; setPixel
            // requires a mutable bitmap, which is why createEmpireGraphics passes copies made with
            // copy(..., true).
            for (int x = 0; x < source.getWidth(); x++)
            {
                int pixelColor = source.getPixel(x, y);
                if (pixelColor == red)
                {
                    // The source bitmap is changed in place; nothing is returned.
                    source.setPixel(x, y, empireColor);
                }
            }
        }
    }

    // Graphics constants.
    public static class ImageConstants
    {
        // Armies button.
        public static final int ARMIES_50 = 1000;

        /**
         * Each _100 id is its _50 id plus one; for the icon sets both are registered and share a
         * grid cell on the 100- and 50-pixel sheets.
         */
        public static final int ARMIES_100 = 1001;

        // Army building play button: castle.
        public static final int ARMY_BUILD_CASTLE_50 = 1010;

        public static final int ARMY_BUILD_CASTLE_100 = 1011;

        // Army building play button: citadel.
        public static final int ARMY_BUILD_CITADEL_50 = 1020;

        public static final int ARMY_BUILD_CITADEL_100 = 1021;

        // Army building play button: watchtower.
        public static final int ARMY_BUILD_TOWER_50 = 1030;

        public static final int ARMY_BUILD_TOWER_100 = 1031;

        // Army build road play button.
        public static final int ARMY_BUILD_ROAD_50 = 1620;

        /**
         * Road and pillage buttons come from the third icon set (1620/1621, 1630/1631), apart from
         * the other army buttons.
         */
        public static final int ARMY_BUILD_ROAD_100 = 1621;

        // Army disbanding play button.
        public static final int ARMY_DISBAND_50 = 1040;

        public static final int ARMY_DISBAND_100 = 1041;

        // Army moving play button: enter cave.
        public static final int ARMY_ENTER_CAVE_50 = 1050;

        public static final int ARMY_ENTER_CAVE_100 = 1051;

        // Army order menu play button: garrison.
        public static final int ARMY_GARRISON_50 = 1060;

        public static final int ARMY_GARRISON_100 = 1061;

        // Army info play button.
        public static final int ARMY_INFO_50 = 1070;

        public static final int ARMY_INFO_100 = 1071;

        // Army moving play button.
        public static final int ARMY_MOVE_50 = 1080;

        public static final int ARMY_MOVE_100 = 1081;

        // Army pillage play button.
        public static final int ARMY_PILLAGE_50 = 1630;

        public static final int ARMY_PILLAGE_100 = 1631;

        // Army reinforcing play button.
        public static final int ARMY_REINFORCE_50 = 1090;

        public static final int ARMY_REINFORCE_100 = 1091;

        // Army settling play button.
        public static final int ARMY_SETTLE_50 = 1100;

        public static final int ARMY_SETTLE_100 = 1101;

        // Transfer army play button.
        public static final int ARMY_TRANSFER_50 = 1110;

        public static final int ARMY_TRANSFER_100 = 1111;

        // Barracks button.
        public static final int BARRACKS_50 = 1120;

        public static final int BARRACKS_100 = 1121;

        // Buildings play button.
        public static final int BUILDINGS_50 = 1130;

        public static final int BUILDINGS_100 = 1131;

        // Buildings info icon: economic.
        public static final int BUILDING_ECONOMY_50 = 2000;

        /**
         * From 2000 upward only the _50 ids are registered in prepareGraphics; ids such as 2001
         * have no entry and getImage returns null for them.
         */
        public static final int BUILDING_ECONOMY_100 = 2001;

        // Buildings info icon: food.
        public static final int BUILDING_FOOD_50 = 2010;

        public static final int BUILDING_FOOD_100 = 2011;

        // Buildings info icon: loyalty.
        public static final int BUILDING_LOYALTY_50 = 2020;

        public static final int BUILDING_LOYALTY_100 = 2021;

        // Buildings info icon: military.
        public static final int BUILDING_MILITARY_50 = 2030;

        public static final int BUILDING_MILITARY_100 = 2031;

        // Buildings info icon: population.
        public static final int BUILDING_POPULATION_50 = 2040;

        public static final int BUILDING_POPULATION_100 = 2041;

        // Buildings info icon: production.
        public static final int BUILDING_PRODUCTION_50 = 2050;

        public static final int BUILDING_PRODUCTION_100 = 2051;

        // Buildings info icon: research.
        public static final int BUILDING_RESEARCH_50 = 2060;

        public static final int BUILDING_RESEARCH_100 = 2061;

        // Buildings info icon: unique.
        public static final int BUILDING_UNIQUE_50 = 2070;

        public static final int BUILDING_UNIQUE_100 = 2071;

        // Cave opening.
        public static final int CAVE_OPENING = 5000;

        // Changing a name.
        public static final int CHANGE_NAME_50 = 1640;

        /**
         * 1640 and 1641 sit on the third icon set.
         */
        public static final int CHANGE_NAME_100 = 1641;

        // Combat (land) button.
        public static final int COMBAT_LAND_50 = 1140;

        public static final int COMBAT_LAND_100 = 1141;

        // Land combat detail button.
        public static final int COMBAT_LAND_DETAILS_50 = 1150;

        public static final int COMBAT_LAND_DETAILS_100 = 1151;

        // Land combat results button.
        public static final int COMBAT_LAND_POST_50 = 1160;

        public static final int COMBAT_LAND_POST_100 = 1161;

        // Land combat pre button.
        public static final int COMBAT_LAND_PRE_50 = 1170;

        public static final int COMBAT_LAND_PRE_100 = 1171;

        // Land combat summary button.
        public static final int COMBAT_LAND_SUMMARY_50 = 1180;

        public static final int COMBAT_LAND_SUMMARY_100 = 1181;

        // Play button cost icon.
        public static final int COST_50 = 1190;

        public static final int COST_100 = 1191;

        // Design company play button.
        public static final int DESIGN_COMPANY_50 = 1200;

        public static final int DESIGN_COMPANY_100 = 1201;

        // Diplomacy button.
        public static final int DIPLOMACY_50 = 1210;

        public static final int DIPLOMACY_100 = 1211;

        // End turn play button.
        public static final int END_TURN_50 = 1220;

        public static final int END_TURN_100 = 1221;

        // Error icon.
        public static final int ERROR_50 = 1650;

        public static final int ERROR_100 = 1651;

        // Combat event.
        public static final int EVENT_COMBAT_50 = 1230;

        public static final int EVENT_COMBAT_100 = 1231;

        // Conquered settlement event.
        public static final int EVENT_CONQUERED_SETTLEMENT_50 = 1240;

        public static final int EVENT_CONQUERED_SETTLEMENT_100 = 1241;

        // Enemy empire sighting.
        public static final int EVENT_EMPIRE_SIGHTING_50 = 1250;

        public static final int EVENT_EMPIRE_SIGHTING_100 = 1251;

        // Idle army icon.
        public static final int EVENT_IDLE_ARMY_50 = 1260;

        public static final int EVENT_IDLE_ARMY_100 = 1261;

        // Lost settlement event.
        public static final int EVENT_LOST_SETTLEMENT_50 = 1270;

        public static final int EVENT_LOST_SETTLEMENT_100 = 1271;

        // New construction event.
        public static final int EVENT_NEW_CONSTRUCTION_50 = 1280;

        public static final int EVENT_NEW_CONSTRUCTION_100 = 1281;

        // Report event.
        public static final int EVENT_REPORT_50 = 1660;

        public static final int EVENT_REPORT_100 = 1661;

        // Sighting event.
        public static final int EVENT_SIGHTING_50 = 1290;

        public static final int EVENT_SIGHTING_100 = 1291;

        // Starvation event.
        public static final int EVENT_STARVATION_50 = 1300;

        public static final int EVENT_STARVATION_100 = 1301;

        // Food play button.
        public static final int FOOD_50 = 1310;

        public static final int FOOD_100 = 1311;

        // Game menu play button.
        public static final int GAME_MENU_50 = 1320;

        public static final int GAME_MENU_100 = 1321;

        // History play button.
        public static final int HISTORY_50 = 1330;

        public static final int HISTORY_100 = 1331;

        // Info button.
        public static final int INFO_50 = 1340;

        public static final int INFO_100 = 1341;

        // Leaders button.
        public static final int LEADERS_50 = 1350;

        public static final int LEADERS_100 = 1351;

        // Leader types: commanders, mages, warriors.
        public static final int LEADER_COMMANDER_50 = 2080;

        public static final int LEADER_COMMANDER_100 = 2081;

        public static final int LEADER_MAGE_50 = 2090;

        public static final int LEADER_MAGE_100 = 2091;

        public static final int LEADER_WARRIOR_50 = 2100;

        public static final int LEADER_WARRIOR_100 = 2101;

        // Loyalty button.
        public static final int LOYALTY_50 = 1360;

        public static final int LOYALTY_100 = 1361;

        // Subsurface map button.
        public static final int MAP_SUBSURFACE_50 = 1370;

        public static final int MAP_SUBSURFACE_100 = 1371;

        // Surface map button.
        public static final int MAP_SURFACE_50 = 1380;

        public static final int MAP_SURFACE_100 = 1381;

        // Play button (message system): archive.
        public static final int MESSAGE_ARCHIVE_50 = 1390;

        public static final int MESSAGE_ARCHIVE_100 = 1391;

        // Play button (message system): compose message.
        public static final int MESSAGE_COMPOSE_50 = 1400;

        public static final int MESSAGE_COMPOSE_100 = 1401;

        // Play button (message system): new messages.
        public static final int MESSAGE_NEW_50 = 1410;

        public static final int MESSAGE_NEW_100 = 1411;

        // Play button: order menu.
        public static final int ORDER_MENU_50 = 1420;

        public static final int ORDER_MENU_100 = 1421;

        // Play button: disband outpost.
        public static final int OUTPOST_DISBAND_50 = 1430;

        public static final int OUTPOST_DISBAND_100 = 1431;

        // Inhabitants.
        public static final int POPULATION_50 = 1440;

        public static final int POPULATION_100 = 1441;

        // Production button.
        public static final int PRODUCTION_50 = 1450;

        public static final int PRODUCTION_100 = 1451;

        // Production of new buildings.
        public static final int PRODUCTION_BUILDING_50 = 1460;

        public static final int PRODUCTION_BUILDING_100 = 1461;

        // Production of new companies.
        public static final int PRODUCTION_COMPANY_50 = 1470;

        public static final int PRODUCTION_COMPANY_100 = 1471;

        // Ranking button.
        public static final int RANKING_50 = 1480;

        public static final int RANKING_100 = 1481;

        // Play button: research.
        public static final int RESEARCH_50 = 1490;

        public static final int RESEARCH_100 = 1491;

        // Play button: save game.
        public static final int SAVE_GAME_50 = 1500;

        public static final int SAVE_GAME_100 = 1501;

        // Season icon: autumn.
        public static final int SEASON_AUTUMN_50 = 1510;

        public static final int SEASON_AUTUMN_100 = 1511;

        // Season icon: spring.
        public static final int SEASON_SPRING_50 = 1520;

        public static final int SEASON_SPRING_100 = 1521;

        // Season icon: summer.
        public static final int SEASON_SUMMER_50 = 1530;

        public static final int SEASON_SUMMER_100 = 1531;

        // Season icon: winter.
        public static final int SEASON_WINTER_50 = 1540;

        public static final int SEASON_WINTER_100 = 1541;

        // Settlements button.
        public static final int SETTLEMENTS_50 = 1550;

        public static final int SETTLEMENTS_100 = 1551;

        // Capital icon.
        public static final int SETTLEMENT_CAPITAL = 5250;

        // City icon.
        public static final int SETTLEMENT_CITY = 5260;

        // Settlement demolish button.
        public static final int SETTLEMENT_DEMOLISH_50 = 1560;

        public static final int SETTLEMENT_DEMOLISH_100 = 1561;

        // Hires a leader.
        public static final int SETTLEMENT_HIRE_LEADER_50 = 1570;

        public static final int SETTLEMENT_HIRE_LEADER_100 = 1571;

        // Settlement improve button.
        public static final int SETTLEMENT_IMPROVE_50 = 1580;

        public static final int SETTLEMENT_IMPROVE_100 = 1581;

        // Displays settlement info.
        public static final int SETTLEMENT_INFO_50 = 1590;

        public static final int SETTLEMENT_INFO_100 = 1591;

        // Large town icon.
        public static final int SETTLEMENT_LARGE_TOWN = 5270;

        // Province capital icon.
        public static final int SETTLEMENT_PROVINCE_CAPITAL = 5280;

        // Small town icon.
        public static final int SETTLEMENT_SMALL_TOWN = 5290;

        // Berserk skill.
        public static final int SKILL_BERSERK_50 = 2240;

        /**
         * Skill icons 2240 to 2320 are on file 8, the second type sheet.
         */
        public static final int SKILL_BERSERK_100 = 2241;

        // Duel ability.
        public static final int SKILL_DUEL_50 = 2250;

        public static final int SKILL_DUEL_100 = 2251;

        // Fireball spell.
        public static final int SKILL_FIREBALL_50 = 2260;

        public static final int SKILL_FIREBALL_100 = 2261;

        // Fog ability.
        public static final int SKILL_FOG_50 = 2270;

        public static final int SKILL_FOG_100 = 2271;

        // General ability.
        public static final int SKILL_GENERAL_50 = 2280;

        public static final int SKILL_GENERAL_100 = 2281;

        // Melee skill.
        public static final int SKILL_MELEE_50 = 2290;

        public static final int SKILL_MELEE_100 = 2291;

        // Rally skill.
        public static final int SKILL_RALLY_50 = 2300;

        public static final int SKILL_RALLY_100 = 2301;

        // Ranged skill.
        public static final int SKILL_RANGED_50 = 2310;

        public static final int SKILL_RANGED_100 = 2311;

        // Shield ability.
        public static final int SKILL_SHIELD_50 = 2320;

        public static final int SKILL_SHIELD_100 = 2321;

        // Broken ground terrain.
        public static final int SURFACE_BROKEN_GROUND = 4080;

        /**
         * Farmed variants 4260, 4270, 4280 and 4310 are on the second terrain sheet;
         * getTerrainBitmap uses them when the farm level is above 0.
         */
        public static final int SURFACE_BROKEN_GROUND_FOOD = 4260;

        // Deep forest terrain.
        public static final int SURFACE_DEEP_FOREST = 4090;

        // Forest terrain.
        public static final int SURFACE_FOREST = 4100;

        public static final int SURFACE_FOREST_FOOD = 4270;

        // Forest swamp terrain.
        public static final int SURFACE_FOREST_SWAMP = 4110;

        // High mountains terrain.
        public static final int SURFACE_HIGH_MOUNTAINS = 4120;

        // Hills terrain.
        public static final int SURFACE_HILLS = 4130;

        public static final int SURFACE_HILLS_FOOD = 4280;

        // Ocean base tile.
        public static final int SURFACE_OCEAN = 4140;

        // Border pieces for the ocean tile.
        public static final int SURFACE_OCEAN_BORDER_LEFT = 4290;

        /**
         * Only the left border 4290 is cut from a sheet; top, right and bottom are its rotations
         * by 90, 180 and 270 degrees.
         */
        public static final int SURFACE_OCEAN_BORDER_TOP = 4520;

        public static final int SURFACE_OCEAN_BORDER_RIGHT = 4530;

        public static final int SURFACE_OCEAN_BORDER_BOTTOM = 4540;

        // Corner pieces for the ocean tile.
        public static final int SURFACE_OCEAN_CORNER_NE = 4560;

        /**
         * Corners are rotations of the south-west corner 4300: 90 gives north-west, 180 north-east
         * and 270 south-east.
         */
        public static final int SURFACE_OCEAN_CORNER_NW = 4550;

        public static final int SURFACE_OCEAN_CORNER_SE = 4570;

        public static final int SURFACE_OCEAN_CORNER_SW = 4300;

        // Plains terrain.
        public static final int SURFACE_PLAINS = 4150;

        public static final int SURFACE_PLAINS_FOOD = 4310;

        // Surface rivers.
        public static final int SURFACE_RIVER1 = 4320;

        public static final int SURFACE_RIVER2 = 4330;

        /**
         * Pieces 3 to 8 are rotations of pieces 1 and 2; piece n is drawn for a river neighbour in
         * direction n.
         */
        public static final int SURFACE_RIVER3 = 4580;

        public static final int SURFACE_RIVER4 = 4590;

        public static final int SURFACE_RIVER5 = 4600;

        public static final int SURFACE_RIVER6 = 4610;

        public static final int SURFACE_RIVER7 = 4620;

        public static final int SURFACE_RIVER8 = 4630;

        // Swamp terrain.
        public static final int SURFACE_SWAMP = 4160;

        // Technology category icons.
        public static final int TECHNOLOGY_BASIC_50 = 2330;

        /**
         * Technology category icons sit in row 2 of file 8; getTechnologyBitmap returns the _50
         * ones.
         */
        public static final int TECHNOLOGY_BASIC_100 = 2331;

        public static final int TECHNOLOGY_DEVELOPMENT_50 = 2340;

        public static final int TECHNOLOGY_DEVELOPMENT_100 = 2341;

        public static final int TECHNOLOGY_ENCHANTMENT_50 = 2350;

        public static final int TECHNOLOGY_ENCHANTMENT_100 = 2351;

        public static final int TECHNOLOGY_FOOD_50 = 2360;

        public static final int TECHNOLOGY_FOOD_100 = 2361;

        public static final int TECHNOLOGY_MILITARY_50 = 2370;

        public static final int TECHNOLOGY_MILITARY_100 = 2371;

        // Empire flag.
        public static final int EMPIRE_50 = 10001;

        // Unexplored sector.
        public static final int SECTOR_UNEXPLORED = 5240;

        // Netherworld ocean.
        public static final int NETHERWORLD_OCEAN = 4020;

        // Broken caves.
        public static final int NETHERWORLD_BROKEN_CAVE = 4000;

        /**
         * Farmed netherworld caves 4170, 4180 and 4210 replace 4000, 4010 and 4030 when the farm
         * level is above 0.
         */
        public static final int NETHERWORLD_BROKEN_CAVE_FOOD = 4170;

        // Forest caves.
        public static final int NETHERWORLD_FOREST_CAVE = 4010;

        public static final int NETHERWORLD_FOREST_CAVE_FOOD = 4180;

        // Open caves.
        public static final int NETHERWORLD_OPEN_CAVE = 4030;

        public static final int NETHERWORLD_OPEN_CAVE_FOOD = 4210;

        // Soft rock.
        public static final int NETHERWORLD_SOFT_ROCK = 4040;

        // Solid rock.
        public static final int NETHERWORLD_SOLID_ROCK = 4050;

        // Tiny tunnelled corridors.
        public static final int NETHERWORLD_TINY_TUNNELLED_CORRIDORS = 4060;

        // Tunnelled corridors.
        public static final int NETHERWORLD_TUNNELLED_CORRIDORS = 4070;

        // Ocean borders.
        public static final int NETHERWORLD_OCEAN_BORDER_LEFT = 4190;

        /**
         * Netherworld ocean borders are rotations of the left border 4190, made after the terrain
         * sheets are cut.
         */
        public static final int NETHERWORLD_OCEAN_BORDER_TOP = 4340;

        public static final int NETHERWORLD_OCEAN_BORDER_RIGHT = 4350;

        public static final int NETHERWORLD_OCEAN_BORDER_BOTTOM = 4360;

        // Ocean corners.
        public static final int NETHERWORLD_OCEAN_CORNER_NE = 4380;

        /**
         * Netherworld ocean corners are rotations of the south-west corner 4200.
         */
        public static final int NETHERWORLD_OCEAN_CORNER_NW = 4370;

        public static final int NETHERWORLD_OCEAN_CORNER_SE = 4390;

        public static final int NETHERWORLD_OCEAN_CORNER_SW = 4200;

        // Rock borders.
        public static final int NETHERWORLD_ROCK_BORDER_LEFT = 4240;

        /**
         * Rock borders are rotations of 4240; they are drawn on ocean and cave tiles next to rock.
         */
        public static final int NETHERWORLD_ROCK_BORDER_TOP = 4460;

        public static final int NETHERWORLD_ROCK_BORDER_RIGHT = 4470;

        public static final int NETHERWORLD_ROCK_BORDER_BOTTOM = 4480;

        // Rock corners.
        public static final int NETHERWORLD_ROCK_CORNER_NE = 4500;

        /**
         * Rock corners are rotations of 4250.
         */
        public static final int NETHERWORLD_ROCK_CORNER_NW = 4490;

        public static final int NETHERWORLD_ROCK_CORNER_SE = 4510;

        public static final int NETHERWORLD_ROCK_CORNER_SW = 4250;

        // Rivers.
        public static final int NETHERWORLD_RIVER1 = 4220;

        public static final int NETHERWORLD_RIVER2 = 4230;

        /**
         * Netherworld rivers 3 to 8 are rotations of pieces 1 and 2 (4220, 4230).
         */
        public static final int NETHERWORLD_RIVER3 = 4400;

        public static final int NETHERWORLD_RIVER4 = 4410;

        public static final int NETHERWORLD_RIVER5 = 4420;

        public static final int NETHERWORLD_RIVER6 = 4430;

        public static final int NETHERWORLD_RIVER7 = 4440;

        public static final int NETHERWORLD_RIVER8 = 4450;

        // Race graphics.
        public static final int RACE_DWARF_50 = 3000;

        /**
         * Only 3000 is registered; 3001 has no entry.
         */
        public static final int RACE_DWARF_100 = 3001;

        // Elven race.
        public static final int RACE_ELF_50 = 2110;

        public static final int RACE_ELF_100 = 2111;

        /**
         * Unit tiles are keys into mapGraphics and, after recolouring, into each empire's table
         * under the same id.
         */
        public static final int RACE_ELF_CAV_WARRIOR = 5100;

        public static final int RACE_ELF_FLY_WARRIOR = 5110;

        /**
         * Civilian and scout tiles come from the second object sheet (5380 onward), the warriors
         * from the first.
         */
        public static final int RACE_ELF_INF_CIVILIAN = 5380;

        public static final int RACE_ELF_INF_SCOUT = 5390;

        public static final int RACE_ELF_INF_WARRIOR = 5120;

        // Ende race.
        public static final int RACE_ENDE_50 = 2120;

        public static final int RACE_ENDE_100 = 2121;

        /**
         * getCompanyBitmapPoint returns these infantry tiles for race 4 foot companies.
         */
        public static final int RACE_ENDE_INF_CIVILIAN = 5400;

        public static final int RACE_ENDE_INF_SCOUT = 5410;

        public static final int RACE_ENDE_INF_WARRIOR = 5130;

        // Greenskin race.
        public static final int RACE_GREENSKIN_50 = 2130;

        public static final int RACE_GREENSKIN_100 = 2131;

        /**
         * Greenskin cavalry and flying tiles (5140, 5150) sit in rows 2 and 3 of the first object
         * sheet.
         */
        public static final int RACE_GREENSKIN_CAV_WARRIOR = 5140;

        public static final int RACE_GREENSKIN_FLY_WARRIOR = 5150;

        public static final int RACE_GREENSKIN_INF_CIVILIAN = 5420;

        public static final int RACE_GREENSKIN_INF_SCOUT = 5430;

        public static final int RACE_GREENSKIN_INF_WARRIOR = 5160;

        // Human race.
        public static final int RACE_HUMAN_50 = 2140;

        public static final int RACE_HUMAN_100 = 2141;

        /**
         * Human warriors 5170 to 5190 share row 3 of the first object sheet.
         */
        public static final int RACE_HUMAN_CAV_WARRIOR = 5170;

        public static final int RACE_HUMAN_FLY_WARRIOR = 5180;

        public static final int RACE_HUMAN_INF_CIVILIAN = 5440;

        public static final int RACE_HUMAN_INF_SCOUT = 5450;

        public static final int RACE_HUMAN_INF_WARRIOR = 5190;

        // Krant race.
        public static final int RACE_KRANT_50 = 3010;

        public static final int RACE_KRANT_100 = 3011;

        /**
         * getRaceBitmapId returns RACE_RANDOM_50 for race 9.
         */
        public static final int RACE_RANDOM_50 = 2150;

        public static final int RACE_RANDOM_100 = 2151;

        // Religion types: cash is king, protection of the weak,
        // random, strength in neutrality, survival of the strongest,
        // there can be only one, wisdom of the ages, working the
        // land.
        public static final int RELIGION_CASH_IS_KING_50 = 2160;

        public static final int RELIGION_CASH_IS_KING_100 = 2161;

        /**
         * Religion icons run from 2160 to 2230 in steps of 10; only the last, 2230, is on file 8,
         * the rest on file 7.
         */
        public static final int RELIGION_PROTECTION_OF_THE_WEAK_50 = 2170;

        public static final int RELIGION_PROTECTION_OF_THE_WEAK_100 = 2171;

        public static final int RELIGION_RANDOM_50 = 2180;

        public static final int RELIGION_RANDOM_100 = 2181;

        public static final int RELIGION_STRENGTH_IN_NEUTRALITY_50 = 2190;

        public static final int RELIGION_STRENGTH_IN_NEUTRALITY_100 = 2191;

        public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST_50 = 2200;

        public static final int RELIGION_SURVIVAL_OF_THE_STRONGEST_100 = 2201;

        public static final int RELIGION_THERE_CAN_BE_ONLY_ONE_50 = 2210;

        public static final int RELIGION_THERE_CAN_BE_ONLY_ONE_100 = 2211;

        public static final int RELIGION_WISDOM_OF_THE_AGES_50 = 2220;

        public static final int RELIGION_WISDOM_OF_THE_AGES_100 = 2221;

        public static final int RELIGION_WORKING_THE_LAND_50 = 2230;

        public static final int RELIGION_WORKING_THE_LAND_100 = 2231;

        // Neutral empires: dragon and ghoul.
        public static final int NEUTRAL_DRAGON = 5050;

        /**
         * Neutral tiles are drawn uncoloured from mapGraphics: 5050 for empire 104 and 5060 for
         * empire 103.
         */
        public static final int NEUTRAL_GHOUL = 5060;

        // Move order arrows.
        public static final int MOVE_ARROW_GREEN = 5010;

        /**
         * Move arrows and dots (5010 to 5040) are uncoloured tiles in row 0 of the first object
         * sheet, beside CAVE_OPENING.
         */
        public static final int MOVE_ARROW_RED = 5020;

        // Move order dots.
        public static final int MOVE_DOT_GREEN = 5030;

        public static final int MOVE_DOT_RED = 5040;

        // Outposts.
        public static final int OUTPOST_CASTLE = 5070;

        /**
         * Outpost tiles are recoloured per empire; getSettlementBitmap returns them for type codes
         * 6 (castle), 7 (citadel) and 5 (watchtower).
         */
        public static final int OUTPOST_CITADEL = 5080;

        public static final int OUTPOST_WATCHTOWER = 5090;

        // Terrain bitmaps.
        public static final int TERRAIN_BURN = 5300;

        /**
         * Terrain state overlays 5300 to 5370 are cut from the second object sheet.
         */
        public static final int TERRAIN_BURN_FARM = 5310;

        public static final int TERRAIN_CURRENT_BURN = 5320;

        public static final int TERRAIN_CURRENT_FARM = 5330;

        public static final int TERRAIN_CURRENT_GROW = 5340;

        public static final int TERRAIN_FARM = 5350;

        public static final int TERRAIN_FARM_GROW = 5360;

        public static final int TERRAIN_GROW = 5370;

        // Sector overlays.
        public static final int SECTOR_ARMIES = 5200;

        /**
         * Sector overlays occupy row 4 of the first object sheet, next to the unexplored tile
         * 5240.
         */
        public static final int SECTOR_HIGHLIGHTED = 5210;

        public static final int SECTOR_SELECTED = 5220;

        public static final int SECTOR_SHADOWED = 5230;

        // Treasury button.
        public static final int TREASURY_50 = 1600;

        /**
         * Treasury buttons are on the third icon set; TREASURY_BALANCE sits in its last cell,
         * 1670/1671.
         */
        public static final int TREASURY_100 = 1601;

        // Treasury balance button.
        public static final int TREASURY_BALANCE_50 = 1670;

        public static final int TREASURY_BALANCE_100 = 1671;

        // Zoom button.
        public static final int ZOOM_50 = 1610;

        /**
         * 1610/1611 sit at row 2, column 1 of the third icon set.
         */
        public static final int ZOOM_100 = 1611;
    }
}
