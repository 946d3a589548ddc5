/*
 * Holds one user's query states, external state and effects, plus a mutable record of third-party
 * segment ids per query and dpid. create copies each query's stored activations into mutable sets.
 * addTpdActivation adds ids for known queries, and toQueryStates writes the record back into
 * copies of the query states.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.state.CRDTState

data class UserState(
    val internalQueryStates: Map<String, QueryState>,
    val externalStateMap: Map<String, CRDTState>,
    val effects: QueryEffect,
    val tpdActivations: MutableMap<String, MutableMap<String, MutableSet<String>>>
) {

    fun toQueryStates(): QueryStates {
        val states = mutableMapOf<String, QueryState>()

        internalQueryStates.entries.forEach { (query, state) ->
            states[query] = state.copy(
                activations = tpdActivations[query]?.let { activation ->
                    activation.mapValues { (_, segments) -> segments }
                }.orEmpty()
            )
        }

        return QueryStates.QueryStates(states)
    }

    /**
     * Ids for queries without internal state are ignored; repeated ids collapse in the set.
     */
    fun addTpdActivation(dpid: String, tpdSegmentId: String, queryCode: String) {
        if (internalQueryStates[queryCode] != null) {
            val tpdSegmentMap = tpdActivations.getOrPut(queryCode, { mutableMapOf() })
            val tpdSegmentIdSet = tpdSegmentMap.getOrPut(dpid, { mutableSetOf() })

            tpdSegmentIdSet.add(tpdSegmentId)
        }
    }

    companion object {
        fun create(
            internalStateMap: QueryStates,
            externalStateMap: Map<String, CRDTState>,
            effects: QueryEffect
        ): UserState {
            return UserState(
                internalStateMap.queries,
                externalStateMap,
                effects,
                internalStateMap.queries.mapValues {
                    // toMutableSet makes copies, so later additions do not change the QueryState
                    // maps.
                    it.value.activations.mapValues { (_, activations) -> activations.toMutableSet() }.toMutableMap()
                }.toMutableMap()
            )
        }
    }
}
