// Stand-in for the Flurry analytics SDK (com.flurry.android), which is not available here:
// sessions and events go nowhere.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String event) {
	}
}
