/*
 * Debug record of a tracked event: name, time, optional view id and properties, with no server
 * response.
 */
package com.welredor.android.debug

import com.welredor.android.event.db.model.EventEntity
import java.util.Date

data class EventTracked(
    val name: String,
    val time: Date,
    val viewId: String?,
    val properties: Map<String, Any>
) : DebugAction {
    companion object {
        /**
         * Builds the record from a stored event entity, copying its four fields unchanged.
         */
        fun fromEntity(event: EventEntity) = event.let {
            EventTracked(
                it.name,
                it.time,
                it.viewId,
                it.properties
            )
        }
    }
}
