package com.zenraro.zy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the login, settings and web-screen tests. */
final class WebTests {

    /** Collects the EventBus messages posted while it is registered. */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            got.add(e.getMessage());
        }
    }

    /** The app as it is once MainActivity has run (its context known), logged out. */
    static Context app() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Field f = MainActivity.class.getDeclaredField("mainContext");
        f.setAccessible(true);
        f.set(null, c);
        SPUtils.clear(c);
        MainActivity.loginRegisterActivity.clear();
        return c;
    }

    /** Logs the seeded user in as LoginActivity stores it. */
    static void login(Context c, String userName, String userType) {
        SPUtils.put(c, "LoginState", "SUCCESS");
        SPUtils.put(c, "userName", userName);
        SPUtils.put(c, "userSex", "男");
        SPUtils.put(c, "phoneNumber", "13800000001");
        SPUtils.put(c, "userType", userType);
    }

    /** Runs the main looper until done holds (network answers come on other threads), at most 10 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }
}
