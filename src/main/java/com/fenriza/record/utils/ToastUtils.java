package com.fenriza.record.utils;

import android.widget.Toast;

import com.fenriza.cloud.App;

/**
 * Short toasts on the application context; call on the main thread.
 */
public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String text) {
        showToast(text);
    }
}
