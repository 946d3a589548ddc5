/*
 * Maps a java.util.Locale onto one of five app languages (zh-HK, zh-CN, ko-KR, ja-JP, en-US), with
 * en-US for anything unmatched. It converts those codes into short, underscore and tag forms, and
 * converts codes back to a Locale. Every Locale-to-string converter goes through
 * resolveLanguageCode, so a change to its rules shifts all three output forms at once.
 */
package com.quarelix.android.hbx.localization

import android.util.Log
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import java.util.Locale

object LanguageCode {
    private const val TAG = "LanguageCode"

    @JvmStatic
    fun defaultLocaleCode() = "en_US"

    @JvmStatic
    fun toShortCode(locale: Locale): String {
        // Only the English, Korean and Japanese codes are shortened; Chinese codes pass through
        // unchanged. For example, a Hong Kong Chinese locale yields "zh-HK", while Locale.KOREA
        // yields "kr".
        return when (val code = resolveLanguageCode(locale)) {
            "en-US" -> "en"
            "ko-KR" -> "kr"
            "ja-JP" -> "jp"
            else -> code
        }
    }

    @JvmStatic
    fun toUnderscoreCode(locale: Locale): String {
        return when (resolveLanguageCode(locale)) {
            "zh-HK" -> "zh_HK"
            "zh-CN" -> "zh_CN"
            "ko-KR" -> "ko_KR"
            "ja-JP" -> "ja_JP"
            else -> "en_US"
        }
    }

    @JvmStatic
    fun toLanguageTag(locale: Locale): String {
        return when (resolveLanguageCode(locale)) {
            "zh-HK" -> "zh-Hant"
            "zh-CN" -> "zh-Hans"
            "ko-KR" -> "kr"
            "ja-JP" -> "jp"
            else -> "en"
        }
    }

    @JvmStatic
    fun resolveLanguageCode(locale: Locale): String {
        var iso3CountryCode = ""
        var language = ""
        // isO3Country and isO3Language throw MissingResourceException when no three-letter code
        // exists. In that case both strings stay empty, and only the comparisons against Locale
        // constants below can still match.
        try {
            iso3CountryCode = locale.isO3Country
            language = locale.isO3Language
        } catch (e: Throwable) {
            FirebaseCrashlyticsHelper.getInstance().recordException(e)
        }
        Log.d(TAG, "iso3CountryCode=$iso3CountryCode; language=$language locale=$locale")
        // The checks run in order, so the traditional rules win before the CHN rule. Singapore
        // counts as simplified only when the language is Chinese: zh_SG gives "SGP" and "zho" and
        // returns "zh-CN", while en_SG falls through to "en-US".
        if (locale == Locale.TRADITIONAL_CHINESE || locale == Locale.TAIWAN) {
            return "zh-HK"
        }
        if (("HKG" == iso3CountryCode || "TWN" == iso3CountryCode || "MAC" == iso3CountryCode) && language.startsWith("zho")) {
            return "zh-HK"
        }
        // Any locale whose country is CHN maps to zh-CN, whatever its language.
        if (("SGP" == iso3CountryCode && language.startsWith("zho")) || "CHN" == iso3CountryCode || locale == Locale.SIMPLIFIED_CHINESE || locale == Locale.CHINA) {
            return "zh-CN"
        }
        if (language.startsWith("kor") || locale == Locale.KOREA || locale == Locale.KOREAN) {
            return "ko-KR"
        }
        return if (language.startsWith("jpn") || locale == Locale.JAPAN || locale == Locale.JAPANESE) {
            "ja-JP"
        } else "en-US"
    }

    /**
     * Accepts either a five-letter app code or a three-letter language code as returned by
     * isO3Language; "kor", for example, returns Locale.KOREAN. Both Chinese constants report the
     * same three-letter language, so that code is caught by the traditional branch first. Any
     * unrecognised string returns Locale.US.
     */
    @JvmStatic
    fun toLocale(languageCode: String): Locale {
        if ("en-US" == languageCode) {
            return Locale.US
        }
        if ("zh-HK" == languageCode || Locale.TRADITIONAL_CHINESE.isO3Language == languageCode) {
            return Locale.TRADITIONAL_CHINESE
        }
        if ("zh-CN" == languageCode || Locale.SIMPLIFIED_CHINESE.isO3Language == languageCode) {
            return Locale.SIMPLIFIED_CHINESE
        }
        if ("ko-KR" == languageCode || Locale.KOREA.isO3Language == languageCode) {
            return Locale.KOREAN
        }
        return if ("ja-JP" == languageCode || Locale.JAPAN.isO3Language == languageCode) {
            Locale.JAPANESE
        } else Locale.US
    }
}
