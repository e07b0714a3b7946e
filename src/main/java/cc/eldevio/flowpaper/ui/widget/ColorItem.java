/*
 * Draws one palette swatch as a bitmap sized like the bg_colour_pallet drawable. The bitmap holds
 * the colour inset by one pixel, a shine image on top and, when the swatch is selected, an outline
 * image; it is shown over that drawable, which serves as the background. Every setColor or
 * setSelected call rebuilds the whole bitmap.
 */
package cc.eldevio.flowpaper.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.eldevio.flowpaper.model.PaletteColor;
import cc.eldevio.flowpaperfree.R;

public class ColorItem extends ImageView {

	/**
	 * Colour value 0, fully transparent in ARGB, until setColor is called.
	 */
	private PaletteColor color;
	private Bitmap selectedBitmap;
	private int width, height;

	public ColorItem(Context context) {
		super(context);
		init();
	}

	public ColorItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ColorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		color = new PaletteColor(0, -1, -1, 0);
		readSize();

	}

	/**
	 * The resource is decoded only to read its pixel size, which every swatch bitmap then copies.
	 */
	private void readSize() {
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_colour_pallet);
		width = b.getWidth();
		height = b.getHeight();

		setBackgroundResource(R.drawable.bg_colour_pallet);
	}

	public void setColor(PaletteColor color) {
		this.color = color;

		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawColor(color, c);
		drawSelection(c);

		setImageBitmap(b);

	}

	private void drawSelection(Canvas c) {
		if (isSelected() && selectedBitmap != null) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			c.drawBitmap(selectedBitmap, 0, 0, p);
		}
	}

	private void drawColor(PaletteColor color, Canvas c) {
		// A 40 by 40 swatch fills (1, 1) to (39, 39), leaving a one-pixel edge where the
		// background shows.
		Rect r = new Rect(1, 1, width - 1, height - 1);
		Paint p = new Paint();
		p.setColor(color.getColor());
		c.drawRect(r, p);

		Bitmap shine = BitmapFactory.decodeResource(getResources(),
				R.drawable.im_colour_pallet_shine);
		c.drawBitmap(shine, 1, 1, new Paint());
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setColor(color);
	}

	/**
	 * Only stored; the outline appears on the next redraw, such as a setSelected call.
	 */
	public void setBitmapForSelectedState(int resId) {
		selectedBitmap = BitmapFactory.decodeResource(getResources(), resId);
	}

	public PaletteColor getColor() {
		return color;
	}

}
