package com.fenriza.cloud.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks or crops a picture in another app. The cropped picture is written to the Uri given (the
 * caller then reads it from there), and the result comes back to the activity's
 * onActivityResult under the request code given.
 */
public class SelectPicture {

    /**
     * Opens the gallery to choose a picture and crop it.
     */
    public static void openGallery(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        putCropExtras(intent, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Crops the picture at uri (a photo just taken) into the same uri.
     */
    public static void cropImageUri(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void putCropExtras(Intent intent, Uri output) {
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
    }
}
