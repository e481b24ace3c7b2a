/*
 * Shows a single text field used either to name a savegame or to rename the current army, leader
 * or settlement. The type passed to the constructor picks the header and the prefilled name in
 * onCreate, and the action on Accept. A save is handed to ProgressActivity through an Intent. A
 * rename writes the new name to the object from GeneralMethods and asks the owning activity to
 * redraw it. The soft keyboard is forced open on create and hidden again on either button before
 * the dialog closes.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.activities.ArmyActivity;
import com.bradetec.empires.app.activities.LeaderActivity;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.activities.SettlementActivity;
import com.bradetec.empires.app.methods.GeneralMethods;

public class NameDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * These are the type codes passed to the constructor; onCreate and onClick compare the stored
	 * type against them.
	 */
	public static final int TYPE_RENAME_ARMY = 1;
	public static final int TYPE_RENAME_FLEET = 2;
	public static final int TYPE_RENAME_LEADER = 3;
	public static final int TYPE_RENAME_SETTLEMENT = 4;
	public static final int TYPE_SAVEGAME = 5;
	
	private Context context;
	private int type;
	
	public NameDialog(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_name);
        
        findViewById(R.id.btnAccept).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
        
        // A savegame starts from the empire's name. A rename starts from the current name of the
        // selected army, leader or settlement, and any other rename type leaves the field as the
        // layout has it.
        if (type == TYPE_SAVEGAME) {
        	((TextView)findViewById(R.id.textHeader)).setText(context.getString(R.string.dName_headerSavegame));
        	((TextView)findViewById(R.id.editText1)).setText(MainActivity.AppWorldMemory.empire.getName());
        } else {
        	((TextView)findViewById(R.id.textHeader)).setText(context.getString(R.string.dName_headerRename));
        	if (type == TYPE_RENAME_ARMY) ((TextView)findViewById(R.id.editText1)).setText(GeneralMethods.getArmy().getName());
			else if (type == TYPE_RENAME_LEADER) ((TextView)findViewById(R.id.editText1)).setText(GeneralMethods.getLeader().getName());
			else if (type == TYPE_RENAME_SETTLEMENT) ((TextView)findViewById(R.id.editText1)).setText(GeneralMethods.getSettlement().getName());
        }
        
        // The keyboard is forced open so the name can be typed straight away; onClick hides it
        // again.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	public void onClick(View v) {
		if (v.getId()==R.id.btnAccept) {
			
			// The text is used as typed, with no trimming.
			String name = ((TextView)findViewById(R.id.editText1)).getText().toString();
			
			if (type == TYPE_SAVEGAME) {
				// The save request travels as a Bundle stored under the package name plus
				// ".Bundle". "5" is both the Bundle's action entry and the Intent action.
				// ProgressActivity is addressed by explicit class name inside the app package.
				Bundle bundle = new Bundle();
				bundle.putString("action", "5");
				bundle.putString("name", name);
				
				Intent i = new Intent();
				i.putExtra(MainActivity.AppLayoutMemory.packageName + ".Bundle",bundle);
				i.setAction("5"); 
				i.setClassName(MainActivity.AppLayoutMemory.packageName,MainActivity.AppLayoutMemory.packageName + ".app.activities.ProgressActivity");
				context.startActivity(i);
			} else if (type == TYPE_RENAME_ARMY) {
				GeneralMethods.getArmy().setName(name);
				
				// An army can be renamed from more than one screen, so only an ArmyActivity or
				// MapActivity owner is refreshed. Under any other owner, the new name is stored on
				// the army but nothing is redrawn.
				Activity activity = (Activity)getOwnerActivity();
				if (activity instanceof ArmyActivity) {
					((ArmyActivity)activity).updateName();
				} else if (activity instanceof MapActivity) {
					((MapActivity)activity).updateObjectText();
				}
			} else if (type == TYPE_RENAME_LEADER) {
				// A leader rename assumes the owner activity is a LeaderActivity.
				GeneralMethods.getLeader().setName(name);
				((LeaderActivity)getOwnerActivity()).updateName();
			} else if (type == TYPE_RENAME_SETTLEMENT) {
				// As with armies, only a MapActivity or SettlementActivity owner is refreshed.
				GeneralMethods.getSettlement().setName(name);
				Activity activity = (Activity)getOwnerActivity();
				if (activity instanceof MapActivity) ((MapActivity)activity).updateObjectText();
				else if (activity instanceof SettlementActivity) ((SettlementActivity)activity).updateName();
			}
		}
		else if (v.getId()==R.id.btnExit) {
			
		}
		
		// The keyboard is hidden through the clicked button's window token before dismissing,
		// because onCreate forced it open.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);    
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		dismiss();	
	}	
}
