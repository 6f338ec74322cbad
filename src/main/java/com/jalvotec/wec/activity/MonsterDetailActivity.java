/*
 * Shows one store monster, fetched by the "id" extra, and leads on to payment. The raw JSON
 * response is saved in res and handed to PayActivity as the "res" extra when buy is tapped. res
 * starts empty, so the buy button does nothing until the response has arrived.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.GwDetailBean;

import java.util.HashMap;
import java.util.Map;

public class MonsterDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The empty string marks "not loaded yet"; onSuccess replaces it with the whole response text.
     */
    String res = "";
    protected ImageView ivGw;
    protected TextView tvName;
    protected TextView tvPrice;
    protected RoundTextView tvDescription;
    protected TextView tvHp;
    protected TextView tvRange;
    protected TextView tvWpNum;
    protected LinearLayout llInfo;
    protected TextView btnBuy;
    protected TextView tvStock;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_monster_detail);
        initView();
        actionbar.setCenterText("怪物详情");
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            // Tapping buy before the detail request succeeds, or after it fails, is silently
            // ignored.
            if (res.equals("")) {
                return;
            }
            Intent intent = new Intent(MonsterDetailActivity.this, PayActivity.class);
            // Passes the complete unparsed response rather than single fields.
            intent.putExtra("res", res);
            startActivity(intent);
        }
    }

    private void initView() {
        ivGw = (ImageView) findViewById(R.id.iv_gw);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDescription = (RoundTextView) findViewById(R.id.tv_description);
        tvHp = (TextView) findViewById(R.id.tv_hp);
        tvRange = (TextView) findViewById(R.id.tv_range);
        tvWpNum = (TextView) findViewById(R.id.tv_wp_num);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        btnBuy = (TextView) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        tvStock = (TextView) findViewById(R.id.tv_stock);

    }

    private void getData() {
        Map<String, String> args = new HashMap<>();
        args.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(MonsterDetailActivity.this).post(args, "https://app.example/api/monster/monsterStoreDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String response) {
                // Saved before parsing, so the payment screen receives exactly the text the server
                // returned.
                res = response;
                GwDetailBean gwDetailBean = new Gson().fromJson(response, GwDetailBean.class);
                GwDetailBean.DataBean dataBean = gwDetailBean.getData();
                // Only the first image field is shown.
                Glide.with(MonsterDetailActivity.this).load(dataBean.getImg1()).apply(options).into(ivGw);
                tvName.setText(dataBean.getName());
                // The price is prefixed with the yuan sign, and the bag count with "x ".
                tvPrice.setText("￥" + dataBean.getPrice());
                tvDescription.setText(dataBean.getDescription());
                tvHp.setText(dataBean.getHp());
                tvRange.setText(dataBean.getRange() + "km");
                tvWpNum.setText("x " + dataBean.getBag());
                // Shows stock, a slash, then the parenthesised sum of sell and stock; with numeric
                // values 3 and 7 this reads 3/10.
                tvStock.setText(dataBean.getStock() + "/" + (dataBean.getSell() + dataBean.getStock()));
            }
        });

    }
}
