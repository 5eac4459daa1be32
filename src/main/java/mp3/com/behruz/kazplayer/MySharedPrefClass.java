/*
 * Reads and writes long values by key in the app's default SharedPreferences.
 */
package mp3.com.behruz.kazplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Long values kept in the app's default SharedPreferences.
 */
public class MySharedPrefClass {
    private final SharedPreferences prefs;

    public MySharedPrefClass(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getSharedPreferenceLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void setSharedPreferenceLong(String key, long value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following read sees the new value.
        prefs.edit().putLong(key, value).apply();
    }
}
