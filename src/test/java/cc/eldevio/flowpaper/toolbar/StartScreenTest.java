/*
 * Tests the splash screen. A timer started on creation opens MainActivity 1.5 s later and finishes
 * the splash; a back press does not stop it, and a recreation does not make it fire twice. Each
 * launch also updates counters in the "prefs" file and moves legacy affiliate keys to newer names.
 * tearDown puts AppConfig's static flags back to the free build.
 */
package cc.eldevio.flowpaper.toolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.StartScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	/**
	 * This is the preferences file the activity writes; the cases read it back to check the
	 * activity's effects.
	 */
	final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);

	@After
	public void tearDown() {
		AppConfig.setFadVersion(false);
		AppConfig.setFreeVersion(true);
		AppConfig.setAffiliateName("");
	}

	StartScreenActivity launch(Bundle saved) {
		return Robolectric.buildActivity(StartScreenActivity.class).create(saved).start().resume().get();
	}

	@Test
	public void timerOpensMainActivityAfterOneAndHalfSeconds() {
		StartScreenActivity s = launch(null);
		// Pressing back does not cancel the timer: at 1400 ms nothing has started, and at 1500 ms
		// MainActivity starts and the splash finishes.
		s.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(s).peekNextStartedActivity());
		assertFalse(s.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void turnedSplashIsTheOneThatLaunchesAndCloses() {
		ActivityController<StartScreenActivity> c = Robolectric.buildActivity(StartScreenActivity.class).create().start().resume();
		// The timer keeps its schedule across recreation: 1000 ms before plus 500 ms after make
		// 1500. The recreated instance is the one that starts MainActivity and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		StartScreenActivity turned = c.recreate().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(turned.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // the turned screen started no second timer
		assertNull(shadowOf(turned).getNextStartedActivity());
	}

	@Test
	public void firstLaunchThenLaterLaunch() {
		launch(null);
		// A first launch sets the start count to 1 and writes the other first-run values; the
		// second launch raises the count to 2 and leaves the build free.
		assertEquals(1, prefs.getInt("appStarts", 0));
		assertEquals(1, prefs.getInt("prevVersion", -2));
		assertTrue(prefs.getBoolean("IAP", false));
		assertTrue(prefs.getBoolean("wasNewUnableToContactServer", false));
		launch(null);
		assertEquals(2, prefs.getInt("appStarts", 0));
		assertTrue(AppConfig.isFree());
	}

	@Test
	public void appGratisKeysMoveToFadNames() {
		// commit writes synchronously, so the launch below sees the legacy keys. The launch must
		// rename all three, remove the old ones and load the affiliate state into AppConfig.
		prefs.edit().putBoolean("appGratisVersion", true).putBoolean("appGratisSplashShown", true)
				.putString("appGratisLicenseCode", "CODE").commit();
		launch(null);
		assertTrue(prefs.getBoolean("appFADVersion", false));
		assertTrue(prefs.getBoolean("FADSplashShown", false));
		assertEquals("AppGratis", prefs.getString("FADAffiliateName", ""));
		assertEquals("CODE", prefs.getString("FADLicenseCode", ""));
		for (String old : new String[] { "appGratisVersion", "appGratisSplashShown", "appGratisLicenseCode" })
			assertFalse(prefs.contains(old));
		assertTrue(AppConfig.isFadVersion());
		assertFalse(AppConfig.isFree());
		assertEquals("AppGratis", AppConfig.getAffiliateName());
	}
}
