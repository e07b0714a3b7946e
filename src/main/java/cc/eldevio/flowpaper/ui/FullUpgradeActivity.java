/*
 * Shows the upgrade dialog and builds one presenter for it, chosen by build type, passing this
 * activity as the presenter's third argument. Through MainActivityCallbacks the activity keeps a
 * billing helper once one is handed over, and every activity result is offered to that helper
 * before the default handling. The close button on the same view finishes this activity.
 */
package cc.eldevio.flowpaper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.control.ViewHelper;
import cc.eldevio.flowpaper.ui.billing.BillingHelper;
import cc.eldevio.flowpaper.ui.fragment.BasicPopupPresenter;
import cc.eldevio.flowpaper.ui.fragment.MainActivityCallbacks;
import cc.eldevio.flowpaper.ui.fragment.TurboPopupPresenter;
import cc.eldevio.flowpaper.ui.fragment.UpgradePresenter;
import cc.eldevio.flowpaperfree.R;

/**
 * The handset's upgrade screen: the upgrade dialog with its presenter; it keeps the presenter's
 * billing helper and passes it every activity result first.
 */
public class FullUpgradeActivity extends Activity implements MainActivityCallbacks {
	/**
	 * Null until setBillingHelper runs; onActivityResult checks for that.
	 */
	private BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup popupView = (ViewGroup) getLayoutInflater().inflate(R.layout.full_upgrade_dialog, null);
		setContentView(popupView);
		// The upgrade check comes first, so a build flagged as both upgrade and turbo gets
		// UpgradePresenter; neither flag gives the basic store dialog.
		if (AppConfig.isUpgradeBuild()) {
			new UpgradePresenter(popupView, getApplicationContext(), this);
		} else if (AppConfig.isTurboBuild()) {
			new TurboPopupPresenter(popupView, getApplicationContext(), this);
		} else {
			new BasicPopupPresenter(popupView, getApplicationContext(), this);
		}
		ViewHelper.bindCloseButton(popupView, this);
	}

	@Override
	public void setBillingHelper(BillingHelper billingHelper) {
		this.billingHelper = billingHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no helper, or when the helper returns false, the result goes to the default
		// handling; a result the helper takes goes no further.
		if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
