/*
 * Shows a dialog for hiring a leader. A spinner offers leader types, and choosing one fills in a
 * fixed figure and that leader's wages. Accept moves on to choosing an army in the current
 * settlement's sector: it opens a ListDialog of those armies, or an error TextDialog when the
 * sector holds none. Either button closes this dialog.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.IntegerSpinnerAdapter;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.LeaderData;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.List;

public class HireLeaderDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Context context;
	
	public HireLeaderDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_hireleader);
       
        ((TextView)findViewById(R.id.textHeader)).setText(R.string.dHireLeader_header);

        // Only leader type 1 is offered, so the spinner has a single entry.
        Spinner spinner1 = (Spinner)findViewById(R.id.spinner1);
        List<Integer> leaderTypes = new ArrayList<Integer>();
        leaderTypes.add(1);
        spinner1.setAdapter(new IntegerSpinnerAdapter(context,4, leaderTypes));
        spinner1.setOnItemSelectedListener(this);
        
        ((ImageView)findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, 1190));
        
        findViewById(R.id.btnAccept).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if (v.getId()==R.id.btnAccept) {
			
			// Armies are looked up in the map memory at the current settlement's level and sector.
			// Each MemoryArmy id is turned into the full army object through
			// GeneralMethods.getArmy before the list goes to ListDialog. The spinner choice is not
			// read here.
			Settlement s = GeneralMethods.getSettlement();
			if (MainActivity.AppWorldMemory.maps.get(s.getLevel()).get(s.getSector()).hasArmies()) {
				List<Object> list = new ArrayList<Object>();
				for (MemoryArmy ma : MainActivity.AppWorldMemory.maps.get(s.getLevel()).get(s.getSector()).getArmies()) {
					list.add(GeneralMethods.getArmy(ma.getId()));
				}
				
				ListDialog dialog = new ListDialog(context,8,list,-1);
				dialog.show();
			} else {
				TextDialog errorDialog = new TextDialog(context,R.string.dText_error_headerOrderFailed,R.string.dText_error_textHireLeader,1651,true);
				errorDialog.show();
			}
		}
		else if (v.getId()==R.id.btnExit) {
			
		}
		
		// This runs for both buttons, so this dialog closes even when the ListDialog or the error
		// dialog has just been opened on top of it.
		dismiss();	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner item is the leader type itself, not its position. Any type other than 1
		// returns early and leaves text1 unchanged; type 1 writes two lines, the fixed figure and
		// then the wages.
		int leaderIndex = (Integer)((Spinner)findViewById(R.id.spinner1)).getSelectedItem();
		LeaderData selectedLeader;
		
		if (leaderIndex==1) selectedLeader = (LeaderData) MainActivity.AppWorldMemory.data.getLeaderData().get(WorldData.leaders[1]);
		else return;
		
		((TextView)findViewById(R.id.text1)).setText(String.format("%d\n%d",10000,selectedLeader.wages));
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}		
}
