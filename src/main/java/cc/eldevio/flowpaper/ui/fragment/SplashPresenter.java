/*
 * Fills the splash message view with a string formatted around the affiliate name from AppConfig,
 * once, in the constructor.
 */
package cc.eldevio.flowpaper.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaperfree.R;

/**
 * Tells the user which affiliate's offer made the app full.
 */
public class SplashPresenter {

	public SplashPresenter(ViewGroup view, Context context, Activity activity) {
		((TextView) view.findViewById(R.id.tv_splash_message)).setText(
				context.getString(R.string.splash_message, AppConfig.getAffiliateName()));
	}
}
