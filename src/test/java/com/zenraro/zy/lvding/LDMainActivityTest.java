/*
 * Tests LDMainActivity's orders, my orders, contracts and applicants screens for the seeded user
 * wangwu against the stub server, plus the staff-only way in from MainActivity's home page. open
 * seeds userName and a cached list, builds the activity and clicks a tab; the cached rows show
 * first, then await polls the main looper until the server's rows replace them. ids reads each
 * row's id view, pullUp fakes a drag at the end of the list to start load-more, search sets the
 * SearchView query, and tap clicks a row and checks the WebViewActivity intent. WebViewActivity
 * here is the class in this package.
 */
package com.zenraro.zy.lvding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;


import com.zenraro.zy.MainActivity;
import com.zenraro.zy.MainTestSupport;
import com.zenraro.zy.R;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.jsinterface.JsInterface;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The staff workspace: each screen with the stand-in server's lists for the seeded staff user wangwu. */
@RunWith(RobolectricTestRunner.class)
public class LDMainActivityTest {

    /**
     * Runs MainTestSupport.settle after every test, whether it passed or failed.
     */
    @After
    public void settle() throws Exception {
        MainTestSupport.settle();
    }
    /**
     * Set by open and used afterwards by search, tap and exit.
     */
    private LDMainActivity activity;

    @BeforeClass
    public static void server() {
        stubserver.StubServer.start();
    }

    @Test
    public void ordersScreen() throws Exception {
        // The cached row C1 must show before the stub server's rows replace it; the loaded list is
        // then saved back under ordersList.
        ListView list = open(R.id.lvding_tab_orders, "ordersList", "[{\"orderId\":\"C1\",\"applicantNameCn\":\"缓存客户\"}]", R.id.ordersList);
        assertEquals("C1", ids(list, R.id.orderId));
        await("DD20260001,DD20260002,DD20260006,DD20260008,DD20260009,DD20260013", list, R.id.orderId);
        assertTrue(SPUtils.getAsString(activity, "ordersList").contains("DD20260013"));
        // All orders of this state fit in one page, so load-more ends at once with the all-loaded
        // toast.
        pullUp(list);
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
        // Each state button reloads the list with only that state's orders, e.g. orders_back gives
        // two ids.
        activity.findViewById(R.id.orders_back).performClick();
        await("DD20260003,DD20260010", list, R.id.orderId);
        // Row 1 of the filtered list is DD20260010; its intent targets this package's
        // WebViewActivity on orderUpdate.html and carries orderId as an extra.
        Intent page = tap(list, 1, "orderDefault", "orderUpdate.html", "重新提交订单");
        assertEquals("DD20260010", page.getStringExtra("orderId"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("重新提交订单", ((TextView) web.findViewById(R.id.lvding_title)).getText().toString());
        // The screen builds its address from the relative url and orderId, here with http rather
        // than https.
        assertEquals("http://www.app-server.example/app/orderUpdate.html?orderId=DD20260010",
                shadowOf((WebView) web.findViewById(R.id.lvding_webView)).getLastLoadedUrl());
        activity.findViewById(R.id.orders_staging).performClick();
        await("DD20260004,DD20260011", list, R.id.orderId);
        activity.findViewById(R.id.orders_adopt).performClick();
        await("DD20260005,DD20260007,DD20260012,DD20260014", list, R.id.orderId);
        // A search narrows the current list; a word that matches nothing leaves it empty, which
        // ids reports as "".
        search("杭州", "DD20260007", list, R.id.orderId);
        search("zzz", "", list, R.id.orderId);
        exit();
    }

    @Test
    public void myOrdersScreen() throws Exception {
        ListView list = open(R.id.lvding_tab_myorders, "ordersList", "[{\"orderId\":\"C1\"}]", R.id.ordersList);
        assertEquals("C1", ids(list, R.id.orderId));
        await("DD20260001,DD20260003,DD20260005,DD20260007,DD20260009,DD20260011,DD20260013", list, R.id.orderId);
        pullUp(list);
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
        search("zzz", "", list, R.id.orderId);
        search("杭州", "DD20260001,DD20260007,DD20260013", list, R.id.orderId);
        assertEquals("DD20260007", tap(list, 1, "orderDefault", "orderDetailed.html", "订单详情").getStringExtra("orderId"));
        // The add button passes only the relative createOrder.html as url.
        activity.findViewById(R.id.lvding_add_order).performClick();
        assertEquals("createOrder.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        exit();
    }

    @Test
    public void contractsScreen() throws Exception {
        ListView list = open(R.id.lvding_tab_contract, "contractList", "[{\"contractId\":9}]", R.id.contractList);
        assertEquals("9", ids(list, R.id.contractId));
        await("201,202,203,207,208,209", list, R.id.contractId);
        pullUp(list);
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.state_back).performClick();
        await("204,210", list, R.id.contractId);
        activity.findViewById(R.id.state_adopt).performClick();
        await("206,212", list, R.id.contractId);
        activity.findViewById(R.id.state_my).performClick();
        await("205,211", list, R.id.contractId);
        assertEquals("211", tap(list, 1, "ContractDetails", "ContractDetails.html", "查看合同").getStringExtra("contractId"));
        exit();
    }

    @Test
    public void applicantsScreen() throws Exception {
        ListView list = open(R.id.lvding_tab_applicant, "applicantList", "[{\"applicantId\":9,\"addTime\":\"2026-01-01 10:00:00\"}]", R.id.applicantList);
        assertEquals("9", ids(list, R.id.applicantId));
        // Applicants come in pages of ten: the first pull-up adds 111 and 112, the second finds
        // nothing more.
        await("101,102,103,104,105,106,107,108,109,110", list, R.id.applicantId);
        pullUp(list);
        await("101,102,103,104,105,106,107,108,109,110,111,112", list, R.id.applicantId);
        pullUp(list);
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
        search("zzz", "", list, R.id.applicantId);
        search("杭州", "101,107", list, R.id.applicantId);
        assertEquals("107", tap(list, 1, "applicantDetail", "applicantDetailed.html", "客户详情").getStringExtra("applicantId"));
        exit();
    }

    /** Two words typed quickly: only the last word's rows are shown and kept for load-more. */
    @Test
    public void applicantSearchTypedQuickly() throws Exception {
        // With no cached list, a first word is typed and then at once a longer one; only the rows
        // of the second word may remain.
        ListView list = open(R.id.lvding_tab_applicant, "none", null, R.id.applicantList);
        await("101,102,103,104,105,106,107,108,109,110", list, R.id.applicantId);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("杭", false);
        search("杭州明", "107", list, R.id.applicantId);
        // The adapter after the search is kept so the loop can tell when load-more replaces it,
        // for at most 100 rounds; the new adapter must still hold only 107, so load-more used the
        // last word.
        ListAdapter shown = list.getAdapter();
        pullUp(list);
        for (int i = 0; i < 100 && list.getAdapter() == shown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter() != shown);
        assertEquals("107", ids(list, R.id.applicantId));
    }

    /** Offline with no cached list: pulling up before any list came ends the load-more on each screen. */
    @Test
    public void pullUpBeforeAnyList() {
        // HTTP requests are routed through a proxy on a local port, which the test treats as
        // offline; the properties are cleared in finally so later tests reach the stub server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            int[][] screens = {{R.id.lvding_tab_orders, R.id.ordersList}, {R.id.lvding_tab_myorders, R.id.ordersList},
                    {R.id.lvding_tab_contract, R.id.contractList}, {R.id.lvding_tab_applicant, R.id.applicantList}};
            for (int[] screen : screens) {
                ShadowToast.reset();
                ListView list = open(screen[0], "none", null, screen[1]);
                // Two seconds of looper time let the failed first load settle before pulling up.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
                pullUp(list);
                assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void openedFromPageForStaffOnly() {
        // The lvding entry checks userType: "user" gets a toast and no activity, "staff" starts
        // LDMainActivity.
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "userType", "user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The home page's interface for this is registered as "AndroidWebView" and is a
        // JsInterface, not the "Android" one.
        JsInterface page = (JsInterface) shadowOf((WebView) main.findViewById(R.id.homeWebView)).getJavascriptInterface("AndroidWebView");
        page.openview("lvding");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拒绝访问", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        SPUtils.put(context, "userType", "staff");
        page.openview("lvding");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LDMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Seeds userName and the given cache key, builds and resumes LDMainActivity, clicks the tab
     * and idles, then returns that screen's list.
     */
    private ListView open(int tab, String cacheKey, String cache, int listId) {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.put(context, "userName", "wangwu");
        SPUtils.put(context, cacheKey, cache);
        activity = Robolectric.buildActivity(LDMainActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(listId);
    }

    /** The hidden id column of every row, comma-joined. */
    private static String ids(ListView list, int idView) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // getView with a null convertView inflates a fresh row each time; a null adapter yields
        // "".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(i > 0 ? "," : "").append(((TextView) adapter.getView(i, null, list).findViewById(idView)).getText());
        }
        return sb.toString();
    }

    /** Runs the main looper (and the fragments' delays) until the list shows these ids, up to 10 s. */
    private static void await(String expected, ListView list, int idView) throws Exception {
        // Each round advances 100 ms of looper time and sleeps 20 ms of real time so network
        // answers from other threads can land; after 100 rounds the assertEquals reports the last
        // ids seen.
        for (int i = 0; i < 100 && !expected.equals(ids(list, idView)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(expected, ids(list, idView));
    }

    /**
     * setQuery is given submit false, so only the query-text change reaches the activity before
     * await polls.
     */
    private void search(String word, String expected, ListView list, int idView) throws Exception {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(word, false);
        await(expected, list, idView);
    }

    /** The list scrolled to its end, a finger dragged up, then the load-more delay. */
    private static void pullUp(ListView list) {
        // Selecting the last row puts the list at its end; the touches then go to the list's
        // parent at 80% of its height.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Moves of 0, 20 and 300 px upward, then a release 300 px above the start; 1100 ms of
        // looper time afterwards runs the load-more delay.
        for (float dy : new float[]{0, 20, 300}) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y - dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y - 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private Intent tap(ListView list, int position, String openType, String url, String title) {
        // Clicks the row at position, passing position as its id too, then checks the started
        // intent's openType, url and title as one string.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(openType + " " + url + " " + title,
                intent.getStringExtra("openType") + " " + intent.getStringExtra("url") + " " + intent.getStringExtra("title"));
        return intent;
    }

    private void exit() {
        // The exit button, named exist_lvding, must finish the activity.
        activity.findViewById(R.id.exist_lvding).performClick();
        assertTrue(activity.isFinishing());
    }
}
