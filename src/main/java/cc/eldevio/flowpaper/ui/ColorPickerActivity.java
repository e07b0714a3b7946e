package cc.eldevio.flowpaper.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cc.eldevio.flowpaper.model.ColorArgs;
import cc.eldevio.flowpaper.ui.fragment.ColorPickerFragment;

/**
 * Holds the colour picker for the settings item named in the intent's colorpickerconfig Bundle.
 * Back leaves it, which stores the picked colours (see ColorPickerFragment).
 */
public class ColorPickerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			ColorPickerFragment fragment = new ColorPickerFragment();
			// A missing extra gives a null Bundle, and fromBundle then throws.
			fragment.setColorArgs(ColorArgs.fromBundle(getIntent().getBundleExtra(
					"cc.eldevio.flowpaperfree.ui.settingsactivity.colorpickerconfig")));
			// Added straight into the window's content frame, so no layout of its own is needed.
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment).commit();
		}
	}
}
