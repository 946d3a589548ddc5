/*
 * Debug record of the full cohort list that was current at an update.
 */
package com.welredor.android.debug

import java.util.Date

data class CohortUpdate(
    val currentCohorts: List<String>,
    val time: Date
) : DebugAction
