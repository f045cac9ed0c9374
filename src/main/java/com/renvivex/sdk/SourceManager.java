/*
 * Implements the source interface as a thin client: nearly every method builds one command, sends
 * it through CommandDispatcher.getInstance() and, when a value is needed, parses the SDKResponse
 * into a response class with ResponseUtil. Most calls are synchronous; requestSourceSwitch and the
 * methods that delegate to it use sendAsync and report through a SourceCallback. List queries
 * build on two fallback chains, so one call may send several commands. The only instance state is
 * an optional SourceListCallback, set by a deprecated constructor and read by clearSourceHistory.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.renvivex.sdk.interfaces.SourceManager.InputSource;
import com.renvivex.sdk.interfaces.SourceManager.SourceCallback;
import com.renvivex.sdk.interfaces.SourceManager.SourceListCallback;
import com.renvivex.sdk.internal.command.module.CmdGetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.CmdSetPcBootStrategy;
import com.renvivex.sdk.internal.command.source.CmdChangeSource;
import com.renvivex.sdk.internal.command.source.CmdChangeSourceForPIP;
import com.renvivex.sdk.internal.command.source.CmdChangeSourceToPowerOffPc;
import com.renvivex.sdk.internal.command.source.CmdDisableForceSource;
import com.renvivex.sdk.internal.command.source.CmdGetAllSources;
import com.renvivex.sdk.internal.command.source.CmdGetCurrentSource;
import com.renvivex.sdk.internal.command.source.CmdGetForceSource;
import com.renvivex.sdk.internal.command.source.CmdGetLastSource;
import com.renvivex.sdk.internal.command.source.CmdGetMainSource;
import com.renvivex.sdk.internal.command.source.CmdIsAllowSourceAlias;
import com.renvivex.sdk.internal.command.source.CmdIsCurrentSourceStable;
import com.renvivex.sdk.internal.command.source.CmdIsForceSourceEnabled;
import com.renvivex.sdk.internal.command.source.CmdResetForceSourceStatus;
import com.renvivex.sdk.internal.command.source.CmdRestoreFakeStandbySource;
import com.renvivex.sdk.internal.command.source.CmdSaveAlias;
import com.renvivex.sdk.internal.command.source.CmdSetAllowSourceAlias;
import com.renvivex.sdk.internal.command.source.CmdSetForceSource;
import com.renvivex.sdk.internal.command.source.CmdSetFullScreenForPIP;
import com.renvivex.sdk.internal.command.source.CmdSetNoSignalCallbackTimeout;
import com.renvivex.sdk.internal.command.source.CmdSource;
import com.renvivex.sdk.internal.command.source.CmdSyncDeviceWithSource;
import com.renvivex.sdk.internal.command.source.SDKSourceType;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.module.RespGetBootPCChoice;
import com.renvivex.sdk.internal.response.source.RespGetAllSources;
import com.renvivex.sdk.internal.response.source.RespSourceItemResult;
import com.renvivex.sdk.internal.response.source.RespSourceList;
import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.model.SDKSourceModel;
import com.renvivex.sdk.util.ResponseUtil;

import java.util.ArrayList;
import java.util.List;

public class SourceManager implements com.renvivex.sdk.interfaces.SourceManager {
    /**
     * Stays null unless the two-argument deprecated constructor is used, and INSTANCE does not use
     * it. While it is null, clearSourceHistory does nothing.
     */
    private SourceListCallback sourceListener;

    public SourceManager() {
    }

    @Override
    public InputSource getLastSource() {
        // Queries with CmdGetCurrentSource and returns the source item of the parsed
        // RespSourceItemResult. getDefaultSource and getPreviousSource follow the same pattern
        // with other commands.
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(new CmdGetCurrentSource());
        return ResponseUtil.parse(response, RespSourceItemResult.class).getSdkSourceItem();
    }

    @Override
    public InputSource getDefaultSource() {
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(new CmdGetLastSource());
        return ResponseUtil.parse(response, RespSourceItemResult.class).getSdkSourceItem();
    }

    @Override
    public InputSource getPreviousSource() {
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(new CmdGetMainSource());
        return ResponseUtil.parse(response, RespSourceItemResult.class).getSdkSourceItem();
    }

    @Override
    @Deprecated
    public boolean isSourceLocked() {
        // Reads the boolean result of CmdIsForceSourceEnabled. isHdmiCecOn sends the same command,
        // so both return the same answer.
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(new CmdIsForceSourceEnabled());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public void resetSources() {
        // The response is dropped, so failures are not reported to the caller; the same holds for
        // the other void commands in this class.
        CommandDispatcher.getInstance().sendCommand(new CmdDisableForceSource());
    }

    @Override
    public void setSourceWindow(InputSource source, Rect sourceRect) {
        CommandDispatcher.getInstance().sendCommand(new CmdChangeSourceForPIP(source, sourceRect));
    }

    @Override
    public void refreshSources() {
        CommandDispatcher.getInstance().sendCommand(new CmdChangeSourceToPowerOffPc());
    }

    @Override
    public boolean isSourceSwitching() {
        // Fetches the default source, then calls isSourceEnabled, which sends an asynchronous
        // change-source request for it with no listener. The result is whatever sendAsync returns,
        // so calling this issues that request.
        return this.isSourceEnabled(this.getDefaultSource());
    }

    @Override
    public InputSource getCurrentSource() {
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(new CmdGetForceSource());
        return ResponseUtil.parse(response, RespSourceItemResult.class).getSdkSourceItem();
    }

    @Override
    public boolean isSourceEnabled(InputSource source) {
        // Delegates to requestSourceSwitch with a null listener, so the async result is parsed but
        // not delivered anywhere.
        return this.requestSourceSwitch(source, null);
    }

    @Override
    @Deprecated
    public void setBootStrategy(SDKPcBootStrategy strategy) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetPcBootStrategy(strategy));
    }

    @Override
    public void setSourceModels(List<SDKSourceModel> sourceList) {
        CommandDispatcher.getInstance().sendCommand(new CmdSaveAlias(sourceList));
    }

    @Override
    public List<SDKSourceModel> getSourceModels() {
        // Asks for the available-source model list; unlike the two methods below, there is no
        // fallback when this request fails.
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.GET_AVAILABLE_SOURCE_MODEL_LIST));
        RespSourceList mRespSourceList = ResponseUtil.parse(response, RespSourceList.class);
        return mRespSourceList.getList();
    }

    @Override
    public List<SDKSourceModel> getHdmiSourceModels() {
        // Example of the chain: if this request fails, filterVisibleSources calls
        // getVisibleSourceModels, which sends GET_ALL_SOURCE_MODEL_LIST. If that also fails, it
        // sends CmdGetAllSources, so up to three commands go out.
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.GET_VISIBLE_SOURCE_MODEL_LIST));
        // Falls back to filtering the full list when this request does not succeed
        if (response.getStatus() == SDKResponse.Status.SUCCESS) {
            RespSourceList mRespSourceList = ResponseUtil.parse(response, RespSourceList.class);
            return mRespSourceList.getList();
        } else {
            return filterVisibleSources();
        }
    }

    @Override
    public List<SDKSourceModel> getVisibleSourceModels() {
        // The list returned here, from either path, is what filterVisibleSources narrows to the
        // entries whose visible flag is set.
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.GET_ALL_SOURCE_MODEL_LIST));
        // Falls back to the older source query when this request does not succeed
        if (response.getStatus() == SDKResponse.Status.SUCCESS) {
            RespSourceList mRespSourceList = ResponseUtil.parse(response, RespSourceList.class);
            return mRespSourceList.getList();
        } else {
            SDKResponse response1 = CommandDispatcher.getInstance().sendCommand(new CmdGetAllSources());
            return ResponseUtil.parse(response1, RespGetAllSources.class).getList();
        }
    }

    @Override
    public List<SDKSourceModel> getSourceOptions() {
        // Gives the same commands and fallbacks as getHdmiSourceModels.
        return getHdmiSourceModels();
    }

    @Override
    @Deprecated
    public List<String> getLegacySource() {
        // Delegates to getSourceTitles, so it returns null when the model list is null.
        return getSourceTitles();
    }

    @Override
    @Deprecated
    public String getLegacyLabel() {
        // Returns name() of the item reported by getCurrentSource, which comes from the
        // CmdGetForceSource query.
        return this.getCurrentSource().name();
    }

    @Override
    @Deprecated
    public void setLegacySource(String source) {
        // TextUtils.isEmpty covers both null and empty, so either is ignored. A matching source is
        // passed to removeSource, which sends CmdSetForceSource.
        if (!TextUtils.isEmpty(source)) {
            InputSource sdkSource = InputSource.valueOf(source);
            if (sdkSource != null) {
                removeSource(sdkSource);
            }
        }
    }

    @Override
    public void setSourceVisible(InputSource source, boolean onOff) {
        // The model carries both the source and the new visible flag in one SET_SOURCE_VISIBLE
        // command.
        SDKSourceModel model = new SDKSourceModel(source);
        model.visible = onOff;
        CommandDispatcher.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.SET_SOURCE_VISIBLE, model));
    }

    @Override
    @Deprecated
    public void resetSourceLabels() {
        this.resetSources();
    }

    @Override
    @Deprecated
    public boolean isSignalStable() {
        // hasSignal is checked first, so with no stable signal no source query is sent. Otherwise
        // getLastSource may be called twice: for example, if the last source is VGA2, the first
        // query fails the VGA1 test, the second matches VGA2, and the result is true.
        return this.hasSignal() &&
                (this.getLastSource() == InputSource.VGA1 || this.getLastSource() == InputSource.VGA2);
    }

    @Override
    public void setSourceIndex(int index) {
        // The index is passed unchanged as the argument of CmdSetNoSignalCallbackTimeout; no range
        // check happens here.
        CommandDispatcher.getInstance().sendCommand(new CmdSetNoSignalCallbackTimeout(index));
    }

    /**
     * Does nothing; the only field is a callback reference, so there is nothing to release.
     */
    @Override
    @Deprecated
    public void release() {
    }

    @Override
    public void refreshSignalStatus() {
        CommandDispatcher.getInstance().sendCommand(new CmdSetFullScreenForPIP());
    }

    @Override
    public void setSourceAutoSwitch(boolean allow) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetAllowSourceAlias(allow));
    }

    @Override
    public boolean isAutoSwitchOn() {
        // Reads the allow-source-alias flag with ResponseUtil.getBooleanResult, rather than
        // parsing RespBooleanResult as hasSignal does.
        SDKResponse response = CommandDispatcher.getInstance()
                .sendCommand(new CmdIsAllowSourceAlias());
        return ResponseUtil.getBooleanResult(response);
    }

    @Override
    public boolean hasSignal() {
        SDKResponse response = CommandDispatcher.getInstance()
                .sendCommand(new CmdIsCurrentSourceStable());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public boolean isHdmiCecOn() {
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(new CmdIsForceSourceEnabled());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public SDKPcBootStrategy getBootStrategy() {
        // Parses RespGetBootPCChoice and returns its strategy, the read counterpart of
        // setBootStrategy.
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(new CmdGetPcBootStrategy());
        RespGetBootPCChoice getBootPCChoice = ResponseUtil.parse(response, RespGetBootPCChoice.class);
        return getBootPCChoice.getPcBootStrategy();
    }

    @Override
    public List<InputSource> getAvailableSources() {
        // A null model list from getHdmiSourceModels is passed on as null, while a list with no
        // signalled source gives an empty list. For example, model A with a signal and model B
        // without one yield a list holding only A's source item.
        List<InputSource> list = new ArrayList<>();
        List<SDKSourceModel> allSources = getHdmiSourceModels();
        if (allSources == null) {
            return null;
        }

        for (SDKSourceModel model : allSources) {
            if (model.hasSignal) {
                list.add(model.sourceItem);
            }
        }
        return list;
    }

    @Override
    public void startSourceScan() {
        // Nothing here links startSourceScan to stopSourceScan or tracks whether a scan is
        // running.
        CommandDispatcher.getInstance().sendCommand(new CmdResetForceSourceStatus());
    }

    @Override
    public void stopSourceScan() {
        CommandDispatcher.getInstance().sendCommand(new CmdRestoreFakeStandbySource());
    }

    @Override
    public void addSource(InputSource source) {
        CommandDispatcher.getInstance().sendCommand(new CmdSyncDeviceWithSource(source));
    }

    @Override
    public void removeSource(InputSource source) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetForceSource(source));
    }

    @Override
    public boolean requestSourceSwitch(InputSource source, SourceCallback listener) {
        // Returns sendAsync's boolean at once. The selected source is delivered later by
        // notifySourceItemResult, and listener may be null.
        return CommandDispatcher.getInstance().sendAsync(new CmdChangeSource(source),
                response -> notifySourceItemResult(listener, response));
    }

    @Override
    @Deprecated
    public void clearSourceHistory() {
        // Acts only when a listener was supplied at construction; it then pushes a freshly queried
        // available-source list, which may be null.
        if (sourceListener != null) {
            sourceListener.onSourcesChanged(getAvailableSources());
        }
    }

    @Override
    public List<String> getSourceTitles() {
        // Maps each model from getHdmiSourceModels to its name in list order; a null list is
        // returned as null.
        List<String> list = new ArrayList<>();
        List<SDKSourceModel> allSources = getHdmiSourceModels();
        if (allSources == null) {
            return null;
        }

        for (SDKSourceModel model : allSources) {
            list.add(model.name);
        }
        return list;
    }

    @Override
    public List<String> getHiddenSourceNames() {
        // Names are taken from getSourceModels, the GET_AVAILABLE_SOURCE_MODEL_LIST query, with no
        // visibility filter; a null list is returned as null.
        List<String> list = new ArrayList<>();
        List<SDKSourceModel> visibleSources = getSourceModels();
        if (visibleSources == null) {
            return null;
        }

        for (SDKSourceModel model : visibleSources) {
            list.add(model.name);
        }
        return list;
    }

    @Override
    public List<String> getSourceNames() {
        List<String> list = new ArrayList<>();
        // Uses getVisibleSourceModels, so names come from the all-source query or its
        // CmdGetAllSources fallback.
        List<SDKSourceModel> visibleSources = getVisibleSourceModels();
        if (visibleSources == null) {
            return null;
        }

        for (SDKSourceModel model : visibleSources) {
            list.add(model.name);
        }
        return list;
    }

    /**
     * Called only when the visible-list request fails. Keeps the models whose visible flag is true
     * and returns null if the full list is null.
     */
    private List<SDKSourceModel> filterVisibleSources() {
        List<SDKSourceModel> list = new ArrayList<>();
        List<SDKSourceModel> allSources = getVisibleSourceModels();
        if (allSources == null) {
            return null;
        }

        for (SDKSourceModel model : allSources) {
            if (model.visible) {
                list.add(model);
            }
        }
        return list;
    }

    private static void notifySourceItemResult(SourceCallback listener, SDKResponse response) {
        // The response is parsed before the null check, so it is parsed even when no listener was
        // given.
        RespSourceItemResult responseModel = ResponseUtil.parse(response, RespSourceItemResult.class);
        if (listener != null) {
            listener.onSourceSelected(responseModel.getSdkSourceItem());
        }
    }

    @Override
    public List<String> getSourceLabels() {
        return getSourceTitles();
    }

    @Deprecated
    public SourceManager(Context context) {
        // The context argument is unused; this() only runs the empty constructor.
        this();
    }

    @Deprecated
    public SourceManager(Context context, SourceListCallback sourceListener) {
        // Does not store the context; only the listener is kept, for clearSourceHistory.
        this.sourceListener = sourceListener;
    }

    /**
     * The shared instance is built with the no-argument constructor, so it has no listener.
     */
    public static final SourceManager INSTANCE = new SourceManager();
}
