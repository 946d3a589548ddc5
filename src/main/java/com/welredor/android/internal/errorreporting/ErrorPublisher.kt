/*
 * Sends stored error records to the remote reporting API in batches. publish collects the DAO's
 * observed lists of errors, skips empty lists, logs each batch and passes it to emit. emit sends
 * the whole batch in one call through the network error handler and deletes those rows by id once
 * the response succeeds. publish suspends while the flow runs and logs any exception except
 * cancellation.
 */
package com.welredor.android.internal.errorreporting

import com.welredor.android.common.log
import com.welredor.android.common.isRetryable
import com.welredor.android.internal.errorreporting.api.ErrorsApi
import com.welredor.android.internal.errorreporting.db.ErrorDao
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import com.welredor.android.logging.Logger
import com.welredor.android.network.NetworkErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.filter
import retrofit2.HttpException

internal class ErrorPublisher(
    private val dao: ErrorDao,
    private val api: ErrorsApi,
    private val networkErrorHandler: NetworkErrorHandler,
    private val logger: Logger
) {
    suspend fun publish() {
        try {
            dao
                .observeErrors()
                .filter { it.isNotEmpty() }
                .log(logger, "Attempting to publish errors")
                .collect { emit(it) }
        } catch (e: Exception) {
            if (e !is CancellationException) {
                logger.e(e) { "Error publishing errors" }
            }
        }
    }

    private suspend fun emit(list: List<ErrorEntity>) {
        // Failures are caught here, not in publish, so one failed batch does not end collection.
        try {
            val response = networkErrorHandler.execute {
                api.reportError(
                    list.map { it.toReportBody() }
                )
            }

            // Rethrowing an unsuccessful response skips the deletion below.
            if (response.isSuccessful.not()) {
                throw HttpException(response)
            }

            dao.deleteErrorsByIds(list.map { it.id }.toLongArray())
        } catch (e: Throwable) {
            if ((e as? HttpException)?.code()?.isRetryable() == true) {
                dao.deleteErrorsByIds(list.map { it.id }.toLongArray())
            }
        }
    }
}
