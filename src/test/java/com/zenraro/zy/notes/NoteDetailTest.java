/*
 * Checks ImageNoteDetailActivity, which shows a note's page in a WebView and talks with it through
 * two JavaScript interfaces. "Android" has a pagecontrol command method, taking "reply:<name>",
 * "close" or "upload". "AndroidWebView" is a JsInterface that has share. The tests play the page's
 * side by calling these interfaces directly, then idle the main looper so UI work they post runs
 * before the assertions. The first test covers reply, emoji, submit, share-panel report and close;
 * the second covers user data injected when the page finishes loading and the upload dialog.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenraro.zy.ImageNoteDetailActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewActivity;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.jsinterface.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailTest {
    @Test
    public void replyWithEmojiShareAndReport() throws Exception {
        // Sets the main context and a logged-in user in preferences before the activity reads
        // them.
        NotesTests.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageNoteDetailActivity.class).putExtra("id", "42");
        ImageNoteDetailActivity a = Robolectric.buildActivity(ImageNoteDetailActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // Only the prefix is asserted; whatever follows t= is left unchecked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://app-host.example/app/noteDetail.html?noteId=42&t="));

        // the page asks for a reply to 李四
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // The bridge is held as a plain Object, so pagecontrol is called by reflection with its
        // String parameter type given explicitly.
        ReflectionHelpers.callInstanceMethod(bridge, "pagecontrol", ReflectionHelpers.ClassParameter.from(String.class, "reply:李四"));
        shadowOf(Looper.getMainLooper()).idle();
        EditText reply = a.findViewById(R.id.replyText);
        assertEquals(View.VISIBLE, a.findViewById(R.id.replyArea).getVisibility());
        assertEquals("回复：李四", reply.getHint().toString());
        LinearLayout faces = a.findViewById(R.id.emojiArea);
        // Ten emoji faces; clicking the first inserts its bracketed token before the typed text is
        // appended, which is why the token leads in the submitted script.
        assertEquals(10, faces.getChildCount());
        faces.getChildAt(0).performClick();
        reply.append("好看");
        a.findViewById(R.id.submitReplyBtn).performClick();
        // Submitting loads a javascript: URL that passes the reply text, quoted, to the page's
        // submitReply; the reply area is then hidden again.
        assertEquals("javascript:submitReply('[爱]好看')", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.replyArea).getVisibility());

        // the page's share button opens the share panel; its last entry reports the note
        JsInterface js = (JsInterface) shadowOf(web).getJavascriptInterface("AndroidWebView");
        // The share argument is pipe-separated: title, description, image address, page address,
        // and a last "-" field.
        js.share("好物笔记|看看这篇笔记|https://app-host.example/a.png|https://app-host.example/app/noteDetail.html?noteId=42|-");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.shareWindow).getVisibility());
        GridView grid = a.findViewById(R.id.sharelv);
        // performItemClick needs a row view, so one is built from the adapter; position and id 5
        // pick the sixth entry.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report page's noteid comes from the "id" extra the activity was started with.
        assertTrue(report.getStringExtra("pageUrl").startsWith("https://app-host.example/app/jubao.html?noteid=42&"));

        ReflectionHelpers.callInstanceMethod(bridge, "pagecontrol", ReflectionHelpers.ClassParameter.from(String.class, "close"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageGetsUserInfoAndUploadChoice() throws Exception {
        // loggedIn returns the context, so a real name holding an apostrophe can be stored beside
        // the seeded user.
        SPUtils.put(NotesTests.loggedIn(), "realName", "O'Neil");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageNoteDetailActivity.class).putExtra("id", "42");
        ImageNoteDetailActivity a = Robolectric.buildActivity(ImageNoteDetailActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // Robolectric does not finish page loads itself, so onPageFinished is called by hand to
        // trigger the injection of user data.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The apostrophe arrives escaped with a backslash, so it can't end a single-quoted
        // JavaScript string; the commas show that the name sits among comma-separated values.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(",O\\'Neil,"));

        // the page asks for an upload from the bridge's own thread
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // The call runs on a separate thread and get() waits for it, as a page's call would arrive
        // off the main thread; the dialog then needs the main looper idled before it exists.
        Executors.newSingleThreadExecutor().submit(() -> ReflectionHelpers.callInstanceMethod(bridge, "pagecontrol",
                ReflectionHelpers.ClassParameter.from(String.class, "upload"))).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传活动图片", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
    }
}
