package com.microsoft.clarity.bytes

import com.microsoft.clarity.notification.RetryExhaustedException

/**
 * A utility class for executing a task with a retry mechanism.
 *
 * The task is attempted up to a fixed number of times (3).
 *
 * It supports task results that either succeed (`TaskSuccess`) or retry (`TaskRetry`).
 *
 * If the task consistently fails or throws an exception after the maximum number of retries,
 * an exception is thrown.
 */
object RetryRunner {
    // Maximum number of failed attempts before giving up.
    private const val RETRY_TIMES = 3

    /**
     * Executes a given task with retry logic.
     *
     * The task is a lambda that returns a `TaskResult`. It will be retried up to `RETRY_TIMES`
     * times if it returns a `TaskRetry`, or if an exception is thrown.
     *
     * @param block The task to be executed, which returns either `TaskSuccess` or `TaskRetry`.
     * @return The result of the task when it succeeds (`TaskSuccess`).
     * @throws Exception If the task fails after the maximum number of retries.
     * @throws RetryExhaustedException If the task fails after all retries, but no exception is thrown.
     */
    fun runWithRetries(block: () -> TaskResult): TaskSuccess {
        // Each TaskRetry and each exception counts as one failed attempt, so at most RETRY_TIMES,
        // i.e. 3, calls to block are made.
        var retryCount = 0
        while (retryCount < RETRY_TIMES) {
            try {
                val result = block()
                if (result is TaskSuccess) {
                    return result
                }
                // A result that is neither TaskSuccess nor TaskRetry leaves the count unchanged,
                // so such results can make the loop run without end.
                if (result is TaskRetry) {
                    retryCount++
                }
            } catch (e: Exception) {
                retryCount++
                if (retryCount >= RETRY_TIMES) {
                    // The last exception is rethrown as is; earlier ones are swallowed and only
                    // count toward the limit.
                    throw e
                }
            }
        }

        // Throw exception if retry limit is exhausted without success.
        throw RetryExhaustedException(RETRY_TIMES)
    }
}
