/*
 * Shows a dialog whose inflated full_upgrade_dialog layout is wired to one of three presenters
 * picked by AppConfig's build checks, and turns that layout to face a given screen edge.
 * onCreateView builds the view and registers a FullUpgradeLayoutListener. Once the first layout
 * pass has measured the view, the listener stores its size here and calls reposition with the
 * direction from MainActivity's orientation tracker. reposition rotates the view about its centre
 * and, outside upgrade builds, hands the same edge to the presenter.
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

public class FullUpgradeDialogFragment extends DialogFragment {

	/**
	 * Measured size of popupView, written by the layout listener; zero means not measured yet, and
	 * reposition then measures it itself.
	 */
	int popupWidth;
	int popupHeight;
	ViewGroup popupView;
	
	/**
	 * Stays null in upgrade builds, where the presenter is not kept, so each use checks
	 * isUpgradeBuild first.
	 */
	PopupPresenter popupPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("debug", "CustomDialogFragment");
		popupView = (ViewGroup) inflater.inflate(
				R.layout.full_upgrade_dialog, container, false);
		
		if(AppConfig.isUpgradeBuild()) {
			new UpgradePresenter(popupView, getActivity().getApplicationContext(), getActivity());
		} else if (AppConfig.isTurboBuild()) {
			TurboPopupPresenter p = new TurboPopupPresenter(popupView, getActivity().getApplicationContext(), getActivity());
			popupPresenter = p.getPopupPresenter();
		} else {
			BasicPopupPresenter b = new BasicPopupPresenter(popupView, getActivity().getApplicationContext(), getActivity());
			popupPresenter = b.getPopupPresenter();
		}
		
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		ViewTreeObserver vto = popupView.getViewTreeObserver();
		// Measured sizes exist only after layout, so sizing and rotation wait for this listener.
		vto.addOnGlobalLayoutListener(new FullUpgradeLayoutListener(this));
		ViewHelper.bindCloseButton(popupView, getActivity());
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
		return popupView;
	}

	public void reposition(ActionEdge position) {
		
		if(!AppConfig.isUpgradeBuild())
			popupPresenter.setEdge(position);
		
		Log.v("fragment rotation", "reposition");
		
		// The pivot is the view centre: a 400 by 300 view pivots at (200, 150), and LEFT turns it
		// a quarter turn clockwise around that point.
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
