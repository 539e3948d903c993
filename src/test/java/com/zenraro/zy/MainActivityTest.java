/*
 * Exercises MainActivity after a launcher-style start through MainTestSupport. It covers tab
 * switching among four fragments, the share panel, start-up with and without runtime permissions,
 * the login-error dialog, network change broadcasts, pressing back twice to exit, and EventBus
 * delivery. Tests start the stub server once, drive views and static entry points of MainActivity,
 * and advance the main looper with idle or waitFor, because downloads and dialogs complete through
 * posted work.
 */
package com.zenraro.zy;

import static com.zenraro.zy.MainTestSupport.fragment;
import static com.zenraro.zy.MainTestSupport.grantAll;
import static com.zenraro.zy.MainTestSupport.idle;
import static com.zenraro.zy.MainTestSupport.launch;
import static com.zenraro.zy.MainTestSupport.started;
import static com.zenraro.zy.MainTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.fragment.CommunityFragment;
import com.zenraro.zy.fragment.HomeFragment;
import com.zenraro.zy.fragment.MyFragment;
import com.zenraro.zy.fragment.YuyueFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Issue 5, jobs 3 to 7: tabs, share panel, the start with and without permissions, network, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() throws Exception {
        MainTestSupport.settle();
    }

    @BeforeClass
    public static void server() {
        stubserver.StubServer.start();
    }

    /**
     * Checks that exactly the expected fragment is visible. Every fragment of that class must be
     * unhidden and every other one hidden, with the fragment's class name as the failure message.
     * The visible one must sit in the R.id.fragment container.
     */
    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), shown.isInstance(f), !f.isHidden());
            if (shown.isInstance(f)) assertEquals(R.id.fragment, ((View) f.getView().getParent()).getId());
        }
    }

    @Test
    public void tabsSwitchFragments() {
        MainActivity main = launch();
        assertTrue(((RadioButton) main.findViewById(R.id.icon_home_btn)).isChecked());
        assertShown(main, HomeFragment.class);
        // Each button is paired by index with the fragment it should show. Home comes last, to
        // check going back to an already created fragment.
        int[] buttons = {R.id.icon_community_btn, R.id.icon_yuyue_btn, R.id.icon_my_btn, R.id.icon_home_btn};
        Class<?>[] shown = {CommunityFragment.class, YuyueFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            idle();
            assertShown(main, shown[i].asSubclass(Fragment.class));
        }
        // Index 2 selects YuyueFragment, the same screen as the third button in the pairing above.
        main.showFragment(2); // as JsInterface does
        idle();
        assertShown(main, YuyueFragment.class);
        // Still four fragments after every tab was visited, so switching hides and shows existing
        // instances instead of adding new ones.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void sharePanelSharesToTheChosenPlatform() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering this package with the shadow package manager makes the QQ target count as
        // installed, while WeChat stays absent.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        MainActivity main = launch();
        View window = main.findViewById(R.id.shareWindow);
        // The share panel starts invisible, and initShareParams shows it.
        assertEquals(View.INVISIBLE, window.getVisibility());

        MainActivity.initShareParams("标题", "说明", "https://www.app.example/app/goods.html", "https://www.app.example/a.png");
        assertEquals(View.VISIBLE, window.getVisibility());
        GridView grid = main.findViewById(R.id.sharelv);
        // The grid offers five targets. The loop below drains activities started during launch, so
        // the next read sees only what the share click starts.
        assertEquals(5, grid.getAdapter().getCount());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        grid.performItemClick(null, 2, 2); // QQ好友
        idle();
        // The QQ share is an intent to that package, whose text is the description, a newline,
        // then the link.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("说明\nhttps://www.app.example/app/goods.html", sent.getStringExtra(Intent.EXTRA_TEXT));

        grid.performItemClick(null, 0, 0); // WeChat is not installed: the error message is handled
        idle();
        // No activity is started for the app that is missing.
        assertNull(shadowOf(app).getNextStartedActivity());
        main.CloseShareWindow(window);
        assertEquals(View.INVISIBLE, window.getVisibility());
    }

    @Test
    public void grantedStart_buildsLoginErrDialog_downloadsAndUnpacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before launch, so start-up takes its full path: location
        // updates, the filter config in app files, and the two downloads.
        grantAll();
        MainActivity main = launch();
        com.amap.api.location.AMapLocationClient location = main.mLocationClient;
        assertTrue(location.isStarted());
        assertTrue(new File(app.getFilesDir(), "filter/plain/config.json").isFile());

        File ext = Environment.getExternalStorageDirectory();
        File launch = new File(ext, "Lezy/launch.png"), music = new File(ext, "Lxy/music.zip");
        // The downloads run on worker threads, so waitFor polls while running looper work. The
        // first bytes are then checked against the PNG signature and the ZIP header PK.
        assertTrue(waitFor(() -> launch.isFile() && music.isFile()));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(
                java.nio.file.Files.readAllBytes(launch.toPath()), 4));
        assertArrayEquals(new byte[]{'P', 'K'}, java.util.Arrays.copyOf(
                java.nio.file.Files.readAllBytes(music.toPath()), 2));

        // logged in elsewhere, new token: the token is stored when the dialog closes
        MainActivity.openLoginErrDialog("您的帐号已在其他设备登录", "token-2", "setToken");
        // The latest dialog Robolectric saw is the one just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的帐号已在其他设备登录", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button closes the dialog; only afterwards is the new token found
        // in preferences.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("token-2", SPUtils.getAsString(app, "appToken"));

        // relogin: the login is cleared, the pages hear "logout" and the login screen opens
        SPUtils.put(app, "userType", "user");
        // Storing a user first gives the relogin path a login to clear.
        SPUtils.put(app, "userName", "13800000000");
        MainActivity.openLoginErrDialog("请重新登录", "", "relogin");
        // After the positive button, the stored user name is gone, isLogin is false, and
        // LoginActivity is among the started activities; started skips any others.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SPUtils.getAsString(app, "userName"));
        assertFalse(MainActivity.isLogin());
        assertNotNull(started(LoginActivity.class));

        main.recreate(); // the old screen's location updates end with it
        idle();
        // location belongs to the first instance, so this checks that its updates stopped when
        // recreate destroyed that instance.
        assertFalse(location.isStarted());
    }

    @Test
    public void firstStartWithoutPermissions_asksForThem_andStartsTheRestOnceGranted() throws Exception {
        MainActivity.mMaterialDialog = null;
        MainActivity main = launch();
        // Without permissions, the launch requests them with the activity's own request code and
        // starts neither the location client nor the downloads.
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(MainActivity.PERMISSION_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(main.mLocationClient); // no location, no downloads until they are granted
        assertShown(main, HomeFragment.class);
        // The login-error dialog still shows before permissions are granted.
        MainActivity.openLoginErrDialog("请重新登录", "", "setToken");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        grantAll();
        // Six results of 0, which is PackageManager.PERMISSION_GRANTED, one for each requested
        // permission.
        main.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_CODE, MainTestSupport.PERMISSIONS, new int[6]);
        idle();
        // Granting rebuilds the screen. The static evevt field refers to the new instance, which
        // holds only HomeFragment and now has a location client.
        MainActivity rebuilt = (MainActivity) MainActivity.evevt;
        assertEquals(1, rebuilt.getSupportFragmentManager().getFragments().size());
        assertShown(rebuilt, HomeFragment.class);
        assertNotNull(rebuilt.mLocationClient);
        File ext = Environment.getExternalStorageDirectory();
        assertTrue(waitFor(() -> new File(ext, "Lezy/launch.png").isFile() && new File(ext, "Lxy/music.zip").isFile()));
    }

    @Test
    public void networkChangesReachMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = launch();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A disconnected Wi-Fi network plus a connectivity broadcast make MainActivity show the
        // network error toast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络异常，请检查你的网络连接", ShadowToast.getTextOfLatestToast());

        // Once a connected mobile network is reported, that same toast is cancelled.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void backTwiceExits_andEventBusReachesMainActivity() {
        MainActivity main = launch();
        // The first back press only shows the press-again toast; a second one finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A closeall event posted on the default bus reaches MainActivity, which is checked
        // through its log under the harvic tag.
        EventBus.getDefault().post(new MessageEvent("closeall"));
        assertTrue(ShadowLog.getLogsForTag("harvic").stream().anyMatch(l -> l.msg.contains("关闭所有")));
    }
}
