package com.renvivex.swstclient.module.base.util;

import android.util.TypedValue;

import app.services.ServiceLocator;

/** Utility class for any dimension conversions. */
public final class DimensionUtils {

    private DimensionUtils() {
        // prevent inheritance
    }

    /**
     * Compute the corresponding pixel value of a dimension in dip.
     *
     * @param dip the dimension to convert (in dip)
     * @return the pixel value
     */
    public static float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ServiceLocator.app().getContext()
                .getResources().getDisplayMetrics());
    }

    /**
     * The cast truncates toward zero. At density 1.5, 3 dip gives 4.5, which becomes 4 px.
     */
    public static int dipToPxInt(int dip){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ServiceLocator.app().getContext()
                .getResources().getDisplayMetrics());

    }
}
