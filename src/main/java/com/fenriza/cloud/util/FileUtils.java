/*
 * Resolves and creates storage paths in two ways. getAppFileSaveRootDri caches one root, the
 * external storage root when it is mounted or else the app's internal files directory, and
 * getOrCreateAppDir and getSaveConverPath build on that root. getDir instead builds
 * "<external>/zdk/<dir>/" or "<activity cache>/<dir>/", creates it, and returns null if it cannot.
 */
package com.fenriza.cloud.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenriza.cloud.App;
import com.fenriza.record.utils.StackUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class FileUtils {
    public static final String ROOT_DIR = "zdk";
    public static final String CACHE_DIR = "cache";

    /**
     * An empty value means the root is not resolved yet, so it is looked up again on the next
     * call.
     */
    private static String APP_FILE_SAVE_ROOT_DRI = "";

    public static String getAppFileSaveRootDri() {
        // isEmpty is true for null as well, so an unmounted external store falls through to the
        // internal files directory.
        if (TextUtils.isEmpty(APP_FILE_SAVE_ROOT_DRI)) {
            APP_FILE_SAVE_ROOT_DRI = getExternalStorageDirectory(App.getContext());
        }
        if (TextUtils.isEmpty(APP_FILE_SAVE_ROOT_DRI)) {
            APP_FILE_SAVE_ROOT_DRI = getInternalFileDirectory(App.getContext());
        }
        return APP_FILE_SAVE_ROOT_DRI;
    }

    /**
     * 获取extra存储路径(sd卡中路径)
     */
    public static String getExternalStorageDirectory(Context context) {
        String dri = null;
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (flag) {
            dri = Environment.getExternalStorageDirectory().getPath();
        } else {
            dri = null;
        }
        return dri;
    }

    /**
     * 获取内部储存files路径
     */
    public static String getInternalFileDirectory(Context context) {
        String dri = null;
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            dri = filesDir.getPath();
        } else {
            dri = null;
        }
        return dri;
    }

    public static File getOrCreateAppDir(String driName) {
        File file = null;
        String root_path = getAppFileSaveRootDri();
        if (root_path == null) {
            file = null;
        } else {
            // No separator is added, so driName must start with "/". For example,
            // "/storage/emulated/0" plus "/jc-zdk/photo" gives "/storage/emulated/0/jc-zdk/photo".
            File rootDir = new File(root_path + driName);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            file = rootDir;
        }
        return file;
    }

    public static File getSaveConverPath() {
        File file = getOrCreateAppDir("/jc-zdk/photo");
        // The random UUID name gives a new file on each call. The empty file is created up front,
        // and an IOException is only printed before the file is returned anyway.
        File saveFile = new File(file, UUID.randomUUID() + ".jpg");
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveFile;
    }

    /**
     * 从path中获取文件名称
     */
    public static String fileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no "/", index is -1 and substring(0) returns the whole path. "a/b/c.jpg" gives
        // "c.jpg", and a trailing "/" gives "".
        int index = path.lastIndexOf("/");

        return path.substring(index + 1);
    }


    /**
     * Gives ".../zdk/cache/" when external storage is mounted.
     */
    public static String getCacheDir() {
        return getDir(CACHE_DIR);
    }

    public static String getDir(String dir) {
        StringBuilder sb = new StringBuilder();
        if (isSDCardAvailable()) {
            sb.append(getExternalStoragePath());
        } else {
            sb.append(getCachePath());
        }
        sb.append(dir);
        sb.append(File.separator);
        String fullPath = sb.toString();
        // The caller gets null when the directory neither exists nor can be made.
        if (!createDirs(fullPath)) {
            fullPath = null;
        }
        return fullPath;
    }

    /**
     * 判断文件夹是否存在, 如果不存在则创建文件夹
     */
    public static boolean createDirs(String dirPath) {
        File file = new File(dirPath);
        // If a plain file already has that name, mkdirs fails and this returns false.
        return file.exists() && file.isDirectory() ? true : file.mkdirs();
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append(ROOT_DIR);
        sb.append(File.separator);
        return sb.toString();
    }

    public static String getCachePath() {
        // Uses the cache directory of the activity returned by StackUtils' currentActivity, so an
        // activity must be on that stack.
        File cacheDir = StackUtils.getInstanse().currentActivity().getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return cacheDir.getAbsolutePath() + "/";
    }
}
