package com.welredor.android.internal.errorreporting.db.model

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi

/** Simple converter of [HostApp] into json that is persisted into the database via Room */
internal object HostAppConverter {
    /**
     * One adapter is built once and reused for every conversion in both directions.
     */
    private val adapter = HostAppJsonAdapter(Moshi.Builder().build())

    @TypeConverter
    fun toJson(hostApp: HostApp): String = adapter.toJson(hostApp)

    /**
     * Malformed JSON makes Moshi throw rather than return null.
     */
    @TypeConverter
    fun fromJson(hostApp: String): HostApp? = adapter.fromJson(hostApp)
}
