/*
 * Shows monsters grouped by level from the monsterList endpoint: each outer row is one level
 * holding a nested three-column grid of that level's monsters. Every load fetches the full list
 * with no parameters, replaces dataList and builds a new adapter. There is no paging, so refresh
 * and load-more do the same thing. Each monster cell has a button that opens GwfbActivity with
 * that monster's id. The list reloads through ptrlList.autoRefresh when the fragment is shown
 * again or resumed after a pause.
 */
package com.jalvotec.wec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.GwfbActivity;
import com.jalvotec.wec.base.BasePullFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.GwListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTfgw extends BasePullFragment {
    /**
     * Replaced as a whole on each successful load.
     */
    List<GwListBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<GwListBean.DataBean> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setNoPull();
        getData();
        // Left padding is 4dp and right padding is 8dp, both converted to pixels, while the bottom
        // value of 4 is passed as raw pixels.
        recycleView.setPadding(NumberProgressBar.dip2px(getContext(), 4.0F), 0, NumberProgressBar.dip2px(getContext(), 8.0F), 4);

        // Both gestures refetch the same full list, since the request carries no page.
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });


        return rootView;
    }

    private void getData() {
        // No parameters are put in the map, so every request is identical.
        final Map<String, String> map = new HashMap<>();

        new InternetRequestUtils(getActivity()).post(map, "https://app.backend.example/api/monster/monsterList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // On failure the current list is kept and only the server message is shown.
                ptrlList.finishRefresh();
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String json) {
                ptrlList.finishRefresh();
                // Parses the response and keeps only its data list, one entry per level.
                dataList = new Gson().fromJson(json, GwListBean.class).getData();
                // A new adapter is built on each success, so a refresh discards the old rows
                // entirely.
                adapter = new RBaseAdapter<GwListBean.DataBean>(R.layout.item_dj, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, GwListBean.DataBean item) {
                        helper.setText(R.id.tv_leave, item.getLevel() + "级怪物");
                        RecyclerView wplist = helper.getView(R.id.wp_list);
                        // The inner grid gets a new layout manager and adapter each time an outer
                        // row is bound, so a recycled row always shows the current level's
                        // monsters.
                        wplist.setLayoutManager(new GridLayoutManager(getContext(), 3));
                        wplist.setAdapter(new RBaseAdapter<GwListBean.DataBean.ListBean>(R.layout.item_gw, item.getList()) {
                            @Override
                            protected void convert(BaseViewHolder helper, GwListBean.DataBean.ListBean item) {
                                helper.setText(R.id.tv_name, item.getName());
                                helper.setText(R.id.tv_num, "x" + item.getBag());//背包数量
                                helper.setText(R.id.tv_num1, item.getNum() + "");
                                helper.setText(R.id.tv_hp, item.getHp());//血量
                                Glide.with(getActivity()).load(item.getImg1()).apply(options).into((ImageView) helper.getView(R.id.iv_gw));
                                // The listener is reset on every bind and captures the item bound
                                // at that moment, so the id sent always belongs to the cell on
                                // screen.
                                helper.getView(R.id.btn_tf).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), GwfbActivity.class);
                                        intent.putExtra("id", item.getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                };
                setAdapter(adapter, 1);

            }
        });
    }

    /**
     * Set in onPause and consumed in the next onResume, so the first resume after creation does
     * not load again, but every return from another screen does.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            ptrlList.autoRefresh();
            isPlayResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it asks ptrlList to refresh.
        if (!hidden) {
            ptrlList.autoRefresh();
        }

    }
}
