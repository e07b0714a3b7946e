package cc.eldevio.flowpaper.ui.widget;

import android.view.ViewTreeObserver;

import cc.eldevio.flowpaper.model.PaletteColor;

/**
 * Once the wheel is laid out, puts the chooser on its centre with the slider at full brightness,
 * then stops listening.
 */
public class WheelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final ColorWheel wheel;

	public WheelLayoutListener(ColorWheel wheel) {
		this.wheel = wheel;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Removed first, so the layout pass setColor may cause does not call this again.
		wheel.hueSlider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// The wheel centre on both axes, with the slider at its maximum.
		wheel.setColor(new PaletteColor(0, wheel.wheelSize / 2, wheel.wheelSize / 2,
				wheel.hueSlider.getMax()));
	}
}
