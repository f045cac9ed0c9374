/*
 * Hardware test selection; ALL is its one value.
 */
package com.renvivex.sdk.model;

public enum SDKHardwareTestType {
    ALL
}
