// Stand-in for the Batch offer/unlock service SDK (com.batch.android), which is not available here.
// It delivers no offer and restores nothing by itself.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public class Batch {
	public static void setConfig(Config config) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	public static class Unlock {
		public static void setUnlockListener(BatchUnlockListener listener) {
		}

		/** The listener of the last restore asked, so a test can see it was asked; nothing is restored. */
		public static BatchRestoreListener lastRestoreListener;

		public static void restore(BatchRestoreListener listener) {
			lastRestoreListener = listener;
		}
	}
}
