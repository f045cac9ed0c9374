package com.renvivex.libdiscovery;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvivex.libdiscovery";
  public static final String BUILD_TYPE = "release";
}
