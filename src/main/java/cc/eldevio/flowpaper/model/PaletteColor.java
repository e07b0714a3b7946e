package cc.eldevio.flowpaper.model;

/**
 * A picked colour, the wheel point (x, y) it was sampled at and the slider brightness it has
 * (0..HueSlider.getMax()).
 */
public class PaletteColor {
	/**
	 * A colour of 0 counts as an empty swatch when ColorPickerFragment stores.
	 */
	private int color;
	private int x, y;
	/**
	 * Fixed when the colour is picked; only the colour and the wheel point change later.
	 */
	private final int brightness;

	public PaletteColor(int color, int x, int y, int brightness) {
		this.color = color;
		this.x = x;
		this.y = y;
		this.brightness = brightness;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getBrightness() {
		return brightness;
	}
}
