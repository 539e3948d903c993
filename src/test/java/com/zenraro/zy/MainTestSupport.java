package com.zenraro.zy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the app the way the launcher does and waits for its worker threads. */
public final class MainTestSupport {
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Launcher start: StarterActivity hands on to MainActivity, which is then set up. */
    static MainActivity launch() {
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        Intent next = shadowOf(starter).getNextStartedActivity();
        if (!starter.isFinishing() || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("StarterActivity did not hand on to MainActivity: " + next);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (up to 10 s) while running the main looper's posted work. */
    static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Lets the worker threads a test started (the update check, downloads) hand their results to
     * the main looper while this test's application still exists, so none lands in the next test.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The next started activity of that class (skipping others), or null. */
    static Intent started(Class<? extends Activity> c) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MainActivity main, Class<T> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return (T) f;
        }
        return null;
    }

    private MainTestSupport() {
    }
}
