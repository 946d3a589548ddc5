/*
 * Decides whether a URL or a bare host belongs to the allowed domains, a set that starts with four
 * hosts and can grow at run time.
 */
package com.quarelix.android.common.utils

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The domains whose pages may receive the app's tokens and keep their cookies. The API client
 * adds the host of the base URL it is set to.
 */
val allowedDomains: MutableSet<String> = mutableSetOf("shop.example", "store.example", "staging.example", "login.example")

/**
 * Takes a full URL or a bare host. True when the host is one of allowedDomains or a subdomain of
 * one; null, blank or unparsable input is not allowed.
 */
fun String?.isAllowedDomain(): Boolean {
    if (this.isNullOrBlank()) return false
    // A bare host loses its path and port: "m.shop.example:8080/cart" gives "m.shop.example",
    // which passes through its ".shop.example" suffix.
    val host = (if (contains("://")) toHttpUrlOrNull()?.host else substringBefore('/').substringBefore(':'))
        ?.lowercase() ?: return false
    // The dot in the suffix keeps "xshop.example" from matching "shop.example".
    return allowedDomains.any { domain -> host == domain || host.endsWith(".$domain") }
}
