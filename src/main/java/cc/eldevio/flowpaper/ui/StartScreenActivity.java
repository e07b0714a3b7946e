/*
 * A launch splash screen. It records the system rotation lock in AppConfig, renames older
 * preference keys to the FAD keys, restores the FAD flags, and counts app starts and the last
 * version. After 1.5 s it opens MainActivity and finishes. A rotation during the wait recreates
 * the activity, so the timer flag is kept in the saved state and the static current points at the
 * newest instance.
 */
package cc.eldevio.flowpaper.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaperfree.R;

public class StartScreenActivity extends Activity implements Handler.Callback
{
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so a recreated splash does not start
	 * a second timer.
	 */
	private boolean timerActive;
    private static boolean showSplash = true;
    private static boolean isFirstLaunch;
    private static boolean unableToContactServer;
    private String batchApiKey = "YOUR_BATCH_API_KEY";
    // The live splash: a rotation recreates it while the first one's timer still runs.
    private static StartScreenActivity current;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The pending timer message launches from whichever instance is current when it fires.
		current = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start_screen);

		this.timerActive = savedInstanceState == null ? false : // Default to false
			savedInstanceState.getBoolean("cc.eldevio.flawpaper.timer.key", false);

        // Check if we should lock the screen and in what orientation

        if (android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            AppConfig.rotationLocked = true;
            AppConfig.lockedRotation = getWindowManager().getDefaultDisplay().getRotation();
            // Rotation 2 is stored as 0, as in MainActivity. Unlike MainActivity, this check does
            // not read USER_ROTATION.
            if (AppConfig.lockedRotation == 2) {
                AppConfig.lockedRotation = 0;
            }
            Log.d("locked", "is locked in:" + getWindowManager().getDefaultDisplay().getRotation() +" user rotation ");
        }

        else {
            AppConfig.rotationLocked = false;
            Log.d("locked", "is not locked in:" + getResources().getConfiguration().orientation);
        }

        PackageManager pm = getPackageManager();
        // Stays at -1 if the package lookup fails.
        int versionCode = -1;
        try {
            versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences storedValues = this.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = this.getSharedPreferences("prefs", 0).edit();

        // The default -2 means no version was ever stored, which marks the first launch.
        int prevVersion = storedValues.getInt("prevVersion", -2);

        boolean isAppGratis = storedValues.getBoolean("appGratisVersion", false);
        String licensecode = storedValues.getString("appGratisLicenseCode", "");

        // Old keys move to the FAD keys with a fixed affiliate name. The license code moves only
        // when it is not empty.
        if (isAppGratis) {
            
            // if old format preference variables exist rename them
            Log.d("storedAppGratisVersion", "renaming variables");
            
            // check if SplashScreen has already been shown
            boolean appGratisSplashShown = storedValues.getBoolean("appGratisSplashShown", false);
            if (appGratisSplashShown) {
                editor.putBoolean("FADSplashShown", true);
                editor.remove("appGratisSplashShown");
            }
            
            // change old variable names
            editor.putBoolean("appFADVersion", true);
            editor.remove("appGratisVersion");
            editor.putString("FADAffiliateName", "AppGratis");
            if (!licensecode.equals("")) {
                editor.remove("appGratisLicenseCode");
                editor.putString("FADLicenseCode", licensecode);
            }
            editor.commit();
        }
        // Reading after commit returns the migrated values, because the in-memory preferences are
        // updated by the commit.
        isAppGratis = storedValues.getBoolean("appFADVersion", false);
        String affiliateName = storedValues.getString("FADAffiliateName", "");
        String licenseCode = storedValues.getString("FADLicenseCode", "");
        int appStarts = storedValues.getInt("appStarts", 0);

        Log.d("FADAffiliateName", affiliateName);

        if (isAppGratis) { // Set configs if this is an FAD version
            activateFad (affiliateName);
        }

        isFirstLaunch = false;
        if (prevVersion == -2) {
            isFirstLaunch = true;
        }
        editor.putBoolean("IAP", true);
        // MainActivity's onStart restores purchases when this count reads 1.
        editor.putInt("appStarts", appStarts + 1);
        editor.putInt("prevVersion", versionCode);

        if (isFirstLaunch) {
            // On first launch the flag is written as true, and it is read back just below.
            editor.putBoolean("wasNewUnableToContactServer", true);
        }
        editor.commit();

        unableToContactServer = storedValues.getBoolean("wasNewUnableToContactServer", false);

        if (AppConfig.isFadVersion()) {
        }

        if (AppConfig.isAffiliateActive()){
            AppConfig.getAffiliateName();
        }

        if (!isFirstLaunch && unableToContactServer) {
        }

		// Starts the timer only when no earlier instance already started it.
		if (!this.timerActive)
		{
			startLaunchTimer();
		}
    }

    public void activateFad (String affiliateName) {
        // Sets the same three flags as MainActivity's onCreate when it finds stored FAD flags.
        AppConfig.setFadVersion(true);
        AppConfig.setAffiliateName(affiliateName);
        AppConfig.setFreeVersion(false);
    }

	public void startLaunchTimer()
	{
		// Posts message 1 to handleMessage after 1500 ms.
		new Handler(this).sendEmptyMessageDelayed(1, 1500);
		this.timerActive = true;
	}

	@Override
    protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("cc.eldevio.flawpaper.timer.key", this.timerActive);
	}

	/**
	 * Back is ignored while the splash is showing.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				// Uses current rather than this, because after a rotation the instance that
				// started the timer is no longer the live one.
				current.launchMainActivity();
		}
		return false;
	}

	public void launchMainActivity()
	{
		this.timerActive = false;
		Log.d("launch", "about to start MainActivity.class");
		startActivity(new Intent(this, MainActivity.class));

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		finish();
		// Cleared after finish so that no finished splash stays referenced.
		current = null;
	}
}
