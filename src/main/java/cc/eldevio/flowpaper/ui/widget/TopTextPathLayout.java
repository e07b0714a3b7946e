/*
 * Mirrors the bottom layout: the baseline sits half a text height above centre and runs backwards.
 */
package cc.eldevio.flowpaper.ui.widget;

import android.graphics.Path;
import android.graphics.Rect;

/**
 * Right to left, upside down.
 */
class TopTextPathLayout implements TextPathLayout {
	@Override
	public void buildPath(Rect bounds, Path path, int w, int h) {
		// E.g. w 100, h 50, text 40x10: from (70, 20) to (30, 20).
		float y = (h - bounds.height()) / 2f;
		path.moveTo((w + bounds.width()) / 2f, y);
		path.lineTo((w - bounds.width()) / 2f, y);
	}
}
