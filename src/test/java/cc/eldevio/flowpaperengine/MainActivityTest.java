/*
 * Runs MainActivity with its decor attached and checks two paths through it: the back key saves
 * the drawing, and a picked image loads under the strokes. It sends the picked image twice, once
 * with request code 2 and once with request code 1. After code 2 the paper stays white, and after
 * code 1 the image shows while the red stroke remains.
 */
package cc.eldevio.flowpaperengine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Eng.Media.class)
public class MainActivityTest {

	@Test
	public void backSavesThePictureAndAPickedImageLoads() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		View decor = Eng.decor(a);
		Eng.drag(decor, 100, 380, 400);
		// Only a key-down event is sent, and eight frames give the save time to write
		// flowpaper_1.png.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Eng.frames(decor, 8);
		File file = new File(Eng.dir(), "flowpaper_1.png");
		Bitmap png = BitmapFactory.decodeStream(new FileInputStream(file));
		assertTrue(Eng.count(png, FlowPaperViewTest.RED, 0, png.getHeight()) > 100);
		Intent picked = new Intent().setData(Eng.png(Color.GREEN));
		a.onActivityResult(2, Activity.RESULT_OK, picked);
		// Result code 2 leaves pixel (5,5) white, so that request does not load the picked image.
		assertEquals(Color.WHITE, Eng.frames(decor, 3).getPixel(5, 5));
		a.onActivityResult(1, Activity.RESULT_OK, picked);
		Bitmap b = Eng.frames(decor, 3);
		// Request code 1 loads the image under the existing red stroke.
		assertEquals(Color.GREEN, b.getPixel(5, 5));
		assertTrue(Eng.count(b, FlowPaperViewTest.RED, 380, 420) > 100);
	}
}
