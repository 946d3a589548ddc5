/*
 * Implements the query manager by handing evaluation to a QueryWorker and folding the worker's
 * output back into a copied UserState. The init, process and updateEnvironment calls all go
 * through execute, which turns any thrown error into an error message and merges the returned
 * query states into the internal states. mergeStateMap reads external states from JSON, keeps only
 * those stored under each query's current checksum, and joins them with existing states through
 * the munger. encodeStateDelta does the opposite: it writes each query's change since the last
 * sent state, keyed by query name and checksum.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.Event
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.Munger
import com.welredor.queryengine.state.Serialize
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@OptIn(ExperimentalStdlibApi::class)
internal class QueryManagerImpl<P>(
    rawQueries: Map<String, ExternalQuery<P>>,
    queriesByEvent: Map<String, List<String>>,
    propertyType: PropertyType<P>,
    queryMetadataMap: Map<String, String>,
) : QueryManager<P> {
    /**
     * Maps each query name to its checksum; a query missing here is skipped by both mergeStateMap
     * and encodeStateDelta.
     */
    private val queryMetadata: Map<String, String> = queryMetadataMap
    private val munger = Munger.getDefault()
    /**
     * The worker gets the same munger that is used here to join and diff states.
     */
    private val worker = QueryWorker(rawQueries, queryMetadataMap, queriesByEvent, propertyType, munger)

    override fun mergeStateMap(
        userState: UserState,
        stateMap: String,
    ): Pair<QueryManager.Result, String> {
        val queryStateMap: Map<String, Map<String, CRDTState>> = if (stateMap == "null") {
            // A serialised null is read as an empty map.
            emptyMap()
        } else {
            // Decoding errors are not caught here and propagate to the caller.
            Json.decodeFromString<Map<String, Map<String, CRDTState>>>(stateMap)
        }

        // Keeps only the state under the query's current checksum: with metadata q→"abc", input
        // {"q":{"abc":s,"old":t}} yields q→s, while unknown queries are dropped.
        val queryStateValues = queryStateMap
            .mapNotNull { (queryName, queryStates) ->
                queryMetadata[queryName]
                    ?.let { checksum -> queryStates?.get(checksum) }
                    ?.let { queryState -> queryName to queryState }
            }
            .toMap()

        val existingExternalState = userState.externalStateMap
        val errors = mutableListOf<String>()

        // Each combined entry that already has an external state is joined with it through the
        // munger; an entry without one keeps its combined value.
        val updatedExternalState = existingExternalState.mergeMaps(queryStateValues)
            .mapValues { (topLevelId, newState) ->
                existingExternalState[topLevelId]
                    ?.let {
                        // If the join fails, the existing state is kept and an error is recorded,
                        // and the other entries are still merged.
                        try {
                            munger.joinStates(newState, it)
                        } catch (e: Throwable) {
                            errors += "Failed to join external state. Had $it, received $newState. $e"
                            it
                        }
                    } ?: newState
            }

        val newState = userState.copy(externalStateMap = updatedExternalState)

        // The returned string holds the joined states, each serialised with Serialize.toJson, not
        // the raw input.
        return QueryManager.Result(newState, errors) to
                Json.encodeToString(updatedExternalState.mapValues { (_, queryState) -> Serialize.toJson(queryState) })
    }


    override fun encodeStateDelta(
        stateMap: QueryStates,
        lastSent: QueryStates,
    ): String {
        // A delta is computed only when lastSent holds this query under the same checksum;
        // otherwise the whole state is sent. Empty results are dropped, so an unchanged query adds
        // no entry to the output.
        val processedStates = stateMap.queries
            .map { (queryName, queryState) ->
                queryMetadata[queryName]
                    ?.let { checksum ->
                        lastSent
                            .queries[queryName]
                            .let { lastState ->
                                if (lastState != null && lastState.checksum == checksum) {
                                    munger.deltaStates(queryState.state, lastState.state)
                                } else {
                                    queryState.state
                                }
                            }
                            .takeIf { state -> state != CRDTState.empty() }
                            ?.let { state -> queryName to mapOf(checksum to state) }
                    }
            }
            .mapNotNull { it }
            .toMap()

        return Json.encodeToString(processedStates)
    }

    /**
     * Taken from the metadata keys, not from the parsed queries.
     */
    override val queryNames: Set<String>
        get() = queryMetadata.keys

    override fun init(
        userState: UserState,
        sessionId: String,
        eventsCache: List<Event<P>>,
    ): QueryManager.Result = execute(userState) {
        // The session id is the only environment field set for bootstrap.
        worker.bootstrap(
            cachedStateMap = userState.internalQueryStates,
            externalStateMap = userState.externalStateMap,
            effects = userState.effects,
            environment = PartialEnvironment(sessionId = sessionId),
            eventsCache = eventsCache,
        )
    }

    override fun process(
        userState: UserState,
        events: List<Event<P>>,
    ): QueryManager.Result = execute(userState) {
        worker.processEvents(
            internalStateMap = userState.internalQueryStates,
            externalStateMap = userState.externalStateMap,
            effects = userState.effects,
            events = events,
        )
    }

    override fun updateEnvironment(
        userState: UserState,
        environment: PartialEnvironment,
    ): QueryManager.Result = execute(userState) {
        // An environment equal to the default PartialEnvironment() only refreshes external state,
        // as the interface describes.
        if (environment == PartialEnvironment()) {
            worker.updateExternalState(userState.internalQueryStates, userState.externalStateMap, userState.effects)
        } else {
            worker.updateEnvironment(
                internalStateMap = userState.internalQueryStates,
                externalStateMap = userState.externalStateMap,
                effects = userState.effects,
                partialEnvironment = environment,
                setSegmentActivationFunction = setSegmentActivationWithStateMap(userState),
            )
        }
    }

    /**
     * Bound reference, so activations reported by the worker are recorded on this userState.
     */
    private fun setSegmentActivationWithStateMap(userState: UserState): (String, String, String) -> Unit {
        return userState::addTpdActivation
    }

    /**
     * Any Throwable from op becomes a single error message with no query states, so nothing new is
     * merged.
     */
    private fun execute(
        userState: UserState,
        op: () -> QueryWorker.Result,
    ): QueryManager.Result {
        val result: QueryWorker.Result = try {
            op()
        } catch (e: Throwable) {
            QueryWorker.Result(
                queries = emptyMap(),
                errors = listOf("Error executing operation: $e"),
            )
        }

        // The copy replaces only internalQueryStates; the worker's errors are passed through
        // unchanged.
        return QueryManager.Result(
            userState = userState.copy(internalQueryStates = userState.internalQueryStates.mergeMaps(result.queries)),
            errors = result.errors,
        )
    }
}
