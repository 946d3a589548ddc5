/*
 * Maps one raw block item to a display item, using empty strings for missing text fields and empty
 * lists for missing cta and product lists, while image, video and links stay nullable. Nested
 * calendar items go through FeatureBlockCalendarDisplay.mapBlocksItems, so a missing calendar list
 * also becomes an empty list.
 */
package com.quarelix.android.hbx.featureBanner.model

import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.revamp.config.Cta
import com.quarelix.android.hbx.revamp.config.Video
import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.ImageSet

/**
 * UI model for an item within a feature block.
 * This can be a product, banner, brand, calendar entry, or link cloud item.
 */
class FeatureBlockItemDisplay(
    val type: String,
    val code: String,
    val name: String,
    val description: String,
    val cta: String,
    private val url: String,
    val image: ImageSet?,
    val video: Video?,
    val links: ProductLinkSet?,
    val ctaList: List<Cta>,
    val products: List<Product>,
    val calendarList: List<FeatureBlockCalendarDisplay>
) {
    companion object{
        /**
         * name is copied as is, with no empty-string default, unlike the other text fields.
         */
        fun fromBlocksItem(blocksItem: BlocksItem) = FeatureBlockItemDisplay(
            type = blocksItem.type ?: "",
            code = blocksItem.code ?: "",
            name = blocksItem.name,
            description = blocksItem.description ?: "",
            cta = blocksItem.cta ?: "",
            url = blocksItem.url ?: "",
            image = blocksItem.image,
            video = blocksItem.video,
            links = blocksItem.links,
            ctaList = blocksItem.ctaList ?: emptyList(),
            products = blocksItem.products ?: emptyList(),
            calendarList = FeatureBlockCalendarDisplay.mapBlocksItems(blocksItem.calendarItems)
        )
    }
}
