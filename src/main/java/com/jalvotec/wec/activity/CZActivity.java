/*
 * Runs a recharge screen: the user picks one of four preset amounts or types a custom one, picks a
 * payment channel, accepts the agreement, and confirms. The current choice lives in two strings,
 * payNum and payType. onClick, the custom field's text watcher and its focus listener all update
 * payNum, and the amount is copied into tvMoneyNum. Confirming posts price and type to the
 * rechargeOrder endpoint. For Alipay, the returned data string is stored in orderInfo and handed
 * to PayTask on a worker thread, and payHandler gets the result back on the main thread. initView
 * must run before any click, because it sets imm and every view field.
 */
package com.jalvotec.wec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obvotra.glib.bean.PayResult;
import com.obvotra.glib.widget.CircleImageView;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CZActivity extends BaseActivity implements View.OnClickListener {

    protected CircleImageView ivHead;
    protected TextView tvName;
    protected RadioButton cb10;
    protected RadioButton cb50;
    protected RadioButton cb300;
    protected RadioButton cb1000;
    protected RadioButton cbZdy;
    protected EditText etZdy;
    protected RadioButton rbWx;
    protected RadioButton rbZfb;
    protected TextView tvMoneyNum;
    protected CheckBox cbXy;
    protected TextView tvXy;
    protected TextView btnOk;
    /**
     * Holds "ali" or "wx". getData maps "ali" to type "2" and anything else to "1", so confirming
     * without tapping a channel orders through Alipay.
     */
    String payType = "ali";
    /**
     * Holds the amount as text and is sent unchanged as price. It starts at the first preset,
     * "10", and can become "" when the custom field is chosen while empty.
     */
    String payNum = "10";
    /**
     * Set from the response's data field in getData and read later by the worker thread in aliPay.
     */
    String orderInfo = "";
    /**
     * Assigned in initView and used by each preset branch to hide the keyboard.
     */
    InputMethodManager imm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_cz);
        actionbar.setCenterText("充值");
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each preset branch checks its own button and unchecks the other four by hand, including
        // the custom one. It then clears focus from etZdy, so a later tap on the field fires the
        // focus listener again and reselects the custom amount.
        if (v.getId() == R.id.cb_10) {
            payNum = "10";
            cbZdy.setChecked(false);
            cb10.setChecked(true);
            cb50.setChecked(false);
            cb300.setChecked(false);
            cb1000.setChecked(false);
            etZdy.clearFocus();
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else if (v.getId() == R.id.cb_50) {
            payNum = "50";
            cbZdy.setChecked(false);
            cb10.setChecked(false);
            cb50.setChecked(true);
            cb300.setChecked(false);
            cb1000.setChecked(false);
            etZdy.clearFocus();
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else if (v.getId() == R.id.cb_300) {
            payNum = "300";
            cbZdy.setChecked(false);
            cb10.setChecked(false);
            cb50.setChecked(false);
            cb300.setChecked(true);
            cb1000.setChecked(false);
            etZdy.clearFocus();
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else if (v.getId() == R.id.cb_1000) {
            payNum = "1000";
            cbZdy.setChecked(false);
            cb10.setChecked(false);
            cb50.setChecked(false);
            cb300.setChecked(false);
            cb1000.setChecked(true);
            etZdy.clearFocus();
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else if (v.getId() == R.id.et_zdy) {
            // custom amount is taken over by the focus and text listeners
        } else if (v.getId() == R.id.rb_wx) {
            payType = "wx";
        } else if (v.getId() == R.id.rb_zfb) {
            payType = "ali";
        } else if (v.getId() == R.id.btn_ok) {
            getData();
        } else if (v.getId() == R.id.tv_xy) {
            Intent in = new Intent(CZActivity.this, FWBDetailActivity.class);
            in.putExtra("title", "充值协议");
            in.putExtra("agreement", "3");
            startActivity(in);
        }
        // Runs after every branch, including channel and agreement taps, so the label always
        // repeats payNum; for an empty custom amount it shows nothing.
        tvMoneyNum.setText(payNum);
    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        cb10 = (RadioButton) findViewById(R.id.cb_10);
        cb10.setOnClickListener(this);
        cb50 = (RadioButton) findViewById(R.id.cb_50);
        cb50.setOnClickListener(this);
        cb300 = (RadioButton) findViewById(R.id.cb_300);
        cb300.setOnClickListener(this);
        cb1000 = (RadioButton) findViewById(R.id.cb_1000);
        cb1000.setOnClickListener(this);
        // cbZdy gets no click listener; only the focus listener on etZdy checks it.
        cbZdy = (RadioButton) findViewById(R.id.cb_zdy);
        etZdy = (EditText) findViewById(R.id.et_zdy);
        etZdy.setOnClickListener(this);
        rbWx = (RadioButton) findViewById(R.id.rb_wx);
        rbWx.setOnClickListener(this);
        rbZfb = (RadioButton) findViewById(R.id.rb_zfb);
        rbZfb.setOnClickListener(this);
        tvMoneyNum = (TextView) findViewById(R.id.tv_money_num);
        cbXy = (CheckBox) findViewById(R.id.cb_xy);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvXy = (TextView) findViewById(R.id.tv_xy);
        tvXy.setOnClickListener(this);

        etZdy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the trimmed text into payNum on every edit, whichever button is checked;
                // typing " 25 " leaves payNum as "25".
                if (!payNum.equals(etZdy.getText().toString().trim())) {
                    payNum = etZdy.getText().toString().trim();
                }
                tvMoneyNum.setText(payNum);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Built from HTML so the agreement title is drawn in black inside the surrounding
        // sentence.
        tvXy.setText(Html.fromHtml("已阅读并同意" + "<font color='#000000'>" + "《充值服务协议》" + "</font>" + ",充值成功后，到账可能有一定延迟，请耐心等待。"));
        etZdy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus leaves payNum and the buttons as they are.
                if (hasFocus) {
                    // The custom amount is the one charged again, even when it is not edited.
                    payNum = etZdy.getText().toString().trim();
                    tvMoneyNum.setText(payNum);
                    cbZdy.setChecked(true);
                    cb10.setChecked(false);
                    cb50.setChecked(false);
                    cb300.setChecked(false);
                    cb1000.setChecked(false);
                }
            }
        });
    }

    private void getData() {
        // The agreement is checked before the amount, so with both missing only the agreement
        // toast appears and no request is sent.
        if (!cbXy.isChecked()) {
            showToast("请先同意协议");
            return;
        }
        // payNum is empty only when the custom field is selected with blank or all-space text.
        if (payNum.equals("")) {
            showToast("请输入充值金额");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("price", payNum);
        params.put("type", payType.equals("ali") ? "2" : "1");
        new InternetRequestUtils(this).post(params, "https://app.host.example/api/pay/rechargeOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // Only the Alipay branch reads the response; its data field becomes the order
                // string for PayTask. A JSONException is printed and no payment starts.
                if (payType.equals("ali")) {
                    try {
                        orderInfo = new JSONObject(response).getString("data");
                        Logger.e("orderInfo = " + orderInfo);
                        aliPay();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    Runnable payRunnable;

    private void aliPay() {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the true argument
        // asks the SDK to show its loading view.
        payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(CZActivity.this);
                Map<String, String> result = aliPay.payV2(orderInfo, true);
                // The result map travels as msg.obj, tagged with SDK_PAY_FLAG, so handleMessage
                // can tell it apart from other messages.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // Success closes the recharge screen; failure only shows a toast and logs
                        // the result, leaving the screen open for another try.
                        finish();
                    } else {
                        showToast("支付失败");
                        Logger.e("支付失败" + payResult.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
