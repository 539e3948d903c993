/*
 * Plays one video in a JCVideoPlayerStandard, taking its address and title from the pageUrl and
 * pageName extras and starting playback as soon as the screen opens. The player's own back icon is
 * hidden, so the screen's back button is the way out. That button and onPause both release all
 * videos, so playback stops whenever the screen leaves the foreground.
 */
package com.zenraro.zy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VedioActivity extends BaseActivity {
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio);
        super.setAppStatusBar();
        findViewById(R.id.vedio_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finally block closes the screen even if releasing the player throws.
                try {
                    JCVideoPlayer.releaseAllVideos();
                }catch (Exception e){
                    Log.i("Exception", e.getMessage());
                }finally {
                    VedioActivity.this.finish();
                }
            }
        });
        //接收传入的视频标题和地址
        Intent intent = getIntent();
        String pageName = intent.getStringExtra("pageName");
        String pageUrl = intent.getStringExtra("pageUrl");
        Log.i("onCreate: ", "pageUrl = " + pageUrl);
        jcVideoPlayerStandard = findViewById(R.id.custom_videoplayer_standard);
        jcVideoPlayerStandard.setUp(pageUrl, pageName);
        // Simulates a tap on the start button so playback begins without user action.
        jcVideoPlayerStandard.ivStart.performClick();
        jcVideoPlayerStandard.ivBack.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
