package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.activities.BarracksActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.RaceData;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.settlement.ProductionItem;
import com.bradetec.empires.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is a dialog used to give information about data displaying information like stats, abilities, and name
 * to a company. This data can be used to accept it, if upgrading the current company, or if you want
 * an empire to develop this company data.
 * 
 *
 */
public class CompanyDataDialog extends Dialog implements android.view.View.OnClickListener{
	/**
    *Current context the dialog is created in.
    */
	private Context context;
	/**
    *Data that the dialog is used to give information from.
    */
	private CompanyData data;
	/**
    *Type of the dialog, one of the TYPE_ constants.
    */
	private int type;
	/**
    *An int used to represent what type of dialog to create, if creating a barracks dialog.
    */
	public static final int TYPE_BARRACKS_CREATE = 1;
	/**
    *An int used to represent what type of dialog to create, if it's a dialog from barracks.
    */
	public static final int TYPE_BARRACKS_VIEW = 2;
	/**
    *An int used to represent what type of dialog to create, if viewing the company from army.
    */
	public static final int TYPE_ARMY_VIEW = 3;
	
	/**
    *Dialog that opened this dialog, dismissed when the data is accepted.
    */
	private CreateCompanyDialog dialog;
	/**
	 * Constructor for CompanyDataDialog, which calls super and then sets values
	 * for class-wide variables.
	 * 
	 *
	 */
	public CompanyDataDialog(Context context, int type, CompanyData data, CreateCompanyDialog dialog){
		super(context);
		this.context = context;
		this.type = type;
		this.data = data;
		this.dialog = dialog;
	}
	
	/**
	 * Callback for first creation of the CompanyDataDialog. It is called after constructor and calls super.
	 * It then sets the layout, gathers useful data, and sets various elements of the dialog.
	 * Also sets the OnClickListeners, invisibility or visibility of certain buttons based
	 * on if it is used to accept or do something about the data.
	 * It also instantiates the header of the view of abilities.
	 * 
	 *
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_companydata);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		
		// The type decides the buttons: only the create type gets Accept, only the barracks view
		// gets Obsolete, and it gets Upgrade only when upgradeData exists; the army view gets
		// neither.
		if(type == TYPE_BARRACKS_CREATE){
			View btnAccept = findViewById(R.id.btnAccept);
			btnAccept.setOnClickListener(this);
			btnAccept.setVisibility(View.VISIBLE);
		}else if(type == TYPE_BARRACKS_VIEW){
			View btn = findViewById(R.id.btnObsolete);
			btn.setOnClickListener(this);
			btn.setSelected(data.obsolete);
			btn.setVisibility(View.VISIBLE);
			
			if(data.upgradeData != null){
				btn = findViewById(R.id.btnUpgrade);
				btn.setOnClickListener(this);
				btn.setVisibility(View.VISIBLE);
			}
		}
		
		// The inflated header is added to the list, so ability rows start at list position 1.
		View listHeader = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_companydata_header, null);
		listHeader.setOnClickListener(this);
		((ListView) findViewById(R.id.list)).addHeaderView(listHeader);
		
		updateView();
	}
	
	/**
	 * It handles what should be done, when certain buttons are pressed.
	 * It just switches through, see which button was pressed, and determine what
	 * to do.
	 * 
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnAccept){
			// The dialog passed in the constructor is dismissed on accept, so it must not be null
			// for TYPE_BARRACKS_CREATE.
			MainActivity.AppWorldMemory.empire.getMemory().getCompanyData().add(data);
			GeneralMethods.sortCompanyData(MainActivity.AppWorldMemory.empire);
			((BarracksActivity) getOwnerActivity()).updateList();
			
			this.dialog.dismiss();
			dismiss();
		}else if(id == R.id.btnExit){
			dismiss();
		}else if(id == R.id.btnObsolete){
			if(!v.isSelected()){
				// These four basic types can always be marked obsolete, with no need to check
				// whether they are in use.
				if(data.type.equals("Engineer") || data.type.equals("Militia") || data.type.equals("Scout") || data.type.equals("Settler")){
					v.setSelected(true);
				}else{
					// A type counts as in use when any army company or any queued production item
					// has the same race and type; break leaves only the inner loop.
					boolean companyTypeInUse = false;
					for(Army a : MainActivity.AppWorldMemory.empire.getArmies()){
						for(Company c : a.getCompanies()){
							if(c.getData().race == data.race && c.getData().type.equals(data.type)){
								companyTypeInUse = true;
								break;
							}
						}
					}
					for(Settlement s : MainActivity.AppWorldMemory.empire.getSettlements()){
						if(!s.hasCompanyQueue()){
							continue;
						}
						for(ProductionItem pi : s.getCompanyQueue()){
							if(pi.getRace() == data.race && pi.getType().equals(data.type)){
								companyTypeInUse = true;
								break;
							}
						}
					}
					// A type that is not in use opens a ContinueDialog, which can call removeData;
					// this returns early so the obsolete flag stays unchanged until the user
					// confirms.
					if(!companyTypeInUse){
						new ContinueDialog(context, 1, data, this).show();
						return;
					}else{
						v.setSelected(true);
					}
				}
			}else{
				v.setSelected(false);
			}
			// The flag saved here matches the selected state of the button.
			data.obsolete = v.isSelected();
			((BarracksActivity) getOwnerActivity()).updateList();
		}else if(id == R.id.btnUpgrade){
			// Upgrading opens a CreateCompanyDialog for the same owner activity and closes this
			// dialog.
			CreateCompanyDialog dialog = new CreateCompanyDialog(context, data);
			dialog.setOwnerActivity(getOwnerActivity());
			dialog.show();
			dismiss();
		}
	}
	
	/**
	 * This removes the company data and then updates the list of the barracks.
	 */
	public void removeData(){
		// The owner activity must be a BarracksActivity for the cast to work.
		MainActivity.AppWorldMemory.empire.getMemory().getCompanyData().remove(data);
		((BarracksActivity) getOwnerActivity()).updateList();
		dismiss();
	}
	
	/**
	 * This method is used to update the views of the dialog. It gets up a company bitmap, and sets the various texts.
	 * If there are no abilities, it shows a note saying so.
	 * Now to the abilities, it simply adds the abilities, while still filtering away some abilities,
	 * as they are redundant (movementtype, race and forced militia)
	 */
	private void updateView(){
		((TextView)findViewById(R.id.textHeader)).setText(data.type);
        ((ImageView) findViewById(R.id.companyDataViewRaceIcon)).setImageBitmap(ImageMethods.getCompanyBitmap(MainActivity.AppWorldMemory.empire.getId(), data));

        // Stats are scaled by the race bonuses, e.g. an offensive value of 10 with an
        // offensiveBonus of 0.2 is shown as 12.0.
        RaceData raceData = (RaceData) MainActivity.AppWorldMemory.data.getRaceData().get(WorldData.race[EmpireMethods.getCompanyDataRace(data)]);
		double offense = data.offensive * (1 + raceData.offensiveBonus);
		double defense = data.defensive * (1 + raceData.defensiveBonus);
		double ranged = data.ranged * (1 + raceData.rangedBonus);
		double armour = data.armour * (1 + raceData.armourBonus);

		String preferredCombat;
		// A zone of 2 or the Archer ability makes the preferred combat Ranged; anything else is
		// Close.
		if(data.zone == 2 || data.abilities.contains("Archer")){
			preferredCombat = "Ranged";
		}else{
			preferredCombat = "Close";
		}

        ((TextView)findViewById(R.id.text1)).setText(String.format("%s %s", WorldData.race[raceData.race], GeneralMethods.getCompanyMovement(data)));
		// With an empty description the layout holding it is hidden.
		if(data.description.equals("")){
			findViewById(R.id.layout3).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.text2)).setText(data.description);
		}
		((TextView)findViewById(R.id.text3)).setText(preferredCombat);
		((TextView)findViewById(R.id.text4)).setText(String.format(Locale.UK, "%.1f", offense));
		((TextView)findViewById(R.id.text5)).setText(String.format(Locale.UK, "%.1f", defense));
		((TextView)findViewById(R.id.text6)).setText(String.format(Locale.UK, "%.1f", ranged));
		((TextView)findViewById(R.id.text7)).setText(String.format(Locale.UK, "%.1f", armour));

		((TextView)findViewById(R.id.text8)).setText("" + data.strength);
		((TextView)findViewById(R.id.text9)).setText("" + data.attacks);
		((TextView)findViewById(R.id.text10)).setText("" + data.hitPoints);
		((TextView)findViewById(R.id.text11)).setText("" + data.initiative);
		
		((TextView)findViewById(R.id.text12)).setText("" + data.maxMove);
		((TextView)findViewById(R.id.text13)).setText("" + data.moveReg);
		((TextView)findViewById(R.id.text14)).setText("" + data.sight);
		((TextView)findViewById(R.id.text15)).setText("" + data.buildCost);
		((TextView)findViewById(R.id.text16)).setText("" + data.buildTime);
		((TextView)findViewById(R.id.text17)).setText("" + data.wages);

		// A copy is made so that removing the redundant entries does not change data.abilities.
		List<String> abilities = new ArrayList<String>();
		abilities.addAll(data.abilities);
		abilities.remove(GeneralMethods.getCompanyMovement(data));
		// When data.race is 0 the race name is removed from the list, because it is already shown
		// in the text line above.
		if(data.race == 0){
			abilities.remove(WorldData.race[raceData.race]);
		}
		abilities.remove("Forced militia");
		// The note saying there are no abilities is shown only when nothing remains after the
		// filtering.
		if(abilities.size() > 0){
			findViewById(R.id.companyDataViewNoAbilities).setVisibility(View.GONE);
		} else {
			findViewById(R.id.companyDataViewNoAbilities).setVisibility(View.VISIBLE);
		}
		ListAdapter la = new ListAdapter(context, R.layout.list_generic_view, abilities);
		((ListView)findViewById(R.id.list)).setAdapter(la);
	}
	
	/**
	 * This simply creates the ListAdapter, used for the abilities.
	 * 
	 *
	 */
	private class ListAdapter extends ArrayAdapter<String> implements android.view.View.OnClickListener{

		private Context context;
		private List<String> list;

		public ListAdapter(Context context, int textViewResourceId, List<String> abilities) {
			super(context, textViewResourceId, abilities);

			this.context = context;
			this.list = abilities;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final String ability = list.get(position);

			View abilityView;
			// Each row is built by ListMethods with a view type of 4, and convertView is passed in
			// so it can be reused.
			abilityView = ListMethods.getAbilityView(context, convertView, 4, ability);
			
			abilityView.setOnClickListener(this);

			return abilityView;
		}
		
		public void onClick(View v) {
			
		}
	}
}
