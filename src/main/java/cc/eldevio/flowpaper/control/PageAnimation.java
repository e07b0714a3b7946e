package cc.eldevio.flowpaper.control;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The toolbar's move from one edge toward another: each item slides half the content view toward
 * the new edge, a little later than the item before it.
 */
public class PageAnimation {
	// Unit steps toward each edge, indexed by ActionEdge ordinal: BOTTOM, LEFT, TOP, RIGHT.
	private static final int[] DX = { 0, -1, 0, 1 };
	private static final int[] DY = { 1, 0, -1, 0 };

	final ActivityListener listener;
	final ActionEdge from;
	final ActionEdge to;

	PageAnimation(ActivityListener listener, ActionEdge from, ActionEdge to) {
		this.listener = listener;
		this.from = from;
		this.to = to;
	}

	public Animation getAnimation(int item) {
		float w = listener.contentView.getWidth() / 2f;
		float h = listener.contentView.getHeight() / 2f;
		// BOTTOM (0,1) to LEFT (-1,0) gives (-w, -h): on a 1080x1920 view, items move by (-540,
		// -960).
		Animation a = new TranslateAnimation(0, (DX[to.ordinal()] - DX[from.ordinal()]) * w,
				0, (DY[to.ordinal()] - DY[from.ordinal()]) * h);
		a.setDuration(250);
		// Item 3 starts 90 ms after item 0.
		a.setStartOffset(item * 30);
		return a;
	}
}
