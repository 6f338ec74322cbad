/*
 * Activity base that places a pull_layout list screen (a RecyclerView inside a
 * PullToRefreshLayout, plus a button and an icon view) into BaseActivity's content area. It
 * registers itself as the pull listener, so the empty onRefresh and onLoadMore here are the hooks
 * that run on each pull. setAdapter attaches a BaseQuickAdapter with a blank empty view.
 */
package com.jalvotec.wec.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.jalvotec.wec.R;
import com.orhanobut.logger.Logger;

public class BasePullActivity extends BaseActivity implements OnPullRefreshListener {


    protected RecyclerView recycleView;
    protected PullToRefreshLayout ptrlList;
    protected ImageView btnIv;
    protected RoundTextView btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity.setContentView, so the list sits below the title bar and
        // divider; initView must run after this so findViewById can reach the list views.
        super.setContentView(R.layout.pull_layout);
        initView();

    }

    private void initView() {
        recycleView = (RecyclerView) findViewById(R.id.recycle_view);
        ptrlList = (PullToRefreshLayout) findViewById(R.id.ptrl_list);
        ptrlList.setOnPullRefreshListener(this);
        recycleView.setLayoutManager(new GridLayoutManager(this, 1));
        btn=(RoundTextView)findViewById(R.id.btn);
        btnIv=(ImageView)findViewById(R.id.btn_iv);
    }


    public void setNoPull() {
        // Turns off both pull directions; the list still scrolls.
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(false);
    }


    public void setAdapter(RBaseAdapter adapter) {
        // A null adapter is only logged, and the list keeps whatever adapter it had before.
        if (adapter == null) {
            Logger.e("adapter为空");
            return;
        } else {
            adapter.setEmptyView(getEmptyView(""));
            // Lets adapter headers stay visible while the empty view is shown.
            adapter.setHeaderAndEmpty(true);
            recycleView.setAdapter(adapter);
        }
    }

    public View getEmptyView(String tips) {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tips);
        textView.setText(tips);
        return view;
    }

    public void setAdapter(RBaseAdapter adapter, int spanCount) {
        // Swaps the layout manager before the null check, so even a null adapter changes the grid;
        // spanCount 2 gives two columns.
        recycleView.setLayoutManager(new GridLayoutManager(this, spanCount));
        if (adapter == null) {
            Logger.e("adapter为空");
            return;
        } else {
            adapter.setEmptyView(getEmptyView(""));
            adapter.setHeaderAndEmpty(true);
            recycleView.setAdapter(adapter);
        }
    }


    /**
     * Does nothing here; ptrlList calls it when pulled up to load more, because this activity is
     * its listener.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }


}
