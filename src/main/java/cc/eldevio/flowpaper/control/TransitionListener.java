package cc.eldevio.flowpaper.control;

/**
 * Hears about a change of the edge the device is tilted toward.
 */
public interface TransitionListener {
	/**
	 * prev is the edge just left; current is the edge now tilted toward.
	 */
	void onTransition(ActionEdge prev, ActionEdge current);
}
