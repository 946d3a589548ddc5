/*
 * Formats epoch milliseconds as text through one SimpleDateFormat fixed to US locale. Its time
 * zone is the device default, an explicit zone, or whatever a caller-built formatter already
 * carries.
 */
package com.zensatix.commonlib.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimestampProvider {
    private val formatter: SimpleDateFormat

    constructor(format: String) {
        formatter = SimpleDateFormat(format, Locale.US)
        formatter.timeZone = getDefaultTimeZone()
    }

    constructor(format: String, tz: TimeZone) {
        formatter = SimpleDateFormat(format, Locale.US)
        formatter.timeZone = tz
    }

    /**
     * The given formatter is stored as is, so later changes the caller makes to it also change
     * what this class produces.
     */
    constructor(format: SimpleDateFormat) {
        formatter = format
    }

    fun getCurrentTimeStamp(milli: Long): String {
        val timestamp = Date(milli)
        return formatter.format(timestamp)
    }

    fun getDefaultTimeZone(): TimeZone {
        // Clearing the default first makes getDefault derive the zone again instead of returning
        // one set earlier through setDefault.
        TimeZone.setDefault(null)
        return TimeZone.getDefault()
    }
}
