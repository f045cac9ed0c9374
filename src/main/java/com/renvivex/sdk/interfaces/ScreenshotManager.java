/*
 * Declares screen capture into Bitmaps and saving them to files, with setters for compress format
 * and status-bar inclusion. Save methods report through SaveCallback with a success flag and the
 * file path.
 */
package com.renvivex.sdk.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvivex.sdk.model.SDKShotType;

public interface ScreenshotManager {
    interface SaveCallback {
        void onSaveResult(boolean success, String filePath);
    }

    /**
     * The ScreenshotManager return type allows the two setters to be chained before a capture.
     */
    ScreenshotManager setCompressFormat(Bitmap.CompressFormat format);
    ScreenshotManager setIncludeStatusBar(boolean include);
    Bitmap captureFullScreen(Context ctx, boolean allowScroll);
    Bitmap captureByType(Context ctx, boolean quick, boolean skipAnim, SDKShotType strategy);
    Bitmap captureWindow(Context ctx);
    /**
     * Overwrite and format are chosen per call here, while saveToFile takes only a path and
     * callback.
     */
    void saveWithFormat(Bitmap.CompressFormat format, boolean overwrite, String path, SaveCallback cb);
    void saveWithAlpha(String path, boolean withAlpha, SaveCallback cb);
    Bitmap captureScreen(Context ctx, boolean quick, boolean skipAnim);
    void saveRegionToFile(String path, Rect rect, SaveCallback cb);
    void cancelCapture();
    void clearCache();
    void saveToFile(String path, SaveCallback cb);
    int getEncodedLength(byte[] buffer);

}
