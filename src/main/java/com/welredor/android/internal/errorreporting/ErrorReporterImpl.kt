/*
 * Records one error event at a time without blocking the caller. `report` claims an atomic flag
 * and stamps the call time. It then launches a coroutine on the given dispatcher that reads the
 * script's header text, platform, user id and device details, builds an `ErrorEntity` and passes
 * it to the `ErrorRecorder`. Failures are only logged, and the flag is cleared at the end so later
 * reports can run.
 */
package com.welredor.android.internal.errorreporting

import com.welredor.android.context.PlatformProvider
import com.welredor.android.engine.ScriptProvider
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.identify.UserIdProvider
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import com.welredor.android.internal.errorreporting.db.model.HostApp
import com.welredor.android.logging.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirstOrElse
import kotlinx.coroutines.withTimeout
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

internal class ErrorReporterImpl(
    private val errorRecorder: ErrorRecorder,
    private val userIdProvider: UserIdProvider,
    private val scriptProvider: ScriptProvider,
    private val platformProvider: PlatformProvider,
    private val appId: String?,
    private val appVersion: String?,
    private val manufacturer: String?,
    private val osVersion: String?,
    private val logger: Logger,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val currentTimeFunc: () -> Long
) : ErrorReporter {

    // Only one error is reported at a time; further reports are dropped while one is in progress
    private val reported = AtomicBoolean(false)

    override fun report(message: String, throwable: Throwable?) {
        // `compareAndSet` lets only one concurrent caller win, so two threads calling at once
        // cannot both start a report.
        if (!reported.compareAndSet(false, true)) return
        // Taken before launching, so the stored time is the moment of the call, not when the
        // coroutine gets scheduled.
        val timestamp = Date(currentTimeFunc())
        coroutineScope.launch(dispatcher) {
            try {
                val jsVersion = try {
                    // Bounded to 5000 ms; a timeout or any other throw goes to the catch below and
                    // becomes an "Error: <class name>" string instead of aborting the report.
                    withTimeout(5000) {
                        scriptProvider.script
                            .onErrorReturn {
                                "Error: ${it::class.qualifiedName}"
                            }.awaitFirstOrElse { "Not available" }
                            .let { scriptContents ->
                                scriptRegex.matchEntire(scriptContents)?.groupValues?.last() ?: scriptContents
                            }
                            .take(100) // Truncate version info
                    }
                } catch (exception: Throwable) {
                    "Error: ${exception::class.qualifiedName}"
                }

                val platform = platformProvider.getPlatform()

                val userId = userIdProvider.userId
                // The message is capped at 10240 characters. With both device values null, device
                // reads "Manufacturer unavailable (OS version unavailable)"; with osVersion "13"
                // the brackets hold "13".
                val event = ErrorEntity(
                    platform = platform,
                    sdkVersion = "v1.8.2 (49)",
                    timezone = null,
                    scriptException = jsVersion,
                    timestamp = timestamp,
                    userId = userId,
                    message = message.take(10240),
                    stackTrace = throwable?.stackTraceToString(),
                    details = null,
                    appInfo = HostApp(appId, appVersion),
                    device = "${manufacturer ?: "Manufacturer unavailable"} ${"(${osVersion
                        ?: "OS version unavailable"})"}"
                )
                // The first lambda handles the failure value and the second handles success; both
                // log lines attach the originally reported throwable, not the recorder's error.
                errorRecorder.recordError(event).fold(
                    {
                        when (it) {
                            ErrorRecorder.RecordErrorFailure.ErrorQuotaReached -> {
                                logger.e(throwable) { "Could not add error, error quota reached" }
                            }
                            is ErrorRecorder.RecordErrorFailure.Other -> {
                                logger.e(throwable) { "Could not add error to table: ${it.e}" }
                            }
                        }
                    },
                    { logger.d { "Error successfully added to database" } }
                )
            } catch (exception: Throwable) {
                logger.e(throwable) { "Could not report error due to: $exception" }
            } finally {
                // Runs even when recording throws; without it the flag would stay set and every
                // later report would be dropped.
                reported.set(false)
            }
        }
    }
}
