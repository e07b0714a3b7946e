package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the bottom edge toward the left edge. */
public class SlideBottomToLeft extends PageAnimation {
	/**
	 * Items move half the width left and half the height up.
	 */
	public SlideBottomToLeft(ActivityListener listener) {
		super(listener, ActionEdge.BOTTOM, ActionEdge.LEFT);
	}
}
