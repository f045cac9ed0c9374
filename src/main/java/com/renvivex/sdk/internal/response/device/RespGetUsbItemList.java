/*
 * Reply holding a List of SDKUsbItem that is null until assigned, not an empty list.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

public class RespGetUsbItemList implements SDKParsable {
    public List<SDKUsbItem> list;
}
