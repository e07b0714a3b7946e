package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the right edge toward the bottom edge. */
public class SlideRightToBottom extends PageAnimation {
	/**
	 * Items move half the width left and half the height down.
	 */
	public SlideRightToBottom(ActivityListener listener) {
		super(listener, ActionEdge.RIGHT, ActionEdge.BOTTOM);
	}
}
