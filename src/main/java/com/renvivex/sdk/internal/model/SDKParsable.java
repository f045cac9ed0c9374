package com.renvivex.sdk.internal.model;

/**
 * Marks the classes that travel to and from the MCU service as JSON.
 */
public interface SDKParsable {
}
