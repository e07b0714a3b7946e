package cc.eldevio.flowpaper.ui.widget;

import android.graphics.Path;
import android.graphics.Rect;

/**
 * Bottom to top, glyphs standing toward the left: read with the right edge held down.
 */
class RightTextPathLayout implements TextPathLayout {
	@Override
	public void buildPath(Rect bounds, Path path, int w, int h) {
		// Right of centre by half the text height: w 100, height 20 gives x 60; the path runs
		// upward.
		float x = (w + bounds.height()) / 2f;
		path.moveTo(x, (h + bounds.width()) / 2f);
		path.lineTo(x, (h - bounds.width()) / 2f);
	}
}
