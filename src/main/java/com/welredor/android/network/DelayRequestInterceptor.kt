/*
 * Fails every OkHttp request with an IOException while the lazily read jitter end time is later
 * than the current time; once the current time reaches it, requests proceed unchanged.
 */
package com.welredor.android.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class DelayRequestInterceptor(
    private val jitterTimeEnd: Lazy<Long>,
    private val currentTimeFunc: () -> Long
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return if (jitterTimeEnd.value > currentTimeFunc()) {
            // Requests fail until the jitter end time has passed
            throw IOException()
        } else {
            chain.proceed(chain.request())
        }
    }
}
