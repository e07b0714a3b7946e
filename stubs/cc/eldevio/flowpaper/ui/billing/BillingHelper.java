package cc.eldevio.flowpaper.ui.billing;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the host's in-app billing service (the store's purchase flow). There is no store
 * here, so every purchase answers unpaid. Only a test's own call to setPaidForTests makes the
 * purchases answer paid; nothing in the app calls it.
 */
public class BillingHelper {
	/** The request code the store's purchase screen answers under. */
	public static final int PURCHASE_REQUEST_CODE = 10001;

	public interface PurchaseListener {
		void onPurchaseFinished(boolean paid);
	}

	private static boolean paidForTests = false;

	/** Tests only: sets what the following purchases answer. */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	/** Answers at once: unpaid unless a test set it paid. */
	public void launchPurchase(Activity activity, PurchaseListener listener) {
		listener.onPurchaseFinished(paidForTests);
	}

	/** Takes only the result of its own purchase request. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == PURCHASE_REQUEST_CODE;
	}
}
