/*
 * Builds one text line per log: timestamp, level prefix, tag and message, ending in a newline.
 */
package com.zensatix.commonlib.logger.tree.formatter

import android.util.Log
import com.zensatix.commonlib.helper.TimestampProvider

class LogcatFormatter : Formatter {
    private val levelPrefixes = mapOf(
        Log.VERBOSE to "V/",
        Log.DEBUG to "D/",
        Log.INFO to "I/",
        Log.WARN to "W/",
        Log.ERROR to "E/",
        Log.ASSERT to "WTF/",
    )
    private val timestampProvider: TimestampProvider = TimestampProvider("MM-dd HH:mm:ss:SSS")

    override fun format(priority: Int, tag: String?, message: String): String {
        return buildString {
            append(timestampProvider.getCurrentTimeStamp(System.currentTimeMillis()))
            append(" ")
            // Priorities outside the map get no prefix. For example, Log.WARN with tag "Net" and
            // message "down" gives "<time> W/Net: down\n".
            append(levelPrefixes[priority] ?: "")
            // A null tag still emits the ": " separator.
            append("${tag ?: ""}: ")
            append("$message\n")
        }
    }

    companion object {
        val INSTANCE = LogcatFormatter()
    }
}
