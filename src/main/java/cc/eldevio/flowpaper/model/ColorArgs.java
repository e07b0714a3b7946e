package cc.eldevio.flowpaper.model;

import android.os.Bundle;

import cc.eldevio.flowpaperfree.R;

/**
 * What the colour picker edits: int "id" of the settings item clicked, R.id.hl_brushes or
 * R.id.hl_background.
 */
public class ColorArgs {
	private final int id;

	private ColorArgs(int id) {
		this.id = id;
	}

	public static ColorArgs fromBundle(Bundle bundle) {
		// A missing "id" reads as 0, so isBackground is false.
		return new ColorArgs(bundle.getInt("id"));
	}

	public int getId() {
		return id;
	}

	public boolean isBackground() {
		return id == R.id.hl_background;
	}
}
