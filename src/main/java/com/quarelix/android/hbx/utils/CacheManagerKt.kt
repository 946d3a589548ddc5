/*
 * Finds the first link with a matching endpoint; a null list or no match gives null.
 */
@file:JvmName("CacheManagerKt")

package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.config.LocalizedLink

fun ArrayList<LocalizedLink>?.findLinkByEndpoint(endpoint: String): LocalizedLink? {
    this ?: return null
    return this.firstOrNull { endpoint == it.endpoint }
}
