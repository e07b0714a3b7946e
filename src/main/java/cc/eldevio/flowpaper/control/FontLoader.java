package cc.eldevio.flowpaper.control;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets by path (e.g. "fonts/Arvo-Bold.ttf"), each only once.
 */
public class FontLoader {
	/**
	 * Keyed by asset path and never cleared, so each typeface stays for the life of the process.
	 * The map is not synchronized, so use it from one thread.
	 */
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String name) {
		Typeface typeface = cache.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), name);
			cache.put(name, typeface);
		}
		return typeface;
	}
}
