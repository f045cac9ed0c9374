/*
 * Callbacks a desktop view uses to report color, eraser, finish and disconnect events.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;

public interface DesktopViewListener {
    void onColorChanged(int color);
    void onFinish();
    void onEraserClick();
    Context getContext();
    void onDisconnect();
}
