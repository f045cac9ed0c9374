/*
 * Enum with two constants, START_PC and STOP_PC, and no other members.
 */
package com.renvivex.sdk.internal.command.module;

public enum SDKModuleType {
    START_PC, STOP_PC
}
