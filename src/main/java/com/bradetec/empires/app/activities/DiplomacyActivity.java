/*
 * Shows the player's empire ranking, lists the empires available for diplomacy and opens the
 * message dialogs. onCreate closes the activity when no world is loaded; otherwise create()
 * gathers the report messages addressed to the player's empire into newMessages, fills the ranking
 * text, wires the three message buttons for taps and long-press help, and sets the empire list.
 * onClick opens the compose, new-message or archive dialog, or a TextDialog error when there is
 * nothing to show. newMessages is built once in create(), so it reflects the report as it was when
 * the activity opened.
 */
package com.bradetec.empires.app.activities;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.dialogs.ComposeMessageDialog;
import com.bradetec.empires.app.dialogs.ListDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The diplomacy activity - allows players to communicate with other empires or view their score */
public class DiplomacyActivity extends ListActivity implements View.OnClickListener, View.OnLongClickListener {
	
	private static final String			TAG = "DiplomacyActivity";
	/**
	 * Filled once in create() and read by the new-messages button; it stays empty when the report
	 * has no messages for the player.
	 */
	List<Object> 	newMessages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create() reads the empire and the world through AppWorldMemory, so without a loaded
		// world the activity closes instead.
		if (MainActivity.AppWorldMemory.world != null) {
			setContentView(R.layout.activity_diplomacy);
			create();
			
		} else { finish(); }
	}
	
	/** Creates the activity */
	private void create() {
		TurnReport tr = 	MainActivity.AppWorldMemory.empire.getReport();
		newMessages = 		new ArrayList<Object>();
		// Only messages whose recipient id equals the player's empire id are kept; messages to any
		// other empire are skipped.
		if (tr.hasMessages()) { for (Message m : tr.getMessages()) {
			if (m.getToId() == MainActivity.AppWorldMemory.empire.getId()) {
				newMessages.add(m);
				
			} } }
		
		((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aDiplomacy_header));
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);
		findViewById(R.id.btnExit).setOnClickListener(this);
		// The ranking block gets only a long-click listener, which shows the ranking help in
		// onLongClick.
		findViewById(R.id.layout1).setOnLongClickListener(this);
		
		((ImageView) findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(this, 1480));
		// Ranking
		int rankingPosition = tr.getRankingPosition(); 	String rank = "" + rankingPosition;
		// Positions 1, 2 and 3 get st, nd and rd, and any other gets th; the text below shows old
		// minus new position, so moving from 5th to 3rd gives (+2), and new minus old score, so
		// 120 to 150 gives (+30).
		if (rankingPosition == 1) { rank += "st"; }
		else if (rankingPosition == 2) { rank += "nd"; }
		else if (rankingPosition == 3) { rank += "rd"; }
		else { rank += "th"; }
		((TextView) findViewById(R.id.text1)).setText(String.format(
				"Position: %s (%+d)" +
				"\nScore: %d (%+d)", rank, tr.getOldRankingPosition() - tr.getRankingPosition(),
				tr.getRankingValue(), tr.getRankingValue() - tr.getOldRankingValue()));
		// Each button uses this activity for both click and long click, so onClick and onLongClick
		// tell them apart by view id.
		Button btn = (Button) findViewById(R.id.btnOpenComposeMessage);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);
		GeneralMethods.setButtonBackground(this, btn, null, 1400);
		
		btn = (Button) findViewById(R.id.btnOpenMessageArchive);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);
		GeneralMethods.setButtonBackground(this, btn, null, 1390);
		
		btn = (Button) findViewById(R.id.btnOpenNewMessages);
		btn.setOnClickListener(this);
		btn.setOnLongClickListener(this);
		GeneralMethods.setButtonBackground(this, btn, null, 1410);
		
		// The same getDiplomacyEmpires() call decides in onClick whether composing a message is
		// allowed.
		setListAdapter(new ListAdapter(this, R.layout.list_generic_view, GeneralMethods.getDiplomacyEmpires()));
		
		// Writes the ranking of all ranked empires to the debug log; it changes nothing on screen.
		logRankings();
	}

	/** Logs the rankings... */
	private void logRankings() {
		Log.d(TAG, "Logging rankings");
		// TreeMap keys are ranking positions, so the loop below logs from position 1 upward; if
		// two empires report the same position, the later one replaces the earlier.
		Map<Integer,Empire> rankings = new TreeMap<Integer,Empire>();
		for (Empire e : MainActivity.AppWorldMemory.world.getEmpires()) {
			// Only active empires whose type equals 1 are ranked.
			if (e.isActive() && e.getType() == 1) {
				rankings.put(e.getReport().getRankingPosition(), e);
				
			} }
		for (int i : rankings.keySet()) {
			Empire e = rankings.get(i); TurnReport tr = e.getReport();
			Log.d(TAG, String.format("Position %d; Score: %d; Empire: %s (%d)", i, tr.getRankingValue(), e.getName(), e.getId()));
			
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnExit) { finish(); }
		
		else if (id == R.id.btnOpenComposeMessage) {
			// Composing needs at least one diplomacy empire; with none, an error TextDialog is
			// shown.
			if (GeneralMethods.getDiplomacyEmpires().size() > 0) {
				new ComposeMessageDialog(this).show();
				
			} else {
				new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textSendMessage, 1651, true).show();
				
			}
		} else if (id == R.id.btnOpenNewMessages) {
			// The list is fixed at creation, so this check does not see messages that arrive
			// later.
			if (!newMessages.isEmpty()) {
				new ListDialog(this, 13, newMessages).show();
				
			} else {
				new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textNewMessages, 1651, true).show();
				
			}
		} else if (id == R.id.btnOpenMessageArchive) {
			List<Object> list = new ArrayList<Object>();
			List<MemoryEmpire> memoryEmpires = MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires();
			// Each message archive key is resolved through MemoryMethods.getMemoryEmpire against
			// the empire's memory, giving one list row per key; the archive values are not read
			// here.
			for (int i : MainActivity.AppWorldMemory.empire.getMemory().getMessageArchive().keySet()) {
				list.add(MemoryMethods.getMemoryEmpire(memoryEmpires, i));
				
			}
			if (list.size() > 0) { new ListDialog(this, 11, list).show(); }
			else {
				new TextDialog(this, R.string.dText_error_headerNA, R.string.dText_error_textMessageArchive, 1651, true).show();
				
			}
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean z;
		// The menu key opens the options dialog and is consumed; any other key gets the default
		// handling.
		if (keycode == KeyEvent.KEYCODE_MENU) { new OptionsDialog(this).show(); z = true; }
		else { z = super.onKeyDown(keycode, e); }
		return z;
		
	}

	@Override
	public boolean onLongClick(View v) {
		// -1 remains only for a view not matched below; this listener is set only on the three
		// buttons and layout1, so each of those sets all three values.
		int h = -1, t = -1, i = -1, id = v.getId();
		if (id == R.id.btnOpenComposeMessage) {
			h = R.string.helpH_aDiplomacy_openComposeMessage;
			t = R.string.helpT_aDiplomacy_openComposeMessage;
			i = 1401;
			
		} else if (id == R.id.btnOpenMessageArchive) {
			h = R.string.helpH_aDiplomacy_openMessageArchive;
			t = R.string.helpT_aDiplomacy_openMessageArchive;
			i = 1391;
			
		} else if (id == R.id.btnOpenNewMessages) {
			h = R.string.helpH_aDiplomacy_openNewMessages;
			t = R.string.helpT_aDiplomacy_openNewMessages;
			i = 1411;
			
		} else if (id == R.id.layout1) {
			h = R.string.helpH_aDiplomacy_empireRanking;
			t = R.string.helpT_aDiplomacy_empireRanking;
			i = 1481;
			
		}
		new TextDialog(this, h, t, i, true).show();
		
		// Returning true consumes the long press, so the view's click action does not also fire.
		return true;
	}

	/**
	 * Rows come from ListMethods.getEmpireView with the MemoryEmpire at that position, and
	 * convertView is passed on to it.
	 */
	private class ListAdapter extends ArrayAdapter<MemoryEmpire> implements View.OnClickListener {
		
		private Context context; 
	    private List<MemoryEmpire> list;
		
		public ListAdapter(Context context, int textViewResourceId, List<MemoryEmpire> list) {
			super(context, textViewResourceId, list);
			this.context = 	context;
			this.list = 	list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View v = ListMethods.getEmpireView(context, convertView, 1, 1, list.get(position));
		    v.setOnClickListener(this);
		    return v;
		    
		}
		
		@Override
		public void onClick(View v) { }
		
	}

}
