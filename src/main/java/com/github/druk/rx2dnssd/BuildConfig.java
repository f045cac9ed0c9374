package com.github.druk.rx2dnssd;

/**
 * Fixed build-time constants: a release build with debug off.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.github.druk.rx2dnssd";
  public static final String BUILD_TYPE = "release";
}
