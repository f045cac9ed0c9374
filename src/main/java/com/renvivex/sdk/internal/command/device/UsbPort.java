/*
 * Lists the eight port values that CmdGetUsbSource and CmdSetUsbSource take.
 */
package com.renvivex.sdk.internal.command.device;

public enum UsbPort {
    FRONT,
    LEFT,
    RIGHT,
    FUNCTION_1,
    FUNCTION_2,
    WIFI,
    MIC,
    SIDE,
}
