/*
 * System SDKParsable that declares no fields of its own.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKSystemInfo implements SDKParsable {
}
