/* Stand-in for Android-PickerView's TimePickerView (library not served here): a Dialog with one NumberPicker per
   column asked for (year…second); "confirm" gives the chosen date, kept within the range, to OnTimeSelectListener. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final TimePickerBuilder b;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar initial;
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        this.b = builder;
    }

    public void show() {
        Context context = b.context;
        initial = clamp(b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(b.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, b.cancelText, b.cancelColor, 16);
        TextView title = text(context, b.titleText, b.titleColor, b.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, b.submitText, b.submitColor, 16);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (b.type == null || i >= b.type.length || !b.type[i]) continue;
            NumberPicker p = new NumberPicker(context);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (i == 0) {
                p.setMinValue(b.startDate != null ? b.startDate.get(Calendar.YEAR) : 1900);
                p.setMaxValue(b.endDate != null ? b.endDate.get(Calendar.YEAR) : 2100);
            } else {
                p.setMinValue(i == 1 || i == 2 ? 1 : 0);
                p.setMaxValue(i == 1 ? 12 : i == 2 ? 31 : i == 3 ? 23 : 59);
            }
            p.setValue(initial.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            p.setWrapSelectorWheel(b.cyclic);
            pickers[i] = p;
            columns.addView(p);
            columns.addView(text(context, LABELS[i], 0xFF333333, 14));
        }
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        if (pickers[0] != null) pickers[0].setOnValueChangedListener(monthChange);
        if (pickers[1] != null) pickers[1].setOnValueChangedListener(monthChange);
        updateDays();
        root.addView(columns);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(b.bgColor));
        window.setGravity(b.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (b.listener != null) b.listener.onTimeSelect(selected().getTime(), v);
            }
        });
        dialog.show();
    }

    private TextView text(Context context, String s, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setPadding(24, 24, 24, 24);
        return tv;
    }

    /** Hidden columns keep the initial date's values. */
    private int value(int i) {
        return pickers[i] != null ? pickers[i].getValue() - (i == 1 ? 1 : 0) : initial.get(FIELDS[i]);
    }

    private void updateDays() {
        if (pickers[2] == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1), 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        pickers[2].setWrapSelectorWheel(b.cyclic);
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1), 1, value(3), value(4), value(5));
        c.set(Calendar.DAY_OF_MONTH, Math.min(value(2), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return clamp(c);
    }

    private Calendar clamp(Calendar c) {
        if (b.startDate != null && c.before(b.startDate)) return (Calendar) b.startDate.clone();
        if (b.endDate != null && c.after(b.endDate)) return (Calendar) b.endDate.clone();
        return c;
    }
}
