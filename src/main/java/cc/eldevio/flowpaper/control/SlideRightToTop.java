package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the right edge toward the top edge. */
public class SlideRightToTop extends PageAnimation {
	/**
	 * Items move half the width left and half the height up.
	 */
	public SlideRightToTop(ActivityListener listener) {
		super(listener, ActionEdge.RIGHT, ActionEdge.TOP);
	}
}
