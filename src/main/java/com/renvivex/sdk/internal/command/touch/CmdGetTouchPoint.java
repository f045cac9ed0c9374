/*
 * Field-less SDKParsable touch command; instances carry no parameters.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetTouchPoint implements SDKParsable {
}
