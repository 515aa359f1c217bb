package com.fenriza.record.utils;

import android.hardware.Camera;

public class PermissionUtil {

    /**
     * Whether the camera can be had: it is opened and released at once. False when it is denied to
     * the app or held by another one.
     */
    public static boolean checkCameraPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
