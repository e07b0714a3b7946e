/*
 * One-shot layout callback that TabletMenuController registers on a popup's content view. On the
 * first global layout it unregisters itself, so later layout passes cannot re-hide a shown popup,
 * and then hides the popup fragment through the controller's fragment manager.
 */
package cc.eldevio.flowpaper.ui;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import cc.eldevio.flowpaper.ui.fragment.PopupFragment;

class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final TabletMenuController controller;
	final View view;
	final PopupFragment fragment;
	
	PopupLayoutListener(TabletMenuController controller, final View view, PopupFragment fragment) {
		this.controller = controller;
		this.view = view;
		this.fragment = fragment;
	}
	
	@Override
	public void onGlobalLayout() {
		Log.v("fragment rotation","onGlobalLayout");				
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		FragmentTransaction transaction = controller.fragmentManager.beginTransaction();
		transaction.hide(fragment);
		transaction.commit();
	} 
}
