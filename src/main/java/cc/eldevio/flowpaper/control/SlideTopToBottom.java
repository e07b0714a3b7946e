package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the top edge toward the bottom edge. */
public class SlideTopToBottom extends PageAnimation {
	/**
	 * Items move down by the full height of the content view.
	 */
	public SlideTopToBottom(ActivityListener listener) {
		super(listener, ActionEdge.TOP, ActionEdge.BOTTOM);
	}
}
