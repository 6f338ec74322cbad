/*
 * Shows a points-store screen with a tabbed goods list and an image banner, both filled from one
 * network response. onCreate binds the views and then posts the request. The success callback
 * parses the JSON with Gson into JfscBean, builds one FragmentGoods page per category and starts
 * an auto-playing banner from the banner list. Tapping a banner opens HTMLBrowserActivity with
 * that item's URL. The search button opens SearchActivity for a result, and the returned title is
 * shown on the button and passed to every category fragment, which exist only after a successful
 * load.
 */
package com.jalvotec.wec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.obvotra.glib.transformer.BannerTransformer;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.JfscBean;
import com.jalvotec.wec.fragment.FragmentGoods;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Category titles, index-aligned with fragments. Both lists are rebuilt on each successful
     * response.
     */
    List<String> mTab;
    MyPageAdapter mAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    /**
     * Banner image addresses in the same order as the bean's banner list, so a banner position
     * maps straight back to its bean entry.
     */
    List<String> paths;
    protected Banner banner;
    protected RoundTextView btnSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("积分商城");
        super.setContentView(R.layout.activity_shop);
        // initView must run before getData, because the success callback uses vp, tab and banner.
        initView();
        getData();
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
        btnSearch = (RoundTextView) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
    }

    private void getData() {
        // The request is posted with an empty parameter map.
        HashMap<String, String> parms = new HashMap<>();
        new InternetRequestUtils(this).post(parms, "https://api-host.example/api/integral/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String message) {
                // On failure only a toast is shown: mTab and paths are not created, and fragments
                // stays empty.
                showToast("" + message);
            }

            @Override
            public void onSuccess(String response) {
                final JfscBean jfscBean = new Gson().fromJson(response, JfscBean.class);
                final JfscBean.DataBean dataBean = jfscBean.getData();
                mTab = new ArrayList<>();
                fragments = new ArrayList<>();
                // Category i gives tab title i and a FragmentGoods whose type is that category's
                // id, so tab and page stay paired by index.
                for (int i = 0; i < dataBean.getCategory().size(); i++) {
                    mTab.add(dataBean.getCategory().get(i).getTitle());
                    FragmentGoods fragmentGoods = new FragmentGoods();
                    fragmentGoods.setType(dataBean.getCategory().get(i).getId());
                    fragments.add(fragmentGoods);
                }
                //加载适配器
                mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
                vp.setAdapter(mAdapter);
                // A limit of size minus one keeps every page alive. With 4 categories the limit is
                // 3, so all four fragments stay created and can take setTitle later.
                vp.setOffscreenPageLimit(mTab.size() - 1);
                tab.setViewPager(vp);

                paths = new ArrayList<>();
                for (int i = 0; i < dataBean.getBanner().size(); i++) {
                    paths.add(dataBean.getBanner().get(i).getImg());
                }
                //设置图片加载器
                banner.setDelayTime(4000)
                        .setPages(paths, new BannerViewHolder<String>() {
                            @Override
                            public View createView(Context context, int position, String data) {
                                View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
                                ImageView imageView = (ImageView) view.findViewById(R.id.image2);
                                Glide.with(context).load(data).apply(options).into(imageView);
                                return view;
                            }
                        })
                        .setAutoPlay(true)
                        .setBannerAnimation(BannerTransformer.class)
                        .start();

                banner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(List list, int position) {
                        // Position indexes the bean's banner list directly, which matches paths. A
                        // null or empty URL makes the tap do nothing.
                        if (dataBean.getBanner().get(position).getUrl() == null
                                || dataBean.getBanner().get(position).getUrl().equals(""))
                            return;

                        Intent intent = new Intent(ShopActivity.this, HTMLBrowserActivity.class);
                        intent.putExtra("Url", dataBean.getBanner().get(position).getUrl());
                        startActivity(intent);
                    }
                });

            }
        });
    }

//******************设置监听
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            //进行搜索页面跳转
            Intent intent = new Intent(ShopActivity.this, SearchActivity.class);
            // Request code 1000 is the one onActivityResult checks for.
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1000 is handled. The "title" extra is both shown on the
        // button and forwarded.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            btnSearch.setText(data.getStringExtra("title"));
            //搜索后，上端要搜索结果，下面头部也要搜索结果
            for (int i = 0; i < fragments.size(); i++) {
                // Every entry was created as FragmentGoods in the success callback, so this cast
                // holds for each one.
                FragmentGoods fragment = (FragmentGoods) fragments.get(i);
                fragment.setTitle(data.getStringExtra("title"));
            }

        }
    }
}
