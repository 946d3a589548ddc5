/*
 * Supplies cohort identifiers as a flow of string lists.
 */
package com.welredor.android.classificationmodels

import kotlinx.coroutines.flow.Flow

interface ClmCohortsProvider {
    fun classificationModelCohorts(): Flow<List<String>>
}
