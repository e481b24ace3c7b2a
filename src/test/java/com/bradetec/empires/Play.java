/*
 * Runs one Robolectric game session driven by commands typed on standard input, printing the
 * screen after each command that changes it. main runs the nested Session test through JUnitCore,
 * prints the trace of any failure and exits with 0 on success or 1 otherwise. Session.play
 * launches the host, hands each command line to run and closes the host when input ends, on quit,
 * or once no activity is on top.
 */
package com.bradetec.empires;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the game under Robolectric, which stands in for the Android device, and plays it from
 * typed commands on standard input (see README). Not a test: run it with its main method.
 */
public class Play {
	public static void main(String[] args) {
		// Running Session through JUnitCore lets the Robolectric runner and the annotations on
		// Session set up the Android environment before play starts.
		Result r = JUnitCore.runClasses(Session.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = {BitmapSurface.class, DeviceShadows.Spinner.class, DeviceShadows.Tabs.class, DeviceShadows.Tab.class})
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@LooperMode(LooperMode.Mode.PAUSED)
	public static class Session {
		@Test
		public void play() throws Exception {
			Host host = new Host();
			host.launch();
			System.out.println(host.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				System.out.println("> " + line);
				// The line is split into at most four words, so a tapRow inner id keeps everything
				// after the row number as w[3]; type and drag split the line again themselves.
				String[] w = line.split("\\s+", 4);
				try {
					if (w[0].equals("quit")) break;
					// A false return means the command printed its own output (shot or usage), so
					// the screen is not printed again.
					if (!run(host, w, line)) continue;
				} catch (RuntimeException e) {
					// A failing command is reported with up to its first six stack frames and the
					// session continues; checked exceptions from reading input or from run end the
					// session instead.
					System.out.println("! " + e);
					for (int i = 0; i < Math.min(6, e.getStackTrace().length); i++) System.out.println("!   at " + e.getStackTrace()[i]);
				}
				// With no activity on top there is no screen to print, so the session stops.
				if (host.top() == null) break;
				System.out.println(host.screen());
			}
			host.close();
		}

		private boolean run(Host host, String[] w, String line) throws Exception {
			switch (w[0]) {
				case "screen": break;
				case "tap":
					// Three or more words address a list row: ROW is parsed as an int and
					// INNER_ID, when given, is passed as is; with fewer words the id is tapped as
					// a view.
					if (w.length > 2) host.tapRow(w[1], Integer.parseInt(w[2]), w.length > 3 ? w[3] : null);
					else host.tap(w[1]);
					break;
				case "hold": host.hold(w[1]); break;
				// The text is everything after the second word, split with a limit of three so
				// spaces inside it survive; "type ID" alone types an empty string.
				case "type": host.type(w[1], line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : ""); break;
				case "pick": host.pick(w[1], Integer.parseInt(w[2])); break;
				case "check": host.tap(w[1]); break;
				// A tap at a point is a touch whose start and end are the same.
				case "touch": host.touch(f(w[1]), f(w[2]), f(w[1]), f(w[2])); break;
				case "drag": {
					// The line is split again without a limit because w holds at most four words
					// and drag needs five.
					String[] d = line.split("\\s+");
					host.touch(f(d[1]), f(d[2]), f(d[3]), f(d[4]));
					break;
				}
				case "back": host.key(KeyEvent.KEYCODE_BACK); break;
				case "menu": host.key(KeyEvent.KEYCODE_MENU); break;
				case "wait":
					// A number waits that many milliseconds; any other word waits up to 300000 ms
					// for an activity with that simple class name, and a timeout only prints a
					// note.
					if (w[1].matches("\\d+")) host.waitMs(Long.parseLong(w[1]));
					else if (!host.waitFor(() -> host.top() != null && host.top().getClass().getSimpleName().equals(w[1]), 300000))
						System.out.println("! still not at " + w[1]);
					break;
				case "shot":
					host.shot(w[1]);
					System.out.println("saved " + w[1]);
					return false;
				default:
					System.out.println("! commands: screen, tap ID [ROW [INNER_ID]], hold ID, type ID TEXT, pick ID ROW, check ID, touch X Y, drag X1 Y1 X2 Y2, back, menu, wait MS|ACTIVITY, shot FILE.png, quit");
					return false;
			}
			// Intents the host recorded for other apps are printed and then cleared, so each is
			// reported once.
			for (android.content.Intent i : host.outside) System.out.println("asked the device to open: " + i.getData());
			host.outside.clear();
			return true;
		}

		private static float f(String s) {
			// A bad number throws NumberFormatException, a RuntimeException, which play reports
			// before reading the next command.
			return Float.parseFloat(s);
		}
	}
}
