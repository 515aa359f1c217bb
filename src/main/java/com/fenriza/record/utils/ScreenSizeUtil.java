/*
 * Both methods return ScreenUtil's result unchanged, with no rounding or scaling of their own.
 */
package com.fenriza.record.utils;

import com.fenriza.cloud.util.ScreenUtil;

/**
 * The record screens' name for cloud.util.ScreenUtil.
 */
public class ScreenSizeUtil {

    public static int dp2px(float dp) {
        return ScreenUtil.dp2px(dp);
    }

    public static float px2dp(float px) {
        return ScreenUtil.px2dp(px);
    }
}
