/*
 * SDKParsable command with no fields, so it carries no parameters.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeAll implements SDKParsable {
}
