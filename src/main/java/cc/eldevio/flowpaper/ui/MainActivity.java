/*
 * The main drawing screen. It hosts a FlowPaperView engine, a four-button toolbar and a
 * MenuController of popups, and it feeds the engine brush and background settings that it reads
 * through AppConfig. onCreate restores the stored FAD flags and configures Batch before calling
 * super.onCreate. It then picks a tablet or phone layout from the screen diagonal and builds the
 * orientation tracker before the toolbar, because the toolbar reads the tracker's current
 * direction. onResume re-applies the brush parameters and writes the system rotation lock into
 * AppConfig's static fields. Results from image import, settings and billing arrive in
 * onActivityResult, and Batch restore and offer callbacks end in activateAffiliate, which persists
 * the full-version flags to the "prefs" file.
 */
package cc.eldevio.flowpaper.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.eldevio.flowpaper.FlowpaperApplication;
import cc.eldevio.flowpaper.model.ToolbarButton;
import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.ActivityListener;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.control.OrientationTracker;
import cc.eldevio.flowpaper.ui.billing.BillingHelper;
import cc.eldevio.flowpaper.ui.fragment.FullUpgradeDialogFragment;
import cc.eldevio.flowpaper.ui.fragment.MainActivityCallbacks;
import cc.eldevio.flowpaper.ui.fragment.PopupFragment;
import cc.eldevio.flowpaper.ui.fragment.ProgressDialogFragment;
import cc.eldevio.flowpaper.ui.fragment.SettingsFragment;
import cc.eldevio.flowpaperengine.FlowPaperView;
import cc.eldevio.flowpaper.ui.widget.toolbar.ToolbarController;
import cc.eldevio.flowpaper.ui.widget.toolbar.ToolbarListener;
import cc.eldevio.flowpaper.ui.widget.toolbar.ToolbarManager;
import cc.eldevio.flowpaperfree.R;

import com.batch.android.Batch;
import com.batch.android.BatchRestoreListener;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Config;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.Resource;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onStart sets this activity as Batch's unlock listener, and onStart passes it to
 * Batch.Unlock.restore. That routes offers to onRedeemAutomaticOffer and restored features to
 * onRestoreSucceed.
 */
@SuppressLint("ServiceCast")
public class MainActivity extends FragmentActivity implements MainActivityCallbacks, ToolbarListener
        , BatchRestoreListener, BatchUnlockListener
{
    /**
     * Created in onCreate from the sensor service. It is registered in onResume and unregistered
     * in onPause, so it listens to sensors only between those two calls.
     */
    private OrientationTracker orientationTracker;
    private ActivityListener activityListener;
    private RelativeLayout rootLayout;

    /**
     * A MenuController variant chosen from the screen diagonal. onBackPressed also reads its
     * fragmentManager to count back-stack entries.
     */
    private MenuController popupManager;

    FlowPaperView engineLayout;

    ToolbarController toolbar;
    ProgressDialogFragment progressDialog;

    /**
     * When this is true at onResume, a loading progress dialog is shown and the flag is cleared.
     * While it is true, applyBackgroundColour leaves the background unchanged.
     */
    boolean pendingProgress = false;
    boolean dirtyFlag = false;
    boolean continuousDisabled = false;

    /**
     * Wrapped in a Batch Config and handed to Batch.setConfig on every onCreate.
     */
    private String batchApiKey = "YOUR_BATCH_API_KEY";

    private BillingHelper billingHelper;
    /**
     * The screen diagonal from AppConfig. It chooses the tablet or phone layout and the
     * MenuController variant, and it decides whether updateLockState touches the popup fragments.
     */
    private double scale;

    @Override protected void onStart() {
        super.onStart();
        Log.d("Batch", "onStart()");
        Batch.Unlock.setUnlockListener(this); // Don't forget to make your activity implement BatchUnlockListener
        Batch.onStart(this);
        SharedPreferences prefs = this.getSharedPreferences("prefs", 0);

        if (AppConfig.isFadVersion()) {
            // The start screen increments appStarts before this activity opens, so a value of 1
            // means the first run after install. For example, a first launch turns a stored 0 into
            // 1 and the restore runs; the second launch stores 2 and the restore is skipped.
            int appStarts = prefs.getInt("appStarts", 0);
            if (appStarts == 1) {
                Batch.Unlock.restore(this);
            }
        }
        // The Flurry session key depends on whether this is a FAD build. The session ends in
        // onStop.
        if (AppConfig.isFadVersion()) {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_FAD_API_KEY");
        }
        else {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        }

    }

    @Override protected void onStop() {
        Batch.onStop(this);
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override protected void onDestroy() {
        Batch.onDestroy(this);
        super.onDestroy();
    }

    @Override protected void onNewIntent(Intent intent){
        // Lets Batch see intents delivered to the already running activity.
        Batch.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = this.getSharedPreferences("prefs", 0);
        // restore the FAD version flags if they were stored
        if (prefs.getBoolean("appFADVersion", false)) {
            AppConfig.setFadVersion(true);
            AppConfig.setFreeVersion(false);
            // These are the same keys that activateAffiliate writes. With no stored name, the
            // affiliate name becomes the empty string.
            AppConfig.setAffiliateName(prefs.getString("FADAffiliateName", ""));
        }
        Log.d("Batch", "setConfig()");
        Config balchConfig = new Config(batchApiKey);
        Batch.setConfig(balchConfig);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The diagonal is read before setContentView because it chooses between the tablet and
        // phone layouts.
        scale = AppConfig.getScreenDiagonal(this);

        if (AppConfig.isLargeScreen(scale))
        {
            setContentView(R.layout.activity_main_tablet);
        }
        else
        {
            setContentView(R.layout.activity_main);
        }

        AppConfig.screenDiagonal = scale;
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The tracker starts from the display's current rotation and then follows the sensors.
        orientationTracker = new OrientationTracker(sensorManager, scale,
                getWindowManager().getDefaultDisplay().getRotation());

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        engineLayout = (FlowPaperView) findViewById(R.id.engine_layout);

        // Must run after the tracker exists, because setupToolbar asks it for the current
        // direction. setupPopups needs rootLayout, which is found just above.
        setupToolbar();

        setupPopups();
        activityListener = new ActivityListener(this);

        orientationTracker.setTransitionListener(activityListener);
        // The backgroundColor field keeps the last colour applied. applyBackgroundColour compares
        // the stored colour against it to detect a change.
        backgroundColor = AppConfig.loadBgColor(this);
        engineLayout.setBackgroundColor(backgroundColor);
        rootLayout.setBackgroundColor(backgroundColor);

        engineLayout.setCallback(new ProgressDialogListener(this));
    }

    private void setupPopups() {
        // The variant is created, then attached to the root layout and fragment manager, and only
        // then asked to build its menu.
        popupManager = MenuController.create(scale);
        popupManager.attach(this, rootLayout, getSupportFragmentManager());
        popupManager.initMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("dialog", "onResume");
        // Runs on every resume, so values saved while another activity was on top reach the
        // engine.
        applyBrushParameters();
        orientationTracker.register();
        if (pendingProgress) {
            progressDialog = showProgress(getResources().getString(R.string.progess_load_img_msg));
            pendingProgress = false;

        }
        // Auto-rotation switched off in system settings counts as a rotation lock.
        if (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            AppConfig.rotationLocked = true;
            AppConfig.lockedRotation = getWindowManager().getDefaultDisplay().getRotation();
            if (android.os.Build.VERSION.SDK_INT >= 8) //android 2.2
            {
                // From API level 8, the user's locked rotation replaces the display rotation read
                // on the line above.
                AppConfig.lockedRotation = Settings.System.getInt(getContentResolver(),
                        Settings.System.USER_ROTATION, 0);
            }
            // Rotation value 2, which is Surface.ROTATION_180, is stored as 0. An upside-down lock
            // is therefore treated like the natural orientation.
            if (AppConfig.lockedRotation == 2) {
                AppConfig.lockedRotation = 0;
            }
            Log.d("locked", "resume is locked in:" + AppConfig.lockedRotation);
        } else {
            AppConfig.rotationLocked = false;
            Log.d("locked", "resume is not locked in:" + getResources().getConfiguration().orientation);
        }
    }

    /**
     * Sets the colour first, then length, friction and opacity from their stored floats, and
     * finally the background. The background step may open a confirmation dialog.
     */
    public void applyBrushParameters() {
        Log.v("brush", "applyParameters ");
        applyBrushColour();
        engineLayout.setLength(AppConfig.loadFloat("LENGTH", this));
        engineLayout.setFriction(AppConfig.loadFloat("FLOW", this));
        engineLayout.setOpacity(AppConfig.loadFloat("OPACITY", this));
        applyBackgroundColour();

    }

    /**
     * A nonzero stored brush is a palette index passed to the engine. For example, 3 calls
     * loadPalletIndex(3). Zero means custom colours: several colours when "multiple" is stored,
     * otherwise a single colour.
     */
    public void applyBrushColour() {
        int brushcolour = AppConfig.loadBrush(this);
        if (brushcolour != 0) {
            engineLayout.loadPalletIndex(brushcolour);
        }
        else {
            if (AppConfig.loadMultiple(this)) {
                engineLayout.setBrushColours(AppConfig.loadBrushColors(this));
            }
            else {
                Log.v("brush", "setBrushColour");
                engineLayout.setBrushColour(AppConfig.loadBrushColor(this));
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        orientationTracker.unregister();
    }

    @Override
    public void onBackPressed() {
        // With no fragments on the back stack, ask before finishing; otherwise pop the stack, then
        // let the menus see what is left.
        if (popupManager.fragmentManager.getBackStackEntryCount() == 0) {//only check when no dialog is showing anyway
            new AlertDialog.Builder(this).setMessage(R.string.exitPrompt)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new ActivityFinishListener(this)).setNegativeButton("No", null).show();
        }
        else {
            super.onBackPressed();
            popupManager.onResume();
        }
    }

    private void setupToolbar() {
        toolbar = new ToolbarManager(getApplicationContext(), rootLayout,
                orientationTracker.getCurrentDirection(), this);
        toolbar.addItems(createToolbarButtons());
        // Button id 3 carries the undo drawables and is the only one with a disabled state. It
        // starts disabled.
        toolbar.setItemEnabled(3, false);
    }

    /**
     * The ids 1 to 4 match the branches in onToolbarButtonClicked.
     */
    private List createToolbarButtons() {
        List result = new ArrayList();

        result.add(new ToolbarButton(1, R.drawable.bg_btn_settings_normal,
                R.drawable.bg_btn_settings_selected));
        result.add(new ToolbarButton(2, R.drawable.bg_btn_action_normal,
                R.drawable.bg_btn_action_selected));
        result.add(new ToolbarButton(3, R.drawable.bg_btn_undo_normal,
                R.drawable.bg_btn_undo_selected,
                R.drawable.bg_btn_undo_disabled));
        result.add(new ToolbarButton(4, R.drawable.bg_btn_trash_normal,
                R.drawable.bg_btn_trash_selected));

        return result;
    }

    @Override
    public void onToolbarButtonClicked(View view, int id) {
        if (id == 1) {
            popupManager.onSettingsClicked();
        }
        if (id == 2) {
            popupManager.showActionMenu();
        }
        if (id == 3) {
            engineLayout.undo();
        }
        if (id == 4) {
            engineLayout.finishStroke();
        }
    }

    public MenuController getMenuController() {
        return popupManager;
    }

    public ProgressDialogFragment getProgressDialog(){
        return progressDialog;
    }

    public ToolbarController getToolbar() {
        return toolbar;
    }

    public void hidePopupFragment(){
        popupManager.hidePopup();
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public void refreshPopups(){
        popupManager.restorePopup();
    }

    public ActionEdge getPaperState() {
        return orientationTracker.getCurrentDirection();
    }

    public void openImagePicker() {
        // Request code 2 is the code that onActivityResult treats as an image import.
        startActivityForResult(new Intent(this.getApplicationContext(), ImageMultitouchViewActivity.class), 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("IAP test", "onActivityResult(" + requestCode +","+ resultCode +","+ data);
        // The billing helper gets the first chance at every result. If no helper has been set, or
        // the helper declines the result, it falls through to the image and settings handling
        // below.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
            super.onActivityResult(requestCode, resultCode, data);
            // An import also counts when it came through SettingsActivity. That activity sets
            // AppConfig.imageImported and forwards the picked data as its own result under the
            // settings request code.
            if (((requestCode == 2) || AppConfig.imageImported)
                    && resultCode == Activity.RESULT_OK && data != null) {
                AppConfig.imageImported = false;
                // The import flag is cleared and the current colour is saved. bgColorChanged is
                // reset so the next applyBackgroundColour does not treat the colour as changed.
                AppConfig.saveBgColor(backgroundColor, getBaseContext());
                AppConfig.bgColorChanged = false;
                Uri uri = data.getData();
                engineLayout.loadImageWithMatrix(uri, ((FlowpaperApplication)getApplication()).getImageMatrix());
            }
            else {
                // For request 987, result 101 switches the engine to continuous mode, and any
                // other result switches it to touch mode. SettingsActivity sets its result in
                // onCreate, so leaving it with back still reports the stored mode.
                if (requestCode == 987) {
                    Log.v("IAP test", "onActivityResult");
                    if (resultCode == 101) {
                        Log.v("IAP test", "RESULT_CONTINUOUS");
                        engineLayout.setContinuousOn(true);
                    }
                    else {
                        Log.v("IAP test", "RESULT_TOUCH");
                        engineLayout.setContinuousOn(false);
                    }
                }
            }
        }
        else {
            Log.d("IAP test", "onActivityResult handled by IABUtil.");
        }

    }

    /**
     * Removes the "flow dialog" fragment and closes the open popup, then opens the settings menu
     * again on a later loop pass once both are committed.
     */
    public void showFlowDialog() {
        // The lock state is updated before the fragment is removed and the back stack cleared. The
        // menu is then reopened by a runnable posted to this thread's looper.
        updateLockState(true);
        Fragment prev = getSupportFragmentManager().findFragmentByTag("flow dialog");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(prev);
        ft.commitAllowingStateLoss();
        popupManager.clearBackStack();
        Handler handler =  new Handler();
        handler.post(new MenuOpenRunnable(this));
    }

    public FlowPaperView getEngineLayout() {
        return engineLayout;
    }


    public void shareEmail() {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("image/png");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Email body over here");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email subject over here");

        // saveImage only queues the save, so the picture is attached and the email sent from
        // onSaveComplete, once the file is written.
        pendingEmail = emailIntent;
        engineLayout.saveImage(false);
    }

    Intent pendingEmail;

    protected void disableContinuous (){
        // The flag is set before the save is queued.
        continuousDisabled = true;
        engineLayout.saveImage(false);
    }

    int backgroundColor;
    /**
     * Each call replaces progressDialog with a new fragment. The "progress_dialog" tag is how
     * dismissProgressDialog finds it again.
     */
    public ProgressDialogFragment showProgressDialog(String message, ActionEdge state, boolean canAbort) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(canAbort);
        progressDialog.setActionEdge(state);
        progressDialog.setMessage(message);
        progressDialog.show(ft, "progress_dialog");
        return progressDialog;
    }

    protected void shareImage(File file) {
        Log.d("share", " share Image.");
        // A null file means no image was found, so a short toast reports the missing SD card
        // instead of sharing.
        if (file != null) {
            String filePath = file.getAbsolutePath();
            Uri uri = Uri.fromFile(new File(filePath));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.shareText));
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareTitle));

            startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.sharing_txt)));
            Log.d("share", " about to share." + getResources().getString(R.string.shareTitle) + uri.getPath());
        }
        else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.error_load_no_sd_card), Toast.LENGTH_SHORT).show();
            Log.d("share", "Could not load image.");
        }
    }

    /**
     * Lists Pictures/Flowpaper before and after asking the engine to save, and takes the first
     * name that was not there before. For example, [a.png] before and [a.png, b.png] after gives
     * b.png. When nothing new appears, the name stays empty.
     */
    public File findNewImageFile() {
        File imagefolder = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "Flowpaper" + File.separator);
        String newImageName = "";
        File newImageFile = null;
        if (imagefolder.list() != null) {
            List originalImageNames =  Arrays.asList(imagefolder.list());
            engineLayout.saveImage(false);
            List files = Arrays.asList(imagefolder.list());
            for (int i = 0; i < files.size(); i++) {
                if (!originalImageNames.contains(files.get(i))) {
                    newImageName = (String) files.get(i);
                    break;
                }

            }
        }
        else {
            engineLayout.saveImage(false);
            try {

                    newImageName = (String) Arrays.asList(imagefolder.list()).get(0);

            }
            catch (NullPointerException e) {
                return newImageFile;
            }
        }
        newImageFile = new File(imagefolder, newImageName);
        return newImageFile;
    }

    /**
     * LENGTH and FLOW reload their own values, and every other key reloads OPACITY.
     */
    public void onPreferenceChanged(String key) {
        if (key.equals("LENGTH")) {
            engineLayout.setLength(AppConfig.loadFloat("LENGTH", this));
        }
        else {
            if (key.equals("FLOW")) {
                engineLayout.setFriction(AppConfig.loadFloat("FLOW", this));
            }
            else {
                engineLayout.setOpacity(AppConfig.loadFloat("OPACITY", this));
            }
        }

    }

    /**
     * Acts only when the stored colour differs from backgroundColor or bgColorChanged is set, and
     * only while no progress is pending.
     */
    public void applyBackgroundColour() {

        int newBackgroundColor = AppConfig.loadBgColor(this);
        Log.v("brush", " old new "+ backgroundColor + " "+ newBackgroundColor);
        if (newBackgroundColor != backgroundColor || AppConfig.bgColorChanged) {
            if (!pendingProgress) {
                AppConfig.bgColorChanged = false;
                // When continuous mode has been used, the user must confirm first.
                // BackgroundColorListener receives the new colour, and the backgroundColor field
                // is not updated on this branch.
                if (engineLayout.getContinuousUsed()) {
                    AppConfig.setModified(false, getBaseContext());
                    new AlertDialog.Builder(this).setTitle(R.string.continuousOnChangebackgroundTitle)
                            .setMessage(R.string.continuousOnChangebackgroundDescription)
                            .setPositiveButton("Yes", new BackgroundColorListener(this, newBackgroundColor))
                            .setNegativeButton("No", new NoOpClickListener(this)).show();
                }
                else {
                    Log.v("dialog", "applyBackGround new color");
                    // For example, a field value of white with black stored takes this branch: the
                    // engine and the field both become black.
                    backgroundColor = newBackgroundColor;
                    Log.v("dialog", "before async task");
                    engineLayout.setBackgroundColor(newBackgroundColor);
                    Log.v("brush", "applyBackGround color "+newBackgroundColor);
                    AppConfig.setModified(false, null);
                }
            }
        }
    }

    public ProgressDialogFragment showProgress(String message) {
        // The dialog is always cancellable and follows the tracker's current direction.
        return showProgressDialog(message, orientationTracker.getCurrentDirection(), true);
    }

    public void dismissProgressDialog() {
        // The reference is cleared after removal, so a second call does nothing.
        if (progressDialog!= null){
            Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(prev);
            ft.commit();
            progressDialog = null;
        }
    }

    public OrientationTracker getOrientationTracker() {
        return orientationTracker;
    }

    public void setUpgradeDialog(FullUpgradeDialogFragment dialog) {
        activityListener.setUpgradeDialog(dialog);
    }

    @Override
    public void setBillingHelper(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    /**
     * Acts only on large screens, where the settings and action popups are fragments in the
     * layout. The continuous switch is locked when isLocked is false, and the action menu's lock
     * view is hidden.
     */
    public void updateLockState(boolean isLocked) {
        if (AppConfig.isLargeScreen(scale))
        {
            SettingsFragment f = (SettingsFragment) ((PopupFragment) getSupportFragmentManager().findFragmentById(R.id.popup_fragment_settings)).getContentFragment();
            f.getSettingsLayout().setContinuousLocked(!isLocked);
            PopupFragment actionmenuFragment = ((PopupFragment) getSupportFragmentManager().findFragmentById(R.id.popup_fragment_action));
            if (actionmenuFragment != null){

                View lock = actionmenuFragment.getView().findViewById(R.id.lock);
                if (lock != null) {
                    lock.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onRestoreSucceed(List features) {
        // Only a FLOWPAPER_FULL feature with a non-null value activates the affiliate, and only in
        // a FAD build.
        if (!features.isEmpty())
        {
            for (int i = 0; i < features.size(); i++)
            {
                Feature currentFeature = (Feature) features.get(i);
                String str = currentFeature.getReference();
                String affiliateVal = currentFeature.getValue();
                Log.d("Batch", "onRestoreSucceed affiliate val:"+affiliateVal);
                if (str.equals("FLOWPAPER_FULL")) {
                    if (AppConfig.isFadVersion() && affiliateVal != null) {
                        activateAffiliate(affiliateVal);
                    }
                }
            }
        }
    }

    @Override
    public void onRestoreFailed(FailReason reason) {

    }


    @Override
    public void onRedeemAutomaticOffer(Offer offer) {
        Log.d("Batch", "onRedeemAutomaticOffer");

        List features = offer.getFeatures();

        for (Object feature : features) {
            Feature currentFeature = (Feature) feature;
            String str = currentFeature.getReference();
            String featureaffiliateVal = currentFeature.getValue();

            // The offer's "affiliate" parameter is preferred over the feature's own value. Unlike
            // restore, this path does not check for a FAD build first.
            String affiliateVal = (String)offer.getOfferAdditionalParameters().get("affiliate");
            affiliateVal = affiliateVal != null ? affiliateVal : featureaffiliateVal;
            Log.d("Batch", "onRedeemAutomaticOffer. feature "+str+" val: "+affiliateVal);

            if (str.equals("FLOWPAPER_FULL")) {
                activateAffiliate(affiliateVal);
            }
        }
        List resources = offer.getResources();
        // Resources are only logged.
        for (Object resource : resources) {
            Resource currentResource = (Resource) resource;
            String str = currentResource.getReference();
            int qty = currentResource.getQuantity();
            Log.d("Batch", "onRedeemAutomaticOffer. resource: "+str+" quantity: "+qty);
        }

    }

    void activateAffiliate(String affiliateVal) {

        String affiliateStr = affiliateVal;
        // A null or empty value falls back to a default affiliate name.
        if ((affiliateVal == null) || (affiliateVal.equals(""))) {
            Log.d("Batch", "WARNING: activateBatch() affiliate set to null: defaulting to AppTurbo: "+ affiliateVal);
            affiliateStr = "AppTurbo";
        }
        AppConfig.setFadVersion(true);
        AppConfig.setAffiliateName(affiliateStr);
        AppConfig.setFreeVersion(false);

        Log.d("Batch", "activateBatch() affiliate:"+ affiliateStr);

        // Writes the same keys that onCreate and the start screen read, and clears the stored
        // license code.
        SharedPreferences sharedPref = this.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("appFADVersion", true);
        editor.putString("FADLicenseCode", "");
        editor.putString("FADAffiliateName", AppConfig.getAffiliateName());
        editor.putBoolean("wasNewUnableToContactServer", false);
        editor.commit();

        if (SettingsFragment.current != null)
        {
            Log.d("Batch", "reloadLayout()");
            SettingsFragment.current.reloadLayout();
        }
        // A settings fragment that is already open is reloaded, and the menu layout is updated for
        // the new version.
        MenuController.updateLayoutForScreen(scale);

        SharedPreferences storedValues = this.getSharedPreferences("prefs", 0);

        if (AppConfig.isAffiliateActive()) {
            // FADSplashShown makes the splash open at most once per install. The same editor
            // commits the flag again.
            if (!storedValues.getBoolean("FADSplashShown", false))
            {
                popupManager.openSplash();
                editor.putBoolean("FADSplashShown", true);
                editor.commit();
            }
        }
    }
}
