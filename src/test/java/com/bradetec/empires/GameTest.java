package com.bradetec.empires;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.app.activities.MapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs each test on a new device: the game's static memory is cleared, as in a new process, and
 * the host is closed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BitmapSurface.class, DeviceShadows.Spinner.class, DeviceShadows.Tabs.class, DeviceShadows.Tab.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected Host host;

	@Before
	public void newProcess() {
		// Static fields outlive a test in the same JVM, so each one the game keeps is cleared
		// here; otherwise a test would start with the settings and world the previous test left.
		MainActivity.AppLayoutMemory.settings = null;
		MainActivity.AppWorldMemory.reset();
		MainActivity.AppWorldMemory.data = null;
		// A new Host has an empty back stack and an empty list of outside intents.
		host = new Host();
	}

	@After
	public void endProcess() {
		host.close();
	}

	/** Ends the turn through the screens and waits until the map shows the next one. */
	protected void endTurn() {
		int turn = AppWorldMemory.world.getTurn();
		empirePanel();
		host.tap("btnEndTurn");
		host.tap("btnAccept");
		// The new turn number alone is not enough: the test also waits until MapActivity.newTurn
		// is false, so the new turn's handling on the map has finished. It fails after two
		// minutes.
		assertTrue("turn " + turn + " ends", host.waitFor(() -> host.top() instanceof MapActivity
				&& AppWorldMemory.world.getTurn() == turn + 1 && !MapActivity.newTurn, 120000));
	}

	protected String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	protected String text(View parent, String id) {
		return ((TextView) parent.findViewById(host.id(id))).getText().toString();
	}

	/** Closes the selection's panel on the map, so that the empire panel with its buttons shows. */
	protected void empirePanel() {
		// btnExit is tapped only while the empire panel is hidden, so calling this with no
		// selection taps nothing.
		if (!host.view("layoutMapEmpire").isShown()) host.tap("btnExit");
	}

	/** Starts the game and taps the splash away, so that the main menu shows. */
	protected MainActivity menu() {
		MainActivity main = host.launch();
		host.tap("layout1");
		return main;
	}

	/**
	 * Creates a game through the screens, as a player does, with the given empire name, race
	 * spinner row (0 Elf, 1 Ende, 2 Greenskin, 3 Human) and one or three computer empires, and
	 * returns on the map with the welcome text closed.
	 */
	protected void newGame(String name, int raceRow, boolean threeComputers) {
		menu();
		host.tap("btnOpenCreateGame");
		host.type("editText1", name);
		host.pick("spinner1", raceRow);
		if (threeComputers) {
			// Tab 3 of the creation screen is selected before btnPlus1 is tapped.
			host.tapRow("android:tabs", 3, null);
			host.tap("btnPlus1");
		}
		host.tap("btnCreateWorld");
		assertTrue("the map opens", host.waitFor(() -> host.top() instanceof MapActivity, 120000));
		// The welcome text is closed only if a dialog shows, so the game may also open the map
		// without it.
		if (host.dialog() != null) host.tap("btnExit");
	}
}
