package com.alnovel.android.smoothcam;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.alnovel.android.smoothcam";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "nom";

  public static final int VERSION_CODE = 304503;

  public static final String VERSION_NAME = "Gimbal Pro 3.4.5.3";

  public static final boolean LOG_DEBUG = true;
}
