/*
 * Two sources feed one decode method: camera preview frames and an image picked through
 * ACTION_GET_CONTENT. Preview starts from whichever of onResume and surfaceCreated comes last,
 * since startPreview needs both an open camera and a holder. The first successful decode sets
 * handled, after which every further frame or image is ignored; an http or https address opens
 * WebViewActivity and finishes, while any other text is written to resultText. onPause releases
 * the camera so onResume can open it again.
 */
package com.zenraro.zy.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zenraro.zy.BaseActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewActivity;

import java.io.InputStream;

/**
 * Scans a QR or bar code with zxing, from the camera's preview frames or from a picked image, and
 * acts on it: a web address opens in WebViewActivity, other text is shown. The callers start it
 * only after the CAMERA permission was granted.
 */
public class HomeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Lets onActivityResult tell the image pick apart from any other result.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * One reader serves all attempts and is reset after each, whether it found a code or not.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    /**
     * Read once when the camera opens; every frame's luminance source takes its width and height
     * from it.
     */
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    private TextView resultText;
    /**
     * Once true it stays true for this activity instance, even when the text was only shown.
     */
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_capture);
        resultText = findViewById(R.id.resultText);
        ((SurfaceView) findViewById(R.id.previewView)).getHolder().addCallback(this);
        findViewById(R.id.captureBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pickImageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null on a device without a back camera; the next call then
            // throws a NullPointerException, which the catch below also handles.
            camera = Camera.open();
            // This rotates only what is displayed; the bytes passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            startPreview();
        } catch (RuntimeException e) {
            Log.e("HomeCaptureActivity", e.toString());
            // Clearing the field makes onPause skip the release.
            camera = null;
            resultText.setText("无法打开相机，可从相册选择二维码图片");
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before stopping and releasing, so no frame is delivered to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Whichever of onResume and surfaceCreated comes second finds both values set and actually
        // starts the preview.
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e("HomeCaptureActivity", e.toString());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the holder is dropped; the camera stays open until onPause.
        holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The whole frame is used, unflipped; with the default NV21 format its first width times
        // height bytes are the luminance plane this source reads.
        decode(new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a result without a content address is ignored.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // One int per pixel, so a 1000 by 1000 image needs 1,000,000 ints, about 4 MB.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // decode also returns true when a code was already handled, so the not-found text
            // appears only for a real miss.
            if (!decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))) {
                resultText.setText("未识别到二维码");
            }
        } catch (Exception e) {
            Log.e("HomeCaptureActivity", e.toString());
            resultText.setText("未识别到二维码");
        }
    }

    /** Acts on the first code found; later frames are ignored. */
    private boolean decode(LuminanceSource source) {
        // Returning true keeps onActivityResult from showing the not-found text.
        if (handled) {
            return true;
        }
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return false;
        } finally {
            reader.reset();
        }
        handled = true;
        if (text.matches("(?i)https?://\\S+")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The page title and address travel under the pageName and pageUrl extras.
            intent.putExtra("pageName", "扫一扫");
            intent.putExtra("pageUrl", text);
            startActivity(intent);
            finish();
        } else {
            resultText.setText(text);
        }
        return true;
    }
}
