/*
 * Hosts the FragmentRwfb editor for the task named by the intent's "id" extra, and forwards every
 * activity result to it.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.fragment.FragmentRwfb;

public class ModifyTaskActivity extends BaseActivity {

    protected FrameLayout flContext;
    FragmentRwfb fragmentRwfb;
    FragmentTransaction transaction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No fragment of an earlier instance is restored: initView adds the editor with the task's
        // id, which a restored one would lack.
        super.onCreate(null);
        actionbar.setCenterText("任务修改");
        super.setContentView(R.layout.activity_gwfb);
        initView();
    }

    private void initView() {
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        transaction = getSupportFragmentManager().beginTransaction();
        fragmentRwfb = new FragmentRwfb();
        // The task id is handed over before the fragment is added; if the extra is absent, null is
        // passed.
        fragmentRwfb.setmId(getIntent().getStringExtra("id"));
        transaction.add(R.id.fl_context, fragmentRwfb);
        // commitAllowingStateLoss avoids an exception when called after state saving, but such a
        // commit may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment receives each result as it arrives, whatever the request code.
        fragmentRwfb.onActivityResult(requestCode, resultCode, data);
    }
}
