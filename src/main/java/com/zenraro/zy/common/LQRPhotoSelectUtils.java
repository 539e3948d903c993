/*
 * Every image the listener receives is a JPEG with a timestamped name in the cache's photo folder,
 * whether it came from the camera, a gallery copy or a crop. takePhoto records its target in
 * mPhotoFile, and a gallery result is copied into a new file. done then either reports the file or
 * records mCropFile and starts uCrop, whose result comes back through attachToActivityForResult.
 * Because this state lives in fields, the same instance must handle both the launch and the
 * result.
 */
package com.zenraro.zy.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera (into a file handed over through the app's FileProvider) or picks
 * one from the gallery, optionally crops it square with uCrop, and reports the resulting file.
 * The activity forwards every onActivityResult to attachToActivityForResult; other request codes
 * are ignored.
 */
public class LQRPhotoSelectUtils {

    /**
     * getUriForFile throws unless a FileProvider declared under this authority covers the cache
     * photo folder.
     */
    public static final String AUTHORITY = "com.zenraro.zy.fileprovider";
    /**
     * These request codes tell the two launched screens apart in attachToActivityForResult; the
     * crop result arrives under uCrop's own code.
     */
    public static final int REQ_TAKE_PHOTO = 10101;
    public static final int REQ_SELECT_PHOTO = 10102;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private Activity mActivity;
    private PhotoSelectListener mListener;
    private boolean mShouldCrop;
    /**
     * Set by takePhoto and read when REQ_TAKE_PHOTO returns.
     */
    private File mPhotoFile;
    /**
     * Set when a crop starts and cleared as its result is delivered, so a crop result arriving
     * without a pending crop is ignored.
     */
    private File mCropFile;

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    /**
     * mkdirs returns false when the folder already exists, which is harmless here.
     */
    private File newFile(String prefix) {
        File dir = new File(mActivity.getCacheDir(), "photo");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public void takePhoto() {
        mPhotoFile = newFile("camera");
        Uri uri = FileProvider.getUriForFile(mActivity, AUTHORITY, mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write the photo into the app-private file behind the
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_TAKE_PHOTO) {
            done(mPhotoFile);
        } else if (requestCode == REQ_SELECT_PHOTO && data != null && data.getData() != null) {
            // The picked content URI is copied into a local file because uCrop and the listener
            // both work with file URIs.
            File file = newFile("gallery");
            try {
                InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // If the copy fails the flow ends here and the listener is never told.
                return;
            }
            done(file);
        } else if (requestCode == UCrop.REQUEST_CROP && mCropFile != null) {
            File cropped = mCropFile;
            // The field is cleared before notifying, so a repeated crop result finds null and is
            // ignored.
            mCropFile = null;
            mListener.onFinish(cropped, Uri.fromFile(cropped));
        }
    }

    private void done(File file) {
        // On the crop path the listener is called later, when the UCrop.REQUEST_CROP result is
        // handled above.
        if (mShouldCrop) {
            mCropFile = newFile("crop");
            // The crop is square and limited to at most 800 pixels on each side.
            UCrop.of(Uri.fromFile(file), Uri.fromFile(mCropFile))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(800, 800)
                    .start(mActivity);
        } else {
            mListener.onFinish(file, Uri.fromFile(file));
        }
    }
}
