/*
 * Companion extensions that tidy date strings: one trims a trailing GMT offset, one reformats
 * ISO-8601 timestamps that carry an offset, and one picks a display pattern per locale.
 */
package com.tallatia.hbstore.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale

class DateHelper(private val context: Context) {
    companion object {
        fun String?.shortenGmtOffset(): String {
            // Only an offset at the very end matches. "10:00 GMT+08:00" becomes "10:00 GMT+8"
            // because the hour is parsed to an Int, which drops the leading zero, and the minutes
            // are discarded. Null input yields "".
            val pattern = """GMT[+-]\d{2}:\d{2}$""".toRegex()
            return this?.replace(pattern) { matchResult ->
                val gmtPart = matchResult.value
                val sign = gmtPart.substring(3, 4)
                val hour = gmtPart.substring(4, 6).toInt()
                "GMT$sign$hour"
            }.orEmpty()
        }

        fun String?.formatDate(
            outputFormat: String,
            currentLocale: Locale = Locale.US,
        ): String =
            if (this.isNullOrEmpty()) {
                ""
            } else {
                try {
                    // XXX accepts offsets written as +08:00 or Z. A parse failure or an invalid
                    // outputFormat is caught, printed, and turned into "".
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", currentLocale)
                    val date = inputFormat.parse(this)
                    val outputFormatObj = SimpleDateFormat(outputFormat, currentLocale)
                    outputFormatObj.format(date)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

        fun Locale?.getDatePattern(): String {
            // Matching uses Locale equality, so only these exact constants match. A null receiver,
            // or a Chinese, Korean or Japanese locale with any other region or variant, falls
            // through to the default pattern.
            return when (this) {
                Locale.TRADITIONAL_CHINESE, Locale.TAIWAN, Locale.SIMPLIFIED_CHINESE, Locale.CHINA, Locale.CHINESE -> "MMMd日EEEE"
                Locale.KOREA, Locale.KOREAN -> "MMM d일 EEEE"
                Locale.JAPAN, Locale.JAPANESE -> "MMMd日EEEE"
                else -> "E, MMM d"
            }
        }
    }
}
