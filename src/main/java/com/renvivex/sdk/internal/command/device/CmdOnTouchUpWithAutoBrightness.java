/*
 * Empty SDKParsable command class whose instances hold no data of their own.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdOnTouchUpWithAutoBrightness implements SDKParsable {
}
