/*
 * The tests call the JavaScript bridge registered as "AndroidWebView" on a WebView directly, as a
 * page script would, and check which screen each call starts. Arguments are pipe-separated strings
 * of title and URL, with optional fields such as an RGB triple, a fill flag or "close". setUp
 * opens a WebViewActivity and takes the bridge from Robolectric's WebView shadow. started checks
 * the class of the next recorded intent and returns it so its extras can be checked. Login state
 * comes from WebTests.login; settle runs after each test.
 */
package com.zenraro.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.jsinterface.JsInterface;
import com.zenraro.zy.fragment.CommunityFragment;
import com.zenraro.zy.fragment.YuyueFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page's bridge "AndroidWebView", called as a page in WebViewActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

    @After
    public void settle() throws Exception {
        MainTestSupport.settle();
    }
    private Context app;
    private WebViewActivity a;
    private JsInterface js;

    @Before
    public void setUp() throws Exception {
        app = WebTests.app();
        a = WebViewActivityTest.open("页面", "");
        js = bridge(a);
    }

    private static JsInterface bridge(Activity a) {
        // getJavascriptInterface returns the object added under that name on the activity's
        // WebView; the cast fails if a different type was registered.
        return (JsInterface) shadowOf(WebViewActivityTest.web(a)).getJavascriptInterface("AndroidWebView");
    }

    private Intent started(Class<?> expected) {
        // Each call takes one intent from the record, so starts are checked in order; if nothing
        // was started, i is null and getComponent throws, failing the test.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void pagesForUsersOnlyAskToLogInFirst() {
        // Without a login each user-only call starts LoginActivity instead, and loadurl also
        // removes the stored wx_unionid.
        SPUtils.put(app, "wx_unionid", "old");
        js.loadurl("资料|https://www.app-server.example/app/a.html");
        assertEquals("登录", started(LoginActivity.class).getStringExtra("pageName"));
        assertNull(SPUtils.getAsString(app, "wx_unionid"));
        js.imagenotedetail(5);
        started(LoginActivity.class);
        js.openurlnotitle("商品|https://www.app-server.example/app/g.html");
        started(LoginActivity.class);
    }

    @Test
    public void loadurlOpensPagesPdfsAndVideos() {
        WebTests.login(app, "zhangsan", "user");
        // The optional third field is passed on as the rgbColor extra.
        js.loadurl("资料|https://www.app-server.example/app/a.html|10,20,30");
        Intent i = started(WebViewActivity.class);
        assertEquals("https://www.app-server.example/app/a.html", i.getStringExtra("pageUrl"));
        assertEquals("10,20,30", i.getStringExtra("rgbColor"));
        // A .pdf URL is expected to open PDFActivity, with the title as pageName, from both
        // loadurl and loadurl2; an .mp4 URL given to loadurl2 opens VedioActivity with the URL.
        js.loadurl("合同|https://www.app.example/files/sample.pdf");
        assertEquals("合同", started(PDFActivity.class).getStringExtra("pageName"));
        js.loadurl2("合同|https://www.app.example/files/sample.pdf");
        started(PDFActivity.class);
        js.loadurl2("视频|https://www.app.example/files/v.mp4");
        assertEquals("https://www.app.example/files/v.mp4", started(VedioActivity.class).getStringExtra("pageUrl"));
        // gotopage loads a relative path in the same WebView; the loaded URL is expected to start
        // with the app-server base and carry an added "&t=" parameter after the existing query.
        js.gotopage("列表|list.html?c=1");
        assertTrue(shadowOf(WebViewActivityTest.web(a)).getLastLoadedUrl().startsWith("https://www.app-server.example/app/list.html?c=1&t="));
    }

    @Test
    public void notesOpenTheirPlayers() {
        WebTests.login(app, "zhangsan", "user");
        // Note ids are passed as ints and arrive as string extras; id 0 is expected to start
        // nothing.
        js.imagenotedetail(5);
        assertEquals("5", started(ImageNoteDetailActivity.class).getStringExtra("id"));
        js.videodetail(6);
        assertEquals("6", started(VideoNotePlayerActivity.class).getStringExtra("id"));
        js.imagenotedetail(0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noTitlePagesAndOrders() {
        WebTests.login(app, "zhangsan", "user");
        // The fourth field "true" is expected to set the fillScreen extra.
        js.openurlnotitle("商品|https://www.app-server.example/app/g.html|1,2,3|true");
        Intent i = started(WebViewNoTitleActivity.class);
        assertEquals("1,2,3", i.getStringExtra("rgbColor"));
        assertTrue(i.getBooleanExtra("fillScreen", false));
        js.tomartdetail("商品|https://www.app-server.example/app/g.html");
        assertEquals("yes", started(WebViewNoTitleActivity.class).getStringExtra("displayShareBtn"));
        js.tomartsubview("分类|https://www.app-server.example/app/c.html");
        assertEquals("分类", started(WebViewNoTitleActivity.class).getStringExtra("pageName"));
        js.toorderdetail("订单|https://www.app-server.example/app/orderDetail.html");
        started(WebViewActivity.class);
        // A trailing "close" field also finishes the calling activity after it starts the order
        // page.
        js.toorderdetail("订单|https://www.app-server.example/app/orderDetail.html|close");
        started(WebViewActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void openpage() {
        // openpage maps the keyword "reg" to a page titled "注册", while "close" finishes the
        // activity.
        js.openpage("reg");
        assertEquals("注册", started(WebViewActivity.class).getStringExtra("pageName"));
        js.openpage("close");
        assertTrue(a.isFinishing());
    }

    @Test
    public void openviewSwitchesTheMainTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the looper lets the tab switch that openview posts run before shown inspects the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        JsInterface page = (JsInterface) shadowOf((WebView) main.findViewById(R.id.homeWebView)).getJavascriptInterface("AndroidWebView");
        page.openview("news");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof CommunityFragment);
        page.openViewAndScrollto("mart");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof YuyueFragment);
        // The subscriber is registered only around the "mart:3" call, so events.got holds what
        // that call posts, expected to include "scrollto:3" besides the switch to YuyueFragment.
        WebTests.Events events = new WebTests.Events();
        EventBus.getDefault().register(events);
        page.openViewAndScrollto("mart:3");
        EventBus.getDefault().unregister(events);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof YuyueFragment);
        assertTrue(events.got.contains("scrollto:3"));
    }

    private static Fragment shown(MainActivity main) {
        // Returns the first fragment that is not hidden, or null; this names the current tab only
        // while the other tab fragments are hidden rather than removed.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void shareOpensThePanelOfTheHostingScreen() {
        // The same four-field share call is expected to show shareWindow in WebViewActivity and in
        // WebViewNoTitleActivity.
        js.share("好物|https://www.app-server.example/app/g.html|https://www.server.example/g.png|https://www.app-server.example/app/g.html");
        assertEquals(View.VISIBLE, a.findViewById(R.id.shareWindow).getVisibility());
        Intent i = new Intent(app, WebViewNoTitleActivity.class).putExtra("pageName", "商品")
                .putExtra("pageUrl", "https://www.app-server.example/app/g.html");
        WebViewNoTitleActivity n = Robolectric.buildActivity(WebViewNoTitleActivity.class, i).setup().get();
        bridge(n).share("好物|https://www.app-server.example/app/g.html|https://www.server.example/g.png|https://www.app-server.example/app/g.html");
        assertEquals(View.VISIBLE, n.findViewById(R.id.shareWindow).getVisibility());
        WebTests.login(app, "zhangsan", "user");
        ImageNoteDetailActivity note = Robolectric.buildActivity(ImageNoteDetailActivity.class,
                new Intent(app, ImageNoteDetailActivity.class).putExtra("id", "42")).setup().get();
        // In the logged-in note detail screen, the same call is expected to leave shareWindow
        // INVISIBLE.
        bridge(note).share("好物笔记|看看这篇笔记|https://app-host.example/a.png|https://app-host.example/app/noteDetail.html?noteId=42");
        assertEquals(View.INVISIBLE, note.findViewById(R.id.shareWindow).getVisibility());
    }
}
