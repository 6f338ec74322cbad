/*
 * Hosts three tab fragments in fl_context, keyed by the tags "4", "5" and "6", plus links to two
 * other screens. showFragment first hides every fragment it has added, then shows the fragment
 * with the requested tag or creates and adds it once, so a tab keeps its fragment while others are
 * shown. mFragmentList records the created fragments so hide can find them, and tags holds the
 * last tag asked for.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.fragment.FragmentKnapsack;
import com.jalvotec.wec.fragment.FragmentMywp;
import com.jalvotec.wec.fragment.FragmentQygw;

import java.util.ArrayList;
import java.util.List;

public class MyKnapsackActivity extends BaseActivity implements View.OnClickListener {
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected RadioButton rb3;
    /**
     * Holds only fragments that showFragment created; hide walks this list.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Shared by hide and showFragment; hide commits its own transaction before showFragment begins
     * a new one.
     */
    FragmentTransaction transaction;
    protected FrameLayout flContext;
    String tags;
    protected TextView rbDl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored, as hide() hides only the tabs that
        // showFragment built, and would leave restored ones showing under them.
        super.onCreate(null);
        actionbar.setCenterText("我的背包");
        actionbar.setRightText("怪物商城", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyGwShopActivity.class);
            }
        });
        super.setContentView(R.layout.activity_my_knspsack);
        // Tab "4" is shown before initView, as showFragment needs only the content view set above,
        // not the fields initView assigns.
        showFragment("4");
        initView();
    }

    private void initView() {
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.rb_3);
        rb3.setOnClickListener(this);
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        rbDl = (TextView) findViewById(R.id.rb_dl);
        rbDl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_1) {
            showFragment("4");
        } else if (v.getId() == R.id.rb_2) {
            showFragment("5");
        } else if (v.getId() == R.id.rb_3) {

            showFragment("6");
        } else if (v.getId() == R.id.rb_dl) {
            startActivity(MyDropActivity.class);
        }
    }

    /**
     * Any tag other than the three known ones also gets a FragmentQygw; commitAllowingStateLoss
     * lets the change run even after state has been saved.
     */
    private void showFragment(String tag) {
        tags = tag;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            if (tag.equals("4")) {
                fragment = new FragmentQygw();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else if (tag.equals("5")) {
                fragment = new FragmentKnapsack();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else if (tag.equals("6")) {
                fragment = new FragmentMywp();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            } else {
                fragment = new FragmentQygw();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tag);
            }
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides every listed fragment in a single transaction committed with commit(), separately from
     * the one showFragment then opens.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }
}
