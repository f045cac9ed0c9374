package com.renvivex.pinlib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvivex.pinlib";
  public static final String BUILD_TYPE = "release";
}
