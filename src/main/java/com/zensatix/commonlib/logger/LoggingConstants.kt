/*
 * Shared constants for the logging layer: the app variants a logger is set up for, the selectable
 * backends, and keys per backend and variant.
 */
package com.zensatix.commonlib.logger

object LoggingConstants {

    const val RENBERIX_PUBLIC_API_KEY = "YOUR_RENBERIX_PUBLIC_API_KEY"

    enum class AppTarget{
        HBX,
        ZENSATIX
    }

    enum class LogLibrary {
        FIREBASE_ANALYTICS,
        WELREDOR,
        RENBERIX,
        CLARITY
    }

    /**
     * Keyed by AppTarget name, so one Clarity project ID exists for each of the two variants.
     */
    const val CLARITY_PROJECT_ID_ZENSATIX = "YOUR_CLARITY_PROJECT_ID_1"
    const val CLARITY_PROJECT_ID_HBX = "YOUR_CLARITY_PROJECT_ID_2"
}
