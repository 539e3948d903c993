package com.zenraro.zy.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers for uploads and shares: scale, compress to a size, save to a file, download.
 */
public class ImageUtils {

    /** The largest upload compressImage writes, in KB. */
    private static final int UPLOAD_MAX_KB = 500;

    /** The image file at path, scaled to w x h. */
    public static Bitmap zoomImg(String path, int w, int h) throws IOException {
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm == null) {
            throw new IOException("not an image: " + path);
        }
        return zoomImg(bm, w, h);
    }

    /** bm scaled to w x h (a new bitmap; null stays null). */
    public static Bitmap zoomImg(Bitmap bm, int w, int h) {
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) w / bm.getWidth(), (float) h / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /** Writes the bitmap as a JPEG of at most UPLOAD_MAX_KB into a new temporary file. */
    public static File compressImage(Bitmap bitmap) throws IOException {
        byte[] bytes = compress(bitmap, UPLOAD_MAX_KB);
        File file = File.createTempFile("upload" + System.currentTimeMillis(), ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }

    /** The bitmap re-encoded as a JPEG of at most maxKb (lowering the quality step by step). */
    public static Bitmap compressImageToSize(Bitmap bitmap, int maxKb) throws IOException {
        byte[] bytes = compress(bitmap, maxKb);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
    }

    private static byte[] compress(Bitmap bitmap, int maxKb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        out.close();
        return out.toByteArray();
    }

    /** Downloads the image at url; null when it can't be had. */
    public static Bitmap returnBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
