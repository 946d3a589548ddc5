/*
 * Debug record of one ad request: the provider, the cohorts attached, and when it happened.
 */
package com.welredor.android.debug

import java.util.Date

data class AdRequest(
    val provider: String,
    val cohortsAttached: List<String>,
    val time: Date
) : DebugAction
