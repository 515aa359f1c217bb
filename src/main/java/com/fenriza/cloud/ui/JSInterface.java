/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenriza.cloud.ui;

public class JSInterface {

}
