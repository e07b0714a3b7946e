package cc.eldevio.flowpaper.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.eldevio.flowpaper.ui.MenuFragment;
import cc.eldevio.flowpaperfree.R;

/**
 * The tablet's info page: the same text as InfoActivity, inside the settings popup.
 */
public class FragmentInfo extends MenuFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the fragment manager adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.info, container, false);
	}
}
