package com.renvivex.libmyousdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.renvivex.libmyousdk";
  public static final String BUILD_TYPE = "release";
}
