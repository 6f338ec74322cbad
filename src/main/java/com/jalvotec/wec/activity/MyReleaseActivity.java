/*
 * Hosts four release tabs in one container, each a FragmentRelease kept under a tag from "30" to
 * "60". Tabs are switched by hiding every created fragment, then showing or creating the chosen
 * one. Manage mode is offered only on the first tab: the toggle, select-all and delete buttons
 * look up the "30" fragment by tag and call it directly. The mode itself is a string that
 * onClick flips and then passes to that fragment through setState.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.fragment.FragmentRelease;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * item1
     */
    protected RadioButton rb1;
    /**
     * item2
     */
    protected RadioButton rb2;
    /**
     * fragment
     */
    protected FrameLayout flContext;
    /**
     * Static, so other classes can reach the current checkbox without an instance; initView
     * overwrites it each time.
     */
    public static CheckBox btnQx;
    /**
     * 管理
     */
    protected TextView btnRight;
    /**
     * 删除
     */
    protected ImageView brnDel;
    /**
     * 返回
     */
    protected ImageView btnBacks;
    /**
     * 全选 删除布局
     */
    protected RelativeLayout llBottom;
    /**
     * Mode flag: "1" normal, "0" manage with the bottom bar visible.
     */
    public String state = "1";
    FragmentTransaction transaction;
    String tags;
    protected RadioButton rb3;
    protected RadioButton rb4;

    /**
     * Every fragment this instance has created; hide() walks this list before each switch.
     */
    List<Fragment> mFragmentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored: showFragment builds each tab with its
        // type, which a restored one would lack, and hides only the tabs it built.
        super.onCreate(null);
        super.setContentView(R.layout.activity_my_release);
        setNoTitle();
        showFragment("30");
        initView();
    }


    @Override
    public void onClick(View v) {
        // Tags per tab: rb_1 "30", rb_2 "40", rb_3 "50", rb_4 "60". Only rb_1 shows the manage
        // button and, in manage mode, the bottom bar, since their actions target the "30" fragment.
        if (v.getId() == R.id.rb_1) {
            btnRight.setVisibility(View.VISIBLE);
            llBottom.setVisibility(state.equals("0") ? View.VISIBLE : View.GONE);
            showFragment("30");
        } else if (v.getId() == R.id.rb_2) {
            btnRight.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            showFragment("40");
        } else if (v.getId() == R.id.rb_3) {
            btnRight.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            showFragment("50");
        }else if (v.getId() == R.id.rb_4) {
            btnRight.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            showFragment("60");
        } else if (v.getId() == R.id.btn_qx) {
            FragmentRelease fragment = (FragmentRelease) getSupportFragmentManager().findFragmentByTag("30");
            fragment.qx();
        }else if (v.getId()==R.id.ll_bottom){
            // 点击底部布局本身不做处理
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            // Flips the flag: from "1" to "0" with label 完成 and the bottom bar shown, otherwise
            // back to "1" with label 管理 and the bar hidden. The new value is then sent to the "30"
            // fragment.
            if (state.equals("1")) {
                state = "0";
                btnRight.setText("完成");
                llBottom.setVisibility(View.VISIBLE);
            } else {
                state = "1";
                btnRight.setText("管理");
                llBottom.setVisibility(View.GONE);

            }
            FragmentRelease fragment = (FragmentRelease) getSupportFragmentManager().findFragmentByTag("30");
            fragment.setState(state);
        } else if (v.getId() == R.id.brn_del) {
            // Delete, like select-all, goes to the "30" fragment whichever tab is showing.
            FragmentRelease fragment = (FragmentRelease) getSupportFragmentManager().findFragmentByTag("30");
            fragment.del();
        }

    }

    private void initView() {
        rb1 = findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        flContext = findViewById(R.id.fl_context);
        btnQx = findViewById(R.id.btn_qx);
        btnQx.setOnClickListener(this);
        llBottom = findViewById(R.id.ll_bottom);
        llBottom.setOnClickListener(this);
        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnRight = findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        brnDel = findViewById(R.id.brn_del);
        brnDel.setOnClickListener(this);
        rb3 = findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
        rb4 = findViewById(R.id.rb_4);
        rb4.setOnClickListener(this);
    }

    /**
     * Example: the first rb_4 click hides the existing fragments, finds nothing under "60" and
     * adds a FragmentRelease of type "4" with that tag; a second rb_4 click finds it and only
     * shows it. An unknown tag falls back to type "1".
     */
    private void showFragment(String tags) {
        this.tags = tags;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment localFragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (localFragment == null) {
            if (tags.equals("30")) {
                FragmentRelease fragment = new FragmentRelease();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if (tags.equals("40")) {
                FragmentRelease fragment = new FragmentRelease();
                fragment.setType("2");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }else if (tags.equals("50")) {
                FragmentRelease fragment = new FragmentRelease();
                fragment.setType("3");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }else if (tags.equals("60")) {
                FragmentRelease fragment = new FragmentRelease();
                fragment.setType("4");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }  else {
                FragmentRelease fragment = new FragmentRelease();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }
        } else {
            transaction.show(localFragment);
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, but such a change is not kept in that saved state.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Hides all created fragments in a separate transaction, committed before showFragment begins
     * the one that shows the target. With an empty list it commits an empty transaction.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }


}
