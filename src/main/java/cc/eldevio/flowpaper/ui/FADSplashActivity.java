package cc.eldevio.flowpaper.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.control.ViewHelper;
import cc.eldevio.flowpaper.ui.fragment.SplashPresenter;
import cc.eldevio.flowpaperfree.R;

/**
 * The handset's splash after an offer made the app full; the layout follows the affiliate, as in
 * SplashDialogFragment.
 */
public class FADSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact name "AppOfTheDay" gets its own layout. Every other name gets the default
		// splash.
		int layout = AppConfig.getAffiliateName().equals("AppOfTheDay")
				? R.layout.app_of_the_day_splash_view : R.layout.fad_splash_view;
		// Inflated with no parent, so the root's layout params are dropped.
		ViewGroup popupView = (ViewGroup) getLayoutInflater().inflate(layout, null);
		setContentView(popupView);
		new SplashPresenter(popupView, getApplicationContext(), this);
		ViewHelper.bindCloseButton(popupView, this);
	}
}
