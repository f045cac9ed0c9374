/*
 * Holds a byte array by reference, so the constructor, getter and setter all store or return the
 * same array object, and later changes to its contents show through.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespByteArrayResult implements SDKParsable {
    private byte[] result;

    private RespByteArrayResult() {}

    public byte[] getResult() {
        return result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public RespByteArrayResult(byte[] result) {
        this();
        this.result = result;
    }
}
