package com.bradetec.empires;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: where Robolectric's own shadows behave unlike a device, these put the device's
 * behaviour back, so that the game's code runs as it does on a phone.
 */
public class DeviceShadows {

	/**
	 * Robolectric's spinner calls its selection listener inside setSelection; a device calls it
	 * after the next layout, once the views that the listener updates exist.
	 */
	@Implements(AbsSpinner.class)
	public static class Spinner extends ShadowAbsSpinner {
		@RealObject
		private AbsSpinner spinner;

		@Implementation
		protected void setSelection(int position) {
			// @Direct calls AbsSpinner's own setSelection rather than this shadow again, which
			// would recurse.
			reflector(Real.class, spinner).setSelection(position);
		}

		@ForType(AbsSpinner.class)
		interface Real {
			@Direct
			void setSelection(int position);
		}
	}

	/** Robolectric's TabHost keeps the tabs in a list and shows no tab strip; this runs the real one. */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	/** Its tabs, with their real indicators. */
	@Implements(TabHost.TabSpec.class)
	public static class Tab {
	}
}
