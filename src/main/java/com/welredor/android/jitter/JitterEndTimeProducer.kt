/*
 * Produces a deadline in milliseconds: the configured jitter seconds become milliseconds, pass
 * through the injected distributor, and are added to the current time. The caller is blocked until
 * the first value arrives.
 */
package com.welredor.android.jitter

import com.welredor.android.config.ConfigProvider
import com.welredor.android.errorreporting.ErrorReporter
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * If the configuration takes over 5000 ms or fails, the error is reported and zero jitter is used;
 * for example, a distributor output of 12000 at time 1000 gives 13000.
 */
internal class JitterEndTimeProducer(
    private val configProvider: ConfigProvider,
    private val scheduler: Scheduler,
    private val errorReporter: ErrorReporter,
    private val jitterDistributor: (Long) -> Long,
    private val getCurrentTime: () -> Long
) {
    /**
     * Returns the end time of the jitter
     */
    fun getJitterEndTimeInMs(): Long = configProvider.configuration
        .map { config -> TimeUnit.MILLISECONDS.convert(config.jitterTimeInSeconds, TimeUnit.SECONDS) }
        .map { jitterDistributor(it) }
        .timeout(5000, TimeUnit.MILLISECONDS, scheduler)
        .doOnError { errorReporter.report("Error getting jitter value", it) }
        .onErrorReturn { 0 } // on failure, add no jitter
        .map { jitterTimeInMs -> jitterTimeInMs + getCurrentTime() }
        .subscribeOn(scheduler)
        .blockingFirst(0L)
}
