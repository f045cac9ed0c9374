/*
 * Builds a text block of the app's package name, version name, version code and target SDK,
 * followed by the device's SDK level.
 */
package com.obvenia.logreporter.utils

import android.content.Context
import android.os.Build

object ContextUtils {
    /**
     * The app's package and version, one "name: value" line each.
     */
    @JvmStatic
    fun getInfo(context: Context): String {
        val sb = StringBuilder().append("PACKAGE: ").append(context.packageName)
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28; on older devices the int versionCode is widened
            // to long.
            val versionCode = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
            sb.append("\nVERSION_NAME: ").append(info.versionName)
                .append("\nVERSION_CODE: ").append(versionCode)
                .append("\nTARGET_SDK: ").append(context.applicationInfo.targetSdkVersion)
        } catch (e: Exception) {
            // If the package lookup fails, an "unknown" line with the exception message replaces
            // the version lines. The SDK_INT line is still appended.
            sb.append("\nVERSION: unknown (").append(e.message).append(')')
        }
        return sb.append("\nSDK_INT: ").append(Build.VERSION.SDK_INT).append('\n').toString()
    }
}
