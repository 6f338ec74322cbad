/* Grid of images (three per row) loaded with Glide; a tap reports the image's position. */
package com.obvotra.glib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MultiImageView extends GridLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The listener is read at tap time, so one set after setList still hears taps on tiles already
     * built.
     */
    private OnItemClickListener listener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children fill rows left to right, so seven URLs give rows of 3, 3 and 1 tiles.
        setColumnCount(3);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<String> urls) {
        // Old tiles are cleared so that each call shows exactly the given list.
        removeAllViews();
        // Tiles are 80 dp square with a 5 dp gap to the right and below; at density 2.0 that is
        // 160 px and 10 px, since dip2px rounds by adding 0.5.
        int size = NumberProgressBar.dip2px(getContext(), 80);
        int gap = NumberProgressBar.dip2px(getContext(), 5);
        for (int i = 0; i < urls.size(); i++) {
            // Copying the index into a final local lets each click handler report its own
            // position.
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            LayoutParams lp = new LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(0, 0, gap, gap);
            addView(iv, lp);
            Glide.with(this).load(urls.get(i)).into(iv);
        }
    }
}
