/*
 * Converts config block items into calendar display entries. A missing type, code or CTA becomes
 * an empty string, and a missing release date becomes 0.
 */
package com.tallatia.hbstore.pages.homePage.model

import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.revamp.product.ProductLinkSet

class FeatureBlockCalendarDisplay(
    val type: String,
    val code: String,
    val name: String,
    val releaseDate: Int,
    val cta: String,
    val links: ProductLinkSet?,
) {
    companion object {
        private fun fromBlocksItem(blocksItem: BlocksItem): FeatureBlockCalendarDisplay {
            return FeatureBlockCalendarDisplay(
                blocksItem.type ?: "",
                blocksItem.code ?: "",
                blocksItem.name,
                blocksItem.releaseDate ?: 0,
                blocksItem.cta ?: "",
                blocksItem.links
            )
        }

        /**
         * A null input gives an empty list. Otherwise there is one entry per item, in the same
         * order.
         */
        fun fromBlocksItems(items: List<BlocksItem>?): List<FeatureBlockCalendarDisplay> {
            val list = mutableListOf<FeatureBlockCalendarDisplay>()
            items?.forEach {
                list.add(fromBlocksItem(it))
            }
            return list
        }
    }
}
