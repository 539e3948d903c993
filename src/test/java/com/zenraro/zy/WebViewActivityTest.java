/*
 * Tests WebViewActivity under Robolectric: the title bar built from intent extras, commands the
 * page sends through the "Android" interface, the return button with a close notice, link routing,
 * and a gallery upload through the crop screen. Each test starts from WebTests.app, which sets
 * MainActivity.mainContext and clears SPUtils and the loginRegisterActivity list, so stored keys
 * from one test do not reach the next. open builds a resumed activity from the pageName, pageUrl
 * and rgbColor extras, and page invokes pagecontrol then idles the main looper. open and web are
 * also used by WebViewNoTitleActivityTest.
 */
package com.zenraro.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Application context returned by WebTests.app, used to read and seed SPUtils.
     */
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
     * Builds and resumes WebViewActivity on a fixed page; name becomes the title and rgb is
     * "r,g,b" or empty.
     */
    static WebViewActivity open(String name, String rgb) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("pageName", name).putExtra("pageUrl", "https://www.app-server.example/app/page.html")
                .putExtra("rgbColor", rgb);
        return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

    /**
     * Calls pagecontrol on the test thread rather than a separate bridge thread, then idles the
     * main looper so posted UI changes have run before the caller asserts.
     */
    private static void page(WebViewActivity a, String command) {
        ((WebViewActivity.WebAppInterface) shadowOf(web(a)).getJavascriptInterface("Android")).pagecontrol(command);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleBarFreeButtonAndReloadOnLogin() {
        // A white bar ("255,255,255") comes with title text of rgb(20,20,20).
        WebViewActivity a = open("订单", "255,255,255");
        TextView title = a.findViewById(R.id.activity_Title);
        assertEquals("订单", title.getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) a.findViewById(R.id.titleBar).getBackground()).getColor());
        assertEquals(Color.rgb(20, 20, 20), title.getCurrentTextColor());
        // "setTitle:" replaces the title with the text after the colon.
        page(a, "setTitle:新标题");
        assertEquals("新标题", title.getText().toString());
        page(a, "showfreebtn:免费领取");
        assertEquals(View.VISIBLE, a.findViewById(R.id.webView_FreeBtn).getVisibility());
        assertEquals("免费领取", ((TextView) a.findViewById(R.id.freeBtnTxt)).getText().toString());
        a.findViewById(R.id.webView_FreeBtn).performClick();
        assertEquals("javascript:freebtnclick()", shadowOf(web(a)).getLastLoadedUrl());
        page(a, "hidefreebtn");
        assertEquals(View.GONE, a.findViewById(R.id.webView_FreeBtn).getVisibility());
        // A "login" message on EventBus reloads pageUrl with "?t=" appended.
        EventBus.getDefault().post(new MessageEvent("login"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web(a)).getLastLoadedUrl().startsWith("https://www.app-server.example/app/page.html?t="));
    }

    @Test
    public void backAsksFirstWhenThePageSetACloseNotice() {
        WebViewActivity a = open("资料管理", "");
        // With a close notice set, back shows an AlertDialog with that text and its positive
        // button finishes the screen; a second screen with no notice finishes on the first click.
        page(a, "initcloseinfo:资料尚未保存");
        a.findViewById(R.id.activity_ReturnBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("资料尚未保存", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        WebViewActivity plain = open("帮助", "0,0,0");
        plain.findViewById(R.id.activity_ReturnBtn).performClick();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void pageCommands() {
        WebViewActivity a = open("注册", "");
        // "login:" carries a user name and a password; the password is stored under "regPasswird"
        // as the key is spelled, LoginActivity starts and this screen finishes.
        page(a, "login:zhangsan:zhang12345");
        assertEquals("zhang12345", SPUtils.getAsString(app, "regPasswird"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        a = open("笔记", "");
        // publishNote stores the company id before starting the recorder; clearCache then shows a
        // toast and closeandrefresh finishes the screen.
        page(a, "publishNote:c-1:产品");
        assertEquals("c-1", SPUtils.getAsString(app, "noteCompanyUUID"));
        assertEquals(AliyunVideoRecorder.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        page(a, "clearCache");
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
        page(a, "closeandrefresh");
        assertTrue(a.isFinishing());

        // exitLogin removes the userType and phoneNumber seeded by WebTests.login and finishes the
        // screen.
        WebTests.login(app, "zhangsan", "user");
        a = open("设置", "");
        page(a, "exitLogin");
        assertNull(SPUtils.getAsString(app, "userType"));
        assertNull(SPUtils.getAsString(app, "phoneNumber"));
        assertTrue(a.isFinishing());

        // close finishes only the activity it was sent to; closeAll is then sent to the other one.
        a = open("页面", "");
        WebViewActivity b = open("页面二", "");
        page(b, "close");
        assertTrue(b.isFinishing());
        page(a, "closeAll");
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksOfThePageSiteStayAndOtherSitesOpenInTheBrowser() {
        WebViewActivity a = open("订单", "");
        WebView web = web(a);
        // A link on pageUrl's host is loaded in place; one to another host becomes an ACTION_VIEW
        // intent and leaves the last loaded URL unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.app-server.example/app/next.html");
        assertEquals("https://www.app-server.example/app/next.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.other-site.example/");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.other-site.example/", view.getDataString());
        assertEquals("https://www.app-server.example/app/next.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void uploadsAPhotoFromTheGalleryForTheWebForm() throws Exception {
        // Granted permissions let "upload" go straight to the chooser dialog, where item 1 starts
        // an ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        WebViewActivity a = open("资料管理", "");
        page(a, "upload");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 200x200 PNG is written so the picked Uri points at a decodable image for the crop
        // step.
        File png = new File(app.getFilesDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        // The crop result hands back the output Uri the crop intent was given; the upload answer
        // then arrives off the main thread, so WebTests.until polls for the GetFile call.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI,
                (Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)));
        WebTests.until(() -> shadowOf(web(a)).getLastLoadedUrl().startsWith("javascript:GetFile('uploads/"));
    }
}
