/*
 * Converts a server block into a Home tab display model and answers layout questions about it.
 * fromBlocks fills defaults for missing fields and converts each raw item through
 * FeatureBlockItemDisplay.fromBlocksItem; the width, link and title-colour helpers then read those
 * fields, and the width helpers depend on hasItemProducts. annotatedText, itemWidth and itemHeight
 * are mutable, start empty or null, and are left for callers to set after construction.
 */
package com.quarelix.android.hbx.featureBanner.model

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.revamp.config.Blocks
import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.tallatia.hbstore.compose.theme.color.textPrimary
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * UI model for a single feature block in the Home tab.
 * Each block contains a list of items (products, banners, brands, etc.)
 */
class FeatureBlockDisplay(
    val type: String,
    val code: String,
    val name: String,
    private val cta: String,
    val links: ProductLinkSet?,
    val description: String,
    private val titleColor: String,
    val wrap: Boolean,
    val isFullWidth: Boolean,
    val items: List<FeatureBlockItemDisplay>,
    val products: List<Product>
) {
    var annotatedText = AnnotatedString.Builder().toAnnotatedString()
    var itemWidth: Dp? = null
    var itemHeight: Dp? = null

    val linkUrl: String
        get() {
            // Gives an empty string when links, its container or href is null.
            return links?.linkContainer?.href?:""
        }

    /**
     * True only on a phone, for a full-width block that does not wrap and has no item carrying
     * products.
     */
    fun isSingleFullWidth(isTablet: Boolean) = isFullWidth && !wrap && !isTablet && !hasItemProducts()

    enum class BannerItemWidth {
        FULL_WIDTH,
        FUll_WIDTH_WITH_HORIZONTAL_PADDING,
        DYNAMIC_WIDTH
    }

    /**
     * Tablets ignore isFullWidth: a tablet block with product items gives FULL_WIDTH, while the
     * same block on a phone with isFullWidth true gives FUll_WIDTH_WITH_HORIZONTAL_PADDING; a
     * phone block without isFullWidth always gives DYNAMIC_WIDTH.
     */
    fun resolveBannerWidth(isTablet: Boolean): BannerItemWidth {
        if (isTablet) {
            return if (hasItemProducts()) {
                BannerItemWidth.FULL_WIDTH
            } else {
                BannerItemWidth.DYNAMIC_WIDTH
            }
        }

        if (isFullWidth) {
            return if (hasItemProducts()) {
                BannerItemWidth.FUll_WIDTH_WITH_HORIZONTAL_PADDING
            } else {
                BannerItemWidth.FULL_WIDTH
            }
        }

        return BannerItemWidth.DYNAMIC_WIDTH
    }

    @Composable
    fun getTitleColor(): Color {
        return try {
            // parseColor throws for an empty or malformed string, such as the empty default set by
            // fromBlocks, so the theme's primary text colour is used instead.
            Color(android.graphics.Color.parseColor(titleColor))
        } catch (e: Exception) {
            MaterialTheme.colors.textPrimary
        }
    }

    /**
     * Returns true as soon as one item has a non-empty product list; an empty items list gives
     * false.
     */
    fun hasItemProducts(): Boolean {
        if (items.isEmpty()) return false

        items.forEach {
            if (it.products.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun hasDescription() = description.isNotEmpty()

    fun hasName() = name.isNotEmpty()

    /**
     * Short-link and trending-brand blocks never count as tappable, even with a non-empty href.
     */
    fun hasTappableLink(): Boolean {
        return (links?.linkContainer?.href?.isNotEmpty() ?: false) &&
                type != FeatureType.SHORT_LINK.key &&
                type != FeatureType.TRENDING_BRANDS.key
    }

    companion object {
        fun fromBlocks(blocks: Blocks): FeatureBlockDisplay {
            return FeatureBlockDisplay(
                type =  blocks.type ?:"",
                code =  blocks.code ?:"",
                name =  blocks.name ?:"",
                cta =  blocks.cta ?:"",
                links = blocks.links,
                description =  blocks.description ?:"",
                titleColor = blocks.titleColor ?:"",
                wrap = blocks.wrap ?:false,
                isFullWidth = blocks.fullWidth ?:false,
                items = blocks.items?.map { FeatureBlockItemDisplay.fromBlocksItem(it) } ?: emptyList(),
                products = if(blocks.type == FeatureType.PRODUCT_CAROUSEL.key) blocks.items?.map { it } ?: emptyList() else emptyList(),
            )
        }

        fun mapBlocks(blocks: List<Blocks>?): List<FeatureBlockDisplay> {
            val mappedItems = mutableListOf<FeatureBlockDisplay>()
            blocks?.let {
                it.forEach {items ->
                    mappedItems.add(fromBlocks(items))
                }
            }
            return mappedItems.toList()
        }

        /**
         * Counts link-cloud blocks plus banner-carousel blocks that do not wrap; a null list
         * counts as 0.
         */
        fun countDisplayableBlocks(blocks: List<FeatureBlockDisplay>?): Int {
            return blocks?.count { block ->
                block.type == FeatureType.LINK_CLOUD.key ||
                        (block.type == FeatureType.BANNER_CAROUSEL.key && !block.wrap)
            } ?: 0
        }
    }
}
