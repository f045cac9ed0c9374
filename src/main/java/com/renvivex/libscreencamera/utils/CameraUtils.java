/*
 * Static helpers for the legacy Camera API: choosing a size from a supported list, sizing a YUV420
 * buffer and reading the camera's private permission flag.
 */
package com.renvivex.libscreencamera.utils;

import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.List;

public class CameraUtils {

    /**
     * An exact match wins; otherwise the size whose width/height ratio is closest to the target's,
     * the first one on ties. For 1280x720 (1.778), 640x480 differs by 0.444 and 1920x1080 by 0, so
     * 1920x1080 is chosen. A null or empty list gives null.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
        if(sizes==null)
            return null;
        double targetRatio = (double) width / height;

        Camera.Size optimalSize = null;
        double minDiff = Float.MAX_VALUE;

        for (Camera.Size size : sizes) {
            if(size.width==width&&size.height==height)
                return size;
        }

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            double ratioDif=Math.abs(targetRatio-ratio);
            if (ratioDif < minDiff) {
                optimalSize = size;
                minDiff = ratioDif;
            }
        }
        return optimalSize;
    }

    private static Camera.Size findClosestHeightSize( List<Camera.Size> mSupportedPreviewSizes,
                                                     int height) {
        Camera.Size size = null;
        double abs = Double.MAX_VALUE;
        for (Camera.Size size1 : mSupportedPreviewSizes) {
            if (Math.abs(size1.height-height) < abs) {
                abs = Math.abs(size1.height-height);
                size = size1;
            }
        }
        return size;
    }

    // Buffer size of a YUV420 frame with the Y stride aligned to 16 and the UV stride aligned to 16.
    public static int alignedSize(int width, int height) {
        // For 100x50: Y stride 112, UV stride 64, total 112*50 + 64*50 = 8800.
        int yStride = (int) Math.ceil(width / 16.0) * 16;
        int uvStride = (int) Math.ceil(width / 32.0) * 16;
        return yStride * height + uvStride * height / 2 * 2;
    }

    /**
     * Any reflection failure, such as a missing field, leaves the default true.
     */
    public static boolean hasPermission(Camera camera) {
        boolean hasPermission=true;
        try {
            Field field = camera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            hasPermission = (boolean) field.get(camera);
        } catch (Exception e) {

        }
        return hasPermission;
    }
}
