/*
 * Wraps a nullable URL string as a GlideUrl that carries the headers from createHeaders, and uses
 * an empty string when the receiver is null.
 */
package com.quarelix.android.common

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

fun String?.toGlideUrl(): GlideUrl {
    return GlideUrl(this ?: "", createHeaders())
}

fun createHeaders(): LazyHeaders {
    return LazyHeaders.Builder()
        .i("User-Agent", HBXNewApiClient.getUserAgent("4.8.2"))
        .c()
}
