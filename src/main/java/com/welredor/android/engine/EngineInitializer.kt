/*
 * Gathers every input an EventSyncEngine needs from the shared manager, starts the engine once,
 * and returns the engine with the third party data, lookalikes and segments it was given. invoke
 * reads the first user and session ids, and buildEngineInputs zips six single-value sources into
 * one Tuple9 on the engine's scheduler. onEngineInputsReady then runs the engine under a timing
 * metric, records metrics, marks the sync started and stores events and sync states. In the events
 * branch, the segment event processor receives the fetched events before its current segments are
 * read. The class keeps no state besides three mapper lambdas.
 */
package com.welredor.android.engine

import arrow.core.Tuple4
import arrow.core.Tuple9
import com.welredor.android.common.logErrors
import com.welredor.android.common.reportErrors
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState.EventSyncQueryState
import com.welredor.android.event.EventFetcher.UserEvents
import com.welredor.android.event.UserIdAndSessionId
import com.welredor.android.event.db.model.toEvent
import com.welredor.android.metrics.Metric
import com.welredor.android.network.NetworkConnectivityProvider.Status
import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers

/**
 * Initializes a given [EventSyncEngine] with its prerequisites: script, events, query states, third party data,
 * lookalikes, connectivity and the events cache size limit.
 */
internal class EngineInitializer(private val manager: EventSyncManager) :
    (EventSyncEngine) -> Single<
        Tuple4<EventSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>
        > {

    /**
     * Any status other than NOT_CONNECTED counts as connected, so every other status maps to true.
     */
    private val IS_CONNECTED_MAPPER = { status: Status -> status != Status.NOT_CONNECTED }
    /**
     * Takes the events cache size limit from the SDK configuration; this Int is later passed both
     * to the engine and to each insertEvents call.
     */
    private val CACHE_SIZE_MAPPER = { sdkConfig: SdkConfiguration -> sdkConfig.eventsCacheSizeLimit }
    /**
     * Wraps the duration measured by trackTime around the engine start into an engine init time
     * metric.
     */
    private val METRIC_MAPPER: (Long) -> Metric = { Metric.engineInitTime(it) }

    /**
     * Only the first value from the engine provider is used as the user and session ids. The final
     * lambda keeps the engine passed in plus positions five to seven of the Tuple9, and drops the
     * script, ids, query states, events, connectivity flag and cache size.
     */
    override fun invoke(state: EventSyncEngine)
    : Single<Tuple4<EventSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>> =
        manager.engineProvider().observable()
            .firstOrError()
            .q { buildEngineInputs(state, it) }
            .B(Schedulers.c())
            .y { (_, _, _, _, tpd, lookalikes, segmentsWithTags) ->
                Tuple4(state, tpd, lookalikes, segmentsWithTags)
            }

    /**
     * Each of the six sources contributes only its first value, and the combiner runs once all of
     * them have one. The events branch yields a Triple so that query states, events and segments
     * arrive together, and the combiner spreads it into positions three, four and seven of the
     * Tuple9.
     */
    private fun buildEngineInputs(
        engine: EventSyncEngine,
        userIdAndSessionId: UserIdAndSessionId
    ): Single<Tuple9<
        String,
        UserIdAndSessionId,
        Map<String, EventSyncQueryState>,
        UserEvents,
        Map<String, List<String>>,
        LookalikeData,
        Pair<String, Set<String>>,
        Boolean,
        Int
    >> =
        Singles.zip(
            manager.scriptProvider().script
                .firstOrError()
                .logErrors(manager.retryPolicy(), "fetching script")
                .reportErrors(manager.retryPolicy()) { "Error fetching script" },
            // Fetched events are passed to the segment event processor before the current segments are read
            manager.fetchQueryStatesAndEvents(userIdAndSessionId.userId)
                .l { (queryStates, userEvents) ->
                    syncFetchedEvents(userIdAndSessionId, Pair(queryStates, userEvents))
                }
                .q { (queryStates, userEvents) ->
                    manager.segmentEventProcessor().observable()
                        .firstOrError()
                        .y { segmentsWithTags ->
                            Triple(queryStates, userEvents, segmentsWithTags)
                        }
                },
            manager.thirdPartyDataProcessor().observable()
                .firstOrError(),
            manager.lookalikeProvider()
                .lookalikeData()
                .firstOrError(),
            manager.networkConnectivityProvider()
                .connectivity()
                .firstOrError()
                .y(IS_CONNECTED_MAPPER),
            manager.configProvider()
                .configuration
                .firstOrError()
                .y(CACHE_SIZE_MAPPER),
            { script, eventsQueryState, tpd, lookalikes, networkConnected, cacheSize: Int ->
                Tuple9(
                    script,
                    userIdAndSessionId,
                    eventsQueryState.first,
                    eventsQueryState.second,
                    tpd,
                    lookalikes,
                    eventsQueryState.third,
                    networkConnected,
                    cacheSize
                )
            }
        )
            .B(engine.scheduler())
            .l {
                onEngineInputsReady(engine, it)
            }

    /**
     * Passes the fetched query states and the distinct cached and new events to the segment event processor
     */
    private fun syncFetchedEvents(
        userIdAndSessionId: UserIdAndSessionId,
        queryStatesAndEvents: Pair<Map<String, EventSyncQueryState>, UserEvents>
    ) {
        manager.segmentEventProcessor().setQueryStates(userIdAndSessionId.userId, queryStatesAndEvents.first)
        // Cached events come first, then new ones, and distinct removes duplicates by equality
        // while keeping the first occurrence. For example, cached [a, b] and new [b, c] give [a,
        // b, c].
        manager.segmentEventProcessor().processEvents(
            userIdAndSessionId.userId,
            queryStatesAndEvents.second.cachedEvents.toMutableList()
                .apply { addAll(queryStatesAndEvents.second.newEvents) }
                .distinct()
        )
    }

    /**
     * Both event lists are converted with toEvent before the call. Only the tag set, the second
     * part of segmentsWithTags, reaches the engine, and the string part is not used here.
     */
    private fun StartEngine(
        id: UserIdAndSessionId,
        userEvents: UserEvents,
        segmentsWithTags: Pair<String, Set<String>>,
        engine: EventSyncEngine,
        script: String,
        queryStates: Map<String, EventSyncQueryState>,
        tpd: Map<String, List<String>>,
        lookalikes: LookalikeData,
        cacheSize: Int
    ) = engine.processEvents(
        userId = id.userId,
        sessionId = id.sessionId,
        script = script,
        state = queryStates,
        cached = userEvents.cachedEvents.map { it.toEvent() },
        new = userEvents.newEvents.map { it.toEvent() },
        thirdPartyData = tpd,
        segments = segmentsWithTags.second,
        lookalikes = lookalikes,
        cacheSize = cacheSize
    )

    private fun onEngineInputsReady(
        engine: EventSyncEngine,
        data: Tuple9<
            String,
            UserIdAndSessionId,
            Map<String, EventSyncQueryState>,
            UserEvents,
            Map<String, List<String>>,
            LookalikeData,
            Pair<String, Set<String>>,
            Boolean,
            Int
            >
    ) {
        // The destructuring is positional, so its order must match the Tuple9 built in the zip
        // combiner of buildEngineInputs.
        val (script, id, queryStates, userEvents, tpd, lookalikes, segmentsWithTags, networkConnected, cacheSize) = data

        // The engine start runs inside trackTime so that its duration becomes a metric through
        // METRIC_MAPPER.
        manager.metricTracker().trackTime(
            {
                StartEngine(
                    id = id,
                    userEvents = userEvents,
                    tpd = tpd,
                    engine = engine,
                    lookalikes = lookalikes,
                    script = script,
                    queryStates = queryStates,
                    cacheSize = cacheSize,
                    segmentsWithTags = segmentsWithTags
                )
            },
            METRIC_MAPPER
        )

        // The flush comes after the engine time is tracked and before the integrations metric is
        // recorded.
        manager.metricTracker().flush()

        // Records whether the network counted as connected when the inputs were read.
        manager.metricTracker()
            .trackMetric(Metric.IntegrationsActive(networkConnected))

        // The sync is marked started only after the engine has processed the events.
        manager.markSyncStarted()

        // On a full resync the cached events are stored as well
        if (userEvents.isFullResync) {
            // Cached events are stored only on a full resync, while new events are stored in every
            // case. Both calls use the same cache size limit.
            manager.eventDao().insertEvents(cacheSize, *userEvents.cachedEvents.toTypedArray())
        }
        manager.eventDao().insertEvents(cacheSize, *userEvents.newEvents.toTypedArray())

        // Save the sync states returned by the fetcher
        manager.queryStateStore().saveSyncStates(id.userId, userEvents.syncStates)
    }
}
