package com.zenraro.zy.download;

import android.util.Log;
import android.widget.Toast;

import com.zenraro.zy.PDFActivity;

import java.io.File;

/**
 * Downloads the PDF at url into saveDir/fileName through DownloadFileService on the thread that
 * runs it, then shows the file in the PDF screen on its UI thread.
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
        try {
            final File file = new DownloadFileService(url, saveDir, fileName).download();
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
