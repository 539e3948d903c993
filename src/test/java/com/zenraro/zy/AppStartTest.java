/*
 * Tests of process start and of MainActivity's splash: the application copying the share image
 * asset, and the countdown of the skip button. read and copied compare a file byte for byte with
 * the asset and check that its path is the one the application stored in
 * AndroidApplication.ImagePath. waitFor polls copied until the background copy is done. After each
 * test, settle calls MainTestSupport.settle.
 */
package com.zenraro.zy;

import static com.zenraro.zy.MainTestSupport.launch;
import static com.zenraro.zy.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

/** Issue 5, jobs 1 and 2: the process start and the splash of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void settle() throws Exception {
        MainTestSupport.settle();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Only the n bytes actually read are written each time, and the loop ends at -1; the
        // stream is closed afterwards.
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static boolean copied(File f, byte[] asset) throws Exception {
        // The path and length checks come before the file is read, so a missing or partly written
        // file returns false quickly and copied can be polled repeatedly.
        return f.getAbsolutePath().equals(AndroidApplication.ImagePath) && f.length() == asset.length
                && Arrays.equals(asset, read(new FileInputStream(f)));
    }

    @Test
    public void applicationCopiesShareImage_toExternalStorage_elseToFilesDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] asset = read(app.getAssets().open("share_default.jpg"));
        File dir = new File(Environment.getExternalStorageDirectory(), "LxyForC");
        File external = new File(dir, "share_default.jpg");
        // The first copy is expected in the LxyForC folder on external storage.
        assertTrue(waitFor(() -> copied(external, asset)));

        // external storage unusable (a file stands where the folder goes): the copy falls back
        external.delete();
        dir.delete();
        assertTrue(dir.createNewFile());
        // ImagePath is cleared so the old path cannot satisfy copied, and onCreate is run again to
        // redo the copy, which is then expected under getFilesDir.
        AndroidApplication.ImagePath = null;
        app.onCreate();
        assertTrue(waitFor(() -> copied(new File(app.getFilesDir(), "share_default.jpg"), asset)));
    }

    @Test
    public void splashCountsDownThenHides_andTapHidesAtOnce() throws Exception {
        MainActivity main = launch();
        Button skip = main.findViewById(R.id.starter_btn);
        ImageView image = main.findViewById(R.id.starter_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        for (String text : new String[]{"跳过(3s)", "跳过(2s)", "跳过(1s)"}) {
            // Each one-second idle of the main looper advances the label by one step: 3s, 2s, 1s;
            // the fourth second hides both views with GONE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(text, skip.getText().toString());
            assertEquals(View.VISIBLE, skip.getVisibility());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.GONE, image.getVisibility());

        // a downloaded launch.png replaces the default image; a tap on the button skips at once
        File launch = new File(Environment.getExternalStorageDirectory(), "Lezy/launch.png");
        // The parent folders are created before a 9 by 16 PNG is written to Lezy/launch.png, which
        // the next launch must show as a BitmapDrawable.
        launch.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(launch)) {
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main = launch();
        image = main.findViewById(R.id.starter_image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // A tap hides both views with INVISIBLE, while the countdown ending uses GONE.
        main.findViewById(R.id.starter_btn).performClick();
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.starter_btn).getVisibility());
    }
}
