/*
 * Withdrawal screen: on creation it binds the views, styles the agreement line and requests the
 * user's wallet balance, whose string is kept in wallet and shown in tvKtx. Taps go through
 * onClick: btn_all copies that stored balance into the amount field, tv_xy opens the agreement
 * detail screen with agreement id "4", and btn_postal runs postal. postal checks the form in a
 * fixed order, stopping at the first failure with a toast, and only then posts the amount and
 * account to the withdraw endpoint.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostalActivity extends BaseActivity implements View.OnClickListener {

    protected EditText etMoney;
    protected TextView tvKtx;
    protected TextView btnAll;
    protected EditText etAccount;
    protected EditText etAccountAgain;
    protected RoundTextView btnPostal;
    protected CheckBox cbXy;
    protected TextView tvXy;
    /**
     * Balance string from the last successful wallet request; it is null until that request
     * succeeds, so btn_all before then sets empty text.
     */
    String wallet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_postal);
        actionbar.setCenterText("提现");

        // initView must run before getData, because the success callback writes into tvKtx, which
        // initView looks up.
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_all) {
            etMoney.setText(wallet);
        } else if (v.getId() == R.id.btn_postal) {
            postal();
        } else if (v.getId() == R.id.tv_xy) {
            Intent intent = new Intent(this, FWBDetailActivity.class);
            intent.putExtra("title", "提现协议");
            intent.putExtra("agreement", "4");
            startActivity(intent);
        }
    }

    private void initView() {
        etMoney = findViewById(R.id.et_money);
        tvKtx = findViewById(R.id.tv_ktx);
        btnAll = findViewById(R.id.btn_all);
        btnAll.setOnClickListener(this);
        etAccount = findViewById(R.id.et_account);
        etAccountAgain = findViewById(R.id.et_account_again);
        btnPostal = findViewById(R.id.btn_postal);
        btnPostal.setOnClickListener(this);
        cbXy = findViewById(R.id.cb_xy);
        tvXy = findViewById(R.id.tv_xy);
        tvXy.setOnClickListener(this);

        // The offsets 6 and 14 used below cover characters 6 through 13, which is the bracketed
        // agreement title including both brackets; the end offset is exclusive.
        SpannableString spannedString = new SpannableString("已阅读并同意《提现服务协议》,提现成功后，到账可能有一定延迟，请耐心等待");

        // Styles the agreement title in black without underline
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }

            // The span's own click does nothing, so it only adds styling; opening the agreement is
            // done by tv_xy's listener in onClick.
            @Override
            public void onClick(View widget) {
            }
        }, 6, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvXy.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the background LinkMovementMethod draws over a pressed span.
        tvXy.setHighlightColor(Color.TRANSPARENT);
        tvXy.setText(spannedString);

    }

    private void getData() {


        Map<String, String> map = new HashMap<>();

        // The request body is empty; the balance is read from the string at data.wallet in the
        // response.
        new InternetRequestUtils(this).post(map, "https://api.service.example/api/user/wallet", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int err, String msg) {

                showToast(msg);
            }

            @Override
            public void onSuccess(String t) {
                try {

                    wallet = new JSONObject(t).getJSONObject("data").getString("wallet");
                    tvKtx.setText("可提现余额" + wallet + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Checks run in this order: agreement ticked, amount non-empty, account non-empty, repeated
     * account non-empty, then both accounts equal after trimming, so " 123" and "123 " count as
     * the same. Each failure shows its own toast and returns before any request is made.
     */
    private void postal() {
        if (!cbXy.isChecked()) {
            showToast("请先同意协议");
            return;
        }
        if (etMoney.getText().toString().trim().equals("")) {
            showToast("请输入提现金额");
            return;
        }
        if (etAccount.getText().toString().trim().equals("")) {
            showToast("请输入账号");
            return;
        }
        if (etAccountAgain.getText().toString().trim().equals("")) {
            showToast("请再次输入账号");
            return;
        }

        if (!etAccountAgain.getText().toString().trim().equals(etAccount.getText().toString().trim())) {
            showToast("两次输入账号不一致");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("price", etMoney.getText().toString().trim());
        map.put("account", etAccount.getText().toString().trim());
        map.put("reaccount", etAccountAgain.getText().toString().trim());
        // type is sent as the constant "1"; the amount goes as typed apart from trimming.
        map.put("type", "1");

        new InternetRequestUtils(this).post(map, "https://api.service.example/api/user/withdraw", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int err, String msg) {

                showToast(msg);
            }

            @Override
            public void onSuccess(String t) {
                // Success only shows a toast; the form and the displayed balance are left as they
                // are.
                showToast("提交成功");
            }
        });
    }
}
