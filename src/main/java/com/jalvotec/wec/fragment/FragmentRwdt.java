/*
 * Shows a paged list of tasks fetched from a task-list endpoint: the first task fills a
 * full-height top card, and all tasks, including the first, fill a RecyclerView below it.
 * Pull-to-refresh resets the page counter to 1, and the response replaces the shared list and
 * rebuilds the adapter. Load-more raises the counter, and that response appends to the same list.
 * Click handlers read the shared list and counter: the top card hands both to Page2Activity, and
 * the take-task button accepts the first task, then opens the accepted record by the id the server
 * returns.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.obvotra.glib.widget.discussionavatarview.DiscussionAvatarView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.CheckMonsterActivity;
import com.jalvotec.wec.activity.MyJdDetailActivity;
import com.jalvotec.wec.activity.Page2Activity;
import com.jalvotec.wec.activity.TaskDetailActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.TaskBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the top card and the take-task button.
 */
public class FragmentRwdt extends BaseFragment implements View.OnClickListener {

    /**
     * Holds every task loaded so far; a page-1 response replaces it and later pages append to it,
     * and item 0 is the task shown in the top card and accepted by takeTask.
     */
    List<TaskBean.DataBean.ListBean> data = new ArrayList<>();
    /**
     * Last page requested, starting at 1; sent as the page parameter and passed to Page2Activity.
     */
    int page = 1;
    /**
     * Rebuilt on each page-1 response; later pages only notify it of changes.
     */
    RBaseAdapter<TaskBean.DataBean.ListBean> adapter;
    protected View rootView;
    protected RelativeLayout rlTop;
    protected ImageView ivBac;
    protected CircleImageView ivHead;
    protected RoundTextView tvTag1;
    protected RoundTextView tvTag2;
    protected TextView tvContent;
    protected TextView tvAddress;
    protected TextView tvPrice;
    protected TextView tvName;
    protected RoundTextView btnGetTask;
    protected RecyclerView taskList;
    protected PullToRefreshLayout ptrlList;
    /**
     * Set by onPause and cleared by onResume.
     */
    boolean isPlayResume = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rwdt, null);
        initView(view);
        // Runs the first request with page 1 only after initView has bound the views the response
        // callbacks write to.
        getData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Before a successful load the list is empty, so both clicks do nothing; this also keeps
        // takeTask from reading item 0 of an empty list.
        if (data == null || data.size() < 1) {
            return;
        }
        if (v.getId() == R.id.btn_get_task) {
            takeTask();
        } else if (v.getId() == R.id.rl_top) {
            Intent intent = new Intent(getActivity(), Page2Activity.class);
            // The loaded list is serialized with fastjson and sent along with the current page
            // number.
            intent.putExtra("data", JSON.toJSONString(data));
            intent.putExtra("page", page);
            startActivity(intent);
        }
    }

    private void initView(View view) {
        ivBac = (ImageView) view.findViewById(R.id.iv_bac);
        ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
        tvTag1 = (RoundTextView) view.findViewById(R.id.tv_tag1);
        tvTag2 = (RoundTextView) view.findViewById(R.id.tv_tag2);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        btnGetTask = (RoundTextView) view.findViewById(R.id.btn_get_task);
        btnGetTask.setOnClickListener(this);
        rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
        rlTop.setOnClickListener(this);
        taskList = (RecyclerView) view.findViewById(R.id.task_list);
        tvName = (TextView) view.findViewById(R.id.tv_name);

        taskList.setNestedScrollingEnabled(false);
        // A grid with a span count of 1 lays the rows out as a single column.
        taskList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Top card fills the screen minus the bottom bar height
        ViewGroup.LayoutParams layoutParams = ivBac.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = rlTop.getLayoutParams();
        // Both heights use the same sum: if dip2px turns 73 into 219 on a 1920-pixel-high display,
        // the image and the card are each set to 1701.
        layoutParams.height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() - NumberProgressBar.dip2px(getActivity(), 73);
        layoutParams1.height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() - NumberProgressBar.dip2px(getActivity(), 73);
        ivBac.setLayoutParams(layoutParams);
        rlTop.setLayoutParams(layoutParams1);

        ptrlList = (PullToRefreshLayout) view.findViewById(R.id.ptrl_list);
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 sends the response down the replace branch in onSuccess, which
                // rebuilds the adapter.
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page counter rises before the request; onErrors rolls it back if the request
                // fails, so the next load-more asks for that page again.
                page++;
                getData();
            }
        });
    }

    private void getData() {

        Map<String, String> map = new HashMap<>();
        // The page number goes out as a string, and is_page is always "1".
        map.put("page", page + "");
        map.put("is_page", "1");
        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/task/taskList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int httpcode, String msg) {
                // Error code 10031 opens CheckMonsterActivity and finishes the host activity; the
                // indicator reset and toast below still run.
                if (httpcode == 10031) {
                    startActivity(CheckMonsterActivity.class);
                    getActivity().finish();
                }
                // Both indicators are stopped, because this callback does not know whether a
                // refresh or a load-more started the request.
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // Rolling back only above 1 keeps the counter at 1 or more; for example, a failed
                // load-more from 2 to 3 returns it to 2, while a failed refresh stays at 1.
                if (page > 1) {
                    page--;
                }
                showToast(msg + "");
            }

            @Override
            public void onSuccess(String response) {
                ptrlList.finishLoadMore();
                ptrlList.finishRefresh();
                // The server sends an empty string instead of an empty array for "img"
                TaskBean task = new Gson().fromJson(response.replaceAll("\"img\":\"\"", "\"img\":[]"), TaskBean.class);
                TaskBean.DataBean taskData = task.getData();
                // Page 1 replaces the list reference itself, not just its contents.
                if (page == 1) {
                    data = taskData.getList();
                    // A null list becomes an empty one, so the click guard and the adapter see
                    // zero items.
                    if (data == null) {
                        data = new ArrayList<>();
                    } else {
                        if (data.size() > 0) {
                            // Filetype "2" uses the video thumbnail; any other filetype uses the
                            // first entry of img. The same choice picks the Glide image on the
                            // next line.
                            Logger.e(data.get(0).getFiletype().equals("2") ? data.get(0).getVideo_img() : data.get(0).getImg().get(0));
                            Glide.with(getActivity()).load(data.get(0).getFiletype().equals("2") ? data.get(0).getVideo_img() : data.get(0).getImg().get(0)).apply(options).into(ivBac);
                            Glide.with(getActivity()).load(data.get(0).getHeadimg()).apply(headOptions).into(ivHead);
                            tvName.setText(data.get(0).getNickname());
                            tvContent.setText(data.get(0).getDescription());
                            tvAddress.setText(data.get(0).getAddress());
                            tvPrice.setText("￥" + data.get(0).getPrice());
                            tvTag1.setText(data.get(0).getTitle());
                            tvTag2.setText(data.get(0).getTypeMsg());
                        }
                    }
                    // The adapter wraps the current list object, so later appends to data show up
                    // in it.
                    adapter = new RBaseAdapter<TaskBean.DataBean.ListBean>(R.layout.item_task, data) {
                        @Override
                        protected void convert(BaseViewHolder helper, TaskBean.DataBean.ListBean item) {
                            // Each row picks its image the same way as the top card, with the
                            // extra transformation applied to the options.
                            Glide.with(getActivity()).load(item.getFiletype().equals("2") ? item.getVideo_img() : item.getImg().get(0)).apply(options.transform(getTransformation())).into((ImageView) helper.getView(R.id.iv_image));
                            Glide.with(getActivity()).load(item.getHeadimg()).apply(headOptions).into((CircleImageView) helper.getView(R.id.iv_head));
                            helper.setText(R.id.tv_name, item.getNickname());
                            helper.setText(R.id.tv_tag1, item.getTitle());
                            helper.setText(R.id.tv_tag2, item.getTypeMsg());
                            helper.setText(R.id.tv_content, item.getDescription());
                            helper.setText(R.id.tv_address, item.getAddress());
                            helper.setText(R.id.tv_price, "￥" + item.getPrice());
                            // The row button opens the task detail by the row's id, while the top
                            // card button accepts the first task directly.
                            helper.getView(R.id.btn_get_task).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    startActivity(intent);
                                }
                            });

                            // The group strip is shown only for type "3" with a non-empty group,
                            // and the same test below fills it, so the strip is never shown empty.
                            helper.setGone(R.id.ll, item.getType().equals("3") && item.getGroup() != null && item.getGroup().size() > 0);
                            if (item.getType().equals("3") && item.getGroup() != null && item.getGroup().size() > 0) {

                                Logger.e("" + item.getGroup().size());
                                DiscussionAvatarView daview = (DiscussionAvatarView) helper.getView(R.id.daview);
                                ArrayList<String> strings = new ArrayList<>();
                                // Collects the head image of each group member for the avatar
                                // view.
                                for (int i = 0; i < item.getGroup().size(); i++) {
                                    strings.add(item.getGroup().get(i).getHeadimg());
                                }
                                daview.initDatas(strings);
                                // The label joins the first member's nickname with the group size.
                                helper.setText(R.id.tv_names, item.getGroup().get(0).getNickname() + "等" + item.getGroup().size() + "人已完成");
                            }
                        }
                    };
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                            // Position indexes the shared list, which is the object the adapter
                            // holds, so a row maps to its task.
                            intent.putExtra("id", data.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    taskList.setAdapter(adapter);
                } else {
                    // Appends into the same list object the adapter was built with, so the new
                    // rows belong to the adapter's list. A null list from the server on a later
                    // page adds nothing.
                    if (taskData.getList() != null) {
                        data.addAll(taskData.getList());
                    }
                    // Refreshes every row, because the appended range is not tracked.
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void takeTask() {
        Map<String, String> map = new HashMap<>();
        // Accepts the first task, the one shown in the top card.
        map.put("id", data.get(0).getId());
        new InternetRequestUtils(getActivity()).post(map, "https://app.example/api/task/accept", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int httpcode, String msg) {
                showToast(msg + "");
            }

            @Override
            public void onSuccess(String response) {
                // The toast is shown before parsing; if data or id is missing, the JSONException
                // is printed and no screen opens.
                showToast("任务接收成功");
                try {
                    JSONObject object = new JSONObject(response);
                    // This local object shadows the task-list field inside the callback.
                    JSONObject data = object.getJSONObject("data");
                    // The id opened next comes from the accept response, not the task id that was
                    // sent.
                    String id = data.getString("id");
                    Intent intent = new Intent(getActivity(), MyJdDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is true only after a pause, so this branch skips the first resume and runs on
        // each resume that follows a pause.
        if (isPlayResume) {
            isPlayResume = false;
            Logger.e("------------");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

}
