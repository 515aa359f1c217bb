/*
 * init has an empty body, so calling it changes nothing.
 */
package com.fenriza.cloud.util;

public class StrictModeUtil {

    public static void init(){
    }
}
