package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the left edge toward the top edge. */
public class SlideLeftToTop extends PageAnimation {
	/**
	 * Items move half the width right and half the height up.
	 */
	public SlideLeftToTop(ActivityListener listener) {
		super(listener, ActionEdge.LEFT, ActionEdge.TOP);
	}
}
