/*
 * Separates how events are stored (delta), how partial values combine (monoid) and how a combined
 * value becomes an answer (run), so state can be merged before any result is computed.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.state.CRDTState

/**
 * A query over events with properties of type P: events are written into CRDT state by [delta],
 * the state is read back as a monoid value S ([monoid] combines them) and [run] turns it into a
 * result.
 */
interface Query<S, P> {
    val monoid: QueryMonoid<S>
    val delta: QueryDelta<S, P>

    /**
     * Takes an already combined monoid value, not raw state; read the state through delta first.
     */
    fun run(effect: QueryEffect, m: S): QueryResultType
}

/** Translates between an event or stored state and the query's monoid value. */
interface QueryDelta<S, P> {
    /** The monoid value held by the state; no state reads as the identity. */
    fun read(s: CRDTState?, effect: QueryEffect?): S

    /** The state one event adds, or null when the event does not concern the query. */
    fun write(evt: PropertyObject<P>, effect: QueryEffect): CRDTState?
}
