/* Row of overlapping round avatars loaded with Glide. */
package com.obvotra.glib.widget.discussionavatarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.NumberProgressBar;

import java.util.ArrayList;

/**
 * Stacks one CircleImageView per URL inside a FrameLayout; children added later are drawn on top,
 * so each avatar covers the right part of the one before it.
 */
public class DiscussionAvatarView extends FrameLayout {

    public DiscussionAvatarView(Context context) {
        this(context, null);
    }

    public DiscussionAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears every child first, so each call replaces the row instead of appending to it; an empty
     * list leaves the view empty.
     */
    public void initDatas(ArrayList<String> urls) {
        removeAllViews();
        // Uses the layout height only when layout params exist and the height is positive;
        // WRAP_CONTENT and MATCH_PARENT are negative constants, so they fall back to 30 dp
        // converted to pixels.
        int size = getLayoutParams() != null && getLayoutParams().height > 0
                ? getLayoutParams().height : NumberProgressBar.dip2px(getContext(), 30);
        // With size 90 px the left margins are 0, 54 and 108, so neighbours overlap by 36 px.
        for (int i = 0; i < urls.size(); i++) {
            CircleImageView iv = new CircleImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            // Each avatar starts at 60% of the previous one's width, so they overlap.
            lp.leftMargin = i * size * 3 / 5;
            addView(iv, lp);
            // The image is loaded asynchronously, after the view has already been added.
            Glide.with(this).load(urls.get(i)).into(iv);
        }
    }
}
