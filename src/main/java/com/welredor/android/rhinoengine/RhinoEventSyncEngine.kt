/*
 * Drives a JavaScript rules engine held in an EngineImplementation by serialising query states,
 * events and environment data with Moshi and splicing the JSON into calls such as init,
 * process_events, update_environment and query_ids. updateScript builds and loads a new
 * implementation, brings it to the user's state through applyUserState, then swaps it in, while
 * updateUser re-initialises the engine already held. processEvents, updateSession and updateData
 * feed more data into that engine. State-change callbacks from the engine are merged into
 * queryStateSubject, which is republished per user through userIdSubject. The public methods that
 * touch the engine are @Synchronized, and they throw IllegalStateException via error() when
 * updateScript has not yet set the engine, except where updateData and updateSession first return
 * for a different user.
 */
package com.welredor.android.rhinoengine

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.none
import arrow.core.toOption
import com.welredor.android.engine.EngineExecutionThrowable
import com.welredor.android.engine.EngineImplementation
import com.welredor.android.engine.EngineImplementationFactory
import com.welredor.android.engine.EventSyncEngine
import com.welredor.android.engine.WelredorOutOfMemoryException
import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.cohorts
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.logging.Logger
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException

@Suppress("TooManyFunctions", "TooGenericExceptionCaught")
internal class RhinoEventSyncEngine(
    moshi: Moshi,
    private val engineFactory: EngineImplementationFactory,
    private val errorReporter: ErrorReporter,
    private val logger: Logger
) : EventSyncEngine {

    companion object
    /**
     * Null until the first successful updateScript and again after close; every public path that
     * needs it fails with "Engine not initialized" while it is null.
     */
    private var engine: EngineImplementation? = null

    /**
     * The last environment inputs written to the engine; updateData compares against these three
     * fields to skip writes that would change nothing.
     */
    private var thirdParty: Map<String, List<String>>? = null
    private var lookalike: LookalikeData? = null
    private var segments: Set<String>? = null

    private val environmentAdapter: JsonAdapter<Environment> = moshi.adapter(Environment::class.java)

    init {
        engineFactory.getEngineTracker()
    }

    /**
     * The JSON produced by these adapters is inserted verbatim as arguments into the JavaScript
     * source passed to evaluate.
     */
    private val eventsAdapter: JsonAdapter<List<Event>> = moshi.adapter<List<Event>>(
        Types.newParameterizedType(List::class.java, Event::class.java)
    )
    private val queryStatesAdapter: JsonAdapter<Map<String, QueryState.EventSyncQueryState>> =
        moshi.adapter<Map<String, QueryState.EventSyncQueryState>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                QueryState.EventSyncQueryState::class.java
            )
        )

    // If the userId is None, then when requested say we don't have any information regarding the user
    private val userIdSubject = BehaviorSubject.createDefault(none<String>())
    /**
     * Holds the accumulated query states, keyed by query id; applyUserState resets it and
     * onStateChange merges partial updates into it.
     */
    private val queryStateSubject = BehaviorSubject.createDefault(emptyMap<String, QueryState.EventSyncQueryState>())
    /**
     * switchMap drops the inner subscription whenever the user changes, so while the user is None
     * nothing is emitted, and with Some each query-state value is paired with that user id.
     * Because both subjects are BehaviorSubjects, a new subscriber receives the current pair at
     * once, and distinctUntilChanged suppresses repeats of an equal pair.
     */
    private val queryStatesObservable = userIdSubject.switchMap { maybeUserId: Option<String> ->
        when (maybeUserId) {
            is None -> Observable.empty()
            is Some -> {
                val userId: String = maybeUserId.t
                queryStateSubject.map { userId to it }.distinctUntilChanged()
            }
        }
    }

    private fun writeEnvironment(implementation: EngineImplementation, environment: Environment) {
        try {
            evaluate(implementation, "update_environment(${environmentAdapter.toJson(environment)})")
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    /**
     * Any Throwable thrown by execute is rethrown wrapped in EngineExecutionThrowable, together
     * with the source string that was evaluated.
     */
    private fun evaluate(implementation: EngineImplementation, string: String): Any? {
        logger.debug { "JAVASCRIPT: $string" }
        return try {
            implementation.execute(string)
        } catch (t: Throwable) {
            throw EngineExecutionThrowable(string, t)
        }
    }

    private fun runInit(
        implementation: EngineImplementation,
        queryStates: Map<String, QueryState.EventSyncQueryState>,
        environment: Environment,
        eventsCache: List<Event>
    ) {
        try {
            // The three JSON arguments are passed in a fixed order: query states, then
            // environment, then events.
            evaluate(
                implementation,
                "init(${queryStatesAdapter.toJson(queryStates)}," +
                    "${environmentAdapter.toJson(environment)}," +
                    "${eventsAdapter.toJson(eventsCache)})"
            )
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    /**
     * Returns false while userIdSubject holds None, as it does during re-initialisation, because
     * orNull yields null and null never equals a String.
     */
    private fun isCurrentUser(userId: String) = userIdSubject.value?.orNull() == userId

    /**
     * Each provider maps to a map of segment id to true, and first-party segments go under "1p",
     * which replaces any third-party entry with that key; for example {"x": ["a","b"]} with {"c"}
     * gives {"x": {"a":true,"b":true}, "1p": {"c":true}}. Lookalike models are keyed by id, and a
     * later model with the same id wins.
     */
    private fun makeEnvironment(
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>
    ) =
        Environment(
            segments = (thirdParty.mapValues { it.value.associateWith { _ -> true } } +
                mapOf("1p" to segments.associateWith { true })),
            lookalikeProfiles = lookalike.models.associateBy({ it.id }) {
                mapOf("1p" to it.value)
            }
        )

    /**
     * Registered as the engine's error callback; the raw error string is forwarded unchanged.
     */
    private fun onErrors(errors: String) {
        errorReporter.report(errors)
    }
    private fun onStateChange(updatedQueries: String) {
        // The subject has a default value, so first returns the current map at once rather than
        // waiting for an emission.
        val previousQueryStates = queryStateSubject.first(emptyMap()).blockingGet()
        queryStateSubject.onNext(
            previousQueryStates.toMutableMap().apply {
                // Keys in the update replace existing entries and all other keys are kept: {q1:A,
                // q2:B} merged with {q2:C} gives {q1:A, q2:C}. If the JSON parses to null, the
                // previous map is emitted again unchanged.
                putAll(queryStatesAdapter.fromJson(updatedQueries).orEmpty())
            }
        )
    }

    private fun fetchQueryIds(implementation: EngineImplementation): Set<String> {
        try {
            val queryIds = evaluate(implementation, "query_ids()")
            // Accepts only a list whose every element is a String, and an empty list gives an
            // empty set. Any other value, including a non-list, raises IllegalArgumentException
            // that names the value.
            return (queryIds as? List<*>).toOption()
                .flatMap { list ->
                    // Making sure we have the format that we expect: a list of strings.
                    // Elements are not smart cast.
                    @Suppress("UNCHECKED_CAST")
                    if (list.all { it is String }) Some(list as List<String>)
                    else None
                }
                .map { it.toSet() }
                .getOrElse { throw IllegalArgumentException("queryIds is returning an incorrect type: $queryIds") }
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    /**
     * Runs the necessary steps to bring an [EngineImplementation]'s user state to correspond to the provided values,
     * ensuring that it is ready to receive events
     *
     * The following actions are performed:
     *  - [userIdSubject] is set to [None], so that we are ignoring the callbacks from the current
     *                    [EngineImplementation] during this re-initialisation
     *  - Query State is filtered to the queries that the [EngineImplementation]'s script has registered
     *  - Filtered query state is used to
     *      - initialise [EngineImplementation] User State
     *      - initialise [queryStateSubject]
     *      - initialise [queryStatesObservable]
     *  - Cached events are filtered to what can be fed into the EngineImplementation State
     *  - Environment is initialised within [EngineImplementation] and the references to the
     *    1p/third party/lookalike data are stored
     *  - [userIdSubject] is allowed to receive the argument `userId`
     */
    private fun applyUserState(
        implementation: EngineImplementation,
        userId: String,
        sessionId: String,
        queryState: Map<String, QueryState.EventSyncQueryState>,
        cachedEvents: List<Event>,
        unprocessedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        maxCachedEvents: Int
    ) {
        userIdSubject.onNext(none())
        val queryIds = fetchQueryIds(implementation)
        // Query state for ids the loaded script does not register is dropped, so it reaches
        // neither the engine nor observers.
        val filteredQueryState = queryState.filterKeys { it in queryIds }
        // Only segments that are also query ids are kept: segments {s1, s2} with query ids {s2,
        // q1} give {s2}.
        val cohorts = segments.intersect(queryIds)
        queryStateSubject.onNext(filteredQueryState)
        runInit(
            implementation,
            filteredQueryState,
            Environment(session = sessionId, segments = emptyMap(), lookalikeProfiles = emptyMap()),
            cachedEvents
                .takeLast(
                    (maxCachedEvents - unprocessedEvents.size)
                        .coerceAtLeast(0)
                )
        )
        // Unprocessed events are sent after init, so they are applied on top of the restored state
        // rather than being replayed as cache.
        if (unprocessedEvents.isNotEmpty()) sendEvents(implementation, unprocessedEvents)
        this.thirdParty = thirdParty
        this.lookalike = lookalike
        this.segments = cohorts
        // The real segments and lookalike profiles are written only after init and the event
        // replay, because init received empty ones.
        writeEnvironment(implementation, makeEnvironment(thirdParty, lookalike, cohorts))
        // Publishing the user id last means observers resume only once the engine state is
        // complete.
        userIdSubject.onNext(userId.toOption())
    }

    private fun sendEvents(implementation: EngineImplementation, events: List<Event>) {
        try {
            evaluate(implementation, "process_events(${eventsAdapter.toJson(events)})")
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun processEvents(events: List<Event>) {
        logger.debug { "JAVASCRIPT: processEvents(${events.size})" }
        sendEvents(engine ?: error("Engine not initialized"), events)
    }

    override fun queryStatesObservable(): Observable<Pair<String, Map<String, QueryState.EventSyncQueryState>>> =
        queryStatesObservable

    @Synchronized
    override fun updateData(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>
    ) {
        // Updates for any user other than the current one are ignored, which includes every update
        // arriving while a re-initialisation holds the user at None.
        if (!isCurrentUser(userId)) {
            return
        }
        if (thirdParty != this.thirdParty ||
            lookalike != this.lookalike ||
            segments != this.segments
        ) {
            this.thirdParty = thirdParty
            this.lookalike = lookalike
            // Unlike in applyUserState, segments are stored and written exactly as given, without
            // intersecting them with the query ids.
            this.segments = segments

            logger.debug { "JAVASCRIPT: updateData(userId = $userId, segments = $segments" }
            writeEnvironment(engine ?: error("Engine not initialized"), makeEnvironment(thirdParty, lookalike, segments))
        }
    }

    override fun querySegmentsObservable(): Observable<Pair<String, List<String>>> =
        queryStatesObservable().map { (user, data) -> user to data.cohorts() }

    @Synchronized
    @Throws(IOException::class)
    override fun close() {
        engine?.close()
        // Clearing the field makes a repeated close do nothing and makes later calls fail with
        // "Engine not initialized".
        engine = null
    }

    @Synchronized
    override fun updateUser(
        userId: String,
        sessionId: String,
        cachedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        maxCachedEvents: Int
    ) {
        logger.debug {
            "JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, segments = $segments)"
        }

        applyUserState(
            implementation = engine ?: error("Engine not initialized"),
            userId = userId,
            sessionId = sessionId,
            queryState = emptyMap(),
            cachedEvents = cachedEvents,
            unprocessedEvents = emptyList(),
            thirdParty = thirdParty,
            segments = segments,
            lookalike = lookalike,
            maxCachedEvents = maxCachedEvents
        )

        logger.debug { "JAVASCRIPT: updateUser($sessionId) end" }
    }

    @Synchronized
    override fun updateSession(
        userId: String,
        sessionId: String,
        events: List<Event>
    ) {
        if (!isCurrentUser(userId)) {
            return
        }

        logger.debug { "JAVASCRIPT: updateSession" }

        // The events are delivered before the new session id is written to the environment.
        sendEvents(engine ?: error("Engine not initialized"), events)
        writeEnvironment(engine ?: error("Engine not initialized"), Environment(session = sessionId))
    }

    @Synchronized
    override fun updateScript(
        userId: String,
        sessionId: String,
        script: String,
        queryState: Map<String, QueryState.EventSyncQueryState>,
        cachedEvents: List<Event>,
        unprocessedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        maxCachedEvents: Int
    ) {
        logger.debug {
            "JAVASCRIPT: updateScript(" +
                "userId = $userId, sessionId = $sessionId, " +
                "cachedEvents = ${cachedEvents.size}, " +
                "unprocessedEvents = ${unprocessedEvents.size}, " +
                "maxCachedEvents = $maxCachedEvents" +
                ")"
        }

        val implementation = engineFactory.createEngineImplementation(
            0
        ).apply {
            // Callbacks are attached before the script runs, so anything the script or init
            // reports reaches onStateChange and onErrors.
            setCallbacks(::onStateChange, ::onErrors)
            // Loading the script may run out of memory
            try {
                execute(script)
            } catch (e: OutOfMemoryError) {
                throw WelredorOutOfMemoryException(e)
            }
        }
        // The user state is applied to the new implementation before the swap, so if loading or
        // applying throws, the field still holds the previous engine.
        applyUserState(
            implementation = implementation,
            userId = userId,
            sessionId = sessionId,
            queryState = queryState,
            cachedEvents = cachedEvents,
            unprocessedEvents = unprocessedEvents,
            thirdParty = thirdParty,
            segments = segments,
            lookalike = lookalike,
            maxCachedEvents = maxCachedEvents
        )
        // The previous engine is closed before being replaced.
        engine?.close()
        engine = implementation

        logger.debug { "JAVASCRIPT: updateScript($sessionId) end" }
    }

    /**
     * The scheduler is taken directly from the engine factory.
     */
    override fun getScheduler(): Scheduler = engineFactory.getScheduler()
}
