/*
 * Field-less SDKParsable command, so an instance carries no parameters.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeTouchAndMcu implements SDKParsable {
}
