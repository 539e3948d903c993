package com.zenraro.zy.notes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.zenraro.zy.MainActivity;
import com.zenraro.zy.common.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the note, video, PDF and scanner tests. */
final class NotesTests {

    /** The app as it is once MainActivity has run (its context known), with the seeded user logged in. */
    static Context loggedIn() {
        Context c = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MainActivity.class, "mainContext", c);
        SPUtils.put(c, "userName", "zhangsan");
        SPUtils.put(c, "userType", "user");
        return c;
    }

    /** Runs the main looper until done holds (network answers come on other threads), at most 10 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Writes a small file named name into LxyForB on external storage, where the editor reads photos. */
    static File photo(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "LxyForB/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return f;
    }
}
