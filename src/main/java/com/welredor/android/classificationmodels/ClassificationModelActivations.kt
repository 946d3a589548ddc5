/*
 * Pairs two lists of activation strings into one immutable value.
 */
package com.welredor.android.classificationmodels

data class ClassificationModelActivations(
    val gamActivations: List<String>,
    val xandrActivations: List<String>
)
