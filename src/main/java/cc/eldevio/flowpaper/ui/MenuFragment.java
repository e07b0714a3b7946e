/*
 * Base for menu fragments that forward item clicks to one MenuListener, which controllers set
 * through setListener; with no listener set, clicks are dropped without error.
 */
package cc.eldevio.flowpaper.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import cc.eldevio.flowpaper.ui.fragment.MenuListener;

public abstract class MenuFragment extends Fragment {
	public MenuListener listener;
	
	public void setListener(MenuListener listener) {
		this.listener = listener;
	}
	
	protected void notifyMenuItemClicked(int id, Bundle args) {
		Log.d("click","notifyMenuItemClicked");	
		if (listener != null) {	
			Log.d("click","notifyMenuItemClicked not null");	
			listener.onMenuItemClicked(id,args);
		}
	}
}
