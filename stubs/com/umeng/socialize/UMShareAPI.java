/* Plain stand-in for U-Share's UMShareAPI (library not served here): no sign-in service exists here, so every
   request answers, on the main thread, onStart and then onError saying the platform's service is not available. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    static Throwable unavailable(SHARE_MEDIA platform) {
        return new Throwable("此环境不提供" + (platform == null ? "分享" : platform.toString()) + "服务");
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(platform, 0, unavailable(platform));
                    }
                });
            }
        });
    }

    /** Nothing is pending here: no other app was opened. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
