/*
 * Shows one population in detail: its race name and icon in the header, its current size with the
 * change since the start, its loyalty level name with the raw loyalty value, and its non-zero
 * loyalty modifiers. All content is read from the Population passed to the constructor and is set
 * once in onCreate.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.LoyaltyData;
import com.bradetec.empires.world.settlement.Population;

import java.util.Map;

public class PopulationDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private Population p;
	
	public PopulationDialog(Context context, Population p){
		super(context);
		this.context = context;
		this.p = p;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// The size line casts both values to int before subtracting, so fractional values such as
		// 120.7 now and 100.2 at the start would show as "120 (+20)".
		setContentView(R.layout.dialog_population);
		((TextView) findViewById(R.id.textHeader)).setText(WorldData.race[p.getRace()]);
		((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, ImageMethods.getRaceBitmapId(p.getRace())));
		((TextView) findViewById(R.id.text1)).setText(String.format("%d (%+d)\n%s (%d)", (int) p.getPopulation(), (int) p.getPopulation() - (int) p.getStartPopulation(),
				LoyaltyData.loyaltyLevelNames[GeneralMethods.getLoyaltyLevel(p.getLoyalty())], p.getLoyalty()));
		
		// Modifiers whose value is 0 are skipped. Each other modifier is appended as a newline,
		// its signed value and its label, for example "\n+2 " followed by the label.
		String text = "";
		Map<Integer, Integer> loyaltyModifiers = p.getLoyaltyModifiers();
		for (Integer n: loyaltyModifiers.keySet()) {
			if (loyaltyModifiers.get(n) == 0) ;
			else text += String.format("\n%+d %s", loyaltyModifiers.get(n), Population.loyaltyModifierStrings[n]);
		}
		// If no modifier was appended, the text is "None". Otherwise only the first newline is
		// removed, so the text starts with the first modifier and keeps one line per entry.
		if (text.equals("")) text = "None";
		else text = text.replaceFirst("\n", "");
		((TextView) findViewById(R.id.text2)).setText(text);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnExit) dismiss();
	}
}
