/*
 * Pairs a feature block with its video duration, null when unknown.
 */
package com.quarelix.android.hbx.featureBanner.model

data class FeatureItem(val blocksItem: FeatureBlockItemDisplay, val duration: Float? = null)
