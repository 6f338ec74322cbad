/*
 * Shows a message-detail list with pulling disabled, filled with placeholder rows that display
 * only a fixed icon.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BasePullActivity;
import com.jalvotec.wec.base.RBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailActivity extends BasePullActivity {


    List<String> dataList = new ArrayList<>();
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        actionbar.setCenterText("消息详情");
        // Turns pulling off, so the refresh and load-more calls in getData only make sure no
        // indicator is left running.
        setNoPull();
    }

    private void getData() {
        ptrlList.finishLoadMore();
        ptrlList.finishRefresh();
        // Page 1 builds a new list of ten empty entries and a new adapter; any other page appends
        // ten more entries and refreshes.
        if (page == 1) {
            dataList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                dataList.add("");
            }
            adapter = new RBaseAdapter<String>(R.layout.item_msg_detail, dataList) {

                @Override
                protected void convert(BaseViewHolder helper, String s) {
                    Glide.with(MessageDetailActivity.this).load(R.mipmap.missage).apply(headOptions).into((ImageView) helper.getView(R.id.iv_head));
                }
            };
            setAdapter(adapter, 1);
        } else {
            for (int i = 0; i < 10; i++) {
                dataList.add("");
            }
            adapter.notifyDataSetChanged();
        }
    }

    RBaseAdapter<String> adapter;

}
