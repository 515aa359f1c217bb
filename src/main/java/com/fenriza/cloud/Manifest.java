/*
 * Holds the permission string constant used for push messages.
 */
package com.fenriza.cloud;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenriza.cloud.permission.JPUSH_MESSAGE";
  }
}
