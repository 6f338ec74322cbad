/* Stand-in for DialogUI's DialogUIUtils (library not served here): builds plain Android dialogs: a loading box with a spinner and message, an alert holding the caller's view, and a bottom sheet of titles with a cancel row. No init needed. */
package com.dou361.dialogui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;

import java.util.List;

public class DialogUIUtils {

    public static BuildBean showLoading(Context context, CharSequence msg, boolean isVertical, boolean cancelable,
                                        boolean outsideTouchable, boolean isWhiteBg) {
        int pad = dp(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(isWhiteBg ? 0xFFFFFFFF : 0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(isWhiteBg ? 0xFF333333 : 0xFFFFFFFF);
        text.setPadding(pad / 2, pad / 2, pad / 2, 0);
        box.addView(text);
        Dialog dialog = dialog(context, box, Gravity.CENTER, cancelable, outsideTouchable);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return new BuildBean(dialog);
    }

    public static BuildBean showCustomAlert(Context context, View contentView, int gravity) {
        return showCustomAlert(context, contentView, gravity, true, true);
    }

    public static BuildBean showCustomAlert(Context context, View contentView, int gravity, boolean cancelable,
                                            boolean outsideTouchable) {
        if (contentView.getParent() instanceof ViewGroup) ((ViewGroup) contentView.getParent()).removeView(contentView);
        return new BuildBean(dialog(context, contentView, gravity, cancelable, outsideTouchable));
    }

    /** Returns the (not yet shown) dialog itself: callers call show() on it or keep it as a Dialog. */
    public static Dialog showSheet(Context context, final List<TieBean> datas, CharSequence bottomTxt, int gravity,
                                   boolean cancelable, boolean outsideTouchable, final DialogUIItemListener listener) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFE5E5E5);
        final Dialog dialog = dialog(context, box, gravity, cancelable, outsideTouchable);
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            final TextView row = row(context, datas.get(i).getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onItemClick(row.getText(), position);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 1;
            box.addView(row, lp);
        }
        // The cancel row only dismisses the dialog in this stub. In DialogUI it also calls the
        // listener's onBottomBtnClick.
        TextView bottom = row(context, bottomTxt);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 8);
        box.addView(bottom, lp);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private static Dialog dialog(Context context, View content, int gravity, boolean cancelable, boolean outsideTouchable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }

    private static TextView row(Context context, CharSequence text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(0xFF333333);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(context, 14);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
