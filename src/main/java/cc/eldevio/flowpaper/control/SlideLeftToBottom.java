package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the left edge toward the bottom edge. */
public class SlideLeftToBottom extends PageAnimation {
	/**
	 * Items move half the width right and half the height down.
	 */
	public SlideLeftToBottom(ActivityListener listener) {
		super(listener, ActionEdge.LEFT, ActionEdge.BOTTOM);
	}
}
