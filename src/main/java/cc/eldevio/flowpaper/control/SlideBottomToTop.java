package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the bottom edge toward the top edge. */
public class SlideBottomToTop extends PageAnimation {
	/**
	 * Items move up by the full height of the content view.
	 */
	public SlideBottomToTop(ActivityListener listener) {
		super(listener, ActionEdge.BOTTOM, ActionEdge.TOP);
	}
}
