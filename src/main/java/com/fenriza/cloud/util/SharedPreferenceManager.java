package com.fenriza.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenriza.cloud.App;

/**
 * The app's one preferences file (the saved user lives in it under "_user").
 */
public class SharedPreferenceManager {

    private static final String NAME = "fenriza_cloud";

    public static SharedPreferences getSharedPreferences() {
        return App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every value kept in it, at once.
     */
    public static void clear() {
        getSharedPreferences().edit().clear().commit();
    }
}
