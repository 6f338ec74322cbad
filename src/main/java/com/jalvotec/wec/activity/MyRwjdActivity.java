/*
 * Hosts three tabs in one container, each a FragmentRwjd stored under the tag "300", "400" or
 * "500" and shown by first hiding every fragment this activity created. Only the first tab shows
 * the manage button. That button, select-all and delete each look up the "300" fragment by tag and
 * call setState, qx or del on it. Manage mode is a string that onClick flips and passes to that
 * fragment.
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
import com.jalvotec.wec.fragment.FragmentRwjd;

import java.util.ArrayList;
import java.util.List;

public class MyRwjdActivity extends BaseActivity implements View.OnClickListener {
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
     * Static, so other classes can read the current checkbox without an instance; initView
     * replaces it on each creation.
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
     * Mode flag: "1" normal, "0" manage with the bottom bar shown.
     */
    public String state = "1";
    FragmentTransaction transaction;
    protected RadioButton rb3;
    String tags;

    /**
     * Fragments created by this instance; hide() hides each of them before any tab is shown.
     */
    List<Fragment> mFragmentList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored: showFragment builds each tab with its
        // type, which a restored one would lack, and hides only the tabs it built.
        super.onCreate(null);
        super.setContentView(R.layout.activity_my_rwjd);
        setNoTitle();
        // Adds the first tab before initView, which works because showFragment touches no view
        // fields.
        showFragment("300");
        initView();
    }


    @Override
    public void onClick(View v) {
        // rb_1 maps to "300", rb_2 to "400", rb_3 to "500"; the manage button, and in manage mode
        // the bottom bar, are visible only on rb_1, because the manage actions act on the "300"
        // fragment.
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
            FragmentRwjd fragment = (FragmentRwjd) getSupportFragmentManager().findFragmentByTag("300");
            fragment.qx();
        }else if (v.getId()==R.id.ll_bottom){
            // 点击底部布局本身不做处理
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            // From "1": switch to "0", label 完成, show the bottom bar. From any other value: back
            // to "1", label 管理, hide the bar. The fragment then receives the new value.
            if (state.equals("1")) {
                state = "0";
                btnRight.setText("完成");
                llBottom.setVisibility(View.VISIBLE);
            } else {
                state = "1";
                btnRight.setText("管理");
                llBottom.setVisibility(View.GONE);

            }
            FragmentRwjd fragment = (FragmentRwjd) getSupportFragmentManager().findFragmentByTag("300");
            fragment.setState(state);

        } else if (v.getId() == R.id.brn_del) {
            // The "300" fragment exists from onCreate on, so this lookup by tag finds it even
            // while another tab is showing.
            FragmentRwjd fragment = (FragmentRwjd) getSupportFragmentManager().findFragmentByTag("300");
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
     * Example: the first rb_3 click hides the created fragments, finds no "500" fragment and adds
     * a FragmentRwjd of type "3" under "500"; later rb_3 clicks just show it again. Tags other
     * than the three known ones get type "1".
     */
    private void showFragment(String tags) {
        this.tags = tags;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment localFragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (localFragment == null) {
            if (tags.equals("300")) {
                FragmentRwjd fragment = new FragmentRwjd();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if (tags.equals("400")) {
                FragmentRwjd fragment = new FragmentRwjd();
                fragment.setType("2");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }else if (tags.equals("500")) {
                FragmentRwjd fragment = new FragmentRwjd();
                fragment.setType("3");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }  else {
                FragmentRwjd fragment = new FragmentRwjd();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }

        } else {
            transaction.show(localFragment);
        }
        transaction.commitAllowingStateLoss();
    }


    /**
     * Builds and commits its own transaction, separate from the one showFragment begins right
     * after; an empty list yields an empty commit.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }


}
