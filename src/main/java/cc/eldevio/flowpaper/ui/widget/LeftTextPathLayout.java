package cc.eldevio.flowpaper.ui.widget;

import android.graphics.Path;
import android.graphics.Rect;

/**
 * Top to bottom, glyphs standing toward the right: read with the left edge held down.
 */
class LeftTextPathLayout implements TextPathLayout {
	@Override
	public void buildPath(Rect bounds, Path path, int w, int h) {
		// Left of centre by half the text height: w 100, height 20 gives x 40; the path runs
		// downward.
		float x = (w - bounds.height()) / 2f;
		path.moveTo(x, (h - bounds.width()) / 2f);
		path.lineTo(x, (h + bounds.width()) / 2f);
	}
}
