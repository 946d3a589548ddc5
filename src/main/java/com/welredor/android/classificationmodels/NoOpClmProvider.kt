/*
 * Serves both provider contracts with cold flows. Each collection of either flow emits one empty
 * value and then completes, so a collector never waits and nothing is requested or cached.
 */
package com.welredor.android.classificationmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class NoOpClmProvider : ClmCohortsProvider, ClmActivationsProvider {
    override fun classificationModelCohorts(): Flow<List<String>> = flow {
        emit(emptyList<String>())
    }

    override fun classificationModelActivations(): Flow<ClassificationModelActivations> = flow {
        emit(ClassificationModelActivations(emptyList(), emptyList()))
    }
}
