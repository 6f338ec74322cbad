/*
 * Hosts one FragmentMywp inside the fl_context container of the activity_gwfb layout, under a
 * centered action-bar title. The fragment is added once while the activity is created, and every
 * activity result this screen receives is also handed to that fragment, so the fragment can handle
 * screens opened for a result.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.fragment.FragmentMywp;

public class MyWpActivity extends BaseActivity {

    protected FrameLayout flContext;
    FragmentTransaction transaction;
    FragmentMywp fragmentMywp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored, as initView adds the one this screen
        // uses.
        super.onCreate(null);
        actionbar.setCenterText("我的物品");
        super.setContentView(R.layout.activity_gwfb);
        initView();

    }

    private void initView() {

        flContext = findViewById(R.id.fl_context);
        transaction = getSupportFragmentManager().beginTransaction();
        fragmentMywp = new FragmentMywp();
        transaction.add(R.id.fl_context, fragmentMywp);
        // commitAllowingStateLoss lets the add go ahead even if the activity state was already
        // saved; the fragment is attached when the transaction runs rather than at this line.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragmentMywp is assigned in initView during onCreate, so it is set by the time any
        // result arrives.
        fragmentMywp.onActivityResult(requestCode, resultCode, data);

    }
}
