/*
 * Dialog button handler whose onClick does nothing; it stores the activity but does not read it.
 */
package cc.eldevio.flowpaper.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	NoOpClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
