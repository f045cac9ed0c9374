/*
 * A gateway request body built through setters, with Gson keys method, interfaceName and
 * superParams. Only the method name can be read back.
 */
package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gateway request body: which method of which service, with typed parameters.
 */
public class DubboRequestInfo {
    @SerializedName("method")
    private String method;
    @SerializedName("interfaceName")
    private String interfaceName;
    /**
     * Parameters keep their list order, and each one pairs a type name with a value.
     */
    @SerializedName("superParams")
    private List<ParamsInfo> superParams;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setSuperParams(List<ParamsInfo> superParams) {
        this.superParams = superParams;
    }

    /**
     * One parameter: its Java type name and its value.
     */
    public static class ParamsInfo {
        @SerializedName("type")
        private String type;
        /**
         * Typed as Object, so Gson serializes the value by its runtime type, for example a String,
         * a number or a map.
         */
        @SerializedName("value")
        private Object value;

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
