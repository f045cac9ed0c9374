/*
 * Unchecked exception carrying either a message or a wrapped cause.
 */
package com.renvivex.sdk.eventbus;

public class EventBusRuntimeException extends RuntimeException {
    public EventBusRuntimeException(String message) {
        super(message);
    }

    public EventBusRuntimeException(Throwable cause) {
        super(cause);
    }
}
