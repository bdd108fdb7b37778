package com.quataTec.Responseware;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quataTec.Responseware";
  public static final String BUILD_TYPE = "release";
  public static final String FIREBASE_APP_ID = "your-firebase-app-id";
  public static final Boolean IS_PROD = true;
  public static final int VERSION_CODE = 165;
  public static final String VERSION_NAME = "3.38.0.1";
}
