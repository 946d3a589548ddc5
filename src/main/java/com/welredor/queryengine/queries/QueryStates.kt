/*
 * Abstract holder of query states keyed by string, with JSON export; the companion factory returns
 * the internal implementation.
 */
package com.welredor.queryengine.queries

public abstract class QueryStates {
    public abstract val queries: Map<String, QueryState>

    public companion object {
        public fun QueryStates(queries: Map<String, QueryState>): QueryStates =
            QueryStatesImpl(queries)
    }

    public abstract fun toJson(): String
}
