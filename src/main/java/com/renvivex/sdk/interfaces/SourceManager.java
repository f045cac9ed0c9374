package com.renvivex.sdk.interfaces;

import android.graphics.Rect;

import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

/**
 * Deprecated name lists such as getAllSourceName sit beside current List<String> methods such as
 * getSourceNames. Implementations must still provide all of them.
 */
public interface SourceManager {
    @Deprecated
    void selectSourceByName(String sourceName);
    List<String> getHideSourceName();
    void adjustWindowForSource(InputSource source, Rect bounds);
    void resetSourceCache();
    boolean isSignalStable();
    List<InputSource> getAllSource();
    /**
     * The boolean return and the SourceCallback are separate result channels, and callers may need
     * to handle both.
     */
    boolean switchToSource(InputSource source, SourceCallback callback);
    @Deprecated
    boolean hasValidSignal();
    boolean isSourceChanging();
    InputSource getCurrentSource();
    void refreshSourceStatus();
    void scanActiveSources();
    List<SDKSourceModel> getSupportedSourceInfo();
    boolean isSourceAvailable(InputSource source);
    @Deprecated
    void setActiveBootStrategy(SDKPcBootStrategy strategy);
    List<SDKSourceModel> getSupportedHdmiSourceInfo();
    List<String> getShowSourceName();
    @Deprecated
    void resetDynamicSources();
    @Deprecated
    String getCurrentSourceTiming();
    List<SDKSourceModel> getShowSourceInfo();
    void setHdmiVersion(int version);
    List<String> getSourceLabels();
    List<SDKSourceModel> getSelectableSource();
    @Deprecated
    void resetAllSourceName();
    @Deprecated
    List<String> getAllSourceName();
    void lockAllSource();
    void setAutoSourceDetection(boolean enabled);
    InputSource getPreviousSource();
    @Deprecated
    SDKPcBootStrategy getCurrentBootStrategy();
    void setSourceVisible(InputSource inputSource, boolean visible);
    InputSource getLastAvailableSource();
    boolean isAutoSourceDetectionEnabled();
    @Deprecated
    void release();
    InputSource getDefaultConfiguredSource();
    boolean isSourceRestricted();
    boolean isAutoDetectOn();
    void clearExternalSourceCallback();
    void addInputSource(InputSource inputSource);
    void removeInputSource(InputSource inputSource);
    List<String> getSourceNames();
    void updateSupportedSource(List<SDKSourceModel> sourceModels);

    interface SourceListCallback {
        void onSourcesChanged(List<InputSource> sources);
    }

    interface SourceCallback {
        void onSourceSelected(InputSource source);
    }

    /**
     * NONE is an ordinary constant, so methods returning InputSource, such as getCurrentSource,
     * can yield it. Declaration order fixes ordinal() and values() order.
     */
    enum InputSource {
        HDMI1, HDMI2, HDMI3, HDMI4,
        DP, PC,
        DVD, ANDROID_SLOT,
        VGA1, VGA2, YPbPr,
        AV, ATV, DTV, ANDROID, RECORD,
        TYPE_C1, TYPE_C2,
        NONE
    }
}
