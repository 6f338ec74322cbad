/*
 * Runs identity verification with a front and a back photo of an ID. Tapping either image opens a
 * single-image picker under its own request code; the result is uploaded at once, and on success
 * the server path is kept in face or back and the returned URL is shown in the tapped image view.
 * The submit button posts face and back only when both uploads have finished.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.CheckImageUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.FileBean;

import java.util.HashMap;
import java.util.Map;

public class VerActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView ivZm;
    protected ImageView ivFm;
    protected RoundTextView btnOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_ver);
        actionbar.setCenterText("实名认证");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_zm) {
            // Request code 10000 marks the front photo and 10001 the back; onActivityResult uses
            // these codes to tell which side was picked.
            CheckImageUtils.checkOneImg(this, 10000);
        } else if (v.getId() == R.id.iv_fm) {
            CheckImageUtils.checkOneImg(this, 10001);
        } else if (v.getId() == R.id.btn_ok) {
            up();
        }
    }

    private void initView() {
        ivZm = (ImageView) findViewById(R.id.iv_zm);
        ivZm.setOnClickListener(this);
        ivFm = (ImageView) findViewById(R.id.iv_fm);
        ivFm.setOnClickListener(this);
        btnOk = (RoundTextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    /**
     * Local compressed paths of the picked front and back photos, kept until their upload.
     */
    String zm = "";
    String fm = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    // The picker is opened for one image, so only the first result is used.
                    zm = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    // Type "1" marks the front; the type picks which local file to send and which
                    // field and view to fill when the upload returns.
                    upFileData("1");
                    break;
                case 10001:
                    fm = PictureSelector.obtainMultipleResult(data).get(0).getCompressPath();
                    upFileData("2");
                    break;
            }
        }
    }

    /**
     * Requires both server paths, so a photo that was picked but whose upload failed or is still
     * running blocks submission.
     */
    private void up() {
        if (face.equals("")) {
            showToast("请上传正面");
            return;
        }
        if (back.equals("")) {
            showToast("请上传反面");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("face", face);
        params.put("back", back);
        new InternetRequestUtils(this).post(params, "https://app.sample.example/api/user/identity", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String m) {
                showToast(m);
            }

            @Override
            public void onSuccess(String j) {
                showToast("提交成功");
                finish();
            }
        });
    }

    /**
     * Server paths of the uploaded front and back photos; empty until the matching upload
     * succeeds, and up() checks them for that.
     */
    String face = "";
    String back = "";

    private void upFileData(final String type) {
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        // Any type other than "1" sends the back photo.
        files.put("file", type.equals("1") ? zm : fm);
        new InternetRequestUtils(this).post(params, files, "https://app.sample.example/api/common/upload", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String m) {
                showToast(m);
            }

            @Override
            public void onSuccess(String j) {
                // The response holds a single file entry: its path is what gets submitted and its
                // url is shown.
                FileBean.DataBean file = new Gson().fromJson(j, FileBean.class).getData();
                if (type.equals("1")) {
                    face = file.getPath();
                    Glide.with(VerActivity.this)
                            .load(file.getUrl())
                            .apply(options)
                            .into(ivZm);
                } else {
                    back = file.getPath();
                    Glide.with(VerActivity.this)
                            .load(file.getUrl())
                            .apply(options)
                            .into(ivFm);
                }

            }
        });
    }
}
