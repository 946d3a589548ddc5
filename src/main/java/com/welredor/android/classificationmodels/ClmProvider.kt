package com.welredor.android.classificationmodels

import com.welredor.android.classificationmodels.api.ClmSegmentationApi
import com.welredor.android.classificationmodels.api.model.ClmSegmentationRequest
import com.welredor.android.config.ConfigProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.segments
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.rx2.asFlow

internal class ClmProvider(
    userIdProvider: Observable<String>,
    configProvider: ConfigProvider,
    private val clmSegmentationApi: ClmSegmentationApi,
    queryStatesObservable: Observable<Map<String, QueryState>>,
    coroutineScope: CoroutineScope,
) : ClmCohortsProvider, ClmActivationsProvider {

    /**
     * A new time constraint restarts the inner flow through flatMapLatest, which drops any pending
     * debounce wait and any request still running for the old constraint. If segments change at 0s
     * and 1s with a 2s constraint, only one request goes out, at about 3s.
     */
    private val segmentationResponses = configProvider.configuration()
        // Take time constraint from configuration in case it changes
        .map { it.clmConfiguration.timeConstraint }
        .distinctUntilChanged()
        // For the given time constraint...
        .flatMapLatest { timeConstraint ->
            // Check if qs have changed or the user id has changed.
            combine(
                // We will use debounce to limit how often an api request is sent.
                // Otherwise there is a risk of sending a request every time a qs outputs a value (i.e. an event is tracked).
                // Debounce will wait for query states to stabilize for duration before emitting
                queryStatesObservable.asFlow()
                    // from qs associated to the user
                    .map { it.segments() }
                    // only if they have changed
                    .distinctUntilChanged()
                    // wait until query states have not changed for the time constraint
                    .debounce(timeConstraint), // only when qs has changed

                // provide new request only when the user changes
                userIdProvider.asFlow().distinctUntilChanged(),

                // combine query states and user id
            ) { queryStates, userId ->
                queryStates to userId
            }
                // query the api with the latest query states and user id
                .map { (queryStates, userId) ->
                    clmSegmentationApi.getClassificationModelSegments(
                        ClmSegmentationRequest(
                            userId,
                            queryStates
                                // qs has keys of qs names
                                // keep only keys of proper qs ids
                                .mapNotNull { it.toIntOrNull() },
                        ),
                    )
                }
        }
        // share results in a shared flow to all subscribers; store 1 most recent value, only activate when subscription active
        .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), 1)

    /**
     * Each subscriber maps the one shared response stream, so adding subscribers adds no API
     * calls. A new subscriber gets the most recent response straight away.
     */
    override fun classificationModelCohorts(): Flow<List<String>> = segmentationResponses
        // responses from API
        .map {
            // only send out cohorts
            it.cohorts
        }
        // finish with an empty list if there is no data
        .onEmpty { emit(emptyList()) }

    /**
     * This reads the same shared responses as the cohorts flow, so both stay consistent with a
     * single API call.
     */
    override fun classificationModelActivations(): Flow<ClassificationModelActivations> = segmentationResponses
        // Transform from api to internal models
        .map { it.toClassificationModelActivations() }
        // finish with empty activations if there is no data
        .onEmpty { emit(ClassificationModelActivations(emptyList(), emptyList())) }
}
