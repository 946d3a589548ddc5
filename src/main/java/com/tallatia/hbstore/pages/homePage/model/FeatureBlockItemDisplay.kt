/*
 * Maps one config BlocksItem into a display item, replacing null text fields with empty strings
 * and null CTA or product lists with empty lists. Nested items become calendar entries through
 * FeatureBlockCalendarDisplay.fromBlocksItems, which also turns a null list into an empty one. The
 * name, image, links and video are passed through unchanged. Of all the fields, only video is
 * declared var and can be reassigned after construction.
 */
package com.tallatia.hbstore.pages.homePage.model

import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.revamp.config.Cta
import com.quarelix.android.hbx.revamp.config.Video
import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.ImageSet

class FeatureBlockItemDisplay(
    val type: String,
    val code: String,
    val name: String,
    val description: String,
    val cta: String,
    val url: String,
    val image: ImageSet?,
    var video: Video?,
    val links: ProductLinkSet?,
    val ctaList: List<Cta>,
    val products: List<Product>,
    val calendarList: List<FeatureBlockCalendarDisplay>
) {
    companion object {
        fun fromBlocksItem(blocksItem: BlocksItem): FeatureBlockItemDisplay {
            return FeatureBlockItemDisplay(
                blocksItem.type ?: "",
                blocksItem.code ?: "",
                blocksItem.name,
                blocksItem.description ?: "",
                blocksItem.cta ?: "",
                blocksItem.url ?: "",
                blocksItem.image,
                blocksItem.video,
                blocksItem.links,
                blocksItem.ctas ?: listOf(),
                blocksItem.products ?: listOf(),
                FeatureBlockCalendarDisplay.fromBlocksItems(blocksItem.items)
            )
        }
    }
}
