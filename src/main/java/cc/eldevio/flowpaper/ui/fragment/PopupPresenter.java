package cc.eldevio.flowpaper.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.MenuController;
import cc.eldevio.flowpaper.ui.billing.BillingHelper;
import cc.eldevio.flowpaperfree.R;

/**
 * Binds the upgrade dialog's buy button to a purchase. The billing helper is handed to an activity
 * that takes activity results for it (MainActivityCallbacks). A paid purchase makes the app full;
 * in MainActivity (tablet dialog) it also unlocks continuous drawing, elsewhere (handset screen)
 * the open settings and the action menus are reloaded and the upgrade screen closes.
 */
public class PopupPresenter implements BillingHelper.PurchaseListener, View.OnClickListener {
	/**
	 * Kept apart from activity: the Toast needs only a Context, while launchPurchase and finish
	 * need the Activity.
	 */
	final Context context;
	final Activity activity;
	final BillingHelper billingHelper = new BillingHelper();
	/** The edge the dialog faces; the fragment turns the view itself. */
	ActionEdge edge = ActionEdge.BOTTOM;

	PopupPresenter(ViewGroup view, Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		// Only an activity implementing MainActivityCallbacks is handed the helper.
		if (activity instanceof MainActivityCallbacks) {
			((MainActivityCallbacks) activity).setBillingHelper(billingHelper);
		}
		view.findViewById(R.id.btn_buy).setOnClickListener(this);
	}

	public void setEdge(ActionEdge edge) {
		this.edge = edge;
	}

	@Override
	public void onClick(View v) {
		// The result comes back through onPurchaseFinished, with this as the listener.
		billingHelper.launchPurchase(activity, this);
	}

	@Override
	public void onPurchaseFinished(boolean paid) {
		// An unpaid purchase changes nothing: the user is told and the dialog stays open.
		if (!paid) {
			Toast.makeText(context, R.string.upgrade_not_paid, Toast.LENGTH_LONG).show();
			return;
		}
		// Must come before reloadLayout, which reads AppConfig.isFree() to hide the upgrade
		// entries and unlock the switch.
		AppConfig.setFreeVersion(false);
		if (activity instanceof MainActivity) {
			((MainActivity) activity).showFlowDialog();
		} else {
			// As after an offer: an open settings screen and the action menus show the full version.
			if (SettingsFragment.current != null) {
				SettingsFragment.current.reloadLayout();
			}
			MenuController.updateLayoutForScreen(AppConfig.screenDiagonal);
			// Closed only after the reloads, so they run while the activity still exists.
			activity.finish();
		}
	}
}
