/*
 * Exposes one read-only platform value for the context code.
 */
package com.welredor.android.context

internal interface PlatformProvider {
    val platform: Platform
}
