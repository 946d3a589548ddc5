/*
 * Declares a contract to save event entities and observe events as an Observable stream of lists.
 */
package com.welredor.android.event

import com.welredor.android.event.db.model.EventEntity

import io.reactivex.Observable

interface EventAggregator {
    fun saveEvent(eventEntity: EventEntity)

    fun observeEvents(): Observable<List<EventEntity>>
}
