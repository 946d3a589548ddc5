package com.zensatix.sdk.clients

import okhttp3.OkHttpClient

interface HttpClientFactory {
    /**
     * Each call builds a new client, so later changes to the factory's settings reach only clients
     * built afterwards.
     */
    fun createBasicHttpClient(): OkHttpClient

    /**
     * This user agent string will be used in all future requests
     */
    var userAgent: String
}
