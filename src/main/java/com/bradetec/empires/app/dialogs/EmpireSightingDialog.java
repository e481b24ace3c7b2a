/*
 * Shows what the player's empire remembers about another empire or neutral faction it has sighted,
 * using the record looked up by id in the constructor. A record of type 1 is shown as an empire
 * with race and religion, a race-dependent image taken from that empire's own graphics, and a
 * button that opens DiplomacyActivity. Any other record is shown as a neutral with a name, a map
 * graphic and help text. The chosen image is scaled by screen density and placed to the right of
 * the name.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryMethods;

public class EmpireSightingDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	/**
	 * Memory record of the sighted empire, resolved once in the constructor so that onCreate only
	 * reads from it.
	 */
	private MemoryEmpire empire;
	
	public EmpireSightingDialog(Context context, int empireId) {
		super(context);
		this.context = context;
		empire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), empireId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_empiresighting);
		
		Bitmap bitmap;
		String name = null;
		int helpId = -1;
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		if (empire.getType() == 1) {
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dEmpireSighting_headerEmpire);
			int tempInt = -1;
			int race = empire.getRace();
			// The race number picks the graphic id for races 3 to 6.
			if (race == 3)
				tempInt = 5120;
			else if (race == 4)
				tempInt = 5130;
			else if (race == 5)
				tempInt = 5160;
			else if (race == 6)
				tempInt = 5190;
			name = empire.getName();
			// Empire graphics are held per empire id, then per graphic id.
			bitmap = MainActivity.AppWorldMemory.empireGraphics.get(empire.getId()).get(tempInt);
			
			// layout1 and layout3 are made visible only for empires, never for neutrals.
			findViewById(R.id.layout1).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text2)).setText(String.format("%s\n%s",
					WorldData.race[race],
					WorldData.religions[empire.getReligion()]));
			findViewById(R.id.layout3).setVisibility(View.VISIBLE);
			Button button = (Button)findViewById(R.id.btnOpenDiplomacy);
			button.setOnClickListener(this);
			GeneralMethods.setButtonBackground(context, button, null, 1210);
		}
		else {
			((TextView)findViewById(R.id.textHeader)).setText(R.string.dEmpireSighting_headerNeutral);
			// Neutrals are told apart by id; ids 104 and 103 each get a name, a map graphic and a
			// help text.
			int neutralId = empire.getId();
			int tempInt = -1;
			if (neutralId == 104) {
				name = "Dragons";
				tempInt = 5050;
				helpId = R.string.neutral_dragon;
			}
			else if (neutralId == 103) {
				name = "Ghouls";
				tempInt = 5060;
				helpId = R.string.neutral_ghoul;
			}
			bitmap = MainActivity.AppLayoutMemory.mapGraphics.get(tempInt);
		}
		
		double temp = context.getResources().getDisplayMetrics().density;
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// The bounds scale the bitmap's pixel size by the display density. For example, a bitmap
		// 40 pixels wide at density 2.0 is drawn 80 pixels wide. Without bounds,
		// setCompoundDrawables would not draw it.
		drawable.setBounds(0, 0, (int)(bitmap.getWidth() * temp), (int)(bitmap.getHeight() * temp));
		TextView textView = (TextView)findViewById(R.id.text1);
		textView.setCompoundDrawables(null, null, drawable, null);
		textView.setText(name);
		// Only the neutral branches set a help text, so layout2 is shown for neutrals and left
		// unchanged for empires.
		if (helpId != -1) {
			findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text3)).setText(helpId);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnExit)
			dismiss();
		else if (id == R.id.btnOpenDiplomacy) {
			Intent intent = new Intent();
			// The activity is addressed by a class name built from the stored package name, not by
			// a class reference.
			intent.setClassName(MainActivity.AppLayoutMemory.packageName, MainActivity.AppLayoutMemory.packageName + ".app.activities.DiplomacyActivity");
			context.startActivity(intent);
			// The dialog is dismissed once the activity has been started.
			dismiss();
		}
	}
	
}
