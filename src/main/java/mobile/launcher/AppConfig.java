/*
 * Wraps one SharedPreferences file as typed get and put calls for strings, booleans and ints. The
 * file name is fixed in a constructor, either as the app's package name or as a name the caller
 * gives, and every method then reopens that same file in private mode. Instances built with the
 * same name therefore share stored values. Writes go through apply, which updates memory at once
 * and saves to disk in the background, so a read right after a put already sees the new value.
 */
package mobile.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppConfig {
    private final String prefsName;
    private final Context context;

    /**
     * Uses the package name as the file name, so this is the file that AppListAdapter reads its
     * theme flag from.
     */
    public AppConfig(Context c) {
        context = c;
        prefsName = c.getPackageName();

        Log.i("Config", prefsName);
    }

    public AppConfig(Context c, String prefsName) {
        context = c;
        this.prefsName = prefsName;

        Log.i("Config", prefsName);
    }

    /**
     * Each put makes its own editor, so every value is applied on its own rather than batched.
     */
    public void putString(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Any exception here, such as a key stored earlier under another type, is logged, and the
     * default is returned instead.
     */
    public String getString(String key, String defValue) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return prefs.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return prefs.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public void putInt(String key, Integer value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public Integer getInt(String key, Integer defValue) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return prefs.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
