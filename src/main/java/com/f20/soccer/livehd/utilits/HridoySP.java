package com.f20.soccer.livehd.utilits;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (server settings, country code) in its own SharedPreferences.
 */
public class HridoySP {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hridoy_sp", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        // A screen restored in a new process reads AppConfig before any init: defaults then
        if (prefs == null) {
            return def;
        }
        return prefs.getString(key, def);
    }
}
