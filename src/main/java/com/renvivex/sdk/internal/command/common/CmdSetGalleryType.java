/*
 * Request without parameters; its class alone identifies it when boxed.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetGalleryType implements SDKParsable {
}
