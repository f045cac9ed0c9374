/*
 * Declares the contract for listing, selecting and scanning a display's input sources, all named
 * by the nested InputSource enum. Source lists come back as plain strings or as SDKSourceModel
 * objects. A switch is requested with requestSourceSwitch and its SourceCallback, and many legacy
 * members stay as deprecated.
 */
package com.renvivex.sdk.interfaces;

import android.graphics.Rect;

import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public interface SourceManager {
    @Deprecated
    void setLegacySource(String sourceName);
    List<String> getHiddenSourceNames();
    void setSourceWindow(InputSource source, Rect bounds);
    void stopSourceScan();
    boolean isSignalStable();
    List<InputSource> getAvailableSources();
    /**
     * Pairs a boolean result with a SourceCallback that receives an InputSource.
     */
    boolean requestSourceSwitch(InputSource source, SourceCallback callback);
    @Deprecated
    boolean hasSignal();
    boolean isSourceSwitching();
    InputSource getCurrentSource();
    void refreshSources();
    void startSourceScan();
    List<SDKSourceModel> getSourceModels();
    boolean isSourceEnabled(InputSource source);
    @Deprecated
    void setBootStrategy(SDKPcBootStrategy strategy);
    List<SDKSourceModel> getHdmiSourceModels();
    List<String> getSourceTitles();
    @Deprecated
    void resetSources();
    @Deprecated
    String getLegacyLabel();
    List<SDKSourceModel> getSourceOptions();
    void setSourceIndex(int version);
    List<String> getSourceLabels();
    List<SDKSourceModel> getVisibleSourceModels();
    @Deprecated
    void resetSourceLabels();
    @Deprecated
    List<String> getLegacySource();
    void clearSourceHistory();
    void setSourceAutoSwitch(boolean enabled);
    InputSource getPreviousSource();
    @Deprecated
    SDKPcBootStrategy getBootStrategy();
    /**
     * Visibility is set per InputSource; the hidden ones are read back as names through
     * getHiddenSourceNames.
     */
    void setSourceVisible(InputSource inputSource, boolean visible);
    InputSource getLastSource();
    boolean isHdmiCecOn();
    @Deprecated
    void release();
    InputSource getDefaultSource();
    boolean isSourceLocked();
    boolean isAutoSwitchOn();
    void refreshSignalStatus();
    void addSource(InputSource inputSource);
    void removeSource(InputSource inputSource);
    List<String> getSourceNames();
    void setSourceModels(List<SDKSourceModel> sourceModels);

    /**
     * Receives a whole InputSource list in one call instead of one source at a time.
     */
    interface SourceListCallback {
        void onSourcesChanged(List<InputSource> sources);
    }

    interface SourceCallback {
        void onSourceSelected(InputSource source);
    }

    /**
     * Inputs named across SourceManager and PictureManager; with nineteen constants, NONE is last
     * with ordinal 18.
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
