/*
 * A fixed set of four intent source kinds, with NONE as its own value.
 */
package com.fenriza.zxing.decode;

public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE;
}
