package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the left edge toward the right edge. */
public class SlideLeftToRight extends PageAnimation {
	/**
	 * Items move right by the full width of the content view.
	 */
	public SlideLeftToRight(ActivityListener listener) {
		super(listener, ActionEdge.LEFT, ActionEdge.RIGHT);
	}
}
