/*
 * Makes the close_btn view inside root trigger the activity's back action; root must contain that
 * id.
 */
package cc.eldevio.flowpaper.control;

import android.app.Activity;
import android.view.View;

import cc.eldevio.flowpaperfree.R;

public class ViewHelper {
    public static void bindCloseButton(View root, Activity activity) {
        root.findViewById(R.id.close_btn).setOnClickListener(new BackPressListener(activity));
    }
}
