package cc.eldevio.flowpaper.ui.widget.toolbar;

import android.view.View;

/**
 * Receives clicks on toolbar buttons with the plain button id.
 */
public interface ToolbarListener {
	/**
	 * view is the clicked button; id is its view id.
	 */
	void onToolbarButtonClicked(View view, int id);
}
