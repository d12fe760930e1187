package com.dalterio.sdk.demo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalterio.sdk.demo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 510;
  public static final String VERSION_NAME = "5.1.0";
  public static final boolean DEBUG_STATUS = true;
}
