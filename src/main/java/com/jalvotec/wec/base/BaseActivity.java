/*
 * Base screen that every activity builds on: onCreate lays out a shared frame with a status-bar
 * spacer, an action bar and a divider, then subclass layouts passed to setContentView are placed
 * below that divider. The loading dialog is held in one field shared by the show, close and
 * onDestroy methods, so at most one is on screen. The activity registers itself with MyApp on
 * create and removes itself on destroy. It also offers helpers for toasts, dialing, saving
 * bitmaps, caching user fields in SharedUtils and Glide image options.
 */
package com.jalvotec.wec.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.ActionBar;
import com.obvotra.glib.widget.NumberProgressBar;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.wec.R;
import com.jalvotec.wec.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    protected ActionBar actionbar;
    protected TextView state;
    protected View line;
    protected RelativeLayout llBasetitleRoot;
    /**
     * Uses the same light grey for the placeholder, for load errors and for a null URL, so an
     * image slot never shows empty.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(0xfff5f5f5))
            .error(new ColorDrawable(0xfff5f5f5))       //图片加载错误
            .fallback(new ColorDrawable(0xfff5f5f5));   //url为空

    /**
     * Same as options, except that a failed load shows the default head image instead of grey.
     */
    public RequestOptions headOptions = new RequestOptions()
            .placeholder(new ColorDrawable(0xfff5f5f5))
            .error(R.mipmap.defult_head)       //图片加载错误
            .fallback(new ColorDrawable(0xfff5f5f5));   //url为空

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class's own setContentView only adds views
        // into the frame; initView below needs activity_base already set.
        super.setContentView(R.layout.activity_base);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        initView();
        // Matched by removeActivity in onDestroy.
        MyApp.getApplication().addActivity(this);
    }


    View rootView;


    /**
     * Subclass layouts are inflated and added into ll_basetitle_root below R.id.line, filling the
     * rest of the frame. llBasetitleRoot is only set in onCreate, so a call made before
     * super.onCreate drops the layout without any error.
     */
    @Override
    public void setContentView(int layoutResID) {
        rootView = getLayoutInflater().inflate(layoutResID, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.line);
        if (llBasetitleRoot != null) {
            llBasetitleRoot.addView(rootView, layoutParams);
        }
    }

    private void initView() {

        actionbar = (ActionBar) findViewById(R.id.actionbar);
        llBasetitleRoot = (RelativeLayout) findViewById(R.id.ll_basetitle_root);

        actionbar.setLeftIcon(R.mipmap.ic_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        line = findViewById(R.id.line);
        state = (TextView) findViewById(R.id.state);
        // Runs after state is found, because initState resizes it.
        initState();
    }

    private void initState() {
        ViewGroup.LayoutParams layoutParams = state.getLayoutParams();
        // Makes the spacer exactly as tall as the system status bar, so the action bar sits just
        // below it.
        layoutParams.height = getStatusBarHeight(this);
        state.setLayoutParams(layoutParams);
    }

    public void setNoState() {
        state.setVisibility(View.GONE);
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's own "status_bar_height" dimen by name in the android package.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    Dialog loading;

    public void showProgressDialog() {
        try {
            // A new dialog is created only when none is showing, so repeated calls don't stack
            // dialogs.
            if (loading == null || !loading.isShowing()) {
                loading = DialogUIUtils.showLoading(this, "加载中...", true, false, true, true).show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void showProgressDialog(String msg) {
        try {
            if (loading == null || !loading.isShowing()) {
                // Differs from the no-argument version only in the text and the fifth flag passed
                // to showLoading.
                loading = DialogUIUtils.showLoading(this, msg, true, false, false, true).show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void closeProgressDialog() {
        try {
            // The reference is kept after dismissal, and the show methods check isShowing, so
            // calling this twice or before any show does no harm.
            if (loading != null) {
                DialogUIUtils.dismiss(loading);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    public void showToast(final String msg) {
        // Every message is logged, including empty ones; only non-null, non-empty text reaches the
        // toast.
        Logger.e(msg);
        if (msg != null && !msg.equals("")) {
            ToastUtils.showToast(this, msg);
        }
    }

    public void setNoTitle() {
        actionbar.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    public void shareWeb(String title, String WebImage, String url, String des) {

    }

    public void startActivity(Class target) {
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open so it doesn't outlive this window.
        if (loading != null) {
            loading.dismiss();
        }
        ImmersionBar.with(this).destroy();
        MyApp.getApplication().removeActivity(this);
    }

    /**
     * 用Canvas把控件绘制成bitmap
     */
    public Bitmap convertViewToBitmap(View v, int w, int h) {
        // ARGB_8888 takes 4 bytes per pixel, so w=100 and h=200 allocate 80,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        // Draws the view as it is currently laid out; anything outside w by h pixels is clipped.
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // ACTION_DIAL only opens the dialer with the number filled in and doesn't place the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public int saveBitmap(Bitmap bm, String name) {
        // Uses JPEG quality 85.
        return saveBitmap(bm, name, 85);
    }

    /**
     * 按指定质量把图片保存为JPEG，成功返回0，失败返回-1
     */
    public int saveBitmap(Bitmap bm, String name, int quality) {

        Logger.e(name);
        // name is treated as a full file path, not a bare file name.
        File f = new File(name);

        if (f.exists()) {
            // Removes an old file first, so the result holds only the new image.
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            //quality是JPEG压缩质量
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);

            out.flush();
            out.close();
            //发送广播通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Tells the media scanner about the new file so it appears in the gallery.
            intent.setData(Uri.fromFile(f));
            sendBroadcast(intent);

            return 0;

        } catch (Exception e) {
            Logger.e("555");
            // Every exception, whether in opening, writing or broadcasting, ends up here as -1.
            return -1;
        }
    }


    public void saveUser(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Expects the shape {"data":{"user_info":{...}}}; a missing level throws before
            // anything is saved.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject userObject = dataObject.getJSONObject("user_info");
            // Fields are saved one at a time, so a missing key stops at that field: earlier values
            // stay saved and later ones keep their old values.
            SharedUtils.saveData(this, "user_id", userObject.getString("id"));
            SharedUtils.saveData(this, "nickname", userObject.getString("nickname"));
            SharedUtils.saveData(this, "headimg", userObject.getString("headimg"));
            SharedUtils.saveData(this, "phone", userObject.getString("phone"));
            SharedUtils.saveData(this, "token", userObject.getString("token"));
            SharedUtils.saveData(this, "pay_password", userObject.getString("pay_password"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }


    public GlideRoundTransform1 getTransformation() {
        // Corner radius is 5dp converted to pixels for this screen's density.
        GlideRoundTransform1 glideRoundTransform = new GlideRoundTransform1(this, NumberProgressBar.dip2px(this, 5.0F));
        glideRoundTransform.setExceptCorner(false,false,true,true);
        return glideRoundTransform;
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, so system settings such as font
        // scale don't change how resources measure and scale.
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }
}
