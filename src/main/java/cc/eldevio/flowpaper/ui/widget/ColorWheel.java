/*
 * Colour picker made of four parts: a wheel image whose background bitmap is sampled for colours,
 * a chooser marker whose position lives only in its padding, a HueSlider, and a button that resets
 * to the centre. A touch inside the wheel samples the pixel under the finger, moves the marker and
 * reports onColorChanged. Lifting the finger also reports onColorSelected and passes the colour to
 * the slider. The wheel listens to the slider too, stamping the marker's centre into the colours
 * the slider reports before forwarding them. getColor reads the marker centre back from the
 * padding.
 */
package cc.eldevio.flowpaper.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.eldevio.flowpaper.model.PaletteColor;
import cc.eldevio.flowpaperfree.R;

public class ColorWheel extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener, ColorPickerListener {

	private ImageView colorChooser;
	private int chooserWidth, chooserHeight;
	HueSlider hueSlider;
	private View wheelView;
	/**
	 * Width of the wheel bitmap, also used as its height: distance and the centre point assume a
	 * square wheel.
	 */
	int wheelSize;
	private ColorPickerListener colorPickerListener;
	private ImageView transparentButton;

	public ColorWheel(Context context) {
		super(context);
		init(context);
	}

	public ColorWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setColorPickerListener(ColorPickerListener l) {
		this.colorPickerListener = l;
	}

	private void init(Context context) {
		inflate(context, R.layout.color_wheel, this);
		setGravity(Gravity.CENTER);
		findViews();
	}

	public void findViews() {
		colorChooser = (ImageView) findViewById(R.id.iv_color_chooser);
		hueSlider = (HueSlider) findViewById(R.id.hue_slider);
		hueSlider.setColorPickerListener(this);

		wheelView = findViewById(R.id.fl_color_wheel);

		transparentButton = (ImageView) findViewById(R.id.iv_color_wheel_transparent);
		transparentButton.setOnClickListener(this);

		chooserWidth = ((BitmapDrawable) colorChooser.getDrawable()).getBitmap().getWidth();
		chooserHeight = ((BitmapDrawable) colorChooser.getDrawable()).getBitmap().getHeight();
		wheelSize = ((BitmapDrawable) wheelView.getBackground()).getBitmap().getWidth();
		// Centres the marker: a 300 px wheel and a 40 px marker give padding (130, 130).
		setChooserPadding((wheelSize - chooserWidth) / 2, (wheelSize - chooserHeight) / 2);

		wheelView.setOnTouchListener(this);

		hueSlider.getViewTreeObserver().addOnGlobalLayoutListener(
				new WheelLayoutListener(this));
	}

	public void setTransparentWheelEnabled(boolean enabled) {
		transparentButton.setVisibility(enabled?VISIBLE:INVISIBLE);
	}
	
	private void setChooserPadding(int x, int y) {
		colorChooser.setPadding(x, y, 0, 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN
				|| e.getAction() == MotionEvent.ACTION_MOVE
				|| e.getAction() == MotionEvent.ACTION_UP) {
			// Touches farther than wheelSize / 2 - chooserWidth / 4 from the centre are ignored;
			// with 300 and 40 that is 150 - 10 = 140 px.
			if (Math.abs(distance(e.getX(), e.getY())) < wheelSize / 2
					- (chooserWidth) / 4) {
				int x = (int) e.getX();
				int y = (int) e.getY();

				// Touch coordinates go straight to getPixel, so the wheel view must show its
				// bitmap at unscaled pixel size.
				PaletteColor color = colorAt((int) e.getX(), (int) e.getY());
				notifyColorChanged(color);
				setChooserPadding(x - (chooserWidth / 2), y
						- (chooserHeight / 2));

				// Only lifting the finger commits the colour and pushes it to the hue slider; a
				// press and moves only report changes.
				if (e.getAction() == MotionEvent.ACTION_UP) {
					notifyColorSelected(color);
					hueSlider.setColor(color);
				}
			}
		}
		// Returning true keeps the gesture's move and up events coming to this listener.
		return true;
	}

	final PaletteColor colorAt(int x, int y) {
		Bitmap bitmap = ((BitmapDrawable) wheelView.getBackground()).getBitmap();
		int pixel = bitmap.getPixel(x, y);
		Log.v("hue color", "color from wheel " + pixel);
		return new PaletteColor(pixel, x, y, 100);
	}

	private void notifyColorChanged(PaletteColor color) {
		if (colorPickerListener != null)
			colorPickerListener.onColorChanged(color);
	}

	private void notifyColorSelected(PaletteColor color) {
		if (colorPickerListener != null)
			colorPickerListener.onColorSelected(color);
	}

	private double distance(double x, double y) {
		return Math.sqrt(((x - (wheelSize / 2)) * (x - (wheelSize / 2)))
				+ ((y - (wheelSize / 2)) * (y - (wheelSize / 2))));
	}

	/**
	 * Called by the hue slider; the colour gets the marker's centre as its position so it carries
	 * the wheel point the marker shows.
	 */
	@Override
	public void onColorChanged(PaletteColor color) {
		color.setX(colorChooser.getPaddingLeft() + (chooserWidth / 2));
		color.setY(colorChooser.getPaddingTop() + (chooserHeight / 2));
		notifyColorChanged(color);
	}

	@Override
	public void onColorSelected(PaletteColor color) {
		// nothing needs to be done here
	}

	/**
	 * Moves the marker to the colour's stored position, samples the wheel there and gives the
	 * slider both that wheel colour and the colour passed in.
	 */
	public void setColor(PaletteColor color) {
		setChooserPadding(color.getX() - (chooserWidth / 2), color.getY()
				- (chooserHeight / 2));
		int wheelColor = colorAt(color.getX(), color.getY()).getColor();
		hueSlider.setWheelColor(wheelColor, color);
	}

	public PaletteColor getColor() {
		return colorAt(colorChooser.getPaddingLeft() + (chooserWidth / 2),
				colorChooser.getPaddingTop() + (chooserHeight / 2));
	}

	@Override
	public void onClick(View v) {
		// reset
		resetToCenter();
	}

	/**
	 * Colour value 0 at the wheel centre, with the slider's maximum as the fourth value; listeners
	 * receive this constructed object.
	 */
	public void resetToCenter() {
		PaletteColor color = new PaletteColor(0, wheelSize / 2, wheelSize / 2,
				hueSlider.getMax());
		setColor(color);
		notifyColorSelected(color);
	}

}
