/*
 * Drives the photo capture screen through one camera shot and one gallery pick, then presses next.
 * It checks that both images are copied into LxyForB on external storage, with their file names
 * stored comma-joined under "photos" in capture order, and that ImageEditorActivity starts.
 * Nothing answers the camera or gallery intents, so the test plays their part: it writes bytes
 * where the output URI points and hands results back through the activity's shadow.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zenraro.zy.AliyunVideoRecorder;
import com.zenraro.zy.ImageEditorActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.common.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    @Test
    public void takenAndPickedPhotosAreHandedToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so any permission check the recorder makes while starting or on a
        // click finds all three held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AliyunVideoRecorder a = Robolectric.buildActivity(AliyunVideoRecorder.class).setup().get();

        a.findViewById(R.id.takePhotoBtn).performClick();
        // getNextStartedActivity pops the intent the click launched; no camera app runs, so the
        // test must answer it itself.
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the picture where the FileProvider URI points (cache-path "cache")
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Turns the provider URI into the real file by dropping its "/cache/" prefix and resolving
        // the rest in the cache dir, so "/cache/x.jpg" becomes cacheDir/x.jpg. The distinct
        // contents let the two copies be told apart later.
        Files.write(new File(app.getCacheDir(), out.getPath().substring("/cache/".length())).toPath(), "camera".getBytes());
        // The result data is null, as a camera that wrote to EXTRA_OUTPUT returns, so the activity
        // can only find the shot through the URI it chose itself.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        a.findViewById(R.id.pickPhotoBtn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), "gallery".getBytes());
        // The picked image comes back as a file URI in the result data, the way a gallery answers
        // a pick.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        a.findViewById(R.id.nextBtn).performClick();
        // Two names, camera first, prove that both results were kept and in the order they
        // arrived.
        String[] names = SPUtils.getAsString(app, "photos").split(",");
        assertEquals(2, names.length);
        File dir = new File(Environment.getExternalStorageDirectory(), "LxyForB");
        // Comparing bytes shows the files were really copied, not only named.
        assertArrayEquals("camera".getBytes(), Files.readAllBytes(new File(dir, names[0]).toPath()));
        assertArrayEquals("gallery".getBytes(), Files.readAllBytes(new File(dir, names[1]).toPath()));
        assertEquals(ImageEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
