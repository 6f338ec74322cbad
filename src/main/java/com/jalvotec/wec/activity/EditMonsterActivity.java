/*
 * Hosts two tabs in one frame, switched by radio buttons: tag "4" holds FragmentMonsterInfo and
 * tag "5" holds FragmentGwWp. showFragment first hides every fragment it has built so far, then
 * either shows the fragment already registered under the tag or creates, records and adds a new
 * one, so each tab is built once and kept alive while hidden. mFragmentList is the shared record
 * that hide relies on. Activity results are passed on to whichever tab is visible.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.fragment.FragmentGwWp;
import com.jalvotec.wec.fragment.FragmentMonsterInfo;

import java.util.ArrayList;
import java.util.List;

public class EditMonsterActivity extends BaseActivity implements View.OnClickListener{
    protected RadioButton rb1;
    protected RadioButton rb2;
    protected FrameLayout flContext;
    String tags;
    List<Fragment> mFragmentList=new ArrayList<>();
    FragmentTransaction transaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored, as hide() hides only the tabs that
        // showFragment built, and would leave restored ones showing under them.
        super.onCreate(null);
        actionbar.setCenterText("我的背包");
        super.setContentView(R.layout.activity_edit_monster);
        // Set here, as a result set in onDestroy comes after the caller has been given it.
        setResult(RESULT_OK);
        // The first tab is added before initView runs, so the frame opens on the monster info tab
        // before any button is clicked.
        showFragment("4");
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rb_1) {
            showFragment("4");
        } else if (view.getId() == R.id.rb_2) {
            showFragment("5");
        }
    }
    private void showFragment(String tag) {
        // tags holds the most recently requested tab and is also the tag the fragment is
        // registered under in the manager.
        tags = tag;
        // Hiding runs and commits as its own transaction before the show or add transaction below
        // begins.
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment f = getSupportFragmentManager().findFragmentByTag(tags);
        if (f == null) {
            if (tags.equals("4")) {
                FragmentMonsterInfo fragmentMonsterInfo = new FragmentMonsterInfo();
                mFragmentList.add(fragmentMonsterInfo);
                transaction.add(R.id.fl_context, fragmentMonsterInfo, tags);

            } else if (tags.equals("5")) {
                FragmentGwWp fragmentGwWp;
                fragmentGwWp = new FragmentGwWp();
                mFragmentList.add(fragmentGwWp);
                transaction.add(R.id.fl_context, fragmentGwWp, tags);

            } else {
                FragmentMonsterInfo fragmentMonsterInfo = new FragmentMonsterInfo();
                mFragmentList.add(fragmentMonsterInfo);
                transaction.add(R.id.fl_context, fragmentMonsterInfo, tags);
            }

        } else {
            // An existing fragment is shown again with its state intact rather than being
            // recreated.
            transaction.show(f);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, where plain commit would throw.
        transaction.commitAllowingStateLoss();
    }
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment f : mFragmentList) {
            transaction.hide(f);
        }
        transaction.commit();
    }
    private void initView(){
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb2.setOnClickListener(this);
        flContext = (FrameLayout) findViewById(R.id.fl_context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        try {
            // The lookup for "5" returns null until that tab has been opened once; calling
            // isHidden on it then throws, and the catch below absorbs this after the first tab has
            // already been given the result.
            Fragment fragmentMonsterInfo = getSupportFragmentManager().findFragmentByTag("4");
            Fragment fragmentGwWp = getSupportFragmentManager().findFragmentByTag("5");

            if (!fragmentMonsterInfo.isHidden()){
                fragmentMonsterInfo.onActivityResult(requestCode,resultCode, data);
            }
            if (!fragmentGwWp.isHidden()){
                fragmentGwWp.onActivityResult(requestCode,resultCode, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base implementation still runs whether or not the catch was reached.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
