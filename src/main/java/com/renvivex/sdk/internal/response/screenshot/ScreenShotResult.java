/*
 * Pairs a boolean outcome with a String path, and each of the two values has its own getter and
 * setter.
 */
package com.renvivex.sdk.internal.response.screenshot;

import com.renvivex.sdk.internal.model.SDKParsable;

public class ScreenShotResult implements SDKParsable {
    private boolean result;
    private String path;

    private ScreenShotResult() {}

    public String getPath() {
        return path;
    }

    public boolean isResult() {
        return result;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Assigns both fields directly without calling the private no-argument constructor, and
     * because that constructor has an empty body, the resulting object is the same either way.
     */
    public ScreenShotResult(boolean result, String path) {
        this.result = result;
        this.path = path;
    }
}
