/*
 * Debug record of a published event, pairing the stored event's fields with the server response
 * returned for it.
 */
package com.welredor.android.debug

import com.welredor.android.event.db.model.EventEntity
import java.util.Date

data class EventPublished(
    val name: String,
    val time: Date,
    val viewId: String?,
    val properties: Map<String, Any>,
    val serverResponse: ServerResponse
) : DebugAction {
    companion object {
        /**
         * Copies the name, time, viewId and properties from the entity; the caller supplies the
         * response.
         */
        fun fromEntity(
            event: EventEntity,
            serverResponse: ServerResponse
        ) = event.let {
            EventPublished(
                it.name,
                it.time,
                it.viewId,
                it.properties,
                serverResponse = serverResponse
            )
        }
    }
}
