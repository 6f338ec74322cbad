/*
 * Wraps one content view. Dragging down while the content is at its top (and refresh is allowed)
 * or up while it is at its end (and load-more is allowed) moves the content and reveals a hint;
 * released past the threshold it calls onRefresh / onLoadMore and holds until finishRefresh /
 * finishLoadMore. autoRefresh() calls onRefresh whatever the pull settings are.
 */
package com.obvotra.glib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvotra.glib.widget.NumberProgressBar;

public class PullToRefreshLayout extends FrameLayout {
    private OnPullRefreshListener listener;
    private boolean canRefresh = true, canLoadMore = true;
    private boolean refreshing, loading;
    /** 0 = not dragging, 1 = pulling down, -1 = pulling up. */
    private int dragDir;
    private float downY;
    private final int threshold, touchSlop;
    private final TextView header, footer;
    private View content;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = NumberProgressBar.dip2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = hint(Gravity.TOP);
        footer = hint(Gravity.BOTTOM);
    }

    private TextView hint(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF999999);
        tv.setVisibility(INVISIBLE);
        // Added first, so the content is drawn over it and it shows only in the gap the drag opens.
        addView(tv, 0, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void autoRefresh() {
        refreshing = true;
        if (canRefresh) {
            move(threshold, "正在刷新...");
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void finishRefresh() {
        refreshing = false;
        if (!loading) {
            move(0, null);
        }
    }

    public void finishLoadMore() {
        loading = false;
        if (!refreshing) {
            move(0, null);
        }
    }

    private boolean startDrag(float dy) {
        if (content == null || refreshing || loading) {
            return false;
        }
        if (dy > touchSlop && canRefresh && !content.canScrollVertically(-1)) {
            dragDir = 1;
        } else if (dy < -touchSlop && canLoadMore && !content.canScrollVertically(1)) {
            dragDir = -1;
        }
        return dragDir != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDir = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && (dragDir != 0 || startDrag(ev.getY() - downY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDir == 0 && !startDrag(ev.getY() - downY)) {
                    return true;
                }
                // Half the finger's travel, never past the start point.
                float offset = (ev.getY() - downY) / 2;
                offset = dragDir > 0 ? Math.max(0, offset) : Math.min(0, offset);
                boolean past = Math.abs(offset) >= threshold;
                move(offset, dragDir > 0 ? (past ? "释放立即刷新" : "下拉刷新") : (past ? "释放加载更多" : "上拉加载更多"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(content == null ? 0 : content.getTranslationY());
                dragDir = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release(float offset) {
        if (dragDir > 0 && offset >= threshold) {
            refreshing = true;
            move(threshold, "正在刷新...");
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (dragDir < 0 && -offset >= threshold) {
            loading = true;
            move(-threshold, "正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        } else if (!refreshing && !loading) {
            move(0, null);
        }
    }

    /** Moves the content by offset and shows text in the hint it uncovers (none when offset is 0). */
    private void move(float offset, String text) {
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        (offset > 0 ? header : footer).setText(text);
    }
}
