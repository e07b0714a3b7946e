/*
 * Checks that tilting the device moves the drawing screen's toolbar to the matching edge. The UI
 * cases open MainActivity through Screen and push accelerometer readings to every listener on the
 * shadow sensor manager. They then force animations to their end and inspect each edge's toggle
 * and buttons. The last four cases feed readings straight into a new OrientationTracker and record
 * its transitions. Screen's controller and AppConfig's stored-direction flag are static, so
 * tearDown resets them after each case.
 */
package cc.eldevio.flowpaper.toolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.control.OrientationTracker;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.SettingsActivity;
import cc.eldevio.flowpaperfree.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeTest {
	final SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

	@After
	public void tearDown() {
		Screen.close();
		AppConfig.useStoredDirection = false;
	}

	/**
	 * Builds an accelerometer reading with z set to 0, using the sensor from Screen.accelerometer,
	 * which adds one if the manager has none. At rotation 0, tilt(9.8f, 0) counts as a left tilt
	 * and tilt(0, -9.8f) as a top tilt.
	 */
	SensorEvent tilt(float x, float y) {
		return SensorEventBuilder.newBuilder().setSensor(Screen.accelerometer())
				.setValues(new float[] { x, y, 0 }).build();
	}

	/**
	 * Toggle ids are consecutive from R.id.toolbar_toggle_edge, one per edge in ActionEdge order,
	 * so BOTTOM's toggle has the base id itself.
	 */
	View toggle(MainActivity a, ActionEdge e) {
		return a.findViewById(R.id.toolbar_toggle_edge + e.ordinal());
	}

	@Test
	public void tiltLeftShowsLeftToolbarOnceAnimationEnds() {
		MainActivity a = Screen.open(null);
		assertTrue(shadowOf(sm).hasListener(a.getOrientationTracker()));
		shadowOf(sm).sendSensorEventToListeners(tilt(9.8f, 0));
		// The edge state changes at once, but the old toggle is still animating out and the new
		// one stays invisible until Screen.endAnimations finishes the animations.
		assertEquals(ActionEdge.LEFT, a.getPaperState());
		assertNotNull(toggle(a, ActionEdge.BOTTOM).getAnimation());
		assertEquals(View.INVISIBLE, toggle(a, ActionEdge.LEFT).getVisibility());
		Screen.endAnimations(a.getRootLayout());
		assertEquals(View.VISIBLE, toggle(a, ActionEdge.LEFT).getVisibility());
		// Button ids are the plain id times ten plus the edge ordinal, so 11 is settings (10) plus
		// LEFT (1).
		assertEquals(View.VISIBLE, a.findViewById(11).getVisibility()); // LEFT settings button
		assertEquals(View.INVISIBLE, toggle(a, ActionEdge.BOTTOM).getVisibility());
		// Pausing must unregister the tracker.
		Screen.controller.pause();
		assertFalse(shadowOf(sm).hasListener(a.getOrientationTracker()));
	}

	@Test
	public void turningTheDeviceKeepsTheScreenAndTheToolbarFollowsTheTilt() {
		MainActivity a = Screen.open(null);
		Configuration c = new Configuration(a.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Getting the same instance back after a landscape change shows the activity takes the
		// change without being recreated, and its tracker still receives tilts.
		Screen.controller.configurationChange(c);
		assertSame(a, Screen.controller.get());
		shadowOf(sm).sendSensorEventToListeners(tilt(9.8f, 0));
		Screen.endAnimations(a.getRootLayout());
		assertEquals(View.VISIBLE, toggle(a, ActionEdge.LEFT).getVisibility());
	}

	@Test
	public void secondTiltDuringAnimationMovesWithoutAnimating() {
		MainActivity a = Screen.open(null);
		shadowOf(sm).sendSensorEventToListeners(tilt(9.8f, 0));
		// The top tilt arrives while the move to LEFT is still animating; the LEFT toggle gets no
		// animation of its own, and the toolbar ends at TOP with both earlier edges hidden.
		shadowOf(sm).sendSensorEventToListeners(tilt(0, -9.8f));
		assertNull(toggle(a, ActionEdge.LEFT).getAnimation());
		Screen.endAnimations(a.getRootLayout());
		assertEquals(View.VISIBLE, toggle(a, ActionEdge.TOP).getVisibility());
		assertEquals(View.INVISIBLE, toggle(a, ActionEdge.LEFT).getVisibility());
		assertEquals(View.INVISIBLE, toggle(a, ActionEdge.BOTTOM).getVisibility());
	}

	@Test
	public void buttonsOfAnEdgeWorkAfterTheToolbarWasClosedThereAndOpenedElsewhere() {
		MainActivity a = Screen.open(null);
		// Taps run click handlers only once the window is attached. The steps close the toolbar at
		// BOTTOM, tilt to LEFT and tap its toggle, then tilt back down.
		Screen.attach(a);
		Screen.tap(a, toggle(a, ActionEdge.BOTTOM));
		Screen.endAnimations(a.getRootLayout());
		shadowOf(sm).sendSensorEventToListeners(tilt(9.8f, 0));
		Screen.endAnimations(a.getRootLayout());
		Screen.tap(a, toggle(a, ActionEdge.LEFT));
		Screen.endAnimations(a.getRootLayout());
		shadowOf(sm).sendSensorEventToListeners(tilt(0, 9.8f));
		Screen.endAnimations(a.getRootLayout());
		Screen.tap(a, a.findViewById(10)); // the BOTTOM settings button
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Records each reported transition as "previous>new"; a reading that keeps the same edge adds
	 * nothing.
	 */
	List<String> track(OrientationTracker t) {
		List<String> seen = new ArrayList<>();
		t.setTransitionListener((prev, to) -> seen.add(prev + ">" + to));
		return seen;
	}

	@Test
	public void axesFollowSensorRotationWithSevenAsThreshold() {
		// Each row is the unit reading of a left tilt for display rotations 0 to 3, so the mapping
		// of axes to edges turns with the rotation.
		float[][] left = { { 1, 0 }, { 0, -1 }, { -1, 0 }, { 0, 1 } }; // the left tilt per rotation 0..3
		for (int r = 0; r < 4; r++) {
			OrientationTracker t = new OrientationTracker(sm, 3.5, r);
			List<String> seen = track(t);
			// 6.9 stays below the threshold and 7 crosses it; at rotation 1, for instance, (0,
			// -6.9) gives nothing and (0, -7) gives BOTTOM>LEFT.
			t.onSensorChanged(tilt(6.9f * left[r][0], 6.9f * left[r][1]));
			t.onSensorChanged(tilt(7 * left[r][0], 7 * left[r][1]));
			t.onSensorChanged(tilt(9 * left[r][0], 9 * left[r][1])); // same edge: nothing
			assertEquals("rotation " + r, List.of("BOTTOM>LEFT"), seen);
		}
	}

	@Test
	public void verticalAxisWinsOverHorizontal() {
		OrientationTracker t = new OrientationTracker(sm, 3.5, 0);
		List<String> seen = track(t);
		// Both components exceed the threshold, and the vertical one decides.
		t.onSensorChanged(tilt(8, -8)); // left and top at once
		assertEquals(List.of("BOTTOM>TOP"), seen);
	}

	@Test
	public void storedDirectionOverridesSensor() {
		// With the stored direction on, the first reading moves to the stored RIGHT edge whatever
		// it says, and the later left tilt changes nothing.
		AppConfig.useStoredDirection = true;
		AppConfig.storedDirectionIndex = ActionEdge.RIGHT.ordinal();
		OrientationTracker t = new OrientationTracker(sm, 3.5, 0);
		List<String> seen = track(t);
		t.onSensorChanged(tilt(0, -9));
		t.onSensorChanged(tilt(9, 0));
		assertEquals(List.of("BOTTOM>RIGHT"), seen);
		assertEquals(ActionEdge.RIGHT, t.getCurrentDirection());
	}
}
