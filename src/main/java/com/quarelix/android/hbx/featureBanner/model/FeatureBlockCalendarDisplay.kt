/*
 * Turns raw calendar block items into display objects, replacing a null type, code or cta with an
 * empty string and a null release date with 0.
 */
package com.quarelix.android.hbx.featureBanner.model

import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.revamp.product.ProductLinkSet

/**
 * UI model for calendar items in feature banner blocks.
 */
class FeatureBlockCalendarDisplay(
    val type: String,
    private val code: String,
    val name: String,
    private val releaseDate: Int,
    val cta: String,
    val links: ProductLinkSet?
) {
    companion object {
        private fun fromBlocksItem(blocksItem: BlocksItem) = FeatureBlockCalendarDisplay(
            type = blocksItem.type ?: "",
            code = blocksItem.code ?: "",
            name = blocksItem.name,
            releaseDate = blocksItem.releaseDate ?: 0,
            cta = blocksItem.cta ?: "",
            links = blocksItem.links
        )

        /**
         * A null input list yields an empty list; otherwise the result is a read-only copy holding
         * one mapped entry per input item, in input order.
         */
        fun mapBlocksItems(blocksItems: List<BlocksItem>?): List<FeatureBlockCalendarDisplay> {
            val mappedItems = mutableListOf<FeatureBlockCalendarDisplay>()
            blocksItems?.let {
                it.forEach {items ->
                    mappedItems.add(fromBlocksItem(items))
                }
            }
            return mappedItems.toList()
        }
    }
}
