/*
 * Fills three preset views through ListMethods row builders, makes layout1 visible and wires an
 * exit button and a buy button. The buy button opens a store details page through an ACTION_VIEW
 * intent.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.ListMethods;

public class PremiumDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	public PremiumDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_premium);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		((TextView) findViewById(R.id.textHeader)).setText(R.string.dPremium_header);
		
		// Each builder is given an existing view from the layout together with the number 5, so it
		// fills that view instead of creating a new one.
		ListMethods.getRaceView(context, findViewById(R.id.view1), 5, 2);
		ListMethods.getRaceView(context, findViewById(R.id.view2), 5, 7);
		ListMethods.getOrderArmyBuildRoadView(context, findViewById(R.id.view3), 5);
		
		findViewById(R.id.btnBuyPremium).setOnClickListener(this);
		findViewById(R.id.layout1).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnExit) {
			dismiss();
		}
		else if (v.getId() == R.id.btnBuyPremium) {
			// The market URI goes to whatever activity handles ACTION_VIEW, and the dialog stays
			// open. startActivity throws ActivityNotFoundException if no installed app can handle
			// the URI.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.example.premiumapp"));
			context.startActivity(i);
		}
	}
	
}
