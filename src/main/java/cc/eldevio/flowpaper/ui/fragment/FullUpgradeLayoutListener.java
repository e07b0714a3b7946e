/*
 * Runs once, after the FullUpgradeDialogFragment layout is first laid out. It stores the measured
 * size in the fragment, makes the window background transparent again and rotates the layout
 * toward the direction from the hosting MainActivity's orientation tracker.
 */
package cc.eldevio.flowpaper.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ViewTreeObserver;

import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.control.AppConfig;

class FullUpgradeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FullUpgradeDialogFragment fragment;
	
	FullUpgradeLayoutListener(FullUpgradeDialogFragment f) {
		this.fragment = f;
	}
	
	@Override
	public void onGlobalLayout() {

		Log.v("fragment rotation", "onGlobalLayout");
		// Removed first so that the layout passes the rotation triggers do not call back in.
		fragment.popupView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		fragment.popupWidth = fragment.popupView.getMeasuredWidth();
		fragment.popupHeight = fragment.popupView.getMeasuredHeight();

		fragment.getDialog().getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The cast assumes the fragment is hosted by MainActivity.
		fragment.reposition(((MainActivity) fragment.getActivity())
				.getOrientationTracker().getCurrentDirection());
		
		if(!AppConfig.isUpgradeBuild()) {
			fragment.popupPresenter.setEdge(((MainActivity) fragment.getActivity())
					.getOrientationTracker().getCurrentDirection());
		}
	}

}
