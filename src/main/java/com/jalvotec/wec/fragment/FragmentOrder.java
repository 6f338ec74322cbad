/*
 * Shows a paged, pull-to-refresh list of orders, filtered by a type string set from outside, with
 * an edit mode in which rows can be selected all at once or removed. Paging works as in the item
 * list: page 1 replaces dataList and builds a new adapter, later pages append, and a failure rolls
 * the page back. checkData holds selected row positions as strings; setState, qx and del reset or
 * read it and then ask the adapter to redraw. type is read whenever a request is built, so a value
 * set before onCreateView applies to the first load.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.MyOrderDetailActivity;
import com.jalvotec.wec.activity.MyOrderActivity;
import com.jalvotec.wec.base.BasePullFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.OrderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOrder extends BasePullFragment {

    List<OrderListBean.DataBean.ListBean> dataList = new ArrayList<>();
    RBaseAdapter<OrderListBean.DataBean.ListBean> adapter;
    int page = 1;
    /**
     * Sent as the request's state filter and passed to the detail screen; empty until setType is
     * called.
     */
    String type = "";
    /**
     * Mode flag exposed through getState; setting "0" empties the selection.
     */
    String state = "1";
    /**
     * Selected row positions as decimal strings, such as "0" and "2"; qx fills it in ascending
     * order.
     */
    List<String> checkData = new ArrayList<>();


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


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
        if (state.equals("0")) {
            for (int i = 0; i < checkData.size(); i++) {
                checkData = new ArrayList<>();
            }
        }

        // adapter is null until the first successful response, so redrawing is skipped before
        // then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public void del() {

        // Walks checkData from its last entry to its first, so with positions stored in ascending
        // order later rows are removed before earlier ones and the remaining indexes still point
        // at the same rows; ["0","2"] removes index 2, then 0.
        for (int i = 0; i < checkData.size(); i++) {
            dataList.remove(Integer.parseInt(checkData.get(checkData.size() - 1 - i)));
            adapter.notifyItemRemoved(Integer.parseInt(checkData.get(checkData.size() - 1 - i)));
        }

        // The stored positions no longer match rows after removal, so the selection starts over
        // empty.
        checkData = new ArrayList<>();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }


    public void qx() {
        // Toggles the selection: if every row is selected, it clears the selection; otherwise it
        // selects positions 0 to size-1, so 3 rows give "0","1","2". The activity's static
        // select-all checkbox is set to match.
        if (checkData.size() == dataList.size()) {
            checkData = new ArrayList<>();
            MyOrderActivity.btnQx.setChecked(false);
        } else {
            checkData = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                checkData.add(i + "");
            }
            MyOrderActivity.btnQx.setChecked(true);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    private void getData() {
        Map params = new HashMap<>();
        params.put("page", page + "");
        params.put("is_page", "1");
        // The type field is sent under the key state.
        params.put("state", type);
        new InternetRequestUtils(getActivity()).post(params, "https://app.backend.example/api/integral/orderList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                // A failed load-more asks for the same page next time.
                if (page > 1) {
                    page--;
                }
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                OrderListBean orderListBean = new Gson().fromJson(json, OrderListBean.class);
                OrderListBean.DataBean data = orderListBean.getData();
                if (page == 1) {
                    // Page 1 replaces both the list and the adapter, so a refresh drops earlier
                    // pages; later pages append to the list the adapter already holds.
                    dataList = data.getList();
                    adapter = new RBaseAdapter<OrderListBean.DataBean.ListBean>(R.layout.item_order, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, OrderListBean.DataBean.ListBean item) {

                            Glide.with(getActivity()).load(item.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) helper.getView(R.id.iv_hb_pic));
                            helper.setText(R.id.tv_order, "订单编号：" + item.getOrder_no());
                            // Maps the status code to a label: "1" pending shipment, "2" pending
                            // receipt, "3" completed, anything else an empty label.
                            helper.setText(R.id.tv_state, item.getStatus().equals("1") ? "待发货" : item.getStatus().equals("2") ? "待收货" : item.getStatus().equals("3") ? "已完成" : "");
                            helper.setText(R.id.tv_content, item.getTitle());
                            helper.setText(R.id.tv_jf, "积分：" + item.getIntegral());
                            helper.setText(R.id.tv_num, "x" + item.getNum());

                        }
                    };

                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                            intent.putExtra("id", dataList.get(position).getId());
                            // The detail screen gets the same type filter as the list; it is
                            // started without a result, so coming back does not reload.
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }
                    });

                    setAdapter(adapter, 1);
                } else {
                    dataList.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
