/*
 * Feeds HomeCaptureActivity a built camera preview frame holding a QR code and checks what it does
 * with the decoded text. A web address starts WebViewActivity with that address as pageUrl; any
 * other text appears in resultText, and no activity starts. frame sizes the image from the
 * activity's camera preview size. scan grants the camera permission, sets up the activity and
 * pushes the frame through the camera's preview callback.
 */
package com.zenraro.zy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewActivity;
import com.zenraro.zy.zxing.activity.HomeCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** Shows text as a QR code in a camera preview frame (its luminance plane; white elsewhere). */
    private static byte[] frame(HomeCaptureActivity a, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(a, "camera");
        Camera.Size s = camera.getParameters().getPreviewSize();
        // The code is a square half the preview height wide; a 640x480 preview, for example, gives
        // a 240x240 code. The UTF-8 hint lets Chinese text survive encoding.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s.height / 2, s.height / 2,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // A YUV 4:2:0 buffer: width*height luminance bytes plus half as many again for chroma, so
        // 640x480 needs 460800 bytes.
        byte[] yuv = new byte[s.width * s.height * 3 / 2];
        // Filling with 255 makes the luminance plane white, which leaves a light margin around the
        // code.
        Arrays.fill(yuv, (byte) 255);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Dark modules go to 0, shifted by a quarter of the width and of the height; with
                // 640x480 the code covers x 160 to 399 and y 120 to 359.
                if (m.get(x, y)) yuv[(y + s.height / 4) * s.width + x + s.width / 4] = 0;
            }
        }
        return yuv;
    }

    private static HomeCaptureActivity scan(String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeCaptureActivity a = Robolectric.buildActivity(HomeCaptureActivity.class).setup().get();
        Camera camera = ReflectionHelpers.getField(a, "camera");
        // The frame reaches whatever preview callback the activity registered, as a real camera
        // would deliver it.
        shadowOf(camera).invokePreviewCallback(frame(a, text));
        return a;
    }

    @Test
    public void aScannedWebAddressOpensInTheWebScreen() throws Exception {
        HomeCaptureActivity a = scan("https://www.app.example/app/shop.html?id=7");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.app.example/app/shop.html?id=7", next.getStringExtra("pageUrl"));
    }

    @Test
    public void otherTextIsShown() throws Exception {
        HomeCaptureActivity a = scan("会员卡 20260001");
        // null means the text started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("会员卡 20260001", ((TextView) a.findViewById(R.id.resultText)).getText().toString());
    }
}
