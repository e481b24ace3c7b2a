/*
 * Shows a row of icons for one help topic set, either the army menu or the event menu, with a
 * header and scrollable text below that change to match whichever icon is tapped. onCreate first
 * adds a general icon tagged 1340 and selects it at once, then adds one icon for each entry of the
 * array chosen by type. Each icon's tag holds its image id. onClick maps that tag, together with
 * the dialog type, to a header string and a text string, so the same 1340 tag leads to different
 * help in each mode.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.ImageMethods;

public class HelpDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Type values accepted by the constructor. The type chooses both the icon array and the
	 * tag-to-help mapping in onClick.
	 */
	public static final int TYPE_ARMY_MENU = 1;
	public static final int TYPE_EVENT_MENU = 2;
	
	/**
	 * Image ids shown as icons, in display order. Each one is also the click tag that onClick
	 * matches.
	 */
	private static final int[] ICONS_ARMY_MENU = new int[] {1010, 1020, 1030, 1040,	1050, 1060, 1090, 1100, 1110};
	private static final int[] ICONS_EVENT_MENU = new int[] {1540, 1230, 1280, 1450, 2340, 1250, 1260, 1240, 1410, 1270, 1290, 1300};
	
	private Context context;
	private int type;
	
	public HelpDialog(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_help);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView)findViewById(R.id.textHeader)).setText(R.string.dHelp_header);
		((TextView)findViewById(R.id.text2)).setMovementMethod(new ScrollingMovementMethod());
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout1);
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(ImageMethods.getImage(context, 1340));
		imageView.setOnClickListener(this);
		// The tag carries the image id so onClick can tell the icons apart, because views created
		// in code have no view id.
		imageView.setTag(1340);
		layout.addView(imageView);
		// Calling onClick directly fills the header and text with the general page before the user
		// taps anything. This must come after setContentView so that text1 and text2 exist.
		onClick(imageView);
		
		int[] tempArray = null;
		if(type == TYPE_ARMY_MENU)
			tempArray = ICONS_ARMY_MENU;
		else if (type == TYPE_EVENT_MENU)
			tempArray = ICONS_EVENT_MENU;
		// Icons are added in array order after the general icon.
		for (int tempInt : tempArray) {
			imageView = new ImageView(context);
			imageView.setImageBitmap(ImageMethods.getImage(context, tempInt));
			imageView.setOnClickListener(this);
			imageView.setTag(tempInt);
			layout.addView(imageView);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnExit)
			dismiss();
		else {
			// Any view that reaches this branch is an icon, since btnExit is the only other view
			// using this listener, and every icon has an Integer tag.
			int tag = (Integer)v.getTag();
			int headerId = -1;
			int helpId = -1;
			if (type == TYPE_ARMY_MENU) {
				if (tag == 1340) {
					headerId = R.string.helpH_aMap_armyMenu;
					helpId = R.string.helpT_aMap_armyMenu;
				}
				else if (tag == 1010) {
					headerId = R.string.helpH_aMap_armyBuildCastle;
					helpId = R.string.helpT_aMap_armyBuildCastle;
				}
				else if (tag == 1020) {
					headerId = R.string.helpH_aMap_armyBuildCitadel;
					helpId = R.string.helpT_aMap_armyBuildCitadel;
				}
				else if (tag == 1030) {
					headerId = R.string.helpH_aMap_armyBuildTower;
					helpId = R.string.helpT_aMap_armyBuildTower;
				}
				else if (tag == 1040) {
					headerId = R.string.helpH_aMap_armyDisband;
					helpId = R.string.helpT_aMap_armyDisband;
				}
				else if (tag == 1050) {
					headerId = R.string.helpH_aMap_armyEnterCave;
					helpId = R.string.helpT_aMap_armyEnterCave;
				}
				else if (tag == 1060) {
					headerId = R.string.helpH_aMap_armyGarrison;
					helpId = R.string.helpT_aMap_armyGarrison;
				}
				else if (tag == 1090) {
					headerId = R.string.helpH_aMap_armyReinforce;
					helpId = R.string.helpT_aMap_armyReinforce;
				}
				else if (tag == 1100) {
					headerId = R.string.helpH_aMap_armySettle;
					helpId = R.string.helpT_aMap_armySettle;
				}
				else if (tag == 1110) {
					headerId = R.string.helpH_aMap_armyTransfer;
					helpId = R.string.helpT_aMap_armyTransfer;
				}
			}
			else if (type == TYPE_EVENT_MENU) {
				if (tag == 1340) {
					headerId = R.string.helpH_aMap_event;
					helpId = R.string.helpT_aMap_event;
				}
				else if (tag == 1230) {
					headerId = R.string.helpH_aMap_eventCombat;
					helpId = R.string.helpT_aMap_eventCombat;
				}
				else if (tag == 1240) {
					headerId = R.string.helpH_aMap_eventNewSettlement;
					helpId = R.string.helpT_aMap_eventNewSettlement;
				}
				else if (tag == 1250) {
					headerId = R.string.helpH_aMap_eventEmpireSighting;
					helpId = R.string.helpT_aMap_eventEmpireSighting;
				}
				else if (tag == 1260) {
					headerId = R.string.helpH_aMap_eventIdleArmies;
					helpId = R.string.helpT_aMap_eventIdleArmies;
				}
				else if (tag == 1270) {
					headerId = R.string.helpH_aMap_eventLostSettlement;
					helpId = R.string.helpT_aMap_eventLostSettlement;
				}
				else if (tag == 1280) {
					headerId = R.string.helpH_aMap_eventNewConstruction;
					helpId = R.string.helpT_aMap_eventNewConstruction;
				}
				else if (tag == 1410) {
					headerId = R.string.helpH_aMap_eventNewMessages;
					helpId = R.string.helpT_aMap_eventNewMessages;
				}
				else if (tag == 1450) {
					headerId = R.string.helpH_aMap_eventNewProduction;
					helpId = R.string.helpT_aMap_eventNewProduction;
				}
				else if (tag == 1540) {
					headerId = R.string.helpH_aMap_eventNewSeason;
					helpId = R.string.helpT_aMap_eventNewSeason;
				}
				else if (tag == 1290) {
					headerId = R.string.helpH_aMap_eventSightings;
					helpId = R.string.helpT_aMap_eventSightings;
				}
				else if (tag == 1300) {
					headerId = R.string.helpH_aMap_eventStarvation;
					helpId = R.string.helpT_aMap_eventStarvation;
				}
				else if (tag == 2340) {
					headerId = R.string.helpH_aMap_eventResearch;
					helpId = R.string.helpT_aMap_eventResearch;
				}
			}
			
			((TextView)findViewById(R.id.text1)).setText(headerId);
			((TextView)findViewById(R.id.text2)).setText(helpId);
			// Scrolls back to the top so a newly chosen page does not open at the previous page's
			// scroll offset.
			findViewById(R.id.scroller1).scrollTo(0, 0);
		}
	}
	
}
