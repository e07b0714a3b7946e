/*
 * Click listener that makes a tapped view act like the back key by calling the activity's
 * onBackPressed.
 */
package cc.eldevio.flowpaper.control;

import android.app.Activity;
import android.view.View;

final class BackPressListener implements View.OnClickListener {
    final Activity activity;

    BackPressListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
