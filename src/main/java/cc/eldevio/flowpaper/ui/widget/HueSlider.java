package cc.eldevio.flowpaper.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cc.eldevio.flowpaper.model.PaletteColor;

/**
 * Brightness slider: its progress (0..getMax()) scales the wheel colour, e.g. half way turns
 * 0xFFFF0000 into 0xFF7F0000 (alpha kept). Only the user's moves are reported.
 */
public class HueSlider extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	private ColorPickerListener colorPickerListener;
	/**
	 * Until setColor runs, the slider scales white.
	 */
	private int wheelColor = Color.WHITE;

	public HueSlider(Context context) {
		super(context);
		setOnSeekBarChangeListener(this);
	}

	public HueSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public HueSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnSeekBarChangeListener(this);
	}

	public void setColorPickerListener(ColorPickerListener l) {
		this.colorPickerListener = l;
	}

	/**
	 * A colour picked on the wheel: the slider takes its colour and brightness.
	 */
	public void setColor(PaletteColor color) {
		setWheelColor(color.getColor(), color);
	}

	/**
	 * The slider takes the wheel colour and the brightness of color, whose colour becomes the
	 * wheel colour at that brightness.
	 */
	public void setWheelColor(int wheelColor, PaletteColor color) {
		this.wheelColor = wheelColor;
		// A code change reports fromUser false, so the listener is not called back from here.
		setProgress(color.getBrightness());
		// color is changed in place after its brightness is read.
		color.setColor(scale(wheelColor, color.getBrightness()));
	}

	private int scale(int c, int brightness) {
		// Integer division per channel: red 255 at progress 50 of max 100 gives 127. getMax() must
		// not be 0.
		return Color.argb(Color.alpha(c), Color.red(c) * brightness / getMax(),
				Color.green(c) * brightness / getMax(), Color.blue(c) * brightness / getMax());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Code-driven changes, such as setWheelColor, are not reported.
		if (fromUser && colorPickerListener != null) {
			colorPickerListener.onColorChanged(new PaletteColor(scale(wheelColor, progress), 0,
					0, progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
