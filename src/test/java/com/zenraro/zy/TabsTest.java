/*
 * Drives MainActivity and its tab fragments under Robolectric against the stub server, checking
 * each tab's native behaviour and the commands its page sends through the JavaScript interface
 * registered as "Android". A test launches the activity through MainTestSupport, takes the tab's
 * fragment and its WebView, then makes bridge calls on a separate thread and idles the main looper
 * before asserting. A login is simulated by writing every key in LOGIN_KEYS to SPUtils, and a
 * logout is checked by all of them reading null together with the WebView's last loaded URL. A
 * shared helper checks that links to other hosts leave as ACTION_VIEW intents while links to the
 * tab's own host load in place.
 */
package com.zenraro.zy;

import static com.zenraro.zy.MainTestSupport.fragment;
import static com.zenraro.zy.MainTestSupport.idle;
import static com.zenraro.zy.MainTestSupport.launch;
import static com.zenraro.zy.MainTestSupport.started;
import static com.zenraro.zy.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.google.android.material.tabs.TabLayout;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.FindMenuEntity;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.fragment.CommunityFragment;
import com.zenraro.zy.fragment.FindViewPagerFragment;
import com.zenraro.zy.fragment.HomeFragment;
import com.zenraro.zy.fragment.MallFragment;
import com.zenraro.zy.fragment.MyFragment;
import com.zenraro.zy.fragment.YuyueFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** Issue 6: each tab's native job, shown in MainActivity; the page's bridge calls made as the page would. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Runs MainTestSupport.settle after every test, whether it passed or failed, before the next
     * test launches its own MainActivity.
     */
    @After
    public void settle() throws Exception {
        MainTestSupport.settle();
    }
    /**
     * The stored login keys: logIn sets each of them and assertLoggedOut requires each to be gone,
     * so a key left out of this list is neither seeded nor checked.
     */
    private static final String[] LOGIN_KEYS = {"LoginState", "userName", "realName", "userSex", "phoneNumber", "userType", "userToken"};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the stub server once before any test in the class; the home test's update dialog
     * depends on the version it reports.
     */
    @BeforeClass
    public static void server() {
        stubserver.StubServer.start();
    }

    /**
     * Stores "u-" plus the key under every login key, e.g. "u-userName" for userName, so each
     * reads back non-null until the page's logout clears it.
     */
    private void logIn() {
        for (String key : LOGIN_KEYS) SPUtils.put(app, key, "u-" + key);
    }

    /** After the page's "logout": no login key left, and the page was last given (or loaded) this. */
    private void assertLoggedOut(WebView web, String lastUrl) {
        // The key name is the failure message, so the first key that survived the logout is named.
        for (String key : LOGIN_KEYS) assertNull(key, SPUtils.getAsString(app, key));
        // A prefix match, since a reloaded page may carry a query such as the "?t=" seen on the
        // community tab; the actual last URL is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(lastUrl));
    }

    /** A page's bridge call arrives on the WebView's JavaBridge thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The call runs on its own thread named "JavaBridge" and is joined, so it never runs on
        // the main thread; whatever it posts to the main looper waits until idle() runs it, which
        // is why callers assert only after this returns.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        idle();
    }

    /** A link to another site goes to the system; one to the tab's own host loads in its WebView. */
    private void assertLinks(WebView web, String appPage) {
        // The String overload of shouldOverrideUrlLoading is called directly, since the shadow
        // WebView never navigates by itself.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String other = "https://www.example.org/news.html";
        // Drops activities already started, for instance by launch, so getNextStartedActivity
        // below returns the intent caused by this link.
        shadowOf(app).clearNextStartedActivities();
        // True means the WebView must not load the link itself, so the last loaded URL must still
        // differ from it.
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        assertNotEquals(other, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(app).getNextStartedActivity();
        // Action and data are joined into one string so a single failure shows both.
        assertEquals(Intent.ACTION_VIEW + " " + other, outside.getAction() + " " + outside.getDataString());
        // The own-host link is also claimed (true), but the client loads it into the same WebView,
        // so it becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, appPage));
        assertEquals(appPage, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Looks through every dialog Robolectric has recorded as shown and answers whether one still
     * showing has the update title; String.valueOf turns a null title into "null" instead of
     * throwing.
     */
    private static boolean updateDialogShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && "版本更新".equals(String.valueOf(shadowOf(d).getTitle()))) return true;
        }
        return false;
    }

    @Test
    public void home_cityUpdateDialogMessagesAndLogout() throws Exception {
        MainActivity main = launch();
        HomeFragment home = fragment(main, HomeFragment.class);
        WebView web = home.getView().findViewById(R.id.homeWebView);

        // A fix holding only a city is handed straight to the fragment's listener; the city must
        // reach both the header text and SPUtils under LocationCity.
        AMapLocation location = new AMapLocation("network");
        location.setCity("杭州市");
        home.mLocationListener.onLocationChanged(location);
        assertEquals("杭州市", ((TextView) home.getView().findViewById(R.id.locationAddress)).getText().toString());
        assertEquals("杭州市", SPUtils.getAsString(app, "LocationCity"));

        // waitFor keeps polling because the version answer comes from the stub server off the main
        // thread.
        assertTrue(waitFor(TabsTest::updateDialogShown)); // the server has 1.1, the app is 1.0

        // The object registered under "Android" must be the fragment's own WebAppInterface,
        // otherwise this cast fails.
        HomeFragment.WebAppInterface page = (HomeFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        View point = home.getView().findViewById(R.id.msgPoint);
        // "showmsgpoint" makes msgPoint VISIBLE and "hidemsgpoint" makes it GONE, each checked
        // after the bridge call has been idled.
        fromPage(() -> page.pagecontrol("showmsgpoint"));
        assertEquals(View.VISIBLE, point.getVisibility());
        fromPage(() -> page.pagecontrol("hidemsgpoint"));
        assertEquals(View.GONE, point.getVisibility());
        assertLinks(web, "https://www.app.example/app/goodsDetail.html?id=1");

        // Logged in, a click on the message button stores msgLastViewTime and opens
        // WebViewActivity on the message page.
        logIn();
        home.getView().findViewById(R.id.home_msg_btn).performClick();
        idle();
        assertNotNull(SPUtils.getAsString(app, "msgLastViewTime"));
        Intent messages = started(WebViewActivity.class);
        assertTrue(messages.getStringExtra("pageUrl").startsWith("https://www.app.example/app/myMessage.html"));

        // After the page's logout every login key must be cleared and the shopping mall page must
        // be the home WebView's last load.
        fromPage(() -> page.pagecontrol("logout")); // the "logout" event reloads the page
        assertLoggedOut(web, "https://www.app.example/app/shoppingMall.html");

        // Removing the fragment must unbind the location service connection; it is polled for
        // because the unbind may come after commitNow returns.
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        assertTrue(waitFor(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty())); // the location client lets go
    }

    @Test
    public void home_noUpdateDialogForTheSameVersion() throws Exception {
        // Makes the installed version equal the server's so the check finds nothing newer; the
        // finally block puts 1.0 back even when an assertion fails.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.1"; // as on the server
        try {
            launch();
            // A log entry under VersionUpdateA marks that the check has answered; the 300 ms sleep
            // and the idle then give a late dialog time to appear before asserting that none did.
            assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("VersionUpdateA").isEmpty()));
            Thread.sleep(300);
            idle();
            assertFalse(updateDialogShown());
        } finally {
            info.versionName = "1.0";
        }
    }

    @Test
    public void community_tabsSearchAndRecordButton() throws Exception {
        // Coordinates stored before launch end up in the nearby tab's URL: 120.15 and 30.28 give
        // "longitude=120.15&latitude=30.28&t=".
        SPUtils.put(app, "Longitude", "120.15");
        SPUtils.put(app, "Latitude", "30.28");
        MainActivity main = launch();
        main.findViewById(R.id.icon_community_btn).performClick();
        idle();
        View view = fragment(main, CommunityFragment.class).getView();
        WebView web = view.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageFinished is called by hand because the shadow WebView never finishes a page
        // itself; selecting tab index 2 then loads the nearby note list.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ((TabLayout) view.findViewById(R.id.mytab)).getTabAt(2).select();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://www.community-app.example/app/newNoteNearbyList.html?longitude=120.15&latitude=30.28&t="));
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // the tab's page is told the user too
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:InitUserInfo("));

        // The search button opens WebViewNoTitleActivity on the note search page.
        view.findViewById(R.id.search_button).performClick();
        assertTrue(started(WebViewNoTitleActivity.class).getStringExtra("pageUrl").contains("/app/searchNote.html"));

        view.findViewById(R.id.addBtn).performClick(); // logged out: the login screen
        idle();
        assertNotNull(started(LoginActivity.class));
        // Logged in and with a pending noteCompanyUUID, the same button opens the recorder and
        // removes that key.
        logIn();
        SPUtils.put(app, "noteCompanyUUID", "c-1");
        view.findViewById(R.id.addBtn).performClick();
        assertNotNull(started(AliyunVideoRecorder.class));
        assertNull(SPUtils.getAsString(app, "noteCompanyUUID"));

        // The logout must end with InitUserInfo given an empty string as the last thing the
        // WebView loaded, besides clearing every login key.
        CommunityFragment.WebAppInterface page = (CommunityFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        fromPage(() -> page.pagecontrol("logout"));
        assertLoggedOut(web, "javascript:InitUserInfo('')");
    }

    @Test
    public void yuyue_freeButtonAndScrollTo() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.icon_yuyue_btn).performClick();
        idle();
        YuyueFragment yuyue = fragment(main, YuyueFragment.class);
        WebView web = yuyue.getWebView();
        YuyueFragment.WebAppInterface page = (YuyueFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        View button = yuyue.getView().findViewById(R.id.webView_FreeBtn);
        // The free button starts hidden; "showfreebtn:" shows it with the text after the colon as
        // its label, a click loads javascript:freebtnclick(), and "hidefreebtn" hides it again.
        assertEquals(View.GONE, button.getVisibility());

        fromPage(() -> page.pagecontrol("showfreebtn:免费预约"));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("免费预约", ((TextView) yuyue.getView().findViewById(R.id.freeBtnTxt)).getText().toString());
        button.performClick();
        assertEquals("javascript:freebtnclick()", shadowOf(web).getLastLoadedUrl());
        fromPage(() -> page.pagecontrol("hidefreebtn"));
        assertEquals(View.GONE, button.getVisibility());

        // The assertion follows the post with no idle, so the fragment acts on this EventBus
        // message before post returns: "scrollto:lawyer" becomes javascript:scrollto('lawyer').
        EventBus.getDefault().post(new MessageEvent("scrollto:lawyer"));
        assertEquals("javascript:scrollto('lawyer')", shadowOf(web).getLastLoadedUrl());

        logIn();
        // A realName holding an apostrophe must reach the page escaped: after the appointment page
        // finishes, O'Neil appears as O\'Neil between commas in the injected call, the Java
        // literal needing a doubled backslash.
        SPUtils.put(app, "realName", "O'Neil");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.app-host.example/app/appointment.html");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains(",O\\'Neil,"));
        fromPage(() -> page.pagecontrol("logout"));
        assertLoggedOut(web, "javascript:InitUserInfo('')");
    }

    @Test
    public void my_settingsOpenSettingActivity_andLogoutRefreshesPage() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.icon_my_btn).performClick();
        idle();
        MyFragment my = fragment(main, MyFragment.class);
        WebView web = my.getView().findViewById(R.id.webView);
        // The settings button opens SettingActivity; links in the profile WebView follow the same
        // routing as on the other tabs.
        my.getView().findViewById(R.id.my_setting).performClick();
        idle();
        assertNotNull(started(SettingActivity.class));
        assertLinks(web, "https://www.app-backend.example/app/myOrder.html");

        logIn();
        MyFragment.WebAppInterface page = (MyFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        fromPage(() -> page.pagecontrol("logout")); // the "logout" event reloads the profile page
        assertLoggedOut(web, "https://www.app-backend.example/app/myInfo.html");
    }

    @Test
    public void mall_messageButtonOpensLoginThenMessages() throws Exception {
        ReflectionHelpers.setStaticField(MainActivity.class, "mainContext", app); // as MainActivity leaves it
        // MallFragment is hosted alone in a plain FragmentActivity, so MainActivity never runs;
        // the same message button is clicked twice, first logged out and then after logIn.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MallFragment mall = new MallFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
        View button = mall.getView().findViewById(R.id.home_msg_btn);
        button.performClick(); // logged out: the login screen
        idle();
        assertNotNull(started(LoginActivity.class));

        logIn();
        button.performClick();
        idle();
        assertTrue(started(WebViewActivity.class).getStringExtra("pageUrl").startsWith(
                "https://www.app-backend.example/app/myMessage.html"));
    }

    @Test
    public void find_linksToOtherSitesLeave_scriptsAskedAfterLeaving() throws Exception {
        // The find page fragment is hosted alone with a column whose appPageAndParam is
        // "findList.html?columnId=1", given to it before it is added.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindMenuEntity column = new FindMenuEntity();
        column.setAppPageAndParam("findList.html?columnId=1");
        FindViewPagerFragment find = new FindViewPagerFragment();
        find.setFindMenuEntity(column);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        WebView web = find.getView().findViewById(R.id.findWebView);
        assertLinks(web, "https://www.app-site.example/app/findDetail.html?id=1");

        host.getSupportFragmentManager().beginTransaction().remove(find).commitNow(); // the page still asks for its script
        // A dynamic proxy answers every WebResourceRequest method with the script's Uri, which
        // suits getUrl; a method with any other return type would throw ClassCastException.
        WebResourceRequest script = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://www.app-site.example/app/js/app.js"));
        // Null lets the WebView fetch the script itself; the call must also not throw now that the
        // fragment has been removed.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, script));
    }
}
