/*
 * Shows the report of one land or naval combat as swipeable pages, with four buttons that jump to
 * sections and stay highlighted to match the current page. A caller first hands over a report
 * through prepareLandCombat or prepareNavalCombat, which store it in a static field, and then
 * starts the activity. When created, the activity counts the fought rounds into maxRound and gives
 * that count to the inner pager adapter, which builds every page at once. Pages run pre-combat,
 * details, one page per round, summary, post-combat, so the summary sits at maxRound + 2 and
 * post-combat at maxRound + 3; the click handler and the page listener both rely on this order.
 */
package com.bradetec.empires.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.process.report.FullCombatReport;
import com.bradetec.empires.process.report.FullNavalCombatReport;
import com.bradetec.empires.world.WorldData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CombatActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	// ************************************************************************************************************************************ Other
	private static FullCombatReport landCombat;

	/**
	 * After either prepare call only one of the two reports is non-null; the rest of the class
	 * treats a null landCombat as meaning naval combat.
	 */
	private static FullNavalCombatReport navalCombat;

	/**
	 * Number of fought rounds, at least 1; the pager holds maxRound + 4 pages.
	 */
	private int maxRound;

	private ViewPager viewPager;

	// ************************************************************************************************************************************ Implemented methods
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a loaded world the activity closes at once and builds no views.
		if (MainActivity.AppWorldMemory.world != null) {
			setContentView(R.layout.activity_combat);
			create();
		} else
			finish();
	}

	private void create() {
		((TextView) findViewById(R.id.textHeader)).setTypeface(MainActivity.AppLayoutMemory.headerFont);

		findViewById(R.id.btnExit).setOnClickListener(this);
		final Button btnCombatPre = (Button) findViewById(R.id.btnCombatPre);
		btnCombatPre.setOnClickListener(this);
		btnCombatPre.setOnLongClickListener(this);
		final Button btnCombatDetails = (Button) findViewById(R.id.btnCombatDetails);
		btnCombatDetails.setOnClickListener(this);
		btnCombatDetails.setOnLongClickListener(this);
		final Button btnCombatSummary = (Button) findViewById(R.id.btnCombatSummary);
		btnCombatSummary.setOnClickListener(this);
		btnCombatSummary.setOnLongClickListener(this);
		final Button btnCombatPost = (Button) findViewById(R.id.btnCombatPost);
		btnCombatPost.setOnClickListener(this);
		btnCombatPost.setOnLongClickListener(this);

		// maxRound is computed here from the round reports of the land or naval combat.
		if (landCombat != null) {
			((TextView) findViewById(R.id.textHeader)).setText(getString(R.string.aCombat_headerLand));
			// Only land combat sets the header text and custom button backgrounds; naval combat
			// keeps what the layout defines.
			GeneralMethods.setButtonBackground(this, btnCombatPre, null, 1170);
			GeneralMethods.setButtonBackground(this, btnCombatDetails, null, 1150);
			GeneralMethods.setButtonBackground(this, btnCombatSummary, null, 1180);
			GeneralMethods.setButtonBackground(this, btnCombatPost, null, 1160);

			((TextView) findViewById(R.id.text1)).setText(String.format("%s\n%s\n%s", WorldData.mapNames[landCombat.getLevel()], landCombat.getAttSide(), landCombat.getDefSide()));

			// Round 1 is always counted; the loop goes on while key i exists with non-empty text.
			// Example: keys 1, 2, 3 with key 3 empty gives maxRound 2, and keys 1, 2, 4 also give
			// 2 because the loop stops at the missing key 3.
			maxRound = 1;
			final Map<Integer, String> combatReport = landCombat.getCombatReport();
			for (int i = 2; combatReport.containsKey(i) && !combatReport.get(i).equals(""); i++)
				maxRound = i;
		} else {
			// Same count for naval combat; this branch needs navalCombat to have been set by
			// prepareNavalCombat.
			maxRound = 1;
			final Map<Integer, String> combatReport = navalCombat.getCombatReport();
			for (int i = 2; combatReport.containsKey(i) && !combatReport.get(i).equals(""); i++)
				maxRound = i;
		}

		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter reads maxRound while building its pages, so it has to be created after the
		// count above.
		viewPager.setAdapter(new CombatPagerAdapter(this));
		// Keeps the button highlight in line when the user swipes. With maxRound 3: page 0 is pre,
		// pages 1 to 4 (details and the three rounds) highlight details, 5 is summary and 6 is
		// post.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				deselectButtons();
				if (position == 0)
					findViewById(R.id.btnCombatPre).setSelected(true);
				else if (position == maxRound + 2)
					findViewById(R.id.btnCombatSummary).setSelected(true);
				else if (position == maxRound + 3)
					findViewById(R.id.btnCombatPost).setSelected(true);
				else
					findViewById(R.id.btnCombatDetails).setSelected(true);
			}
		});
		// Opens on the first page and highlights its button by the same path as a tap.
		onClick(findViewById(R.id.btnCombatPre));
	}

	/**
	 * Clears all four section buttons so that only one is highlighted at a time.
	 */
	private void deselectButtons() {
		findViewById(R.id.btnCombatPre).setSelected(false);
		findViewById(R.id.btnCombatDetails).setSelected(false);
		findViewById(R.id.btnCombatSummary).setSelected(false);
		findViewById(R.id.btnCombatPost).setSelected(false);
	}

	@Override
	public void onClick(final View v) {
		// Exit closes the activity; any other button highlights itself and moves the pager.
		// Details goes to page 1, the all-rounds overview, not to a single round.
		final int id = v.getId();
		if (id == R.id.btnExit)
			finish();
		else {
			deselectButtons();
			v.setSelected(true);

			if (id == R.id.btnCombatPre)
				viewPager.setCurrentItem(0);
			else if (id == R.id.btnCombatDetails)
				viewPager.setCurrentItem(1);
			else if (id == R.id.btnCombatSummary)
				viewPager.setCurrentItem(maxRound + 2);
			else if (id == R.id.btnCombatPost)
				viewPager.setCurrentItem(maxRound + 3);
		}
	}

	// ************************************************************************************************************************************ Menu, Dialog & Notification
	@Override
	public boolean onKeyDown(final int keycode, final KeyEvent e) {
		boolean result;

		// The menu key opens the options dialog and consumes the event; other keys get the default
		// handling.
		if (keycode == KeyEvent.KEYCODE_MENU) {
			new OptionsDialog(this).show();
			result = true;
		} else
			result = super.onKeyDown(keycode, e);

		return result;
	}

	@Override
	public boolean onLongClick(final View v) {
		final int id = v.getId();

		// The ids stay -1 if the view matches no section button; naval combat never gets an image
		// id.
		int headerID = -1, textID = -1, imageID = -1;

		if (id == R.id.btnCombatDetails) {
			headerID = R.string.helpH_aCombat_details;
			textID = R.string.helpT_aCombat_details;

			if (landCombat != null)
				imageID = 1151;
		} else if (id == R.id.btnCombatPost) {
			headerID = R.string.helpH_aCombat_post;
			textID = R.string.helpT_aCombat_post;

			if (landCombat != null)
				imageID = 1161;
		} else if (id == R.id.btnCombatPre) {
			headerID = R.string.helpH_aCombat_pre;
			textID = R.string.helpT_aCombat_pre;

			if (landCombat != null)
				imageID = 1171;
		} else if (id == R.id.btnCombatSummary) {
			headerID = R.string.helpH_aCombat_summary;
			textID = R.string.helpT_aCombat_summary;

			if (landCombat != null)
				imageID = 1181;
		}

		// Always consumes the long press, so a long press never also fires a click.
		new TextDialog(this, headerID, textID, imageID, true).show();

		return true;
	}

	// ************************************************************************************************************************************ Public methods
	public static void prepareLandCombat(final FullCombatReport combat) {
		landCombat = combat;
		navalCombat = null;
	}

	/**
	 * Clears the land report, because every check tests landCombat first.
	 */
	public static void prepareNavalCombat(final FullNavalCombatReport combat) {
		navalCombat = combat;
		landCombat = null;
	}

	// ************************************************************************************************************************************ Private classes
	private class CombatPagerAdapter extends PagerAdapter {

		// ************************************************************************************************************************************ Other
		private Context context;

		/**
		 * Every page view is built once in the constructor and reused; instantiateItem never
		 * inflates anything.
		 */
		private List<View> pages;

		// ************************************************************************************************************************************ Init
		public CombatPagerAdapter(final Context c) {
			// Inner class reading the outer maxRound and the static reports, so it must be built
			// after create has counted the rounds.
			context = c;

			// First init all the pages for the combat
			pages = new ArrayList<View>();

			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;

			// Pre combat report
			view = inflater.inflate(R.layout.page_combat, null);
			((TextView) view.findViewById(R.id.text1)).setText(R.string.aCombat_textPreCombat);
			if (landCombat != null)
				((TextView) view.findViewById(R.id.text2)).setText(landCombat.getPreCombatReport());
			else
				((TextView) view.findViewById(R.id.text2)).setText(navalCombat.getPreCombatReport());
			pages.add(view);

			// Details overview with all rounds
			view = inflater.inflate(R.layout.page_combat, null);
			((TextView) view.findViewById(R.id.text1)).setText(R.string.aCombat_textDetails);
			if (landCombat != null) {
				// Lists every round under a label with its number; the round text follows the
				// number directly, with nothing between them.
				String temp = String.format(context.getString(R.string.aCombat_textFoughtRounds), maxRound);
				for (int i = 1; i <= maxRound; i++)
					temp += String.format("\n\n%s %d%s", context.getString(R.string.aCombat_textRound), i, landCombat.getCombatReport().get(i));
				((TextView) view.findViewById(R.id.text2)).setText(temp);
			} else {
				String temp = String.format(context.getString(R.string.aCombat_textFoughtRounds), maxRound);
				for (int i = 1; i <= maxRound; i++)
					temp += String.format("\n\n%s %d%s", context.getString(R.string.aCombat_textRound), i, navalCombat.getCombatReport().get(i));
				((TextView) view.findViewById(R.id.text2)).setText(temp);
			}
			pages.add(view);

			// One page per round
			for (int i = 1; i <= maxRound; i++) {
				view = inflater.inflate(R.layout.page_combat, null);
				((TextView) view.findViewById(R.id.text1)).setText(String.format("%s %d", context.getString(R.string.aCombat_textRound), i));
				// The first line break of the round text is dropped on its own page; the details
				// page keeps the text unchanged.
				if (landCombat != null)
					((TextView) view.findViewById(R.id.text2)).setText(landCombat.getCombatReport().get(i).replaceFirst("\n", ""));
				else
					((TextView) view.findViewById(R.id.text2)).setText(navalCombat.getCombatReport().get(i).replaceFirst("\n", ""));
				// Each round goes in at position i + 1, which places the summary at maxRound + 2.
				pages.add(view);
			}

			// Combat summary
			view = inflater.inflate(R.layout.page_combat, null);
			((TextView) view.findViewById(R.id.text1)).setText(R.string.aCombat_textSummary);
			if (landCombat != null)
				((TextView) view.findViewById(R.id.text2)).setText(landCombat.getSummaryCombatReport());
			else
				((TextView) view.findViewById(R.id.text2)).setText(navalCombat.getSummaryCombatReport());
			pages.add(view);

			// Post combat report
			view = inflater.inflate(R.layout.page_combat, null);
			((TextView) view.findViewById(R.id.text1)).setText(R.string.aCombat_textPostCombat);
			if (landCombat != null)
				((TextView) view.findViewById(R.id.text2)).setText(landCombat.getPostCombatReport());
			else
				((TextView) view.findViewById(R.id.text2)).setText(navalCombat.getPostCombatReport());
			pages.add(view);
		}

		// ************************************************************************************************************************************ Overrides
		@Override
		public void destroyItem(final View container, final int position, final Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Equals maxRound + 4: pre, details, the rounds, summary and post.
			return pages.size();
		}

		@Override
		public Object instantiateItem(final View container, final int position) {
			// Hands back the prebuilt view for the position, so text set in the constructor stays
			// the same whenever a page is shown again; destroyItem only detaches it.
			final View v = pages.get(position);
			((ViewPager) container).addView(v, 0);

			return v;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			// The page objects are the views themselves, so identity is enough.
			return view == (View) object;
		}

		@Override
		public Parcelable saveState() {
			// The pager keeps no adapter state; on re-creation the pages are rebuilt from the
			// static report.
			return null;
		}
	}
}
