/*
 * Shows a paged, pull-to-refresh list of the user's items loaded from the backend. A button opens
 * a screen to add an item, and tapping a row opens it for editing. The shared page counter drives
 * every request: refresh resets it to 1 and load-more increments it. getData reads the counter
 * both to build the request and to choose between replacing the list with a new adapter (page 1)
 * or appending to it. The add and edit screens both use request code 999, and a RESULT_OK for that
 * code reloads from page 1.
 */
package com.jalvotec.wec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.AddWpActivity;
import com.jalvotec.wec.activity.ModifyWpActivity;
import com.jalvotec.wec.base.BasePullFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.MyWpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMywp extends BasePullFragment {
    /**
     * Rows bound to the adapter; each page-1 response replaces this list, and the adapter built in
     * that same response is built over the new list.
     */
    List<MyWpBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<MyWpBean.DataBean> adapter;
    /**
     * Page number sent with the next request; starts at 1 and is the only paging state.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The button comes from the base layout and is made visible here; its request code 999 is
        // the one onActivityResult checks.
        View btn = view.findViewById(R.id.btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), AddWpActivity.class), 999);
            }
        });

        // The first load runs with page 1, before the pull listener is attached.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });

        // Adds 8 dp of horizontal padding, converted to pixels for the current display.
        recycleView.setPadding(NumberProgressBar.dip2px(getContext(), 8), 0, NumberProgressBar.dip2px(getContext(), 8), 0);
        return view;
    }

    private void getData() {
        Map params = new HashMap<>();
        params.put("page", page + "");
        params.put("is_page", "1");
        new InternetRequestUtils(getActivity()).post(params, "https://app.backend.example/api/monster/itemList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Rolling back a failed load-more keeps page at the last page actually loaded:
                // page 3 failing returns to 2, so the next load-more asks for 3 again; page 1
                // stays 1.
                if (page > 1) {
                    page--;
                }
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                MyWpBean myWpBean = new Gson().fromJson(json, MyWpBean.class);
                // Page 1 builds a fresh adapter over the new list, so a refresh drops earlier
                // pages; later pages append to the same list object the adapter holds, and
                // notifyDataSetChanged redraws it.
                if (page == 1) {
                    dataList = myWpBean.getData();
                    adapter = new RBaseAdapter<MyWpBean.DataBean>(R.layout.item_my_wp, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, MyWpBean.DataBean item) {
                            helper.setText(R.id.tv_title, item.getTitle());
                            helper.setText(R.id.tv_content, item.getDescription());
                            Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_hb_pic));
                            helper.setText(R.id.tv_num, "x" + item.getNum());
                        }
                    };

                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), ModifyWpActivity.class);
                            // The id is read from dataList when the click happens, which is the
                            // list the current adapter was built on.
                            intent.putExtra("id", dataList.get(position).getId());
                            startActivityForResult(intent, 999);
                        }
                    });

                    setAdapter(adapter, 1);
                } else {
                    dataList.addAll(myWpBean.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the list after an item was added or modified successfully
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            // Resetting to page 1 makes the response rebuild the list instead of appending to it.
            page = 1;
            getData();
        }
    }
}
