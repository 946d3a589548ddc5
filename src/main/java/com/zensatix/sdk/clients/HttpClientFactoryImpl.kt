/*
 * Builds OkHttp clients that add platform, device-type, user-agent, JSON and API-version headers
 * to each request, then either a bearer token or a 300-second public Cache-Control. Interceptors
 * run in the order they are added: TimeoutInterceptor, LoggingInterceptor, the header interceptor,
 * the shared logging interceptor, then the caller's list. Only the last two of these see the added
 * headers.
 */
package com.zensatix.sdk.clients

import android.content.res.Configuration
import com.quarelix.android.common.AuthInfo
import com.quarelix.android.common.LoggingInterceptor
import com.quarelix.android.common.utils.isAllowedDomain
import com.zensatix.sdk.clients.interceptor.TimeoutInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.TlsVersion

class HttpClientFactoryImpl(
    private val interceptors: List<Interceptor>,
    private val authenticator: Authenticator?,
    private var screenLayout: Int
) : HttpClientFactory {
    /**
     * Empty until assigned, and read on every request, so assigning it also changes clients
     * already built.
     */
    override var userAgent: String = ""

    private fun buildHttpClient(): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            // Pings every 3 seconds; read, write and connect share a 30-second default, which
            // TimeoutInterceptor can override for a single request.
            pingInterval(ZensatixApiConfig.DEFAULT_PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
            readTimeout(ZensatixApiConfig.DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            writeTimeout(ZensatixApiConfig.DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            connectTimeout(ZensatixApiConfig.DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            addInterceptor(TimeoutInterceptor())
            addInterceptor(LoggingInterceptor())
            // TLS 1.2 is the only version allowed for https, and CLEARTEXT keeps plain http URLs
            // usable.
            connectionSpecs(ArrayList<ConnectionSpec>().apply {
                add(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build())
                add(ConnectionSpec.CLEARTEXT)
            })
            addInterceptor(Interceptor { chain -> proceedWithHeaders(this@HttpClientFactoryImpl, chain) })
            addInterceptor(ZensatixApiConfig.loggingInterceptor)
            // Added last, so these see each request after default headers and any bearer token are
            // attached.
            for (interceptor in this@HttpClientFactoryImpl.interceptors) {
                addInterceptor(interceptor)
            }
            this@HttpClientFactoryImpl.authenticator?.let { authenticator(it) }
            build()
        }
    }

    /**
     * addHeader appends rather than replaces, so a request that already has Accept or Content-Type
     * ends up carrying two values.
     */
    private fun applyDefaultHeaders(request: Request): Request.Builder {
        val requestBuilder = request.newBuilder()

        requestBuilder.addHeader("OS-Type", "android")
        requestBuilder.addHeader("Device-Type", deviceType())
        requestBuilder.addHeader("User-Agent", userAgent)

        requestBuilder.addHeader("Accept", "application/json")
        requestBuilder.addHeader("Content-Type", "application/json")
        requestBuilder.addHeader("X-Api-Version", ZensatixApiConfig.apiVersion)
        return requestBuilder
    }

    private fun deviceType(): String {
        // Keeps only the size bits and stores them back; masking again on later calls changes
        // nothing. For example, SCREENLAYOUT_SIZE_XLARGE with extra layout bits reduces to XLARGE
        // and gives "tablet".
        screenLayout = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return when (screenLayout) {
            Configuration.SCREENLAYOUT_SIZE_LARGE, Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                "tablet"
            }
            else -> {
                "phone"
            }
        }
    }

    override fun createBasicHttpClient(): OkHttpClient = buildHttpClient()

    companion object {
        const val TAG = "HttpClientFactory"
        // Companion-level, so the interceptor lambda passes the factory explicitly. Only a request
        // with a non-empty token and a host passing isAllowedDomain gets Authorization; every
        // other request gets Cache-Control.
        private fun proceedWithHeaders(impl: HttpClientFactoryImpl, chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val requestBuilder = impl.applyDefaultHeaders(originalRequest)

            ZensatixApiConfig.acceptLanguageCode?.let {
                requestBuilder.addHeader("Accept-Language", it)
            }

            val authHandler = AuthInfo.instance
            if (authHandler.bearerToken.isNullOrEmpty()) {
                requestBuilder.addHeader("Cache-Control", "public, max-age=300")
            } else if (originalRequest.url.toString().contains("api/v2/shop/refresh-token")) {
                requestBuilder.addHeader("Cache-Control", "public, max-age=300")
            } else if (originalRequest.url.host.isAllowedDomain()) {
                requestBuilder.addHeader("Authorization", "Bearer ${authHandler.bearerToken}")
            } else {
                requestBuilder.addHeader("Cache-Control", "public, max-age=300")
            }

            return chain.proceed(requestBuilder.build())
        }
    }
}
