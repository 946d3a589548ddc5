/*
 * Lets Room store Date columns as epoch milliseconds and read them back as Date.
 */
package com.tallatia.hbstore.data.database

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {
    @TypeConverter
    fun fromTimestamp(milliSecSinceEpoch: Long): Date = Date(milliSecSinceEpoch)

    @TypeConverter
    fun toTimestamp(date: Date) = date.time
}
