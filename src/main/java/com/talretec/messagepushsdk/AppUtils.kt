/*
 * Helpers for the push messaging code: comparing dotted version strings, reading the app's version
 * name, choosing the localized message content that best fits a locale, and opening the app store
 * or a web page. Screens are opened through startActivitySafely, which retries once with a
 * resolved component and reports failure as false instead of throwing.
 */
package com.talretec.messagepushsdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import com.talretec.messagepushsdk.model.MessageModel
import java.util.Locale
import kotlin.math.pow

internal object AppUtils {
    private const val TAG = "Utils"
    private const val DEFAULT_LANGUAGE_CODE = ""

    private const val VERSION_COUNT = 3

    /**
     * Packs the first three dot-separated parts into one base-100 number, keeping only each part's
     * leading digits; for example 1.2.3-beta gives 1*10000 + 2*100 + 3 = 10203, and absent or
     * non-numeric parts count as 0.
     */
    private fun parseVersionCode(version: String): Int {
        val strings = version.split('.')
        var code = 0
        for (i in 0 until VERSION_COUNT) {
            val number = strings.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            code += (number * 100.0.pow((VERSION_COUNT - 1 - i).toDouble())).toInt()
        }
        return code
    }

    /**
     * 比较版本号大小
     */
    fun compareVersions(version1: String, version2: String): Int {
        // The sign of the difference gives the order; an empty input makes the two versions
        // compare as equal.
        return if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2))
            0
        else
            parseVersionCode(version1) - parseVersionCode(version2)
    }

    fun getVersionName(context: Context): String {
        var versionName: String
        try {
            val packageName = context.packageName
            val packageInfo =
                context.packageManager.getPackageInfo(packageName, 0)
            // A null versionName and any lookup failure both yield an empty string.
            versionName = packageInfo.versionName ?: ""
        } catch (e: Exception) {
            versionName = ""
            Log.e(TAG, "VersionInfo Exception: $e")
        }
        return versionName
    }

    /**
     * Picks, in order, the first entry whose language and country both match, then the first whose
     * language alone matches, else the last entry whose code equals DEFAULT_LANGUAGE_CODE; null
     * entries or null codes throw. For locale zh_CN, codes zh-TW and zh_CN pick zh_CN in the first
     * pass.
     */
    fun findLocalizedContent(
        locale: Locale,
        contents: List<MessageModel.LocalizedContent?>?
    ): MessageModel.LocalizedContent? {
        var localizedContent: MessageModel.LocalizedContent? = null
        if (contents.isNullOrEmpty())
            return null

        val language = locale.language
        val country = locale.country

        for (content in contents) {
            if (DEFAULT_LANGUAGE_CODE == content!!.getLocaleCode()) {
                localizedContent = content
            }

            // Splitting on both separators lets pt_BR and pt-BR both give language pt and country
            // BR; a code without a country never matches here, because null is not equal to a
            // country string.
            val strings = content.getLocaleCode()!!.split(*charArrayOf('_', '-'))
            if (strings[0].lowercase() == language.lowercase()
                && strings.getOrNull(1)?.lowercase() == country.lowercase()
            ) {
                return content
            }
        }

        // 地区没对上，去找语言
        for (content in contents) {
            val strings = content!!.getLocaleCode()!!.split(*charArrayOf('_', '-'))
            if (strings[0].lowercase() == language.lowercase()) {
                return content
            }
        }

        return localizedContent
    }

    /**
     * @return false when no activity took the intent
     */
    private fun startActivitySafely(context: Context, intent: Intent): Boolean {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.d(TAG, "ActivityNotFoundException when startActivityInner", e)
            // The retry sets the resolved component explicitly; no match, or a second failure,
            // makes the method return false.
            val component = intent.resolveActivity(context.packageManager)
            Log.d(TAG, "resolveActivity and retry: $component")
            if (component == null) {
                return false
            }
            intent.setComponent(component)
            try {
                context.startActivity(intent)
            } catch (e2: ActivityNotFoundException) {
                Log.e(TAG, "Fail after try component: $component")
                return false
            }
        }
        return true
    }

    /**
     * 打开应用商店界面
     */
    fun openAppStore(context: Context) {
        val packageName = context.packageName

        var uri: Uri =
            Uri.parse("market://details?id=$packageName")
        var intent = Intent(Intent.ACTION_VIEW, uri)
        // The market scheme is tried first, and the HTTPS store page is used only when nothing
        // handles it.
        if (!startActivitySafely(context, intent)) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            intent = Intent(Intent.ACTION_VIEW, uri)
            startActivitySafely(context, intent)
        }
    }

    fun showWebsite(context: Context, url: String?) {
        // guessUrl adds a scheme to a bare host before parsing; whether an activity opened the
        // page is not reported back.
        val finalUrl = URLUtil.guessUrl(url)
        Log.d(TAG, "showWebsite origin: $url, final: $finalUrl")
        val uri = Uri.parse(finalUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivitySafely(context, intent)
    }
}
