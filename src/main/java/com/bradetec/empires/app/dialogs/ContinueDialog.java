/*
 * Shows one confirmation dialog for several actions, chosen by the type constant passed in.
 * onCreate sets the header, text and sometimes an icon for that type; Accept runs the matching
 * action, and both buttons then dismiss. The object and dialog fields carry what some types need:
 * a CompanyData with a CompanyDataDialog, a SaveGameData with a ListDialog, or, for the graphics
 * preload, a CheckBox. The tower, army and quit actions cast getOwnerActivity() to MapActivity, so
 * the caller must have set a MapActivity as owner.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.SaveGameData;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.methods.FileMethods;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.process.construction.BuildOrders;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.Settlement;

import java.util.Map;

public class ContinueDialog extends Dialog implements View.OnClickListener {
    /**
     * Values for the type argument; each onCreate and onClick branch checks one of them.
     */
    public static final int TYPE_DELETE_COMPANY_TYPE = 1;
    public static final int TYPE_DELETE_SAVEGAME = 2;
    public static final int TYPE_DEMOLISH_TOWER = 3;
    public static final int TYPE_DISBAND_ARMY = 4;
    public static final int TYPE_END_TURN = 6;
    public static final int TYPE_PRELOAD_GRAPHICS = 7;
    public static final int TYPE_QUIT_GAME = 8;
    private Context context;
    private Dialog dialog;
    /**
     * What this holds depends on type: the CompanyData or SaveGameData shown in the text, or the
     * CheckBox reset on Exit for the preload.
     */
    private Object object;
    private int type;

    /**
     * Leaves object and dialog null, which suits the end-turn, tower, army and quit types, since
     * only the other types read those fields.
     */
    public ContinueDialog(Context context, int type) {
        this(context, type, null, null);
    }

    public ContinueDialog(Context context, int type, Object object, Dialog dialog) {
        super(context);

        this.context = context;
        this.type = type;
        this.object = object;
        this.dialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_continue);

        findViewById(R.id.btnAccept).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);

        // A type that matches no branch keeps whatever the layout itself holds.
        if (type == TYPE_DELETE_COMPANY_TYPE) {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDeleteCompanyType));
            ((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textDeleteCompanyType), ((CompanyData) object).type));
        } else if (type == TYPE_DELETE_SAVEGAME) {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDeleteSavegame));
            ((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textDeleteSavegame), ((SaveGameData) object).getSaveGameName()));
        } else if (type == TYPE_DEMOLISH_TOWER) {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDemolishTower));
            ((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1431));
            ((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textDemolishTower));
        } else if (type == TYPE_DISBAND_ARMY) {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerDisbandArmy));
            ((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1041));
            ((TextView) findViewById(R.id.text1)).setText(String.format(context.getString(R.string.dContinue_textDisbandArmy), GeneralMethods.getArmy().getName()));
        } else if (type == TYPE_END_TURN) {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerEndTurn));
            ((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1221));
            ((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textEndTurn));
        } else if (type == TYPE_PRELOAD_GRAPHICS) {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerPreloadGraphics));
            ((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textPreloadGraphics));
        } else if (type == TYPE_QUIT_GAME) {
            ((TextView) findViewById(R.id.textHeader)).setText(context.getString(R.string.dContinue_headerQuitGame));
            ((TextView) findViewById(R.id.text1)).setText(context.getString(R.string.dContinue_textQuitGame));
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnAccept) {
            if (type == TYPE_DELETE_COMPANY_TYPE) {
                ((CompanyDataDialog) dialog).removeData();
            } else if (type == TYPE_DELETE_SAVEGAME) {
                // A savegame's file name is its name plus ".sav"; after the file is deleted the
                // entry is also removed from the calling ListDialog's list.
                FileMethods.deleteFile(context, String.format("%s.sav", ((SaveGameData) object).getSaveGameName()));
                ((ListDialog) dialog).removeListObject(object);
            } else if (type == TYPE_DEMOLISH_TOWER) {
                // The settlement is removed in three places: the empire's list, the world map
                // location and the memory map, so the map shows no stale tower.
                Settlement s = GeneralMethods.getSettlement();
                MainActivity.AppWorldMemory.empire.getSettlements().remove(s);
                ((Location) ((Map) MainActivity.AppWorldMemory.world.getMaps().get(s.getLevel())).get(s.getSector())).setSettlement(null);
                MainActivity.AppWorldMemory.maps.get(s.getLevel()).get(s.getSector()).setSettlement(null);
                // Setting the settlement index to -1 clears the current selection that pointed at
                // the removed settlement.
                MainActivity.AppWorldMemory.indexSettlement = -1;

                MapActivity activity = (MapActivity) getOwnerActivity();
                // Only the changed sector is redrawn before the status is reset.
                activity.mapView.updateMapViewSector(s.getLevel(), s.getSector());
                activity.setStatus(0, -1);
            } else if (type == TYPE_DISBAND_ARMY) {
                Army a = GeneralMethods.getArmy();
                BuildOrders.disband(MainActivity.AppWorldMemory.world, MainActivity.AppWorldMemory.empire, a, null);
                // List.remove matches by equals, so this removes the memory army only if
                // convertArmy yields an object equal to the one stored there.
                MainActivity.AppWorldMemory.maps.get(a.getLevel()).get(a.getSector()).getArmies().remove(MemoryMethods.convertArmy(a));
                // As with the tower, -1 clears the selection index of the disbanded army.
                MainActivity.AppWorldMemory.indexArmy = -1;

                MapActivity activity = (MapActivity) getOwnerActivity();
                activity.removeEventListItem(1003, a);
                activity.mapView.setStatus(0);
                activity.mapView.updateMapViewSector(a.getLevel(), a.getSector());
                activity.setStatus(0, -1);
            } else if (type == TYPE_END_TURN) {
                // Ending a turn is allowed only while the world is active; otherwise an error
                // dialog explains why it did not happen.
                if (MainActivity.AppWorldMemory.world.isActive()) {
                    Intent i = new Intent();
                    i.setAction("4");
                    // The activity is started by an explicit class name built from the stored
                    // package name, with action "4" passed through the intent.
                    i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName + ".app.activities.ProgressActivity");
                    context.startActivity(i);
                } else {
                    new TextDialog(context, R.string.dText_error_headerNA, R.string.dText_error_textEndTurn, 1651, true).show();
                }
            } else if (type == TYPE_PRELOAD_GRAPHICS) {
                ImageMethods.preloadGraphics(context.getResources());
                TextMethods.logMemoryUsageGraphics();

                // Option 7 is set and the settings are saved, so the choice survives a restart.
                MainActivity.AppLayoutMemory.settings.getOptions().put(7, true);
                FileMethods.saveSettings(context);
            } else if (type == TYPE_QUIT_GAME)
                ((MapActivity) getOwnerActivity()).quit();
        } else {
            if (v.getId() == R.id.btnExit) {
                // Declining the preload unchecks the CheckBox passed in as object.
                if (type == TYPE_PRELOAD_GRAPHICS)
                    ((CheckBox) object).setChecked(false);

            }
        }

        // Reached after either button, so every accepted action also closes the dialog.
        dismiss();
    }
}
