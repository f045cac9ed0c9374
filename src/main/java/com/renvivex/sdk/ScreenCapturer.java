/*
 * Renders an activity's window into a bitmap by drawing its decor view, optionally cropping off
 * the strip above the visible display frame, and writes such bitmaps to files. Every capture and
 * save method goes through captureWindow. Every save ends in save, which compresses with the
 * configured format at quality 100 and, when a callback is given, reports success and path to it.
 * The two setters change state that is read at capture and save time.
 */
package com.renvivex.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.renvivex.sdk.interfaces.ScreenshotManager.SaveCallback;
import com.renvivex.sdk.model.SDKShotType;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Local captures: draws the window of the given activity. The whole display, with other apps,
 * the cursor and the wallpaper, is taken by the MCU service instead (CmdScreenShot), so the
 * capture flags change nothing here. A context that is not an activity gives null.
 */
class ScreenCapturer {
    /**
     * save uses it at quality 100; PNG ignores that quality, lossy formats apply it.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * When false, captureWindow drops the rows above the top of the visible display frame.
     */
    private boolean includeStatusBar = true;

    void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    void setIncludeStatusBar(boolean includeStatusBar) {
        this.includeStatusBar = includeStatusBar;
    }

    Bitmap captureWindow(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // A decor that has not been laid out has zero size, and createBitmap would reject it.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        if (includeStatusBar) {
            return bitmap;
        }
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // Clamped to 0..height-1 so at least one row remains; e.g. top 60 on a 1080-high bitmap
        // keeps rows 60..1079, 1020 rows.
        int top = Math.max(0, Math.min(visible.top, bitmap.getHeight() - 1));
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
    }

    Bitmap capture(Context context, boolean withoutSideBar, boolean safeCapture) {
        return captureWindow(context);
    }

    Bitmap captureFullScreen(Context context, boolean keepRotation) {
        return captureWindow(context);
    }

    Bitmap captureScreen(Context context, boolean withoutCursor, boolean includeWallpaper) {
        return captureWindow(context);
    }

    Bitmap captureByType(Context context, boolean withoutCursor, boolean includeWallpaper, SDKShotType shotType) {
        return captureWindow(context);
    }

    void saveToFile(Context context, String path, SaveCallback callback) {
        save(captureWindow(context), path, callback);
    }

    void saveWithAlpha(Context context, String path, boolean opaque, SaveCallback callback) {
        Bitmap bitmap = captureWindow(context);
        if (bitmap != null) {
            // opaque true marks the bitmap as having no alpha channel before it is compressed.
            bitmap.setHasAlpha(!opaque);
        }
        save(bitmap, path, callback);
    }

    void saveRegionToFile(Context context, String path, Rect region, SaveCallback callback) {
        Bitmap bitmap = captureWindow(context);
        // Copied because intersect shrinks its receiver. E.g. region (100,100,3000,500) on a
        // 1920x1080 bitmap becomes (100,100,1920,500), an 1820x400 crop; a region wholly outside
        // gives null and saved false.
        Rect bounds = new Rect(region);
        if (bitmap != null && bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            bitmap = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        } else {
            bitmap = null;
        }
        save(bitmap, path, callback);
    }

    private void save(Bitmap bitmap, String path, SaveCallback callback) {
        boolean saved = false;
        if (bitmap != null) {
            // The stream is closed even when compress fails; an IOException, including a path that
            // cannot be opened, counts as not saved.
            try (FileOutputStream out = new FileOutputStream(path)) {
                saved = bitmap.compress(compressFormat, 100, out);
            } catch (IOException e) {
                saved = false;
            }
        }
        // Also runs when nothing was captured, then with saved false.
        if (callback != null) {
            callback.onSaveResult(saved, path);
        }
    }
}
