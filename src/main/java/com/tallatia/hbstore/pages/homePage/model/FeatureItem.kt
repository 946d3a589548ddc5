/*
 * Pairs a block item with its video duration, which stays null until fetched or when fetching
 * fails.
 */
package com.tallatia.hbstore.pages.homePage.model

data class FeatureItem(
    val blocksItem: FeatureBlockItemDisplay,
    val duration: Float? = null
)
