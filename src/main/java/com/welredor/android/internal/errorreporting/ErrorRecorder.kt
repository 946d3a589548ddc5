/*
 * Defines how an error record is saved, with failures returned as an Either value rather than
 * thrown, and a factory that builds the implementation.
 */
package com.welredor.android.internal.errorreporting

import arrow.core.Either
import com.welredor.android.config.ConfigProvider
import com.welredor.android.internal.errorreporting.db.ErrorDao
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity

internal interface ErrorRecorder {
    suspend fun recordError(error: ErrorEntity): Either<RecordErrorFailure, Unit>

    /**
     * Lets callers tell a refusal because the quota is reached apart from any other failure, which
     * keeps its throwable.
     */
    sealed class RecordErrorFailure {
        object ErrorQuotaReached : RecordErrorFailure()
        data class Other(val e: Throwable) : RecordErrorFailure()
    }

    companion object {
        fun create(
            errorDao: ErrorDao,
            configProvider: ConfigProvider,
            currentTimeFunc: () -> Long
        ): ErrorRecorder = ErrorRecorderImpl(errorDao, configProvider, currentTimeFunc)
    }
}
