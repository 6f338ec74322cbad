/*
 * Shows the user's tasks as a paged list loaded from the userTaskList endpoint, filtered by type,
 * which goes out under the request key "state". getData drives everything. A page-1 response
 * replaces dataList and builds a new adapter whose rows open MyJdDetailActivity, while higher
 * pages append to that same list. Pull-to-refresh resets page to 1 and load-more advances it;
 * resuming or becoming visible reloads from page 1. Selection lives in checkData as string
 * positions: qx toggles all or none, del removes the selected rows, and setState with "0" empties
 * the selection.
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
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.MyJdDetailActivity;
import com.jalvotec.wec.activity.MyRwjdActivity;
import com.jalvotec.wec.base.BasePullFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.TaskJdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRwjd extends BasePullFragment {
    /**
     * Null until the first page-1 response arrives, and replaced by a new instance on every later
     * page-1 load.
     */
    RBaseAdapter<TaskJdBean.DataBean.ListBean> adapter;
    /**
     * After a page-1 load this is the very list the adapter was built on, so addAll on later pages
     * and removals in del change what the adapter shows.
     */
    List<TaskJdBean.DataBean.ListBean> dataList = new ArrayList<>();
    /**
     * This is the 1-based page to request. Refresh resets it to 1, and load-more increments it
     * before fetching and steps it back if that fetch fails.
     */
    int page = 1;
    /**
     * Sent to the server as the "state" parameter and passed to MyJdDetailActivity as "type".
     * setType does not reload, so a new value takes effect on the next getData.
     */
    String type = "";

    /**
     * Only read back through getState and tested for "0" in setState; it is never sent with the
     * request.
     */
    String state = "1";
    // positions of the selected items, as strings
    List<String> checkData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Starts the first page-1 load. ptrlList and recycleView are used only after
        // super.onCreateView has run.
        getData();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, which makes onSuccess rebuild the adapter
                // rather than append.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getData();
            }
        });


        // Adds 8dp of left and right padding to the list, converted to pixels, with none at top or
        // bottom.
        recycleView.setPadding(NumberProgressBar.dip2px(getContext(), 8.0F), 0, NumberProgressBar.dip2px(getContext(), 8.0F), 0);
        return rootView;
    }

    public String getState() {
        return state;
    }

    /**
     * Before the first page has loaded, adapter is still null and only the state is kept; the
     * adapter built by that load reads it.
     */
    public void setState(String state) {
        this.state = state;
        // Switching to "0" leaves checkData empty, so no row counts as selected.
        if (state.equals("0")) {
            for (int i = 0; i < checkData.size(); i++) {
                checkData = new ArrayList<>();
            }
        }

        // Rebinds the rows so they reflect the new state and selection.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public void del() {
        // remove from the last selected position backwards so earlier positions stay valid
        for (int i = 0; i < checkData.size(); i++) {
            // Positions are parsed from strings. With checkData "1", "3" over five rows, index 3
            // goes first and then index 1, leaving the rows that were at 0, 2 and 4; each removal
            // is also announced with notifyItemRemoved.
            dataList.remove(Integer.parseInt(checkData.get(checkData.size() - 1 - i)));
            adapter.notifyItemRemoved(Integer.parseInt(checkData.get(checkData.size() - 1 - i)));
        }
        // The selection is emptied afterwards because the stored positions no longer match the
        // shortened list.
        checkData = new ArrayList<>();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void qx() {


        // When every row is already selected, this clears the selection. Otherwise it selects all
        // rows, e.g. 3 rows give "0", "1", "2". It also updates MyRwjdActivity's select-all
        // checkbox to match.
        if (checkData.size() == dataList.size()) {
            // An empty list with no selection also matches here, so qx on an empty list just
            // unchecks the box.
            checkData = new ArrayList<>();
            MyRwjdActivity.btnQx.setChecked(false);
        } else {
                checkData = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {

                checkData.add(i + "");

            }
            MyRwjdActivity.btnQx.setChecked(true);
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
        Map<String, String> map = new HashMap<>();
        // The request carries the page number, a constant is_page of "1", and the type field under
        // "state" (not the state field).
        map.put("page", page + "");

        map.put("is_page", "1");
        map.put("state", type);

        new InternetRequestUtils(getActivity()).post(map, "https://app.backend.example/api/task/userTaskList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // Both indicators are stopped whichever gesture started the request.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // A failed load-more rolls page back, so the next attempt asks for the same page
                // again; page 1 is left as is.
                if (page > 1) {
                    page--;
                }
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {

                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Parses the whole response into TaskJdBean and reads its data section.
                TaskJdBean bean = new Gson().fromJson(json, TaskJdBean.class);
                TaskJdBean.DataBean data = bean.getData();

                // Page 1 replaces dataList with the server list and installs a fresh adapter on
                // it; any later page appends to that list and rebinds.
                if (page == 1) {
                    dataList = data.getList();
                    adapter = new RBaseAdapter<TaskJdBean.DataBean.ListBean>(R.layout.item_release, dataList) {

                        @Override
                        protected void convert(BaseViewHolder helper, TaskJdBean.DataBean.ListBean item) {


                            // A filetype of "1" loads the item's img, and any other value loads
                            // its video_img, using the shared options from the base class.
                            Glide.with(getActivity()).load(item.getFiletype().equals("1") ? item.getImg() : item.getVideo_img()).apply(options).into((ImageView) helper.getView(R.id.iv_hb_pic));
                            helper.setText(R.id.tv_tag, item.getTypeMsg());
                            // Maps status codes "0", "1", "3", "4" and "6" to fixed labels; any
                            // other status shows an empty label.
                            helper.setText(R.id.tv_state, item.getStatus().equals("0") ? "等待接单 " : item.getStatus().equals("1") ? "任务进行中" : item.getStatus().equals("3") ? "待验收 " : item.getStatus().equals("4") ? "待评价 " : item.getStatus().equals("6") ? "任务失败" : ""
                            );
                            helper.setText(R.id.tv_title, item.getTitle());
                            helper.setText(R.id.tv_content, item.getDescription());
                        }


                    };
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), MyJdDetailActivity.class);
                            // dataList here is the same list the adapter displays, so position
                            // indexes the clicked item; its id and the fragment's type go to the
                            // detail screen.
                            intent.putExtra("id", dataList.get(position).getId());
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }
                    });

                    setAdapter(adapter, 1);
                } else {
                    dataList.addAll(data.getList());
                    // A full rebind covers the appended items.
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // dataList starts as an empty list, so this reloads page 1 on each resume, including the
        // first, which follows the load already started in onCreateView.
        if (dataList != null) {
            page = 1;
            getData();
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again restarts from page 1.
        if (!hidden) {
            page = 1;
            getData();
        }

    }

}
