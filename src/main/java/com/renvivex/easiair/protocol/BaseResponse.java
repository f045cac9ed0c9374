package com.renvivex.easiair.protocol;

/**
 * Common reply body: resultType 1 is success, negative codes are failures (-100 failed,
 * -101 over the limit, -102 denied, -104 client too old, -105 no permission).
 */
public class BaseResponse extends Message {
    private int resultType;
    private String failReason;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }
}
