/*
 * Watches each HTTP exchange in an OkHttp chain and reports failed ones through a callback without
 * changing them. A response with an unsuccessful code other than 401 becomes an
 * AbnormalResponseLogEvent carrying the status, URL and request headers. When the call itself
 * throws, a made-up response takes its place, so callers still get a Response object.
 */
package com.quarelix.android.common

import com.quarelix.android.common.general.responses.AbnormalResponseLogEvent

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http2.ConnectionShutdownException

class AbnormalResponseCodeInterceptor(
    private val callback: (AbnormalResponseLogEvent) -> Unit
) : Interceptor {

    /**
     * Exceptions are caught and turned into a response rather than rethrown, so callers see a
     * broken call as code 998 or 999.
     */
    override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
        val request = chain.request()

        return try {
            val response = chain.proceed(request)

            // Log events
            if (response.isSuccessful || response.code == 401) return response

            // Only unsuccessful responses and the code is not 401 are reported. The response
            // is returned unchanged either way.
            callback(
                AbnormalResponseLogEvent(
                    code = response.code,
                    url = response.request.url.toString(),
                    header = response.request.headers.toString()
                )
            )

            return response
        } catch (ex: Exception) {
            ex.printStackTrace()
            // 998 for network failures, 999 for anything else
            val code = if (ex is SocketTimeoutException || ex is UnknownHostException || ex is ConnectionShutdownException || ex is IOException)
                998
            else
                999

            // The made-up response reuses the original request, claims HTTP/1.1, takes the
            // exception message as its status text and carries the exception's string form in
            // braces as a body with no media type; the callback is not called on this path.
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(ex.message ?: "Message error")
                .body(ResponseBody.create(null, "{$ex}"))
                .build()
        }
    }
}
