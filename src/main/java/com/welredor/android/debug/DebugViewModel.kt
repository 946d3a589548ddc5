/*
 * Builds the debug screen state by combining the current filter selection with the latest action
 * list from the provider. Only actions matched by at least one enabled filter are kept. The result
 * is shared as a StateFlow on the main dispatcher, seeded with the initial state. combine emits
 * only after both sources have emitted, so the seed lasts until the provider's first list arrives.
 */
package com.welredor.android.debug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class DebugViewModel(
    debugActionProvider: DebugActionProvider
) {
    /**
     * Default to no-ops until a caller assigns them.
     */
    var onShowGesture: () -> Unit = { }
    var onHideGesture: () -> Unit = { }

    /**
     * SupervisorJob keeps the scope alive if one child fails; Main.immediate skips re-dispatch
     * when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Starts from the same defaults as the initial state, with only ALL enabled.
     */
    private val filtersState =
        MutableStateFlow(createInitialUiState().filters)

    /**
     * SharingStarted.Eagerly starts collecting at construction, so filtering runs before anyone
     * observes the state.
     */
    private val _uiState: StateFlow<DebugUiState> =
        combine(
            filtersState,
            debugActionProvider.getDebugActions()
        ) { filters, debugActions ->
            DebugUiState(
                filters,
                filterDebugActions(
                    debugActions,
                    filters
                )
            )
        }.stateIn(scope, SharingStarted.Eagerly, createInitialUiState())

    /**
     * Keeps the provider's order and only drops actions that no enabled filter accepts.
     */
    private fun filterDebugActions(
        debugActions: List<DebugAction>,
        currentFilters: List<Pair<Filter, Boolean>>
    ) = debugActions
        .filter(getInstanceFilter(currentFilters))

    private fun createInitialUiState(): DebugUiState {
        return DebugUiState(
            filters = listOf(
                Filter.ALL to true,
                Filter.EVENTS to false,
                Filter.IDENTITY to false,
                Filter.TARGETING to false,
                Filter.COHORTS to false
            ),
            debugActions = emptyList()
        )
    }

    /**
     * Builds the predicate for one action: true once any filter is enabled and its instanceFilter
     * matches. With only EVENTS enabled, an action passes only if EVENTS' instanceFilter accepts
     * it. With every flag false, the fold stays false and the list comes out empty.
     */
    private fun getInstanceFilter(currentFilters: List<Pair<Filter, Boolean>>): (DebugAction) -> Boolean {
        return { debugAction ->
            currentFilters.fold(false) { acc, it ->
                val filterMatch =
                    if (acc) {
                        // If this is true we dont have to check any other filters.
                        true
                    } else {
                        // The && skips disabled filters without calling their instanceFilter.
                        it.second && it.first.instanceFilter(debugAction)
                    }

                filterMatch
            }
        }
    }
}
