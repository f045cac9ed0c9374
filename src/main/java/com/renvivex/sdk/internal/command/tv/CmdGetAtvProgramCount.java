/*
 * Field-less SDKParsable TV command; instances carry no parameters.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetAtvProgramCount implements SDKParsable {
}
