/*
 * One-shot layout callback for SplashDialogFragment. After the first layout it copies the measured
 * size into the fragment's own fields, makes the window background transparent and rotates the
 * view toward the orientation tracker's current direction.
 */
package cc.eldevio.flowpaper.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ViewTreeObserver;

import cc.eldevio.flowpaper.ui.MainActivity;

class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SplashDialogFragment fragment;
	
	SplashLayoutListener(SplashDialogFragment f) {
		this.fragment = f;
	}
	
	@Override
	public void onGlobalLayout() {

		Log.v("fragment rotation", "onGlobalLayout");
		// Removed before rotating so that later layout passes do not repeat this.
		fragment.popupView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		fragment.popupWidth = fragment.popupView.getMeasuredWidth();
		fragment.popupHeight = fragment.popupView.getMeasuredHeight();

		fragment.getDialog().getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		fragment.reposition(((MainActivity) fragment.getActivity())
				.getOrientationTracker().getCurrentDirection());
	
	}

}
