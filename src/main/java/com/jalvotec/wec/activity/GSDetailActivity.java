/*
 * Shows the details of one business, whose id arrives as the "id" intent extra and is posted to
 * businessDetail. The reply is parsed with Gson into GsInfoBean, and its fields fill the views: a
 * rounded image, the title, an opening span, up to two service tags, a count and a rich-text
 * description. initView finds every view before getData starts, so the callback can write to them.
 */
package com.jalvotec.wec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.google.gson.Gson;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.GsInfoBean;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class GSDetailActivity extends BaseActivity {
    protected ImageView ivGsImg;
    protected RoundTextView tvTime;
    protected TextView tvGsName;
    protected TextView tvNum;
    protected RoundTextView tvS1;
    protected RoundTextView tvS2;
    protected RoundTextView tvContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_gs_detail);
        // RichText's cache directory is set before the description is rendered in the callback.
        RichText.initCacheDir(this);
        initView();
        getData();
    }

    private void initView() {
        ivGsImg = (ImageView) findViewById(R.id.iv_gs_img);
        tvTime = (RoundTextView) findViewById(R.id.tv_time);
        tvGsName = (TextView) findViewById(R.id.tv_gs_name);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvS1 = (RoundTextView) findViewById(R.id.tv_s1);
        tvS2 = (RoundTextView) findViewById(R.id.tv_s2);
        tvContent = (RoundTextView) findViewById(R.id.tv_content);
    }
    private void getData() {
        Map<String,String> params=new HashMap<>();
        params.put("id",getIntent().getStringExtra("id"));
        InternetRequestUtils internetRequestUtils= new InternetRequestUtils(this);
        internetRequestUtils.post(params, "https://service.example/api/index/businessDetail", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(""+msg);
            }

            @Override
            public void onSuccess(String result) {
                GsInfoBean.DataBean data=new Gson().fromJson(result,GsInfoBean.class).getData();
                // Glide.with(this activity) ties the load to the activity's lifecycle;
                // GlideRoundTransform rounds the image before it is set into ivGsImg.
                Glide.with(GSDetailActivity.this).load(data.getImg())
                        .apply(options.transform(new GlideRoundTransform()))
                        .into(ivGsImg);
                tvGsName.setText(data.getTitle());
                // Start and end are joined by a single hyphen with no spaces around it.
                tvTime.setText(data.getStart()+"-"+data.getEnd());
                // A business may list fewer than two services; a tag without one stays empty.
                tvS1.setText(data.getService().size() > 0 ? data.getService().get(0) : "");
                tvS2.setText(data.getService().size() > 1 ? data.getService().get(1) : "");
                // The count gets the fixed suffix 次 appended, so 12 shows as 12次.
                tvNum.setText(data.getNum()+"次");
                // The description is parsed as rich text rather than set as plain text, so markup
                // in it is rendered in the view.
                RichText.from(data.getDescription()).into(tvContent);

            }
        });
    }
}
