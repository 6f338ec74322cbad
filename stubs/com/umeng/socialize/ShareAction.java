/* Plain stand-in for U-Share's ShareAction (library not served here): no share service exists here, so open()
   answers, on the main thread, onStart and then onError saying the platform's service is not available. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        platform = list == null || list.length == 0 ? null : list[0];
        return this;
    }

    /** The content is not sent anywhere here. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener == null) return;
        UMShareAPI.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                UMShareAPI.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(platform, UMShareAPI.unavailable(platform));
                    }
                });
            }
        });
    }
}
