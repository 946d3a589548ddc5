/*
 * Builds an activation list for each configured target and rebuilds it whenever the query states,
 * cohorts, configuration or classification-model activations emit. Each target starts from its
 * reaction ids. The two known targets also get their classification-model activations. Ids of
 * active queries and cohorts are then removed, and duplicates dropped.
 */
package com.welredor.android.activations

import com.welredor.android.classificationmodels.ClmActivationsProvider
import com.welredor.android.classificationmodels.ClmCohortsProvider
import com.welredor.android.config.ConfigProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.activeQueryIds
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

/**
 * Combines query states, classification model cohorts and activations, and the configured
 * reactions into activations per target.
 */
internal class ActivationsProviderImpl(
    private val configProvider: ConfigProvider,
    private val clmCohortsProvider: ClmCohortsProvider,
    private val clmActivationsProvider: ClmActivationsProvider,
    private val queryStatesObservable: Observable<Map<String, QueryState>>,
) : ActivationsProvider {
    /**
     * combine emits only after all four sources have emitted at least once, and the result has
     * exactly the keys of the configured reactions.
     */
    override fun activations(): Flow<Map<String, List<String>>> =
        combine(
            queryStatesObservable
                .asFlow()
                .map { it.activeQueryIds() },
            clmCohortsProvider.classificationModelCohorts(),
            configProvider.configuration
                .asFlow()
                .map { it.reactions },
            clmActivationsProvider.classificationModelActivations(),
        ) { activeQueryIds, clmCohorts, reactions, clmResults ->
            reactions.mapValues { (targetId, reaction) ->
                val staticActivations = reaction.ids.map { it.toInt().toString() }
                // Ids of active queries and cohorts are left out of the result.
                val excluded = (activeQueryIds + clmCohorts).toSet()
                val activations =
                    when (targetId) {
                        // Subtracting a set removes every copy: static ["1","2"], gam ["2","3"]
                        // and excluded {"3"} give ["1","2","2"].
                        GOOGLE_DFP_TARGET -> (staticActivations + clmResults.gamActivations) - excluded
                        XANDR_TARGET -> (staticActivations + clmResults.xandrActivations) - excluded
                        else -> staticActivations - excluded
                    }
                // distinct keeps the first occurrences in order, so the example becomes ["1","2"].
                activations.distinct()
            }
        }

    companion object {
        /**
         * Other reaction keys get only their static ids.
         */
        private const val GOOGLE_DFP_TARGET = "dfp"
        private const val XANDR_TARGET = "appnexus_adserver"
    }
}
