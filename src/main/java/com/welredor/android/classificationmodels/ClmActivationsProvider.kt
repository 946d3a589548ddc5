/*
 * Supplies activation lists as a flow that collectors subscribe to.
 */
package com.welredor.android.classificationmodels

import kotlinx.coroutines.flow.Flow

interface ClmActivationsProvider {
    fun classificationModelActivations(): Flow<ClassificationModelActivations>
}
