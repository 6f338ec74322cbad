/*
 * Loads the monster store in one request and builds two things from it: a banner carousel and a
 * list grouped by level. Each group row holds its own three-column grid of monsters. Tapping a
 * banner that has a non-empty url opens HTMLBrowserActivity. Tapping a monster opens
 * MonsterDetailActivity with that monster's id. All adapters and listeners are built inside the
 * success callback, so nothing is shown if the request fails.
 */
package com.jalvotec.wec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvotra.glib.transformer.BannerTransformer;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.RBaseAdapter;
import com.jalvotec.wec.bean.GwShopBean;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGwShopActivity extends BaseActivity {

    protected Banner banner;
    protected RecyclerView gwList;
    /**
     * Rebuilt on every response; index i matches entry i of the response's banner list.
     */
    List<String> paths;
    /**
     * Replaced by the response's list; the initial empty list is never attached to an adapter.
     */
    List<GwShopBean.DataBean.MonsterBean> dataList = new ArrayList<>();
    RBaseAdapter<GwShopBean.DataBean.MonsterBean> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("怪物商店");
        super.setContentView(R.layout.activity_gw_shop);
        initView();
        getData();
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        gwList = (RecyclerView) findViewById(R.id.gw_list);
        // A span count of 1 makes the outer grid a single-column list of level groups.
        gwList.setLayoutManager(new GridLayoutManager(MyGwShopActivity.this, 1));
        gwList.setNestedScrollingEnabled(false);
    }

    private void getData() {
        // The store request sends no parameters.
        HashMap<String, String> args = new HashMap<>();
        new InternetRequestUtils(MyGwShopActivity.this).post(args, "https://app.example/api/monster/monsterStore", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String res) {
                GwShopBean gwShopBean = new Gson().fromJson(res, GwShopBean.class);
                GwShopBean.DataBean dataBean = gwShopBean.getData();
                paths = new ArrayList<>();
                // Keeps banner order, so the click handler can use the page position to index
                // getBanner directly.
                for (int i = 0; i < dataBean.getBanner().size(); i++) {
                    paths.add(dataBean.getBanner().get(i).getImg());
                }
                // Pages change every 4000 ms, and each page inflates banner_item and loads its
                // image with the shared options.
                banner.setDelayTime(4000).setPages(paths, new BannerViewHolder<String>() {
                    @Override
                    public View createView(Context context, int position, String data) {
                        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                        ImageView imageView = view.findViewById(R.id.image2);
                        Glide.with(context).load(data).apply(options).into(imageView);
                        return view;
                    }
                }).setAutoPlay(true).setBannerAnimation(BannerTransformer.class).start();
                banner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(List data, int position) {
                        // Banners without a url do nothing when tapped.
                        if (dataBean.getBanner().get(position).getUrl() == null || dataBean.getBanner().get(position).getUrl().equals("")) {
                            return;
                        }
                        Intent intent = new Intent(MyGwShopActivity.this, HTMLBrowserActivity.class);
                        intent.putExtra("Url", dataBean.getBanner().get(position).getUrl());
                        startActivity(intent);
                    }
                });
                dataList = dataBean.getMonster();
                adapter = new RBaseAdapter<GwShopBean.DataBean.MonsterBean>(R.layout.item_dj, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, GwShopBean.DataBean.MonsterBean item) {
                        // Labels each group with its level followed by "级怪物".
                        helper.setText(R.id.tv_leave, item.getLevel() + "级怪物");
                        RecyclerView wpList = helper.getView(R.id.wp_list);
                        // A new layout manager and inner adapter are created each time a group row
                        // is bound; each inner grid shows three monsters per row.
                        wpList.setLayoutManager(new GridLayoutManager(MyGwShopActivity.this, 3));
                        RBaseAdapter baseAdapter = new RBaseAdapter<GwShopBean.DataBean.MonsterBean.ListBean>(R.layout.item_gw_shop, item.getList()) {
                            @Override
                            protected void convert(BaseViewHolder helper, GwShopBean.DataBean.MonsterBean.ListBean item) {
                                helper.setText(R.id.tv_name, item.getName());
                                // Shows the bag count with an "x" prefix and the price with the
                                // yuan sign.
                                helper.setText(R.id.tv_num, "x" + item.getBag());
                                helper.setText(R.id.tv_price, "￥" + item.getPrice());
                                Glide.with(MyGwShopActivity.this).load(item.getImg1()).apply(options).into((ImageView) helper.getView(R.id.iv_gw));
                            }
                        };
                        baseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(MyGwShopActivity.this, MonsterDetailActivity.class);
                                // The position indexes the list of the group captured when this
                                // row was bound, so the id comes from the tapped group.
                                intent.putExtra("id", item.getList().get(position).getId());
                                startActivity(intent);
                            }
                        });
                        wpList.setAdapter(baseAdapter);
                    }
                };
                // The outer adapter is attached only after the data has arrived.
                gwList.setAdapter(adapter);
            }
        });
    }
}
