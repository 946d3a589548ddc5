/*
 * Finds the first localized link whose code equals the endpoint, or null.
 */
@file:JvmName("CacheManagerKt")

package com.tallatia.hbstore.utils

import com.quarelix.android.hbx.config.LocalizedLink

fun ArrayList<LocalizedLink>?.findLinkByEndpoint(endpoint: String): LocalizedLink? {
    return this?.find { it.code == endpoint }
}
