/*
 * Shows the splash dialog, reusing the parent's dialog setup but choosing a layout by affiliate
 * name and wiring it to a SplashPresenter instead of the build-dependent presenters. It declares
 * its own popupWidth, popupHeight and popupView, which hide the inherited fields of the same
 * names. This class and SplashLayoutListener read and write only these copies, so the parent's
 * stay unset. The flow matches the parent: inflate, attach the presenter, and register a one-shot
 * layout listener that measures and calls reposition.
 */
package cc.eldevio.flowpaper.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.control.ViewHelper;
import cc.eldevio.flowpaperfree.R;

public class SplashDialogFragment extends FullUpgradeDialogFragment {

	int popupWidth;
	int popupHeight;
	ViewGroup popupView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Dialog);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Batch", "CustomDialogFragment");
		// Only "AppOfTheDay" gets its own layout; "AppTurbo" and every other name use
		// fad_splash_view.
		if (AppConfig.getAffiliateName().equals("AppTurbo")) {
			popupView = (ViewGroup) inflater.inflate(
					R.layout.fad_splash_view, container, false);
		} else if (AppConfig.getAffiliateName().equals("AppOfTheDay")) {
			popupView = (ViewGroup) inflater.inflate(
					R.layout.app_of_the_day_splash_view, container, false);
		} else {
			popupView = (ViewGroup) inflater.inflate(
					R.layout.fad_splash_view, container, false);
		}
		// The presenter is not stored, and nothing here calls it later.
		new SplashPresenter(popupView, getActivity()
				.getApplicationContext(), getActivity());

		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		ViewTreeObserver vto = popupView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new SplashLayoutListener(this));

		ViewHelper.bindCloseButton(popupView, getActivity());

		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Dialog);
		return popupView;
	}

	/**
	 * Same rotation as the parent but with no presenter to inform, since the parent's
	 * popupPresenter is never set for this dialog.
	 */
	@Override
	public void reposition(ActionEdge position) {
		Log.v("fragment rotation", "reposition");
		if (popupWidth == 0) {
			popupWidth = popupView.getMeasuredWidth();
			popupHeight = popupView.getMeasuredHeight();
		}
		Log.v("fragment rotation", "popupWidth getWidth " + popupWidth);
		Log.v("fragment rotation", "popupWidth getHeight " + popupHeight);

		switch (position) {
		case LEFT:
			popupView.setPivotX(popupWidth / 2);
			popupView.setPivotY(popupHeight / 2);
			popupView.setRotation(90.0f);
			break;
		case RIGHT:
			popupView.setPivotX(popupWidth / 2);
			popupView.setPivotY(popupHeight / 2);
			popupView.setRotation(-90.0f);
			break;
		case TOP:
			popupView.setPivotX(popupWidth / 2);
			popupView.setPivotY(popupHeight / 2);
			popupView.setRotation(180.0f);
			break;
		case BOTTOM:
			popupView.setPivotX(popupWidth / 2);
			popupView.setPivotY(popupHeight / 2);
			popupView.setRotation(0.0f);
			break;
		}
	}

}
