/*
 * Profile and app settings screen. getData loads the user profile into the data field and fills
 * the views. Changing nickname, sex or birthday shows a "保存" action in the action bar that calls
 * modify, which posts all three fields and then reloads through getData. A new avatar comes back
 * through onActivityResult, is shown at once and is uploaded by modifyHead. The installed version
 * code is compared with the server's android_no both in getData, to show the newCode badge, and in
 * upVirsion, to offer an update dialog. Logout clears stored data and returns to login.
 */
package com.jalvotec.wec.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.DataCleanManager;
import com.obvotra.glib.utils.DataPickerUtil;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.jalvotec.wec.InternetRequestUtils;
import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.bean.UserBean;
import com.jalvotec.wec.bean.VersionBean;
import com.jalvotec.wec.constant.MyApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    protected CircleImageView ivHead;
    protected EditText etNickname;
    protected TextView tvSex;
    protected TextView tvBir;
    protected TextView tvVer;
    protected TextView tvClearData;
    protected TextView tvUpdate;
    protected TextView tvWechat;
    protected TextView btnExit;
    protected RoundTextView newCode;
    protected TextView tvHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setting);
        actionbar.setCenterText("设置");
        initView();
        getData();
    }
    /**
     * Null until the first profile response arrives, which is why the verification and WeChat
     * branches return early.
     */
    UserBean.DataBean data;
    /**
     * Rebuilt by chooseSex on every call; the sheet's item listener indexes into it.
     */
    List<TieBean> strings=new ArrayList<>();
    /**
     * Sex code sent by modify: "1" for 男 and "2" for 女. It stays "" until the profile loads or a
     * choice is made.
     */
    String sex="";
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.iv_head) {
            CheckImageUtils.checkOneImg(this, true);

        } else if (view.getId() == R.id.tv_sex) {
            chooseSex();

        } else if (view.getId() == R.id.tv_bir) {
            // Hides the keyboard, which may be open from the nickname field, before the date
            // picker appears.
            KeyboardUtils.hideKeyboard(tvBir);
            DataPickerUtil dataPickerUtil = new DataPickerUtil(this, new DataPickerUtil.DataCall() {
                @Override
                public void start(Date date) {
                    // Zero-padded year-month-day text; modify sends this exact text as birthday.
                    tvBir.setText(TimeUtil.formatData(date, "yyyy-MM-dd"));
                    // The save action appears only after a change has been picked.
                    actionbar.setRightText("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            modify();

                        }
                    });
                }

                @Override
                public void end(Date date) {

                }
            });
            dataPickerUtil.checkBir();


        } else if (view.getId() == R.id.tv_ver) {
            // Nothing to check before the profile has arrived.
            if (data == null) return;
            if (data.getIs_real().equals("1")) {
                showToast("您已完成实名认证");
            }else {
                startActivity(VerActivity.class);
            }



        } else if (view.getId() == R.id.tv_clear_data) {

            clearCache();


        } else if (view.getId() == R.id.tv_update) {
          // Runs the same version comparison as getData, but reports the result through a dialog
          // or toast.
          upVirsion();

        } else if (view.getId() == R.id.tv_wechat) {
            // Nothing to copy before the profile has arrived.
            if (data == null) return;

            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", data.getCustomer());
// 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            showToast("复制成功");



        } else if (view.getId() == R.id.btn_exit) {
            showTips();


        } else if (view.getId() == R.id.tv_home) {
            startActivity(SetMainActivity.class);


        }
    }

    private void clearCache() {
        DataCleanManager.clearAllCache(MyApp.getApplication());
        // Clearing has already finished on the line above. The timer runs for 1000 ms with 200 ms
        // ticks that do nothing, so onFinish delays the success toast by one second.
        new CountDownTimer(1000, 200) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                closeProgressDialog();
                showToast("清除成功");
            }
        }.start();
    }
    /**
     * Kept in a field so the dialog's own buttons can dismiss it. It is assigned at the end of
     * showTips, before any click can happen.
     */
    Dialog exitDialog;
    private void showTips() {
        View view = LayoutInflater.from(this).inflate(R.layout.exit_layout, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Logout order matters: stored data is cleared, the activity manager's finishAll
                // runs, and only then is login started.
                SharedUtils.removeAllData(SettingActivity.this);
                MyApp.getActivityManage().finishAll();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // REORDER_TO_FRONT brings an existing LoginActivity instance to the front instead
                // of creating another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);


            }
        });
        exitDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER).show();
    }


    private void initView() {
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        etNickname = (EditText) findViewById(R.id.et_nickname);

        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(this);
        tvBir = (TextView) findViewById(R.id.tv_bir);
        tvBir.setOnClickListener(this);
        tvVer = (TextView) findViewById(R.id.tv_ver);
        tvVer.setOnClickListener(this);
        tvClearData = (TextView) findViewById(R.id.tv_clear_data);
        tvClearData.setOnClickListener(this);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvUpdate.setOnClickListener(this);
        tvWechat = (TextView) findViewById(R.id.tv_wechat);
        tvWechat.setOnClickListener(this);
        btnExit = (TextView) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        newCode = (RoundTextView) findViewById(R.id.new_code);
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvHome.setOnClickListener(this);
        tvCode = (TextView) findViewById(R.id.tv_code);
        // Shows the installed version name, taken from package info rather than from the server.
        tvCode.setText(""+AppUtil.getAppInfo(this).getVersionName());

    }
    protected TextView tvCode;






    private void chooseSex() {

        // A fresh list on every call so the sheet never shows duplicated items.
        strings =new ArrayList<>();
        strings.add(new TieBean("男"));
        strings.add(new TieBean("女"));
        Dialog dialog = DialogUIUtils.showSheet(this, strings, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                tvSex.setText(strings.get(position).getTitle());
                // Position 0 becomes "1" and position 1 becomes "2", matching the "1" test in
                // getData.
                sex = ""+(position+1);
                actionbar.setRightText("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        modify();

                    }
                });

            }

        });

        dialog.show();

    }



    private void modify() {


        Map<String, String> params = new HashMap<>();
        // All three fields are sent on every save, even when only one of them changed.
        params.put("nickname", etNickname.getText().toString().trim());
        params.put("sex", sex);
        params.put("birthday", tvBir.getText().toString().trim());

        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/user/updateUserInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int type, String error) {

                showToast(error);
            }

            @Override
            public void onSuccess(String response) {
                showToast("修改成功");
                // Reloads the profile so the views show what the server stored.
                getData();

            }
        });

    }

    private void modifyHead(String path) {


        Map<String, String> params = new HashMap<>();
        // Sends the cropped image's local path under the "file" key.
        params.put("file", path);

        new InternetRequestUtils(this).post(null, params, "https://app.shop.example/api/user/updateHeadimg", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int type, String error) {

                showToast(error);
            }

            @Override
            public void onSuccess(String response) {
                showToast("修改成功");
                getData();

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with the picture selector's request code are handled.
        if (resultCode == RESULT_OK&&requestCode==PictureConfig.CHOOSE_REQUEST) {

            // The first selected item's cropped path is shown immediately, before the upload
            // result is known.
            Glide.with(this).load(PictureSelector.obtainMultipleResult(data).get(0).getCutPath())
                    .apply(headOptions).into(ivHead);
            modifyHead(PictureSelector.obtainMultipleResult(data).get(0).getCutPath());

        }


    }

    private void getData() {

        HashMap<String, String> params = new HashMap<>();
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/user/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int type, String error) {

                showToast("" + error);
            }

            @Override
            public void onSuccess(String response) {
                 data = new Gson().fromJson(response, UserBean.class).getData();


                // If the avatar URL fails to load, the default head image is shown.
                Glide.with(SettingActivity.this).load(data.getHeadimg()).apply(options.error(R.mipmap.defult_head)).into(ivHead);
                etNickname.setText(data.getNickname());
                // Any value other than "1" is displayed as 女.
                tvSex.setText(data.getSex().equals("1") ? "男" : "女");
                sex = data.getSex();
                tvBir.setText(data.getBirthday());
                tvWechat.setText(data.getCustomer());


                // The watcher is added after setText, so filling the nickname on the first load
                // does not bring up the save action.
                etNickname.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        actionbar.setRightText("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                modify();

                            }
                        });
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                try {
                    // The badge is visible when the installed code is lower than the server code,
                    // for example 5 against "6". A non-numeric android_no throws here and is
                    // caught, which leaves the visibility unchanged.
                    newCode.setVisibility(AppUtil.getAppInfo(SettingActivity.this).getVersionCode()<Integer.parseInt(data.getAndroid_no())?View.VISIBLE:View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }



    public void upVirsion() {

        HashMap<String, String> params = new HashMap<>();
        // Errors are ignored here, so a failed check shows nothing.
        new InternetRequestUtils(this).post(params, "https://app.shop.example/api/index/version", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int type, String error) {
            }

            @Override
            public void onSuccess(String response) {

                // This local variable shadows the profile field; it holds the version data only.
                VersionBean.DataBean data = new Gson().fromJson(response, VersionBean.class).getData();

                try {
                    // Equal codes count as up to date and show the "已是最新版本" toast.
                    if (AppUtil.getAppInfo(SettingActivity.this).getVersionCode()<Integer.parseInt(data.getAndroid_no())){
                        showUps(data);
                    }else {

                        showToast("已是最新版本");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Kept in a field so the cancel button can dismiss the dialog it belongs to.
     */
    Dialog dialogShow;
    private void showUps(final VersionBean.DataBean data) {
        View view = LayoutInflater.from(this).inflate(R.layout.update_layout, null);
        TextView tvTipContent = (TextView) view.findViewById(R.id.tv_tip_content);
        tvTipContent.setText(data.getUpdate_info());
        // When is_force is "1", the cancel button is hidden and the only remaining button opens
        // the download.
        view.findViewById(R.id.btn_cancel).setVisibility(data.getIs_force().equals("1")?View.GONE:View.VISIBLE);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShow.dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(data.getAndroid_dowload());
                // Only an https download address is opened.
                if (!"https".equalsIgnoreCase(content_url.getScheme())) return;
                intent.setData(content_url);
                startActivity(intent);



            }
        });

        // The dialog is shown first, and then its window is widened to 260 dp converted to pixels.
        dialogShow = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER, false, false).show();
        WindowManager.LayoutParams attributes = dialogShow.getWindow().getAttributes();
        attributes.width = NumberProgressBar.dip2px(this, 260);
        dialogShow.getWindow().setAttributes(attributes);
        // A transparent window background lets the custom layout's own shape show through.
        dialogShow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


    }
}
