package com.welredor.queryengine.queries

import com.welredor.queryengine.Event
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.interpreter.Interpreter

interface QueryManager<P> {
    data class Result(val userState: UserState, val errors: List<String>)

    /** List of all known query names */
    val queryNames: Set<String>

    /**
     * Process a list of events.
     */
    fun process(userState: UserState, events: List<Event<P>>): Result

    /**
     * Update the environment for the client.
     *
     * The environment is a subset of information used in query evaluation.
     *
     * If an empty environment is provided, this will only update the external state.
     */
    fun updateEnvironment(userState: UserState, environment: PartialEnvironment): Result

    /**
     * Process session events.
     */
    fun init(
        userState: UserState,
        sessionId: String,
        eventsCache: List<Event<P>>
    ): Result

    /**
     * Encode the difference between the current query states and the last sent states.
     */
    fun encodeStateDelta(stateMap: QueryStates, lastSent: QueryStates): String

    /**
     * Merge a serialised state map into the user's external states.
     */
    fun mergeStateMap(userState: UserState, stateMap: String): Pair<Result, String>

    companion object {
        // Parses every query up front through an Interpreter built for the given property type; a
        // parse failure surfaces here, not during processing.
        fun <P> createQueryManager(
            project: ProjectDefinition,
            propertyType: PropertyType<P>,
        ): QueryManager<P> {
            val queries = project.queries
                .let { Interpreter(propertyType).parse(it) }
            val queryMetadata: Map<String, String> = project.queryMetadata
            val queriesByEvent = project.queries.eventSegments
            // Query names are taken from the metadata map, so a query parsed but absent from
            // metadata is never listed in queryNames.
            return QueryManagerImpl(queries, queriesByEvent, propertyType, queryMetadata)
        }
    }
}
