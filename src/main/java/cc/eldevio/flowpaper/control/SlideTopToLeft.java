package cc.eldevio.flowpaper.control;

/** Moves the toolbar's items from the top edge toward the left edge. */
public class SlideTopToLeft extends PageAnimation {
	/**
	 * Items move half the width left and half the height down.
	 */
	public SlideTopToLeft(ActivityListener listener) {
		super(listener, ActionEdge.TOP, ActionEdge.LEFT);
	}
}
