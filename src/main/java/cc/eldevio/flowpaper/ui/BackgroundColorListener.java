/*
 * Dialog button handler that applies one fixed color, chosen at construction. A click stores it in
 * MainActivity.backgroundColor and paints the engine layout's background with it.
 */
package cc.eldevio.flowpaper.ui;

import android.content.DialogInterface;
import android.util.Log;

class BackgroundColorListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final int color;
	
	BackgroundColorListener(MainActivity activity, int color) {
		this.activity = activity;
		this.color = color;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.v("dialog","applyBackGround new color");
		activity.backgroundColor = color;
		Log.v("dialog","before async task");				
		activity.engineLayout.setBackgroundColor(color);
		Log.v("brush","applyBackGround color " + color);		
	}
}
