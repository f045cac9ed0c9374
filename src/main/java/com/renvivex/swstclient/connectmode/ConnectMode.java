/*
 * Contract for a connection mode: it reports its type code (0, 1 or 2), shows its dialogs and
 * forwards user choices to a ConnectCallback.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;

import callback.ConnectCallback;

public interface ConnectMode {
    byte MODE_DEFAULT = 0x00;
    byte MODE_WAIT = 0x01;
    byte MODE_PEER = 0x02;

    byte getType();

    void show(Context context, boolean isPhoneLand);

    void showWaitDialog(Context context, boolean isPhoneLand);

    void dismissDialog(Context context);

    void reset();

    void setListener(ConnectCallback listener);
}
