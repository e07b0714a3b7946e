/*
 * Base for the device-specific menu controllers. The static helpers map a tablet size to HANDSET
 * or TABLET through AppConfig.isLargeScreen and dispatch creation and layout refresh to the
 * matching subclass. attach must supply the activity, root view and fragment manager before
 * initMenu or any other instance method, since subclasses and clearBackStack read these fields.
 */
package cc.eldevio.flowpaper.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;

import cc.eldevio.flowpaper.control.AppConfig;

public abstract class MenuController {
	protected FragmentManager fragmentManager;
	protected MainActivity activity;
	protected View view;

	/**
	 * Picks the controller from AppConfig.isLargeScreen for the given size.
	 */
	public static MenuController create(double tabletSize) {
		if (getDeviceType(tabletSize) == DeviceType.HANDSET) {
			return new HandsetMenuController();
		} else {
			return new TabletMenuController();
		}
	}
	
	public static void updateLayoutForScreen(double tabletSize) {
		if (getDeviceType(tabletSize) == DeviceType.HANDSET) {
			HandsetMenuController.updateHandsetLayout(); 
		} else {
			TabletMenuController.updateTabletLayout();
		}
	}
	
	public static DeviceType getDeviceType(double tabletSize) {
		if (AppConfig.isLargeScreen(tabletSize)) {
			return DeviceType.TABLET;
		} else {
			return DeviceType.HANDSET;
		}
	}
	
	public void attach(MainActivity activity, View view, FragmentManager fragmentManager) {
		this.activity = activity;
		this.view = view;
		this.fragmentManager = fragmentManager;
	}
	
	public abstract void initMenu();

	public abstract void onSettingsClicked();
	public abstract void showActionMenu();
	public abstract void hidePopup();
	public abstract void restorePopup();
	public abstract void openSplash();
	
	public void onResume() {
		
	}
	
	/**
	 * Reads the count once and calls popBackStack that many times; each pop is queued
	 * asynchronously, so the entries remain until the fragment manager executes them.
	 */
	protected void clearBackStack() {
		
		//Clear Fragment BackStack
		int count = fragmentManager.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			fragmentManager.popBackStack();
		}
	}
}
