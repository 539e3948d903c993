package com.zenraro.zy.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to saveDir + fileName, synchronously: call it from a worker thread. The file
 * is written beside its target first and renamed when complete, so a failed download leaves any
 * earlier copy in place.
 */
public class DownloadFileService {
    private final String url;
    private final String saveDir;
    private final String fileName;

    public DownloadFileService(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    /** Returns the downloaded file; throws IOException when the server or the storage fails. */
    public File download() throws IOException {
        File dir = new File(saveDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            target.delete();
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        }
        return target;
    }
}
