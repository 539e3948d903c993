package com.zenraro.zy.download;

import android.util.Log;
import android.widget.Toast;

import com.zenraro.zy.PDFActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the PDF at url into saveDir/fileName on the thread that runs it, then shows the file in
 * the PDF screen on its UI thread.
 */
public class DownloadPDFService implements Runnable {
    private final PDFActivity activity;
    private final String url;
    private final String saveDir;
    private final String fileName;

    public DownloadPDFService(PDFActivity activity, String url, String saveDir, String fileName) {
        this.activity = activity;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        final File file = new File(saveDir, fileName);
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.displayFromFile(file);
                }
            });
        } catch (Exception e) {
            Log.e("DownloadPDFService", url + ": " + e);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "文件下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
