/* Vertical text ticker: one line per entry, flipped every 3 s with the given in/out animations. */
package com.obvotra.glib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each line stays on screen for 3000 ms before the flipper moves on to the next.
        setFlipInterval(3000);
    }

    public void startWithList(List<String> lines, int inAnimRes, int outAnimRes) {
        // Stopping and clearing first makes a repeat call replace the old lines instead of
        // appending to them.
        stopFlipping();
        removeAllViews();
        setInAnimation(getContext(), inAnimRes);
        setOutAnimation(getContext(), outAnimRes);
        for (String line : lines) {
            TextView tv = new TextView(getContext());
            tv.setText(line);
            tv.setTextColor(0xFF333333);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Every line fills the whole flipper, so only one shows at a time, and long text is
            // cut to a single line ending in an ellipsis.
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With zero or one line there is nothing to flip to, so the flipper stays still.
        if (lines.size() > 1) {
            startFlipping();
        }
    }
}
