/*
 * Forwards PC-remote operations to the service through the shared CommandDispatcher, and each
 * method wraps its arguments in one command object. Methods that return nothing call sendCommand
 * and ignore the response it returns. checkUsbPassword, checkMachineLockPassword and getPcInfo
 * instead use sendCommandAsync and pass the decoded reply to a caller callback, skipping the call
 * when the callback is null. getPcSerialNumber is built on getPcInfo. The class has no fields, so
 * the static pcRemoteInstance can be shared freely.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.PcRemoteApi;
import com.renvivex.sdk.internal.command.pcremote.CmdCheckMachineLockPassword;
import com.renvivex.sdk.internal.command.pcremote.CmdCheckUSBPassword;
import com.renvivex.sdk.internal.command.pcremote.CmdGetPcInfo;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifyHomeKeyEvent;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifySmartPenKeyEvent;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifyWakeUdpRequestResult;
import com.renvivex.sdk.internal.command.pcremote.CmdNotifyWakeUdpResponse;
import com.renvivex.sdk.internal.command.pcremote.CmdPcRemote;
import com.renvivex.sdk.internal.command.pcremote.CmdPostZoomToPc;
import com.renvivex.sdk.internal.command.pcremote.CmdRequestMachineQRCode;
import com.renvivex.sdk.internal.command.pcremote.CmdSendKeyboardEventWithTime;
import com.renvivex.sdk.internal.command.pcremote.CmdSendKeyboardEventWithType;
import com.renvivex.sdk.internal.command.pcremote.CmdSendUSBDeviceID;
import com.renvivex.sdk.internal.command.pcremote.CmdSendUSBStatus;
import com.renvivex.sdk.internal.command.pcremote.CmdSendUSBUnlockFile;
import com.renvivex.sdk.internal.command.pcremote.CmdStartEasiRecorder;
import com.renvivex.sdk.internal.command.pcremote.CmdStopEasiRecorder;
import com.renvivex.sdk.internal.command.pcremote.SDKPcRemoteType;
import com.renvivex.sdk.internal.response.pcremote.RespGetPcInfo;
import com.renvivex.sdk.model.SDKAppEvent;
import com.renvivex.sdk.model.SDKKeyEvent;
import com.renvivex.sdk.model.SDKKeyboardEvent;
import com.renvivex.sdk.util.ResponseUtil;

import com.renvivex.sdk.interfaces.PcCallbacks;
import com.renvivex.sdk.interfaces.PcCallbacks.PcSerialCallback;

public class PcRemoteController implements PcRemoteApi {

    /**
     * Shared instance. Because the class holds no state, any other instance made through the
     * implicit constructor behaves the same way.
     */
    public static final PcRemoteController pcRemoteInstance = new PcRemoteController();

    @Override
    public void sendUsbStatus(boolean usbDeviceAvailable, String packageName) {
        CommandDispatcher.getInstance().sendCommand(new CmdSendUSBStatus(usbDeviceAvailable, packageName));
    }

    @Override
    public void postZoomToPc() {
        CommandDispatcher.getInstance().sendCommand(new CmdPostZoomToPc());
    }

    @Override
    public void checkUsbPassword(final String result, final PcCallbacks.ResultCallback callback) {
        // The async reply is decoded with ResponseUtil.getInt and passed on as is, so the meaning
        // of the integer is decided by the service. The command is still sent when the callback is
        // null, and then the result is simply discarded.
        CommandDispatcher.getInstance().sendCommandAsync(
                new CmdCheckUSBPassword(result),
                response -> {
                    if (callback != null) {
                        callback.onResult(ResponseUtil.getInt(response));
                    }
                }
        );
    }

    @Override
    public void notifyAppEvent(@SDKAppEvent int event) {
        // Unlike most methods here, this one uses the generic CmdPcRemote.obtain with a type tag
        // and passes the event int as its payload, rather than using a dedicated command class.
        CommandDispatcher.getInstance().sendCommand(
                CmdPcRemote.obtain(SDKPcRemoteType.NOTIFY_APP_EVENT, event)
        );
    }

    @Override
    public void notifyWakeUdpRequestResult(int result) {
        CommandDispatcher.getInstance().sendCommand(new CmdNotifyWakeUdpRequestResult(result));
    }

    @Override
    public void sendUsbUnlockFile(String lockPath) {
        CommandDispatcher.getInstance().sendCommand(new CmdSendUSBUnlockFile(lockPath));
    }

    @Override
    public void sendUsbDeviceId(String deviceId) {
        CommandDispatcher.getInstance().sendCommand(new CmdSendUSBDeviceID(deviceId));
    }

    @Override
    public void startEasiRecorder() {
        CommandDispatcher.getInstance().sendCommand(new CmdStartEasiRecorder());
    }

    @Override
    public void sendKeyboardEventWithTimestamp(
            int keyCode,
            int keyAction,
            long timestamp
    ) {
        CommandDispatcher.getInstance().sendCommand(
                new CmdSendKeyboardEventWithTime(keyCode, keyAction, timestamp)
        );
    }

    @Override
    public void checkMachineLockPassword(String password, final PcCallbacks.ResultCallback callback) {
        // Follows the same pattern as checkUsbPassword: the command is always sent, and the int
        // result is delivered only when a callback was given.
        CommandDispatcher.getInstance().sendCommandAsync(new CmdCheckMachineLockPassword(password),
                response -> {
                    if (callback != null) {
                        callback.onResult(ResponseUtil.getInt(response));
                    }
                }
        );
    }

    @Override
    public void sendKeyboardEventTime(int keyCode) {
        // Uses the single-argument CmdSendKeyboardEventWithTime constructor. The two- and
        // three-argument forms are used by sendKeyboardEventWithTime and
        // sendKeyboardEventWithTimestamp.
        CommandDispatcher.getInstance().sendCommand(new CmdSendKeyboardEventWithTime(keyCode));
    }

    @Override
    public void stopEasiRecorder() {
        CommandDispatcher.getInstance().sendCommand(new CmdStopEasiRecorder());
    }

    @Override
    public void sendKeyboardEventWithType (
            int keyCode,
            int keyAction,
            SDKKeyboardEvent eventType
    ) {
        CommandDispatcher.getInstance().sendCommand(
                new CmdSendKeyboardEventWithType(keyCode, keyAction, eventType)
        );
    }

    @Override
    public void notifyFrontKeyEvent (int keyEvent, @SDKKeyEvent.SDKKeyEventType int eventType) {
        // Key code and event type are bundled into one SDKKeyEvent and sent through the generic
        // CmdPcRemote path under the NOTIFY_FRONT_KEY_EVENT tag.
        CommandDispatcher.getInstance().sendCommand(
                CmdPcRemote.obtain(
                        SDKPcRemoteType.NOTIFY_FRONT_KEY_EVENT,
                        new SDKKeyEvent(keyEvent, eventType)
                )
        );
    }

    @Override
    public void requestMachineQrCode() {
        CommandDispatcher.getInstance().sendCommand(new CmdRequestMachineQRCode());
    }

    @Override
    public void getPcSerialNumber (final PcSerialCallback callback) {
        // Reuses getPcInfo and forwards only pcModuleSN. When the info is null the serial callback
        // is never called, so callers get no call at all rather than a null serial.
        getPcInfo(pcInfo -> {
            if (callback != null && pcInfo != null) {
                callback.onCall(pcInfo.pcModuleSN);
            }
        });
    }

    @Deprecated
    @Override
    public void getPcInfo(final PcInfoCallback callback) {
        CommandDispatcher.getInstance().sendCommandAsync(
                new CmdGetPcInfo(),
                response -> {
                    if (callback != null) {
                        // The reply is parsed into RespGetPcInfo and only its pcInfo field is
                        // forwarded. getPcSerialNumber checks that value for null before reading
                        // it.
                        callback.onPcInfo(ResponseUtil.parse(response, RespGetPcInfo.class).pcInfo);
                    }
                }
        );
    }

    @Override
    public void notifySmartPenKeyEvent(int keyAction) {
        CommandDispatcher.getInstance().sendCommand(new CmdNotifySmartPenKeyEvent(keyAction));
    }

    @Override
    public void notifyWakeUdpResponse(int ret, String message) {
        CommandDispatcher.getInstance().sendCommand(new CmdNotifyWakeUdpResponse(ret, message));
    }

    @Override
    public void notifyHomeKeyEvent() {
        CommandDispatcher.getInstance().sendCommand(new CmdNotifyHomeKeyEvent());
    }

    @Override
    public void sendKeyboardEventWithTime(int first, int second) {
        // Two-int form of the same command; see sendKeyboardEventTime for the other constructor
        // forms.
        CommandDispatcher.getInstance().sendCommand(new CmdSendKeyboardEventWithTime(first, second));
    }
}
