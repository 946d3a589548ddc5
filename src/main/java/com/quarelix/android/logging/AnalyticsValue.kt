package com.quarelix.android.logging

import android.net.Uri

/**
 * A URL as an analytics parameter value: its query string is dropped and the rest is cut to the
 * 100 characters an analytics parameter value may hold.
 */
fun String.toAnalyticsValue(): String {
    return Uri.parse(this).buildUpon()
        .clearQuery()
        .build()
        .toString()
        .take(100)
}
