/*
 * Applies a timeout in milliseconds from the TIMEOUT header to the connect, read and write phases,
 * and sends the request on without that header.
 */
package com.zensatix.sdk.clients.interceptor

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()

        val timeoutHeader = request.header(TIMEOUT)
        // The header is removed whenever it is present, even when unparsable. For example, "5000"
        // gives 5 seconds for all three phases, while "5s" gives null and keeps the chain's
        // timeouts.
        val timeout = timeoutHeader?.also { builder.removeHeader(TIMEOUT) }?.toIntOrNull()

        return chain
                .withConnectTimeout(timeout ?: chain.connectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .withReadTimeout(timeout ?: chain.readTimeoutMillis(), TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeout ?: chain.writeTimeoutMillis(), TimeUnit.MILLISECONDS)
                .proceed(builder.build())
    }

    companion object {
        const val TIMEOUT = "TIMEOUT"
    }
}
