/*
 * Reads maxCachedEvents from an SDK configuration by delegating to the property reference; the
 * result may be null.
 */
package com.welredor.android.engine

import com.welredor.android.config.api.model.SdkConfiguration

internal class MaxCachedEventsSelector : (SdkConfiguration) -> Int? by SdkConfiguration::maxCachedEvents {

    companion object {

        val instance = MaxCachedEventsSelector()
    }
}
