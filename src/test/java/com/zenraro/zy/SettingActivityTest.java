/*
 * Tests SettingActivity's cache display and cleaning, and the logout of a logged-in user. The
 * first test writes a 3 MiB file into the cache directory before building the screen. The second
 * logs in through WebTests, checks the contact link and catches the logout event with a temporary
 * EventBus subscriber.
 */
package com.zenraro.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenraro.zy.common.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = WebTests.app();
    }

    @Test
    public void cacheSizeIsMeasuredAndCleaned() throws Exception {
        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 * 1024 = 3145728 bytes. The label shows MB with two decimals, and the
            // pattern accepts any decimals after 3.
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = a.findViewById(R.id.cacheSize);
        assertTrue(size.getText().toString(), size.getText().toString().matches("已使用3\\.\\d\\dMB"));
        // Without a login, the exit button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_Exit).getVisibility());
        // Clicking the size deletes the cached file and resets the label to 0KB.
        size.performClick();
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("已使用0KB", size.getText().toString());
    }

    @Test
    public void loggedInUserLogsOut() throws Exception {
        WebTests.login(app, "zhangsan", "user");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With a user logged in, the change-password entry is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.updatePassword).getVisibility());
        a.findViewById(R.id.contactus).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("pageUrl").contains("contactus.html"));
        WebTests.Events events = new WebTests.Events();
        EventBus.getDefault().register(events);
        // Unregistering in finally keeps the subscriber off the default bus even if the click
        // throws.
        try {
            a.findViewById(R.id.btn_Exit).performClick();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(events.got.contains("logout"));
        assertTrue(a.isFinishing());
        // Every login key reads back as null after logout.
        for (String key : new String[]{"LoginState", "userName", "userType", "userSex", "phoneNumber"}) {
            assertNull(key, SPUtils.getAsString(app, key));
        }
        assertFalse(MainActivity.isLogin());
    }
}
