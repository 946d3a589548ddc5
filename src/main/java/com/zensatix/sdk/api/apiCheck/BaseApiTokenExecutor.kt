/*
 * Contract for suspending fetchers that return a string pair inside a Result.
 */
package com.zensatix.sdk.api.apiCheck

abstract class BaseApiTokenExecutor {
    abstract suspend fun getToken(): Result<Pair<String, String>>
}
