package com.fenriza.record.utils;

import android.app.Activity;

import com.fenriza.cloud.util.AppManager;

/**
 * The record screens' name for the app's one activity stack, kept by cloud.util.AppManager, so
 * both kinds of screens are on it.
 */
public class StackUtils {

    private static StackUtils instance;

    private StackUtils() {
    }

    public static synchronized StackUtils getInstanse() {
        if (instance == null) {
            instance = new StackUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public Activity currentActivity() {
        return AppManager.getAppManager().currentActivity();
    }

    public void finishActivity(Activity activity) {
        AppManager.getAppManager().finishActivity(activity);
    }

    public void finishActivity(Class<?> cls) {
        AppManager.getAppManager().finishActivity(cls);
    }
}
