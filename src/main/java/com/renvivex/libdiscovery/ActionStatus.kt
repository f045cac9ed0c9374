package com.renvivex.libdiscovery

/**
 * Connection state of a browsed service; a new one waits to be connected.
 */
enum class ActionStatus {
    WAIT_CONNECT
}
