package com.fenriza.record.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalWorsUtil {

    /**
     * Writes the bitmap as JPEG to path (replacing any file there) and returns that file; with no
     * bitmap nothing is written.
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (bitmap == null) {
            return file;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
