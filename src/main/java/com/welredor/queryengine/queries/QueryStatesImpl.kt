/*
 * Holds the given map and encodes it with the default kotlinx Json configuration, using each
 * QueryState's generated serializer.
 */
package com.welredor.queryengine.queries

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class QueryStatesImpl(
    override val queries: Map<String, QueryState>
) : QueryStates() {

    override fun toJson(): String =
        Json.encodeToString(queries)
}
