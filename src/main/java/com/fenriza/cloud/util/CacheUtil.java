/*
 * Saves any object as Gson JSON in a file in the cache directory and reads that text back. The
 * file name is the MD5-based name generated from the URL, and cacheToLocal and getJsonCache derive
 * the path the same way, so the same url string always maps to the same file.
 */
package com.fenriza.cloud.util;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.fenriza.record.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheUtil {
    public static void cacheToLocal(Object obj, String url){

        String json=new Gson().toJson(obj);
        String fileName = new Md5FileNameGenerator().generate(url);
        String imageCachePath = FileUtils.getCacheDir();

        BufferedWriter bufw = null;
        try {
            // The path is the cache directory string joined directly to the file name, so
            // FileUtils.getCacheDir() must end with a separator. FileWriter replaces any earlier
            // cache for this URL.
            bufw = new BufferedWriter(new FileWriter(imageCachePath+fileName));
            bufw.write(json.toCharArray());
            bufw.flush();

        } catch (Exception e) {
            // Failures are only logged; the caller gets no sign that nothing was written.
            LogUtils.e("CacheUtil",e.getMessage());
        } finally {
            if (bufw != null)
                try {
                    bufw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static String getJsonCache(String url){
        String imageCachePath = FileUtils.getCacheDir();
        String fileName = new Md5FileNameGenerator().generate(url);
        BufferedReader bufr = null;
        try {
            bufr = new BufferedReader(new FileReader(imageCachePath+fileName));
            String line = null;
            StringBuilder builder=new StringBuilder();
            // Lines are joined without line breaks. Gson's compact output from cacheToLocal has
            // none, so that JSON comes back unchanged.
            while ((line=bufr.readLine())!=null) {
                builder.append(line);
            }
            return builder.toString();

        } catch (Exception e) {
            LogUtils.e("CacheUtil",e.getMessage());
        } finally {
            if (bufr != null)
                try {
                    bufr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached when the file is missing or unreadable, so callers must treat null as "no
        // cache".
        return null;
    }
}
