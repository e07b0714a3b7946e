/*
 * Wraps a PopupPresenter built on the given dialog view, context and activity, and hands it out
 * through getPopupPresenter.
 */
package cc.eldevio.flowpaper.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The free build's upgrade dialog: buying through the store.
 */
public class BasicPopupPresenter {
	private final PopupPresenter popupPresenter;

	public BasicPopupPresenter(ViewGroup view, Context context, Activity activity) {
		popupPresenter = new PopupPresenter(view, context, activity);
	}

	public PopupPresenter getPopupPresenter() {
		return popupPresenter;
	}
}
