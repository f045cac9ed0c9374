package com.renvivex.sdk.model;

/**
 * What a shell command run by the MCU service printed.
 */
public class SDKShellResult {
    public String message;

    public String getMessage() {
        return message;
    }
}
