package cc.eldevio.flowpaper.control;

/**
 * The screen edge the device is tilted toward. Arrays are indexed by ordinal, so the order stays
 * BOTTOM, LEFT, TOP, RIGHT.
 */
public enum ActionEdge {
	/**
	 * PageAnimation and ToolbarAnimations index their DX and DY tables by this order.
	 */
	BOTTOM,
	LEFT,
	TOP,
	RIGHT
}
