/*
 * Lets Room store non-null Date fields as epoch milliseconds and read them back.
 */
package com.quarelix.android.hbx.utils.room

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {
  @TypeConverter
  fun fromTimestamp(milliSecSinceEpoch: Long) : Date {
    return Date(milliSecSinceEpoch)
  }

  @TypeConverter
  fun toTimestamp(date: Date): Long {
    return date.time
  }
}
