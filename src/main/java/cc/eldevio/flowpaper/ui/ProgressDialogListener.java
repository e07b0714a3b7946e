/*
 * Engine callback that turns save, load, undo and background-color events into progress dialogs, a
 * toast and toolbar state on MainActivity. Start callbacks that show a dialog store it in
 * activity.progressDialog, and the matching complete callback calls dismissProgressDialog. Save
 * completion also runs work flagged on the activity: sharing the file while continuousDisabled is
 * set, and sending pendingEmail with the file attached.
 */
package cc.eldevio.flowpaper.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaperengine.EngineCallback;
import cc.eldevio.flowpaperfree.R;

import java.io.File;

class ProgressDialogListener implements EngineCallback {

	final MainActivity activity;
	
	ProgressDialogListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSaveStarted() {
		Log.v("dialog","onSaveStarted");
		String progressMessage = activity.getResources().getString(R.string.progess_save_msg);
		activity.progressDialog = activity.showProgress(progressMessage);
	}

	@Override
	public void onSaveComplete(File file) {
		// Both deferred actions clear their flag, so the next save only shows the toast.
		if (activity.continuousDisabled) {
			activity.shareImage(file);
			activity.continuousDisabled = false;
		}
		if (activity.pendingEmail != null) {
			activity.pendingEmail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			activity.startActivity(activity.pendingEmail);
			activity.pendingEmail = null;
		}
		Log.v("dialog","onSaveComplete");
		activity.dismissProgressDialog();
		Toast.makeText(activity.getApplicationContext(), R.string.notify_save_complete,Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLoadStarted() {
		Log.v("dialog","onLoadStarted");
		// Load shows no dialog here; it only raises pendingProgress, which onLoadComplete clears.
		activity.pendingProgress = true;
	}

	@Override
	public void onLoadComplete(boolean loadedFromFile) {
		Log.v("dialog","onLoadComplete");		
		activity.dismissProgressDialog(); 
		AppConfig.loaded = true;
		activity.pendingProgress = false;
	}
	
	@Override
	public void onUndoStarted() {
		Log.v("dialog","onUndoStarted");
		String progressMessage = activity.getResources().getString(R.string.progess_undo_msg);
		activity.progressDialog = activity.showProgress(progressMessage);
	}

	@Override
	public void onUndoComplete() {
		Log.v("dialog","onUndoComplete");
		activity.dismissProgressDialog();
	}
	
	@Override
	public void onSetBackgroundColourStarted() {		
		Log.v("dialog","onSetBackgroundColourStarted");
		// dirtyFlag stops repeated start events from stacking dialogs until
		// onSetBackgroundColourComplete resets it.
		if (activity.dirtyFlag==false) {
			String progressMessage = activity.getResources().getString(R.string.progess_change_background_msg);		
			activity.progressDialog = activity.showProgress(progressMessage);
			activity.dirtyFlag = true;
		}
	}

	@Override
	public void onSetBackgroundColourComplete(boolean b) {
		Log.v("dialog","onSetBackgroundColourComplete");		
		activity.dismissProgressDialog();
		activity.dirtyFlag = false;		
	}
	
	@Override
	public void onContinuousStateChanged(boolean enabled) {
		// Item index 3 is enabled only while continuous mode is off; in the full build
		// onStrokeStateChanged writes the same item, so whichever event came last decides.
		activity.toolbar.setItemEnabled(3, !enabled);
	}
	
	@Override
	public void onStrokeStateChanged(boolean hasStrokes) {
		if (!AppConfig.isFree()) {
		activity.toolbar.setItemEnabled(3, hasStrokes);
		}
	} 

}
