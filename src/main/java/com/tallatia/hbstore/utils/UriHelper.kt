/*
 * Keeps only query parameters whose decoded key starts with "sections", ignoring case. For
 * example, "/shop?page=2&Sections=new" becomes "/shop?Sections=new". Any exception returns the
 * input unchanged.
 */
package com.tallatia.hbstore.utils

import android.net.Uri

fun String.filterSectionParams(): String {
    val keepKeys = listOf("sections")

    return runCatching {
        val uri = Uri.parse(this)
        val newUri = uri.buildUpon().clearQuery()

        uri.encodedQuery?.split('&')?.forEach { pair ->
            val key = Uri.decode(pair.substringBefore('='))
            if (keepKeys.any { key.startsWith(it, ignoreCase = true) }) {
                // After decoding, every plus sign becomes a space, and appendQueryParameter
                // encodes the value again.
                val value = Uri.decode(pair.substringAfter('=', "").replace('+', ' '))
                newUri.appendQueryParameter(key, value)
            }
        }

        newUri.build().toString()
    }.getOrDefault(this)
}
