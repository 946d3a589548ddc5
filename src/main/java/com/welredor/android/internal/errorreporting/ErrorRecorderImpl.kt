/*
 * Records an error only while the configured quota allows it, and reports the outcome as an
 * Either. It waits for the first SDK configuration, computes the start of the quota window from
 * the injected clock, and passes the error, window start and limit to the DAO in one call; any
 * exception thrown along the way becomes Other.
 */
package com.welredor.android.internal.errorreporting

import arrow.core.Either
import arrow.core.flatMap
import com.welredor.android.config.ConfigProvider
import com.welredor.android.internal.errorreporting.db.ErrorDao
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import kotlinx.coroutines.rx2.awaitFirstOrElse
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * currentTimeFunc must return epoch milliseconds, since its result is passed to Date.
 */
internal class ErrorRecorderImpl(
    private val errorDao: ErrorDao,
    private val configProvider: ConfigProvider,
    private val currentTimeFunc: () -> Long
) : ErrorRecorder {
    override suspend fun recordError(error: ErrorEntity): Either<ErrorRecorder.RecordErrorFailure, Unit> =
        Either.catch {
            // If the configuration stream completes without emitting, this throw is caught below
            // and reported as Other.
            val configuration = configProvider.configuration.awaitFirstOrElse {
                throw NoSuchElementException("Missing SDK configuration")
            }
            // With a clock of 10_000_000 and errorQuotaPeriodSeconds of 3600, the window starts at
            // 6_400_000.
            val periodStartMs = currentTimeFunc() - TimeUnit.MILLISECONDS.convert(
                configuration.errorQuotaPeriodSeconds,
                TimeUnit.SECONDS
            )
            // Only the nullability of this call's result decides the outcome below.
            errorDao.cullAndAttemptToReportError(
                error = error,
                fromTime = Date(periodStartMs),
                errorQuotaLimit = configuration.errorQuotaLimit
            )
        }
            .mapLeft { ErrorRecorder.RecordErrorFailure.Other(it) }
            .flatMap {
                // No inserted row means the quota for the current period is used up
                if (it == null) {
                    Either.left(ErrorRecorder.RecordErrorFailure.ErrorQuotaReached)
                } else {
                    Either.right(Unit)
                }
            }
}
