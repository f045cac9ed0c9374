/*
 * Empty SDKParsable command class; instances carry nothing but their type.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdIsChildLockLockable implements SDKParsable {
}
