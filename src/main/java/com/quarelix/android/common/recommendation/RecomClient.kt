/*
 * Wraps a Retrofit client for the recommendation service. The constructor sets the User-Agent
 * string and then builds the whole OkHttp and Retrofit stack, which exposes the generated
 * RecomInterface. Every request passes through addHeaders, which reads the token and authorization
 * fields at send time. Values set later through the setters therefore apply to later requests
 * without rebuilding the client.
 */
package com.quarelix.android.common.recommendation

import com.quarelix.android.common.LoggingInterceptor
import com.quarelix.android.common.recommendation.requests.interfaces.RecomInterface

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.apache.commons.lang3.StringUtils

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RecomClient internal constructor(appVersion: String) {

    internal lateinit var recomInterface: RecomInterface

    private var userAgent: String
    private var deviceToken: String? = null
    private var authorization: String? = null
    private var apiKey: String? = null
    private var apiVersion: String? = null

    private var retrofit: Retrofit? = null
    private var loggingInterceptor: HttpLoggingInterceptor? = null

    /**
     * recomInterface is lateinit and is assigned inside setupRetrofit, so it is ready once
     * construction returns.
     */
    init {
        this.userAgent = "RecomClient/$appVersion"

        setupRetrofit()
    }

    protected fun setupRetrofit() {

        loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor!!.c(HttpLoggingInterceptor.Level.NONE)

        val httpClient = OkHttpClient().z()
            .a { chain ->
                addHeaders(this, chain)
            }
            .a(loggingInterceptor!!)
            .a(LoggingInterceptor())
            .d()
        val builder = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)

        retrofit = builder.build()

        recomInterface = retrofit!!.create(RecomInterface::class.java)
    }

    fun setDeviceToken(deviceToken: String?) {
        this.deviceToken = deviceToken
    }

    fun setAuthorization(authorization: String?) {
        this.authorization = authorization
    }

    fun setApiKey(apiKey: String?) {
        this.apiKey = apiKey
    }

    /**
     * Each optional header is passed only when StringUtils.isNotEmpty holds, so a null or empty
     * value sends no header; User-Agent and Accept are passed on every request.
     */
    private fun addHeaders(client: RecomClient, chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().i()

        requestBuilder.d("User-Agent", client.userAgent)
        if (StringUtils.isNotEmpty(client.deviceToken)) {
            requestBuilder.d("DeviceToken", client.deviceToken!!)
        }
        if (StringUtils.isNotEmpty(client.authorization)) {
            requestBuilder.d("Authorization", client.authorization!!)
        }
        if (StringUtils.isNotEmpty(client.apiVersion)) {
            requestBuilder.d("X-Api-Version", client.apiVersion!!)
        }
        requestBuilder.d("Accept", "application/json")

        return chain.c(requestBuilder.b())
    }

    companion object {
        private val BASE_URL = "https://www.service.example"
    }
}
