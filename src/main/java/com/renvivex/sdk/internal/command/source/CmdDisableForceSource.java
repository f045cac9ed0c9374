/*
 * Field-less SDKParsable command class whose instances hold nothing.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdDisableForceSource implements SDKParsable {
}
