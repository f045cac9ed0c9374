/*
 * Field-less SDKParsable command class whose instances hold nothing.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifyHomeKeyEvent implements SDKParsable {
}
