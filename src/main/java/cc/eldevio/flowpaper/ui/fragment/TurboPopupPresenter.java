package cc.eldevio.flowpaper.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The turbo build's upgrade dialog; it buys the same way as the free build's.
 */
public class TurboPopupPresenter extends BasicPopupPresenter {

	/**
	 * Adds nothing to BasicPopupPresenter; the arguments pass through unchanged.
	 */
	public TurboPopupPresenter(ViewGroup view, Context context, Activity activity) {
		super(view, context, activity);
	}
}
