/*
 * Wraps a replaceable EngineImplementation behind StateSyncEngine. Every public call is
 * @Synchronized, and each OutOfMemoryError from the engine is rethrown as
 * WelredorOutOfMemoryException. create must run before the other calls; until then, or after
 * close, they throw IllegalStateException. start and updateUser reinitialise the engine for one
 * user: they initialise it with the session and external state, then push an environment built
 * from third-party data, lookalike models and segments. Engine callbacks feed parsed query states
 * into a subject, which queryStatesObservable pairs with the current user id.
 */
package com.welredor.android.rhinoengine

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.welredor.android.engine.EngineImplementation
import com.welredor.android.engine.EngineImplementationFactory
import com.welredor.android.engine.WelredorOutOfMemoryException
import com.welredor.android.engine.StateSyncEngine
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

/**
 * optimisedRhinoChance is passed unchanged to the factory on every create; the factory alone
 * decides which implementation comes back.
 */
internal class RhinoStateSyncEngine(
    moshi: Moshi,
    private val engineFactory: EngineImplementationFactory,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val optimisedRhinoChance: Int
) : StateSyncEngine {

    /**
     * Null until create succeeds and again after close.
     */
    private var engine: EngineImplementation? = null
    /**
     * Holds the last inputs stored by initialiseEngine or updateData, so updateData can skip calls
     * whose data has not changed.
     */
    private var thirdPartyData: Map<String, List<String>>? = null
    private var lookalikeData: LookalikeData? = null
    private var segments: Set<String>? = null

    /**
     * Decodes a JSON object of query id to StateSyncQueryState, both for engine state-change
     * callbacks and for stateSnapshot.
     */
    private val stateAdapter =
        moshi.adapter<Map<String, QueryState.StateSyncQueryState>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                QueryState.StateSyncQueryState::class.java
            )
        )

    /**
     * None while no user is active; initialiseEngine sets None first and Some(userId) only after
     * the engine is initialised and its environment applied, so isCurrentUser is false throughout
     * initialisation.
     */
    private val userIdSubject: BehaviorSubject<Option<String>> =
        BehaviorSubject.createDefault(Option.empty<String>())

    /**
     * Keeps the latest map from onStateChange and replays it to each new subscriber.
     */
    private val queryStatesSubject = BehaviorSubject.createDefault<Map<String, QueryState.StateSyncQueryState>>(mapOf())

    /**
     * switchMap drops the previous user's stream when the id changes, and None emits nothing;
     * distinctUntilChanged suppresses repeats, so two equal maps for user "a" produce one
     * emission.
     */
    override val queryStatesObservable: Observable<Pair<String, Map<String, QueryState.StateSyncQueryState>>> =
        userIdSubject.switchMap { userIdOpt ->
            when (userIdOpt) {
                is None -> Observable.empty()
                is Some -> {
                    val userId = userIdOpt.t
                    queryStatesSubject.map { userId to it }.distinctUntilChanged()
                }
            }
        }

    @Synchronized
    override fun create(script: String) {
        // The previous engine is closed before a new one is requested from the factory.
        engine?.close()
        val implementation = engineFactory.createEngineImplementation(optimisedRhinoChance)
        // Callbacks are registered before create so that state changes or errors raised while the
        // script loads are delivered.
        implementation.setCallbacks(::onStateChange, ::onErrors)
        try {
            // OutOfMemoryError is rethrown as WelredorOutOfMemoryException here and in every
            // engine call below, so callers handle one exception type.
            implementation.create(script)
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }

        // The log line is chosen by the concrete type the factory returned.
        if (implementation is OptimisedRhinoEngineImplementation) {
            logger.log { "Using optimised engine" }
        } else {
            logger.log { "Using non-optimised engine" }
        }

        // Assigned only after create returned without throwing.
        engine = implementation
    }

    @Synchronized
    override fun updateExternalState(externalState: String, evaluate: Boolean, userId: String, deviceId: String): String {
        logger.log { "JAVASCRIPT: updateExternalState($externalState)" }

        // Stays null when there is no engine or the engine returns null; both cases end in
        // IllegalStateException.
        var result: String? = null
        engine?.let { eng ->
            try {
                result = eng.updateExternalState(externalState)
            } catch (e: OutOfMemoryError) {
                throw WelredorOutOfMemoryException(e)
            }

            // With evaluate set, an empty Environment() is pushed after the external state is
            // applied.
            if (evaluate) {
                try {
                    eng.updateEnvironment(Environment())
                } catch (e: OutOfMemoryError) {
                    throw WelredorOutOfMemoryException(e)
                }
            }
        }
        return result ?: throw IllegalStateException("Engine not initialised.")
    }

    @Synchronized
    override fun setCachedEvents(cachedEvents: List<Event>) {
        val eng = engine ?: throw IllegalStateException("Engine not initialized")

        try {
            eng.setCachedEvents(cachedEvents)
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun setEnvironment(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData
    ) {
        val eng = engine ?: throw IllegalStateException("Engine not initialised.")

        // The environment passed here is not stored in the cached fields, so a later updateData
        // still compares against the values from initialiseEngine or a previous updateData.
        val lookalikeMap = buildLookalikeMap(lookalike)
        val thirdPartyMap = buildThirdPartyMap(thirdParty, segments)
        val env = Environment(sessionId, thirdParty = thirdPartyMap, lookalike = lookalikeMap)
        try {
            eng.setEnvironment(env)
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun setLegacyState(legacyState: Map<String, QueryState.StateSyncQueryState>) {
        val eng = engine ?: throw IllegalStateException("Engine not initialised.")

        try {
            eng.setLegacyState(legacyState)
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun calculateDelta(
        queryState: Map<String, QueryState.StateSyncQueryState>,
        lastSentState: Map<String, QueryState.StateSyncQueryState>
    ): String {
        logger.log { "JAVASCRIPT: calculateDelta($queryState, $lastSentState)" }

        try {
            val eng = engine
            if (eng != null) {
                // A null delta from the engine falls through to the same "not initialised"
                // exception.
                eng.calculateDelta(queryState, lastSentState)?.let { return it }
            }
            throw IllegalStateException("Engine not initialised.")
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun processEvents(events: List<Event>) {
        logger.log { "JAVASCRIPT: processEvents(${events.size})" }

        val eng = engine ?: throw IllegalStateException("Engine not initialized")
        try {
            eng.processEvents(events)
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun stateSnapshot(): Pair<Map<String, QueryState.StateSyncQueryState>, String> {
        try {
            val eng = engine
            if (eng != null) {
                // The first element is decoded as a JSON query-state map, and !! throws if the
                // JSON is the literal null; the second element is returned unchanged.
                eng.stateSnapshot()?.let { return stateAdapter.fromJson(it.first)!! to it.second }
            }
            throw IllegalStateException("Engine not initialised.")
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun updateSession(userId: String, sessionId: String) {
        // Calls for any user other than the one last started are ignored, including when no user
        // has been started.
        if (!isCurrentUser(userId)) return

        logger.log { "JAVASCRIPT: updateSession" }

        val eng = engine ?: throw IllegalStateException("Engine not initialized")
        try {
            // Only the session id is set; the other Environment values are left at their defaults.
            eng.updateEnvironment(Environment(sessionId = sessionId))
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Synchronized
    override fun start(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        externalStateMap: String
    ) {
        logger.log { "JAVASCRIPT: updateScript(userId = $userId, sessionId = $sessionId)" }

        val eng = engine ?: throw IllegalStateException("Engine not initialized")
        initialiseEngine(eng, userId, sessionId, thirdParty, segments, lookalike, externalStateMap)
        logger.log { "JAVASCRIPT: updateScript($sessionId) end" }
    }

    @Synchronized
    override fun setInternalQueryStates(internal: Map<String, QueryState.StateSyncQueryState>) {
        val eng = engine ?: throw IllegalStateException("Engine not initialized")

        try {
            // Entries whose query id is unknown to the loaded script are dropped: internal {q1,
            // q9} with queryIds {q1} passes only q1.
            val queryIds = eng.queryIds()
            val filtered = internal.filter { queryIds.contains(it.key) }

            eng.setInternalQueryStates(filtered)
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
    }

    @Throws(IOException::class)
    @Synchronized
    override fun close() {
        // Nulling the field makes later calls throw IllegalStateException, and a second close does
        // nothing.
        engine?.close()
        engine = null
    }

    @Synchronized
    override fun updateUser(
        userId: String,
        sessionId: String,
        externalQueryState: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData
    ) {
        logger.log { "JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, segments = $segments)" }

        val eng = engine ?: throw IllegalStateException("Engine not initialized")
        // Clears the previous user's cached events and internal query states before
        // reinitialising.
        eng.setCachedEvents(emptyList())
        eng.setInternalQueryStates(emptyMap())
        initialiseEngine(eng, userId, sessionId, thirdParty, segments, lookalike, externalQueryState)
        logger.log { "JAVASCRIPT: updateUser($sessionId) end" }
    }

    /**
     * Each access builds a new observable that maps each emitted state map to its cohorts, keeping
     * the user id.
     */
    override val querySegmentsObservable: Observable<Pair<String, List<String>>>
        get() = queryStatesObservable.map { (userId, states) -> userId to states.cohorts() }

    private fun initialiseEngine(
        engine: EngineImplementation,
        userId: String,
        sessionId: String,
        thirdPartyData: Map<String, List<String>>,
        segments: Set<String>,
        lookalikeData: LookalikeData,
        externalStateMap: String
    ) {
        // Clearing the user first stops emissions to queryStatesObservable; state callbacks during
        // initialisation still update the subject and are replayed once Some(userId) is set.
        userIdSubject.onNext(None)
        queryStatesSubject.onNext(emptyMap())

        val queryIds = engine.queryIds()
        // Query ids are sent as first-party segments too: segments {s1} with queryIds {q1, q2}
        // gives {s1, q1, q2}.
        val completeSegmentSet = segments.union(queryIds)

        try {
            // Initialises with empty third-party and lookalike maps; the full data follows in
            // updateEnvironment below.
            engine.initialise(
                Environment(sessionId = sessionId, thirdParty = emptyMap(), lookalike = emptyMap()),
                externalStateMap
            )
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }

        this.thirdPartyData = thirdPartyData
        this.lookalikeData = lookalikeData
        // Stores the caller's segments, not completeSegmentSet, so updateData compares against the
        // set it was given.
        this.segments = segments

        try {
            engine.updateEnvironment(
                buildEnvironment(
                    thirdParty = thirdPartyData,
                    lookalike = lookalikeData,
                    segments = completeSegmentSet
                )
            )
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        }
        // Set last, so a throw above leaves the user id as None.
        userIdSubject.onNext(Some(userId))
    }

    @Synchronized
    override fun updateData(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>
    ) {
        if (!isCurrentUser(userId)) return

        // Compared by equality; if all three match the cached values, nothing is sent to the
        // engine.
        if (thirdParty != this.thirdPartyData || lookalike != this.lookalikeData || segments != this.segments) {
            this.thirdPartyData = thirdParty
            this.lookalikeData = lookalike
            this.segments = segments

            logger.log { "JAVASCRIPT: updateData(userId = $userId, segments = $segments" }

            val eng = engine ?: throw IllegalStateException("Engine not initialized")

            try {
                eng.updateEnvironment(
                    buildEnvironment(
                        thirdParty = thirdParty,
                        lookalike = lookalike,
                        segments = segments
                    )
                )
            } catch (e: OutOfMemoryError) {
                throw WelredorOutOfMemoryException(e)
            }
        }
    }

    /**
     * Scheduler choice is delegated entirely to the factory.
     */
    override fun engineScheduler(): Scheduler = engineFactory.getScheduler()

    /**
     * For thirdParty {"x": ["a", "b"]} and segments {"s"}, buildThirdPartyMap yields {"x": {"a":
     * true, "b": true}, "1p": {"s": true}}; a third-party key named "1p" is replaced by the
     * segments.
     */
    private fun buildEnvironment(
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>
    ) = Environment(thirdParty = buildThirdPartyMap(thirdParty, segments), lookalike = buildLookalikeMap(lookalike))

    // First-party segments are added under the "1p" key next to the third-party entries
    private fun buildThirdPartyMap(
        thirdParty: Map<String, List<String>>,
        segments: Set<String>
    ) = thirdParty.mapValues { (_, segments) -> segments.map { it to true }.toMap() }.toMutableMap().also { map ->
        map["1p"] = segments.map { it to true }.toMap()
    }

    /**
     * Each model id maps to {"1p": weights}; with duplicate ids, toMap keeps the last model.
     */
    private fun buildLookalikeMap(lookalike: LookalikeData) =
        lookalike.models.map {
            it.id to mapOf("1p" to it.weights)
        }.toMap()

    private fun onStateChange(updatedQueries: String) {
        // JSON that decodes to null is published as an empty map.
        val queryStates = stateAdapter.fromJson(updatedQueries)
        queryStatesSubject.onNext(queryStates ?: emptyMap())
    }

    private fun isCurrentUser(userId: String): Boolean {
        // orNull gives null for None, so with no active user this is always false.
        val u = userIdSubject.value?.orNull()
        return u == userId
    }

    private fun onErrors(errors: String) {
        // The engine's error string is forwarded unchanged.
        errorReporter.report(errors)
    }
}
