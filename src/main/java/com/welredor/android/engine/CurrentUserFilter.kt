/*
 * Predicate that keeps a user-id and query-state pair only when its id equals the id given at
 * construction; the map is never read.
 */
package com.welredor.android.engine

import com.welredor.android.engine.model.QueryState

internal class CurrentUserFilter(private val currentUserId: String) : (Pair<String, Map<String,
    QueryState.EventSyncQueryState>?>) -> Boolean {

    override fun invoke(it: Pair<String, Map<String, QueryState.EventSyncQueryState>?>): Boolean =
        currentUserId == it.first
}
