/*
 * Lets the user edit an existing item, identified by the "id" intent extra. On creation, getData
 * loads the item from the server into the form and the image view, and keeps the stored image path
 * in img. On submit, once the fields are checked, a newly picked image is uploaded first; the
 * returned path replaces img, and then upData sends the update. Without a new pick, upData runs
 * with the path loaded earlier. A successful update returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.FileBean;
import com.jalvotec.wec.bean.WpDetailBeab;
import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyWpActivity extends BaseActivity implements View.OnClickListener {

    protected TextView etTime;
    /**
     * Stays null until the picker returns a result; once set, it switches the submit button to the
     * upload-first path.
     */
    List<LocalMedia> mediaList;
    protected ImageView ivPic;
    protected EditText etNum;
    protected EditText etTitle;
    protected EditText etContent;
    protected TextView btnUp;
    /**
     * Server-side image path sent by upData. getData first fills it from the loaded item, and
     * upFile overwrites it with the path of a new upload.
     */
    String img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AddWpActivity runs this screen without an "id": it adds a new item instead.
        actionbar.setCenterText(getIntent().hasExtra("id") ? "修改物品信息" : "添加物品");
        // The content view must be set before initView, because findViewById looks only in the
        // current layout.
        super.setContentView(R.layout.activity_add_wp);
        initView();
        // getData is asynchronous, so the fields stay empty and img stays null until its response
        // arrives.
        if (getIntent().hasExtra("id"))
            getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pic) {
            //打开相册
            CheckImageUtils.checkOneImg(this, false);
        } else if (v.getId() == R.id.btn_up) {
            // upFile checks the fields first; a picked image must then be uploaded before the
            // update can carry its path, otherwise the existing img is resent as is.
            upFile();
        } else if (v.getId() == R.id.et_time) {
            // Hides the soft keyboard before the date picker dialog opens.
            KeyboardUtils.hideKeyboard(etTime);
            DataPickerUtil dataPickerUtil = new DataPickerUtil(ModifyWpActivity.this, new DataPickerUtil.DataCall() {
                @Override
                public void start(Date date) {
                    // Only the start callback writes the field, to minute precision with no
                    // seconds; end is ignored.
                    etTime.setText(TimeUtil.formatData(date, "yyyy-MM-dd HH:mm"));
                }

                @Override
                public void end(Date date) {
                }
            });
            dataPickerUtil.checkData();
        }
    }

    private void initView() {
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivPic.setOnClickListener(this);
        etNum = (EditText) findViewById(R.id.et_num);
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        btnUp = (TextView) findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        etTime = (TextView) findViewById(R.id.et_time);
        etTime.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored, so a cancelled pick keeps any
        // earlier selection in mediaList.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            mediaList = PictureSelector.obtainMultipleResult(data);
            // Only the first selection is previewed, and it is its compressed file that upFile
            // later uploads.
            Glide.with(this).load(mediaList.get(0).getCompressPath()).apply(options).into(ivPic);
        }
    }

    private void upData() {
        Logger.e("upData");
        Map<String, String> args = new HashMap<>();
        // Uses the same id extra that getData used to load the item.
        args.put("id", getIntent().getStringExtra("id"));
        args.put("title", etTitle.getText().toString().trim());
        args.put("num", etNum.getText().toString().trim());
        // Unlike title and num, the description is sent without trimming.
        args.put("description", etContent.getText().toString());
        args.put("img", img);
        new InternetRequestUtils(ModifyWpActivity.this).post(args, getIntent().hasExtra("id") ? "https://app.example/api/monster/updateItem" : "https://app.example/api/monster/sendItem", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String res) {
                // The caller receives RESULT_OK with an empty intent; on error the screen stays
                // open with a toast.
                showToast("添加成功");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void upFile() {
        // Each check trims the field first, so whitespace-only input counts as empty and stops the
        // submit before any upload.
        if (etNum.getText().toString().trim().equals("")) {
            showToast("请输入数量");
            return;
        }
        if (etTitle.getText().toString().trim().equals("")) {
            showToast("请输入标题");
            return;
        }
        if (etContent.getText().toString().trim().equals("")) {
            showToast("请输入描述");
            return;
        }
        // Also rejects an empty selection list, not just a null one.
        if (mediaList != null && mediaList.size() >= 1) {
            Map<String, String> files = new HashMap<>();
            // The compressed file path is sent under the multipart key "file", with no other form
            // fields.
            files.put("file", mediaList.get(0).getCompressPath());
            new InternetRequestUtils(ModifyWpActivity.this).post(null, files, "https://app.example/api/common/upload", new InternetRequestUtils.ApiResule() {
                @Override
                public void onErrors(int errorCode, String msg) {
                    showToast("" + msg);
                }

                @Override
                public void onSuccess(String res) {
                    // The update is chained inside the upload's success callback, so it is sent
                    // only after the upload succeeds; an upload error shows a toast and sends
                    // nothing.
                    FileBean fileBean = new Gson().fromJson(res, FileBean.class);
                    FileBean.DataBean dataBean = fileBean.getData();
                    img = dataBean.getPath();
                    upData();
                }
            });
        } else if (getIntent().hasExtra("id")) {
            upData();
        } else {
            showToast("请添加图片");
        }

    }

    private void getData() {
        Map<String, String> args = new HashMap<>();
        args.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(ModifyWpActivity.this).post(args, "https://app.example/api/monster/itemInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String res) {
                WpDetailBeab wpDetailBeab = new Gson().fromJson(res, WpDetailBeab.class);
                WpDetailBeab.DataBean dataBean = wpDetailBeab.getData();
                etNum.setText(dataBean.getNum());
                etContent.setText(dataBean.getDescription());
                etTitle.setText(dataBean.getTitle());
                Object uri;
                // Picks the image source three ways. A null or empty path shows the add-picture
                // placeholder. A relative path, such as uploads/a.png, gets the server base
                // address put in front. A path that already starts with "http" is used unchanged.
                if (dataBean.getImg() == null || dataBean.getImg().equals("")) {
                    uri = R.mipmap.add_pic;
                } else if (!dataBean.getImg().startsWith("http")) {
                    uri = "https://app.example/" + dataBean.getImg();
                } else {
                    uri = dataBean.getImg();
                }
                Glide.with(ModifyWpActivity.this)
                        .load(uri)
                        .apply(options.transform(new GlideRoundTransform())).into(ivPic);
                // img keeps the raw value from the server, not the prefixed uri, so an unchanged
                // image is sent back in the same form it arrived.
                img = dataBean.getImg();
            }
        });
    }
}
