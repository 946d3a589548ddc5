/*
 * Converts stored event entities to engine events one by one with toEvent, keeping list order and
 * size; an empty list yields an empty list.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.Event
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.event.db.model.toEvent

internal class EntitiesToEvents : (List<EventEntity>) -> List<Event> {

    override fun invoke(events: List<EventEntity>): List<Event> = events.map { it.toEvent() }

    companion object {

        val instance = EntitiesToEvents()
    }
}
