/*
 * Each button tap goes through request, which asks only for the permissions still missing and
 * either calls select at once or leaves that to onRequestPermissionsResult. select starts the
 * camera or the gallery through mLqrPhotoSelectUtils. The outcome comes back in onActivityResult,
 * which forwards it to the helper, and the helper's listener then calls addPhoto with the chosen
 * file. addPhoto copies the file, appends the copy's name to photos and adds a thumbnail, so the
 * list, the strip and the count stay in step and keep the order in which photos were added.
 */
package com.zenraro.zy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zenraro.zy.common.LQRPhotoSelectUtils;
import com.zenraro.zy.common.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the photos of a new note. Each photo taken with the camera or picked from the gallery
 * is copied into "LxyForB" on external storage; "下一步" stores their names, comma-separated,
 * under "photos" and opens ImageEditorActivity, which reads them from there.
 */
public class AliyunVideoRecorder extends BaseActivity {
    /**
     * Each code serves as the permission request code and as the choice in select: REQUEST_TAKE
     * opens the camera, and any other value opens the gallery.
     */
    private static final int REQUEST_TAKE = 1;
    private static final int REQUEST_PICK = 2;

    /**
     * Holds only the bare file names of the copies, without their directory, in the order they
     * were added; nothing in this screen ever removes an entry.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    private LinearLayout photoStrip;
    private TextView photoCount;
    private View nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_video_recorder);
        photoStrip = findViewById(R.id.photoStrip);
        photoCount = findViewById(R.id.photoCount);
        nextBtn = findViewById(R.id.nextBtn);
        findViewById(R.id.recorderBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.takePhotoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(REQUEST_TAKE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        findViewById(R.id.pickPhotoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(REQUEST_PICK, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names are joined without their directory, so the reader has to put them back
                // under LxyForB; generated names contain no comma, so splitting on commas gets
                // them back intact.
                SPUtils.put(getApplicationContext(), "photos", TextUtils.join(",", photos));
                startActivity(new Intent(AliyunVideoRecorder.this, ImageEditorActivity.class));
                // Finishing drops the in-memory list, so the next screen works only from the
                // stored string.
                finish();
            }
        });
        // The listener runs once a photo has been taken or chosen. It is set up after the views
        // have been looked up because addPhoto uses photoStrip, photoCount and nextBtn.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                addPhoto(outputFile);
            }
        }, false);
    }

    /**
     * Collects only the permissions not yet granted. For example, if CAMERA is already granted but
     * storage is not, the dialog asks only for the two storage permissions.
     */
    private void request(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            select(requestCode);
        } else {
            // The same requestCode comes back in onRequestPermissionsResult, which is how the
            // answer still knows whether to open the camera or the gallery.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    private void select(int requestCode) {
        if (requestCode == REQUEST_TAKE) {
            mLqrPhotoSelectUtils.takePhoto();
        } else {
            mLqrPhotoSelectUtils.selectPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission stops the action with a toast. If grantResults is empty, the
        // loop does nothing and select still runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "因未被授权，无法拍照或选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        select(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the helper whatever its code; this is the path by which a
        // taken or picked photo reaches onFinish.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    private void addPhoto(File source) {
        // The current time plus the current list size keeps names distinct even when two copies
        // land in the same millisecond. With two photos already listed, the name is
        // note_<millis>_2.jpg.
        String name = "note_" + System.currentTimeMillis() + "_" + photos.size() + ".jpg";
        File target = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LxyForB/", name);
        // Creates LxyForB on first use. The result is ignored, so if the directory can't be made,
        // the failure shows up when FileOutputStream opens the target.
        target.getParentFile().mkdirs();
        // Both streams are closed whether or not the copy succeeds. On any failure the method
        // logs, shows a toast and returns before photos, the strip or the button are touched.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, and only the n bytes actually read are written, so
            // the last short chunk is copied exactly.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.e("AliyunVideoRecorder", e.toString());
            Toast.makeText(getApplicationContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        photos.add(name);
        // Converts 120dp to pixels: at a density of 2.0 the thumbnail is 240×240 px. The margins
        // of 8 are raw pixels and are not scaled.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(8, 8, 8, 8);
        photoStrip.addView(iv, lp);
        // Loads the copy rather than the source, so the thumbnail shows the file that the next
        // screens will read.
        Glide.with(this).load(target).into(iv);
        photoCount.setText("已选 " + photos.size() + " 张");
        // Enabled only after a copy has succeeded.
        nextBtn.setEnabled(true);
    }
}
