/*
 * Lets Room store a list of strings as a single comma-joined text column and read it back.
 */
package com.welredor.android.common.room.converters

import androidx.room.TypeConverter

internal object ListStringConverter {

    @TypeConverter
    @JvmStatic
    fun fromList(value: List<String>): String = value.joinToString(",")

    /**
     * Empty text maps to an empty list, because splitting it would yield one empty string.
     */
    @TypeConverter
    @JvmStatic
    fun toList(value: String): List<String> = if (value == "") emptyList() else value.split(',')
}
