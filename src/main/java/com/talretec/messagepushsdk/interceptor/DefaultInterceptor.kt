/*
 * The app's version name is read once, when the interceptor is built, and compared with each
 * message's bounds through AppUtils.compareVersions; a null or empty bound is ignored.
 */
package com.talretec.messagepushsdk.interceptor

import android.content.Context
import android.text.TextUtils
import com.talretec.messagepushsdk.AppUtils
import com.talretec.messagepushsdk.model.MessageModel

/**
 * Stops messages meant for other app versions than the running one.
 */
class DefaultInterceptor(context: Context) : MessageInterceptor {
    private val versionName = AppUtils.getVersionName(context)

    override fun shouldIntercept(message: MessageModel): Boolean {
        val min = message.minVersion
        val max = message.maxVersion
        // Both bounds are inclusive: a version equal to min or max passes.
        return (!TextUtils.isEmpty(min) && AppUtils.compareVersions(versionName, min) < 0)
                || (!TextUtils.isEmpty(max) && AppUtils.compareVersions(versionName, max) > 0)
    }
}
