package com.bradetec.empires;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android system's part for the game under Robolectric, and no more: it starts each
 * activity the game asks for with its intent (a new intent for a singleTop activity already on top
 * goes to onNewIntent), keeps the back stack, resumes the previous activity when one finishes,
 * runs posted work while background threads run, creates and destroys the map's surface, and
 * finds and works the views of the top window (the latest showing dialog, else the top activity).
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The last controller is the top activity; only it is resumed and has its surfaces created.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents that no activity of the game handles (web pages, the store). */
	public final List<Intent> outside = new ArrayList<>();

	/** Starts the game at its launcher activity and runs the looper. */
	public MainActivity launch() {
		start(new Intent(Intent.ACTION_MAIN).setClassName(app, MainActivity.class.getName()));
		settle();
		return (MainActivity) top();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		// Without a component, the intent is for another app, such as a web page, so it is
		// recorded and no activity starts.
		if (intent.getComponent() == null) {
			outside.add(intent);
			return;
		}
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("No activity " + intent.getComponent(), e);
		}
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// A singleTop activity already on top gets the intent through onNewIntent; no second
		// instance is pushed.
		if (top != null && top.get().getClass() == type && launchMode(type) == ActivityInfo.LAUNCH_SINGLE_TOP) {
			top.newIntent(intent);
			return;
		}
		// The old top is paused and stopped, and its surfaces are destroyed, before the new
		// activity is built, as on a device.
		if (top != null) hide(top);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
		stack.add(c);
		// Robolectric's setup runs create, start, postCreate, resume and makes the window visible.
		c.setup();
		show(c);
	}

	private int launchMode(Class<?> type) {
		try {
			// An activity the manifest does not list throws here, so it is treated as the standard
			// launch mode.
			return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, type), 0).launchMode;
		} catch (Exception e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private void show(ActivityController<? extends Activity> c) {
		// Posted work runs first, so the layout exists before its SurfaceViews get their surfaces.
		shadowOf(Looper.getMainLooper()).idle();
		for (SurfaceView v : surfaces(c.get().getWindow().getDecorView(), new ArrayList<>())) BitmapSurface.create(v);
	}

	/** Lets a moment of screen time pass after a touch: frames, animations and posted work run. */
	private void step() {
		// 14 passes of 50 ms give 700 ms of looper time after each action, with a frame drawn on
		// every pass.
		for (int i = 0; i < 14; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			settle();
			if (top() != null) draw();
		}
	}

	private void hide(ActivityController<? extends Activity> c) {
		for (SurfaceView v : surfaces(c.get().getWindow().getDecorView(), new ArrayList<>())) BitmapSurface.destroy(v);
		c.pause().stop();
	}

	private static List<SurfaceView> surfaces(View v, List<SurfaceView> found) {
		if (v instanceof SurfaceView) found.add((SurfaceView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	/** Runs posted work, starts asked-for activities and drops finished ones until nothing changes. */
	public void settle() {
		// The loop runs until a pass neither starts nor drops an activity, because a started
		// activity may finish at once and a finished one may start another.
		for (boolean changed = true; changed; ) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				start(next);
				changed = true;
			}
			// This iterates over a copy, because entries are removed from the stack inside the
			// loop.
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (!c.get().isFinishing()) continue;
				boolean wasTop = c == stack.get(stack.size() - 1);
				// Only the top activity is still resumed and has surfaces; the others were already
				// hidden when something covered them.
				if (wasTop) hide(c);
				c.destroy();
				stack.remove(c);
				changed = true;
				// The uncovered activity goes through restart, start and resume, as when a user
				// comes back to it.
				if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
			}
		}
		if (!stack.isEmpty()) show(stack.get(stack.size() - 1));
	}

	/** Lets time pass for the game's threads and posted work. */
	public void waitMs(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		do {
			// Real sleep gives the game's background threads wall time. It never sleeps longer
			// than asked; with ms 0 the do-while still makes one pass.
			sleep(Math.min(50, ms));
			// In paused looper mode SystemClock is Robolectric's clock, and idleFor moves it on by
			// 50 ms, so the loop ends after about ms/50 passes.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			settle();
		} while (SystemClock.uptimeMillis() < end);
	}

	/** Waits until the condition holds, at most maxMs; returns whether it holds. */
	public boolean waitFor(BooleanSupplier condition, long maxMs) {
		// The limit uses the wall clock, because the condition depends on background threads. A
		// condition that already holds returns true without any wait.
		long end = System.currentTimeMillis() + maxMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			waitMs(50);
		}
		return true;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The latest showing dialog of the top activity, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			// A dialog whose context is no activity counts as shown over whatever activity is on
			// top.
			if (d.isShowing() && (activityOf(d) == null || activityOf(d) == top())) return d;
		}
		return null;
	}

	/** The activity whose window a dialog belongs to: its owner, else the activity its context wraps. */
	private static Activity activityOf(Dialog d) {
		if (d.getOwnerActivity() != null) return d.getOwnerActivity();
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	/** The root view of the top window. */
	public View root() {
		Dialog d = dialog();
		// With no dialog, an activity must be on the stack.
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	public int id(String name) {
		// "android:" is 8 characters; the rest of the name is looked up among the framework's ids.
		int id = name.startsWith("android:") ? app.getResources().getIdentifier(name.substring(8), "id", "android")
				: app.getResources().getIdentifier(name, "id", app.getPackageName());
		// getIdentifier returns 0 for an unknown name.
		if (id == 0) throw new IllegalArgumentException("No id " + name);
		return id;
	}

	/** The view with that id name in the top window. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(String name) {
		View v = find(root(), id(name));
		if (v == null) throw new IllegalArgumentException("No view " + name + " in " + title());
		return (T) v;
	}

	/** The first view with that id, leaving out pages of a ViewPager that are not in sight. */
	private static View find(View v, int id) {
		if (v.getId() == id) return v;
		if (!(v instanceof ViewGroup)) return null;
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i), found;
			// A ViewPager keeps neighbouring pages laid out with the same ids, so only the page in
			// sight is searched.
			if (!offPage(child) && (found = find(child, id)) != null) return found;
		}
		return null;
	}

	private static boolean offPage(View v) {
		// getGlobalVisibleRect is false when no part of the view lies on the screen.
		return v.getParent() instanceof ViewPager && !v.getGlobalVisibleRect(new Rect());
	}

	public String title() {
		Dialog d = dialog();
		return d != null ? d.getClass().getSimpleName() + " over " + top().getClass().getSimpleName()
				: top() == null ? "(none)" : top().getClass().getSimpleName();
	}

	/** Taps a shown, enabled view; a hidden or disabled one cannot be tapped. */
	public void tap(String name) {
		usable(view(name), name).performClick();
		step();
	}

	/** The view, if a finger can work it: shown and enabled. */
	private static View usable(View v, String name) {
		if (!v.isShown()) throw new IllegalStateException(name + " is not shown");
		return enabled(v, name);
	}

	private static View enabled(View v, String name) {
		if (!v.isEnabled()) throw new IllegalStateException(name + " is not enabled");
		return v;
	}

	/**
	 * Taps row `row` of the list `name` (or child `row` of another view group, such as a tab strip);
	 * with `inner`, taps that view inside the row instead.
	 */
	public void tapRow(String name, int row, String inner) {
		if (!(view(name) instanceof AdapterView)) {
			((ViewGroup) view(name)).getChildAt(row).performClick();
			step();
			return;
		}
		AdapterView<?> list = view(name);
		View rowView = row(list, row);
		// An inner view comes first, then the row's own click listener, and last the list's item
		// click, as a finger on the row would trigger.
		if (inner != null) enabled(rowView.findViewById(id(inner)), inner).performClick();
		else if (rowView.hasOnClickListeners()) rowView.performClick();
		else list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
		step();
	}

	private static View row(AdapterView<?> list, int row) {
		// Child views start at the first visible position; for example, row 7 with row 5 at the
		// top is child 2. A row out of sight is built by the adapter and is not attached to the
		// list.
		int shown = row - list.getFirstVisiblePosition();
		if (shown >= 0 && shown < list.getChildCount()) return list.getChildAt(shown);
		return list.getAdapter().getView(row, null, list);
	}

	public void hold(String name) {
		usable(view(name), name).performLongClick();
		step();
	}

	public void type(String name, String text) {
		((EditText) view(name)).setText(text);
		step();
	}

	public void pick(String name, int row) {
		Spinner s = view(name);
		s.setSelection(row);
		step();
	}

	public void key(int code) {
		Dialog d = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
		if (d != null) {
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
		} else {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
		step();
	}

	/** A finger pressed at (x1, y1), moved to (x2, y2) and lifted, on the top window. */
	public void touch(float x1, float y1, float x2, float y2) {
		View root = root();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Move events are sent only if the finger moves. Each step covers one fifth of the way, 20
		// ms apart; for example, x 150 to 180 gives 156, 162, 168, 174 and 180. The lift comes at
		// 120 ms.
		for (int i = 1; i <= 5 && (x1 != x2 || y1 != y2); i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
		step();
	}

	/** What the top window shows: each shown view with an id or text, and list rows. */
	public String screen() {
		StringBuilder b = new StringBuilder("== ").append(title()).append('\n');
		describe(root(), "", b);
		return b.toString();
	}

	private void describe(View v, String indent, StringBuilder b) {
		// A hidden view, or a page out of sight, is left out together with everything inside it.
		if (v.getVisibility() != View.VISIBLE || offPage(v)) return;
		// View.NO_ID is -1, so views without an id have no name.
		String name = v.getId() > 0 ? nameOf(v.getId()) : null;
		String text = v instanceof TextView ? ((TextView) v).getText().toString().replace("\n", " | ") : null;
		if (name != null || (text != null && !text.isEmpty()) || v.hasOnClickListeners()) {
			b.append(indent).append(name == null ? "-" : name).append(" [").append(v.getClass().getSimpleName()).append(']');
			if (text != null && !text.isEmpty()) b.append(" \"").append(text).append('"');
			if (v instanceof CompoundButton) b.append(((CompoundButton) v).isChecked() ? " (checked)" : " (unchecked)");
			if (v.isSelected()) b.append(" (selected)");
			b.append('\n');
			indent = indent + "  ";
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			if (v instanceof Spinner) {
				Object item = list.getSelectedItem();
				// For a spinner, only the selection is listed; its adapter rows are not.
				b.append(indent).append("selected: ").append(item instanceof String ? item : rowText(list.getSelectedView())).append('\n');
				return;
			}
			int count = list.getAdapter().getCount();
			// At most 60 rows of a list are written out.
			for (int i = 0; i < count && i < 60; i++)
				b.append(indent).append("row ").append(i).append(": ").append(rowText(row(list, i))).append('\n');
			return;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), indent, b);
	}

	private static String rowText(View v) {
		StringBuilder b = new StringBuilder();
		collectText(v, b);
		return b.toString().trim();
	}

	private static void collectText(View v, StringBuilder b) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText().toString().replace("\n", " | ")).append(" / ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), b);
	}

	private String nameOf(int id) {
		try {
			String n = app.getResources().getResourceEntryName(id);
			return app.getResources().getResourcePackageName(id).equals("android") ? "android:" + n : n;
		} catch (Exception e) {
			return null;
		}
	}

	/** Draws a frame of the screen, as the device does: the top activity with the showing dialog at its centre. */
	private Bitmap draw() {
		View main = top().getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of 0, which the window has before its
		// first layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, main.getWidth()), Math.max(1, main.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		main.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			// The dialog is centred; for example, a 320 px window and a 280 px dialog give an x
			// offset of 20.
			canvas.translate((main.getWidth() - dv.getWidth()) / 2f, (main.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		return bitmap;
	}

	/** Saves a PNG of the screen. */
	public void shot(String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Finishes every activity, as when the process goes away. */
	public void close() {
		// Activities are destroyed from the top down. The first one in the loop is the top
		// activity, the only one still resumed, so it alone is hidden first.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (i == stack.size() - 1) hide(c);
			c.destroy();
		}
		stack.clear();
	}
}
