/*
 * Tests FlowPaperView drawing, undo, background fades, image loads, saving and brush settings,
 * each on a fresh laid-out view, using Robolectric's native graphics. Every test drags strokes
 * through Eng, draws frames, and then checks colours in horizontal bands around each stroke's row.
 * Most tests also check the exact order of callbacks in the Calls log. Callbacks that mark the
 * start of an action appear at once, while those that mark completion appear only after frames
 * have run.
 */
package cc.eldevio.flowpaperengine;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Eng.Media.class)
public class FlowPaperViewTest {

	/**
	 * RED, the first entry, is also the colour MainActivityTest looks for.
	 */
	static final int[] PALLET_1 = { Color.rgb(230, 40, 40), Color.rgb(250, 140, 0), Color.rgb(250, 220, 0), Color.rgb(200, 0, 120) };
	static final int RED = PALLET_1[0], BLUE = Color.rgb(0, 0, 200), GREEN = Color.rgb(0, 200, 0);

	/**
	 * JUnit creates a new instance for each test, so each test gets its own view and its own empty
	 * log.
	 */
	FlowPaperView v = Eng.view();
	Eng.Calls calls = new Eng.Calls();

	@Test
	public void dragDrawsThePaletteColoursAlongItsPath() {
		Eng.drag(v, 100, 380, 400);
		Bitmap b = Eng.frames(v, 1);
		for (int c : PALLET_1) {
			assertTrue(Eng.count(b, c, 380, 420) > 100);
			// All four colours appear only within 20 px of the stroke's row.
			assertEquals(0, Eng.count(b, c, 0, 380) + Eng.count(b, c, 420, 800));
		}
	}

	@Test
	public void undoRemovesTheLastStrokeAfterARebuild() {
		v.setCallback(calls);
		Eng.drag(v, 100, 380, 200);
		Eng.drag(v, 100, 380, 600);
		v.undo();
		// Only one "stroke true" is logged for two strokes, and undo reports its start at once but
		// its completion only after frames.
		assertEquals("stroke true,undoStarted", calls.toString());
		Bitmap b = Eng.frames(v, 3);
		assertEquals("stroke true,undoStarted,undoComplete", calls.toString());
		assertTrue(Eng.count(b, RED, 180, 220) > 100);
		assertEquals(0, Eng.count(b, RED, 580, 620));
		v.undo();
		assertEquals(0, Eng.count(Eng.frames(v, 3), RED, 0, 800));
		// The second undo empties the paper, so "stroke false" is logged before that undo
		// completes.
		assertEquals("stroke true,undoStarted,undoComplete,undoStarted,stroke false,undoComplete", calls.toString());
	}

	@Test
	public void finishStrokeClearsAndFadesInTheBackground() {
		v.setBackgroundColor(BLUE);
		Eng.drag(v, 100, 380, 400);
		v.setCallback(calls);
		v.finishStroke();
		assertEquals("stroke false", calls.toString());
		// After two frames the 40-row band is not yet fully blue, which is fewer than 19200
		// pixels, but 25 frames later all 384000 pixels are blue.
		assertTrue(Eng.count(Eng.frames(v, 2), BLUE, 380, 420) < 480 * 40);
		assertEquals(480 * 800, Eng.count(Eng.frames(v, 25), BLUE, 0, 800));
		v.setBackgroundColor(GREEN);
		assertEquals(480 * 800, Eng.count(Eng.frames(v, 4), GREEN, 0, 800));
	}

	@Test
	public void backgroundColourAndImageRepaintUnderTheStrokes() throws Exception {
		v.setCallback(calls);
		Eng.drag(v, 100, 380, 400);
		v.setBackgroundColor(BLUE);
		Bitmap b = Eng.frames(v, 3);
		assertEquals(BLUE, b.getPixel(50, 50));
		assertTrue(Eng.count(b, RED, 380, 420) > 100);
		Matrix m = new Matrix();
		// Scale 10 turns the 10x10 PNG into 100x100 at the origin, so pixel (50,50) shows the
		// image while (200,50) still shows blue.
		m.setScale(10, 10);
		v.loadImageWithMatrix(Eng.png(GREEN), m);
		b = Eng.frames(v, 3);
		assertEquals(GREEN, b.getPixel(50, 50));
		assertEquals(BLUE, b.getPixel(200, 50));
		assertTrue(Eng.count(b, RED, 380, 420) > 100);
		assertEquals("stroke true,bgStarted,bgComplete true,loadStarted,loadComplete true", calls.toString());
		v.setBackgroundColor(Color.TRANSPARENT); // the image shows whole over a see-through colour
		v.loadImageWithMatrix(Eng.png(GREEN), m);
		assertEquals(GREEN, Eng.frames(v, 3).getPixel(50, 50));
	}

	@Test
	public void saveWritesThePictureUnderTheFirstUnusedNumber() throws Exception {
		v.setCallback(calls);
		Eng.drag(v, 100, 380, 400);
		v.saveAtScreenResolution(false);
		assertEquals("stroke true,saveStarted", calls.toString());
		Eng.frames(v, 3);
		// The first save with no existing files gets number 1, and a screen-resolution save is 480
		// wide.
		assertEquals(new File(Eng.dir(), "flowpaper_1.png"), calls.saved);
		Bitmap png = BitmapFactory.decodeStream(new FileInputStream(calls.saved));
		assertEquals(480, png.getWidth());
		assertTrue(Eng.count(png, RED, 380, 420) > 100);
		v.saveImage(false);
		// The full-resolution save is wider than 480 and is given eight frames to finish.
		Eng.frames(v, 8);
		assertEquals("stroke true,saveStarted,saveComplete,saveStarted,saveComplete", calls.toString());
		assertEquals(new File(Eng.dir(), "flowpaper_2.png"), calls.saved);
		png = BitmapFactory.decodeStream(new FileInputStream(calls.saved));
		assertTrue(png.getWidth() > 480);
		assertTrue(Eng.count(png, RED, 0, png.getHeight()) > 100);
	}

	@Test
	public void brushSettingsChangeLaterStrokes() {
		v.setBrushColour(GREEN);
		Eng.drag(v, 100, 380, 100);
		v.setBrushColours(new int[] { BLUE, Color.CYAN });
		Eng.drag(v, 100, 380, 200);
		v.loadPalletIndex(1);
		v.setOpacity(0.5f);
		Eng.drag(v, 100, 380, 300);
		v.setOpacity(1);
		v.setFriction(0);
		Eng.drag(v, 100, 300, 400);
		v.setFriction(0.9f);
		Eng.drag(v, 100, 300, 500);
		Bitmap b = Eng.frames(v, 1);
		assertTrue(Eng.count(b, GREEN, 80, 120) > 100);
		assertEquals(0, Eng.count(b, RED, 80, 120));
		assertTrue(Eng.count(b, BLUE, 180, 220) > 100 && Eng.count(b, Color.CYAN, 180, 220) > 100);
		// This matches RED at half opacity over white: (230+255)/2 is about 242 and (40+255)/2 is
		// about 147.
		assertTrue(Eng.count(b, Color.rgb(242, 147, 147), 280, 320) > 100);
		// With friction 0 the stroke ends near the finger at 300, while with friction 0.9 it
		// swings past 330.
		assertTrue(Eng.extent(b, 380, 420)[1] < 312);
		assertTrue(Eng.extent(b, 480, 520)[1] > 330);
	}

	@Test
	public void noFlowFollowsTheFingerWithoutSwing() {
		v.setFriction(0);
		Eng.drag(v, 100, 380, 400);
		int[] e = Eng.extent(Eng.frames(v, 1), 380, 420);
		// The right edge must land between 340 and 392 for a finger stopping at 380.
		assertTrue(e[0] < 110 && e[1] > 340 && e[1] < 392);
	}

	@Test
	public void aStrokeStopsWhenItsInkIsUsed() {
		v.setLength(0.05f);
		Eng.drag(v, 60, 420, 400);
		int[] e = Eng.extent(Eng.frames(v, 1), 380, 420);
		// With length 0.05 the 360 px drag leaves a stroke only 120 to 172 px wide.
		assertTrue(e[1] - e[0] > 120 && e[1] - e[0] < 172);
	}

	@Test
	public void continuousStrokesFlowAfterTouchUpUntilEnded() {
		v.setCallback(calls);
		v.setContinuousOn(true);
		Eng.drag(v, 100, 300, 400);
		Bitmap b = Eng.frames(v, 10);
		// Two batches of frames still differ after the lift, while turning continuous off gives a
		// still picture after one frame, and no callback is logged for it.
		assertFalse(b.sameAs(Eng.frames(v, 10)));
		v.setContinuousOn(false);
		b = Eng.frames(v, 1);
		assertTrue(b.sameAs(Eng.frames(v, 10)));
		assertEquals("continuous true,stroke true", calls.toString());
	}

	@Test
	public void saveSkipsTakenNumbers() throws Exception {
		// Empty files 1 and 3 are enough to count as taken, so the save takes 2.
		Eng.dir().mkdirs();
		new File(Eng.dir(), "flowpaper_1.png").createNewFile();
		new File(Eng.dir(), "flowpaper_3.png").createNewFile();
		v.setCallback(calls);
		v.saveAtScreenResolution(false);
		Eng.frames(v, 3);
		assertEquals(new File(Eng.dir(), "flowpaper_2.png"), calls.saved);
	}
}
