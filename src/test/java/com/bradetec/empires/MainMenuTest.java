/*
 * Drives the main menu through Host as a player would: the splash giving way, Exit finishing the
 * only activity, an option tick surviving a full restart, and the credits and contact dialogs.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradetec.empires.app.dialogs.ContactDialog;
import com.bradetec.empires.app.dialogs.CreditsDialog;
import com.bradetec.empires.app.dialogs.OptionsDialog;
import com.bradetec.empires.app.methods.GeneralMethods;

import org.junit.Test;

import java.time.Duration;

public class MainMenuTest extends GameTest {

	@Test
	public void menuShowsAfterTheSplashAndExitCloses() {
		MainActivity main = host.launch();
		assertTrue(host.view("layout2").getVisibility() != View.VISIBLE);
		// Advancing the main looper's clock by 2.5 s runs the splash's delayed work without a tap,
		// and this makes layout2 visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(View.VISIBLE, host.view("layout2").getVisibility());
		assertEquals(main.getString(R.string.copyright), ((TextView) host.view("text1")).getText().toString());
		assertTrue(((TextView) host.view("text2")).getText().toString().contains("1.0.6"));
		host.tap("btnExit");
		// Exit finishes the launcher activity; settle drops it, and with the stack empty top() is
		// null.
		assertNull(host.top());
	}

	@Test
	public void tickedOptionIsSavedAndReadBackOnTheNextStart() {
		menu();
		host.tap("btnOpenOptions");
		assertTrue(host.dialog() instanceof OptionsDialog);
		// Expecting the opposite of the current state checks a real change whichever way the box
		// starts.
		boolean ticked = !((CheckBox) host.view("checkbox1")).isChecked();
		host.tap("layout1");
		assertEquals(ticked, ((CheckBox) host.view("checkbox1")).isChecked());
		host.tap("btnExit");
		host.close();

		// Clearing the settings in memory makes the next start read them again, so the checks
		// below see the stored value.
		MainActivity.AppLayoutMemory.settings = null;
		host = new Host();
		menu();
		assertEquals(ticked, GeneralMethods.isOptionTrue(2));
		host.tap("btnOpenOptions");
		assertEquals(ticked, ((CheckBox) host.view("checkbox1")).isChecked());
	}

	@Test
	public void creditsOpenAndClose() {
		MainActivity main = menu();
		host.tap("btnOpenCredits");
		assertTrue(host.dialog() instanceof CreditsDialog);
		assertEquals(main.getString(R.string.dCredits_header), ((TextView) host.view("textHeader")).getText().toString());
		host.tap("btnExit");
		assertNull(host.dialog());
	}

	@Test
	public void contactOpensAWebPageAndCloses() {
		MainActivity main = menu();
		host.tap("btnOpenContact");
		assertTrue(host.dialog() instanceof ContactDialog);
		assertEquals(main.getString(R.string.dContact_header), ((TextView) host.view("textHeader")).getText().toString());
		host.tap("btnOpenFacebook");
		// The web intent names no component, so Host.start keeps it in outside instead of
		// launching an activity.
		Intent web = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(main.getString(R.string.contact_facebook_url), web.getDataString());
		host.tap("btnExit");
		assertNull(host.dialog());
	}
}
