/*
 * Hosts three order tabs in one container, each a FragmentOrder kept under a string tag and
 * switched by hiding every fragment created so far, then showing or creating the chosen one. The
 * manage toggle, select-all and delete buttons always act on the first tab's fragment, which they
 * look up by its tag "300" on each click. Manage mode lives in a string that onClick flips
 * and then hands to that fragment through setState.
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
import com.jalvotec.wec.fragment.FragmentOrder;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{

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
     * Static, so other classes can reach the current checkbox without an instance; each initView
     * call overwrites it with this activity's view.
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
     * Mode flag: "1" is the normal list and "0" is manage mode with the bottom bar shown.
     */
    public String state = "1";
    FragmentTransaction transaction;
    protected RadioButton rb3;
    String tags;

    /**
     * Holds the fragments this instance has created, in creation order; hide() hides exactly these
     * before every switch.
     */
    List<Fragment> mFragmentList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored: showFragment builds each tab with its
        // type, which a restored one would lack, and hides only the tabs it built.
        super.onCreate(null);
        super.setContentView(R.layout.activity_my_order);
        setNoTitle();
        // Runs before initView because it uses no view fields, only the fl_context container from
        // the layout.
        showFragment("300");
        initView();
    }


    @Override
    public void onClick(View v) {
        // Tabs map to tags: rb_1 to "300", rb_2 to "400", rb_3 to "500". Only rb_1 shows the
        // manage button and, in manage mode, the bottom bar, since the manage actions below always
        // go to the "300" fragment.
        if (v.getId() == R.id.rb_1) {
            btnRight.setVisibility(View.VISIBLE);
            llBottom.setVisibility(state.equals("0") ? View.VISIBLE : View.GONE);
            showFragment("300");
        } else if (v.getId() == R.id.rb_2) {
            btnRight.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            showFragment("400");
        } else if (v.getId() == R.id.rb_3) {
            btnRight.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            showFragment("500");
        } else if (v.getId() == R.id.btn_qx) {
            // The "300" fragment is added in onCreate before initView attaches any listener, so a
            // click can look it up by tag.
            FragmentOrder fragment = (FragmentOrder) getSupportFragmentManager().findFragmentByTag("300");
            fragment.qx();
        }else if (v.getId()==R.id.ll_bottom){
            // 点击底部布局本身不做处理

        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            // Flips the flag: "1" becomes "0", the button reads 完成 and the bottom bar appears; any
            // other value becomes "1", the button reads 管理 and the bar is hidden.
            if (state.equals("1")) {
                state = "0";
                btnRight.setText("完成");
                llBottom.setVisibility(View.VISIBLE);
            } else {
                state = "1";
                btnRight.setText("管理");
                llBottom.setVisibility(View.GONE);

            }
            FragmentOrder fragment = (FragmentOrder) getSupportFragmentManager().findFragmentByTag("300");
            fragment.setState(state);

        } else if (v.getId() == R.id.brn_del) {
            FragmentOrder fragment = (FragmentOrder) getSupportFragmentManager().findFragmentByTag("300");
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
        rb3=findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
    }

    /**
     * Example: the first rb_2 click hides "300", finds no "400" fragment and adds a FragmentOrder
     * of type "2" under "400"; a later rb_2 click finds it and only shows it. An unknown tag falls
     * back to type "1".
     */
    private void showFragment(String tags) {
        this.tags = tags;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment localFragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (localFragment == null) {
            if (tags.equals("300")) {
                FragmentOrder fragment = new FragmentOrder();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if (tags.equals("400")) {
                FragmentOrder fragment = new FragmentOrder();
                fragment.setType("2");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }else if (tags.equals("500")) {
                FragmentOrder fragment = new FragmentOrder();
                fragment.setType("3");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }  else {
                FragmentOrder fragment = new FragmentOrder();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }

        } else {
            transaction.show(localFragment);
        }
        transaction.commitAllowingStateLoss();
    }


    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }


}
