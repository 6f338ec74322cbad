/*
 * Shows one order's details, fetched by the id in the launching intent, and lets the user confirm
 * receipt. onCreate binds the views first, then requests the detail; the reply is parsed with Gson
 * and copied into the text and image views. Confirming posts the same id and, on success, requests
 * the detail again so the status label and button follow the new status.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.OrderDetailBean;

import java.util.HashMap;
import java.util.Map;

public class MyOrderDetailActivity extends BaseActivity  implements View.OnClickListener{

    /**
     * 订单编号：
     */
    protected TextView tvOrNum;
    /**
     * 整体订单的状态   待发货  待收货 已完成
     */
    protected TextView tvState;
    /**
     * 对号
     */
    protected ImageView ivCheck;
    /**
     * 商品图片
     */
    protected ImageView ivHbPic;
    /**
     * 商品title
     */
    protected TextView tvContent;
    /**
     * 兑换积分
     */
    protected TextView tvJf;
    /**
     * 兑换数量
     */
    protected TextView tvNum;
    /**
     * 收货人姓名
     */
    protected TextView tvName;
    /**
     * 收货人电话
     */
    protected TextView tvPhone;
    /**
     * 收货地址
     */
    protected TextView tvAddress;
    /**
     * 快递单号
     */
    protected TextView tvLogNum;
    /**
     * 确定收货
     */
    protected TextView btnOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("订单详情");
        super.setContentView(R.layout.activity_order_detail);
        initView();
        // initView must run first because the request callback writes into the view fields it
        // fills.
        getData();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok){
            confirmOrder();
        }
    }

    private void initView() {
        tvOrNum = (TextView) findViewById(R.id.tv_or_num);
        tvState = (TextView) findViewById(R.id.tv_state);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        ivHbPic = (ImageView) findViewById(R.id.iv_hb_pic);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvJf = (TextView) findViewById(R.id.tv_jf);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvLogNum = (TextView) findViewById(R.id.tv_log_num);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }


    /**
     * 订单详情
     */
    private void getData(){
        Map<String, String> params = new HashMap<>();
        // Reads the intent extra "id", the same key confirmOrder reads, so both requests target
        // the same order.
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://shop.example/api/integral/orderDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // The "" prefix turns a null message into the text "null" instead of passing null
                // to showToast.
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String results) {
                Gson gson = new Gson();
                // Parses the whole reply into OrderDetailBean; every view below is filled from its
                // data object.
                OrderDetailBean bean = gson.fromJson(results, OrderDetailBean.class);
                OrderDetailBean.DataBean dataBean  =bean.getData();

                Glide.with(MyOrderDetailActivity.this).load(dataBean.getImg()).apply(options).into(ivHbPic);

                tvOrNum.setText("订单编号："+dataBean.getOrder_no());
                //订单状态，1.待发货，2.待收货，3.已完成
                String stateText="";
               // A status other than "1", "2" or "3" leaves stateText empty, so the state label is
               // cleared.
               if (dataBean.getStatus().equals("1")){
                   stateText="待发货";
               }else if (dataBean.getStatus().equals("2")){
                   stateText="待收货";
               }
               else if (dataBean.getStatus().equals("3")){
                   stateText="已完成";
               }

                tvState.setText(stateText);

                tvContent.setText(dataBean.getTitle());
                tvJf.setText("积分："+dataBean.getIntegral());
                tvNum.setText("x"+dataBean.getNum());
                tvName.setText(dataBean.getName());
                tvAddress.setText(dataBean.getAddress());
                tvPhone.setText(dataBean.getPhone());
                tvLogNum.setText(dataBean.getExpress_code());
                // The confirm button is shown only for status "2" and gone for every other status,
                // so confirmOrder can only be reached while the last loaded status was "2".
                if (dataBean.getStatus().equals("2")){
                    btnOk.setVisibility(View.VISIBLE);
                }else {
                    btnOk.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 确定收货
     */
    private void confirmOrder(){
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        // Only success or failure matters here; the reply body is not read.
        new InternetRequestUtils(this).post(params, "https://shop.example/api/integral/confirm", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String results) {
                showToast("确认完成");
                // Reloads the detail so the label and button follow the server's status; if it is
                // now "3", the label reads 已完成 and the button is hidden.
                getData();
            }
        });
    }
}
