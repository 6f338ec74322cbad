/*
 * Lists the tasks the user has published, with pull-to-refresh, paging and a multi-select mode for
 * bulk deletion. The type field is sent to the server as the "state" filter, while the state field
 * decides whether check boxes show, which happens only when type is "1" and state is "0". The
 * hosting screen drives setState, qx and del, and this fragment keeps MyReleaseActivity.btnQx
 * checked exactly when every row is selected. A page-1 load replaces the list and adapter and
 * clears the selection; later pages append to that same list.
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
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.MyReleaseActivity;
import com.jalvotec.wec.activity.MyTaskDetail1Activity;
import com.jalvotec.wec.activity.MyTaskDetailActivity;
import com.jalvotec.wec.base.BasePullFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.ReleaseBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRelease extends BasePullFragment {

    RBaseAdapter<ReleaseBean.DataBean.ListBean> adapter;
    List<ReleaseBean.DataBean.ListBean> dataList = new ArrayList<>();

    /**
     * Pages start at 1; onRefresh and onResume go back to 1, and onLoadMore increments the page
     * (stepped back when that load fails).
     */
    int page = 1;
    /**
     * Sent as the "state" request parameter; a value of "1" is one of the two conditions for
     * showing check boxes.
     */
    String type = "";
    /**
     * The local selection mode; "0" shows check boxes on type "1" lists and "1" (the start value)
     * hides them.
     */
    String state = "1";

    /**
     * Holds the rows selected for bulk deletion; it is compared by item references, so a new
     * page-1 load starts it empty again.
     */
    List<ReleaseBean.DataBean.ListBean> checkData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The first page is requested before the pull listener is attached; both pull actions
        // reuse getData with the adjusted page.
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

    /**
     * Changing the mode repaints the rows so check boxes appear or disappear at once.
     */
    public void setState(String state) {
        this.state = state;

        // Switching to "0" leaves the selection empty, so select mode always starts with nothing
        // checked.
        if (state.equals("0")) {
            for (int i = 0; i < checkData.size(); i++) {
                checkData = new ArrayList<>();
            }
        }
        // adapter is created only after the first successful load; before that only the state is
        // kept, for the adapter that load builds.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Deletes every selected row in one request; the ids are joined with a trailing comma, e.g.
     * ids 3 and 7 are sent as "3,7,". The success path needs adapter, so a page must have loaded
     * first.
     */
    public void del() {

        String ids = "";
        for (int i = 0; i < checkData.size(); i++) {
            ids += checkData.get(i).getId() + ",";
        }

        Map<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("id", ids);
        param.put("is_page", "1");
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(param, "https://api.example/api/task/delPublishTask", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {

                // On success the selected rows are taken out of the shown list and the selection
                // is cleared, without reloading from the server.
                dataList.removeAll(checkData);
                checkData = new ArrayList<>();
                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Toggles select-all: when the selection has as many rows as the list it is cleared, otherwise
     * every row is selected. For example, 4 of 10 selected gives 10 of 10, and 10 of 10 gives
     * none. With an empty list both sizes are 0, so it clears and unchecks.
     */
    public void qx() {

        Logger.e(dataList.size() + "---" + checkData.size());

        if (checkData.size() == dataList.size()) {
            Logger.e("11");
            checkData = new ArrayList<>();
            MyReleaseActivity.btnQx.setChecked(false);
        } else {
            Logger.e("22");
            checkData = new ArrayList<>();
            checkData.addAll(dataList);
            MyReleaseActivity.btnQx.setChecked(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Setting the type does not reload; the next getData sends the new value.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Requests the current page. Page 1 replaces dataList and the adapter, and a later page
     * appends to dataList.
     */
    private void getData() {

        Map<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("state", type);
        param.put("is_page", "1");
        InternetRequestUtils requestUtils = new InternetRequestUtils(getActivity());
        requestUtils.post(param, "https://api.example/api/task/publishList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load steps the page back so the next load-more asks for the same page
                // again, e.g. a failed page 3 leaves page 2, and the next pull asks for 3. Page 1
                // is never lowered.
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {

                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                ReleaseBean bean = new Gson().fromJson(data, ReleaseBean.class);
                ReleaseBean.DataBean dataBean = bean.getData();

                if (page == 1) {

                    dataList = dataBean.getList();
                    // A fresh list means the old selected references no longer match any shown
                    // row, so the selection restarts empty.
                    checkData = new ArrayList<>();
                    adapter = new RBaseAdapter<ReleaseBean.DataBean.ListBean>(R.layout.item_release, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, ReleaseBean.DataBean.ListBean item) {
                            // setGone shows the check box only when type is "1" and state is "0",
                            // and removes it from the layout otherwise.
                            helper.setGone(R.id.iv_check, type.equals("1") && state.equals("0"));
                            helper.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A tap toggles this row in or out of the selection, repaints,
                                    // and then sets the select-all check to whether every row is
                                    // now selected.
                                    if (checkData.contains(item)) {
                                        checkData.remove(item);
                                    } else {
                                        checkData.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (checkData.size() == dataList.size()) {
                                        MyReleaseActivity.btnQx.setChecked(true);
                                    } else {
                                        MyReleaseActivity.btnQx.setChecked(false);
                                    }
                                }
                            });
                            helper.setImageResource(R.id.iv_check, checkData.contains(item) ? R.mipmap.check_on : R.mipmap.check_off);

                            Glide.with(getActivity()).load(item.getImg()).apply(options).into((ImageView) helper.getView(R.id.iv_hb_pic));
                            helper.setText(R.id.tv_tag, item.getTypeMsg());
                            // Status codes "0" to "4" and "6" map to their labels; any other code,
                            // such as "5", leaves the status text empty.
                            helper.setText(R.id.tv_state, item.getStatus().equals("0") ? "等待接单 " :
                                    item.getStatus().equals("1") ? "任务进行中" : item.getStatus().equals("2") ? "待验收" :
                                            item.getStatus().equals("3") ? "待评论" : item.getStatus().equals("4") ? "已评论"
                                            : item.getStatus().equals("6")?"任务失败":"");
                            helper.setText(R.id.tv_title, item.getTitle());
                            helper.setText(R.id.tv_content, item.getDescription());
                        }
                    };
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Type "1" tasks open MyTaskDetail1Activity and all others open
                            // MyTaskDetailActivity, each given the task id.
                            if (dataList.get(position).getType().equals("1")) {
                                Intent intent = new Intent(getActivity(), MyTaskDetail1Activity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), MyTaskDetailActivity.class);
                                intent.putExtra("id", dataList.get(position).getId());
                                startActivity(intent);
                            }
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    // Later pages are added to the list the adapter already holds, so one notify
                    // shows them.
                    dataList.addAll(dataBean.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads from page 1 on every resume, which also resets paging and clears any
        // selection.
        if (dataList != null) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list reloads from page 1 whenever the fragment is shown again after being hidden.
        if (!hidden) {
            page = 1;
            getData();
        }
    }
}
