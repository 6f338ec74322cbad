/* Only the dp-to-px helper of the number progress bar is used by the app. */
package com.obvotra.glib.widget;

import android.content.Context;

public class NumberProgressBar {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
