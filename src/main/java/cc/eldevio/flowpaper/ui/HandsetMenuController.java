/*
 * Handset menu controller that keeps one slide-in action fragment per screen edge in a static
 * table indexed by ActionEdge ordinal. It picks the row for the current paper state. attach must
 * run before initMenu, which adds every edge fragment to its container, hidden, in a single
 * transaction; showActionMenu then reveals the current edge's fragment and pushes a back-stack
 * entry. Clicks come back through onMenuItemClicked. It either pops the stack and runs an action
 * directly (save, import, email) or swaps a SaveOptionsFragment into the same edge container.
 * Layouts are chosen by AppConfig.isFree at class load and can be switched later through
 * updateHandsetLayout.
 */
package cc.eldevio.flowpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.ui.fragment.ActionMenuFragment;
import cc.eldevio.flowpaper.ui.fragment.MenuListener;
import cc.eldevio.flowpaper.ui.fragment.SaveOptionsFragment;
import cc.eldevio.flowpaperfree.R;

import com.flurry.android.FlurryAgent;

public class HandsetMenuController extends MenuController implements MenuListener {
	/**
	 * Static, so every controller instance shares the same fragment objects. The size is the
	 * number of ActionEdge values, and initMenu walks every slot, so each ActionEdge value needs
	 * an entry here.
	 */
	private static ActionConfig[] actionConfigs = new ActionConfig[ActionEdge.values().length];
	
	static {
		// The two branches differ only in the menu layout: the free build uses the *_free
		// variants, while containers, save and share layouts and animations are the same for each
		// edge.
		if (AppConfig.isFree()) {
			// Argument order is container id, menu fragment, save-options layout, share layout,
			// enter animation, exit animation; initMenu, showActionMenu and onMenuItemClicked read
			// the container, animations and save layout back from this entry.
			actionConfigs[ActionEdge.BOTTOM.ordinal()] = 
					new ActionConfig(R.id.action_fragment_bottom, 
						  new ActionMenuFragment(R.layout.fragment_action_bottom_free), 
						  R.layout.fragment_action_save_bottom, 
						  R.layout.fragment_action_share_bottom, 
						  R.anim.fragment_action_bottom_slide_up, 
						  R.anim.fragment_action_bottom_slide_down);
	
			actionConfigs[ActionEdge.LEFT.ordinal()] = 
					new ActionConfig(R.id.action_fragment_left,
						  new ActionMenuFragment(R.layout.fragment_action_left_free), 
						  R.layout.fragment_action_save_left, 
						  R.layout.fragment_action_share_left, 
						  R.anim.fragment_action_left_slide_left, 
						  R.anim.fragment_action_left_slide_right);

			actionConfigs[ActionEdge.TOP.ordinal()] = 
					new ActionConfig(R.id.action_fragment_top, 
						  new ActionMenuFragment(R.layout.fragment_action_top_free), 
						  R.layout.fragment_action_save_top, 
						  R.layout.fragment_action_share_top, 
						  R.anim.fragment_action_top_slide_down, 
						  R.anim.fragment_action_top_slide_top);
		
			actionConfigs[ActionEdge.RIGHT.ordinal()] = 
					new ActionConfig(R.id.action_fragment_right, 
						  new ActionMenuFragment(R.layout.fragment_action_right_free), 	
						  R.layout.fragment_action_save_right, 
						  R.layout.fragment_action_share_right, 
						  R.anim.fragment_action_right_slide_left, 
						  R.anim.fragment_action_right_slide_right);
		} else {
			actionConfigs[ActionEdge.BOTTOM.ordinal()] = 
					new ActionConfig(R.id.action_fragment_bottom, 
						  new ActionMenuFragment(R.layout.fragment_action_bottom), 
						  R.layout.fragment_action_save_bottom, 
						  R.layout.fragment_action_share_bottom, 
						  R.anim.fragment_action_bottom_slide_up, 
						  R.anim.fragment_action_bottom_slide_down);
	
			actionConfigs[ActionEdge.LEFT.ordinal()] = 
					new ActionConfig(R.id.action_fragment_left,  
						  new ActionMenuFragment(R.layout.fragment_action_left), 
						  R.layout.fragment_action_save_left, 
						  R.layout.fragment_action_share_left, 
						  R.anim.fragment_action_left_slide_left, 
						  R.anim.fragment_action_left_slide_right);

			actionConfigs[ActionEdge.TOP.ordinal()] = 
					new ActionConfig(R.id.action_fragment_top, 
						  new ActionMenuFragment(R.layout.fragment_action_top), 
						  R.layout.fragment_action_save_top, 
						  R.layout.fragment_action_share_top, 
						  R.anim.fragment_action_top_slide_down, 
						  R.anim.fragment_action_top_slide_top);
		
			actionConfigs[ActionEdge.RIGHT.ordinal()] = 
					new ActionConfig(R.id.action_fragment_right,  
						  new ActionMenuFragment(R.layout.fragment_action_right), 
						  R.layout.fragment_action_save_right, 
						  R.layout.fragment_action_share_right, 
						  R.anim.fragment_action_right_slide_left, 
						  R.anim.fragment_action_right_slide_right);
		}
	}
	
	
	
	/**
	 * Called from MenuController.updateLayoutForScreen; it reapplies the free or full menu layout
	 * to each shared edge fragment according to the current AppConfig.isFree, and reinflate lets a
	 * fragment that is already attached pick up the new layout.
	 */
	public static void updateHandsetLayout() {
		if (AppConfig.isFree()) {
			actionConfigs[ActionEdge.BOTTOM.ordinal()].fragment.layoutId = R.layout.fragment_action_bottom_free;
			actionConfigs[ActionEdge.BOTTOM.ordinal()].fragment.reinflate();
			
			actionConfigs[ActionEdge.LEFT.ordinal()].fragment.layoutId = R.layout.fragment_action_left_free;
			actionConfigs[ActionEdge.LEFT.ordinal()].fragment.reinflate();
			
			actionConfigs[ActionEdge.TOP.ordinal()].fragment.layoutId = R.layout.fragment_action_top_free;
			actionConfigs[ActionEdge.TOP.ordinal()].fragment.reinflate();
			
			actionConfigs[ActionEdge.RIGHT.ordinal()].fragment.layoutId = R.layout.fragment_action_right_free;
			actionConfigs[ActionEdge.RIGHT.ordinal()].fragment.reinflate();	
		} else {
			actionConfigs[ActionEdge.BOTTOM.ordinal()].fragment.layoutId = R.layout.fragment_action_bottom;
			actionConfigs[ActionEdge.BOTTOM.ordinal()].fragment.reinflate();
			
			actionConfigs[ActionEdge.LEFT.ordinal()].fragment.layoutId = R.layout.fragment_action_left;
			actionConfigs[ActionEdge.LEFT.ordinal()].fragment.reinflate();
			
			actionConfigs[ActionEdge.TOP.ordinal()].fragment.layoutId = R.layout.fragment_action_top;
			actionConfigs[ActionEdge.TOP.ordinal()].fragment.reinflate();
			
			actionConfigs[ActionEdge.RIGHT.ordinal()].fragment.layoutId = R.layout.fragment_action_right;
			actionConfigs[ActionEdge.RIGHT.ordinal()].fragment.reinflate();
		}
		
	}
	
	/**
	 * Collaborators are supplied afterwards by MenuController.attach, which must run before
	 * initMenu or any click handling.
	 */
	public HandsetMenuController() {
	
	}
	
	@Override
	public void initMenu() {
		// Every edge is set up in one transaction committed once, so all edge fragments start
		// hidden in their containers.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		for (int i = 0; i < actionConfigs.length; i++) {
			final ActionMenuFragment fragment = actionConfigs[i].fragment;
			fragment.setListener(this);
			// Custom animations apply to the operations added after this call; the same pair is
			// given for pop so Back slides the menu out the way it came in.
			transaction.setCustomAnimations(actionConfigs[i].enterAnim, actionConfigs[i].exitAnim, actionConfigs[i].enterAnim, actionConfigs[i].exitAnim);
			transaction.add(actionConfigs[i].containerId, fragment);
			transaction.replace(actionConfigs[i].containerId, fragment);
			// Hidden rather than removed, so showActionMenu only has to show it.
			transaction.hide(fragment);
		}
		
		transaction.commit();
		
		Log.d("a", "a");
	}

	@Override
	public void showActionMenu() {
		// Only the fragment for the current paper state's edge is shown; the back-stack entry lets
		// Back or clearBackStack reverse the show and hide it again with the exit animation.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ActionConfig config = getCurrentConfig();
		transaction.setCustomAnimations(config.enterAnim, config.exitAnim, config.enterAnim, config.exitAnim);
		transaction.show(config.fragment);
		transaction.addToBackStack(null).commit();
	}
	@Override
	public void onSettingsClicked() {
		// 987 is the request code the activity receives with the settings result.
		activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 987);
	}

	/**
	 * No-op on handsets; only TabletMenuController tracks an open popup to hide and restore.
	 */
	@Override
	public void hidePopup() {
		//Nothing
	}
	
	@Override
	public void restorePopup() {
	//Nothing	
	}

	@Override
	public void onMenuItemClicked(int id, Bundle args) {
		Log.v("infobutton","onMenuItemClicked "+ id);
		MenuFragment menuFragment = null;
		// Container and animations come from the current edge, so save options replace the menu in
		// the same slot with the same slide.
		final int containerId = getCurrentConfig().containerId;
		final int enterAnim = getCurrentConfig().enterAnim;
		final int exitAnim  = getCurrentConfig().exitAnim;
		
		if (id == R.id.btn_save) {
			// Without the IAP flag in the "prefs" store, Save skips the options screen: the menu
			// stack is popped and a screen-resolution save starts at once.
			if (activity.getSharedPreferences("prefs", 0).getBoolean("IAP", false) == false) {
				clearBackStack();
				activity.getEngineLayout().saveAtScreenResolution(false); 
				return; 
			}
			// With IAP, the edge's save-options layout replaces the menu; setListener below routes
			// its clicks, such as btn_normal and btn_high, back into this method.
			menuFragment = new SaveOptionsFragment(getCurrentConfig().saveLayoutId);
		} else if (id == R.id.btn_share) {
			FlurryAgent.logEvent("onClick_Share");		
			// Share only calls disableContinuous and returns without popping the back stack, so
			// the menu stays shown; ProgressDialogListener.onSaveComplete shares the saved file
			// while activity.continuousDisabled is set.
			activity.disableContinuous(); 
			
			return;
		} else if (id == R.id.btn_import) {
			FlurryAgent.logEvent("onClick_Import_menu");			
			// The stack is popped before the picker opens, so the edge menu is hidden again.
			clearBackStack();
			activity.openImagePicker(); 
			return;
		} else if (id == R.id.ic_import_background) {
			FlurryAgent.logEvent("onClick_Import_selector");			
			clearBackStack();
			activity.openImagePicker(); 
			return;
		} else if (id == R.id.btn_normal) {
			FlurryAgent.logEvent("onClick_SaveNormal");				
			clearBackStack();
			activity.getEngineLayout().saveAtScreenResolution(false);
			return;
		} else if (id == R.id.btn_high) {
			FlurryAgent.logEvent("onClick_SaveHigh");			
			clearBackStack();
			// High-resolution save needs the IAP flag; without it the upgrade activity opens
			// instead.
			if (activity.getSharedPreferences("prefs", 0).getBoolean("IAP", false))
				activity.getEngineLayout().saveImage(false);
			else 
				activity.startActivity(new Intent(activity.getApplicationContext(), ContinuousBrushUpgradeActivity.class));			
			return;
		} else if (id == R.id.btn_email) {	
			clearBackStack();
			activity.shareEmail();
			return;
		}
		
		// Only btn_save with IAP reaches this point; every other handled id returns above.
		menuFragment.setListener(this);
		//FragmentTransaction
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The back-stack entry lets Back undo the replace and bring the action menu back.
		transaction.addToBackStack(null);
		transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
		transaction.replace(containerId, menuFragment);
		transaction.commit();
	}

	private ActionConfig getCurrentConfig() {
		// Uses the paper state's ordinal as the index, so that enum's order must match the
		// ActionEdge order used to fill actionConfigs.
		return actionConfigs[activity.getPaperState().ordinal()];
	}
	
	@Override
	public void openSplash() {
		activity.startActivity(new Intent(activity.getApplicationContext(), FADSplashActivity.class));
	}

}
