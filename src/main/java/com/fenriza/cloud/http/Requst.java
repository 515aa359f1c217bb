/*
 * Request-parameter map whose put silently skips an empty or null key, a null value or an empty
 * string value, while non-String values such as 0 or false are kept.
 */
package com.fenriza.cloud.http;

import android.text.TextUtils;

import java.util.HashMap;

public class Requst extends HashMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        // Rejected pairs fall through to return null, so a skipped put looks like a fresh insert
        // and leaves any earlier value under that key in place.
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof String) {
                if (!TextUtils.isEmpty(value.toString())) {
                    return super.put(key, value);
                }
            } else {
                return super.put(key, value);
            }
        }
        //-!!-   防止HashMap的key,value为空   -!!-
        return null;
    }

}
