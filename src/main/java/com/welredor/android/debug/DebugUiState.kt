/*
 * Screen state: each filter paired with its enabled flag, plus the debug actions to display.
 */
package com.welredor.android.debug

data class DebugUiState(
    val filters: List<Pair<Filter, Boolean>>,
    val debugActions: List<DebugAction>
)
