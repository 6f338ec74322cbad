/*
 * One tab of MyDropActivity: the user's rewards (刮刮乐中奖记录) of one type, paged with pull to
 * refresh and load more. In manage mode (state "0") the rows of type "1" get check boxes; qx
 * selects or clears them all, keeping MyDropActivity.btnQx in step, and del deletes the selected
 * rewards on the server, then from the list.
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
import com.jalvotec.wec.activity.MyDropActivity;
import com.jalvotec.wec.base.BasePullFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.DropBean;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDrop extends BasePullFragment {

    /**
     * Rebuilt on every page-1 reply in getData and null until the first reply arrives, so qx, and
     * the success path of del, need the first page loaded before they run.
     */
    RBaseAdapter<DropBean.DataBean.ListBean> adapter;
    List<DropBean.DataBean.ListBean> dataList = new ArrayList<>();
    int page = 1;
    String type = "";
    /**
     * "0" turns on manage mode, in which rows show check boxes when type is "1"; any other value
     * hides them.
     */
    String state = "1";
    /**
     * Holds the selected rows; row toggles, select-all and deletion match them against dataList
     * entries through contains and removeAll.
     */
    List<DropBean.DataBean.ListBean> checkData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first fetch starts here with page 1 and whatever type setType stored, so setType
        // must be called before the view is created.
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

    public void setState(String state) {
        this.state = state;
        // Entering manage mode starts with no selection; leaving it keeps checkData unchanged.
        if (state.equals("0")) {
            checkData = new ArrayList<>();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void qx() {
        // Acts as a toggle. When every loaded row is already selected, it clears the selection;
        // otherwise it selects all, so 3 of 5 selected becomes 5 of 5. It compares counts only, so
        // with no rows loaded, 0 equals 0 and the branch clears.
        if (checkData.size() == dataList.size()) {
            checkData = new ArrayList<>();
            MyDropActivity.btnQx.setChecked(false);
        } else {
            checkData = new ArrayList<>();
            checkData.addAll(dataList);
            MyDropActivity.btnQx.setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void del() {
        // Appends a comma after each id, so ids 4 and 9 give "4,9,". With nothing selected, the
        // request is still sent.
        String ids = "";
        for (int i = 0; i < checkData.size(); i++) {
            ids += checkData.get(i).getId() + ",";
        }
        Map<String, String> param = new HashMap<>();
        param.put("id", ids);
        new InternetRequestUtils(getActivity()).post(param, "https://api.example/api/user/delReward", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // The local list changes only after the server reports success, so on error the
                // rows and the selection stay as they were.
                dataList.removeAll(checkData);
                checkData = new ArrayList<>();
                MyDropActivity.btnQx.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("is_page", "1");
        param.put("type", type);
        new InternetRequestUtils(getActivity()).post(param, "https://api.example/api/user/rewardList", new InternetRequestUtils.ApiResule() {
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
                List<DropBean.DataBean.ListBean> list = new Gson().fromJson(data, DropBean.class).getData().getList();
                // Page 1 means first load or refresh: the reply's list becomes dataList, and a new
                // adapter built around it is handed to setAdapter. Later pages append to that same
                // list, and notifyDataSetChanged shows them.
                if (page == 1) {
                    dataList = list;
                    adapter = new RBaseAdapter<DropBean.DataBean.ListBean>(R.layout.item_release, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, final DropBean.DataBean.ListBean item) {
                            // The check box shows only on type "1" tabs while state is "0".
                            // convert runs on every bind, so setState and qx take effect through
                            // notifyDataSetChanged.
                            helper.setGone(R.id.iv_check, type.equals("1") && state.equals("0"));
                            helper.setImageResource(R.id.iv_check, checkData.contains(item) ? R.mipmap.check_on : R.mipmap.check_off);
                            helper.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggles this row, then checks the select-all button only
                                    // when every loaded row is selected: 5 of 5 checks it, and 4
                                    // of 5 clears it.
                                    if (checkData.contains(item)) {
                                        checkData.remove(item);
                                    } else {
                                        checkData.add(item);
                                    }
                                    MyDropActivity.btnQx.setChecked(checkData.size() == dataList.size());
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            Glide.with(getActivity()).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_hb_pic));
                            // The tag depends on the fragment's type, not on the row, so every row
                            // in one tab shows the same label.
                            helper.setText(R.id.tv_tag, type.equals("1") ? "未核销" : "已核销");
                            helper.setText(R.id.tv_state, item.getCreate_at());
                            helper.setText(R.id.tv_title, item.getTitle());
                            helper.setText(R.id.tv_content, "");
                        }
                    };
                    setAdapter(adapter, 1);
                } else {
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
