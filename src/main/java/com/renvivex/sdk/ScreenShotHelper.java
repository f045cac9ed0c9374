/*
 * Implements the screenshot interface by forwarding capture, save and settings calls to a
 * ScreenCapturer created per instance. Format-specific saves instead go as a command through the
 * shared CommandDispatcher, and the encoding and cache calls go to ScreenRecordHelper.INSTANCE.
 * Several boolean arguments are passed negated to the capturer. Save results reach the caller's
 * SaveCallback, asynchronously on the command path.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvivex.sdk.interfaces.ScreenshotManager;
import com.renvivex.sdk.interfaces.ScreenshotManager.SaveCallback;
import com.renvivex.sdk.internal.command.screenshot.CmdScreenShot;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.screenshot.ScreenShotResult;
import com.renvivex.sdk.model.SDKShotType;
import com.renvivex.sdk.util.ResponseUtil;
import com.renvivex.vtv.impl.ScreenRecordHelper;

public class ScreenShotHelper implements ScreenshotManager {

    private Context context;
    private ScreenCapturer capturer;

    public ScreenShotHelper(Context ctx) {
        this.context = ctx;
        capturer = new ScreenCapturer();
    }

    @Override
    public Bitmap captureFullScreen(Context context, boolean rotation) {
        // The capturer receives the inverse flag, so rotation true is passed on as false.
        return capturer.captureFullScreen(context, !rotation);
    }

    @Override
    public Bitmap captureWindow(Context context) {
        return capturer.captureWindow(context);
    }

    @Override
    public Bitmap captureScreen(Context context, boolean includeCursor, boolean includeWallpaper) {
        // includeCursor is negated before forwarding, while includeWallpaper is passed unchanged;
        // captureByType does the same.
        return capturer.captureScreen(context, !includeCursor, includeWallpaper);
    }

    @Override
    public Bitmap captureByType(Context context, boolean includeCursor, boolean includeWallpaper, SDKShotType shotType) {
        return capturer.captureByType(context, !includeCursor, includeWallpaper, shotType);
    }

    @Override
    public void saveToFile(String path, SaveCallback callback) {
        // Uses the Context stored by the constructor, not one given per call.
        capturer.saveToFile(context, path, callback);
    }

    @Override
    public void saveWithAlpha(String path, boolean savePictures, SaveCallback callback) {
        capturer.saveWithAlpha(context, path, !savePictures, callback);
    }

    /**
     * Runs as the sendAsync callback. The response is parsed before the null check, so parsing
     * happens even when no callback was given. The callback then receives the result flag and the
     * saved path.
     */
    private static void onScreenShotResult(SaveCallback pending, SDKResponse resp) {
        ScreenShotResult result = ResponseUtil.parse(resp, ScreenShotResult.class);
        if (pending != null) {
            pending.onSaveResult(result.isResult(), result.getPath());
        }
    }

    @Override
    public void saveRegionToFile(String path, final Rect region, SaveCallback callback) {
        capturer.saveRegionToFile(context, path, region, callback);
    }

    @Override
    public void saveWithFormat(Bitmap.CompressFormat format, boolean savePictures, String path, SaveCallback callback) {
        // This goes through a command rather than the capturer, so the answer arrives later via
        // onScreenShotResult and the method returns at once.
        CmdScreenShot cmd = new CmdScreenShot(format, savePictures, path);
        CommandDispatcher.getInstance().sendAsync(cmd, resp -> onScreenShotResult(callback, resp));
    }

    @Override
    public ScreenshotManager setCompressFormat(final Bitmap.CompressFormat format) {
        // Returns this so settings calls can be chained, for example
        // setCompressFormat(format).setIncludeStatusBar(true).
        capturer.setCompressFormat(format);
        return this;
    }

    @Override
    public ScreenshotManager setIncludeStatusBar(boolean includeStatusBar) {
        capturer.setIncludeStatusBar(includeStatusBar);
        return this;
    }

    @Override
    public int getEncodedLength(byte[] image) {
        return ScreenRecordHelper.INSTANCE.getEncodedLength(image);
    }

    @Override
    public void cancelCapture() {
        ScreenRecordHelper.INSTANCE.cancelCapture();
    }

    @Override
    public void clearCache() {
        ScreenRecordHelper.INSTANCE.clearCache();
    }
}
