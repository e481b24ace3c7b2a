package com.bradetec.empires;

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
		MainActivity.AppLayoutMemory.settings = null;
		MainActivity.AppWorldMemory.reset();
		MainActivity.AppWorldMemory.data = null;
		host = new Host();
	}

	@After
	public void endProcess() {
		host.close();
	}
}
