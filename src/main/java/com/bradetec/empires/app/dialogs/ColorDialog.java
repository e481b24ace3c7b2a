package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bradetec.empires.R;
import com.bradetec.empires.app.activities.CreateGameActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods.EmpireColor;

/**
 * This is the dialog used to display possible colors and select the one you selected.
 * 
 *
 */
public class ColorDialog extends Dialog implements android.view.View.OnClickListener{

	/**
     * Current context of the dialog
     */
	private Context context;
	/**
	 * Constructor for ColorDialog, which calls super and then sets values
	 * for class-wide variables.
	 * 
	 *
	 */
	public ColorDialog(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * Callback for first creation of the ColorDialog. It is called after constructor and calls super.
	 * It then sets the layout, gathers useful data, and sets various elements of the dialog.
	 * Also sets the OnClickListeners.
	 * 
	 *
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature is requested before setContentView, since the platform rejects it
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_color);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		((TextView)findViewById(R.id.textHeader)).setText(context.getString(R.string.dColor_header));
		
		// Each colour button gets a listener and a background tinted with its own EmpireColor; -1
		// is passed in the last argument in place of the numeric value the other dialogs supply.
		Button btn = (Button) findViewById(R.id.btnColorBlack);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.BLACK, -1);
		btn = (Button) findViewById(R.id.btnColorBlue);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.BLUE, -1);
		btn = (Button) findViewById(R.id.btnColorGray);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.GRAY, -1);
		btn = (Button) findViewById(R.id.btnColorGreen);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.GREEN, -1);
		btn = (Button) findViewById(R.id.btnColorOrange);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.ORANGE, -1);
		btn = (Button) findViewById(R.id.btnColorRed);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.RED, -1);
		btn = (Button) findViewById(R.id.btnColorYellow);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.YELLOW, -1);
		btn = (Button) findViewById(R.id.btnColorWhite);
		btn.setOnClickListener(this);
		GeneralMethods.setButtonBackground(context, btn, EmpireColor.WHITE, -1);
	}

	/**
	 * It handles what should be done, when certain buttons are pressed.
	 * It just switches through, see which button was pressed, and determine what
	 * to do.
	 * 
	 */
	public void onClick(View v) {
		int id = v.getId();
		// Every button other than Exit is treated as a colour choice; an id that matches none of
		// the branches leaves empireColor null and passes that null to the activity.
		if(id != R.id.btnExit){
			EmpireColor empireColor = null;
			if(id == R.id.btnColorBlack){
				empireColor = EmpireColor.BLACK;
			}else if(id == R.id.btnColorBlue){
				empireColor = EmpireColor.BLUE;
			}else if(id == R.id.btnColorGray){
				empireColor = EmpireColor.GRAY;
			}else if(id == R.id.btnColorGreen){
				empireColor = EmpireColor.GREEN;
			}else if(id == R.id.btnColorOrange){
				empireColor = EmpireColor.ORANGE;
			}else if(id == R.id.btnColorRed){
				empireColor = EmpireColor.RED;
			}else if(id == R.id.btnColorYellow){
				empireColor = EmpireColor.YELLOW;
			}else if(id == R.id.btnColorWhite){
				empireColor = EmpireColor.WHITE;
			}
			// The owner activity must be a CreateGameActivity or this cast throws; the dialog
			// closes after any click.
			CreateGameActivity activity = (CreateGameActivity) getOwnerActivity();
			activity.setEmpireColor(empireColor);
			activity.updateSelectColorButton();
		}
		dismiss();
	}
}
