/*
 * Tests WebViewNoTitleActivity, the screen with round buttons over the page: the back button's
 * margin set by fillScreen, link routing, the share panel filled by initshare, and page commands.
 * open always passes the same goods page, share flag and colour, varying only fillScreen, and page
 * returns the "Android" interface, whose calls run on the test thread.
 */
package com.zenraro.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenraro.zy.common.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewNoTitleActivityTest {
    private Context app;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = WebTests.app();
    }

    /**
     * Every screen gets the same goods page, share flag "yes" and colour; only fillScreen varies.
     */
    private WebViewNoTitleActivity open(boolean fillScreen) {
        Intent i = new Intent(app, WebViewNoTitleActivity.class).putExtra("pageName", "商品")
                .putExtra("pageUrl", "https://www.app-server.example/app/goods.html?id=1")
                .putExtra("displayShareBtn", "yes").putExtra("rgbColor", "10,20,30").putExtra("fillScreen", fillScreen);
        return Robolectric.buildActivity(WebViewNoTitleActivity.class, i).setup().get();
    }

    private static WebViewNoTitleActivity.WebAppInterface page(WebViewNoTitleActivity a) {
        return (WebViewNoTitleActivity.WebAppInterface) shadowOf(WebViewActivityTest.web(a)).getJavascriptInterface("Android");
    }

    @Test
    public void roundButtonsShareAndPageCommands() {
        WebViewNoTitleActivity a = open(false);
        View back = a.findViewById(R.id.activity_ReturnBtn);
        // The back button's top margin is 25 without fillScreen and 45 with it.
        assertEquals(25, ((LinearLayout.LayoutParams) back.getLayoutParams()).topMargin);
        WebView web = WebViewActivityTest.web(a);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.other-site.example/");
        assertEquals("https://www.other-site.example/", shadowOf(a).getNextStartedActivity().getDataString());
        // initshare takes "|"-separated fields and is called once with an empty last field and
        // once with the page URL there; the share button then shows the panel, which
        // CloseShareWindow(null) makes INVISIBLE.
        page(a).initshare("好物|描述|https://www.server.example/goods.png|");
        page(a).initshare("好物|描述|https://www.server.example/goods.png|https://www.app-server.example/app/goods.html?id=1");
        a.findViewById(R.id.activity_Share).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.shareWindow).getVisibility());
        a.CloseShareWindow(null);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.shareWindow).getVisibility());

        // "createnote:" stores the tag id and name from the two fields after it and starts the
        // recorder; the call runs on the test thread, hence the idle after it.
        page(a).pagecontrol("createnote:7:律师");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", SPUtils.getAsString(app, "noteTagId"));
        assertEquals("律师", SPUtils.getAsString(app, "noteTagName"));
        assertEquals(AliyunVideoRecorder.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // hideBackBtn takes the back button out of the layout (GONE); later "close" finishes the
        // screen.
        page(a).pagecontrol("hideBackBtn");
        assertEquals(View.GONE, back.getVisibility());
        page(a).pagecontrol("close");
        assertTrue(a.isFinishing());

        a = open(true);
        assertEquals(45, ((LinearLayout.LayoutParams) a.findViewById(R.id.activity_ReturnBtn).getLayoutParams()).topMargin);
        a.findViewById(R.id.activity_ReturnBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
