/*
 * Starts VedioActivity under Robolectric with a page name and a video URL in its Intent, then
 * follows the activity through its lifecycle. It checks that the URL reaches the VideoView, that
 * the start and back icons are hidden at first, that pausing shows the start icon again, and that
 * tapping vedio_back finishes the activity.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;


import com.zenraro.zy.R;
import com.zenraro.zy.VedioActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Test
    public void playsTheUrlAndReleasesOnPauseAndBack() {
        String url = "https://www.app.example/files/intro.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VedioActivity.class)
                .putExtra("pageName", "介绍").putExtra("pageUrl", url);
        ActivityController<VedioActivity> c = Robolectric.buildActivity(VedioActivity.class, intent).setup();
        JCVideoPlayerStandard player = c.get().findViewById(R.id.custom_videoplayer_standard);
        // The cast assumes the VideoView is the player's first child; if any other view sits
        // there, the test fails before its checks run.
        VideoView video = (VideoView) player.getChildAt(0);
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, player.ivStart.getVisibility());
        assertEquals(View.INVISIBLE, player.ivBack.getVisibility());
        c.pause();
        assertEquals(View.VISIBLE, player.ivStart.getVisibility());
        c.resume();
        c.get().findViewById(R.id.vedio_back).performClick();
        assertTrue(c.get().isFinishing());
    }
}
