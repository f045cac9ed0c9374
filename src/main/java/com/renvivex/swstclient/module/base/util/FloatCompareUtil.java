package com.renvivex.swstclient.module.base.util;

public final class FloatCompareUtil {

    private static final float EPSILON = 1e-6f;

    private FloatCompareUtil() {
    }

    /**
     * Equal when the two differ by less than EPSILON.
     */
    public static boolean isFloatEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
