/*
 * Shows the result screen after identity verification; its button closes the screen with RESULT_OK
 * so the screen that opened it can react to the finished verification.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

public class VerOkActivity extends BaseActivity implements View.OnClickListener {

    protected RoundTextView btnOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_ver_ok);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initView() {
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }
}
