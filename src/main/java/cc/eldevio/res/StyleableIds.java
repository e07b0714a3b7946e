/*
 * Groups integer arrays with index constants, where each constant names a position within the
 * array that shares its prefix. The Android array holds seven platform text attributes from
 * android.R.attr, while the other arrays hold fixed values. Keep each array's order in step with
 * its constants, since the constants are positions, not the values themselves.
 */
package cc.eldevio.res;

public final class StyleableIds {
    // switch button
    public static final int[] SwitchButton = {
            2130771987,
            2130771988,
            2130771989,
            2130771990
    };
    /**
     * Positions 0 to 3 in the four-entry SwitchButton array; for example,
     * SwitchButton_background_normal = 2 selects its third value.
     */
    public static final int SwitchButton_src_normal = 0;
    public static final int SwitchButton_src_pressed = 1;
    public static final int SwitchButton_background_normal = 2;
    public static final int SwitchButton_background_pressed = 3;

    // switch preference
    public static final int[] SwitchPreference = {
            2130771991,
            2130771992,
            2130771993,
            2130771994,
            2130771995
    };
    /**
     * Theme has two entries, indexed by Theme_switchStyle and Theme_switchPreferenceStyle below
     * rather than by the SwitchPreference constants.
     */
    public static final int[] Theme = {
            2130771996,
            2130771997
    };
    /**
     * Positions 0 to 4, one for each entry of the five-entry SwitchPreference array.
     */
    public static final int SwitchPreference_summaryOn = 0;
    public static final int SwitchPreference_summaryOff = 1;
    public static final int SwitchPreference_switchTextOn = 2;
    public static final int SwitchPreference_switchTextOff = 3;
    public static final int SwitchPreference_disableDependentsState = 4;
    // switch style
    public static final int[] Switch = {
            2130771978,
            2130771979,
            2130771980,
            2130771981,
            2130771982,
            2130771983,
            2130771984,
            2130771985,
            2130771986
    };
    public static final int[] Android = {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor,
            android.R.attr.textColorHighlight,
            android.R.attr.textColorHint,
            android.R.attr.textColorLink
    };
    public static final int Theme_switchStyle = 0;
    public static final int Theme_switchPreferenceStyle = 1;
    /**
     * Switch_thumb through Switch_lock cover positions 0 to 8, one for each entry of the
     * nine-entry Switch array.
     */
    public static final int Switch_thumb = 0;
    public static final int Switch_track = 1;
    public static final int Switch_textOn = 2;
    public static final int Switch_textOff = 3;
    public static final int Switch_thumbTextPadding = 4;
    public static final int Switch_switchTextAppearance = 5;
    public static final int Switch_switchMinWidth = 6;
    public static final int Switch_switchPadding = 7;
    public static final int Switch_lock = 8;
    /**
     * These index Android in its declared order, so Android_android_textColor = 3 selects
     * android.R.attr.textColor.
     */
    public static final int Android_android_textSize = 0;
    public static final int Android_android_typeface = 1;
    public static final int Android_android_textStyle = 2;
    public static final int Android_android_textColor = 3;
    public static final int Android_android_textColorHighlight = 4;
    public static final int Android_android_textColorHint = 5;
    public static final int Android_android_textColorLink = 6;
    // font text view
    public static final int[] FontTextView = {
            2130771973
    };
    /**
     * The only position in the one-entry FontTextView array.
     */
    public static final int FontTextView_customFont = 0;
    // Seek Bar
    public static final int[] SeekBar = {
            2130771974,
            2130771975,
            2130771976,
            2130771977
    };
    /**
     * Positions 0 to 3 of the four-entry SeekBar array.
     */
    public static final int SeekBar_orientation = 0;
    public static final int SeekBar_drawable_right = 1;
    public static final int SeekBar_drawable_left = 2;
    public static final int SeekBar_message = 3;
    // custom button
    public static final int[] CustomButton = {
            2130771968,
            2130771969,
            2130771970,
            2130771971,
            2130771972
    };
    /**
     * Positions 0 to 4 of the five-entry CustomButton array.
     */
    public static final int CustomButton_alignment = 0;
    public static final int CustomButton_text = 1;
    public static final int CustomButton_text_size = 2;
    public static final int CustomButton_text_color = 3;
    public static final int CustomButton_font = 4;
}
