/*
 * One page of the points shop (积分商城): the goods of one category, filtered by the searched
 * title, paged with pull to refresh and load more.
 */
package com.jalvotec.wec.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BasePullFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.GoodsBean;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentGoods extends BasePullFragment {

    RBaseAdapter<GoodsBean.DataBean.ListBean> adapter;
    List<GoodsBean.DataBean.ListBean> dataList = new ArrayList<>();
    int page = 1;
    String type = "";
    String title = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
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
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A search result: the list loads again from page 1 with the title, once the view exists.
     */
    public void setTitle(String title) {
        this.title = title;
        if (ptrlList != null) {
            page = 1;
            getData();
        }
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("is_page", "1");
        param.put("type", type);
        param.put("title", title);
        new InternetRequestUtils(getActivity()).post(param, "https://app.backend.example/api/integral/goodsList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                List<GoodsBean.DataBean.ListBean> list = new Gson().fromJson(data, GoodsBean.class).getData().getList();
                if (page == 1) {
                    dataList = list;
                    adapter = new RBaseAdapter<GoodsBean.DataBean.ListBean>(R.layout.item_gw_shop, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, GoodsBean.DataBean.ListBean item) {
                            Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_gw));
                            helper.setText(R.id.tv_name, item.getTitle());
                            helper.setText(R.id.tv_price, item.getIntegral() + "积分");
                            helper.setText(R.id.tv_num, "库存" + item.getNum());
                        }
                    };
                    setAdapter(adapter, 2);
                } else {
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
