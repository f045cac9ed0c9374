/*
 * Six constants forming get and set pairs for three configuration values.
 */
package com.renvivex.sdk.internal.command.configure;

public enum SDKConfigureType {
    GET_PRODUCT_MODEL_ALIAS, SET_PRODUCT_MODEL_ALIAS, GET_MACHINE_PN, SET_MACHINE_PN, GET_MACHINE_SN_ALIAS, SET_MACHINE_SN_ALIAS
}
