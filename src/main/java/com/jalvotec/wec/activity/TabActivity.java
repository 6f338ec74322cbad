/*
 * Displays swipeable TabGWZZ pages, one per monster entry, taken from a JSON string in the intent
 * extra "res" and parsed with Gson into GwzzBean. Entries with fight "0" and fight_reason "1" are
 * dropped first. Then the page whose id and type match the "id" and "type" extras is chosen as the
 * starting page. While MyApp.isFire is true, the back button and all hardware keys are ignored.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvotra.glib.adapter.MyPageAdapter;
import com.google.gson.Gson;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.GwzzBean;
import com.jalvotec.wec.constant.MyApp;
import com.jalvotec.wec.fragment.TabGWZZ;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends BaseActivity implements View.OnClickListener {
    List<String> mTab;
    /**
     * Extras that pick the initial page. They are compared against each entry's id and type.
     */
    String type, id;
    MyPageAdapter mAdapter;
    List<GwzzBean.DataBean.MonsterBean> gwData;
    ArrayList<Fragment> fragments;
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    protected ImageView btnBackss;

    /**
     * Index of the starting page. It stays 0 when no entry matches, and the last match wins when
     * several do.
     */
    int pos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitle();
        super.setContentView(R.layout.activity_tab);
        initView();
    }

    private void initView() {
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
        btnBackss = (ImageView) findViewById(R.id.btn_backss);
        btnBackss.setOnClickListener(this);
        gwData = new Gson().fromJson(getIntent().getStringExtra("res"), GwzzBean.class).getData().getMonster();
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        //移除 fight 为 "0" 且 fight_reason 为 "1" 的条目
        for (int i = 0; i < gwData.size(); i++) {
            if ((gwData.get(i).getFight().equals("0") && gwData.get(i).getFight_reason().equals("1"))) {
                gwData.remove(i);
                i--;
            }
        }

        // Runs on the filtered list, so pos indexes the pages that will actually be built.
        for (int i = 0; i < gwData.size(); i++) {
            if (gwData.get(i).getId().equals(id) && gwData.get(i).getType().equals(type)) {
                pos = i;
                Logger.e(gwData.get(i).toString());
            }
        }

        getData();//去加载适配器
    }

    private void getData() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        // Tab titles are entry ids. Each fragment receives its entry's type, id and the whole
        // bean.
        for (int i = 0; i < gwData.size(); i++) {
            mTab.add(gwData.get(i).getId());
            TabGWZZ tabGWZZ = new TabGWZZ();
            tabGWZZ.setType(gwData.get(i).getType());
            tabGWZZ.setId(gwData.get(i).getId());
            tabGWZZ.setMonsterBeans(gwData.get(i));
            fragments.add(tabGWZZ);
        }
        //加载适配器
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // Set after the adapter, so pos refers to an existing page.
        vp.setCurrentItem(pos);
        // A limit of size minus one keeps every page created while swiping.
        vp.setOffscreenPageLimit(gwData.size() - 1);
        tab.setViewPager(vp);


    }

//******************设置监听
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backss) {
            // While the flag is set, the back button does nothing.
            if (MyApp.isFire) {
                return;
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (MyApp.isFire) {
            // Returning true consumes every key, including back, so keys cannot leave the screen
            // while the flag is set.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
