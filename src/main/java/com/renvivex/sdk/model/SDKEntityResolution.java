/*
 * Horizontal and vertical resolution values, carried as JSON fields.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKEntityResolution implements SDKParsable {
    public int horizontal;
    public int vertical;
}
