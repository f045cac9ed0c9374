/*
 * Holds a List of SDKSourceModel behind getList and setList, and keeps the list by reference, so
 * changes made through the returned list also change the stored one.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class RespGetAllSources implements SDKParsable {
    private List<SDKSourceModel> list;

    private RespGetAllSources() {}

    public List<SDKSourceModel> getList() {
        return list;
    }

    public void setList(List<SDKSourceModel> list) {
        this.list = list;
    }

    public RespGetAllSources(List<SDKSourceModel> list) {
        this();
        this.list = list;
    }
}
