package com.tallatia.hbstore.network

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class EmptyBodyJsonInterceptor(private val onEmptyBody: ((Response) -> Unit)?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body ?: return response  // No body to modify

        val contentType = body.contentType() ?: response.header("Content-Type")?.toMediaTypeOrNull()
        // Treats any media type containing "json" as JSON, e.g. application/json or
        // application/vnd.api+json.
        val mediaTypeIsJson = contentType?.toString()?.contains("json", ignoreCase = true) == true

        val contentLength = body.contentLength()
        // Bodies of unknown length report -1, so peek to see whether any data actually follows; empty bodies report 0.
        if (contentLength > 0 || contentLength != 0L && body.source().peek().request(1)) return response

        onEmptyBody?.invoke(response)

        body.close()
        // Replaces the empty body with the JSON literal null so a JSON parser reading it gets a
        // null value instead of failing on end of input; the original body is closed first.
        val emptyBody = "null".toResponseBody(contentType)
        return response.newBuilder().body(emptyBody).build()
    }

}
