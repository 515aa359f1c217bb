package com.fenriza.cloud.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes from the display's metrics, so no Context is needed.
 * record.utils.ScreenSizeUtil computes through this class.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp to pixels, rounded: dp2px(40) on a density 2 screen gives 80.
     */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * pixels to dp: px2dp(80) on a density 2 screen gives 40.
     */
    public static float px2dp(float px) {
        return px / metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
