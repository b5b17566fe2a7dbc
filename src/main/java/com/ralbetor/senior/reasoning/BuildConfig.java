package com.ralbetor.senior.reasoning;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbetor.senior.reasoning";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 278;
  public static final String VERSION_NAME = "2.7.8";
}
