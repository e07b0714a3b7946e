/*
 * Runs the app from its launch screen: the splash is resumed, its 1.5 s timer is run out on the
 * main looper, and the drawing screen it starts is opened through Screen. After 40 frames the
 * picture is written as a PNG file for people to look at; the test asserts nothing.
 */
package cc.eldevio.flowpaper.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import cc.eldevio.flowpaper.toolbar.Screen;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.StartScreenActivity;

/** Starts the app (not in the test run): launch screen, its 1.5 s timer, the drawing screen; writes target/app-start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		StartScreenActivity splash = Robolectric.buildActivity(StartScreenActivity.class).create().start().resume().get();
		// Running the looper clock 1500 ms forward fires the splash timer, which starts
		// MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		MainActivity main = Screen.open(shadowOf(splash).getNextStartedActivity());
		Bitmap shot = Screen.frames(main, 40);
		// The path is relative to the working directory; FileOutputStream throws if the target
		// folder does not exist.
		try (FileOutputStream f = new FileOutputStream("target/app-start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
	}
}
