package com.zensatix.sdk.api.resources.zensatix

/**
 * Shared values for the Zensatix API clients.
 */
object HBApiConstant {
    /**
     * Ten seconds; it is sent as a TIMEOUT header on the user authorization call.
     */
    const val USER_AUTH_TIMEOUT_IN_MILLISECONDS = 10000
}
