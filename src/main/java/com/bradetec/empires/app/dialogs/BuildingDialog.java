package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.R;
import com.bradetec.empires.app.activities.SettlementActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.world.settlement.Building;
import com.bradetec.empires.world.settlement.BuildingData;
import com.bradetec.empires.world.settlement.BuildingMethods;

/**
 * This is a dialog used to display information regarding buildings in a settlement.
 * It gives information like how much they cost if there are several, or what abilities they give.
 * It's also used to demolish the buildings.
 * 
 *
 */
public class BuildingDialog extends Dialog implements android.view.View.OnClickListener{

	
	
	/**
    *Current context of the dialog
    */
	private Context context;
	/**
    *Building that the dialog is created for
    */
	private Building building;
	/**
    *Data of the building that the dialog is created for
    */
	private BuildingData data;
	/**
	 * Constructor for BuildingDialog, which calls super and then sets values
	 * for class-wide variables.
	 * 
	 *
	 */
	public BuildingDialog(Context context, Building building) {
		super(context);
		this.context = context;
		this.building = building;
		// The data is read once here, so the dialog keeps showing this snapshot for as long as it
		// is open.
		this.data = building.getData();
	}
	/**
	 * Callback for first creation of the BuildingDialog. It is called after constructor and calls super.
	 * It then sets the layout, gathers useful data, and sets various elements of the dialog.
	 * Also sets the OnClickListeners.
	 * 
	 *
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is removed after super.onCreate but before setContentView, which is the only
		// point where window features may still be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_building);
        
        ((TextView)findViewById(R.id.textHeader)).setText(data.name);
        ((ImageView)findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getBuildingBitmap(context, data));
        // A count of exactly one gets the "demolish this" wording; any other count gets the
        // wording for removing one of several.
        if(building.getNumber() == 1){
        	((TextView)findViewById(R.id.text2)).setText(context.getString(R.string.dBuilding_textDemolishThis));
        }else{
        	((TextView)findViewById(R.id.text2)).setText(context.getString(R.string.dBuilding_textDemolish1));
        }
        Button btnDemolish = (Button) findViewById(R.id.btnTrash);
        btnDemolish.setOnClickListener(this);
        GeneralMethods.setButtonBackground(context, btnDemolish, null, 1560);
        
        findViewById(R.id.btnExit).setOnClickListener(this);
        
        update();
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
		}else if(id == R.id.btnTrash){
			// A limit of zero marks a building that may not be demolished, so an error dialog is
			// shown and the count stays unchanged.
			if(data.limit == BuildingMethods.LIMIT_UNBUILDABLE){
				new TextDialog(context, R.string.dText_error_headerOrderFailed, R.string.dText_error_textDemolishBuilding, 1651, true).show();
			}else{
				building.decreaseNumber();
				// Once the last copy is demolished, the building is removed from the settlement
				// and the dialog closes, because update() would otherwise show a count of zero.
				if(building.getNumber() == 0){
					// The owner activity must be a SettlementActivity or the cast that follows
					// will throw.
					GeneralMethods.getSettlement().getBuildings().remove(building);
					((SettlementActivity) getOwnerActivity()).invalidateViews(4);
					dismiss();
				}else{
					// The total cost is goldCost times the count, so with a goldCost of 50 and 3
					// buildings the second line shows 3 and the third shows 150.
					update();
					((SettlementActivity) getOwnerActivity()).invalidateViews(4);
				}
			}
		}
	}
	
	/**
	 * This method is used to update the the dialog by giving the correct information.
	 * It puts together a text to update the dialog.
	 */
    private void update(){
    	((TextView)findViewById(R.id.text1)).setText(String.format("%s\n%d\n%d", TextMethods.getBuildingType(context, data.type), building.getNumber(), data.goldCost * building.getNumber()));
    	((TextView)findViewById(R.id.text3)).setText(TextMethods.getBuildingAbilities(data, building.getNumber(), true));
    }
}
