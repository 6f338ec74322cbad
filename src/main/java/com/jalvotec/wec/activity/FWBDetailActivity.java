/*
 * Shows one text from the agreement endpoint as rich text, picked by the "agreement" extra: "1"
 * the user text, "2" privacy, "3" recharge, "4" withdraw, "5" news, and any other value an empty
 * string. The screen title comes from the "title" extra, and initView stores the agreement extra
 * before the request callback reads it.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.XyBean;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class FWBDetailActivity extends BaseActivity {
    protected TextView tvContent;
    String agreement;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_fwb);
        actionbar.setCenterText(getIntent().getStringExtra("title"));
        // RichText needs its cache directory set up before from(...).into(...) runs in the
        // callback.
        RichText.initCacheDir(this);
        initView();
        getBlock();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        agreement=getIntent().getStringExtra("agreement");
    }

    private void getBlock() {
        Map<String, String> params = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://service.example/api/index/agreement", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                XyBean.DataBean data=new Gson().fromJson(result,XyBean.class).getData();
                // All five texts arrive in a single reply; the nested conditional renders only the
                // one matching the extra.
                RichText.from(agreement.equals("1")?data.getUser():agreement.equals("2")?data.getPrivacy():agreement.equals("3")?data.getRecharge():agreement.equals("4")?data.getWithdraw():agreement.equals("5")?data.getNews():"").into(tvContent);
            }
        });
    }
}
