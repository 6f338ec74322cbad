/*
 * Shows a short, screen-centred Toast, keeping the latest one in a static field that each call
 * overwrites.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 类描述：Toast工具类
 */
public class ToastUtils {

    private static String oldMsg;
    private static Toast toast;


    /**
     * 显示Toast,短时间，居中
     */
    public static void showToast(Context context, String msg) {
        toast = Toast.makeText(context,
                msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

}
