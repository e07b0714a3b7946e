/*
 * Mutable settings and derived limits shared by the view and the stroke renderer: a palette packed
 * as four ints per colour, physics tuning, zoom and offset, and save-size limits set on first
 * draw. The two static fields are shared by every instance; screenResolution 0 and maxResolution 1
 * are the values that rebuild and save compare against.
 */
package cc.eldevio.flowpaperengine;

import cc.eldevio.flowpaperengine.engine.physics.TouchSimulation;

public class EngineState {

	public float alpha = 255f;
	public float pressureScale = 2.5f;
	public float strokeLength = 1000f;
	public float mass = 100;
	public float frictionFactor = 0.01f;
	public float zoom = 1f;
	public float offsetX;
	public float offsetY;
	public float baseLength = 3000f;
	public boolean lockedStroke = false;

	public int sampleRate = 1;

	public int[] brushColours;
	public int brushCount;
	public boolean continuousOn = false;

	public static float friction = 0f;
	public static boolean continuousStrokeStarted = false;

	public TouchSimulation simulation;
	public int maxTextureSize;
	public boolean hiResSaveAllowed;
	public float availableMemoryMb;
	public int textureWidth;
	public int textureHeight;
	static int screenResolution = 0;
	static int maxResolution = 1;

}
