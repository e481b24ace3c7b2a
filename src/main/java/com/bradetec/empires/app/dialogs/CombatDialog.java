package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.activities.CombatActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.process.report.FullCombatReport;
import com.bradetec.empires.process.report.ReportCombat;

/**
 * This is a dialog used to display information regarding a combat.
 * If a full report of the combat exists, you're able to view the combat itself.
 * 
 *
 */
public class CombatDialog extends Dialog implements android.view.View.OnClickListener{

	
	
	/**
	 * Current context of the dialog
	 */
	private Context context;
	/**
	 * Current ReportCombat that the dialog displays.
	 */
	private ReportCombat combat;
	/**
	 * Constructor for CombatDialog, which calls super and then sets values
	 * for class-wide variables.
	 * 
	 *
	 */
	public CombatDialog(Context context, ReportCombat combat){
		super(context);
		this.context = context;
		this.combat = combat;
	}

	/**
	 * Callback for first creation of the CombatDialog. It is called after constructor and calls super.
	 * It then sets the layout, gathers useful data, and sets various elements of the dialog.
	 * Also sets the OnClickListeners.
	 * 
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_combat);
		

		findViewById(R.id.btnExit).setOnClickListener(this);
		Button btnOpenCombat = (Button) findViewById(R.id.btnOpenCombat);
		btnOpenCombat.setOnClickListener(this);
		
		// With a null report the header, text and button styling are left as the layout sets them.
		if(combat != null){
			((TextView)findViewById(R.id.textHeader)).setText(context.getString(R.string.dCombat_headerLand));
	        ((TextView)findViewById(R.id.text1)).setText(String.format("Attacking side: %s\nDefending side: %s\n\n%s", combat.getAttSide(), combat.getDefSide(), combat.getSummary()));
	        GeneralMethods.setButtonBackground(context, btnOpenCombat, null, 1140);
	        
			// An id of -1 means no full report exists, so the layout holding the open-combat
			// button is hidden.
			if(combat.getId() != -1){
		        // The matching full report is prepared for CombatActivity here, before the button
		        // is pressed, so that the activity has it when it starts.
		        for(FullCombatReport report : MainActivity.AppWorldMemory.empire.getReport().getCombats()){
		        	if(report.getId() == combat.getId()){
		        		CombatActivity.prepareLandCombat(report);
		        		break;
		        	}
		        }
			}else{
				findViewById(R.id.layout1).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * It handles what should be done, when certain buttons are pressed.
	 * It just switches through, see which button was pressed, and determine what
	 * to do.
	 * 
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnExit){
			dismiss();
		}else if(id == R.id.btnOpenCombat){
			Intent i = new Intent();
			// The activity is started by class name built from the package name stored in
			// AppLayoutMemory.
			i.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName + ".app.activities.CombatActivity");
			context.startActivity(i);
		}
	}
}
