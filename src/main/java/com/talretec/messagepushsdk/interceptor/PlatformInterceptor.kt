/*
 * A message with no platform goes to every platform; otherwise the names must match with case
 * ignored, so "pad" matches "PAD".
 */
package com.talretec.messagepushsdk.interceptor

import android.text.TextUtils
import com.talretec.messagepushsdk.model.MessageModel

/**
 * Stops messages meant for another platform.
 */
class PlatformInterceptor(private val platform: String) : MessageInterceptor {
    override fun shouldIntercept(message: MessageModel): Boolean {
        return !TextUtils.isEmpty(message.platform) && !message.platform.equals(platform, ignoreCase = true)
    }
}
