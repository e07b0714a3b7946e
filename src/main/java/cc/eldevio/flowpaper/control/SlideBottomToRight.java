package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the bottom edge toward the right edge. */
public class SlideBottomToRight extends PageAnimation {
	/**
	 * Items move half the width right and half the height up.
	 */
	public SlideBottomToRight(ActivityListener listener) {
		super(listener, ActionEdge.BOTTOM, ActionEdge.RIGHT);
	}
}
