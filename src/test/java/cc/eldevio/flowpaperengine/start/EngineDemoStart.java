/*
 * Renders a demo picture through the full activity and writes it to target/engine-demo.png,
 * relative to the working directory. It first draws a straight drag along y 150. It then draws a
 * sine wave around y 450 with amplitude 120 and a period of about 283 px, which is 2π times 45.
 * Thirty frames let the strokes settle before the last frame is written.
 */
package cc.eldevio.flowpaperengine.start;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cc.eldevio.flowpaperengine.Eng;
import cc.eldevio.flowpaperengine.MainActivity;

/** Starts the engine demo screen, drags strokes and writes target/engine-demo.png. Run by name only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineDemoStart {

	@Test
	public void start() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		View decor = Eng.decor(a);
		Eng.drag(decor, 60, 420, 150);
		Eng.touch(decor, MotionEvent.ACTION_DOWN, 40, 450);
		// Steps of 12 from 40 give 34 moves, the last at x 436, and one frame is drawn after each
		// move.
		for (int x = 40; x <= 440; x += 12) {
			Eng.touch(decor, MotionEvent.ACTION_MOVE, x, 450 + 120 * (float) Math.sin(x / 45f));
			Eng.frames(decor, 1);
		}
		// The lift is at x 440 on the same curve, so it sits a little past the last move.
		Eng.touch(decor, MotionEvent.ACTION_UP, 440, 450 + 120 * (float) Math.sin(440 / 45f));
		Bitmap b = Eng.frames(decor, 30);
		try (FileOutputStream out = new FileOutputStream("target/engine-demo.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
