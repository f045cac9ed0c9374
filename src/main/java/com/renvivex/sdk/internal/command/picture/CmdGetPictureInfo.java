/*
 * Empty SDKParsable command class; instances carry no values.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPictureInfo implements SDKParsable {
}
