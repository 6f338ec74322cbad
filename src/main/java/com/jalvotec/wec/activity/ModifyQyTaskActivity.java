/*
 * Hosts the FragmentQyfb editor for the task whose "id" comes in the launching intent, and passes
 * every activity result on to that fragment.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.fragment.FragmentQyfb;

public class ModifyQyTaskActivity extends BaseActivity {

    protected FrameLayout flContext;
    FragmentQyfb fragmentGwfb;
    FragmentTransaction transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("任务修改");
        super.setContentView(R.layout.activity_gwfb);
        initView();
    }

    private void initView() {
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        transaction = getSupportFragmentManager().beginTransaction();
        // A recreated screen gets its editor back from the fragment manager; only a new one is added.
        FragmentQyfb restored = (FragmentQyfb) getSupportFragmentManager().findFragmentById(R.id.fl_context);
        fragmentGwfb = restored != null ? restored : new FragmentQyfb();
        // The id must be set before the fragment starts (the restored one has lost it); a missing
        // extra passes null.
        fragmentGwfb.setmId(getIntent().getStringExtra("id"));
        if (restored == null) transaction.add(R.id.fl_context, fragmentGwfb);
        // Commits without the saved-state check, so this does not throw if state is already saved,
        // at the risk of the transaction being lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the hosted fragment.
        fragmentGwfb.onActivityResult(requestCode, resultCode, data);
    }
}
