package com.fenriza.record.utils;

import android.content.Context;

import com.fenriza.cloud.util.FileUtils;

import java.io.File;

/**
 * Paths of the short videos and their covers, under the app's file root (see cloud.util.FileUtils).
 */
public class FileUtil {

    public static String getExternalStorageDirectory(Context context) {
        return FileUtils.getExternalStorageDirectory(context);
    }

    public static String getInternalFileDirectory(Context context) {
        return FileUtils.getInternalFileDirectory(context);
    }

    /**
     * Where recordings are kept (created if missing).
     */
    public static File getLocalVideoDir() {
        return FileUtils.getOrCreateAppDir(Constants.FILE_SMALL_VIDEO);
    }

    /**
     * Where the recordings' cover pictures are kept (created if missing).
     */
    public static File getCoverDir() {
        return FileUtils.getOrCreateAppDir(Constants.FILE_SMALL_VIDEO_COVER);
    }

    /**
     * The name after the last "/": "/a/clip.mp4" gives "clip.mp4".
     */
    public static String getFileName(String path) {
        return FileUtils.fileName(path);
    }

    /**
     * The name without its extension: "/a/clip.mp4" gives "clip".
     */
    public static String getFileNameNoFormat(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
