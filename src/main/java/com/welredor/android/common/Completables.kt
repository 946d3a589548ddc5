package com.welredor.android.common

import arrow.core.Option
import arrow.core.getOrElse
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicInteger

object Completables {
    /**
     * Waits until all sources have either completed or failed. The returned Completable fails only when the
     * last source to finish failed, with that source's error; otherwise it completes.
     */
    fun safeMergeArray(vararg sources: Completable): Completable {
        // Counts down once per finished source, so only the last emission to arrive can pass the
        // filter.
        val activeSources = AtomicInteger(sources.size)
        return Single.merge(
            sources.map { source ->
                source.toSingleDefault(Option.empty<Throwable>())
                    .onErrorReturn { Option.just(it) }
            }
        )
            .filter { maybeThrowable -> activeSources.decrementAndGet() == 0 && maybeThrowable.isDefined() }
            .flatMapCompletable {
                // A captured error becomes a failing Completable; an empty Option completes
                // instead.
                it.map { Completable.error(it) }.getOrElse { Completable.complete() }
            }
    }
}
