package com.jalbeza.lw.waterfall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalbeza.lw.waterfall";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3000067;
  public static final String VERSION_NAME = "3.0.0.67";
}
