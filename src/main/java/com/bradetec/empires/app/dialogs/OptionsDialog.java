/*
 * Options screen with six checkboxes, each bound to a numbered entry in the stored settings
 * options map. onCreate sets each box from GeneralMethods.isOptionTrue and registers the box and
 * its surrounding layout, so a tap on a row's layout clicks its checkbox. onCheckedChanged maps
 * the box to its option key, runs side effects for two of the boxes, writes the new value into
 * MainActivity.AppLayoutMemory settings and saves the settings to file. One box moves save games
 * between internal and external storage when toggled. Another shows a ContinueDialog instead of
 * storing the value when it is switched on.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.SaveGameData;
import com.bradetec.empires.app.methods.FileMethods;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.TextMethods;

import java.util.List;

public class OptionsDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private static final String TAG = "OptionsDialog";
	
	public static boolean open = false;
	private Context context;

	public OptionsDialog(Context context){
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_options);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView) findViewById(R.id.textHeader)).setText(R.string.dOptions_header);
		// In every row the checked state is set before the listener is attached, so filling the
		// boxes at open does not fire onCheckedChanged and rewrite the settings.
		findViewById(R.id.layout1).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox1)).setChecked(GeneralMethods.isOptionTrue(2));
		((CheckBox) findViewById(R.id.checkbox1)).setOnCheckedChangeListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox2)).setChecked(GeneralMethods.isOptionTrue(7));
		((CheckBox) findViewById(R.id.checkbox2)).setOnCheckedChangeListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox3)).setChecked(GeneralMethods.isOptionTrue(1));
		((CheckBox) findViewById(R.id.checkbox3)).setOnCheckedChangeListener(this);
		findViewById(R.id.layout4).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox4)).setChecked(GeneralMethods.isOptionTrue(4));
		((CheckBox) findViewById(R.id.checkbox4)).setOnCheckedChangeListener(this);
		findViewById(R.id.layout5).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox5)).setChecked(GeneralMethods.isOptionTrue(5));
		((CheckBox) findViewById(R.id.checkbox5)).setOnCheckedChangeListener(this);
		findViewById(R.id.layout6).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox6)).setChecked(GeneralMethods.isOptionTrue(6));
		((CheckBox) findViewById(R.id.checkbox6)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Layout rows forward taps to performClick on their checkbox, which toggles it and so
		// reaches onCheckedChanged.
		if (id == R.id.btnExit) dismiss();
		else if (id == R.id.layout1) findViewById(R.id.checkbox1).performClick();
		else if (id == R.id.layout2) findViewById(R.id.checkbox2).performClick();
		else if (id == R.id.layout3) findViewById(R.id.checkbox3).performClick();
		else if (id == R.id.layout4) findViewById(R.id.checkbox4).performClick();
		else if (id == R.id.layout5) findViewById(R.id.checkbox5).performClick();
		else if (id == R.id.layout6) findViewById(R.id.checkbox6).performClick();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch replaces this with the option key of the box that changed, and the map entry
		// at the end is written under that key.
		int key = -1;
		
		int id = buttonView.getId();
		if (id == R.id.checkbox1) key = 2;
		else if (id == R.id.checkbox2) {
			// Switching option 7 on is not stored here. A ContinueDialog is shown, given key 7 and
			// the checkbox view, and the method returns before the save step.
			if (isChecked) {
				ContinueDialog cd = new ContinueDialog(
						context, 
						7, 
						findViewById(R.id.checkbox2),
						null);
				cd.show();
				return;
			}
			else if (GeneralMethods.isOptionTrue(7)) {
				ImageMethods.clearGraphics();
				TextMethods.logMemoryUsageGraphics();
			}
			else return;
			
			key = 7; 
		}
		else if (id == R.id.checkbox3) {
			// The save list is fetched once and used by both the on and the off branches.
			List<SaveGameData> saveGames = FileMethods.getAllSaveGameInfo(context);
			
			if (isChecked) {	
				// With no save games, nothing is moved, but the option is still stored as on.
				if (!saveGames.isEmpty()) {
					
					// If the external directory is missing and cannot be created, the box is
					// unchecked and an error dialog is shown. setChecked(false) re-enters this
					// method with isChecked false, and because the directory does not exist that
					// call moves nothing and stores the option as off. The return then skips
					// saving for this call.
					if (!FileMethods.existsExternalDirectory(context)) {
						if (!FileMethods.createExternalDirectory(context)) {
							((CheckBox) findViewById(R.id.checkbox3)).setChecked(false);
							TextDialog td = new TextDialog(context, R.string.dText_error_headerError, R.string.dText_error_textSaveExternally, 1651, true);
							td.show();
							return;
						}
					}
					
					Log.d(TAG, "Transferring save games to external storage");
					Log.d(TAG, "Number of save games to be transferred: " + saveGames.size());
					
					// Each save that transfers is deleted from internal storage, and a failed
					// transfer is only logged. The report dialog appears only when every save
					// moved: with 3 of 3 it shows, with 2 of 3 it does not, and the option is
					// still stored as on either way.
					int savesTransferred = 0;
					for (SaveGameData s : saveGames) {
						Log.d(TAG, "Transferring save game " + s.getSaveGameName() + ".sav to external storage");
						if (FileMethods.transferGameToExternal(context, s.getSaveGameName())) {
							Log.d(TAG, "Transfer succesful. Removing save game from internal storage");
							FileMethods.deleteFile(context, String.format("%s.sav", s.getSaveGameName()));
							++savesTransferred;
						}
						else {
							Log.e(TAG, "Transfer failed.");
						}
					}
					
					if (savesTransferred == saveGames.size()) {
						TextDialog td = new TextDialog(context, 
								context.getString(R.string.dText_report_headerTransfer),
								String.format(context.getString(R.string.dText_report_textTransferToExternal),
										context.getString(R.string.pathExternalStorage)
										),
								null,
								null);
						td.show();
					}
				}
			}
			else {
				// The move back runs only when saves exist and the external directory is present;
				// otherwise the option is simply stored as off.
				if (!saveGames.isEmpty() && FileMethods.existsExternalDirectory(context)) {
					
					Log.d(TAG, "Transferring save games to internal storage");
					Log.d(TAG, "Number of save games to be transferred: " + saveGames.size());
					
					int savesTransferred = 0;
					for (SaveGameData s : saveGames) {
						Log.d(TAG, "Transferring save game " + s.getSaveGameName() + ".sav to internal storage");
						if (FileMethods.transferGameToInternal(context, s.getSaveGameName())) {
							Log.d(TAG, "Transfer succesful. Removing save game from external storage");
							FileMethods.deleteFile(context, String.format("%s.sav", s.getSaveGameName()));
							++savesTransferred;
						}
						else {
							Log.e(TAG, "Transfer failed.");
						}
					}
					
					// As in the other direction, the report dialog needs every transfer to
					// succeed, and partial failures are visible only in the log.
					if (savesTransferred == saveGames.size()) {
						TextDialog td = new TextDialog(context, 
								R.string.dText_report_headerTransfer,
								R.string.dText_report_textTransferToInternal
								);
						td.show();
					}
				}
			}
			key = 1;
		}
		else if (id == R.id.checkbox4) key = 4;
		else if (id == R.id.checkbox5) key = 5;
		else if (id == R.id.checkbox6) key = 6;
		
		// Any path that reaches this line writes the key and value into the shared settings map
		// and saves it to file at once.
		MainActivity.AppLayoutMemory.settings.getOptions().put(key, isChecked);
		FileMethods.saveSettings(context);
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch(keycode) {
		// The menu key closes the dialog and consumes the event; all other keys get the default
		// handling.
		case KeyEvent.KEYCODE_MENU:
			dismiss();
			return true;
		}

		return super.onKeyDown(keycode, e);
	}
}
