package cc.eldevio.flowpaper.ui.fragment;

import android.os.Bundle;

/**
 * Receives the clicks of a menu fragment: the view id and the fragment's arguments for it.
 */
public interface MenuListener {
	/**
	 * args may be null; ActionMenuFragment always passes null.
	 */
	void onMenuItemClicked(int id, Bundle args);
}
