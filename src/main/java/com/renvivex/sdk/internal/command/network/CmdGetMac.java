/*
 * Empty SDKParsable command class whose instances carry no values.
 */
package com.renvivex.sdk.internal.command.network;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetMac implements SDKParsable {
}
