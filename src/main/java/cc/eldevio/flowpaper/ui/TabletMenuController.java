/*
 * Tablet menu controller that shows menus as popup fragments already present in the layout, one
 * per id in the static popupTemplates map. initMenu looks each popup up by that id, wires it to
 * this controller, and gives it the screen size, fragment manager and template content.
 * PopupLayoutListener then hides it after first layout. currentPopupId holds the open popup or -1:
 * switchPopup toggles it, onResume clears it once the back stack is empty, and menu clicks either
 * run an action and close everything or push a fragment into the open popup's container.
 */
package cc.eldevio.flowpaper.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import cc.eldevio.flowpaper.model.ColorArgs;
import cc.eldevio.flowpaper.model.ContinuousModeInfo;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.ui.fragment.ActionMenuFragment;
import cc.eldevio.flowpaper.ui.fragment.ColorPickerFragment;
import cc.eldevio.flowpaper.ui.fragment.FragmentInfo;
import cc.eldevio.flowpaper.ui.fragment.FullUpgradeDialogFragment;
import cc.eldevio.flowpaper.ui.fragment.MenuListener;
import cc.eldevio.flowpaper.ui.fragment.PopupFragment;
import cc.eldevio.flowpaper.ui.fragment.SaveOptionsFragment;
import cc.eldevio.flowpaper.ui.fragment.SettingsFragment;
import cc.eldevio.flowpaper.ui.fragment.SplashDialogFragment;
import cc.eldevio.flowpaperfree.R;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TabletMenuController extends MenuController implements MenuListener {
	/**
	 * Shared by all instances; keys are popup fragment ids that initMenu looks up in the fragment
	 * manager, and values are the content placed inside each popup.
	 */
	private static final Map<Integer, MenuFragment> popupTemplates = new HashMap<Integer, MenuFragment>();
	private Map<Integer,PopupFragment> popupFragments;
	
	/**
	 * -1 means no popup is open; otherwise it is a key of popupFragments.
	 */
	private int currentPopupId = -1;
	
	/**
	 * Points the action template at the free or full layout for the current AppConfig.isFree and
	 * reinflates it; the settings template is left as is.
	 */
	public static void updateTabletLayout() {
		//hard coded !!!
		if (AppConfig.isFree()) {
			((ActionMenuFragment)popupTemplates.get(R.id.popup_fragment_action)).layoutId = R.layout.fragment_action_bottom_free;
			((ActionMenuFragment)popupTemplates.get(R.id.popup_fragment_action)).reinflate();
		} else {
			((ActionMenuFragment)popupTemplates.get(R.id.popup_fragment_action)).layoutId = R.layout.fragment_action_bottom;
			((ActionMenuFragment)popupTemplates.get(R.id.popup_fragment_action)).reinflate();
		}
	}
	
	static {
		if (AppConfig.isFree()) {
			popupTemplates.put(R.id.popup_fragment_action, new ActionMenuFragment(R.layout.fragment_action_bottom_free));
		} else {
			popupTemplates.put(R.id.popup_fragment_action, new ActionMenuFragment(R.layout.fragment_action_bottom));
		}
		popupTemplates.put(R.id.popup_fragment_settings, new SettingsFragment());
	}

	/**
	 * Last upgrade dialog shown; each one is also handed to the activity through setUpgradeDialog.
	 */
	private FullUpgradeDialogFragment flowDialog;
	
	
	
	@Override
	public void initMenu() {
		Log.d("MAIN","initMenuPopup");
		// Rebuilt on each initMenu, so popups from an earlier attach are no longer referenced.
		popupFragments = new HashMap<Integer, PopupFragment>();
	
		DisplayMetrics metrics = new DisplayMetrics();
	 	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 	
		for (Integer id : popupTemplates.keySet()) {
			// Precondition: the attached layout holds a PopupFragment under each template id.
			final PopupFragment fragment = (PopupFragment) fragmentManager.findFragmentById(id.intValue());
			fragment.setListener(this);
			fragment.setScreenSize(metrics.widthPixels, metrics.heightPixels);
			fragment.setFragmentManager(fragmentManager);
			fragment.setContent(popupTemplates.get(id));
			popupFragments.put(id, fragment);			

			final View contentView = fragment.getContentView();
			// INVISIBLE still takes part in layout, so the popup gets laid out without being seen
			// before PopupLayoutListener hides the fragment.
			contentView.setVisibility(View.INVISIBLE);

			//hide the popup once it has been laid out
			final ViewTreeObserver vto = contentView.getViewTreeObserver(); 		
			vto.addOnGlobalLayoutListener(new PopupLayoutListener(this,contentView,fragment)); 

		}
	}
	
	
	@Override
	public void onSettingsClicked() {
		FlurryAgent.logEvent("onClick_Settings");
		// The second argument selects the toolbar view passed to configure; restorePopup uses the
		// same mapping from popup id.
		switchPopup(R.id.popup_fragment_settings, 1);
	}

	@Override
	public void showActionMenu() {
		switchPopup(R.id.popup_fragment_action, 2);
	}
	
	@Override
	public void hidePopup() {
		// Hides without touching currentPopupId or the back stack, so restorePopup can show the
		// same popup again.
		if (currentPopupId != -1) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(getCurrentPopup());
			transaction.commit();
		}
	}
	@Override
	public void restorePopup() {
		if (currentPopupId != -1) {
			// Reconfigured with the current paper state and toolbar view before it is shown again.
			getCurrentPopup().configure(activity.getPaperState(), activity.getToolbar().findView(
					(currentPopupId == R.id.popup_fragment_settings)? 1 : 2));
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.show(getCurrentPopup());
			transaction.commit();
		}
	}
	@Override
	public void onMenuItemClicked(int id, Bundle args) {						
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fade applies to every branch that commits this transaction, including the dialogs
		// shown through it.
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		MenuFragment menuFragment = null;
		
		//Colour picker
		if (id == R.id.hl_background || id == R.id.hl_brushes) {
			menuFragment = new ColorPickerFragment();
			((ColorPickerFragment)menuFragment).setColorArgs(ColorArgs.fromBundle(args));
		
		//Save
		} else if (id == R.id.btn_save) {			
			// Without IAP, Save starts a screen-resolution save at once and closes the popup
			// instead of offering options.
			if (activity.getSharedPreferences("prefs", 0).getBoolean("IAP", false) == false) {
				activity.getEngineLayout().saveAtScreenResolution(false); 
				clearBackStack();
				// Cleared so the next toolbar tap opens a popup instead of being taken by
				// switchPopup as a close.
				currentPopupId = -1;
				return;
			}
			// Tablets always use the bottom save layout, while handsets pick it per edge.
			menuFragment = new SaveOptionsFragment(R.layout.fragment_action_save_bottom);
		
		//Share
		} else if (id == R.id.btn_share) {
			FlurryAgent.logEvent("onClick_Share");			
			// Returns without closing the popup; only disableContinuous runs here.
			activity.disableContinuous();
			
			return;
		} else if (id == R.id.mode_switch) {
			FlurryAgent.logEvent("onClick_SwitchDrawMode");			
			ContinuousModeInfo cbInfo = ContinuousModeInfo.fromBundle(args);
			
			// Only a locked switch opens the upgrade dialog; an unlocked one has switched the
			// mode already.
			if (cbInfo.requiresUpgrade()) {
				//Move to full upgrade 		
				transaction.addToBackStack(null);
				
				// show adds the dialog through the pending transaction, which already carries
				// addToBackStack, so Back removes it.
				flowDialog = new FullUpgradeDialogFragment();
				activity.setUpgradeDialog(flowDialog);
				flowDialog.show(transaction,"flow dialog");	
				
			
			}
			
			return;
		} else if (id == R.id.btn_email) {	
			activity.shareEmail();
			clearBackStack();
			currentPopupId = -1;
			return;
		} else if (id == R.id.btn_import) {
			FlurryAgent.logEvent("onClick_Import_menu");			
			activity.openImagePicker(); 
			clearBackStack();
			currentPopupId = -1;
			return;
		} else if (id == R.id.ic_import_background) {
			FlurryAgent.logEvent("onClick_Import_selector");			
			activity.openImagePicker(); 
			clearBackStack();
			currentPopupId = -1;
			return;
		} else if (id == R.id.btn_normal) {
			FlurryAgent.logEvent("onClick_SaveNormal");						
			activity.getEngineLayout().saveAtScreenResolution(false);
			clearBackStack();
			currentPopupId = -1;
			return;
		} else if (id == R.id.btn_high) {
			FlurryAgent.logEvent("onClick_SaveHigh");						
			// Full-resolution save needs IAP; without it the upgrade dialog opens and the popup
			// stays open.
			if (activity.getSharedPreferences("prefs", 0).getBoolean("IAP", false)) {
				activity.getEngineLayout().saveImage(false);
				clearBackStack();
				currentPopupId = -1;
			} else {	
				transaction.addToBackStack(null);				
				flowDialog = new FullUpgradeDialogFragment();
				activity.setUpgradeDialog(flowDialog);
				flowDialog.show(transaction,"flow dialog");
			}
			return;
			
		} else if (id == R.id.ib_info) {
			FlurryAgent.logEvent("onClick_Info");			
			Log.v("infobutton","onMenuItemClicked id=R.id.ib_info"+ id);
			menuFragment = new FragmentInfo(); 	
		} else if (id == R.id.upgrade_to_full_button) {
			FlurryAgent.logEvent("onClick_Buy");						
			try { 
				// The store-app URI is tried first; if no activity handles it, the web page opens
				// instead.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cc.eldevio.flowpaper")));
				return;
			} catch (ActivityNotFoundException e) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=cc.eldevio.flowpaper")));			
				return;
			}
		} else if (id == R.id.view_full_button) {
			FlurryAgent.logEvent("onClick_ViewFullInfo");						
			
			transaction.addToBackStack(null);	
			flowDialog = new FullUpgradeDialogFragment();
			activity.setUpgradeDialog(flowDialog);
			flowDialog.show(transaction,"flow dialog");
			return;	
			
		}
		
		
		// Reached only from the color, save-with-IAP and info branches, each of which sets
		// menuFragment.
		menuFragment.setListener(this);
		
		transaction.addToBackStack(null);
		// The new content goes into the open popup's container, which getCurrentPopup finds
		// through currentPopupId.
		transaction.replace(getCurrentPopup().getContainerId(), menuFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	@Override
	public void openSplash() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.addToBackStack(null);	
		
		// SplashDialogFragment is a FullUpgradeDialogFragment, so the activity tracks it in the
		// same way as the upgrade dialogs.
		FullUpgradeDialogFragment splashDialog = new SplashDialogFragment();
		activity.setUpgradeDialog(splashDialog);
		splashDialog.show(transaction,"flow dialog");
	}

	@Override
	public void onResume() {
		// Logs onClick_Back on every call; MenuOpenRunnable also calls this method right before
		// onSettingsClicked.
		FlurryAgent.logEvent("onClick_Back");						

		if (currentPopupId == R.id.popup_fragment_action) {
			
		}
		// With every entry popped the popup is hidden, so the id is cleared and the next
		// switchPopup opens a popup instead of closing one.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			currentPopupId = -1;
		}
	}

	
	
	private void switchPopup(int id, int toolType) {
		// An open popup turns any request into a close. For example, with settings open, tapping
		// the action button pops the stack and returns, and the action menu does not open.
		if (currentPopupId != -1) {
			clearBackStack();
			currentPopupId = -1;
			return;
		} 
		// Set before configure so that getCurrentPopup returns the requested popup.
		currentPopupId = id;
		getCurrentPopup().configure(activity.getPaperState(), activity.getToolbar().findView(toolType));
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.show(getCurrentPopup());
		// The back-stack entry lets Back or clearBackStack hide the popup again with the fade.
		transaction.addToBackStack(null).commit();
	}
	
	public PopupFragment getCurrentPopup() {
		// Returns null while currentPopupId is -1, since -1 is never a key.
		return popupFragments.get(currentPopupId);
	}
	

}
