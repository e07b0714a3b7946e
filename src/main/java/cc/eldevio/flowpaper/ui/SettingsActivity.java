/*
 * The settings screen hosts a MenuFragment and routes its clicks to the colour picker, info,
 * upgrade and image-import activities. It reports the chosen draw mode to its caller through the
 * activity result, where 101 means continuous. The result is set in onCreate from the stored
 * "continuous" preference and is overwritten by the mode switch. An accepted import sets
 * AppConfig.imageImported, forwards the picked data as this activity's result and finishes.
 */
package cc.eldevio.flowpaper.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;

import cc.eldevio.flowpaper.model.ContinuousModeInfo;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.ui.fragment.MenuListener;
import cc.eldevio.flowpaperfree.R;

import com.flurry.android.FlurryAgent;

public class SettingsActivity extends FragmentActivity implements
        MenuListener {

	MenuFragment settingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        Log.d("SettingsActivity", "onCreate");
        super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_settings);
		settingsFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment_settings);
		// The fragment reports every click through this listener.
		settingsFragment.setListener(this);
		// MainActivity sets the draw mode from the result of request 987: 101 is continuous, which
		// the free build doesn't have.
		setResult(!AppConfig.isFree() && getSharedPreferences("prefs", 0).getBoolean("continuous", false) ? 101 : RESULT_OK);
	}

    @Override
	public void onMenuItemClicked(int menuId, Bundle params) {

		switch (menuId) {

		case R.id.hl_background:
		// Both entries open the colour picker. The fragment's params bundle is passed under a
		// single extra key.
		case R.id.hl_brushes:

			Intent i = new Intent(this, ColorPickerActivity.class);
			i.putExtra("cc.eldevio.flowpaperfree.ui.settingsactivity.colorpickerconfig", params);
			startActivity(i);

			break;
		case R.id.mode_switch:
			ContinuousModeInfo modeInfo = ContinuousModeInfo.fromBundle(params);

			// A mode that needs an upgrade opens the upgrade screen and leaves the current result
			// unchanged.
			if (modeInfo.requiresUpgrade()) {
				Intent intent = new Intent(getApplicationContext(),
						ContinuousBrushUpgradeActivity.class);
				startActivity(intent);
			} else {
				setResult(modeInfo.isEnabled() ? 101 : RESULT_OK);
			}
			break;
        case R.id.ib_info:
            Log.v("infobutton", "onMenuItemClicked in settings activity id=R.id.ib_info"+menuId);
            Intent intent = new Intent(this, InfoActivity.class);
            startActivity(intent);
            break;
        case R.id.upgrade_to_full_button:

            FlurryAgent.logEvent("onClick_Buy");
            try {
                // Opens the store app. If no activity handles that URI, it falls back to the
                // store's web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cc.eldevio.flowpaper")));
            }
            catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=cc.eldevio.flowpaper")));
            }
            break;
        case R.id.view_full_button:
            FlurryAgent.logEvent("onClick_ViewFullInfo");
            intent = new Intent(getApplicationContext(), FullUpgradeActivity.class);
            startActivity(intent);
            break;
        case R.id.ic_import_background:
            FlurryAgent.logEvent("onClick_Import_selector");
            startActivityForResult(new Intent(this.getApplicationContext(), ImageMultitouchViewActivity.class), 2);
            // The import uses request code 2, which onActivityResult below handles.
            setResult(Activity.RESULT_OK);
        }
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted import is forwarded, and a cancelled pick leaves this screen open.
        if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            AppConfig.imageImported = true;
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
