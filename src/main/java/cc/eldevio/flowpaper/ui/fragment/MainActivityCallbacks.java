package cc.eldevio.flowpaper.ui.fragment;

import cc.eldevio.flowpaper.ui.billing.BillingHelper;

/**
 * Lets an upgrade screen hand its billing helper to the drawing screen, which passes it every
 * activity result first.
 */
public interface MainActivityCallbacks {
	/**
	 * FullUpgradeActivity implements this too, keeping the helper of its own dialog.
	 */
	void setBillingHelper(BillingHelper billingHelper);
}
