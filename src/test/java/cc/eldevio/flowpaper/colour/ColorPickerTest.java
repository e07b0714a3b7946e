/*
 * Tests of the colour picker: its wheel, brightness slider and swatch row on their own, and the
 * path a pick takes from ColorPickerActivity through AppConfig to the engine. pick() runs the
 * picker the way settings opens it, with the item id in a bundle, taps the wheel and the slider's
 * middle, and returns the wheel pixel together with that colour darkened by the slider. The
 * end-to-end tests pause MainActivity before picking and check that stored colours reach the
 * engine, or the paper background, only when it resumes.
 */
package cc.eldevio.flowpaper.colour;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.model.PaletteColor;
import cc.eldevio.flowpaper.ui.ColorPickerActivity;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.widget.ColorItem;
import cc.eldevio.flowpaper.ui.widget.ColorItemsHolder;
import cc.eldevio.flowpaper.ui.widget.ColorPickerListener;
import cc.eldevio.flowpaper.ui.widget.ColorWheel;
import cc.eldevio.flowpaper.ui.widget.HueSlider;
import cc.eldevio.flowpaperengine.EngineState;
import cc.eldevio.flowpaperengine.FlowPaperView;
import cc.eldevio.flowpaperfree.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest {
	/**
	 * The Robolectric application, used to build views and activities and to read AppConfig.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * One ACTION_UP with no DOWN before it; the wheel and slider act on that event alone.
	 */
	private static void up(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Scales each channel of c by b percent with integer division and makes it opaque; 0xFFFF8040
	 * at 50 gives 255*50/100 = 127, 128*50/100 = 64, 64*50/100 = 32, which is 0xFF7F4020.
	 */
	private static int scale(int c, int b) {
		return Color.argb(255, Color.red(c) * b / 100, Color.green(c) * b / 100, Color.blue(c) * b / 100);
	}

	/** Drawing screen up then paused, the picker opened from settings with the item id, a
	 * wheel touch at (x, y) and a slider move, back: returns {wheel pixel, slider colour}. */
	private int[] pick(int id, int x, int y) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		Intent intent = new Intent(app, ColorPickerActivity.class)
				.putExtra("cc.eldevio.flowpaperfree.ui.settingsactivity.colorpickerconfig", args);
		ActivityController<ColorPickerActivity> picker = Robolectric
				.buildActivity(ColorPickerActivity.class, intent).create().start().resume();
		View decor = picker.get().findViewById(android.R.id.content);
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		View wheel = decor.findViewById(R.id.fl_color_wheel);
		// The expected colour is read from the wheel's own background bitmap at the tapped point,
		// so it matches whatever the wheel draws.
		int pixel = ((BitmapDrawable) wheel.getBackground()).getBitmap().getPixel(x, y);
		up(wheel, x, y);
		HueSlider slider = (HueSlider) decor.findViewById(R.id.hue_slider);
		// Before the slider is touched it stands at full brightness, 100.
		assertEquals(100, slider.getProgress());
		up(slider, slider.getWidth() / 2, slider.getHeight() / 2);
		assertTrue(slider.getProgress() > 20 && slider.getProgress() < 80);
		// The colour the slider should leave behind is the wheel pixel scaled by the slider's new
		// percentage.
		int dark = scale(pixel, slider.getProgress());
		// Paused and stopped, not destroyed, before the caller reads what AppConfig stored.
		picker.pause().stop();
		return new int[] { pixel, dark };
	}

	@Test
	public void brushColoursReachTheEngineOnResume() throws Exception {
		// MainActivity is paused before the picker opens, so its later resume is what must carry
		// the new colours to the engine.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class)
				.create().start().resume().pause();
		int[] picked = pick(R.id.hl_brushes, 150, 100);
		// The wheel pick filled swatch 0, the slider then moved the selected swatch 1.
		assertEquals(0, AppConfig.loadBrush(app));
		assertTrue(AppConfig.loadMultiple(app));
		assertEquals(picked[0], AppConfig.loadBrushColor(app));
		assertArrayEquals(picked, Arrays.copyOf(AppConfig.loadBrushColors(app), 2));

		main.resume();
		// engineState is a private field of FlowPaperView, so reflection reads it.
		Field f = FlowPaperView.class.getDeclaredField("engineState");
		f.setAccessible(true);
		EngineState state = (EngineState) f.get(main.get().getEngineLayout());
		// Two swatches of four ints each, red, green, blue and 255, compared with the first eight
		// entries of brushColours.
		int[] rgba = new int[8];
		for (int i = 0; i < 2; i++) {
			int c = picked[i];
			System.arraycopy(new int[] { Color.red(c), Color.green(c), Color.blue(c), 255 }, 0, rgba, i * 4, 4);
		}
		assertArrayEquals(rgba, Arrays.copyOf(state.brushColours, 8));
		main.pause().stop().destroy();
	}

	@Test
	public void backgroundColourReachesTheEngineOnResume() {
		// MainActivity is paused first; on resume it must clear the changed flag and set the paper
		// to the darkened colour.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class)
				.create().start().resume().pause();
		int dark = pick(R.id.hl_background, 60, 140)[1];
		assertEquals(dark, AppConfig.loadBgColor(app));
		assertEquals(0, AppConfig.loadBgIndex(main.get()));
		assertTrue(AppConfig.bgColorChanged);

		main.resume();
		assertFalse(AppConfig.bgColorChanged);
		assertEquals(dark, ((ColorDrawable) main.get().getEngineLayout().getBackground()).getColor());
		main.pause().stop().destroy();
	}

	/**
	 * setColor fills the selected swatch, index 9, and moves the selection on; from index 9 it
	 * goes to index 0.
	 */
	@Test
	public void pickedColourInLastSwatchWrapsSelectionToFirst() {
		ColorItemsHolder holder = new ColorItemsHolder(app);
		holder.selectIndex(9);
		holder.setColor(new PaletteColor(Color.RED, 10, 10, 100));
		assertEquals(Color.RED, ((ColorItem) holder.getChildAt(9)).getColor().getColor());
		assertFalse(holder.getChildAt(9).isSelected());
		assertTrue(holder.getChildAt(0).isSelected());
	}

	/**
	 * The slider takes its position from the colour's brightness, 50, and writes the wheel colour
	 * scaled by that into the colour: 0xFFFF8040 becomes 0xFF7F4020.
	 */
	@Test
	public void sliderScalesWheelColourBrightness() {
		HueSlider slider = new HueSlider(app);
		PaletteColor color = new PaletteColor(0, 10, 10, 50);
		slider.setWheelColor(0xFFFF8040, color);
		assertEquals(50, slider.getProgress());
		assertEquals(0xFF7F4020, color.getColor());
	}

	@Test
	public void touchOutsideWheelRadiusIsIgnored() {
		ColorWheel wheel = new ColorWheel(app);
		final int[] calls = new int[1];
		wheel.setColorPickerListener(new ColorPickerListener() {
			public void onColorChanged(PaletteColor c) { calls[0]++; }
			public void onColorSelected(PaletteColor c) { calls[0]++; }
		});
		View wheelView = wheel.findViewById(R.id.fl_color_wheel);
		// Radius 100, chooser 20: only points within 100 - 20/4 = 95 of the centre count.
		up(wheelView, 197, 100);
		// (197, 100) is 97 from the centre, beyond 95, so neither listener method runs.
		assertEquals(0, calls[0]);
		up(wheelView, 190, 100);
		// (190, 100) is 90 from the centre, inside 95; each listener method runs once, so the
		// count is 2.
		assertEquals(2, calls[0]);
	}

	@Test
	public void pressOnTheWheelPicksAndTheSliderKeepsThePickedPlace() {
		ColorWheel wheel = new ColorWheel(app);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 480, 800);
		final PaletteColor[] changed = new PaletteColor[1];
		wheel.setColorPickerListener(new ColorPickerListener() {
			public void onColorChanged(PaletteColor c) { changed[0] = c; }
			public void onColorSelected(PaletteColor c) { }
		});
		// A DOWN alone must report a change; the slider tap after it must lower the brightness
		// below 80 and keep the picked point (150, 60).
		wheel.findViewById(R.id.fl_color_wheel).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 60, 0));
		assertNotNull(changed[0]);
		HueSlider slider = (HueSlider) wheel.findViewById(R.id.hue_slider);
		up(slider, slider.getWidth() / 2, slider.getHeight() / 2);
		assertTrue(changed[0].getBrightness() < 80);
		assertEquals(150, changed[0].getX());
		assertEquals(60, changed[0].getY());
	}
}
