package com.renneto.mic.and;

/**
 * The app's build values: its application id (the manifest's package), build type, flavor and version.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renneto.hhz.and";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nochannel";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.1";
}
