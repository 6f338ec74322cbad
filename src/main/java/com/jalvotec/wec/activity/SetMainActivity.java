/*
 * Lets the user pick one of three home screens. Each image button sets home to "0", "1" or "2" and
 * posts that value to the server. Only when the request succeeds is the choice stored locally
 * under "home" as a short key, after which the screen closes. The home field is shared between
 * onClick and the callback.
 */
package com.jalvotec.wec.activity;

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

public class SetMainActivity extends BaseActivity implements View.OnClickListener {


    protected ImageView btnRwdt;
    protected ImageView btnQyfw;
    protected ImageView btnGwzz;
    /**
     * Starts at "0"; onClick overwrites it before every request.
     */
    String home = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_main);
        initView();
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_rwdt) {
            home = "0";
            getData();


        } else if (view.getId() == R.id.btn_qyfw) {
            home = "1";
            getData();


        } else if (view.getId() == R.id.btn_gwzz) {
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


    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("home", home);
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/user/defaultHome", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int type, String error) {

                showToast("" + error);
            }

            @Override
            public void onSuccess(String response) {


                // The callback reads home when it runs. It maps "0" to "rwdt", "1" to "qydt" and
                // "2" to "gwzz", and any other value falls back to "rwdt".
                SharedUtils.saveData(SetMainActivity.this, "home", home.equals("0") ? "rwdt" : (home.equals("1") ? "qydt" : (home.equals("2") ? "gwzz" : "rwdt")));

                showToast("设置成功");
                finish();

            }
        });

    }



}
