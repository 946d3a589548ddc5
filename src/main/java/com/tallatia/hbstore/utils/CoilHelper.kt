/*
 * Builds a Coil image loader whose network fetches run through an OkHttp client that sets the
 * User-Agent from HBXNewApiClient.buildUserAgent on every outgoing request. newImageLoader
 * registers the fetcher factory, and createCallFactory builds the client it uses.
 */
package com.tallatia.hbstore.utils

import android.content.Context
import coil3.ImageLoader
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Creates a Coil ImageLoader whose network requests carry the app's User-Agent header.
 */
fun newImageLoader(context: Context): ImageLoader {
    return ImageLoader.Builder(context)
        .components {
            // The client is handed over as a lambda, so createCallFactory runs when the fetcher
            // factory invokes it, not while the loader is being built.
            add(OkHttpNetworkFetcherFactory(
                callFactory = { createCallFactory() }
            ))
        }
        .build()
}

private fun createCallFactory(): Call.Factory {
    return OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("User-Agent", HBXNewApiClient.buildUserAgent("5.4.2"))
                .build()
            chain.proceed(request)
        }
        .build()
}
