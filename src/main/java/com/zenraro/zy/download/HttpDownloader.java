package com.zenraro.zy.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

/**
 * Downloads an image into <external storage>/Lezy/ (where the splash screen looks for launch.png)
 * on a worker thread, through DownloadFileService.
 */
public class HttpDownloader {

    public static void donwloadImg(Context ctx, final String url, final String fileName) {
        final String saveDir = Environment.getExternalStorageDirectory().getPath() + "/Lezy/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new DownloadFileService(url, saveDir, fileName).download();
                } catch (Exception e) {
                    Log.e("HttpDownloader", url + ": " + e);
                }
            }
        }).start();
    }
}
