/*
 * Contract for queries that build CRDT state from a typed event and evaluate possibly absent state
 * into a result.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.state.CRDTState

interface ExternalQuery<P> {
    fun evaluate(
        state: CRDTState?,
        effect: QueryEffect,
    ): QueryResult

    fun toState(
        event: PropertyObject<P>,
        effect: QueryEffect,
    ): CRDTState?
}
