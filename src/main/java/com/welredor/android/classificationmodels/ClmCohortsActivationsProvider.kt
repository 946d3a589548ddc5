/*
 * Maps a possibly null segmentation response to activations. A null response becomes two empty
 * lists, and the response's cohorts are dropped.
 */
package com.welredor.android.classificationmodels

import com.welredor.android.classificationmodels.api.model.ClmSegmentationResponse

internal fun ClmSegmentationResponse?.toClassificationModelActivations(): ClassificationModelActivations =
    ClassificationModelActivations(
        gamActivations = this?.gam.orEmpty(),
        xandrActivations = this?.xandrSsp.orEmpty()
    )
