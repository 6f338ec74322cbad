/*
 * Shows an item given as JSON in the "res" extra, lets the user choose a quantity and a payment
 * method, and then pays in two steps. A first request creates an order for the item id and
 * quantity and returns an order number. A second request pays that order either from the wallet
 * or, for Alipay, fetches an order string that the Alipay SDK processes on a worker thread. The
 * SDK result goes back to payHandler on the main thread, which reports it and closes the screen on
 * success. payType and num hold the choices made in onClick and are read when ordering.
 */
package com.jalvotec.wec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResult;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.GwDetailBean;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvPrice;
    protected ImageView ivGoods;
    protected TextView tvTitle;
    protected RoundTextView tvWpNum;
    protected TextView tvDescription;
    protected RoundTextView btnSub;
    protected TextView tvNum;
    protected RoundTextView btnAdd;
    protected CheckBox rbWx;
    protected CheckBox rbYue;
    protected CheckBox rbZfb;
    protected RoundTextView btnPay;
    GwDetailBean.DataBean dataBean;
    Runnable payRunnable;
    /**
     * One of "wx", "yue" or "ali", set by the three checkboxes. The default "wx" is refused by
     * takeOrder, so the user must pick another method before paying.
     */
    String payType = "wx";
    /**
     * Quantity to order; the minus button and the text watcher keep it at 1 or more.
     */
    int num = 1;
    /**
     * Order string from the aliPay response; it is written before the payment thread starts and
     * read on that thread.
     */
    String orderInfo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pay);
        actionbar.setCenterText("支付");
        initView();
        getData();
    }

    @Override
    public void onClick(View view) {
        // The three checkboxes act as a radio group: each click records the method and checks only
        // the box that was clicked.
        if (view.getId() == R.id.rb_wx) {
            payType = "wx";
            rbWx.setChecked(true);
            rbYue.setChecked(false);
            rbZfb.setChecked(false);
        } else if (view.getId() == R.id.rb_yue) {
            payType = "yue";
            rbWx.setChecked(false);
            rbYue.setChecked(true);
            rbZfb.setChecked(false);
        } else if (view.getId() == R.id.rb_zfb) {
            payType = "ali";
            rbWx.setChecked(false);
            rbYue.setChecked(false);
            rbZfb.setChecked(true);
        } else if (view.getId() == R.id.btn_sub) {
            // Decrementing stops at 1, so pressing minus at 1 leaves the quantity at 1.
            if (num > 1) {
                num--;
            }
            tvNum.setText("" + num);
        } else if (view.getId() == R.id.btn_add) {
            num++;
            tvNum.setText("" + num);
        } else if (view.getId() == R.id.btn_pay) {
            takeOrder();
        }
    }

    private void initView() {

        tvPrice = findViewById(R.id.tv_price);
        ivGoods = (ImageView) findViewById(R.id.iv_goods);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvWpNum = (RoundTextView) findViewById(R.id.tv_wp_num);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        btnSub = (RoundTextView) findViewById(R.id.btn_sub);
        btnSub.setOnClickListener(this);
        tvNum = (TextView) findViewById(R.id.tv_num);
        btnAdd = (RoundTextView) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        rbWx = (CheckBox) findViewById(R.id.rb_wx);
        rbWx.setOnClickListener(this);
        rbYue = (CheckBox) findViewById(R.id.rb_yue);
        rbYue.setOnClickListener(this);
        rbZfb = (CheckBox) findViewById(R.id.rb_zfb);
        rbZfb.setOnClickListener(this);
        btnPay = (RoundTextView) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

        // Keeps num in step with the shown quantity: empty text or "0" is reset to 1, and any
        // other text is parsed into num. Setting "1" here fires the watcher again, which then
        // parses 1 and makes no further change.
        tvNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tvNum.getText().toString().trim().equals("") || tvNum.getText().toString().trim().equals("0")) {
                    num = 1;
                    tvNum.setText("1");
                } else {
                    num = Integer.parseInt(tvNum.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getData() {
        String res = getIntent().getStringExtra("res");
        // The parsed item is kept in dataBean because takeOrder later sends its id.
        dataBean = new Gson().fromJson(res, GwDetailBean.class).getData();
        Glide.with(this).load(dataBean.getImg1()).apply(options).into(ivGoods);
        tvTitle.setText(dataBean.getName());
        tvPrice.setText("￥" + dataBean.getPrice());
        tvDescription.setText(dataBean.getDescription());
        tvWpNum.setText("x " + dataBean.getBag());
    }

    private void takeOrder() {
        // WeChat Pay is refused here, before any order is created.
        if(payType.equals("wx")){
            showToast("暂不支持微信支付");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", dataBean.getId());
        params.put("num", "" + num);
        new InternetRequestUtils(this).post(params, "https://app.example/api/monster/monsterOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String res) {
                // The order number is read from data.order_no, then routed by the payType in
                // effect when the response arrives; a JSON error only prints a stack trace and
                // nothing is paid.
                String orderNo = null;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject data = jsonObject.getJSONObject("data");
                    orderNo = data.getString("order_no");
                    if (payType.equals("ali")) {
                        getAliPay(orderNo);
                    } else if (payType.equals("yue")) {
                        getYue(orderNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getYue(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        // Pays the order from the wallet balance and closes the screen once the server reports
        // success.
        new InternetRequestUtils(this).post(params, "https://app.example/api/pay/wallet", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String res) {
                showToast("支付成功");
                finish();
            }
        });
    }

    private void getAliPay(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        // Requests the Alipay order string for this order number; the "data" field is stored in
        // orderInfo unchanged and handed to the SDK.
        new InternetRequestUtils(this).post(params, "https://app.example/api/pay/aliPay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    orderInfo = jsonObject.getString("data");
                    Logger.e("orderInfo = " + orderInfo);
                    aliPay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The what value that marks a message as an Alipay result in payHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private void aliPay() {
        payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the payment flow ends, so it runs on its own thread,
                // and the result map goes back through the handler.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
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
