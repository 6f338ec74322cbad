/* Callbacks of PullToRefreshLayout: pull down to refresh, pull up at the end to load more. */
package com.obvotra.glib.widget.pulltorefresh;

public interface OnPullRefreshListener {
    void onRefresh();

    void onLoadMore();
}
