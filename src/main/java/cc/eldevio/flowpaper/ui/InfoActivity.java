package cc.eldevio.flowpaper.ui;

import android.app.Activity;
import android.os.Bundle;

import cc.eldevio.flowpaperfree.R;

/**
 * Shows the app's info text; back closes it.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same layout that FragmentInfo shows inside the tablet's settings popup.
		setContentView(R.layout.info);
	}
}
