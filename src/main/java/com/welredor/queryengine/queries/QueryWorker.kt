/*
 * Runs external queries against incoming events and environment changes, keeping one QueryState
 * per query id and returning updated maps along with error messages. bootstrap and
 * updateEnvironment first write session, user, segment and aggregate data into the QueryEffect
 * they are given, which is changed in place and read by every query evaluation. Event work goes
 * through processEvent, which picks query ids by strategy, records segment entry or exit
 * activations, and then runs each chosen query. runQuery folds the query's event-derived CRDT
 * state into the stored state and joins external state only for evaluation. Output maps are built
 * with mergeMaps, where later entries win.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.Event
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.Munger

@ExperimentalStdlibApi
internal class QueryWorker<P>(
    private val rawQueries: Map<String, ExternalQuery<P>>,
    private val queryMetadataMap: Map<String, String>,
    private val queriesByEvent: Map<String, List<String>>,
    private val propertyType: PropertyType<P>,
    private val munger: Munger
) {
    /**
     * Event with no properties: both lookups return null for any path. updateEnvironment and
     * updateExternalState pass it because their strategies choose ids without reading the event.
     */
    private val emptyEvent = object : Event<P> {
        override val name: String = ""
        override fun getProperty(path: List<String>): P? = null
        override fun getRawProperty(path: List<String>): P? = null
    }

    /**
     * Query states keyed by id, plus one message for each query that threw during the call.
     */
    data class Result(
        val queries: Map<String, QueryState>,
        val errors: List<String>
    ) {
        companion object {
            fun create(
                queries: Map<String, QueryState>,
                errors: List<String> = emptyList()
            ): Result = Result(queries, errors)

        }
    }

    /**
     * updateSegmentEntry runs before any query, so every query in this call sees the new
     * activations. The returned map is the whole input map with the new states laid over it, so
     * queries that were not chosen keep their entries.
     */
    @SuppressWarnings("LongParameterList")
    private fun processEvent(
        internalStateMap: Map<String, QueryState>,
        externalStateMap: Map<String, CRDTState>,
        effects: QueryEffect,
        event: Event<P>,
        processStrategy: QueryProcessStrategy
    ): Result {
        val errors = mutableListOf<String>()
        val queries = mutableMapOf<String, QueryState>()

        val ids = selectQueryIds(processStrategy, queriesByEvent, internalStateMap, externalStateMap, event)

        updateSegmentEntry(event, effects)

        // A query without stored state starts from an empty CRDT state, QueryResult(false) and no
        // activations. It still needs a checksum in queryMetadataMap; error() is called outside
        // the try below, so a missing checksum aborts the whole call.
        ids.forEach { id ->
            val previousState = internalStateMap[id] ?: QueryState(
                queryMetadataMap[id] ?: error("No checksum found for id: $id"),
                CRDTState.empty(),
                QueryResult(false),
                emptyMap()
            )

            // A query that fails keeps its previous state
            val newState = try {
                runQuery(
                    this,
                    event,
                    effects,
                    externalStateMap,
                    id,
                    previousState
                )
            } catch (e: Throwable) {
                // Catching Throwable lets the remaining queries run; the failure is recorded only
                // as text.
                errors.add("Failed to interpret query $id, Got $e")
                previousState
            }

            queries[id] = newState
        }

        // Example: input {a, b} with new states {a'} gives {a', b}.
        return Result.create(internalStateMap.mergeMaps(queries), errors)
    }

    enum class QueryProcessStrategy {
        Event,
        Bootstrap,
        UpdateExternalState,
        UpdateEnvironment
    }

    /**
     * Example: left {1p: {3: true}, x: {1: true}} and right {1p: {4: false}} give {1p: {3: true,
     * 4: false}}; x is dropped because right lacks it.
     */
    private val monoidSegmentMap: QueryMonoid<Map<String, Map<String, Boolean>>> =
        object : QueryMonoid<Map<String, Map<String, Boolean>>> {
            override val identity: Map<String, Map<String, Boolean>> = emptyMap()

            // Only keys present on the right side are kept; their values are merged over the left side's
            override fun combine(
                left: Map<String, Map<String, Boolean>>,
                right: Map<String, Map<String, Boolean>>
            ): Map<String, Map<String, Boolean>> {
                val combined = mutableMapOf<String, Map<String, Boolean>>()

                right.forEach { (k, v) ->
                    val leftValue = left[k]
                    combined[k] = leftValue?.mergeMaps(v) ?: v
                }

                return combined
            }
        }

    /**
     * The only caller passes this as worker. A null result from toState counts as empty state.
     */
    private fun runQuery(
        worker: QueryWorker<P>,
        event: Event<P>,
        effects: QueryEffect,
        externalState: Map<String, CRDTState>,
        id: String,
        previousState: QueryState
    ): QueryState {
        val query = worker.rawQueries[id] ?: error("No query found with id: $id")

        val queryBaseState = query.toState(event, effects) ?: CRDTState.empty()
        val baseState = worker.munger.mergeStates(previousState.state, queryBaseState)
        // External state is joined only for evaluation; the returned QueryState stores baseState,
        // so external data never enters internal state. The checksum and activations are carried
        // over unchanged.
        val worldState = externalState[id]?.let { worker.munger.joinStates(baseState, it) } ?: baseState
        val checksum = previousState.checksum
        val queryResult = query.evaluate(worldState, effects)

        return QueryState(checksum, baseState, queryResult, previousState.activations)
    }

    private fun selectQueryIds(
        processStrategy: QueryProcessStrategy,
        queriesByEvent: Map<String, List<String>>,
        internalStateMap: Map<String, QueryState>,
        externalStateMap: Map<String, CRDTState>,
        event: Event<P>
    ): List<String> {
        return when (processStrategy) {
            QueryProcessStrategy.Event -> queriesByEvent[event.name].orEmpty()

            // Only ids already in internalStateMap are run. During bootstrap that map holds just
            // the recalculated queries plus states from earlier replayed events, so unchanged
            // cached queries are not replayed.
            QueryProcessStrategy.Bootstrap ->
                queriesByEvent[event.name].orEmpty()
                    .filter { internalStateMap.containsKey(it) }

            QueryProcessStrategy.UpdateExternalState -> {
                // Ids with external state but no metadata entry are skipped.
                externalStateMap.keys.filter { queryMetadataMap.containsKey(it) }.toList()
            }

            // Lists under three reserved event names are concatenated without removing duplicates,
            // so a query listed twice runs twice.
            QueryProcessStrategy.UpdateEnvironment -> {
                val baseIds = mutableListOf<String>()

                baseIds.addAll(queriesByEvent["!UpdateLookalikeModels"].orEmpty())
                baseIds.addAll(queriesByEvent["!UpdateSecondPartyData"].orEmpty())
                baseIds.addAll(queriesByEvent["!UpdateThirdPartyData"].orEmpty())

                baseIds.toList()
            }
        }
    }

    @SuppressWarnings("SwallowedException")
    private fun segmentMapToArray(segmentMap: Map<String, Map<String, Boolean>>): Map<String, List<String>> {
        val newSegments = mutableMapOf<String, List<String>>()

        segmentMap.forEach { (k, v) ->
            newSegments[k] = v.mapNotNull { (segment, active) ->
                if (active) segment else null
            }
        }

        return newSegments
    }

    /**
     * Only SegmentEntry and SegmentExit events that carry a segment number change anything.
     * Example: SegmentExit with segment_number 7.0 sets activations["1p"]["7"] = false, then
     * rebuilds eventsByQuery from all activations.
     */
    private fun updateSegmentEntry(event: Event<P>, effects: QueryEffect) {
        val segmentId = segmentNumberOf(event, this)

        if (segmentId != null) {
            // Copies are built, so the maps held before this call are never mutated.
            val activations = effects.activations.toMutableMap()
            val sharedActivations = (activations["1p"]?.toMutableMap() ?: mutableMapOf()).apply {
                this[segmentId.toString()] = event.name == "SegmentEntry"
            }
            activations["1p"] = sharedActivations

            effects.activations = activations
            effects.eventsByQuery = segmentMapToArray(activations)
        }
    }

    private fun segmentNumberOf(event: Event<P>, worker: QueryWorker<P>): Int? {
        return if (event.name == "SegmentEntry" || event.name == "SegmentExit") {
            val segmentId = event.getProperty(listOf("segment_number"))
            // The number is read through propertyType.asDouble and truncated by toInt, so 7.9
            // becomes 7; null if the property or its conversion is missing.
            segmentId?.let(worker.propertyType::asDouble)?.toInt()
        } else {
            null
        }
    }

    fun bootstrap(
        cachedStateMap: Map<String, QueryState>,
        externalStateMap: Map<String, CRDTState>,
        effects: QueryEffect,
        environment: PartialEnvironment,
        eventsCache: List<Event<P>>
    ): Result {
        effects.sessionId = environment.sessionId
        effects.userId = environment.viewId
        effects.eventsByQuery = segmentMapToArray(environment.segments ?: emptyMap())
        effects.aggregates = environment.lookalikeModels ?: emptyMap()
        // Segment activation calls made while bootstrapping do nothing.
        effects.setSegmentActivation = { _, _, _ -> }

        // Queries without a cached state or with a changed checksum start again from an empty state
        val newVersionStates = queryMetadataMap.mapNotNull { (id, checksum) ->
            var recalculate = false

            // A missing cached state also fails this check, so new queries are recalculated. Ids
            // in metadata without a raw query give null and are left out.
            if (cachedStateMap[id]?.checksum != checksum) {
                recalculate = true
            }

            if (recalculate) {
                rawQueries[id]?.let {
                    id to QueryState(
                        checksum,
                        CRDTState.empty(),
                        it.evaluate(CRDTState.empty(), effects),
                        emptyMap()
                    )
                }
            } else {
                null
            }
        }.toMap()

        // No cached events: changed queries are reset without replay. Nothing changed: the cache
        // is returned as is. Otherwise the events are replayed over the reset states only, and the
        // result is laid over the cache.
        return if (eventsCache.isEmpty()) {
            cachedStateMap.mergeMaps(newVersionStates).let { Result.create(it) }
        } else if (newVersionStates.isEmpty()) {
            Result.create(cachedStateMap)
        } else {
            val result = processEvents(newVersionStates, externalStateMap, effects, eventsCache, QueryProcessStrategy.Bootstrap)
            Result.create(cachedStateMap.mergeMaps(result.queries), result.errors)
        }
    }

    @SuppressWarnings("SpreadOperator")
    fun processEvents(
        internalStateMap: Map<String, QueryState>,
        externalStateMap: Map<String, CRDTState>,
        effects: QueryEffect,
        events: List<Event<P>>,
        processStrategy: QueryProcessStrategy = QueryProcessStrategy.Event
    ): Result {
        val errors = mutableListOf<String>()
        val allQueries = mutableMapOf<String, QueryState>()

        events.forEach { event ->
            val newState = internalStateMap.mergeMaps(allQueries)

            val result = processEvent(newState, externalStateMap, effects, event, processStrategy)

            allQueries.putAll(result.queries)
            errors.addAll(result.errors)
        }

        return Result.create(allQueries, errors)
    }

    fun updateEnvironment(
        internalStateMap: Map<String, QueryState>,
        externalStateMap: Map<String, CRDTState>,
        effects: QueryEffect,
        partialEnvironment: PartialEnvironment,
        setSegmentActivationFunction: (String, String, String) -> Unit
    ): Result {
        // combine keeps only the segment keys present in the update, so a key such as "1p" that is
        // absent from partialEnvironment.segments is dropped from activations.
        val newActivations = partialEnvironment.segments?.let {
            monoidSegmentMap.combine(effects.activations, it)
        } ?: effects.activations

        // Only fields present in the update overwrite effects. eventsByQuery is rebuilt only when
        // segments are given.
        partialEnvironment.viewId?.let { effects.userId = it }
        partialEnvironment.sessionId?.let { effects.sessionId = it }
        partialEnvironment.lookalikeModels?.let { effects.aggregates = it }

        effects.activations = newActivations
        effects.eventsByQuery = partialEnvironment.segments?.let {
            segmentMapToArray(newActivations)
        } ?: effects.eventsByQuery
        effects.setSegmentActivation = setSegmentActivationFunction

        return processEvent(
            internalStateMap,
            externalStateMap,
            effects,
            emptyEvent,
            QueryProcessStrategy.UpdateEnvironment
        )
    }

    /**
     * Reruns every known query that has external state, against the current effects.
     */
    fun updateExternalState(
        internalStateMap: Map<String, QueryState>,
        externalStateMap: Map<String, CRDTState>,
        effects: QueryEffect
    ): Result {
        return processEvent(
            internalStateMap,
            externalStateMap,
            effects,
            emptyEvent,
            QueryProcessStrategy.UpdateExternalState
        )
    }
}

/**
 * Entries of with overwrite this. Example: {a: 1, b: 2} merged with {b: 3} gives {a: 1, b: 3}.
 * Both inputs are left unchanged.
 */
fun <T, U> Map<T, U>.mergeMaps(with: Map<T, U>): Map<T, U> {
    val newState = mutableMapOf<T, U>()

    newState.putAll(this)
    newState.putAll(with)

    return newState.toMap()
}
