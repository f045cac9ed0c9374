/*
 * Stand-in for Firebase Crashlytics' DeliveryMechanism (not served): how the app was installed.
 */
package com.google.firebase.crashlytics.internal.common;

public enum DeliveryMechanism {
    DEVELOPER, USER_SIDELOAD, TEST_DISTRIBUTION, APP_STORE
}
