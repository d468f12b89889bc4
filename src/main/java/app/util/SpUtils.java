/*
 * Keeps small typed settings in one private SharedPreferences file. put picks the editor method
 * from the value's runtime type and saves with apply, and each getter falls back to the caller's
 * default when the key is missing.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values kept in the app's SharedPreferences. */
public final class SpUtils {
    private static final String FILE_NAME = "moment_sp";

    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Long, Float or Boolean under its own type; anything else as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Matching is by runtime type, so a Double such as 2.5 or a Short matches none of these
        // and is saved as the text "2.5".
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // getter called right after already sees the value.
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
