/*
 * Empty SDKParsable command class; an instance carries no data, only its type.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSwitchScreenStatus implements SDKParsable {
}
