package com.fenriza.cloud.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidatorUtil {

    /**
     * Mainland China mobile numbers: 11 digits, "1" then 3 to 9, then nine digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }
}
