/*
 * Wraps the app's default SharedPreferences with typed getters and setters. init must run first,
 * because until then preferences is null and every other method throws NullPointerException.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    private SharedPreferences preferences = null;

    public int getInt(String key, int defaultVal) {
        return this.preferences.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return this.preferences.getLong(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return this.preferences.getString(key, defaultVal);
    }

    public PrefsStore init(Context context) {
        // Only the first call binds a context; later calls keep the existing preferences and just
        // return this for chaining.
        if (this.preferences == null) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return this;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure to the caller.
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
