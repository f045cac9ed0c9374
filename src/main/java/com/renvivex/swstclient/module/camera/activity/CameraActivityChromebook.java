package com.renvivex.swstclient.module.camera.activity;

/**
 * The camera screen for Chrome OS windows. FunctionFragment starts it with launch bounds of the
 * whole screen. Its manifest entry differs from CameraActivity's: it runs in its own task, so the
 * bounds apply and finishAndRemoveTask closes just this window, and a window resize does not
 * recreate it (a recreation would end the camera share). The Chrome OS behaviour of the screen
 * itself (no torch, no orientation or background handling) is in CameraActivity.
 */
public class CameraActivityChromebook extends CameraActivity {
}
