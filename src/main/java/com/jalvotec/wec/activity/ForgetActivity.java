/*
 * Resets a password in two stages on one screen. The user requests an SMS code (sendsms with type
 * "2"), then submits phone and code to checkPhone; on success the returned code is stored, type
 * switches from "code" to "psd" and the code fields give way to the two password fields. The Next
 * button reads type to decide between verifying the code and calling resetPwd, which sends the
 * phone, both passwords and the stored code, then closes the screen. A sixty-second countdown
 * disables the code button after each successful send.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    protected EditText etPhone;
    protected LinearLayout llCode;
    protected EditText etCode;
    protected LinearLayout llPsd;
    protected EditText etPsd;
    protected EditText etPsdAgain;
    protected RoundTextView btnNext;
    protected TextView btnGetCode;
    /**
     * Holds the countdown of the latest successful send; it is replaced on each success and
     * cancelled before a new request goes out.
     */
    CountDownTimer timer;
    /**
     * Stage flag read by the Next button: "code" until checkPhone succeeds, then "psd"; nothing
     * sets it back.
     */
    String type = "code";
    /**
     * The code returned in the checkPhone reply, not the one the user typed; resetPwd sends this
     * value.
     */
    String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forget);
        // White status bar with dark icons, and the navigation bar hidden, for this screen.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        actionbar.setCenterText("忘记密码");
        initView();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get_code) {
            if (timer != null) {
                // Stopping a countdown that is still running keeps an older timer from updating
                // the button once a new one starts.
                timer.cancel();
            }
            getCode();

        } else if (view.getId() == R.id.btn_next) {
            if (type.equals("code")) {
                verCode();
            } else {
                setPsd();
            }
        }
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        llCode = (LinearLayout) findViewById(R.id.ll_code);
        etPsd = (EditText) findViewById(R.id.et_psd);
        etPsdAgain = (EditText) findViewById(R.id.et_psd_again);
        llPsd = (LinearLayout) findViewById(R.id.ll_psd);
        btnNext = (RoundTextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

    private void getCode() {
        // Only an empty field is rejected here; verCode applies the stricter ten-character
        // minimum.
        if (etPhone.getText().toString().equals("")) {
            showToast("请输入手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        params.put("type", "2");
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://service.example/api/register/sendsms", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("获取验证码成功");
                // Runs 60 * 1000 ms with a tick every 1000 ms; integer division gives whole
                // seconds, so 59500 ms left shows 59. Each tick keeps the button disabled and
                // onFinish enables it again.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText("获取验证码");
                    }
                };
                timer.start();
            }
        });
    }
    private void verCode() {
        // Only lengths are checked locally: at least 10 characters for the phone and at least 4
        // for the code.
        if (etPhone.getText().toString().length()<10){
            showToast("请输入手机号码");
            return;
        }
        if (etCode.getText().toString().length()<4){
            showToast("请输入验证码");
            return;
        }
        Map<String,String> params=new HashMap<>();
        params.put("phone",etPhone.getText().toString());
        params.put("code",etCode.getText().toString());
        InternetRequestUtils internetRequestUtils= new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://service.example/api/login/checkPhone",new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(""+msg);
            }

            @Override
            public void onSuccess(String result) {
                // If the reply lacks data.code, the JSONException is thrown before type changes,
                // so it is only logged and the screen stays in the code stage.
                try {
                    JSONObject data=new JSONObject(result);
                    code=data.getJSONObject("data").getString("code");
                    type="psd";
                    llCode.setVisibility(View.GONE);
                    llPsd.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void setPsd() {
        // Length and equality checks use trimmed text, each password needing at least 6
        // characters; the values posted below are the untrimmed field contents.
        if (etPsd.getText().toString().trim().length()<6){
            showToast("请输入密码");
            return;
        }
        if (etPsdAgain.getText().toString().trim().length()<6){
            showToast("请再次输入密码");
            return;
        }
        if (!etPsd.getText().toString().trim().equals(etPsdAgain.getText().toString().trim())){
            showToast("两次密码不一致");
            return;
        }
        Map<String,String> params=new HashMap<>();
        params.put("phone",etPhone.getText().toString());
        params.put("password",etPsd.getText().toString());
        params.put("repassword",etPsdAgain.getText().toString());
        // code is set only by a successful verCode, and Next reaches setPsd only once type is
        // "psd", so it is always filled by this point.
        params.put("code",code);
        InternetRequestUtils internetRequestUtils= new InternetRequestUtils(this);
        internetRequestUtils.post(params,"https://service.example/api/login/resetPwd",new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(""+msg);
            }

            @Override
            public void onSuccess(String result) {
                showToast("修改成功");
                // The screen closes only after the server accepts the reset.
                finish();
            }
        });

    }
}
