/*
 * Holds one fixed integer resource identifier in non-instantiable nested classes.
 */
package com.renvivex.sdk;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Id {
        public static final int resourceId = 2131755044;

        private Id() {
        }
    }
}
