/*
 * Maps a Locale onto one of five supported language tags and converts those tags into the code
 * formats other parts of the program use, with a reverse step from tag to Locale. getLanguageTag
 * is the shared classifier, and the three to* converters switch on its result, so any locale it
 * does not recognise ends up in the English form.
 */
package com.tallatia.hbstore.utils.language

import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import java.util.Locale

object LanguageCode {

    @JvmStatic
    fun toLocaleCode(locale: Locale): String {
        return when (val languageTag = getLanguageTag(locale)) {
            "zh-HK" -> "zh_HK"
            "zh-CN" -> "zh_CN"
            "ko-KR" -> "ko_KR"
            "ja-JP" -> "ja_JP"
            else -> "en_US"
        }
    }
    @JvmStatic
    fun getDefaultLocaleCode(): String {
        return "en_US"
    }
    @JvmStatic
    fun toShortCode(locale: Locale): String {
        // Tags without a case here, zh-HK and zh-CN, are returned unchanged.
        return when (val languageTag = getLanguageTag(locale)) {
            "en-US" -> "en"
            "ja-JP" -> "jp"
            "ko-KR" -> "kr"
            else -> languageTag
        }
    }
    @JvmStatic
    fun toWebLanguageTag(locale: Locale): String {
        return when (val languageTag = getLanguageTag(locale)) {
            "zh-HK" -> "zh-Hant"
            "zh-CN" -> "zh-Hans"
            "ko-KR" -> "kr"
            "ja-JP" -> "jp"
            else -> "en"
        }
    }

     @JvmStatic
     fun getLanguageTag(locale: Locale): String{
        // These defaults apply when the ISO3 lookups throw: the country stays empty and the
        // language becomes empty below, so only the Locale equality checks can still match.
        var localeCountry = ""
        var localeLanguage: String? = null
        try{
            localeCountry= locale.isO3Country
            localeLanguage= locale.isO3Language
        }catch (t: Throwable){
            FirebaseCrashlyticsHelper.getInstance().logException(t)
        }

        if (localeLanguage == null){
            localeLanguage=""
        }
        if (Locale.TRADITIONAL_CHINESE == locale || Locale.TAIWAN == locale) {
            return "zh-HK"
        }
        // The Traditional checks run first; for example, Locale("zh","HK") gives country HKG and
        // language zho, so it returns zh-HK here.
        if (("HKG" == localeCountry || "TWN" == localeCountry || "MAC" == localeCountry)
            && localeLanguage.startsWith("zho")
        ) {
            return "zh-HK"
        }
        // Any CHN country gives zh-CN whatever the language, so Locale("en","CN") maps here, while
        // Singapore also needs a Chinese language.
        if ("SGP" == localeCountry && localeLanguage.startsWith("zho")
            || "CHN" == localeCountry
            || Locale.SIMPLIFIED_CHINESE == locale || Locale.CHINA == locale
        ) {
            return "zh-CN"
        }
        if (localeLanguage.startsWith("kor") || Locale.KOREA == locale || Locale.KOREAN == locale) {
            return "ko-KR"
        }
        if (localeLanguage.startsWith("jpn") || Locale.JAPAN == locale || Locale.JAPANESE == locale) {
            return "ja-JP"
        }
        return "en-US"
    }

     @JvmStatic
     fun toLocale(languageCode: String): Locale {
        if ("en-US" == languageCode) {
            return Locale.US
        }
        if ("zh-HK" == languageCode || Locale.TRADITIONAL_CHINESE.isO3Language == languageCode) {
            return Locale.TRADITIONAL_CHINESE
        }
        if ("zh-CN" == languageCode
            || Locale.SIMPLIFIED_CHINESE.isO3Language == languageCode
        ) {
            return Locale.SIMPLIFIED_CHINESE
        }
        if ("ko-KR" == languageCode || Locale.KOREA.isO3Language == languageCode) {
            return Locale.KOREAN
        }
        return if ("ja-JP" == languageCode
            || Locale.JAPAN.isO3Language == languageCode
        ) {
            Locale.JAPANESE
        } else Locale.US
    }

}
