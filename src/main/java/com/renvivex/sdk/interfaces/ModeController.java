/*
 * Declares the contract for stepping through, entering, leaving and tuning a numbered set of
 * modes, with one nested callback type shared by several methods.
 */
package com.renvivex.sdk.interfaces;

public interface ModeController {
    /**
     * Single-method callback taken by switchMode, waitForMode and addCompletionListener, so one
     * lambda shape serves all three.
     */
    interface CompletionCallback {
        void onComplete();
    }

    int getModeCount();
    boolean isModeRunning();
    boolean isModeActive();
    void exitMode();
    void switchMode(boolean isNext, CompletionCallback callback);
    void setModeAutoRun(boolean autoRun);
    void setModeEnabled(boolean enabled);
    void waitForMode(CompletionCallback callback);
    void setModeLevel(int level);
    void addCompletionListener(CompletionCallback callback);
    int getModeLevel();
    int getModeIndex();
    void setModeIndex(int index);
    boolean isModeSupported();
    boolean hasModeError();
    void enterMode();
    boolean isModeLocked();

    int convertMode(int mode);
}
