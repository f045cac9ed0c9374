/*
 * Field-less SDKParsable timer command; instances carry no parameters.
 */
package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSyncRtcTimeToSystem implements SDKParsable {
}
