package cc.eldevio.flowpaper.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.model.ColorArgs;
import cc.eldevio.flowpaper.model.PaletteColor;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.MenuFragment;
import cc.eldevio.flowpaper.ui.widget.ColorItem;
import cc.eldevio.flowpaper.ui.widget.ColorItemsHolder;
import cc.eldevio.flowpaper.ui.widget.ColorPickerListener;
import cc.eldevio.flowpaper.ui.widget.ColorWheel;
import cc.eldevio.flowpaperfree.R;

/**
 * The colour picker (ColorPickerActivity on phones, the settings popup on tablets). Brushes: a
 * moving colour fills the selected swatch, a picked one fills it and selects the next. Background:
 * the last colour is kept. Leaving the picker (onPause) stores the result.
 */
public class ColorPickerFragment extends MenuFragment implements ColorPickerListener {

	/**
	 * Set before the fragment is added, or restored from state in onCreate.
	 */
	private ColorArgs colorArgs;
	private ColorItemsHolder colorItems;
	// null until a background colour is picked
	private PaletteColor backgroundColor;

	public void setColorArgs(ColorArgs colorArgs) {
		this.colorArgs = colorArgs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system, setColorArgs was not called: the saved state holds the id.
		if (colorArgs == null) {
			// setColorArgs must be called before the fragment is first added. Otherwise
			// savedInstanceState is null here and this throws.
			colorArgs = ColorArgs.fromBundle(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same "id" key that ColorArgs.fromBundle reads.
		outState.putInt("id", colorArgs.getId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_color_picker, container, false);
		((ColorWheel) view.findViewById(R.id.color_wheel)).setColorPickerListener(this);
		colorItems = (ColorItemsHolder) view.findViewById(R.id.color_items);
		if (colorArgs.isBackground()) {
			// Background mode hides the swatches, leaving only the wheel.
			colorItems.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onColorChanged(PaletteColor color) {
		if (colorArgs.isBackground()) {
			// Moving and picking both replace the background colour; only the last one counts.
			backgroundColor = color;
		} else {
			colorItems.setCurrentColor(color);
		}
	}

	@Override
	public void onColorSelected(PaletteColor color) {
		if (colorArgs.isBackground()) {
			backgroundColor = color;
		} else {
			colorItems.setColor(color);
		}
	}

	/**
	 * On the drawing screen (tablet popup) the stored colours are applied at once; on phones
	 * MainActivity applies them when it resumes.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Stored first, so applyBrushParameters reads the new values.
		store(getActivity());
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).applyBrushParameters();
		}
	}

	/**
	 * Stores nothing until a colour is picked. Brushes: the swatches filled (colour not 0) in order,
	 * and brush preset 0 so that the colours win over a preset.
	 */
	private void store(Context c) {
		if (colorArgs.isBackground()) {
			if (backgroundColor != null) {
				AppConfig.saveBgColor(backgroundColor.getColor(), c);
				// Index 0 and the changed flag are saved every time, along with the colour.
				AppConfig.saveBgIndex(0, c);
				AppConfig.bgColorChanged = true;
			}
			return;
		}
		// Empty swatches are skipped and the order is kept: [red, 0, blue] stores [red, blue],
		// with count 2 and multiple on.
		int[] colors = new int[colorItems.getChildCount()];
		int count = 0;
		for (int i = 0; i < colors.length; i++) {
			// Every child of the holder must be a ColorItem.
			int color = ((ColorItem) colorItems.getChildAt(i)).getColor().getColor();
			if (color != 0) {
				colors[count++] = color;
			}
		}
		// When all swatches are empty, nothing is stored and the previous brush settings stay.
		if (count > 0) {
			AppConfig.saveBrushColors(Arrays.copyOf(colors, count), c);
			AppConfig.saveMultiple(count > 1, c);
			// The first filled swatch also becomes the single brush colour.
			AppConfig.saveBrushColor(colors[0], c);
			AppConfig.saveBrush(0, c);
		}
	}
}
