/*
 * Decodes a drawable resource, or takes a BitmapDrawable's bitmap, and returns a new bitmap turned
 * by the given degrees; both public overloads feed the private one.
 */
package cc.eldevio.flowpaper.control;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

/**
 * Turns toolbar images to face the edge they are shown at.
 */
public class BitmapUtils {

	public static Bitmap rotate(int deg, Resources res, int resId) {
		return rotate(deg, BitmapFactory.decodeResource(res, resId));
	}

	public static Bitmap rotate(int deg, BitmapDrawable drawable) {
		return rotate(deg, drawable.getBitmap());
	}

	private static Bitmap rotate(int deg, Bitmap source) {
		Matrix m = new Matrix();
		m.postRotate(deg);
		// True filters pixels while turning; a 90 degree turn of a 40x20 image gives 20x40.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}
}
