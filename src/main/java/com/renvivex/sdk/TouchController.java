/*
 * Implements the touch API by sending touch commands through the shared CommandDispatcher. Getters
 * decode the reply that sendCommand returns with ResponseUtil, while setters ignore it. The only
 * state is noTouchAreaIds: setTouchAreaWithFlag fills it, setTouchMode removes one entry together
 * with its area on the service, and calibrateTouch clears every area and the whole map at once. An
 * area must be added through the same object before setTouchMode can remove it, because removal
 * only looks in the map.
 */
package com.renvivex.sdk;

import android.graphics.Rect;

import com.renvivex.sdk.internal.command.touch.CmdAddOrUpdateNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdGetCapTouchUpgradeType;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchChannel;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchPoint;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchSourceSwitch;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdIsOsdOn;
import com.renvivex.sdk.internal.command.touch.CmdRemoveAllNoTouchAreaAndOsd;
import com.renvivex.sdk.internal.command.touch.CmdRemoveNoTouchArea;
import com.renvivex.sdk.internal.command.touch.CmdResetTouch;
import com.renvivex.sdk.internal.command.touch.CmdSetAgingTouchMode;
import com.renvivex.sdk.internal.command.touch.CmdSetCapTouchUpgradeType;
import com.renvivex.sdk.internal.command.touch.CmdSetOsdStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchChannel;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchSourceSwitch;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdTouch;
import com.renvivex.sdk.internal.command.touch.SDKTouchType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.touch.RespGetCapTouchUpgrade;
import com.renvivex.sdk.internal.response.touch.RespGetTouchChannel;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;
import com.renvivex.sdk.model.SDKMotionEvent;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.util.ResponseUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TouchController implements com.renvivex.sdk.interfaces.TouchController {

    /**
     * Prefer the shared touchInstance. A separate instance keeps its own noTouchAreaIds map, so
     * areas added through one instance cannot be removed through another.
     */
    @Deprecated
    public TouchController () {

    }

    public static final TouchController touchInstance = new TouchController();
    // Caller's area id -> id returned by the service for that no-touch area
    private ConcurrentMap<Integer, Integer> noTouchAreaIds = new ConcurrentHashMap<>();

    @Override
    public void setTouchLocked(boolean lock) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetTouchStatus(lock));
    }

    @Override
    public void setPenMode(boolean b) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetOsdStatus(b));
    }

    @Override
    public void setTouchMode(int mode) {
        // Only modes with a recorded area id are removed; for an unknown mode nothing is sent.
        // Example: setTouchArea(3, rc) stores {3 -> 7}, then setTouchMode(3) sends removal of area
        // 7 and drops the entry, and a second setTouchMode(3) returns here.
        if (!noTouchAreaIds.containsKey(mode)) {
            return;
        }
        // The removal command takes the service's id, not the caller's mode. The map entry is
        // dropped only after the command has been sent.
        CommandDispatcher.getInstance().sendCommand(new CmdRemoveNoTouchArea(noTouchAreaIds.get(mode)));
        noTouchAreaIds.remove(mode);
    }

    @Override
    public boolean isTouchEnabled() {
        // The response returned by sendCommand is parsed into RespBooleanResult and its result is
        // returned directly.
        return ResponseUtil.parse(
                CommandDispatcher.getInstance().sendCommand(new CmdGetTouchStatus()),
                RespBooleanResult.class
        ).getResult();
    }

    @Override
    public SDKCapTouchUpgradeType getCapTouchUpgradeType() {
        return ResponseUtil.parse(
                CommandDispatcher.getInstance().sendCommand(new CmdGetCapTouchUpgradeType()),
                RespGetCapTouchUpgrade.class
        ).getType();
    }

    @Override
    public void setTouchReporting(boolean enabled) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetAgingTouchMode(enabled));
    }

    @Override
    public void setGestureEnabled(boolean enabled) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetTouchSourceSwitch(enabled));
    }

    @Override
    public boolean isGestureActive() {
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(new CmdGetTouchSourceSwitch())
        );
    }

    @Override
    public void setTouchSource(SDKUSBSource source) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetTouchChannel(source));
    }

    @Override
    public int getTouchCount() {
        // Sends the generic CmdTouch with the GET_SMOOTH_FILTER_LEVEL tag and returns the integer
        // reply.
        return ResponseUtil.getInt(
                CommandDispatcher.getInstance().sendCommand(
                        CmdTouch.obtain(SDKTouchType.GET_SMOOTH_FILTER_LEVEL)
                )
        );
    }

    @Override
    public void startCapTouchUpgrade(SDKCapTouchUpgradeType capTouchUpgradeType) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetCapTouchUpgradeType(capTouchUpgradeType));
    }

    @Override
    public void resetTouch() {
        CommandDispatcher.getInstance().sendCommand(
                new CmdResetTouch()
        );
    }

    @Override
    public void setTouchSensitivity(int sensitivity) {
        // Counterpart of getTouchCount: the sensitivity value is sent as the payload of the
        // SET_SMOOTH_FILTER_LEVEL tag.
        CommandDispatcher.getInstance().sendCommand(
                CmdTouch.obtain(SDKTouchType.SET_SMOOTH_FILTER_LEVEL, sensitivity)
        );
    }

    @Override
    public SDKUSBSource getTouchSource() {
        return ResponseUtil.parse(
                CommandDispatcher.getInstance().sendCommand(new CmdGetTouchChannel()),
                RespGetTouchChannel.class
        ).getSource();
    }

    @Override
    public void setTouchArea(int mode, Rect rc) {
        // Same as setTouchAreaWithFlag with ignoreDwm fixed to true.
        setTouchAreaWithFlag(mode, rc, true);
    }

    @Override
    public void setTouchAreaWithFlag(int mode, Rect rc, boolean ignoreDwm) {
        // The reply is the id the service gave the area. Negative replies are not recorded, which
        // leaves any earlier id for this mode in place. Example: reply 7 for mode 3 stores {3 ->
        // 7}; a later reply 9 for mode 3 overwrites it with {3 -> 9}, and id 7 is no longer
        // tracked.
        int index = ResponseUtil.getInt(
                CommandDispatcher.getInstance().sendCommand(new CmdAddOrUpdateNoTouchArea(mode, rc, ignoreDwm))
        );
        if (index < 0) {
            return;
        }
        noTouchAreaIds.put(mode, index);
    }

    @Override
    public boolean isCalibrating() {
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdIsOsdOn()));
    }

    @Override
    public int getTouchPointer() {
        return ResponseUtil.getInt(
                CommandDispatcher.getInstance().sendCommand(new CmdGetTouchPoint())
        );
    }

    @Override
    public void setPalmRejection(boolean enable) {
        // The boolean travels as the payload of SET_ANDROID_TOUCH, and isTouchLocked reads the
        // same setting back through GET_ANDROID_TOUCH.
        CommandDispatcher.getInstance().sendCommand(
                CmdTouch.obtain(SDKTouchType.SET_ANDROID_TOUCH, enable)
        );
    }

    @Override
    public boolean isTouchLocked() {
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(CmdTouch.obtain(SDKTouchType.GET_ANDROID_TOUCH))
        );
    }

    @Override
    public void calibrateTouch() {
        // The map is cleared right after the remove-all command so it holds no ids for areas the
        // service has dropped. After that, setTouchMode does nothing for any mode until areas are
        // added again.
        CommandDispatcher.getInstance().sendCommand(new CmdRemoveAllNoTouchAreaAndOsd());
        noTouchAreaIds.clear();
    }

    @Override
    public boolean dispatchTouchEvent(SDKMotionEvent event) {
        // The motion event is sent as the payload of a SEND_POINTER CmdTouch, and the boolean
        // reply is returned to the caller.
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(CmdTouch.obtain(SDKTouchType.SEND_POINTER, event))
        );
    }
}
