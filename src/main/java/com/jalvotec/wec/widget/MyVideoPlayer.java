/*
 * The app's video player view: JiaoZiVideoPlayer's standard player (setUp, startVideo, state,
 * thumbImageView and the static pause/resume/release calls come from JzvdStd).
 */
package com.jalvotec.wec.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class MyVideoPlayer extends JzvdStd {

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
