package com.welrebex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welrebex.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2771569;
  public static final String VERSION_NAME = "1.13.7";
}
