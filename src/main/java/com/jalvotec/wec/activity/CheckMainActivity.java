/*
 * Lets the user pick one of three home options. Each button sets home to "0", "1" or "2" and
 * submits the profile fields from the starting Intent together with that value to perfectInfo. On
 * success the choice is saved under "home" in shared preferences as a short key, and MainActivity
 * is started with the same value. The home field is shared between the click handler and the
 * request callback.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.obvotra.glib.utils.SharedUtils;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CheckMainActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView btnRwdt;
    protected ImageView btnQyfw;
    protected ImageView btnGwzz;
    /**
     * Starts as "0". onSuccess reads it again, so a second tap before the first response arrives
     * changes what is saved.
     */
    String home = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_main);
        initView();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rwdt) {
            home = "0";
            getData();
        } else if (v.getId() == R.id.btn_qyfw) {
            home = "1";
            getData();
        } else if (v.getId() == R.id.btn_gwzz) {
            home = "2";
            getData();
        }
    }

    private void initView() {
        btnRwdt = (ImageView) findViewById(R.id.btn_rwdt);
        btnRwdt.setOnClickListener(this);
        btnQyfw = (ImageView) findViewById(R.id.btn_qyfw);
        btnQyfw.setOnClickListener(this);
        btnGwzz = (ImageView) findViewById(R.id.btn_gwzz);
        btnGwzz.setOnClickListener(this);
    }


    /**
     * 完善个人信息接口
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Extras pass through unchanged; an absent extra gives a null value in the map, since
        // getStringExtra returns null for a missing key.
        params.put("monsterId", getIntent().getStringExtra("monsterId"));
        params.put("nickname", getIntent().getStringExtra("nickname"));
        params.put("name", getIntent().getStringExtra("name"));
        params.put("identity", getIntent().getStringExtra("identity"));
        params.put("sex", getIntent().getStringExtra("sex"));
        params.put("home", home);
        new InternetRequestUtils(this).post(params, "https://app.host.example/api/login/perfectInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String response) {
                // Maps "0" to rwdt, "1" to qydt and "2" to gwzz, and any other value falls back to
                // rwdt.
                SharedUtils.saveData(CheckMainActivity.this, "home", home.equals("0") ? "rwdt" : home.equals("1") ? "qydt" : home.equals("2") ? "gwzz" : "rwdt");
                Intent in = new Intent(CheckMainActivity.this, MainActivity.class);
                in.putExtra("home", home);
                startActivity(in);
                // Finishing here keeps this screen off the back stack, so Back from MainActivity
                // does not return to the picker.
                finish();
            }
        });
    }
}
