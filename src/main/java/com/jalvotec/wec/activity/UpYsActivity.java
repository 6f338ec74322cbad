/*
 * Lets the user start an acceptance check by writing a description and attaching images, then
 * submits both to the server. Picked images live in mediaList, which feeds a three-column
 * drag-enabled grid whose footer tile opens the image picker. The picker result comes back through
 * onActivityResult, which replaces the list and rebuilds the adapter. Pressing the submit button
 * first uploads every picked image in one multi-file request, joins the returned server paths into
 * img, and only then calls upData to post the description, the task id from the launching intent
 * and img.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.CheckImageUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.base.RBaseTouchAdapter;
import com.jalvotec.wec.bean.FilesBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpYsActivity extends BaseActivity implements View.OnClickListener {

    protected RecyclerView imageList;
    protected TextView tvImageNum;
    protected EditText etInput;
    protected RoundTextView btnPostal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("发起验收");
        super.setContentView(R.layout.activity_up_ys);
        initView();
    }

    private void initView() {
        imageList = (RecyclerView) findViewById(R.id.image_list);
        btnPostal = (RoundTextView) findViewById(R.id.btn_postal);
        btnPostal.setOnClickListener(this);
        // The list must exist before setAdapter, because the adapter is built around this list
        // object.
        mediaList = new ArrayList<>();
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        setAdapter();
        etInput = (EditText) findViewById(R.id.et_input);
        tvImageNum = (TextView) findViewById(R.id.tv_image_num);
    }

    /**
     * 提交
     */
    private void upData() {
        // The same empty-description check runs in upFileData and again here, because upData is
        // reached only after the image upload succeeds.
        if (etInput.getText().toString().trim().equals("")) {
            showToast("请输入內容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The task id comes from the intent extra "id" set by whichever screen launched this one.
        params.put("id", getIntent().getStringExtra("id"));
        params.put("description", etInput.getText().toString());
        // img holds the pipe-joined server paths built in upFileData's success callback.
        params.put("img", img);
        new InternetRequestUtils(this).post(params, "https://app.sample.example/api/task/sendCheck", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String m) {
                showToast(m);
            }

            @Override
            public void onSuccess(String j) {
                Logger.e(j);
                showToast("提交成功");
                // RESULT_OK tells the launching screen that the acceptance request was sent.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Checks the description and that at least one image is picked, then uploads all images in one
     * request and chains into upData on success.
     */
    private void upFileData() {
        if (etInput.getText().toString().trim().equals("")) {
            showToast("请输入內容");
            return;
        }
        if (mediaList == null || mediaList.size() < 1) {
            showToast("请上传图片");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // is_multi "1" goes with the indexed file keys below, which carry several files in one
        // request.
        params.put("is_multi", "1");
        Map<String, String> files = new HashMap<>();

        try {
            files = new HashMap<>();
            // Keys are indexed by list position, so three images give file[0], file[1] and
            // file[2], each mapped to that image's compressed path.
            for (int i = 0; i < mediaList.size(); i++) {
                files.put("file[" + i + "]", mediaList.get(i).getCompressPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InternetRequestUtils(this).post(params, files, "https://app.sample.example/api/common/upload", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String m) {
                showToast(m);
            }

            @Override
            public void onSuccess(String j) {
                List<FilesBean.DataBean> uploaded = new Gson().fromJson(j, FilesBean.class).getData();
                // img is reset before joining, so a repeated submit does not append to paths from
                // an earlier upload.
                img = "";
                for (int i = 0; i < uploaded.size(); i++) {
                    // Each path is followed by '|', so paths a and b give "a|b|", with a trailing
                    // separator.
                    img = img + uploaded.get(i).getPath() + '|';
                }
                upData();
            }
        });
    }

    /**
     * Picked images, replaced as a whole by each picker result; the grid, the remove button and
     * the upload all read this field.
     */
    List<LocalMedia> mediaList;

    /**
     * 加载图片
     */
    RBaseTouchAdapter<LocalMedia> adapter;

    /**
     * Builds the grid adapter over the current mediaList, adds the picker footer tile and enables
     * drag; it runs again after each picker result so the new list is the one shown.
     */
    private void setAdapter() {
        adapter = new RBaseTouchAdapter<LocalMedia>(R.layout.item_images, mediaList) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                ImageView imageView = helper.getView(R.id.iv_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Shows the compressed file when there is one, else the cropped file, else the
                // original path.
                if (item.isCompressed()) {
                    Glide.with(UpYsActivity.this)
                            .load(item.getCompressPath())
                            .apply(new RequestOptions()
                            )
                            .into(imageView);
                } else if (item.isCut()) {
                    Glide.with(UpYsActivity.this)
                            .load(item.getCutPath())
                            .apply(new RequestOptions()
                            )
                            .into(imageView);
                } else {
                    Glide.with(UpYsActivity.this)
                            .load(item.getPath())
                            .apply(new RequestOptions()
                            )
                            .into(imageView);
                }
                // With true, the close button is shown on every picked image.
                helper.setGone(R.id.iv_close, true);
                helper.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is removed from the backing list first, then the adapter is
                        // told which position went away so the grid animates just that cell.
                        mediaList.remove(helper.getLayoutPosition());
                        adapter.notifyItemRemoved(helper.getLayoutPosition());
                    }
                });
            }
        };
        // The footer reuses the image item layout as an "add image" tile; tapping it opens the
        // picker with the current selection.
        View view = LayoutInflater.from(UpYsActivity.this)
                .inflate(R.layout.item_images, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckImageUtils.checkImg(UpYsActivity.this, mediaList);
            }
        });
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(imageList);
        OnItemDragListener dragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder cur, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        };
        // Items are dragged by their root_view, and the true flag lets a long press start the
        // drag.
        adapter.enableDragItem(itemTouchHelper, R.id.root_view, true);
        adapter.setOnItemDragListener(dragListener);
        adapter.addFooterView(view);
        // Lets the footer tile sit in the grid like an image cell.
        adapter.setFooterViewAsFlow(true);
        imageList.setAdapter(adapter);
    }

    String img = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picker returns the full selection, so it replaces mediaList rather than
                // adding to it.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    // The counter shows the picked count against nine, e.g. four images give
                    // "添加图片(4/9)".
                    tvImageNum.setText("添加图片(" + mediaList.size() + "/9)");
                    setAdapter();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_postal) {
            upFileData();
        }
    }
}
