/*
 * Names which publishing back end a PublisherListener callback refers to.
 */
package com.renvivex.libdiscovery

enum class PublisherType {
    ANDROID_SDK,
    JMDNS,
    SSDP
}
