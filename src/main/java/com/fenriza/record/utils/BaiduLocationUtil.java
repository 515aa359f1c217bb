/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.fenriza.record.utils;

public class BaiduLocationUtil {
}
