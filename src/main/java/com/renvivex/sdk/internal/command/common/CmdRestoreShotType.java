/*
 * Field-less request object, boxed by CommandDispatcher before going to the service.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdRestoreShotType implements SDKParsable {
}
