/*
 * Robolectric tests of the tablet layout, where settings and the action menu open as
 * PopupFragments over the drawing screen rather than as separate screens. settle() is the shared
 * clock: it applies fragment commits, lays the root out at 1280x800, fires both popups'
 * global-layout listeners and runs looper tasks, three rounds over. Tests tap toolbar buttons and
 * popup views through Screen, then check visibility, contents, placement and what reaches the
 * engine. The billing and free-version flags are static and are reset after each test.
 */
package cc.eldevio.flowpaper.tablet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.SeekBar;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.toolbar.Screen;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.billing.BillingHelper;
import cc.eldevio.flowpaper.ui.fragment.ColorPickerFragment;
import cc.eldevio.flowpaper.ui.fragment.FullUpgradeDialogFragment;
import cc.eldevio.flowpaper.ui.fragment.PopupFragment;
import cc.eldevio.flowpaper.ui.fragment.SettingsFragment;
import cc.eldevio.flowpaperengine.EngineState;
import cc.eldevio.flowpaperfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * mdpi makes one dp one pixel, so the 1280x800 dp qualifier matches the 1280x800 pixel layout in
 * settle().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletPopupTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		activity = controller.get();
		Screen.attach(activity);
		settle();
	}

	@After
	public void tearDown() {
		// Both flags are static, so they are reset for the next test.
		BillingHelper.setPaidForTests(false);
		AppConfig.setFreeVersion(true);
		controller.pause().stop().destroy();
	}

	/** Applies commits, lays the screen out, fires the popups' layout listeners, steps the looper. */
	private void settle() {
		// Three rounds let work posted by one round's layout or listeners run in the next; each
		// round runs at most 20 looper tasks and stops early once idle.
		for (int round = 0; round < 3; round++) {
			fm().executePendingTransactions();
			View root = activity.getRootLayout();
			root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1280, 800);
			// No window delivers global-layout callbacks here, so they are fired by hand after
			// layout.
			popup(R.id.popup_fragment_settings).getView().getViewTreeObserver().dispatchOnGlobalLayout();
			popup(R.id.popup_fragment_action).getView().getViewTreeObserver().dispatchOnGlobalLayout();
			for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Applies commits posted during the last round before a test asserts.
		fm().executePendingTransactions();
	}

	private FragmentManager fm() {
		return activity.getSupportFragmentManager();
	}

	private PopupFragment popup(int id) {
		// Casts the fragment in the given container; a non-popup fragment there throws
		// ClassCastException.
		return (PopupFragment) fm().findFragmentById(id);
	}

	private void toolbar(int button) {
		Screen.tap(activity, activity.getToolbar().findView(button));
		settle();
	}

	private void click(int popupId, int viewId) {
		Screen.tap(activity, popup(popupId).getView().findViewById(viewId));
		settle();
	}

	/** Shown on screen (isVisible also needs a window token, which no view has here). */
	private boolean shown(PopupFragment popup) {
		return !popup.isHidden() && popup.getView().getVisibility() == View.VISIBLE;
	}

	private Fragment inside(PopupFragment popup) {
		// The fragment currently placed in the popup's inner container.
		return fm().findFragmentById(popup.getContainerId());
	}

	/**
	 * Settings starts hidden, opens unrotated with its bottom edge (top + translationY + height)
	 * on the anchor's top within 1 px, and a second press hides it.
	 */
	@Test
	public void settingsButtonOpensPopupAboveItAndSecondPressCloses() {
		PopupFragment settings = popup(R.id.popup_fragment_settings);
		assertTrue(settings.isHidden());
		toolbar(1);
		assertTrue(shown(settings));
		assertTrue(inside(settings) instanceof SettingsFragment);
		View root = settings.getView();
		View anchor = activity.getToolbar().findView(1);
		assertEquals(0f, root.getRotation(), 0f);
		assertEquals(anchor.getTop(), root.getTop() + root.getTranslationY() + root.getHeight(), 1f);
		toolbar(1);
		assertFalse(shown(settings));
	}

	@Test
	public void flowSliderChangesEngineAtOnce() {
		toolbar(1);
		SeekBar flow = (SeekBar) popup(R.id.popup_fragment_settings).getView().findViewById(R.id.sb_flow);
		// Flipping between 37 and 38 makes sure the progress really changes, so the listener runs.
		flow.setProgress(flow.getProgress() == 37 ? 38 : 37);
		// Friction is progress / 100 as soon as the slider moves, with no screen to close.
		assertEquals(flow.getProgress() / 100f, EngineState.friction, 1e-6f);
	}

	/**
	 * Save without IAP shows a progress dialog, closes the popup and leaves no back stack entry.
	 */
	@Test
	public void actionSaveWithoutIapSavesAndCloses() {
		toolbar(2);
		PopupFragment action = popup(R.id.popup_fragment_action);
		assertTrue(shown(action));
		click(R.id.popup_fragment_action, R.id.btn_save);
		assertNotNull(activity.getProgressDialog());
		assertFalse(shown(action));
		assertEquals(0, fm().getBackStackEntryCount());
	}

	@Test
	public void modeSwitchInFreeBuildShowsFlowDialogAndPaidUpgradeUnlocksAndReopensSettings() {
		toolbar(1);
		click(R.id.popup_fragment_settings, R.id.mode_switch);
		Fragment dialog = fm().findFragmentByTag("flow dialog");
		assertTrue(dialog instanceof FullUpgradeDialogFragment);
		View modeSwitch = popup(R.id.popup_fragment_settings).getView().findViewById(R.id.mode_switch);
		// The locked switch is drawn at half alpha while the upgrade dialog is open.
		assertEquals(0.5f, modeSwitch.getAlpha(), 0f);

		BillingHelper.setPaidForTests(true);
		dialog.getView().findViewById(R.id.btn_buy).performClick();
		settle();
		assertNull(fm().findFragmentByTag("flow dialog"));
		assertEquals(1f, modeSwitch.getAlpha(), 0f);
		// After the paid purchase the lock in the action popup is hidden.
		assertEquals(View.INVISIBLE,
				popup(R.id.popup_fragment_action).getView().findViewById(R.id.lock).getVisibility());
		// Settings opens again, with a back stack of its own.
		assertTrue(shown(popup(R.id.popup_fragment_settings)));
		assertEquals(1, fm().getBackStackEntryCount());
		// Unlocked, the switch turns continuous drawing on without the dialog.
		click(R.id.popup_fragment_settings, R.id.mode_switch);
		assertNull(fm().findFragmentByTag("flow dialog"));
		assertTrue(activity.getEngineLayout().getContinuousOn());
	}

	@Test
	public void emailClosesThePopupSoTheNextSettingsPressOpensIt() {
		// Email must close the action popup, so the next settings press opens settings rather than
		// closing a popup.
		toolbar(2);
		click(R.id.popup_fragment_action, R.id.btn_email);
		assertFalse(shown(popup(R.id.popup_fragment_action)));
		toolbar(1);
		assertTrue(shown(popup(R.id.popup_fragment_settings)));
	}

	@Test
	public void openPopupHidesDuringAnEdgeChangeAndComesBackTurnedForTheNewEdge() {
		toolbar(1);
		PopupFragment settings = popup(R.id.popup_fragment_settings);
		// A tilt toward the left edge, in the axes of the display's rotation.
		float[] values = new float[3];
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// Rotations 0 and 2 put the value on x, 1 and 3 on y; the sign is +9.8 for 0 and 3, -9.8
		// for 1 and 2. Rotation 1, for example, gives y = -9.8.
		values[rotation % 2] = (rotation == 0 || rotation == 3) ? 9.8f : -9.8f;
		activity.getOrientationTracker().onSensorChanged(SensorEventBuilder.newBuilder().setValues(values)
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build());
		fm().executePendingTransactions();
		// The popup hides as soon as the edge change starts.
		assertFalse(shown(settings));
		// The toolbar's slide animations run to their end.
		settle();
		assertTrue(shown(settings));
		// Back after settle(), turned 90 degrees for the left edge.
		assertEquals(90f, settings.getView().getRotation(), 0f);
	}

	/**
	 * With one popup open, a different toolbar button closes it and opens nothing.
	 */
	@Test
	public void aSecondToolbarButtonClosesTheOpenPopupInsteadOfSwitching() {
		toolbar(1);
		toolbar(2);
		assertFalse(shown(popup(R.id.popup_fragment_settings)));
		assertFalse(shown(popup(R.id.popup_fragment_action)));
	}

	/**
	 * Back first returns from the colour picker to the settings page inside the popup, then closes
	 * the popup; a later press opens it again.
	 */
	@Test
	public void backReturnsInsideThePopupThenClosesIt() {
		toolbar(1);
		PopupFragment settings = popup(R.id.popup_fragment_settings);
		click(R.id.popup_fragment_settings, R.id.hl_brushes);
		assertTrue(inside(settings) instanceof ColorPickerFragment);
		activity.onBackPressed();
		settle();
		assertTrue(inside(settings) instanceof SettingsFragment);
		assertTrue(shown(settings));
		activity.onBackPressed();
		settle();
		assertFalse(shown(settings));
		// Closed: the next settings press opens it again rather than toggling it shut.
		toolbar(1);
		assertTrue(shown(settings));
	}
}
