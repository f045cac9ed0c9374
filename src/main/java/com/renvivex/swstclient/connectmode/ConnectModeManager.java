/*
 * Registered as an ARouter route, it keeps one current connect mode and creates each mode lazily
 * on its first selection. Each created mode is added to modes, so disconnect can close the dialogs
 * of all of them. switchMode picks a mode by code, with unknown codes falling back to default, and
 * passes the stored listener to it. setListener also pushes the listener to the current mode. The
 * auto flags and the supported-function list are only stored and read back.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;

import java.util.ArrayList;
import java.util.List;

import callback.ConnectCallback;

@Route(path = "/main/connectModeManager")
public class ConnectModeManager implements IConnectModeManager {
    private List<ConnectMode> modes = new ArrayList<ConnectMode>();
    private ConnectMode waitMode;
    private ConnectMode defaultMode;
    private ConnectMode peerMode;
    /**
     * This starting instance is not added to modes, so disconnect does not reach it, and the first
     * selectDefaultMode creates a separate default instance.
     */
    private ConnectMode currentMode = new DefaultConnectMode();
    private boolean locked; //锁定模式.
    private boolean phoneLocked; //锁定手机.
    private int[] functionList; //支持的功能.
    private ConnectCallback listener;

    private void selectWaitMode() {
        if (waitMode == null) {
            waitMode = new WaitConnectMode();
            modes.add(waitMode);
        }

        currentMode = waitMode;
    }

    private void selectPeerMode() {
        if (peerMode == null) {
            peerMode = new PeerConnectMode();
            modes.add(peerMode);
        }

        currentMode = peerMode;
    }

    private void selectDefaultMode() {
        if (defaultMode == null) {
            defaultMode = new DefaultConnectMode();
            modes.add(defaultMode);
        }

        currentMode = defaultMode;
    }

    @Override
    public void init(Context context) {
        //for ARouter.
    }

    @Override
    public void switchMode(int mode) {
        switch (mode) {
            case ConnectMode.MODE_PEER:
                selectPeerMode();
                break;
            case ConnectMode.MODE_WAIT:
                selectWaitMode();
                break;
            case ConnectMode.MODE_DEFAULT:
            default:
                selectDefaultMode();
                break;
        }

        // A mode created just now has no callback until this call passes the stored listener to
        // it.
        currentMode.setListener(listener);
    }

    @Override
    public void setAutoConnect(boolean locked) {
        // Stored in phoneLocked and read back by isRunning; setAutoMode is the method that fills
        // locked for isEnabled.
        this.phoneLocked = locked;
    }

    @Override
    public ConnectCallback getListener() {
        return listener;
    }

    @Override
    public boolean isReady() {
        // The type is tested as a bit flag: with types 0, 1 and 2, only the wait mode (0x01) gives
        // true; for example the peer mode gives 0x02 & 0x01 = 0, so false.
        return (this.currentMode.getType() & ConnectMode.MODE_WAIT) != 0;
    }

    @Override
    public boolean isConnecting() {
        // Only the peer mode's 0x02 passes this test; default (0) and wait (1) give 0.
        return (this.currentMode.getType() & ConnectMode.MODE_PEER) != 0;
    }

    @Override
    public void setListener(ConnectCallback listener) {
        this.listener = listener;

        if (currentMode != null) {
            currentMode.setListener(listener);
        }
    }

    @Override
    public void setModes(int[] modes) {
        this.functionList = modes;
    }

    @Override
    public void setAutoMode(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isEnabled() {
        return locked;
    }

    @Override
    public boolean isRunning() {
        return phoneLocked;
    }

    @Override
    public boolean isModeSupported(int commandType) {
        // With no list set, every command type is reported unsupported; otherwise a linear scan
        // looks for an exact match.
        if (functionList == null) {
            return false;
        }

        for (int function : functionList) {
            if (function == commandType) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void connect(Context context, boolean isPhoneLand) {
        // Only the wait mode overrides showWaitDialog, so in the other modes this shows nothing.
        currentMode.showWaitDialog(context, isPhoneLand);
    }

    @Override
    public void disconnect(Context context) {
        // Runs through every mode created so far, not only the current one, so a wait dialog left
        // by an earlier mode is also closed.
        for (ConnectMode mode : modes) {
            mode.dismissDialog(context);
        }
    }

    @Override
    public void startMode(Context context, boolean isPhoneLand) {
        currentMode.show(context, isPhoneLand);
    }

    @Override
    public void reset() {
        // Only the current mode is reset; other created modes keep their listener and dialogs.
        this.listener = null;
        currentMode.reset();
    }

}
