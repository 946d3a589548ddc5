/*
 * Runs the event sync engine for the current user. After a startup delay, it builds an engine
 * while alias publishing and event processing run alongside. It then loads the engine with the
 * user's stored query states, fetched events, third party data, lookalike data, segments and
 * script. Once loaded, four streams share that engine. Data changes and script reloads are applied
 * on the engine's own scheduler, and each query state emission is both pushed to observers through
 * a subject and written to the repository on the IO scheduler. The repository holds a single user
 * id with its query states, so loading a different user replaces them with an empty map.
 */
package com.welredor.android.engine

import arrow.core.None
import arrow.core.Some
import arrow.core.Tuple4
import arrow.core.Tuple7
import arrow.core.toOption
import com.welredor.android.common.NamedRepositoryAdapter
import com.welredor.android.config.ConfigProvider
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.event.EventFetcher
import com.welredor.android.event.EventProcessor
import com.welredor.android.event.LatestEventTimeRepository
import com.welredor.android.event.SegmentEventProcessor
import com.welredor.android.event.SessionIdProvider
import com.welredor.android.event.db.EventDao
import com.welredor.android.identify.AliasPublisher
import com.welredor.android.logging.Logger
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.metrics.Metric
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.rhinoengine.RhinoEventSyncEngine
import com.welredor.android.thirdparty.ThirdPartyDataEventProcessor
import com.welredor.android.thirdparty.ThirdPartyDataProcessor
import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.Triple

/**
 * EngineManager that wires one engine to its data sources; apart from exposing the hidden subject,
 * all work starts from run and happens only once the returned Completable is subscribed.
 */
internal class EventSyncManager(
    private val moshi: Moshi,
    private val queryStatesSubject: BehaviorSubject<Pair<String, Map<String, QueryState>>>,
    private val sessionIdProvider: SessionIdProvider,
    private val scriptProvider: ScriptProvider,
    private val configProvider: ConfigProvider,
    private val eventFetcher: EventFetcher,
    private val eventProcessor: EventProcessor,
    private val segmentEventProcessor: SegmentEventProcessor,
    private val lookalikeProvider: LookalikeDataProvider,
    private val thirdPartyDataProcessor: ThirdPartyDataProcessor,
    private val thirdPartyDataEventProcessor: ThirdPartyDataEventProcessor,
    private val eventDao: EventDao,
    private val aliasPublisher: AliasPublisher,
    private val repository: NamedRepositoryAdapter<Pair<String, Map<String, QueryState.EventSyncQueryState>>>,
    private val latestFetchedEventTimeRepository: LatestEventTimeRepository,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val metricTracker: MetricTracker,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val engineFactory: EngineImplementationFactory
) : EngineManager {

    /**
     * hide gives a read-only view, so callers cannot cast it back to the subject and push states;
     * within this class only handleQueryStatesChange feeds it.
     */
    override val queryStatesObservable: Observable<Pair<String, Map<String, QueryState>>> = queryStatesSubject.hide()

    /**
     * Waits one second before starting. The returned Completable ends only when every merged and
     * downstream stream has ended, and an error from any of them fails the whole run; all of it is
     * subscribed on the IO scheduler.
     */
    override fun run(): Completable {
        return Observable.timer(1, TimeUnit.SECONDS)
            .flatMapCompletable {
                // Alias publishing and event processing are Completables turned into Observables,
                // so they never emit; only the engine created after a further second flows on to
                // initialisation.
                Observable.merge(
                    aliasPublisher.publishAliases().toObservable<EventSyncEngine>(),
                    Single.timer(1, TimeUnit.SECONDS)
                        .flatMap { createEngine() }
                        .toObservable(),
                    Single.timer(1, TimeUnit.SECONDS)
                        .flatMapCompletable { eventProcessor.processEvents() }
                        .toObservable<EventSyncEngine>()
                )
                    .doOnNext { logger.d("Event sync engine created") }
                    .compose(initializeEngine())
                    .doOnNext { logger.d("Event sync engine initialised") }
                    .flatMapCompletable { (engine, tpd, lookalikeData, userIdAndSegments) ->
                        // the engine also provides the scheduler it runs on
                        handleDataChange(engine, engine, tpd, lookalikeData, userIdAndSegments)
                            .mergeWith(handleQueryStatesChange(engine))
                            .mergeWith(handleScriptChanges(engine, engine))
                            .mergeWith(serializeQueryStates(engine))
                    }
            }
            .subscribeOn(Schedulers.io())
    }

    // Pairs the stored query states with the fetched events of the user
    private fun getEventsAndQueryStatesForUser(
        currentUserId: String
    ): Single<Pair<Map<String, QueryState.EventSyncQueryState>, EventFetcher.UserEvents>> {
        // A missing entry and an entry stored for another user both become None. For example, a
        // stored ("u1", states) with currentUserId "u2" takes the new-user path.
        val queryStatesFromRepository = repository.get().toOption().filter { it.first == currentUserId }

        return when (queryStatesFromRepository) {
            // The store runs before the fetch, so any other user's entry is replaced even if the
            // fetch later fails.
            None -> {
                // no stored query states for this user, so start with none
                repository.store(currentUserId to emptyMap())
                // Events come from the new-user fetch with the cache bypassed, and are paired with
                // the same empty map that was just stored.
                eventFetcher.fetchEventsForNewUser(currentUserId, useCache = false)
                    .map { emptyMap<String, QueryState.EventSyncQueryState>() to it }
            }
            is Some -> {
                // The stored user id already matches, so only the states are kept, and events come
                // from the known-user fetch, again without the cache.
                val (_, queryStates) = queryStatesFromRepository.t
                eventFetcher.fetchEventsForKnownUser(currentUserId, useCache = false)
                    .map { queryStates to it }
            }
        }
    }

    /**
     * The seed from initialisation is emitted first. distinctUntilChanged then drops a first
     * combined value equal to the seed, and skip(1) drops the seed itself. As a result,
     * updateUserState runs only on real changes. For example, seed (A, B, C) followed by combined
     * (A, B, C) and then (A2, B, C) calls the engine once, with A2.
     */
    private fun handleDataChange(
        engine: EventSyncEngineStateTracker,
        engineScheduler: EngineScheduler,
        tpd: Map<String, List<String>>,
        lookalikes: LookalikeData,
        userIdAndSegments: Pair<String, Set<String>>
    ): Completable {
        // Pass changes of third party data, lookalike data, user id or segments on to the engine
        return Observables.combineLatest(
            thirdPartyDataProcessor.thirdPartyDataObservable(),
            lookalikeProvider.lookalikeData(),
            segmentEventProcessor.userIdAndSegmentsObservable()
        )
            .startWith(Triple(tpd, lookalikes, userIdAndSegments))
            .distinctUntilChanged()
            .skip(1) // skip the data the engine was initialised with
            .observeOn(engineScheduler.scheduler())
            .doOnNext { (thirdPartyData, lookalikeData, userIdAndSegmentsChanged) ->
                engine.updateUserState(
                    userIdAndSegmentsChanged.first,
                    thirdPartyData,
                    lookalikeData,
                    userIdAndSegmentsChanged.second
                )
            }
            .ignoreElements()
    }

    // Publish query state changes
    private fun handleQueryStatesChange(
        queryStateProvider: EventSyncQueryStateProvider
    ): Completable =
        queryStateProvider
            .observeQueryStates()
            .observeOn(Schedulers.io())
            .doOnNext(queryStatesSubject::onNext)
            .ignoreElements()

    /**
     * Skips the first script emission, matching initializeEngine, which loads the first value of
     * scriptProvider.script. switchMapSingle drops a pending gather when a newer script arrives.
     * Each gather reads each source once: session events for the current user and session, third
     * party data, lookalike data, whether the status is anything but NOT_CONNECTED, and the cache
     * size limit. A source that completes empty fails the stream.
     */
    private fun handleScriptChanges(engine: EventSyncEngineStateTracker, engineScheduler: EngineScheduler): Completable {
        return scriptProvider.script
            .skip(1)
            .switchMapSingle { script ->
                Singles.zip(
                    sessionIdProvider.sessionIdObservable()
                        .firstOrError()
                        .flatMap { userIdAndSessionId ->
                            eventDao.sessionEvents(userIdAndSessionId)
                                .map { userIdAndSessionId to it }
                        },
                    thirdPartyDataProcessor.thirdPartyDataObservable().firstOrError(),
                    lookalikeProvider.lookalikeData().firstOrError(),
                    networkConnectivityProvider.networkStatus()
                        .map { it != NetworkConnectivityProvider.Status.NOT_CONNECTED }
                        .firstOrError(),
                    configProvider.configuration.map { it.eventsCacheSizeLimit }.firstOrError()
                ) { (userIdAndSessionId, events), thirdPartyData, lookalikeData, isOnline, sizeLimit ->
                    Tuple7(script, userIdAndSessionId, events, thirdPartyData, lookalikeData, isOnline, sizeLimit)
                }
            }
            .observeOn(engineScheduler.scheduler())
            .doOnNext { (script, userIdAndSessionId, events, thirdPartyData, lookalikeData, isOnline, sizeLimit) ->
                metricTracker.trackTime(
                    {
                        // The update runs inside trackTime, whose second argument turns the
                        // measured duration into a script reload metric.
                        engine.updateScript(
                            userIdAndSessionId,
                            script,
                            events,
                            thirdPartyData,
                            lookalikeData,
                            sizeLimit
                        )
                    },
                    { Metric.scriptReloadTime(it) }
                )
                // The online flag is recorded only after the reload, and publish then sends the
                // collected metrics. Both calls happen on the engine scheduler, in the same step
                // as the update.
                metricTracker.trackMetric(Metric.onlineStatus(isOnline))
                metricTracker.publish()
            }
            .ignoreElements()
    }

    /**
     * Turns each created engine into a loaded one. Values are read strictly in sequence, each as
     * the first value of its source: third party data, lookalike data, user id with segments, then
     * that user's query states and events, then the script. Any source that completes without a
     * value fails with an error instead of loading.
     */
    private fun initializeEngine() =
        ObservableTransformer<EventSyncEngine, Tuple4<EventSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>> { upstream ->
            upstream
                .flatMapSingle { engine ->
                    thirdPartyDataProcessor.thirdPartyDataObservable()
                        .firstOrError()
                        .flatMap { tpd ->
                            lookalikeProvider.lookalikeData()
                                .firstOrError()
                                .flatMap { lookalikeData ->
                                    segmentEventProcessor.userIdAndSegmentsObservable()
                                        .firstOrError()
                                        .flatMap { userIdAndSegments ->
                                            getEventsAndQueryStatesForUser(userIdAndSegments.first)
                                                .flatMap { (queryStates, userEvents) ->
                                                    scriptProvider.script
                                                        .firstOrError()
                                                        .map { script ->
                                                            engine.load(
                                                                script,
                                                                userIdAndSegments.first,
                                                                queryStates,
                                                                userEvents,
                                                                tpd,
                                                                lookalikeData
                                                            )
                                                            // The same third party data, lookalike data and user
                                                            // id with segments that went into load are passed
                                                            // on, so handleDataChange can seed its stream with
                                                            // them and skip them.
                                                            Tuple4(engine, tpd, lookalikeData, userIdAndSegments)
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }

    // Persist query state changes
    private fun serializeQueryStates(engine: EventSyncQueryStateProvider): Completable =
        engine
            .observeQueryStates()
            .observeOn(Schedulers.io())
            .doOnNext { repository.store(it); reportRepositorySize() }
            .ignoreElements()

    /**
     * Builds a Rhino-backed engine from the shared moshi, factory, error reporter and logger, and
     * gives EventSyncEngine::close to Single.using as the release step for that engine.
     */
    private fun createEngine(): Single<EventSyncEngine> =
        Single.using(
            { RhinoEventSyncEngine(moshi, engineFactory, errorReporter, logger) },
            { Single.just(it) },
            EventSyncEngine::close
        )

    private fun reportRepositorySize() {
        // Uses the length of the raw stored value, or 0 when getRaw returns null, as the query
        // states size metric.
        metricTracker.trackMetric(Metric.queryStatesSize(repository.getRaw()?.length ?: 0))
    }

    internal companion object
}
