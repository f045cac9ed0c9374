/*
 * Empty SDKParsable command class; an instance carries no data, only its type.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPcInfo implements SDKParsable {
}
