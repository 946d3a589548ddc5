/*
 * Turns a created engine and its accompanying data into one Completable that runs every sync step
 * together, then tears the engine down. invoke unpacks the tuple and defers building the merged
 * work until subscription. When the work finishes, errors or is disposed, it closes the engine and
 * shuts the scheduler down. createSyncCompletable merges the event, view-state, segment, session,
 * lookalike, query-state and query-update steps. Because mergeWith subscribes to all of them at
 * once, they run in no fixed order, and an error in any one ends the whole Completable.
 */
package com.welredor.android.engine

import arrow.core.Tuple4
import arrow.core.getOrElse
import arrow.core.toOption
import com.welredor.android.engine.model.LookalikeData
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.io.IOException

internal class EngineSyncCompletable(
    private val manager: EventSyncManager
) : Function1<
    Tuple4<EventSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>,
    CompletableSource
> {

    override fun invoke(tuple: Tuple4<EventSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>): CompletableSource {
        // Destructuring follows the Tuple4 order: engine, tpd map, lookalike data, segments pair.
        val (engine, tpd, lookalikes, segments) = tuple
        // All sync work runs on the engine scheduler; the engine is closed once it ends
        return Completable.defer { createSyncCompletable(manager, engine, tpd, lookalikes, segments) }
            .doFinally { closeEngine(engine, manager) }
            .subscribeOn(
                manager.schedulerProvider().scheduler()
            )
    }

    companion object {

        /**
         * Query names come from queryNamesCache: a non-null cached value is mapped through
         * ToQueryNamesPair, while null yields EmptyQueryNames' empty pair.
         */
        private fun createSyncCompletable(
            manager: EventSyncManager, engine: EventSyncEngine, tpd: Map<String, List<String>>,
            lookalikes: LookalikeData,
            segments: Pair<String, Set<String>>
        ): CompletableSource = manager.sendEvents(engine).mergeWith(manager.updateViewState(engine, engine))
            .mergeWith(manager.syncSegments(engine)).mergeWith(manager.sessionStore().save(engine, engine))
            .mergeWith(manager.lookalikeStore().putLookalikes(engine, engine, engine))
            .mergeWith(manager.queryStateCache().bind(QueryStateProviderAdapter(engine)))
            .mergeWith(
                manager.eventQueryUpdater().updateQueries(
                    manager.queryNamesCache().get().toOption().map(ToQueryNamesPair.toQueryNamesPair)
                        .getOrElse(EmptyQueryNames.emptyQueryNames),
                    engine
                )
            ).mergeWith(manager.sendSegments(engine, engine, tpd, lookalikes, segments))

        /**
         * Called from doFinally, so it runs after completion, error or disposal. If engine.close()
         * throws, the scheduler shutdown below is not reached.
         */
        @Throws(IOException::class)
        private fun closeEngine(
            engine: EventSyncEngine,
            manager: EventSyncManager
        ) {
            engine.close()
            (manager.schedulerProvider().scheduler())
                .shutdown()
        }
    }
}
