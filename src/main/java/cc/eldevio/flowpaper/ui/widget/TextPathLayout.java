package cc.eldevio.flowpaper.ui.widget;

import android.graphics.Path;
import android.graphics.Rect;

/**
 * Builds the baseline of a CustomButton's last text line, centred in a w x h view, along the
 * direction that text reads in when the device is tilted toward one edge.
 */
interface TextPathLayout {
	/**
	 * The path is only added to, never reset here; a reused path must be reset first.
	 */
	void buildPath(Rect bounds, Path path, int w, int h);
}
