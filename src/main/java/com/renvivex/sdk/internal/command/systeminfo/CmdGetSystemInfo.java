/*
 * Field-less SDKParsable query command; instances carry no parameters.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetSystemInfo implements SDKParsable {
}
