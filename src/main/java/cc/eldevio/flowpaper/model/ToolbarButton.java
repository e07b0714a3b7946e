/*
 * Holds a toolbar button's view id and the drawable resource ids of its normal, pressed and
 * disabled states, all fixed at construction.
 */
package cc.eldevio.flowpaper.model;

/**
 * One toolbar button: its id and the drawables of its states (0 = no disabled image).
 */
public class ToolbarButton {
	private final int id;
	private final int normalRes;
	private final int pressedRes;
	private final int disabledRes;

	public ToolbarButton(int id, int normalRes, int pressedRes) {
		// This form sets the disabled drawable to 0, meaning no disabled image.
		this(id, normalRes, pressedRes, 0);
	}

	public ToolbarButton(int id, int normalRes, int pressedRes, int disabledRes) {
		this.id = id;
		this.normalRes = normalRes;
		this.pressedRes = pressedRes;
		this.disabledRes = disabledRes;
	}

	public int getId() {
		return id;
	}

	public int getNormalRes() {
		return normalRes;
	}

	public int getPressedRes() {
		return pressedRes;
	}

	public int getDisabledRes() {
		return disabledRes;
	}
}
