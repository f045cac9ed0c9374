/*
 * Keeps a List of SDKSourceModel in the same way as RespGetAllSources, so the getter and setter
 * share one stored reference and a null list passes through without any check.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class RespSourceList implements SDKParsable {
    private List<SDKSourceModel> list;

    private RespSourceList() {}

    public List<SDKSourceModel> getList() {
        return list;
    }

    public void setList(List<SDKSourceModel> list) {
        this.list = list;
    }

    public RespSourceList(List<SDKSourceModel> list) {
        this();
        this.list = list;
    }

}
