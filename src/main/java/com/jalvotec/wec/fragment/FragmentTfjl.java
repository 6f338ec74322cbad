/*
 * Lists records from the publishMonsterList endpoint, each row showing a count, creation time,
 * address and image, with a button that opens GwfbActivity for that record's id. Every load
 * fetches the whole list with no parameters, replaces dataList and builds a new adapter, so
 * refresh and load-more behave the same. The list reloads through ptrlList.autoRefresh when the
 * fragment is shown again or resumed after a pause.
 */
package com.jalvotec.wec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.jalvotec.wec.bean.GwJlListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTfjl extends BasePullFragment {

    /**
     * Replaced as a whole on each successful load.
     */
    List<GwJlListBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<GwJlListBean.DataBean> adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView= super.onCreateView(inflater, container, savedInstanceState);
        setNoPull();
        getData();
        // Left padding is 4dp and right padding is 8dp, both converted to pixels, while the bottom
        // value of 4 is raw pixels.
        recycleView.setPadding(NumberProgressBar.dip2px(getContext(),4.0F),0,NumberProgressBar.dip2px(getContext(),8.0F),4);

        // Both gestures refetch the same full list, since no page is sent.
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
    private void getData(){
        final Map<String, String> map = new HashMap<>();

        new InternetRequestUtils(getActivity()).post(map, "https://app.backend.example/api/monster/publishMonsterList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // On failure the current rows stay and only the server message is shown.
                ptrlList.finishRefresh();
                showToast(""+msg);
            }

            @Override
            public void onSuccess(String json) {
                ptrlList.finishRefresh();
                dataList = new Gson().fromJson(json, GwJlListBean.class).getData();
                // A fresh adapter on each success replaces all earlier rows.
                adapter=new RBaseAdapter<GwJlListBean.DataBean>(R.layout.item_gwjl,dataList){

                    @Override
                    protected void convert(BaseViewHolder helper, GwJlListBean.DataBean item) {
                        // The count is shown with an "x" prefix, e.g. a num of 3 appears as "x3".
                        helper.setText(R.id.tv_num,"x"+item.getNum());
                        helper.setText(R.id.tv_time,item.getCreate_at()); //时间
                        helper.setText(R.id.tv_address,item.getAddress());
                        Glide.with(getActivity()).load(item.getImg1()).apply(options).into((ImageView) helper.getView(R.id.iv_gw));
                        // The listener is reset on every bind and captures the item bound at that
                        // moment, so the id matches the row on screen.
                        helper.getView(R.id.btn_tf).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), GwfbActivity.class);
                                intent.putExtra("id",item.getId());
                                startActivity(intent);
                            }
                        });
                    }
                };
                setAdapter(adapter,1);

            }
        });
    }
    /**
     * Set in onPause and consumed by the next onResume, so only returns after a pause trigger a
     * refresh, not the first resume after creation.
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
        if (!hidden) {
            // Showing the fragment again asks ptrlList to refresh.
            ptrlList.autoRefresh();
        }

    }
}
