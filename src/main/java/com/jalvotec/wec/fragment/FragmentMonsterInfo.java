/*
 * Edits a monster's profile: nickname, description and background image. Current values load from
 * the server on creation. An image picked by the user arrives in onActivityResult, is uploaded at
 * once, and the returned server path is kept in back. Saving checks both text fields, posts them
 * along with back when it is non-empty, and reloads the form on success. Load, upload and save all
 * share back, so whichever of load or upload finished last decides which image is sent.
 */
package com.jalvotec.wec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvotra.glib.utils.CheckImageUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseFragment;
import com.jalvotec.wec.bean.FileBean;
import com.jalvotec.wec.bean.QygwInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMonsterInfo extends BaseFragment implements View.OnClickListener {

    protected EditText etGwNickname;
    protected EditText redContent;
    protected ImageView ivBacImg;
    protected TextView btnSave;
    protected View rootView;
    QygwInfoBean.DataBean dataBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monster_info, null);
        initView(view);
        getData();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.iv_bac_img){
            // Opens a single-image picker; its result is handled in onActivityResult when it
            // arrives with PictureConfig.CHOOSE_REQUEST.
            CheckImageUtils.checkOneImg(getActivity(), false);
        }else if (view.getId()==R.id.btn_save){
            upData();
        }
    }

    private void initView(View rootView) {
        etGwNickname = (EditText) rootView.findViewById(R.id.et_gw_nickname);
        redContent = (EditText) rootView.findViewById(R.id.red_content);
        ivBacImg = (ImageView) rootView.findViewById(R.id.iv_bac_img);
        ivBacImg.setOnClickListener(this);
        btnSave = (TextView) rootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(map, "https://app.monster-server.example/api/monster/contract", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                QygwInfoBean bean = new Gson().fromJson(msg, QygwInfoBean.class);
                QygwInfoBean.DataBean data = bean.getData();

                // back is seeded with the stored path, so a save without a new upload sends the
                // current image again.
                back = data.getBackimg();
                redContent.setText(data.getDescription());
                etGwNickname.setText(data.getName());
                Glide.with(getActivity())
                        .load(data.getBackimg() != null && !data.getBackimg().equals("") ? (Object) data.getBackimg() : (Object) R.mipmap.add_pic)
                        .apply(options)
                        .into(ivBacImg);
            }

        });
    }

    /**
     * Server path of the background image to save; empty until a load or an upload sets it.
     */
    String back = "";
    /**
     * Picker result. upFileData reads only the first entry, so the list must be non-empty when it
     * runs.
     */
    List<LocalMedia> imageData = new ArrayList<>();

    /**
     * Uploads the compressed copy of the first picked image as the multipart field "file". On
     * success it stores the returned path in back for the next save and displays the returned URL.
     */
    private void upFileData() {
        Map<String, String> map = new HashMap<>();
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("file", imageData.get(0).getCompressPath());
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(map, fileMap, "https://app.monster-server.example/api/common/upload", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String msg) {
                FileBean fileBean = new Gson().fromJson(msg, FileBean.class);
                FileBean.DataBean data = fileBean.getData();
                back = data.getPath();
                Glide.with(getActivity())
                        .load(data.getUrl())
                        .apply(options)
                        .into(ivBacImg);
            }
        });
    }

    private void upData() {
        // Both fields are checked after trimming, so input of only spaces is rejected, and the
        // trimmed values are what get sent.
        if (etGwNickname.getText().toString().trim().equals("")) {
            showToast("请输入怪物昵称");
            return;
        }
        if (redContent.getText().toString().trim().equals("")) {
            showToast("请输入怪物简介...");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("name", etGwNickname.getText().toString().trim());
        map.put("description", redContent.getText().toString().trim());
        // back is added only when non-empty, so a profile with no image is saved without that
        // field.
        if (back != null && !back.equals("")) {
            map.put("back", back);
        }
        InternetRequestUtils internetRequestUtils = new InternetRequestUtils(getActivity());
        internetRequestUtils.post(map, "https://app.monster-server.example/api/monster/saveInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String msg) {
                showToast("" + msg);
            }

            @Override
            public void onSuccess(String msg) {
                showToast("修改成功");
                // Reloading after success refills the fields and back from the server's copy.
                getData();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled here; other results go
        // only to the superclass.
        if (resultCode==Activity.RESULT_OK&&requestCode==PictureConfig.CHOOSE_REQUEST){
            imageData = PictureSelector.obtainMultipleResult(data);
            Glide.with(getActivity())
                    .load(imageData.get(0).getCompressPath());
            upFileData();
        }
    }
}
