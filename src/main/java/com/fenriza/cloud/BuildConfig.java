package com.fenriza.cloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenriza.cloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zdk_1001";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "2.1.0";
}
