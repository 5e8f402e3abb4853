package com.solvitix.urmet;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvitix.urmet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "UrmetView";
  public static final int g_current_oem = 1;
  public static final int VERSION_CODE = 260426;
  public static final String VERSION_NAME = "4.2.0";
}
