/*
 * Shows two pull-to-refresh lists behind two tab labels: monsters grouped by level, and monsters
 * the user has published, which can be deleted. Each list loads by posting an empty map to its own
 * endpoint, parsing the JSON with Gson and setting a newly built adapter. The list that is visible
 * is reloaded by its refresh listener, by its tab click, by a resume after a pause, and when the
 * fragment is shown again. A delete asks for confirmation in a dialog, posts the row's id and then
 * refreshes the published list.
 */
package com.jalvotec.wec.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.activity.GwfbActivity;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.GwJlListBean;
import com.jalvotec.wec.bean.GwListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentKnapsack extends BaseFragment implements View.OnClickListener {

    /**
     * Marker shown only while the first tab is selected; onClick toggles it against rb20.
     */
    protected RoundTextView rb10;
    protected TextView rb1;
    protected RoundTextView rb20;
    protected TextView rb2;
    protected FrameLayout flContext;
    protected RecyclerView list1;
    protected PullToRefreshLayout ptrlList;
    protected RecyclerView list12;
    protected PullToRefreshLayout ptrlList12;
    FragmentTransaction transaction;
    protected View rootView;
    /**
     * Child fragments added by showFragment, in the order they were added; hide walks this list,
     * and nothing ever removes entries from it.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Rows of the published list. Each successful getData12 replaces the whole list, and del
     * indexes into it by adapter position, so it must be the same list the current adapter shows.
     */
    List<GwJlListBean.DataBean> dataList = new ArrayList<>();
    /**
     * Level groups of the first list; each successful getData1 replaces the whole list.
     */
    List<GwListBean.DataBean> dataList1 = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knspsack, null);
        initView(view);
        // Each list comes back whole from one request, so load-more is turned off and the
        // onLoadMore callbacks below stay empty.
        ptrlList.setCanLoadMore(false);
        ptrlList12.setCanLoadMore(false);
        // Only the level-grouped list loads on creation; the published list waits for its tab or a
        // pull to refresh.
        getData1();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                getData1();
            }

            @Override
            public void onLoadMore() {

            }
        });
        ptrlList12.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                getData12();
            }

            @Override
            public void onLoadMore() {

            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // A tab click first calls autoRefresh on that tab's layout, whose refresh listener is set
        // in onCreateView. It then shows that list and its marker and hides the other pair, so
        // onResume and onHiddenChanged see exactly one visible list.
        if (v.getId() == R.id.rb_1) {
            ptrlList.autoRefresh();
            rb10.setVisibility(View.VISIBLE);
            rb20.setVisibility(View.GONE);
            ptrlList.setVisibility(View.VISIBLE);
            ptrlList12.setVisibility(View.GONE);

        } else if (v.getId() == R.id.rb_2) {
            ptrlList12.autoRefresh();
            rb10.setVisibility(View.GONE);
            rb20.setVisibility(View.VISIBLE);
            ptrlList.setVisibility(View.GONE);
            ptrlList12.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and sets this fragment as the click listener of both tab labels. Each
     * RecyclerView gets a one-column grid, which lays rows out like a vertical list.
     */
    private void initView(View rootView) {
        rb10 = (RoundTextView) rootView.findViewById(R.id.rb_10);
        rb1 = (TextView) rootView.findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb20 = (RoundTextView) rootView.findViewById(R.id.rb_20);
        rb2 = (TextView) rootView.findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        flContext = (FrameLayout) rootView.findViewById(R.id.fl_context);
        list1 = (RecyclerView) rootView.findViewById(R.id.list1);
        list12 = (RecyclerView) rootView.findViewById(R.id.list12);
        list1.setLayoutManager(new GridLayoutManager(getContext(), 1));
        list12.setLayoutManager(new GridLayoutManager(getContext(), 1));
        ptrlList = (PullToRefreshLayout) rootView.findViewById(R.id.ptrl_list);
        ptrlList12 = (PullToRefreshLayout) rootView.findViewById(R.id.ptrl_list12);
    }

    /**
     * Tag of the child fragment most recently asked for through showFragment.
     */
    String tags;

    // 根据不同的tag加载不同的fragment
    private void showFragment(String tags) {
        this.tags = tags;
        // hide commits its own transaction before this one begins, so children added earlier are
        // hidden before the requested one is added or shown.
        hide();
        transaction = getChildFragmentManager().beginTransaction();
        // The lookup by tag means each tag's fragment is added once and later calls only show it
        // again. Tag "666" adds FragmentTfjl; "555" and any other tag add FragmentTfgw.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tags);
        if (fragment == null) {
            if (tags.equals("555")) {
                FragmentTfgw fragmentTfgw = new FragmentTfgw();
                mFragmentList.add(fragmentTfgw);
                transaction.add(R.id.fl_context, fragmentTfgw, tags);
            } else if (tags.equals("666")) {
                FragmentTfjl fragmentTfjl = new FragmentTfjl();
                mFragmentList.add(fragmentTfjl);
                transaction.add(R.id.fl_context, fragmentTfjl, tags);
            } else {
                FragmentTfgw fragmentTfgw = new FragmentTfgw();
                mFragmentList.add(fragmentTfgw);
                transaction.add(R.id.fl_context, fragmentTfgw, tags);
            }
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch run even after state is saved, but then the
        // change is not kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    // 隐藏所有的Fragment
    private void hide() {
        transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * Loads the published list. The refresh indicator is finished on both success and error, and
     * on success a new adapter over the parsed rows replaces the old one.
     */
    private void getData12() {
        Map<String, String> map = new HashMap<>();

        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(map, "https://app.monster-server.example/api/monster/publishMonsterList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                ptrlList12.finishRefresh();
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                ptrlList12.finishRefresh();
                GwJlListBean bean = new Gson().fromJson(msg, GwJlListBean.class);
                // dataList is replaced before the adapter is built on it, so del resolves
                // positions against the rows now on screen.
                dataList = bean.getData();
                adapter = new RBaseAdapter<GwJlListBean.DataBean>(R.layout.item_gwjl, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, GwJlListBean.DataBean item) {
                        helper.setText(R.id.tv_num,"x"+item.getNum());
                        helper.setText(R.id.tv_time,item.getCreate_at());
                        helper.setText(R.id.tv_address,item.getAddress());
                        Glide.with(getActivity())
                                .load(item.getImg1())
                                .apply(options)
                                .into((ImageView) helper.getView(R.id.iv_gw));
                        // The listener reads the holder's layout position when clicked, so the
                        // index matches the row as it is currently laid out.
                        helper.getView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showTips(helper.getLayoutPosition());
                            }
                        });
                    }
                };
                list12.setAdapter(adapter);
            }

        });
    }

    /**
     * Current adapters of the two lists; each successful load replaces the matching one.
     */
    RBaseAdapter<GwJlListBean.DataBean> adapter;
    RBaseAdapter<GwListBean.DataBean> adapter1;

    /**
     * Kept in a field so the button listeners, which run later, can dismiss the dialog returned at
     * the end of showTips.
     */
    Dialog tipsDialog;
    /**
     * Asks for confirmation before deleting the row at position. Cancel only dismisses the dialog;
     * confirm dismisses it and then calls del with the same position.
     */
    private void showTips(int position) {
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.del_tip_layout, null);
        tipsView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsDialog.dismiss();
            }
        });
        tipsView.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsDialog.dismiss();
                del(position);
            }
        });
         tipsDialog = DialogUIUtils.showCustomAlert(getActivity(), tipsView, Gravity.CENTER).show();
    }

    /**
     * Posts the id of the row at position. On success it calls autoRefresh on the published list's
     * layout; on error it only shows the message and leaves the list as it is.
     */
    private void del(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("id", dataList.get(position).getId());
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(map, "https://app.monster-server.example/api/monster/delPublishMonster", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                ptrlList12.autoRefresh();
            }

        });
    }

    /**
     * Loads monsters grouped by level. Each parsed group becomes one outer row showing its level
     * and an inner three-column grid of that group's monsters.
     */
    private void getData1() {
        Map<String, String> map = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(map, "https://app.monster-server.example/api/monster/monsterList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                ptrlList.finishRefresh();
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                ptrlList.finishRefresh();
                GwListBean bean = new Gson().fromJson(msg, GwListBean.class);
                dataList1 = bean.getData();
                adapter1 = new RBaseAdapter<GwListBean.DataBean>(R.layout.item_dj, dataList1) {
                    @Override
                    protected void convert(BaseViewHolder holder, GwListBean.DataBean item) {
                        holder.setText(R.id.tv_leave, item.getLevel() + "级怪物");
                        RecyclerView view = holder.getView(R.id.wp_list);
                        // The inner grid gets a new layout manager and adapter on every bind, so a
                        // recycled row always shows the group it is bound to.
                        view.setLayoutManager(new GridLayoutManager(getContext(), 3));
                        view.setAdapter(new RBaseAdapter<GwListBean.DataBean.ListBean>(R.layout.item_gw, item.getList()) {
                            @Override
                            protected void convert(BaseViewHolder helper, GwListBean.DataBean.ListBean item) {
                                helper.setText(R.id.tv_name, item.getName());
                                // tv_num shows bag with an x prefix, while num goes to tv_num1
                                // bare: a bag of 4 and num of 2 read "x4" and "2".
                                helper.setText(R.id.tv_num, "x" + item.getBag());
                                helper.setText(R.id.tv_num1, item.getNum() + "");
                                helper.setText(R.id.tv_hp, item.getHp());
                                Glide.with(getActivity())
                                        .load(item.getImg1())
                                        .apply(options)
                                        .into((ImageView) helper.getView(R.id.iv_gw));
                                helper.getView(R.id.btn_tf).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens GwfbActivity for the tapped monster and passes its
                                        // id under the extra key "id".
                                        Intent intent = new Intent(getActivity(), GwfbActivity.class);
                                        intent.putExtra("id", item.getId());
                                        startActivity(intent);
                                    }
                                });

                            }
                        });
                    }
                };
                list1.setAdapter(adapter1);
            }

        });
    }

    /**
     * Set by onPause and cleared once onResume has used it. The refresh in onResume therefore runs
     * only on a return from a pause, not on the first resume after onCreateView has already
     * loaded.
     */
    boolean isPlayResume = false;
    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume){
            if(ptrlList.getVisibility()==View.VISIBLE){
                ptrlList.autoRefresh();
            }
            if(ptrlList12.getVisibility()==View.VISIBLE){
                ptrlList12.autoRefresh();
            }
            isPlayResume=false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume=true;
    }

    /**
     * Runs when a parent transaction shows or hides this fragment. On becoming visible it
     * refreshes whichever list is shown, the same check onResume makes after a pause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            if(ptrlList.getVisibility()==View.VISIBLE){
                ptrlList.autoRefresh();
            }
            if(ptrlList12.getVisibility()==View.VISIBLE){
                ptrlList12.autoRefresh();
            }
        }
    }
}
