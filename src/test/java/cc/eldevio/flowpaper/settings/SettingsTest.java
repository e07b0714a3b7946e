/*
 * Robolectric tests of the settings screen opened from the drawing screen's toolbar, and of what
 * reaches MainActivity when the screen closes. openSettings() taps toolbar view 1, takes the
 * started request and builds SettingsActivity from it; back() finishes settings and hands its
 * result to MainActivity in the order Android uses, result before resume. step() runs single
 * looper tasks and lays out at 480x800. The free-version flag is set before each test and restored
 * after it, and a test that needs the full build sets it before opening settings.
 */
package cc.eldevio.flowpaper.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.toolbar.Screen;
import cc.eldevio.flowpaper.ui.*;
import cc.eldevio.flowpaper.ui.fragment.SettingsFragment;
import cc.eldevio.flowpaperengine.EngineState;
import cc.eldevio.flowpaperfree.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * request and settings are set by openSettings and read by back(), so back() needs
     * openSettings to have run first.
     */
    ActivityController<MainActivity> mc;
    MainActivity main;
    IntentForResult request;
    SettingsActivity settings;

    @Before public void setUp() {
        // Set before MainActivity is created, so the activity starts as the free build.
        AppConfig.setFreeVersion(true);
        mc = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        main = mc.get();
        Screen.attach(main);
        step(main, 10);
    }

    @After public void tearDown() {
        mc.pause().stop().destroy();
        // AppConfig holds the free-version setting beyond the activity, so it is put back for the
        // next test.
        AppConfig.setFreeVersion(true);
    }

    /** Runs a few looper tasks (never idles: the engine's redraw loop never ends) and lays a out. */
    static void step(Activity a, int n) {
        for (int i = 0; i < n; i++) {
            if (!shadowOf(getMainLooper()).isIdle()) shadowOf(getMainLooper()).runOneTask();
            View d = a.findViewById(android.R.id.content); // the decor needs a ViewRootImpl to lay out
            d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 480, 800);
        }
    }

    /** A tap on the toolbar's settings button starts SettingsActivity for 987; this opens it. */
    SettingsActivity openSettings() {
        Screen.tap(main, main.getToolbar().findView(1));
        // The request code 987 identifies the settings result when back() delivers it.
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(987, request.requestCode);
        // Clears the queue, so a later getNextStartedActivity on main does not return the settings
        // intent.
        shadowOf(main).clearNextStartedActivities();
        settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).create().start().resume().get();
        Screen.attach(settings);
        step(settings, 3);
        return settings;
    }

    /** Back to the drawing screen: SettingsActivity's result arrives, then MainActivity resumes. */
    void back() {
        settings.finish();
        // MainActivity is paused and gets the result before it resumes, as on a device, so resume
        // sees the settings just written.
        mc.pause();
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        mc.resume();
        step(main, 5);
    }

    <T extends View> T view(int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException where the value
        // is used.
        return (T) settings.findViewById(id);
    }

    SharedPreferences prefs() {
        return main.getSharedPreferences("prefs", 0);
    }

    /**
     * Preset child 2 selects brush 3; its palette is column 0 of pallets/pallet-3.png, one colour
     * per row, four ints each in brushColours.
     */
    @Test public void tappedPresetDrawsItsPalette() throws Exception {
        openSettings();
        ((ViewGroup) view(R.id.pv_brushes)).getChildAt(2).performClick();
        back();
        assertEquals(3, AppConfig.loadBrush(main));
        int[] colours = ((EngineState) ReflectionHelpers.getField(main.getEngineLayout(), "engineState")).brushColours;
        Bitmap pallet = BitmapFactory.decodeStream(main.getAssets().open("pallets/pallet-3.png"));
        assertEquals(pallet.getHeight() * 4, colours.length);
        for (int i = 0; i < pallet.getHeight(); i++) {
            int p = pallet.getPixel(0, i);
            assertArrayEquals(new int[] {Color.red(p), Color.green(p), Color.blue(p), 255},
                    java.util.Arrays.copyOfRange(colours, i * 4, i * 4 + 4));
        }
    }

    /**
     * Background child 1 is colour index 3 (child i maps to index i + 2); repainting the paper
     * shows a progress dialog.
     */
    @Test public void tappedBackgroundRepaintsThePaperWithProgress() {
        openSettings();
        ((ViewGroup) view(R.id.pv_background)).getChildAt(1).performClick();
        back();
        int black = main.getResources().getColor(SettingsFragment.backgroundColours[3]);
        assertEquals(black, (int) (Integer) ReflectionHelpers.getField(main.getEngineLayout(), "backgroundColour"));
        assertNotNull(main.getProgressDialog());
    }

    /**
     * Progress 20 shows "20" in a popup and, after back(), becomes a flow of 20 / 100 = 0.2 both
     * stored and as the engine's friction.
     */
    @Test public void flowSliderShowsItsValueAndSetsFriction() {
        openSettings();
        ((SeekBar) view(R.id.sb_flow)).setProgress(20);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("20", ((TextView) popup.getContentView().findViewById(R.id.tv_message)).getText().toString());
        back();
        assertEquals(0.2f, AppConfig.loadFloat("FLOW", main), 1e-6);
        assertEquals(0.2f, EngineState.friction, 1e-6);
    }

    /**
     * In the free build the switch stays unchecked and starts the upgrade screen; continuous
     * drawing stays off.
     */
    @Test public void freeDrawModeAsksForTheUpgrade() {
        openSettings();
        assertEquals(View.VISIBLE, view(R.id.upgrade_to_full_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.view_full_button).getVisibility());
        CompoundButton mode = view(R.id.mode_switch);
        mode.performClick();
        assertFalse(mode.isChecked());
        assertEquals(ContinuousBrushUpgradeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        back();
        assertFalse(main.getEngineLayout().getContinuousOn());
    }

    /**
     * In the full build the switch starts nothing and sets result code 101; continuous drawing
     * follows it, and reopening shows the switch checked.
     */
    @Test public void fullDrawModeSwitchesAndIsShownOnReopen() {
        AppConfig.setFreeVersion(false);
        openSettings();
        assertEquals(View.GONE, view(R.id.upgrade_to_full_button).getVisibility());
        ((CompoundButton) view(R.id.mode_switch)).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(101, shadowOf(settings).getResultCode());
        back();
        assertTrue(main.getEngineLayout().getContinuousOn());
        openSettings();
        CompoundButton mode = view(R.id.mode_switch);
        assertTrue(mode.isChecked());
        mode.performClick();
        back();
        assertFalse(main.getEngineLayout().getContinuousOn());
    }

    /**
     * A stored continuous flag is ignored in the free build: the switch shows unchecked and the
     * engine stays off.
     */
    @Test public void storedContinuousModeStaysOffInTheFreeBuild() {
        prefs().edit().putBoolean("continuous", true).commit();
        openSettings();
        assertFalse(((CompoundButton) view(R.id.mode_switch)).isChecked());
        back();
        assertFalse(main.getEngineLayout().getContinuousOn());
    }

    @Test public void infoOpensAndBackCloses() {
        openSettings();
        view(R.id.ib_info).performClick();
        Intent info = shadowOf(settings).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(InfoActivity.class, info).create().start().resume().get();
        // The info screen's first content child is a TextView holding the info text.
        assertEquals(main.getString(R.string.info_text),
                ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Each colour entry opens the picker with its own view id in the config bundle.
     */
    @Test public void colourEntriesOpenThePickerWithTheirId() {
        openSettings();
        view(R.id.hl_brushes).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(ColorPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(R.id.hl_brushes, picker.getBundleExtra(
                "cc.eldevio.flowpaperfree.ui.settingsactivity.colorpickerconfig").getInt("id"));
    }

    /**
     * Indexes 0 and 1 store only the index, with no "bg color" key, while preset child 0 stores
     * index 2 and its colour; -1 as the default shows whether the key is set.
     */
    @Test public void bgIndexZeroAndOneStoreOnlyTheIndex() {
        openSettings();
        AppConfig.saveBgIndex(0, main);
        assertEquals(0, prefs().getInt("bg index", -1));
        view(R.id.ic_import_background).performClick();
        assertEquals(1, prefs().getInt("bg index", -1));
        assertFalse(prefs().contains("bg color"));
        ((ViewGroup) view(R.id.pv_background)).getChildAt(0).performClick();
        assertEquals(2, prefs().getInt("bg index", -1));
        assertEquals(main.getResources().getColor(SettingsFragment.backgroundColours[2]), prefs().getInt("bg color", 0));
    }

    /**
     * DOWN at from, ten MOVEs at even steps 16 ms apart, UP at 200 ms, all at the view's vertical
     * centre; from 400 to 250 moves through 385, 370, ... 250.
     */
    void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * Dragging the thumb from mSwitchLeft + 4 to mSwitchRight - 4 must check the switch and set
     * result code 101, as a tap does.
     */
    @Test public void draggedDrawModeThumbTakesTheTapPath() {
        AppConfig.setFreeVersion(false);
        openSettings();
        CompoundButton mode = view(R.id.mode_switch);
        int left = ReflectionHelpers.getField(mode, "mSwitchLeft"), right = ReflectionHelpers.getField(mode, "mSwitchRight");
        drag(mode, left + 4, right - 4); // the thumb, from off to on
        step(settings, 30); // an attached view's click runs from the looper
        assertTrue(mode.isChecked());
        assertEquals(101, shadowOf(settings).getResultCode());
    }

    /**
     * One page equals the view's height here; a 150 px drag on the brushes and a 400 px drag on
     * the backgrounds both end one page in, are stored, and return on reopen.
     */
    @Test public void pagedOffsetsAreKeptOnPagesAcrossReopen() {
        openSettings();
        View brushes = view(R.id.pv_brushes), backgrounds = view(R.id.pv_background);
        int page = brushes.getHeight();
        drag(brushes, 400, 250);
        drag(backgrounds, 400, 0);
        assertEquals(page, brushes.getScrollX());
        assertEquals(page, AppConfig.loadCoordX(main));
        assertEquals(page, AppConfig.loadCoordXBg(main));
        back();
        openSettings();
        assertEquals(page, view(R.id.pv_brushes).getScrollX());
        assertEquals(page, view(R.id.pv_background).getScrollX());
    }
}
