/* Stand-in for FlycoRoundView's RoundViewDelegate (library not served here): keeps a view's fill colour, stroke and corner radius and redraws its background as a rounded GradientDrawable. */
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final float density;
    private int backgroundColor = 0x00000000;
    private int strokeColor = 0x00000000;

    /** Takes a plain colour background set on the view (e.g. android:background) as the fill colour. */
    RoundViewDelegate(View view) {
        this.view = view;
        this.density = view.getResources().getDisplayMetrics().density;
        if (view.getBackground() instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) view.getBackground()).getColor();
            apply();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        apply();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        apply();
    }

    private void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(4 * density);
        if (strokeColor != 0) drawable.setStroke(Math.max(1, Math.round(density)), strokeColor);
        view.setBackground(drawable);
    }
}
