/*
 * Fixed release-build constants for the message push library package.
 */
package com.talretec.messagepushsdk;

public final class MessagePushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.talretec.messagepushsdk";
  public static final String BUILD_TYPE = "release";
}
