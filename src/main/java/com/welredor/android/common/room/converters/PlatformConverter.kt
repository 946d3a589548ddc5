/*
 * Lets Room store a Platform as text, writing its nameString and reading it back through
 * Platform.fromString.
 */
package com.welredor.android.common.room.converters

import androidx.room.TypeConverter
import com.welredor.android.context.Platform

internal object PlatformConverter {

    @TypeConverter
    fun fromPlatform(platform: Platform): String = platform.nameString

    @TypeConverter
    fun toPlatform(platform: String): Platform = Platform.fromString(platform)
}
