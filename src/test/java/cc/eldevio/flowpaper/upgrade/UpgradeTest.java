/*
 * Tests how the free build becomes the full one. It covers the settings screen's upgrade buttons,
 * the store link and its web fallback, and purchase through BillingHelper's test flag. It also
 * covers Batch unlock offers and restores, which set the full build and an affiliate name in the
 * "prefs" file. AppConfig, BillingHelper, Batch.Unlock and SettingsFragment hold static state, so
 * reset runs both before and after each case, and closeMain tears down any drawing screen a case
 * opened.
 */
package cc.eldevio.flowpaper.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.ui.ContinuousBrushUpgradeActivity;
import cc.eldevio.flowpaper.ui.FADSplashActivity;
import cc.eldevio.flowpaper.ui.FullUpgradeActivity;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.SettingsActivity;
import cc.eldevio.flowpaper.ui.StartScreenActivity;
import cc.eldevio.flowpaper.ui.billing.BillingHelper;
import cc.eldevio.flowpaper.ui.fragment.SettingsFragment;
import cc.eldevio.flowpaperfree.R;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
	/**
	 * Held so that closeMain can pause, stop and destroy the drawing screen; one case also drives
	 * stops and starts through it.
	 */
	ActivityController<MainActivity> main;

	@Before
	@After
	public void reset() {
		AppConfig.setFreeVersion(true);
		AppConfig.setFadVersion(false);
		AppConfig.setAffiliateName("");
		BillingHelper.setPaidForTests(false);
		Batch.Unlock.lastRestoreListener = null;
		SettingsFragment.current = null;
	}

	@After
	public void closeMain() {
		if (main != null)
			main.pause().stop().destroy();
	}

	/** The drawing screen never lets the looper idle: step it a bounded number of tasks. */
	MainActivity openMain() {
		// An accelerometer is added before the drawing screen is created, as Screen.open also
		// does.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		main = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		return main.get();
	}

	SettingsActivity openSettings() {
		return Robolectric.buildActivity(SettingsActivity.class).create().start().resume().get();
	}

	/**
	 * Takes the next started intent and returns the class name for an explicit one, the data
	 * string for a link, or null if none. Each call consumes one intent.
	 */
	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
	}

	@Test
	public void freeBuildAsksUpgradeForContinuousAndOffersFullInfo() {
		SettingsActivity s = openSettings();
		// In the free build, the continuous-mode switch opens the upgrade screen and stays
		// unchecked; the other two buttons open the full-version info screen and the store link.
		s.findViewById(R.id.mode_switch).performClick();
		assertEquals(ContinuousBrushUpgradeActivity.class.getName(), started(s));
		assertFalse(((CompoundButton) s.findViewById(R.id.mode_switch)).isChecked());
		s.findViewById(R.id.view_full_button).performClick();
		assertEquals(FullUpgradeActivity.class.getName(), started(s));
		s.findViewById(R.id.upgrade_to_full_button).performClick();
		assertEquals("market://details?id=cc.eldevio.flowpaper", started(s));
	}

	@Test
	public void storeLinkFallsBackToWebPageWhenNoAppTakesMarket() {
		// Only the web address resolves to an activity, and checkActivities(true) makes starting
		// an unresolved intent throw, so the store link must fall back to the web page.
		String web = "http://play.google.com/store/apps/details?id=cc.eldevio.flowpaper";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(app).checkActivities(true);
		SettingsActivity s = openSettings();
		s.findViewById(R.id.upgrade_to_full_button).performClick();
		assertEquals(web, started(s));
	}

	@Test
	public void upgradeScreenClosesWithCloseButton() {
		FullUpgradeActivity a = Robolectric.buildActivity(FullUpgradeActivity.class).create().get();
		a.findViewById(R.id.close_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void unpaidBuyStaysFreeAndTellsUser() {
		// Without payment, buying leaves the build free, shows the not-paid toast and keeps the
		// screen open.
		ContinuousBrushUpgradeActivity a = Robolectric.buildActivity(ContinuousBrushUpgradeActivity.class).create().get();
		a.findViewById(R.id.btn_buy).performClick();
		assertTrue(AppConfig.isFree());
		assertEquals(a.getString(R.string.upgrade_not_paid), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void paidBuyMakesFullAndUnlocksContinuous() {
		// Settings is already open when the purchase succeeds. Afterwards its switch turns on
		// without an upgrade screen, and the full-info button is gone.
		SettingsActivity s = openSettings();
		ContinuousBrushUpgradeActivity a = Robolectric.buildActivity(ContinuousBrushUpgradeActivity.class).create().get();
		BillingHelper.setPaidForTests(true);
		a.findViewById(R.id.btn_buy).performClick();
		assertFalse(AppConfig.isFree());
		assertTrue(a.isFinishing());
		s.findViewById(R.id.mode_switch).performClick();
		assertNull(started(s));
		assertTrue(((CompoundButton) s.findViewById(R.id.mode_switch)).isChecked());
		assertEquals(View.GONE, s.findViewById(R.id.view_full_button).getVisibility());
	}

	@Test
	public void redeemedOfferMakesFullSurvivesRestartAndSplashesOnce() {
		MainActivity m = openMain();
		// An offer carrying the full feature and an affiliate parameter is redeemed twice. It must
		// make the build full, store the affiliate and start the splash only once.
		Offer offer = new Offer(Arrays.asList(new Feature("FLOWPAPER_FULL", "")), new ArrayList(),
				Collections.singletonMap("affiliate", "AppOfTheDay"));
		m.onRedeemAutomaticOffer(offer);
		m.onRedeemAutomaticOffer(offer);
		assertFalse(AppConfig.isFree());
		assertEquals("AppOfTheDay", prefs.getString("FADAffiliateName", null));
		Intent splash = shadowOf(m).getNextStartedActivity();
		assertEquals(FADSplashActivity.class.getName(), splash.getComponent().getClassName());
		assertNull(shadowOf(m).getNextStartedActivity());

		// The splash built from that intent shows its title once and names the affiliate, and its
		// close button finishes it.
		FADSplashActivity f = Robolectric.buildActivity(FADSplashActivity.class, splash).create().get();
		ArrayList<View> title = new ArrayList<View>();
		f.getWindow().getDecorView().findViewsWithText(title, f.getString(R.string.splash_app_of_the_day_title),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
		assertTrue(((TextView) f.findViewById(R.id.tv_splash_message)).getText().toString().contains("AppOfTheDay"));
		f.findViewById(R.id.close_btn).performClick();
		assertTrue(f.isFinishing());

		reset(); // a new process: statics back to the free build, then a new start reads prefs
		// Creating the start screen alone reloads the full build and the affiliate from the stored
		// preferences.
		Robolectric.buildActivity(StartScreenActivity.class).create();
		assertFalse(AppConfig.isFree());
		assertEquals("AppOfTheDay", AppConfig.getAffiliateName());
	}

	@Test
	public void restoredFullFeatureWithoutAffiliateIsAppTurboOtherFeaturesIgnored() {
		// A restored feature other than the full one changes nothing and writes no FAD flag. The
		// full feature with an empty affiliate gets the default name, kept in both AppConfig and
		// prefs.
		AppConfig.setFadVersion(true);
		MainActivity m = openMain();
		m.onRestoreSucceed(Arrays.asList(new Feature("OTHER_FEATURE", "AppOfTheDay")));
		assertTrue(AppConfig.isFree());
		assertFalse(prefs.contains("appFADVersion"));
		m.onRestoreSucceed(Arrays.asList(new Feature("FLOWPAPER_FULL", "")));
		assertFalse(AppConfig.isFree());
		assertEquals("AppTurbo", AppConfig.getAffiliateName());
		assertEquals("AppTurbo", prefs.getString("FADAffiliateName", null));
	}

	@Test
	public void restoreIsAskedOnlyOnFirstStartOfFadVersion() {
		// The restore request goes out on start only when the build is FAD and the start count is
		// 1, with the activity registered as the listener. With a count of 2, nothing is asked.
		prefs.edit().putInt("appStarts", 1).commit();
		MainActivity m = openMain();
		assertNull(Batch.Unlock.lastRestoreListener); // not a FAD version
		main.pause().stop();
		AppConfig.setFadVersion(true);
		main.start();
		assertSame(m, Batch.Unlock.lastRestoreListener);
		Batch.Unlock.lastRestoreListener = null;
		prefs.edit().putInt("appStarts", 2).commit();
		main.stop().start();
		assertNull(Batch.Unlock.lastRestoreListener);
	}
}
