package com.renvivex.sdk.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An app event value sent to the PC module.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SDKAppEvent {
}
