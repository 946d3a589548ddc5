package com.welredor.android.activations

import kotlinx.coroutines.flow.Flow

/**
 * Provides activation codes for a given user.
 */
interface ActivationsProvider {
    /**
     * Observes the activations of the current user.
     *
     * @return a [Flow] of a map where the keys are the target identifiers and the values
     * are a list of activation codes, e.g. for the keys "dfp" or "appnexus_adserver".
     * The values are always strings but they may have been converted from integers.
     */
    fun activations(): Flow<Map<String, List<String>>>
}
