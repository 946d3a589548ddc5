package com.tallatia.hbstore.pages.homePage.model

import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.revamp.config.Cta
import com.quarelix.android.hbx.revamp.config.Video
import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.ImageSet

/**
 * Display form of one block item; video is the only mutable field.
 */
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
        /**
         * Nested items become the calendar list, so an item without nested items gets an empty
         * list; missing ctas and products also become empty lists.
         */
        fun fromBlocksItem(it: BlocksItem): FeatureBlockItemDisplay {
            return FeatureBlockItemDisplay(
                it.type ?: "",
                it.code ?: "",
                it.name,
                it.description ?: "",
                it.cta ?: "",
                it.url ?: "",
                it.image,
                it.video,
                it.links,
                it.ctas ?: listOf(),
                it.products ?: listOf(),
                FeatureBlockCalendarDisplay.fromBlocksItems(it.items)
            )
        }
    }
}
