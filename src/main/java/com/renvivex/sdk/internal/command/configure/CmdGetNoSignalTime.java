/*
 * Request with no fields, boxed and sent by CommandDispatcher like the others.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetNoSignalTime implements SDKParsable {
}
