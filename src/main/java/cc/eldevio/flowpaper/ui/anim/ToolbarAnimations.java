package cc.eldevio.flowpaper.ui.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import cc.eldevio.flowpaper.control.ActionEdge;

/**
 * The toolbar's animations: the toggle's turn when it opens or closes, and each button sliding
 * in from (or out toward) the toggle, one after the other.
 */
public class ToolbarAnimations {
	// Where the toggle lies from a button, in button sizes, indexed by ActionEdge ordinal.
	private static final int[] DX = { -1, 0, 1, 0 };
	private static final int[] DY = { 0, -1, 0, 1 };

	public static Animation openAnimation(Context ctx) {
		// ctx is unused by all four methods.
		return turn(0, 45);
	}

	public static Animation closeAnimation(Context ctx) {
		return turn(45, 0);
	}

	public static Animation itemInAnimation(Context ctx, int index, ActionEdge edge) {
		return slide(index, edge, true);
	}

	public static Animation itemOutAnimation(Context ctx, int index, ActionEdge edge) {
		return slide(index, edge, false);
	}

	private static Animation turn(float from, float to) {
		// Turns about the view's own centre.
		Animation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(150);
		// Keeps the end pose, since the view itself is never turned: an opened toggle stays at 45
		// degrees.
		a.setFillAfter(true);
		return a;
	}

	private static Animation slide(int index, ActionEdge edge, boolean in) {
		int dx = DX[edge.ordinal()];
		int dy = DY[edge.ordinal()];
		// true: both parts share one interpolator, and setDuration below applies to each.
		AnimationSet set = new AnimationSet(true);
		// Offsets are in multiples of the view's own size. For BOTTOM, an item enters from one
		// width to its left.
		set.addAnimation(in ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, dy, Animation.RELATIVE_TO_SELF, 0)
				: new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dx,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dy));
		set.addAnimation(in ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0));
		set.setDuration(150);
		// Item 2 starts 80 ms after item 0, and its 150 ms run ends at 230 ms.
		set.setStartOffset(index * 40);
		return set;
	}
}
