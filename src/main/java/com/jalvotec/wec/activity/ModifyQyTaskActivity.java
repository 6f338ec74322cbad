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
    FragmentQyfb fragmentQyfb;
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
        fragmentQyfb = new FragmentQyfb();
        // The id must be set before the fragment is added, so it is already in place when the
        // fragment starts; a missing extra passes null.
        fragmentQyfb.setmId(getIntent().getStringExtra("id"));
        transaction.add(R.id.fl_context, fragmentQyfb);
        // Commits without the saved-state check, so this does not throw if state is already saved,
        // at the risk of the transaction being lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the hosted fragment.
        fragmentQyfb.onActivityResult(requestCode, resultCode, data);
    }
}
