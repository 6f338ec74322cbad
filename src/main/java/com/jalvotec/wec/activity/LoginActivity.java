/*
 * Signs a user in by phone plus password or phone plus SMS code, and starts a WeChat authorization
 * through the UMShareAPI social library. The string field type selects the mode: the toggle in
 * onClick flips it and swaps which input rows and links are visible, and login reads it to pick
 * both the credential sent and the endpoint. getCode requests an SMS code and, once the server
 * accepts, runs a 60-second countdown on the code button. A successful login stores the returned
 * token and a home key through SharedUtils, opens the next screen and closes this one.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    protected EditText etPhone;
    protected EditText etPsd;
    protected RoundTextView btnLogin;
    protected TextView btnRegister;
    protected TextView btnForgetPsd;
    protected CheckBox cbXieyi;
    protected TextView btnXieyi1;
    protected TextView btnYinsi;
    protected RoundLinearLayout llPsd;
    protected EditText etCode;
    protected TextView btnGetCode;
    protected RoundLinearLayout llCode;
    protected TextView btnLoginType;
    protected TextView btnRegister1;
    protected ImageView btnWxlogin;
    protected TextView btnXieyi2;
    /**
     * Holds the running countdown so that a new code request can cancel the old one first.
     */
    CountDownTimer timer;
    /**
     * Only the login-type toggle and the WeChat button change this value; the WeChat
     * authorization sets it back to "pass" when it ends. Any value other than "pass" makes login
     * send the code field to the second endpoint.
     */
    String type = "pass";//pass 密码登录  code 验证码登录   wx 微信登录
    UMShareAPI mShareAPI;
    /**
     * These three are filled by authListener.onComplete from the authorization data and stay empty
     * until then.
     */
    String openid = "";
    String headimg = "";
    String nickname = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id from it.
        super.setContentView(R.layout.activity_login);
        actionbar.setCenterText("");
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.white).statusBarDarkFont(true).
                hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        setNoTitle();
        initView();
    }

    /**
     * Checks length only: the phone needs at least 10 characters, the password at least 6 in pass
     * mode, and the code at least 4 in code mode. For example, a 9-digit phone shows a toast and
     * sends nothing.
     */
    private void login() {
        if (etPhone.getText().toString().length() < 10) {
            showToast("请输入手机号码");
            return;
        }
        if (type.equals("pass")) {
            if (etPsd.getText().toString().length() < 6) {
                showToast("请输入密码");
                return;
            }
        }
        if (type.equals("code")) {
            if (etCode.getText().toString().length() < 4) {
                showToast("请输入验证码");
                return;
            }
        }
        // Exactly one credential goes with the phone, chosen by the same type test that picks the
        // url below, so the field and the endpoint always match.
        Map<String, String> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        if (type.equals("pass")) {
            params.put("password", etPsd.getText().toString());
        } else {
            params.put("code", etCode.getText().toString());
        }
        String url = "";
        if (type.equals("pass")) {
            url = "https://service.example/api/login/index";
        } else {
            url = "https://service.example/api/login/mobile";
        }
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, url, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("登录失败" + msg);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // Reads data.token, data.home and data.is_perfect from the response. If token
                    // or home is missing, the JSONException is logged and nothing is stored. If
                    // only is_perfect is missing, token and home are already saved but no screen
                    // opens. In both cases the user sees no toast.
                    String token = new JSONObject(json).getJSONObject("data").getString("token");
                    String home = new JSONObject(json).getJSONObject("data").getString("home");
                    SharedUtils.saveData(LoginActivity.this, "token", token);
                    // Keeps the user's fields too, e.g. the nickname of a monster's default title.
                    saveUser(json);
                    // Maps the server's home code to a stored key as CheckMainActivity and
                    // SetMainActivity send it: "1" gives "qydt", "2" gives "gwzz", and "0" or any
                    // other value falls back to "rwdt".
                    SharedUtils.saveData(LoginActivity.this, "home", home.equals("0") ? "rwdt" : home.equals("1") ? "qydt" : home.equals("2") ? "gwzz" :
                            "rwdt");
                    // An is_perfect of "0" opens CheckMonsterActivity and anything else opens
                    // MainActivity. finish then removes this screen from the back stack.
                    if (new JSONObject(json).getJSONObject("data").getString("is_perfect").equals("0"))
                        startActivity(CheckMonsterActivity.class);
                    else
                        startActivity(MainActivity.class);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.btn_register) {
            startActivity(RegisterActivity.class);
        } else if (v.getId() == R.id.btn_forget_psd) {
            startActivity(ForgetActivity.class);
        } else if (v.getId() == R.id.btn_xieyi1 || v.getId() == R.id.btn_yinsi) {
            openAgreement(v.getId() == R.id.btn_xieyi1 ? "注册协议" : "隐私协议", v.getId() == R.id.btn_xieyi1 ? "1" : "2");
        } else if (v.getId() == R.id.btn_get_code) {
            // Cancels any running countdown before requesting another code. A new timer is created
            // only after the server reports success.
            if (timer != null) {
                timer.cancel();
            }
            getCode();
        } else if (v.getId() == R.id.btn_login_type) {
            // Code mode shows the code row and btnRegister. Password mode shows the password row,
            // btnRegister1, the forgot-password link and the WeChat button. The toggle label
            // always names the mode the user can switch to.
            if (type.equals("pass")) {
                type = "code";
                llCode.setVisibility(View.VISIBLE);
                llPsd.setVisibility(View.GONE);
                btnRegister.setVisibility(View.VISIBLE);
                btnRegister1.setVisibility(View.GONE);
                btnForgetPsd.setVisibility(View.GONE);
                btnWxlogin.setVisibility(View.GONE);
                btnLoginType.setText("账号密码登录");
            } else {
                type = "pass";
                llCode.setVisibility(View.GONE);
                llPsd.setVisibility(View.VISIBLE);
                btnRegister.setVisibility(View.GONE);
                btnRegister1.setVisibility(View.VISIBLE);
                btnForgetPsd.setVisibility(View.VISIBLE);
                btnWxlogin.setVisibility(View.VISIBLE);
                btnLoginType.setText("手机号快捷登录");
            }
        } else if (v.getId() == R.id.btn_register1) {
            startActivity(RegisterActivity.class);
        } else if (v.getId() == R.id.btn_wxlogin) {
            // The type is set before authorization starts; this path never calls login.
            type = "wx";
            wxLogin(SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.btn_xieyi2) {
            openAgreement("用户协议", "1");
        }
    }

    // Shows an agreement as RegisterActivity does: its title and its code for FWBDetailActivity.
    private void openAgreement(String title, String agreement) {
        Intent intent = new Intent(this, FWBDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("agreement", agreement);
        startActivity(intent);
    }

    /**
     * Only clickable views get this activity as their listener. The inputs, the checkbox and the
     * two row layouts are kept for reading text and changing visibility.
     */
    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPsd = (EditText) findViewById(R.id.et_psd);
        btnLogin = (RoundTextView) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        btnForgetPsd = (TextView) findViewById(R.id.btn_forget_psd);
        btnForgetPsd.setOnClickListener(this);
        cbXieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        btnXieyi1 = (TextView) findViewById(R.id.btn_xieyi1);
        btnXieyi1.setOnClickListener(this);
        btnYinsi = (TextView) findViewById(R.id.btn_yinsi);
        btnYinsi.setOnClickListener(this);
        llPsd = (RoundLinearLayout) findViewById(R.id.ll_psd);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (TextView) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        llCode = (RoundLinearLayout) findViewById(R.id.ll_code);
        btnLoginType = (TextView) findViewById(R.id.btn_login_type);
        btnLoginType.setOnClickListener(this);
        btnRegister1 = (TextView) findViewById(R.id.btn_register1);
        btnRegister1.setOnClickListener(this);
        btnWxlogin = (ImageView) findViewById(R.id.btn_wxlogin);
        btnWxlogin.setOnClickListener(this);
        btnXieyi2 = (TextView) findViewById(R.id.btn_xieyi2);
        btnXieyi2.setOnClickListener(this);
    }

    private void getCode() {
        // Rejects only an empty phone here, while login requires at least ten characters. The type
        // parameter is always "1" from this screen.
        if (etPhone.getText().toString().equals("")) {
            showToast("请输入手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString());
        map.put("type", "1");
        InternetRequestUtils mInternetRequestUtils = new InternetRequestUtils(this);
        mInternetRequestUtils.post(map, "https://service.example/api/register/sendsms", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                showToast("获取验证码成功");
                // Counts 60000 ms in 1000 ms ticks, and the label shows whole seconds by integer
                // division, so 59400 ms left shows 59. The button is disabled from the first tick
                // and gets its original text and enabled state back in onFinish.
                timer = new CountDownTimer(60000, 1000) {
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
                }.start();
            }
        });
    }

    private void wxLogin(SHARE_MEDIA media) {
        // Asks the library to authorize when fetching user info and routes the outcome to
        // authListener. The onActivityResult forward below is needed for that outcome to arrive.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI = UMShareAPI.get(this);
        mShareAPI.setShareConfig(config);
        mShareAPI.getPlatformInfo(this, media, authListener);
    }

    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The progress dialog opened here is closed again in each of onComplete, onError and
            // onCancel.
            showProgressDialog();
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            closeProgressDialog();
            // The screen is in password mode again.
            type = "pass";
            Logger.e(data.toString());
            // Reads the openid, iconurl and name keys from the platform data. A key missing from
            // the map leaves its field null rather than empty.
            openid = data.get("openid");
            headimg = data.get("iconurl");
            nickname = data.get("name");
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("授权失败-" + t.getMessage());
            closeProgressDialog();
            type = "pass";
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            closeProgressDialog();
            showToast("用户取消");
            type = "pass";
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to the library, which then reports the authorization
        // outcome to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
