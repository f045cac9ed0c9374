/*
 * Declares the connection-mode service. Int modes are set with setModes, tested with
 * isModeSupported, chosen with switchMode, and then started or connected with a Context. Auto mode
 * and auto connect are set as flags. connect also takes autoConnect as an argument, and a
 * ConnectCallback listener is stored and read back.
 */
package com.renvivex.swstclient.module.base.api.connectmode;

import android.content.Context;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import callback.ConnectCallback;

public interface IConnectModeManager extends IServiceInterface {
    boolean isConnecting();

    void setListener(ConnectCallback listener);

    void setAutoMode(boolean autoMode);

    void setAutoConnect(boolean autoConnect);

    boolean isModeSupported(int mode);

    boolean isEnabled();

    boolean isRunning();

    boolean isReady();

    ConnectCallback getListener();

    void startMode(Context context, boolean foreground);

    void disconnect(Context context);

    void switchMode(int mode);

    void setModes(int[] modes);

    void reset();

    void connect(Context context, boolean autoConnect);
}
