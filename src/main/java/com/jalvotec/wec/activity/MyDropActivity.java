/*
 * Hosts two FragmentDrop tabs in one container: tag "10" with type "1" and tag "20" with type "2".
 * Each fragment is created on first use, then hidden and shown, never replaced. A management mode,
 * held in state ("1" normal, "0" managing), toggles the bottom bar and is passed to the
 * tag-"10" fragment. That fragment also receives the select-all and delete actions. btnQx is
 * public static, so other classes can reach it and it is not tied to one activity instance.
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
import com.jalvotec.wec.fragment.FragmentDrop;

import java.util.ArrayList;
import java.util.List;

public class MyDropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds every fragment created so far, so that hide() can hide all of them before one is
     * shown.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    FragmentTransaction transaction;
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected FrameLayout flContext;
    public static CheckBox btnQx;
    protected RelativeLayout llBottom;
    String tags;
    protected ImageView btnBacks;
    protected TextView btnRight;
    /**
     * Management mode of this screen: "1" normal, "0" managing.
     */
    public String state = "1";
    protected ImageView brnDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored: showFragment builds each tab with its
        // type, which a restored one would lack, and hides only the tabs it built.
        super.onCreate(null);
        super.setContentView(R.layout.activity_my_drop);
        setNoTitle();
        // showFragment needs no views, so it can run before initView.
        showFragment("10");
        initView();

    }

    @Override
    public void onClick(View v) {
        // Select-all, manage and delete always go to the tag-"10" fragment, so the manage button,
        // and in manage mode the bottom bar, show only on the first tab.
        if (v.getId() == R.id.rb_1) {
            btnRight.setVisibility(View.VISIBLE);
            llBottom.setVisibility(state.equals("0") ? View.VISIBLE : View.GONE);
            showFragment("10");
        } else if (v.getId() == R.id.rb_2) {
            btnRight.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            showFragment("20");
        } else if (v.getId() == R.id.btn_qx) {
            ((FragmentDrop) getSupportFragmentManager().findFragmentByTag("10")).qx();
        } else if (v.getId() == R.id.ll_bottom) {
        } else if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            // Each tap flips the mode. From "1" it goes to "0", with the button reading "完成" and
            // the bottom bar shown. The next tap goes back to "1", with "管理" and the bar gone.
            if (state.equals("1")) {
                state = "0";
                btnRight.setText("完成");
                llBottom.setVisibility(View.VISIBLE);
            } else {
                state = "1";
                btnRight.setText("管理");
                llBottom.setVisibility(View.GONE);
            }
            ((FragmentDrop) getSupportFragmentManager().findFragmentByTag("10")).setState(state);
        } else if (v.getId() == R.id.brn_del) {
            ((FragmentDrop) getSupportFragmentManager().findFragmentByTag("10")).del();
        }
    }

    private void initView() {
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        btnQx = (CheckBox) findViewById(R.id.btn_qx);
        btnQx.setOnClickListener(this);
        llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        llBottom.setOnClickListener(this);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        brnDel = (ImageView) findViewById(R.id.brn_del);
        brnDel.setOnClickListener(this);
    }

    /**
     * Hides all known fragments, then either adds a new fragment for the tag or reshows the
     * existing one.
     */
    private void showFragment(String tags) {
        this.tags = tags;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment f = getSupportFragmentManager().findFragmentByTag(tags);
        if (f == null) {
            // Any tag other than "10" or "20" falls back to type "1", like "10".
            if (tags.equals("10")) {
                FragmentDrop fragment = new FragmentDrop();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if (tags.equals("20")) {
                FragmentDrop fragment = new FragmentDrop();
                fragment.setType("2");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else {
                FragmentDrop fragment = new FragmentDrop();
                fragment.setType("1");
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }
        } else {
            // A fragment that already exists is reshown with its state intact, not recreated.
            transaction.show(f);
        }
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Runs in its own transaction, committed before showFragment starts the next one.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }
}
