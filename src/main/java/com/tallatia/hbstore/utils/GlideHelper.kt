/*
 * Wraps image URL strings in GlideUrl objects that carry the User-Agent from
 * HBXNewApiClient.buildUserAgent. A null string becomes an empty URL.
 */
package com.tallatia.hbstore.utils

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

fun String?.toGlideUrl(): GlideUrl = GlideUrl(this ?: "", createImageHeaders())

fun createImageHeaders(): LazyHeaders {
    return LazyHeaders.Builder()
        .addHeader("User-Agent", HBXNewApiClient.buildUserAgent("5.4.2"))
        .build()
}
