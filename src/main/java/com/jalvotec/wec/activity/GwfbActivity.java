/*
 * 怪物发布主界面: hosts FragmentGwfb for the monster given by the "id" extra ("" for none) and
 * passes the pickers' results on to it.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.fragment.FragmentGwfb;

/**
 * The fragment is built here and added into fl_context. A missing "id" extra becomes "", so the
 * fragment never receives a null id. commitAllowingStateLoss lets the add go through even after
 * state has been saved.
 */
public class GwfbActivity extends BaseActivity {
    FragmentGwfb fragmentGwfb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("怪物发布");
        super.setContentView(R.layout.activity_gwfb);
        fragmentGwfb = new FragmentGwfb();
        String id = getIntent().getStringExtra("id");
        fragmentGwfb.setmId(id == null ? "" : id);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_context, fragmentGwfb).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from pickers started by the activity are forwarded by hand to the fragment,
        // which holds the form that uses them. fragmentGwfb is assigned in onCreate, so this
        // relies on onCreate having run first.
        fragmentGwfb.onActivityResult(requestCode, resultCode, data);
    }
}
