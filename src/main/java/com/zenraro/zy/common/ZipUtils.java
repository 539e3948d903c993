package com.zenraro.zy.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip bundled in assets (e.g. the video filters, filters/filter.zip) into a directory.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the asset zip assetZip into outDir, creating the directories it needs
     * and overwriting files already there.
     */
    public static void UnZipAssetsFolder(Context ctx, String assetZip, String outDir) throws Exception {
        File root = new File(outDir);
        root.mkdirs();
        InputStream in = ctx.getAssets().open(assetZip);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
