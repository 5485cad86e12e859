/*
 * Static getter and setter pairs over the default shared preferences. Each pair takes its key from
 * the caller, so the caller must pass the same key string to both. Setters use apply, which
 * updates the in-memory values at once and writes to disk in the background. Defaults are: first
 * launch true, service off, notifications on, colour 0 with name darkgrey, transparency 35, size
 * 50, icon 1.
 */
package mobi.rennovan.touch.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings kept in the default shared preferences, the same file the Dagger module provides.
 * Each getter returns the default its callers start from when nothing is stored yet.
 */
public class StoredPreferencesValue {

    /**
     * Looked up on every call rather than cached; the platform keeps one instance per preferences
     * file, so each call sees the others' writes.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getIsAppFirstTimeLaunch(String key, Context context) {
        // Default true means a key never written counts as a first launch; after false is stored
        // once, later reads return false.
        return prefs(context).getBoolean(key, true);
    }

    public static void setIsAppFirstTimeLaunch(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getAssistiveServiceOnOff(String key, Context context) {
        // Off until a caller stores true, so a fresh install starts with the service marked off.
        return prefs(context).getBoolean(key, false);
    }

    public static void setAssistiveServiceOnOff(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getNotificationOnOff(String key, Context context) {
        return prefs(context).getBoolean(key, true);
    }

    public static void setNotificationOnOff(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // 0 means no colour chosen yet; LayoutSettingActivity then shows darkgrey
    public static int getTouchBoardBGColor(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void setTouchBoardBGColor(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getTouchBoardBGColorName(String key, Context context) {
        return prefs(context).getString(key, "darkgrey");
    }

    public static void setTouchBoardBGColorName(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getAssisitiveIconTransparency(String key, Context context) {
        // This class checks no range on any stored int, so callers must keep the values they store
        // within their own bounds.
        return prefs(context).getInt(key, 35);
    }

    public static void setAssisitiveIconTransparency(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getAssisitiveIconSize(String key, Context context) {
        return prefs(context).getInt(key, 50);
    }

    public static void setAssisitiveIconSize(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // 1-based index into AppConstant.icons_array
    public static int getAssisitiveIconNumber(String key, Context context) {
        // Default 1 selects the first icon, icons_array[0].
        return prefs(context).getInt(key, 1);
    }

    public static void setAssisitiveIconNumber(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
