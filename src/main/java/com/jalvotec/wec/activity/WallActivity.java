/*
 * Shows the user's wallet balance and the minimum balance needed to withdraw, and opens the
 * withdraw or recharge screen from its two buttons. getData fetches the wallet data and fills both
 * texts. It runs from onCreate and again from each onResume, so the figures refresh when the user
 * returns from withdrawing or recharging.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包提现
 */

public class WallActivity extends BaseActivity implements View.OnClickListener {

    protected RoundTextView btnTx;
    protected RoundTextView btnCz;
    protected TextView tvYue;
    protected TextView tvTip;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wall);
        actionbar.setCenterText("我的钱包");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tx) {
            startActivity(PostalActivity.class);
        } else if (v.getId() == R.id.btn_cz) {
            startActivity(CZActivity.class);
        }
    }

    private void initView() {
        btnTx = (RoundTextView) findViewById(R.id.btn_tx);
        btnTx.setOnClickListener(this);
        tvYue = (TextView) findViewById(R.id.tv_yue);
        btnCz = (RoundTextView) findViewById(R.id.btn_cz);
        btnCz.setOnClickListener(this);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * Posts an empty parameter map to the wallet endpoint and reads the balance and minimum from
     * the response's data object.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://app.sample.example/api/user/wallet", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String m) {
                showToast(m);
            }

            @Override
            public void onSuccess(String j) {
                try {
                    String yue = new JSONObject(j).getJSONObject("data").getString("wallet");
                    String tip = new JSONObject(j).getJSONObject("data").getString("least");
                    tvYue.setText(yue);
                    // With a minimum of 100 the tip reads "提示：余额满100可提现，银行收取手续费千分之三".
                    tvTip.setText("提示：余额满" + tip + "可提现，银行收取手续费千分之三");
                } catch (JSONException e) {
                    // A missing or malformed field leaves both texts as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first launch, so opening the screen sends this request
        // twice.
        getData();
    }
}
