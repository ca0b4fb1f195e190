/*
 * Wraps one private SharedPreferences file and a single shared editor in static methods. init must
 * run before any other method, since both fields are null until then.
 */
package com.welretro.likebyhashtags.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent values, kept in one SharedPreferences file. putValue writes a value in
 * the background with apply, and save commits the editor at once.
 */
public class StAppData {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("app_st_data", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static String getString(String key, String defValue) {
        // Reading through getAll accepts any stored type: an int 5 comes back as "5", and a
        // missing key gives defValue.
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getInt(String key, int defValue) {
        // A stored string "12" gives 12. A string such as "abc", or a missing key, gives defValue.
        Object value = prefs.getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? defValue : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void putValue(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public static void putValue(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public static void save() {
        editor.commit();
    }

    /**
     * commit writes synchronously, so every key is gone when this returns.
     */
    public static void clear() {
        editor.clear();
        editor.commit();
    }
}
