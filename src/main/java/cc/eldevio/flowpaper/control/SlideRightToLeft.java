package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the right edge toward the left edge. */
public class SlideRightToLeft extends PageAnimation {
	/**
	 * Items move left by the full width of the content view.
	 */
	public SlideRightToLeft(ActivityListener listener) {
		super(listener, ActionEdge.RIGHT, ActionEdge.LEFT);
	}
}
