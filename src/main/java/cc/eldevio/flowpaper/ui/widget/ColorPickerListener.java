package cc.eldevio.flowpaper.ui.widget;

import cc.eldevio.flowpaper.model.PaletteColor;

/**
 * Changed: the colour is being moved (wheel drag, slider). Selected: the colour is picked.
 */
public interface ColorPickerListener {
	/**
	 * HueSlider sends this for user moves only, with a new PaletteColor each time.
	 */
	void onColorChanged(PaletteColor color);

	void onColorSelected(PaletteColor color);
}
