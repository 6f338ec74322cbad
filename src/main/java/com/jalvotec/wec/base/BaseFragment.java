/*
 * Base for fragments: getRoot wraps a subclass view inside the base_fragment layout, and the class
 * supplies a shared loading dialog, toasts, Glide options, window dimming, WeChat sharing through
 * UMeng and a dial helper. The loading field is shared by the show and close methods, so at most
 * one dialog is on screen.
 */
package com.jalvotec.wec.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.obvotra.glib.utils.GlideRoundTransform1;
import com.obvotra.glib.utils.ToastUtils;
import com.obvotra.glib.widget.NumberProgressBar;
import com.jalvotec.wec.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class BaseFragment extends Fragment {

    /**
     * The same image options as in BaseActivity: grey for placeholder, error and null URL;
     * headOptions shows the default head image on error.
     */
    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(0xfff5f5f5))
            .error(new ColorDrawable(0xfff5f5f5))       //图片加载错误
            .fallback(new ColorDrawable(0xfff5f5f5));   //url为空
    public RequestOptions headOptions = new RequestOptions()
            .placeholder(new ColorDrawable(0xfff5f5f5))
            .error(R.mipmap.defult_head)       //图片加载错误
            .fallback(new ColorDrawable(0xfff5f5f5));   //url为空
    View rootViews;
    protected RelativeLayout rlRoot;

    /**
     * Call this from onCreateView with the subclass's own view and return the result: root becomes
     * a child of rl_root, and the outer base_fragment view is what gets returned.
     */
    public View getRoot(View root) {
        rootViews = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment, null);
        initView(rootViews);
        if (rlRoot != null) {
            rlRoot.addView(root);
        }

        return rootViews;
    }

    private void initView(View view) {
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);

    }


    public GlideRoundTransform1 getTransformation() {
        // Uses 10dp corners, twice the radius of BaseActivity's version.
        GlideRoundTransform1 transformation = new GlideRoundTransform1(getContext(), NumberProgressBar.dip2px(getContext(), 10.0F));
        transformation.setExceptCorner(false, false, true, true);
        return transformation;
    }

    Dialog loading;

    public void showProgressDialog(String msg) {

        if (loading == null || !loading.isShowing()) {
            // msg must not be null because equals is called on it; an empty string falls back to
            // the default loading text.
            loading = DialogUIUtils.showLoading(getActivity(), msg.equals("") ? "加载中..." : msg, true, false, true, true).show();
        }
    }

    public void showProgressDialog() {
        if (loading == null || !loading.isShowing()) {
            loading = DialogUIUtils.showLoading(getActivity(), "加载中...", true, false, true, true).show();
        }
    }

    public void closeProgressDialog() {
        // Unlike BaseActivity, there is no try/catch here, so exceptions from the dialog library
        // reach the caller.
        if (loading != null) {
            DialogUIUtils.dismiss(loading);
        }
    }

    public void showToast(final String msg) {
        if (msg != null && !msg.equals("")) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }


    public boolean textIsEmpty(String text) {
        return text == null || "".equals(text);
    }

    public void startActivity(Class cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // bgAlpha ranges from 0 to 1, so 0.5f makes the whole window half transparent and 1f
        // restores it.
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);

    }

    public void shareWeb(String title, String WebImage, String url, String des, UMShareListener listener) {
        UMImage image;
        // A null image URL falls back to the bundled logo resource.
        if (WebImage == null) {
            image = new UMImage(getActivity(), R.mipmap.logo489);//资源文件
        } else {
            image = new UMImage(getActivity(), WebImage);
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图

        web.setDescription(des);//描述
        // The share panel offers only WeChat and WeChat Moments, and the result is reported
        // through listener.
        new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(title)
                .withMedia(web)
                .setCallback(listener).open();
    }

    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
