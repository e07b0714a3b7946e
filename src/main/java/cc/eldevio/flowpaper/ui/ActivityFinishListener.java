/*
 * Dialog button handler that finishes the given MainActivity on any click, whichever button index
 * was pressed.
 */
package cc.eldevio.flowpaper.ui;

import android.content.DialogInterface;

class ActivityFinishListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	ActivityFinishListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
