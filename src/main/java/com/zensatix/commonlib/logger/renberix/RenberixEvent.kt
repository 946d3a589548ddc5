package com.zensatix.commonlib.logger.renberix

import androidx.collection.ArrayMap
import com.renberix.analytics.model.EventType
import java.io.Serializable

/**
 * Carries one Renberix event; each property entry is copied onto the SDK event when sent.
 */
data class RenberixEvent(
    val eventType: EventType,
    val properties: ArrayMap<String, Serializable>
)
