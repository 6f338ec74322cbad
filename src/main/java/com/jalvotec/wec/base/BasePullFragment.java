/*
 * Fragment base that inflates pull_layout directly as its view, not through getRoot, and exposes
 * the RecyclerView and PullToRefreshLayout to subclasses. The list starts as a single-column grid,
 * and setAdapter attaches a BaseQuickAdapter with a blank empty view. No pull listener is attached
 * to ptrlList here.
 */
package com.jalvotec.wec.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.jalvotec.wec.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePullFragment extends BaseFragment {


    protected RecyclerView recycleView;
    protected PullToRefreshLayout ptrlList;

    Map<String, String> prames = new HashMap<>();


    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields below are set only once onCreateView runs, so setNoPull and setAdapter must
        // be called after it.
        rootView = inflater.inflate(R.layout.pull_layout, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        recycleView = (RecyclerView) view.findViewById(R.id.recycle_view);
        ptrlList = (PullToRefreshLayout) view.findViewById(R.id.ptrl_list);
        // A one-span GridLayoutManager lays items out like a vertical list until setAdapter with a
        // span count replaces it.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

    }

    public void setNoPull() {
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(false);
    }


    public void setAdapter(RBaseAdapter adapter) {
        if (adapter == null) {
            Logger.e("adapter为空");
            return;
        } else {
            // The empty view carries no tip text, so an empty list shows the empty_layout with a
            // blank message.
            adapter.setEmptyView(getEmptyView(getActivity(), ""));
            adapter.setHeaderAndEmpty(true);
            recycleView.setAdapter(adapter);
        }
    }

    public View getEmptyView(Activity activity, String tips) {
        // activity comes from getActivity() in callers, so this needs the fragment attached.
        View view = LayoutInflater.from(activity).inflate(R.layout.empty_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tips);
        textView.setText(tips);
        return view;
    }

    public void setAdapter(RBaseAdapter adapter, int spanCount) {
        // The layout manager changes even when the adapter turns out to be null.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        if (adapter == null) {
            Logger.e("adapter为空");
            return;
        } else {
            adapter.setEmptyView(getEmptyView(getActivity(), ""));
            adapter.setHeaderAndEmpty(true);
            recycleView.setAdapter(adapter);
        }
    }

}
