/* Plain dialog without a title, closed by a touch outside. */
package com.obvotra.glib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class SelectDialog extends Dialog {

    public SelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }
}
