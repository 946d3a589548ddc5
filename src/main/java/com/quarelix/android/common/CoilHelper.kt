/*
 * Builds a Coil ImageLoader whose network fetches for Uri models go through an OkHttp client, and
 * that client sets the User-Agent header on every request to the value from
 * HBXNewApiClient.getUserAgent.
 */
package com.quarelix.android.common

import android.content.Context

import coil3.ImageLoader
import coil3.Uri
import coil3.network.okhttp.OkHttpNetworkFetcherFactory

import com.quarelix.android.hbx.revamp.HBXNewApiClient

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

fun createImageLoader(context: Context): ImageLoader {
    return ImageLoader.Builder(context).components {
        add(OkHttpNetworkFetcherFactory(callFactory = { createHttpClient() }), Uri::class)
    }.build()
}

private fun createHttpClient(): Call.Factory{
    return OkHttpClient.Builder().addInterceptor(object: Interceptor{
        override fun intercept(chain: Interceptor.Chain): Response {
            // header() replaces any User-Agent already on the request rather than adding a second
            // one.
            val newRequest = chain.request().newBuilder()
                .header("User-Agent", HBXNewApiClient.getUserAgent("4.8.2"))
                .build()
            return chain.proceed(newRequest)
        }
    }).build()
}
