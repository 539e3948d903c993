/*
 * Follows a video note from a note page to playback. The note page's bridge method videodetail
 * starts VideoNotePlayerActivity, which loads the note page for that id, and that page's bridge
 * method loadurl starts VedioActivity with the video address; the player's return button then
 * finishes it. bridge fetches the JsInterface registered as "AndroidWebView" on an activity's
 * webView, and both activities are reached through it.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zenraro.zy.ImageNoteDetailActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.VedioActivity;
import com.zenraro.zy.VideoNotePlayerActivity;
import com.zenraro.zy.jsinterface.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoNoteTest {
    private static JsInterface bridge(android.app.Activity a) {
        // Both activities register the interface under this name on a view with this id, so one
        // helper serves both.
        return (JsInterface) shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("AndroidWebView");
    }

    @Test
    public void aVideoNoteFromANotePageShowsItsPageAndPlaysItsVideo() {
        NotesTests.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageNoteDetailActivity.class).putExtra("id", "42");
        ImageNoteDetailActivity note = Robolectric.buildActivity(ImageNoteDetailActivity.class, intent).setup().get();
        // The int id passed here shows up as noteId=7 in the player's page address.
        bridge(note).videodetail(7);
        // Idling runs whatever the call posted to the main thread, so the start request exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(note).getNextStartedActivity();
        assertEquals(VideoNotePlayerActivity.class.getName(), open.getComponent().getClassName());

        // The intent the note page sent is reused to build the player, so the player reads exactly
        // the extras that were sent.
        VideoNotePlayerActivity video = Robolectric.buildActivity(VideoNotePlayerActivity.class, open).setup().get();
        assertTrue(shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith("https://app-host.example/app/noteDetail.html?noteId=7&t="));
        // The argument is pipe-separated, title then address; only the address is checked, as the
        // pageUrl extra.
        bridge(video).loadurl("出游视频|https://www.app.example/files/trip.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(VedioActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://www.app.example/files/trip.mp4", play.getStringExtra("pageUrl"));
        video.findViewById(R.id.returnBtn).performClick();
        assertTrue(video.isFinishing());
    }
}
