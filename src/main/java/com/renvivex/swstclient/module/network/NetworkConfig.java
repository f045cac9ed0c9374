/*
 * Fixed build constants for the network module: a release build of the vendor flavor with
 * debugging off.
 */
package com.renvivex.swstclient.module.network;

public final class NetworkConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.mirrorclient.module.network";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendor";
}
