package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the top edge toward the right edge. */
public class SlideTopToRight extends PageAnimation {
	/**
	 * Items move half the width right and half the height down.
	 */
	public SlideTopToRight(ActivityListener listener) {
		super(listener, ActionEdge.TOP, ActionEdge.RIGHT);
	}
}
