/*
 * Keeps flags and counters in the private SharedPreferences file "app_events". Each write edits
 * one key and saves it with apply(), which changes the in-memory values at once and writes to disk
 * in the background. The getters return 0, false or "" for keys never written.
 */
package alnetec.background.unicorn.wallpapers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's flags and counters ("permission", "open_full", "folder_cat", "title_cat") in
 * SharedPreferences, so every instance sees the same values.
 */
public class EventLogger {

    private final SharedPreferences preferences;

    public EventLogger(Context context) {
        preferences = context.getSharedPreferences("app_events", Context.MODE_PRIVATE);
    }

    public void log(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Only an alias for putInt, so log and putInt write the same key.
     */
    public void log(String key, int value) {
        putInt(key, value);
    }

    public void log(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        // An unset "open_full" counter therefore reads as 0.
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
