package cc.eldevio.flowpaper.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import cc.eldevio.flowpaperfree.R;

/**
 * The upgrade build has no purchase of its own: its buy button opens the full app's store page
 * (the web page when no app takes the market link).
 */
public class UpgradePresenter implements View.OnClickListener {
	final Activity activity;

	public UpgradePresenter(ViewGroup view, Context context, Activity activity) {
		this.activity = activity;
		view.findViewById(R.id.btn_buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// The market scheme opens the store app for the full app's package.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cc.eldevio.flowpaper")));
		} catch (ActivityNotFoundException e) {
			// Used only when no activity takes the market link; same package id.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=cc.eldevio.flowpaper")));
		}
	}
}
