package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. Every screen calls init before it reads or writes, so the store
 * always belongs to the running application.
 */
public class Prefs {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used so that the static field never holds an activity.
        preferences = context.getApplicationContext()
                .getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Before init, preferences is null and every getter throws NullPointerException.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously, but the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }
}
