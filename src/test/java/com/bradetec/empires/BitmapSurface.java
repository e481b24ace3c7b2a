package com.bradetec.empires;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's surface (not the game's code). Robolectric's SurfaceView has no
 * canvas, so this one hands out a canvas on a bitmap the size of the view; the game's own draw
 * code runs on it, and drawing the window (a screenshot) shows that bitmap where the view stands.
 * The host creates the surface when the activity comes to the front and destroys it when the
 * activity leaves, as the device does.
 */
@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private final List<SurfaceHolder.Callback> callbacks = new ArrayList<>();
	private Bitmap bitmap;

	private final SurfaceHolder holder = new SurfaceHolder() {
		public void addCallback(Callback callback) { callbacks.add(callback); }
		public void removeCallback(Callback callback) { callbacks.remove(callback); }
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return lockCanvas(null); }
		// This locks the holder that create, destroy and drawFrame also lock, so the game's draw
		// thread sees a consistent bitmap; before create or after destroy it gets null.
		public synchronized Canvas lockCanvas(Rect dirty) { return bitmap == null ? null : new Canvas(bitmap); }
		/** Posting waits for the next frame, as a device's display does (60 frames a second). */
		public void unlockCanvasAndPost(Canvas canvas) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, so the game's draw loop can still see the interrupt
				// and stop.
				Thread.currentThread().interrupt();
			}
		}
		public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
		public Surface getSurface() { return null; }
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/**
	 * Both draw paths paint the bitmap, so a screenshot shows it whichever path the window takes.
	 */
	@Implementation
	protected void draw(Canvas canvas) {
		drawFrame(canvas);
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		drawFrame(canvas);
	}

	private void drawFrame(Canvas canvas) {
		Bitmap frame;
		// The reference is read under the lock and used after it, so destroy cannot null it
		// between the check and the draw.
		synchronized (holder) { frame = bitmap; }
		if (frame != null) canvas.drawBitmap(frame, 0, 0, null);
	}

	/** Creates the surface, as the device does when the view's window is shown. */
	public static void create(SurfaceView view) {
		BitmapSurface s = Shadow.extract(view);
		// Nothing happens when the surface already exists or the view is not laid out yet; a
		// bitmap of width 0 cannot be created.
		if (s.bitmap != null || view.getWidth() == 0) return;
		synchronized (s.holder) { s.bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888); }
		// The loop runs over a copy, since a callback may add or remove callbacks while it runs.
		for (SurfaceHolder.Callback c : new ArrayList<>(s.callbacks)) {
			c.surfaceCreated(s.holder);
			c.surfaceChanged(s.holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
	}

	/** Destroys the surface, as the device does when the view's window goes away. */
	public static void destroy(SurfaceView view) {
		BitmapSurface s = Shadow.extract(view);
		if (s.bitmap == null) return;
		for (SurfaceHolder.Callback c : new ArrayList<>(s.callbacks)) c.surfaceDestroyed(s.holder);
		// The bitmap goes only after every surfaceDestroyed has returned, so a callback may still
		// finish a frame on it.
		synchronized (s.holder) { s.bitmap = null; }
	}
}
