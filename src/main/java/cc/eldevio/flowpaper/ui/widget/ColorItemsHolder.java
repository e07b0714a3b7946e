/*
 * Holds a row of ten ColorItem swatches with one selected index. A click selects the tapped
 * swatch. setColor writes into the selected swatch and moves the selection to the next one,
 * wrapping after the last. Both paths report through the OnItemSelectedListener, with a null
 * parent and id 0.
 */
package cc.eldevio.flowpaper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cc.eldevio.flowpaper.model.PaletteColor;
import cc.eldevio.flowpaperfree.R;

public class ColorItemsHolder extends LinearLayout implements View.OnClickListener {

	private AdapterView.OnItemSelectedListener itemSelectedListener;
	/**
	 * Starts at 0, matching the first swatch that populate selects.
	 */
	private int selectedIndex;

	public ColorItemsHolder(Context context) {
		super(context);
		populate(context);
	}

	public ColorItemsHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		populate(context);
	}

	public ColorItemsHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		populate(context);
	}

	public void populate(Context context) {
		// The count 10 here and the modulus in setColor must change together.
		for (int cnt = 0; cnt < 10; cnt++) {
			ColorItem item = (ColorItem) inflate(context, R.layout.color_item,
					null);
			item.setBitmapForSelectedState(R.drawable.im_pallet_select_outline);
			item.setOnClickListener(this);
			item.setTag(cnt);
			addView(item);
		}

		getChildAt(0).setSelected(true);
	}

	public void setColor(PaletteColor c) {
		ColorItem item = (ColorItem) getChildAt(selectedIndex);
		item.setColor(c);
		item.setSelected(false);

		// Wraps around: after index 9 the next is (9 + 1) % 10 = 0.
		selectedIndex = (selectedIndex + 1) % 10;
		item = (ColorItem) getChildAt(selectedIndex);
		item.setSelected(true);

		notifySelected(item, selectedIndex);
	}

	@Override
	public void addView(View child) {
		// Each swatch gets wrap-content size with 6 px right and 4 px bottom spacing; items are
		// inflated without a parent, so these are their only layout params.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 6, 4);
		child.setLayoutParams(params);
		super.addView(child);
	}

	/**
	 * Unlike setColor, this neither moves the selection nor notifies the listener.
	 */
	public void setCurrentColor(PaletteColor c) {
		ColorItem item = (ColorItem) getChildAt(selectedIndex);
		item.setColor(c);
	}

	@Override
	public void onClick(View v) {
		// The tag set in populate is the swatch position.
		int selectedIndex = (Integer) v.getTag();
		selectIndex(selectedIndex);
		notifySelected(v, selectedIndex);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}

	private void notifySelected(View v, int pos) {
		if (itemSelectedListener != null) {
			itemSelectedListener.onItemSelected(null, v, pos, 0);
		}
	}

	public PaletteColor getColor() {
		ColorItem item = (ColorItem) getChildAt(selectedIndex);
		return item.getColor();
	}

	public void setColorForAll(PaletteColor c) {
		for (int cnt = 0; cnt < getChildCount(); cnt++) {
			ColorItem item = (ColorItem) getChildAt(cnt);
			item.setColor(c);
		}
	}

	public void selectIndex(int selectedIndex) {
		getChildAt(this.selectedIndex).setSelected(false);
		this.selectedIndex = selectedIndex;
		getChildAt(this.selectedIndex).setSelected(true);
	}

}
