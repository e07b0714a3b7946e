package cc.eldevio.flowpaper.ui.widget;

import android.graphics.Path;

/**
 * One line of a CustomButton's text and the path it is drawn along.
 */
class TextLine {
	String text;
	Path path;
	int height;

	/**
	 * button is not kept; the fields start null and 0.
	 */
	TextLine(CustomButton button) {
	}
}
