/*
 * Holds app-wide settings as static state. Some flags live only in memory for the life of the
 * process, while brush, background, color and multi-touch choices are written to and read from the
 * private SharedPreferences file named prefs. Every save opens an editor, puts its key and calls
 * commit, which writes synchronously before returning. Every load supplies a default for a missing
 * key, and some replace that default with a built-in value. OrientationTracker reads
 * useStoredDirection and storedDirectionIndex on each sensor event, so changes to them apply from
 * the next reading.
 */
package cc.eldevio.flowpaper.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import cc.eldevio.flowpaper.ui.fragment.SettingsFragment;
import cc.eldevio.flowpaperfree.R;

public class AppConfig {
    /**
     * enabled, locked and currentKey are plain static fields and are never persisted, so they
     * return to these initial values when the process restarts.
     */
    private static boolean enabled = true;
    private static boolean locked = false;
    private static String currentKey = "";
    public static boolean useStoredDirection = false; // флаг управления ориентации пользователем
    /**
     * Used as an index into ActionEdge.values(), so it must stay within that array's range.
     */
    public static int storedDirectionIndex = 0; // запмненная ориентация (номер)
    public static boolean loaded = false;
    public static double screenDiagonal = 0.0;
    public static boolean settingsChanged = false;
    /**
     * Converts each side to inches as pixels divided by dots per inch, then applies Pythagoras;
     * for example, 1080 by 1920 pixels at 480 dpi gives 2.25 and 4 inches and a diagonal of about
     * 4.59.
     */
    public static double getScreenDiagonal(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        return Math.sqrt(x+y);
    }

    /**
     * Changed only through setModified.
     */
    private static boolean modified = false;

    public static boolean imageImported = false;
    public static boolean rotationLocked = false;
    public static int lockedRotation = 0;

    /**
     * The version state of this free build: it starts free, and only a redeemed or restored offer
     * (activateAffiliate) or a paid purchase makes it full.
     */
    private static boolean freeVersion = true;
    private static boolean fadVersion = false;
    private static String affiliateName = "";

    public static boolean isFree() {
        return freeVersion;
    }

    public static void setFreeVersion(boolean free) {
        freeVersion = free;
    }

    public static boolean isFadVersion() {
        return fadVersion;
    }

    public static void setFadVersion(boolean fad) {
        fadVersion = fad;
    }

    public static String getAffiliateName() {
        return affiliateName;
    }

    public static void setAffiliateName(String name) {
        affiliateName = name;
    }

    /**
     * Both parts must hold: fadVersion set, and a name that is neither null nor empty. A non-empty
     * name with fadVersion false still reports inactive.
     */
    public static boolean isAffiliateActive() {
        return fadVersion && affiliateName != null && !affiliateName.equals("");
    }

    /**
     * Build flags: this free build is neither the upgrade build nor the turbo build.
     */
    public static boolean isUpgradeBuild() {
        return false;
    }

    public static boolean isTurboBuild() {
        return false;
    }

    /**
     * Stored under the key brush; loadBrush returns 1 when nothing has been saved.
     */
    public static void saveBrush(int brush, Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();

        // int
        ed.putInt("brush", brush);

        ed.commit();

        Log.d("brush", "Saved data: brush = " + String.valueOf(brush));

    }


    public static boolean bgColorChanged = false;

    // индекс цвета фона
    public static void saveBgIndex(int bgPos, Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();

        // int
        ed.putInt("bg index", bgPos);
        // Indices 0 and 1 store only the index. Any other index also saves its color from
        // SettingsFragment.backgroundColours, so bgPos must be a valid backgroundColours index.
        if (bgPos != 0 && bgPos != 1) {
            // saveBgColor commits its own editor first, so the color is written before the index
            // is committed below.
            saveBgColor(c.getResources().getColor(SettingsFragment.backgroundColours[bgPos]), c);
            // Set only for indices other than 0 and 1; nothing in this class resets it.
            bgColorChanged = true;
        }

        ed.commit();

        Log.d("brush", "Saved data: bg = " + bgPos);
    }

    // тонкости brush_item
    public static void saveFloat(String key, float value, Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();

        ed.putFloat(key, value);
        ed.commit();

        Log.d("brush", "Saved data: key value" + key + " " + value);
    }

    // загрузка brush_item
    public static float loadFloat(String key, Context c) {
        SharedPreferences sPref;
        float value = 0;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        value = sPref.getFloat(key, -1);

        // A missing key yields -1, which is replaced only for the three known keys. Any other
        // missing key returns -1, and a stored -1 is treated as missing too.
        if (value == -1) {
            if ("FLOW".equals(key))
                value = 0.83f;
            if ("LENGTH".equals(key))
                value = 0.98f;
            if ("OPACITY".equals(key))
                value = 0.4f;
        }


        Log.v("brush", "Loaded data: value = " + String.valueOf(value));

        return value;
    }

    // загрузка brush_item
    public static int loadBrush(Context c) {
        SharedPreferences sPref;
        int brush = 0;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to 1 when no brush has been saved.
        brush = sPref.getInt("brush", 1);


        Log.v("brush", "Loaded data: brush = " + String.valueOf(brush));

        return brush;
    }

    // сохранение позиции brush_item
    public static void saveCoordX(int coordX, Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();

        // int
        ed.putInt("coordX", coordX);

        ed.commit();

        Log.d("brush", "Saved data: X_COORD  " + coordX);
    }

    // сохранение позиции bg_item
    public static void saveCoordXBg(int coordX, Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();

        // int
        ed.putInt("coord X BG List", coordX);

        ed.commit();

        Log.d("brush", "Saved data: X_BG_COORD  " + coordX);
    }

    // загрузка позиции brush_item
    public static int loadCoordX(Context c) {
        SharedPreferences sPref;
        int coordX = 0;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to 0, and loadCoordXBg below does the same under its own key.
        coordX = sPref.getInt("coordX", 0);


        Log.d("brush", "Loaded data: X_COORD " + coordX);

        return coordX;
    }

    // загрузка позиции bg_item
    public static int loadCoordXBg(Context c) {
        SharedPreferences sPref;
        int coordX = 0;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        coordX = sPref.getInt("coord X BG List", 0);


        Log.d("brush", "Loaded data: X_COORD " + coordX);

        return coordX;
    }

    public static int loadBgIndex(final Activity c) {
        SharedPreferences sPref;
        int bgIndex = 0;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to 0 when no background index has been saved.
        bgIndex = sPref.getInt("bg index", 0);

        Log.v("brush", "Loaded data: bgColor = " + bgIndex);

        return bgIndex;
    }

    // bg color
    public static void saveBgColor(int c, Context con) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = con.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();

        ed.putInt("bg color", c);
        ed.commit();

        Log.d("brush", "Saved data: bg color= " + c);
    }

    /**
     * Updates only the in-memory flag; the context is not used and nothing is written to
     * preferences.
     */
    public static void setModified(boolean value, Context con) {
        modified = value;

    }

    public static int loadBgColor(Context c) {
        SharedPreferences sPref;
        int bgColor = 0;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        bgColor = sPref.getInt("bg color", -1000000);

        // The value -1000000 marks a missing key and is swapped for the color_default_background
        // resource; a stored color equal to that value would be swapped as well.
        if(bgColor == -1000000) {
            bgColor =  c.getResources().getColor(R.color.color_default_background);
        }

        Log.v("brush", "Loaded data: bgColor = " + bgColor);

        return bgColor;
    }

    // brush color массив
    public static void saveBrushColors(int colors[], Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();

        // Each value is followed by "::", so {5, -16777216} is stored as 5::-16777216:: with a
        // trailing separator.
        StringBuilder colorsString = new StringBuilder();
        for (int j = 0; j < colors.length; j++) {
            colorsString.append(colors[j]);
            colorsString.append("::");
        }
        ed.putString("brush color mass", colorsString.toString());
        ed.commit();

        Log.d("brush", "Saved data: brush color array= " + colorsString);
    }

    public static int[] loadBrushColors(Context c) {
        SharedPreferences sPref;
        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Ten slots; when fewer values were saved, the remaining slots stay 0.
        int colors[] = new int[10];
        String colorsString = sPref.getString("brush color mass", null);
        // String.split drops the empty piece after the final "::", so the example above parses
        // back to exactly two values.
        String[] colorsParts = colorsString.split("::");
        int i = 0;
        for (String color : colorsParts) {
            colors[i++] = Integer.valueOf(color);
        }

        Log.v("brush", "Loaded data: colorsArray = " + colorsString);

        return colors;
    }

    // only brush color
    public static void saveBrushColor(int color, Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();
        ed.putInt("brush color", color);
        ed.commit();

        Log.v("brush", "Saved data: brush color = " + color);
    }

    // only brush color
    public static int loadBrushColor(Context c) {
        SharedPreferences sPref;
        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Defaults to 0 when no brush color has been saved.
        int color = sPref.getInt("brush color", 0);

        Log.v("brush", "Loaded data: color = " + color);

        return color;

    }

    // сеттинг мультикасаний
    public static void saveMultiple(boolean value, Context c) {
        SharedPreferences sPref;
        SharedPreferences.Editor ed;

        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ed = sPref.edit();
        ed.putBoolean("is multiple", value);
        ed.commit();

        Log.v("brush", "Saved data: is multiple = " + value);
    }

    public static boolean loadMultiple(Context c) {
        SharedPreferences sPref;
        sPref = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Multi-touch is off unless it was saved as true.
        boolean isMultiple = sPref.getBoolean("is multiple", false);

        Log.v("brush", "Loaded data: is multiple = " + isMultiple);

        return isMultiple;
    }

        /**
         * A diagonal of 6 inches or more counts as large, but only on API level 11 (Honeycomb) or
         * newer; the 4.59-inch example above is not large.
         */
        public static boolean isLargeScreen(double diagonal) {
        return diagonal >= 6 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static String getCurrentKey() {
        return currentKey;
    }

    public static void setEnabled(boolean enabled) {
        AppConfig.enabled = enabled;
    }

    public static void setLocked(boolean locked) {
        AppConfig.locked = locked;
    }

    public static void setCurrentKey(String currentKey) {
        AppConfig.currentKey = currentKey;
    }
}
