/*
 * Registration screen: it hides the navigation bar, binds the form and handles taps in onClick.
 * btn_get_code cancels any running countdown and calls getCode, which asks the server to send an
 * SMS for the entered phone and, on success, starts a 60-second countdown that keeps the button
 * disabled and shows the seconds left. btn_register calls register, which checks the agreement box
 * and minimum lengths before posting phone, password and code. A successful response's token is
 * saved under "token", the next screen opens and this one finishes. The two agreement links open
 * the detail screen with ids "1" and "2".
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.RegisterBean;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    protected EditText etPhone;
    protected EditText etPsd;
    protected RoundLinearLayout llPsd;
    protected EditText etCode;
    protected TextView btnGetCode;
    protected RoundLinearLayout llCode;
    protected TextView btnLogin;
    protected RoundTextView btnRegister;
    protected CheckBox cbXieyi;
    protected TextView btnXieyi1;
    protected TextView btnYinsi;
    /**
     * The most recent SMS countdown, kept so a new code request can cancel it; null until the
     * first send succeeds.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        setNoTitle();
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            // Cancelling stops any earlier countdown from still updating btnGetCode alongside the
            // one getCode may start.
            if (timer != null) {
                timer.cancel();

            }
            getCode();

        } else if (v.getId() == R.id.btn_login) {
            // btn_login only closes this screen; it sends no request.
            finish();
        } else if (v.getId() == R.id.btn_register) {
            register();
        } else if (v.getId() == R.id.btn_xieyi1) {

            Intent intent = new Intent(this, FWBDetailActivity.class);
            intent.putExtra("title", "注册协议");
            intent.putExtra("agreement", "1");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_yinsi) {

            Intent intent = new Intent(this, FWBDetailActivity.class);
            intent.putExtra("title", "隐私协议");
            intent.putExtra("agreement", "2");
            startActivity(intent);
        }
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etPsd = findViewById(R.id.et_psd);
        llPsd = findViewById(R.id.ll_psd);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        llCode = findViewById(R.id.ll_code);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        cbXieyi = findViewById(R.id.cb_xieyi);
        btnXieyi1 = findViewById(R.id.btn_xieyi1);
        btnXieyi1.setOnClickListener(this);
        btnYinsi = findViewById(R.id.btn_yinsi);
        btnYinsi.setOnClickListener(this);

    }

    private void getCode() {
        // Only an empty field is rejected here; the text is not trimmed and its length is not
        // checked, unlike in register.
        if (etPhone.getText().toString().equals("")) {
            showToast("请输入手机号");
            return;
        }

        Map<String, String> map = new HashMap<>();

        map.put("phone", etPhone.getText().toString());
        // type "0" is sent with every code request from this screen.
        map.put("type", "0");

        new InternetRequestUtils(this).post(map, "https://api.service.example/api/register/sendsms", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int err, String msg) {

                showToast(msg);
            }

            @Override
            public void onSuccess(String t) {
                showToast("获取验证码成功");
                // The countdown runs 60000 ms with a tick every 1000 ms; onTick shows whole
                // seconds left by integer division, so 45500 ms gives "已发送(45)". The button is
                // disabled on each tick and enabled again only in onFinish.
                timer = new CountDownTimer(60000, 1000) {
                    @Override

                    // 在倒计时过程中回调该方法

                    public void onTick(long millisUntilFinished) {
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
                    }

                    // 在倒计时完成后回调该方法

                    @Override
                    public void onFinish() {
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText("获取验证码");

                    }
                }.start();
            }
        });
    }

    private void register() {


        // Checks run in this order and stop at the first failure: agreement ticked, phone at least
        // 10 characters, password at least 6, code at least 4. Lengths count untrimmed text, so a
        // 9-digit phone such as 123456789 is rejected.
        if (!cbXieyi.isChecked()) {
            showToast("请先同意协议");
            return;
        }
        if (etPhone.getText().toString().length() < 10) {
            showToast("请输入手机号码");
            return;
        }
        if (etPsd.getText().toString().length() < 6) {
            showToast("请输入密码");
            return;
        }

        if (etCode.getText().toString().length() < 4) {
            showToast("请输入验证码");
            return;
        }

        Map<String, String> map = new HashMap<>();

        map.put("phone", etPhone.getText().toString());
        map.put("password", etPsd.getText().toString());
        map.put("code", etCode.getText().toString());

        new InternetRequestUtils(this).post(map, "https://api.service.example/api/register/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int err, String msg) {

                // Concatenating with "" turns a null msg into the text "null" instead of passing
                // null to showToast.
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String t) {

                // Gson maps the whole response onto RegisterBean; the token comes from its data
                // object.
                RegisterBean registerBean = new Gson().fromJson(t, RegisterBean.class);
                RegisterBean.DataBean dataBean = registerBean.getData();
                // The token is stored before CheckMonsterActivity starts, and finish then closes
                // registration, so Back does not return here.
                SharedUtils.saveData(RegisterActivity.this, "token", dataBean.getToken());
                startActivity(CheckMonsterActivity.class);
                finish();

            }
        });


    }
}
