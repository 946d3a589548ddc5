/*
 * Builds a home page feature block's display model from a config Blocks entry and answers layout
 * questions about it. fromBlock turns nulls into empty strings or false and wraps each item
 * through FeatureBlockItemDisplay. It collects products only for product carousels and computes a
 * separator index only for category sliders. Layout code calls resolveBannerItemWidth and
 * shouldDisplayFullWidth, and both depend on hasItemProducts scanning the nested items.
 * annotatedTitle, contentHeight and ctaHeight are mutable: they start empty or null and are filled
 * in after construction.
 */
package com.tallatia.hbstore.pages.homePage.model

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import com.quarelix.android.hbx.revamp.config.Blocks
import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.utils.countCategories
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class FeatureBlockDisplay(
    val type: String,
    val code: String,
    val name: String,
    val cta: String,
    val links: ProductLinkSet?,
    val description: String,
    val titleColor: String,
    val wrap: Boolean,
    val isFullWidth: Boolean,
    val items: List<FeatureBlockItemDisplay>,
    val products: List<Product>,
    val horizontalBubbleListSeparatedIndex: Int,
) {
    /**
     * Width modes returned by resolveBannerItemWidth.
     */
    enum class BannerItemWidth {
        FULL_WIDTH,
        FUll_WIDTH_WITH_HORIZONTAL_PADDING,
        DYNAMIC_WIDTH
    }

    /**
     * Starts as an empty annotated string until a caller assigns the styled title.
     */
    var annotatedTitle: AnnotatedString = AnnotatedString.Builder().toAnnotatedString()
    /**
     * Both heights stay null until a measured value is assigned.
     */
    var contentHeight: Dp? = null
    var ctaHeight: Dp? = null

    /**
     * On tablet, isFullWidth is ignored: item products give FULL_WIDTH, otherwise DYNAMIC_WIDTH.
     * On phone, a full-width block with item products gets FUll_WIDTH_WITH_HORIZONTAL_PADDING, one
     * without them gets FULL_WIDTH, and any other block gets DYNAMIC_WIDTH. Unlike
     * shouldDisplayFullWidth, wrap is not consulted here.
     */
    fun resolveBannerItemWidth(isTablet: Boolean): BannerItemWidth {
        return if (isTablet) {
            if (hasItemProducts()) BannerItemWidth.FULL_WIDTH
            else BannerItemWidth.DYNAMIC_WIDTH
        } else {
            if (isFullWidth) {
                if (hasItemProducts()) {
                    BannerItemWidth.FUll_WIDTH_WITH_HORIZONTAL_PADDING
                } else BannerItemWidth.FULL_WIDTH

            } else BannerItemWidth.DYNAMIC_WIDTH
        }
    }

    @Composable
    fun getTitleColor(): Color {
        // Any titleColor string that parseColor cannot parse falls back to the theme's primary
        // colour.
        return try {
            Color(android.graphics.Color.parseColor(titleColor))
        } catch (e: Exception) {
            getPrimary(MaterialTheme.colors)
        }
    }

    fun getLinkUrl(): String {
        // Returns an empty string when links, rowTitle or href is missing.
        return links?.rowTitle?.href ?: ""
    }

    /**
     * Returns true at the first item with a non-empty product list, and false when there are no
     * items.
     */
    fun hasItemProducts(): Boolean {
        if (items.isEmpty()) {
            return false
        }

        for (item in items) {
            if (item.products.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Should display full width or not?
     * For mobile,
     * if block is not full width, don't display full-width
     * if block is wrap, don't display full-width
     * if block contains item products, don't display full-width
     *
     * For tablet, never display full width
     * */
    fun shouldDisplayFullWidth(isTablet: Boolean): Boolean {
        // Example: on phone, a block with wrap false, isFullWidth true and no item products
        // returns true. The same block on tablet, or with wrap true, returns false.
        return if (wrap) {
            false
        } else {
            if (isTablet) {
                false
            } else {
                if (!isFullWidth) {
                    false
                } else {
                    !hasItemProducts()
                }
            }
        }
    }

    fun hasDescription(): Boolean {
        return description.length > 0
    }

    fun isLinkable(): Boolean {
        // Needs a non-empty href and a type other than short link or trending brands. getLinkUrl
        // still returns the href for those two types.
        val linkTarget = links?.rowTitle?.href
        return linkTarget != null && linkTarget.length > 0 &&
                type != FeatureType.SHORT_LINK.key && type != FeatureType.TRENDING_BRANDS.key
    }

    fun hasName(): Boolean {
        return name.length > 0
    }

    companion object {
        fun fromBlock(block: Blocks): FeatureBlockDisplay {
            // Missing fields become empty strings or false, so every display field is non-null.
            val type = block.type ?: ""
            val code = block.code ?: ""
            val title = block.name ?: ""
            val cta = block.cta ?: ""
            val links = block.links
            val description = block.description ?: ""
            val titleColor = block.headingColor ?: ""
            val wrap = block.wrap ?: false
            val isFullWidth = block.isFullWidth ?: false
            val items = mutableListOf<FeatureBlockItemDisplay>()
            block.items?.forEach { blocksItem ->
                items.add(FeatureBlockItemDisplay.fromBlocksItem(blocksItem))
            }
            val products = mutableListOf<Product>()
            // Only product carousels fill products, and each raw BlocksItem is added directly as a
            // Product.
            if (block.type == FeatureType.PRODUCT_CAROUSEL.key) {
                block.items?.forEach { blocksItem ->
                    products.add(blocksItem)
                }
            }
            var separatedIndex = 0
            // Category sliders store countCategories over their item names as
            // horizontalBubbleListSeparatedIndex. All other types keep 0.
            if (block.type == FeatureType.CATEGORY_SLIDER.key) {
                val categories = block.items?.map { it.name } ?: listOf()
                separatedIndex = countCategories(categories)
            }
            return FeatureBlockDisplay(
                type,
                code,
                title,
                cta,
                links,
                description,
                titleColor,
                wrap,
                isFullWidth,
                items,
                products,
                separatedIndex
            )
        }

        /**
         * A null input gives an empty list, with blocks converted in their original order.
         */
        fun fromBlocks(blocks: List<Blocks>?): List<FeatureBlockDisplay> {
            val result = mutableListOf<FeatureBlockDisplay>()
            blocks?.forEach {
                result.add(fromBlock(it))
            }
            return result
        }

        /**
         * Counts every link cloud plus each banner carousel whose wrap is false. Example:
         * LINK_CLOUD, BANNER_CAROUSEL with wrap true, and BANNER_CAROUSEL with wrap false give 2.
         */
        fun countBlocksToMeasure(displays: List<FeatureBlockDisplay>?): Int {
            var count = 0
            displays?.forEach {
                if (it.type == FeatureType.LINK_CLOUD.key) {
                    count++
                } else if (it.type == FeatureType.BANNER_CAROUSEL.key) {
                    if (!it.wrap) {
                        count++
                    }
                }
            }
            return count
        }
    }
}
