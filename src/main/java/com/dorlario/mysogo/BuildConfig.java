package com.dorlario.mysogo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorlario.mysogo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 245;
  public static final String VERSION_NAME = "3.1.6";
  public static final String SV_FCK_YOU_IF_YOU_HCK = "YOUR_SV_SECRET";
}
