/*
 * Holds a mutable pair of float coordinates, read and changed in place.
 */
package cc.eldevio.flowpaperengine.engine.physics;

public class Point2D {

	public float x;
	public float y;

	public Point2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
