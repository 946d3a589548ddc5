/*
 * Describes one row of the errors table: platform and version fields, a report time in the
 * timestamp column that the DAO prunes and counts by, and the host app stored as JSON.
 */
package com.welredor.android.internal.errorreporting.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.welredor.android.context.Platform
import java.util.Date

/**
 * An id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "errors")
internal data class ErrorEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val platform: Platform,
    val sdkVersion: String,
    val qlRuntimeVersion: String?,
    val welredorJavascriptVersion: String?,
    @ColumnInfo(name = "timestamp") val timeStamp: Date,
    val userId: String?,
    val errorMessage: String?,
    val stackTrace: String?,
    val additionDetails: String?,
    @TypeConverters(HostAppConverter::class) val hostApp: HostApp?,
    val device: String?,
    val isPublished: Boolean = false
)
