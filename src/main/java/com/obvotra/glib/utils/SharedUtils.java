/* The app's one key/value store (SharedPreferences); a missing key reads as "". */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {
    private static final String NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void removeAllData(Context context) {
        prefs(context).edit().clear().apply();
    }
}
