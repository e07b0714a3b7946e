package cc.eldevio.flowpaper;

import android.app.Application;
import android.graphics.Matrix;

/**
 * Keeps the placement that ImageMultitouchViewActivity chose for an imported image, so the drawing
 * screen can load the image with it.
 */
public class FlowpaperApplication extends Application {
	private Matrix imageMatrix = new Matrix();

	/**
	 * Returns the stored instance itself, so changing it changes the placement every later caller
	 * sees.
	 */
	public Matrix getImageMatrix() {
		return imageMatrix;
	}

	public void setImageMatrix(Matrix matrix) {
		imageMatrix = matrix;
	}
}
