/*
 * Holds process-wide screen-capture state: the screen size at creation, the capabilities of a
 * hardware AVC encoder, and a pending consent request. A caller registers a ProjectionCallback and
 * then starts the permission activity through requestScreenPermission. The result comes back later
 * through setMediaProjection, which hands it to that callback. getMaxHeightForWidth answers
 * encoder size questions from the capabilities looked up once in the constructor.
 */
package com.renvivex.swstclient.module.screen.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.util.Range;

import app.services.ServiceLocator;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.screen.activity.ScreenPermissionActivity;

import kotlin.collections.ArraysKt;

import render.Size;

public class ScreenCaptureManager {

    /**
     * Created lazily by getInstance; releaseInstance clears it so the next getInstance builds a
     * fresh instance and queries the codecs again.
     */
    private static volatile ScreenCaptureManager instance;
    /**
     * Captured once when the instance is built, so later changes to the cached screen size do not
     * show here until the instance is released and rebuilt.
     */
    private Size mScreenConfig = new Size(DeviceUtils.getCachedScreenWidth(),
            DeviceUtils.getCachedScreenHeight());

    private boolean projecting;

    public interface ProjectionCallback {
        void onHandleScreenProjection(MediaProjection projection);
    }

    private ProjectionCallback projectionCallback;
    private MediaCodecInfo.VideoCapabilities videoCapabilities;


    private ScreenCaptureManager() {
        queryVideoCapabilities();
    }


    public static synchronized ScreenCaptureManager getInstance() {
        if (ScreenCaptureManager.instance == null) {
            ScreenCaptureManager.instance = new ScreenCaptureManager();
        }
        return ScreenCaptureManager.instance;
    }

    private void queryVideoCapabilities() {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecs = codecList.getCodecInfos();
        // Each matching encoder overwrites the field, so the last hardware AVC encoder in the list
        // wins; if none matches, the field stays null and size queries return 0.
        for (MediaCodecInfo codec : codecs) {
            if (codec.isEncoder() && isOmxHardwareCodec(codec.getName()) && ArraysKt.contains(codec.getSupportedTypes(),
                    MediaFormat.MIMETYPE_VIDEO_AVC)) {
                MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                videoCapabilities = capabilities.getVideoCapabilities();
            }
        }
    }

    /**
     * Accepts names that start with "OMX" but rejects those that start with "OMX.google".
     */
    private boolean isOmxHardwareCodec(String codecName) {
        return codecName.startsWith("OMX") && !codecName.startsWith("OMX.google");
    }

    public void releaseInstance() {
        // Locks the class object, the same lock getInstance takes as a static synchronized method,
        // so clearing cannot interleave with creation.
        synchronized (ScreenCaptureManager.class) {
            ScreenCaptureManager.instance = null;
        }
    }

    public Size getScreenConfig() {
        return mScreenConfig;
    }

    /**
     * Returns the upper bound of the heights the encoder accepts for this width, or 0 when no
     * capabilities were found or the query throws, for example for an unsupported width; callers
     * read 0 as "no answer".
     */
    public int getMaxHeightForWidth(int width) {
        if (videoCapabilities == null) {
            return 0;
        }
        int maxHeight = 0;
        try {
            Range<Integer> heightRange = videoCapabilities.getSupportedHeightsFor(width);
            maxHeight = heightRange.getUpper();
        } catch (Exception e) {
        }
        return maxHeight;
    }


    public boolean isProjecting() {
        return projecting;
    }

    public void setMediaProjection(MediaProjection projection) {
        // The callback fires at most once per registration and is then dropped. The flag is
        // cleared either way. A null projection means consent was refused.
        if (projectionCallback != null) {
            projectionCallback.onHandleScreenProjection(projection);
            projectionCallback = null;
        }
        projecting = false;
    }

    public void setProjecting(boolean mProjecting) {
        projecting = mProjecting;
    }

    public void setProjectionCallback(ProjectionCallback mProjectionCallback) {
        this.projectionCallback = mProjectionCallback;
    }

    /**
     * Started from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; the outcome arrives later through setMediaProjection, so
     * the callback must be registered before this call.
     */
    public void requestScreenPermission() {
        Context context = ServiceLocator.app()
                .getContext();
        Intent intent = new Intent(context, ScreenPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
