package com.talretec.messagepushsdk.interceptor

import android.text.TextUtils
import com.talretec.messagepushsdk.model.MessageModel

/**
 * Stops messages meant for another flavor (channel) than [flavor]; while the flavor is not
 * known ("") every flavor-bound message waits.
 */
class FlavorInterceptor(var flavor: String?) : MessageInterceptor {
    override fun shouldIntercept(message: MessageModel): Boolean {
        return !TextUtils.isEmpty(message.flavor) && message.flavor != flavor
    }
}
