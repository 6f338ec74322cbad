/* Context-free access to the app's key/value store (the same store as com.obvotra.glib.utils.SharedUtils). */
package com.jalvotec.wec;

import com.jalvotec.wec.constant.MyApp;

public class SharedUtils {

    public static String getData(String key) {
        return com.obvotra.glib.utils.SharedUtils.getData(MyApp.getApplication(), key);
    }

    public static void saveData(String key, String value) {
        com.obvotra.glib.utils.SharedUtils.saveData(MyApp.getApplication(), key, value);
    }
}
