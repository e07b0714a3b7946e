package cc.eldevio.flowpaper.control;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends an edge change: the toolbar shows at the edge already selected, and a popup hidden during
 * the change comes back.
 */
public class AnimationDoneListener implements Animation.AnimationListener {
	final ActivityListener listener;

	public AnimationDoneListener(ActivityListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Cleared first, so the edge change already counts as over when the toolbar shows and
		// refreshPopups runs.
		listener.animating = false;
		listener.toolbar.setVisibility(View.VISIBLE);
		listener.activity.refreshPopups();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
