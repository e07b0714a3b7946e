/*
 * Robolectric tests of the drawing screen's action menu, run against a resumed MainActivity laid
 * out at 480x800. Each test drives the real views: stroke() swipes across the FlowPaperView,
 * openMenu() presses toolbar button 2, and click() presses a menu button only after checking that
 * its menu is visible. step() is the clock all tests share: it runs at most one main-looper task,
 * lays the screen out again and redraws the paper into frame, whose pixels the import and cancel
 * tests read. Saved pictures are looked for in Pictures/Flowpaper, and started intents through the
 * activity's shadow.
 */
package cc.eldevio.flowpaper.action;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import cc.eldevio.flowpaper.ui.ImageMultitouchViewActivity;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaperengine.FlowPaperView;
import cc.eldevio.flowpaperfree.R;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;

/**
 * NATIVE graphics makes draw() really paint pixels, so getPixel on frame and on saved files sees
 * the strokes; the Config line installs DecodingMedia for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ActionMenuTest.DecodingMedia.class)
public class ActionMenuTest {
    /** Robolectric's MediaStore answers a blank 100x100 bitmap; this decodes the stream as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Replaces getBitmap for the import path, so a picked content Uri yields the registered
         * PNG. try-with-resources closes the stream even when decoding throws; BitmapFactory
         * returns null for data it cannot decode.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            try (InputStream in = cr.openInputStream(uri)) { return BitmapFactory.decodeStream(in); }
        }
    }

    /**
     * Opaque red in ARGB; it fills the imported image and is the colour that inked() counts
     * against in the import test.
     */
    static final int RED = 0xFFFF0000;
    /**
     * JUnit builds a new instance for each test, so these fields start fresh and setUp fills them.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    FlowPaperView paper;
    /**
     * Same size as the layout, so each step() draws the whole paper into it; the import and cancel
     * tests read this bitmap.
     */
    Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    /**
     * Folder where the tests expect saved pictures; png() reads its listing.
     */
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flowpaper");

    @Before public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        main = controller.get();
        paper = main.getEngineLayout();
        // Twenty steps let the engine run its first posted tasks and draw before a test begins.
        step(20);
    }

    @After public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Measures the content view at exactly 480x800 and lays it out at the origin, so views get
     * real sizes and touch coordinates land on them.
     */
    void layout(Activity a) {
        View d = a.findViewById(android.R.id.content);
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
    }

    void step(int n) {
        for (int i = 0; i < n; i++) {
            // Runs at most one pending task per step rather than draining the queue, so a test
            // advances the app a frame at a time.
            if (!shadowOf(getMainLooper()).isIdle()) shadowOf(getMainLooper()).runOneTask();
            layout(main);
            // A new Canvas over the same bitmap each time, so frame always holds the latest
            // drawing.
            paper.draw(new Canvas(frame));
        }
    }

    /**
     * Polls up to 2000 times, one step and a 1 ms sleep each, and returns the condition's final
     * value for the caller to assert. A condition already true costs no steps; one never true
     * costs 2000 steps and at least 2000 ms of sleep.
     */
    boolean until(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            step(1);
            try { Thread.sleep(1); } catch (InterruptedException e) { }
        }
        return done.getAsBoolean();
    }

    void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0, with no meta state; x and y are in the view's own
        // coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A horizontal swipe at y = 230: down at x = 40, then moves at 60, 80, ... 440 (20 moves), a
     * step after each so the engine sees every move between frames, then up and 30 steps to let
     * the brushes settle.
     */
    void stroke() {
        touch(paper, MotionEvent.ACTION_DOWN, 40, 230);
        for (int x = 60; x <= 440; x += 20) { touch(paper, MotionEvent.ACTION_MOVE, x, 230); step(1); }
        touch(paper, MotionEvent.ACTION_UP, 440, 230);
        step(30);
    }

    /** Clicks a button of the menu that the current edge's container shows. */
    void click(int container, int id) {
        View v = main.findViewById(container).findViewById(id);
        // The button's great-grandparent is the menu panel; asserting it is VISIBLE makes the test
        // fail if the menu for this edge is not the one shown.
        assertEquals(View.VISIBLE, ((View) v.getParent().getParent().getParent()).getVisibility());
        v.performClick();
    }

    void openMenu() {
        // Toolbar view 2 opens the action menu; 40 steps let it appear.
        main.getToolbar().findView(2).performClick();
        step(40);
    }

    File png() {
        String[] names = dir.list();
        // Returns null when the folder is missing (list() gives null) or empty, else the last name
        // in the array list() returns.
        return names == null || names.length == 0 ? null : new File(dir, names[names.length - 1]);
    }

    /**
     * Counts pixels in r, right and bottom exclusive, that differ from color; a 60x60 rectangle
     * gives at most 3600.
     */
    static int inked(Bitmap b, Rect r, int color) {
        int n = 0;
        for (int x = r.left; x < r.right; x++)
            for (int y = r.top; y < r.bottom; y++) if (b.getPixel(x, y) != color) n++;
        return n;
    }

    /**
     * A saved picture must exist and hold more than 50 pixels that differ from its own pixel at
     * (2, 2), taken as the background, so the stroke is in the file.
     */
    @Test public void saveWritesThePictureWithTheStroke() throws Exception {
        stroke();
        openMenu();
        click(R.id.action_fragment_bottom, R.id.btn_save);
        assertTrue(until(() -> png() != null));
        Bitmap saved = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(png().toPath())));
        assertTrue(inked(saved, new Rect(0, 0, 480, 800), saved.getPixel(2, 2)) > 50);
    }

    /**
     * With the IAP flag stored, Save first offers a quality choice: after 40 steps no file is
     * written, and only the Normal button writes one.
     */
    @Test public void iapOnOffersNormalAndHighBeforeSaving() {
        main.getSharedPreferences("prefs", 0).edit().putBoolean("IAP", true).commit();
        openMenu();
        click(R.id.action_fragment_bottom, R.id.btn_save);
        step(40);
        assertNull(png());
        click(R.id.action_fragment_bottom, R.id.btn_normal);
        assertTrue(until(() -> png() != null));
    }

    /**
     * Share wraps its send intent in a chooser; the inner intent's stream must be the file Uri of
     * the newest saved picture.
     */
    @Test public void shareOffersTheSavedFile() {
        openMenu();
        click(R.id.action_fragment_bottom, R.id.btn_share);
        assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(png()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Email starts ACTION_SEND directly, without a chooser, and its stream must point at an
     * existing file that is the newest saved picture.
     */
    @Test public void emailCarriesTheNewPicture() {
        openMenu();
        click(R.id.action_fragment_bottom, R.id.btn_email);
        assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        File file = new File(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.isFile());
        assertEquals(png(), file);
    }

    /** Opens the import screen from the menu, feeds it the picker's answer, returns it. */
    ImageMultitouchViewActivity openImport(IntentForResult[] started, int pickResult, Uri image) {
        openMenu();
        click(R.id.action_fragment_bottom, R.id.btn_import);
        // The array is an out parameter, so the caller can later send the import activity's result
        // back under the same request.
        started[0] = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, started[0].requestCode);
        // The import screen is built from the very intent the menu started, then laid out so its
        // views have sizes.
        ImageMultitouchViewActivity imp = Robolectric.buildActivity(ImageMultitouchViewActivity.class,
                started[0].intent).create().start().resume().get();
        layout(imp);
        // On creation the import screen itself asks for a picture through ACTION_GET_CONTENT; the
        // next line answers that request with pickResult and image as data, which may be null.
        IntentForResult picker = shadowOf(imp).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(imp).receiveResult(picker.intent, pickResult, new Intent().setData(image));
        return imp;
    }

    /**
     * A 60x60 red PNG is dragged from the top-left corner by (100, 200): down at (10, 10), up at
     * (110, 210), so it should land at (100, 200)-(160, 260), under the stroke at y = 230.
     */
    @Test public void importPlacesTheMovedImageUnderTheStrokes() {
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // This Uri is only a key for the stream registered on the next line.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier makes a new stream from the same bytes on each open, so the picture can be
        // read more than once.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        stroke();
        IntentForResult[] started = new IntentForResult[1];
        ImageMultitouchViewActivity imp = openImport(started, Activity.RESULT_OK, picked);
        View image = imp.findViewById(R.id.iv_import_image);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_MOVE, 110, 210);
        touch(image, MotionEvent.ACTION_UP, 110, 210);
        imp.findViewById(R.id.btn_import_ok).performClick();
        assertTrue(imp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(imp).getResultCode());
        shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(imp).getResultIntent());
        Rect moved = new Rect(100, 200, 160, 260);
        // Fewer than 3600 non-red pixels in the target means some red has arrived there.
        assertTrue(until(() -> inked(frame, moved, RED) < 3600));
        step(30);
        // The old corner must hold no red at all, so the image moved rather than being copied.
        assertEquals(3600, inked(frame, new Rect(0, 0, 60, 60), RED));
        int notRed = inked(frame, moved, RED);
        // Some pixels are non-red (the stroke drawn over the image) and some red, so the image
        // lies beneath the strokes.
        assertTrue(notRed > 0 && notRed < 3600);
    }

    @Test public void cancelledImportChangesNothing() {
        // A copy of frame after setUp's steps, to compare against once the cancel has been
        // handled.
        Bitmap before = frame.copy(Bitmap.Config.ARGB_8888, false);
        IntentForResult[] started = new IntentForResult[1];
        ImageMultitouchViewActivity imp = openImport(started, Activity.RESULT_CANCELED, null);
        assertTrue(imp.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(imp).getResultCode());
        shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_CANCELED, shadowOf(imp).getResultIntent());
        step(60);
        // sameAs compares every pixel, so any redraw change fails the test.
        assertTrue(before.sameAs(frame));
    }

    /**
     * Draws Save at 120x60, squeezes it to 5 px wide, narrower than any word, then draws it again
     * at 120x60; both images must match pixel for pixel.
     */
    @Test public void buttonTextIsLaidOutAfreshForEachSizeEvenWhenAWordIsWiderThanTheButton() {
        View save = main.findViewById(R.id.action_fragment_bottom).findViewById(R.id.btn_save);
        Bitmap first = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888), again = first.copy(first.getConfig(), true);
        save.layout(0, 0, 120, 60);
        save.draw(new Canvas(first));
        save.layout(0, 0, 5, 60);
        save.layout(0, 0, 120, 60);
        save.draw(new Canvas(again));
        assertTrue(first.sameAs(again));
    }

    @Test public void leftEdgeMenuLaysItsTextVertically() {
        SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Gravity of 9.8 along the x axis reports a tilt that sends the menu to the left edge; 200
        // steps let the toolbar move there.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {9.8f, 0, 0}).setTimestamp(1).build());
        step(200);
        openMenu();
        View save = main.findViewById(R.id.action_fragment_left).findViewById(R.id.btn_save);
        assertEquals(View.VISIBLE, ((View) save.getParent().getParent().getParent()).getVisibility());
        Bitmap b = Bitmap.createBitmap(save.getWidth(), save.getHeight(), Bitmap.Config.ARGB_8888);
        save.draw(new Canvas(b));
        // l and t start at the largest value and r and bt at 0, so the first inked pixel sets all
        // four; with no ink at all r stays 0 and l is the width, so r > l fails.
        int l = b.getWidth(), t = b.getHeight(), r = 0, bt = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.alpha(b.getPixel(x, y)) > 128) { l = Math.min(l, x); r = Math.max(r, x); t = Math.min(t, y); bt = Math.max(bt, y); }
        // Ink more than twice as tall as it is wide means the text runs vertically; the message
        // gives the ink box.
        assertTrue("ink " + l + "," + t + "-" + r + "," + bt, bt - t > 2 * (r - l) && r > l);
    }
}
