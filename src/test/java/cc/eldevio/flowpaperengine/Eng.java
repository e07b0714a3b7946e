/*
 * Builds and drives a FlowPaperView in Robolectric, either alone or inside an activity's decor,
 * always measured to exactly W by H. Every frame follows the same path: wait for the view's busy
 * flag to clear, run one main-looper task, then draw the view into a bitmap. Because each frame
 * advances the looper by a single task, callbacks posted by finished work arrive only as frames
 * are drawn. The touch and drag helpers make synthetic motion events, and the count, extent and
 * pixels helpers read the drawn bitmaps back. Calls records engine callbacks as a comma-joined log
 * that tests compare as a string.
 */
package cc.eldevio.flowpaperengine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Drives a FlowPaperView laid out at 480x800: touches, frames, pixels, callbacks. */
public class Eng {

	/**
	 * Drawn bitmaps are W pixels wide, and extent finds a pixel's column as index % W, so it only
	 * works on bitmaps exactly W wide.
	 */
	static final int W = 480, H = 800;

	static File dir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flowpaper");
	}

	/**
	 * The three frames after layout let any startup rebuild finish and drain three posted tasks
	 * before a test starts.
	 */
	static FlowPaperView view() {
		FlowPaperView v = new FlowPaperView(RuntimeEnvironment.getApplication());
		layout(v);
		frames(v, 3);
		return v;
	}

	/** Attaches the activity's decor without idling the looper and lays it out. */
	public static View decor(Activity a) {
		View decor = a.getWindow().getDecorView();
		a.getWindowManager().addView(decor, a.getWindow().getAttributes());
		// Runs at most 100 queued tasks, stopping as soon as the decor reports it is attached.
		for (int i = 0; i < 100 && !decor.isAttachedToWindow(); i++)
			shadowOf(getMainLooper()).runOneTask();
		layout(decor);
		frames(decor, 3);
		return decor;
	}

	static void layout(View v) {
		// EXACTLY specs force the size to 480x800 whatever layout parameters the view carries, and
		// layout happens before any draw so the view has a size.
		v.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, W, H);
	}

	/** Draws n frames, each after any running rebuild is done; returns the last one. */
	public static Bitmap frames(View v, int n) {
		// The same bitmap is reused and painted over by each draw, so only the last frame
		// survives.
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < n; i++) {
			FlowPaperView p = paper(v);
			// Polls every 10 ms for at most 500 tries, about five seconds, before the assertion
			// fails the test.
			for (int t = 0; p.busy && t < 500; t++)
				try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
			assertTrue("rebuild still running", !p.busy);
			shadowOf(getMainLooper()).runOneTask();
			v.draw(new Canvas(b));
		}
		return b;
	}

	static FlowPaperView paper(View v) {
		// For a decor, the paper must be the first child of the content frame, or the cast throws.
		return v instanceof FlowPaperView ? (FlowPaperView) v : (FlowPaperView) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0, and the event is recycled once it has
		// been dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags from (x0,y) to (x1,y) in steps of 20 px, one frame per move, holds 20 frames, lifts. */
	public static void drag(View v, float x0, float x1, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y);
		// Moves step from x0 while x <= x1, so 100 to 380 gives 15 moves ending on 380, but 100 to
		// 300 stops exactly at 300 and 60 to 420 ends on 420; the lift always happens at x1.
		for (float x = x0; x <= x1; x += 20) {
			touch(v, MotionEvent.ACTION_MOVE, x, y);
			frames(v, 1);
		}
		frames(v, 20);
		touch(v, MotionEvent.ACTION_UP, x1, y);
		frames(v, 1);
	}

	/** Pixels within 12 per channel of the colour, in rows y0..y1. */
	static int count(Bitmap b, int colour, int y0, int y1) {
		int n = 0;
		for (int p : pixels(b, y0, y1))
			if (Math.max(Math.max(Math.abs(Color.red(p) - Color.red(colour)), Math.abs(Color.green(p) - Color.green(colour))), Math.abs(Color.blue(p) - Color.blue(colour))) < 12)
				n++;
		return n;
	}

	/** Leftmost and rightmost x of non-white pixels in rows y0..y1. */
	static int[] extent(Bitmap b, int y0, int y1) {
		// Starts at {W, -1}, so an all-white band returns {480, -1}; the comparison is against
		// opaque white, so transparent pixels count as non-white.
		int[] e = { W, -1 }, p = pixels(b, y0, y1);
		for (int i = 0; i < p.length; i++)
			if (p[i] != Color.WHITE) {
				e[0] = Math.min(e[0], i % W);
				e[1] = Math.max(e[1], i % W);
			}
		return e;
	}

	static int[] pixels(Bitmap b, int y0, int y1) {
		// Row y1 itself is excluded and y1 is clamped to the bitmap height, so rows 380 to 420
		// read 40 rows, or 19200 pixels at width 480.
		int w = b.getWidth(), h = Math.min(b.getHeight(), y1) - y0;
		int[] p = new int[w * h];
		b.getPixels(p, 0, w, 0, y0, w, h);
		return p;
	}

	/** A 10x10 PNG of one colour, as a file:// Uri. */
	static Uri png(int colour) throws Exception {
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		// Every call writes the same cache file, replacing the previous image.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	/** Robolectric's own MediaStore shadow hands back a blank 100x100 bitmap; this one decodes the file. */
	@Implements(MediaStore.Images.Media.class)
	public static class Media {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
			// Registered through @Config(shadows = ...) in the test classes, so their loads see
			// the PNG's real pixels.
			return BitmapFactory.decodeStream(cr.openInputStream(uri));
		}
	}

	static class Calls implements EngineCallback {
		/**
		 * Each entry is prefixed with a comma, and toString strips the first character, so it
		 * throws if no callback has been logged.
		 */
		String log = "";
		/**
		 * Holds only the file from the most recent onSaveComplete.
		 */
		File saved;
		public String toString() { return log.substring(1); }
		public void onStrokeStateChanged(boolean on) { log += ",stroke " + on; }
		public void onContinuousStateChanged(boolean on) { log += ",continuous " + on; }
		public void onSaveStarted() { log += ",saveStarted"; }
		public void onSaveComplete(File file) { saved = file; log += ",saveComplete"; }
		public void onLoadStarted() { log += ",loadStarted"; }
		public void onLoadComplete(boolean ok) { log += ",loadComplete " + ok; }
		public void onSetBackgroundColourStarted() { log += ",bgStarted"; }
		public void onSetBackgroundColourComplete(boolean ok) { log += ",bgComplete " + ok; }
		public void onUndoStarted() { log += ",undoStarted"; }
		public void onUndoComplete() { log += ",undoComplete"; }
	}
}
