/*
 * Plays the video from the "url" extra in a MyVideoPlayer on a screen without a title. Playback is
 * paused in onPause and resumed in the next onResume through MyVideoPlayer's static methods. On
 * destroy it sets RESULT_OK with an empty intent.
 */
package com.jalvotec.wec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvotec.wec.R;
import com.jalvotec.wec.base.BaseActivity;
import com.jalvotec.wec.widget.MyVideoPlayer;
import com.orhanobut.logger.Logger;

import cn.jzvd.Jzvd;

public class PlayerActivity extends BaseActivity {

    protected MyVideoPlayer mpVideo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_player);
        setNoTitle();
        initView();
    }

    private void initView() {
        mpVideo = (MyVideoPlayer) findViewById(R.id.mp_video);
        // Set up with an empty title in normal (not full-screen) mode, then started at once.
        mpVideo.setUp(getIntent().getStringExtra("url"), "", Jzvd.SCREEN_NORMAL);
        mpVideo.startVideo();
    }

    /**
     * Set in onPause so that onResume resumes playback only after a pause, not when the screen
     * first opens.
     */
    boolean isPlayResume = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlayResume) {
            MyVideoPlayer.goOnPlayOnResume();
            isPlayResume = false;
            Logger.e("--onResume1");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyVideoPlayer.goOnPlayOnPause();
        isPlayResume = true;
        Logger.e("--onPause1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK,new Intent());
    }
}
