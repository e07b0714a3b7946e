package cc.eldevio.flowpaper.toolbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import cc.eldevio.flowpaper.ui.MainActivity;

/** Drives the drawing screen without idling the main looper (the engine's redraw loop never ends). */
public final class Screen {
	/**
	 * Fixed window size used for measuring, drawing and initializing animations.
	 */
	static final int W = 480, H = 800;

	/**
	 * Static so that close() can end whatever open() started.
	 */
	static ActivityController<MainActivity> controller;

	public static MainActivity open(Intent intent) {
		// The sensor must exist before create so the activity has one to register its tracker on.
		accelerometer();
		controller = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume();
		MainActivity a = controller.get();
		// 20 frames advance the clock 320 ms and let startup tasks and the first layout settle.
		frames(a, 20);
		return a;
	}

	static Sensor accelerometer() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The check keeps repeated calls from adding a second accelerometer.
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	static void close() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
	}

	/** One frame each: 16 ms pass, due tasks run, the window is laid out and drawn. */
	public static Bitmap frames(Activity a, int n) {
		View d = a.findViewById(android.R.id.content); // the decor can't lay out unattached
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < n; i++) {
			// 16 ms per frame, so n = 20 advances the clock 320 ms.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			ShadowLooper l = shadowOf(Looper.getMainLooper());
			// At most 6 tasks per frame, because draining the looper would never finish.
			for (int k = 0; k < 6 && !l.isIdle(); k++)
				l.runOneTask();
			d.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
			d.layout(0, 0, W, H);
			// Cleared each frame, so the returned bitmap holds only the last frame.
			b.eraseColor(0);
			d.draw(new Canvas(b));
			LockSupport.parkNanos(2000000); // lets the engine's RebuildThread finish
		}
		return b;
	}

	/** Runs every animation in the tree to its end (the window isn't attached, so drawing doesn't). */
	static void endAnimations(View v) {
		Animation a = v.getAnimation();
		if (a != null && !a.hasEnded()) {
			// A view that was never drawn has an uninitialized animation. It gets the view's size
			// and a W×H parent.
			if (!a.isInitialized())
				a.initialize(v.getWidth(), v.getHeight(), W, H);
			Transformation t = new Transformation();
			// The first call fixes the start time. The second lands far past any duration, so the
			// animation ends and applies its final state.
			a.getTransformation(SystemClock.uptimeMillis(), t);
			a.getTransformation(SystemClock.uptimeMillis() + 100000, t);
			if (!a.getFillAfter())
				v.clearAnimation(); // as a parent does once an animation ends
		}
		// Recursion ends nested animations too.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				endAnimations(((ViewGroup) v).getChildAt(i));
	}

	/** A horizontal drag from x 100 to 380 at height y, a frame after each event. */
	static void drag(MainActivity a, float y) {
		long t = SystemClock.uptimeMillis();
		// 22 events: DOWN at i = 0, MOVE for 1..20 and UP at 21. x = 100 + 14·i, capped at i = 20,
		// which gives 380.
		for (int i = 0; i <= 21; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			a.getEngineLayout().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100 + 14 * Math.min(i, 20), y, 0));
			// 30 frames after UP let the stroke finish drawing.
			frames(a, i == 21 ? 30 : 1);
		}
	}

	/** Attaches a's window, so that its views' clicks run (from the looper). */
	public static void attach(Activity a) {
		a.getWindowManager().addView(a.getWindow().getDecorView(), a.getWindow().getAttributes());
	}

	/** A finger tap on v's centre, down and up through the window's content view; then its click runs. */
	public static void tap(Activity a, View v) {
		View content = a.findViewById(android.R.id.content);
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// Adds each offset, translation included, up to the content view. v must lie inside
		// content or the walk fails past the root.
		for (View p = v; p != content; p = (View) p.getParent()) {
			x += p.getLeft() + p.getTranslationX();
			y += p.getTop() + p.getTranslationY();
		}
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, so they form one gesture.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			content.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0));
		ShadowLooper l = shadowOf(Looper.getMainLooper());
		// The click is posted, and the looper never idles, so at most 30 tasks run.
		for (int k = 0; k < 30 && !l.isIdle(); k++)
			l.runOneTask();
	}

	static int diff(Bitmap p, Bitmap q) {
		int n = 0;
		// Every second pixel on both axes: 240 × 400 = 96,000 samples.
		for (int y = 0; y < H; y += 2)
			for (int x = 0; x < W; x += 2)
				for (int c = p.getPixel(x, y), d = q.getPixel(x, y), s = 0; s < 32; s += 8)
					if (Math.abs((c >> s & 255) - (d >> s & 255)) > 8) { // the fade may round
						n++;
						break;
					}
		return n;
	}
}
