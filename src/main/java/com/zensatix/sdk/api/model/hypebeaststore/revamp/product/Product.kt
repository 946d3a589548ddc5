/*
 * Holds one product as Gson fills it and derives display and flow values from it. Getters read the
 * first brand, image and variant, and prices are compared by amount for the price and sale checks.
 * requiresLoading tells a list entry from a full record. equals compares a chosen set of fields
 * while hashCode uses only productId, and priceLabel turns a Price into text.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.product

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.brand.Brand
import com.quarelix.android.hbx.revamp.product.Price
import com.quarelix.android.hbx.revamp.product.ProductInfo
import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.quarelix.android.hbx.revamp.product.Variant
import com.zensatix.sdk.api.model.symfony.Image
import com.zensatix.sdk.api.model.symfony.ImageSet
import com.zensatix.sdk.api.model.symfony.ProductGroupContainer
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial
import com.zensatix.sdk.api.model.symfony.product.launch.Launch
import java.io.Serializable
import java.util.Locale

/**
 * Gson model of a shop product as the revamp API sends it. Every field has a default, so Kotlin
 * gives a no-arg constructor and keys absent from the JSON keep these values.
 */
open class Product : Serializable {

    /**
     * These values are compared with sizeRecommendationType.
     */
    object RecommendationType {
        /**
         * sizeRecommendationType defaults to empty, which matches neither value.
         */
        const val LOWER_BODY = "lowerBody"
        const val UPPER_BODY = "upperBody"
    }

    /**
     * The only field hashCode uses; equals also compares it.
     */
    @SerializedName("id")
    var productId: Long = 0

    @SerializedName("code")
    var code: String? = null

    @SerializedName("name")
    var name: String = ""

    @SerializedName("description")
    var description: String? = null

    /**
     * Only the first brand feeds brandName, brandSlug and brandUrl; an empty list gives empty text
     * or null.
     */
    @SerializedName("brands")
    var brands: List<Brand> = arrayListOf()

    @SerializedName("categories")
    var categories: List<ProductInfo> = arrayListOf()

    @SerializedName("gender")
    var gender: String? = null

    /**
     * coverImage reads only the first image.
     */
    @SerializedName("images")
    var images: ArrayList<Image> = arrayListOf()

    /**
     * The selectable variants; the first one stands for the product when it has a single size.
     */
    @SerializedName("variants")
    var variants: ArrayList<Variant>? = arrayListOf()

    /**
     * A null price, or one whose amount is 0, makes hasPrice false.
     */
    @SerializedName("price")
    var sellingPrice: Price? = null

    /**
     * Set only while the product is on sale; null otherwise.
     */
    @SerializedName("originalPrice")
    var originalPrice: Price? = null

    @SerializedName("priceInUsd")
    var priceInUsd: Price? = null

    @SerializedName("savedAmount")
    var savedAmount: Price? = null

    @SerializedName("discountLabel")
    var discountLabel: String? = null

    @SerializedName("taxLabel")
    var taxLabel: String? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("overlayLabel")
    var overlayLabel: OverlayLabel? = null

    @SerializedName("detailLabels")
    var detailLabels: ArrayList<OverlayLabel>? = null

    @SerializedName("promotionLabels")
    var promotionLabels: ArrayList<String> = arrayListOf()

    @SerializedName("specials")
    var specials: List<ProductSpecial>? = null

    @SerializedName("disclaimers")
    var disclaimers: List<String>? = null

    @SerializedName("isSoldOut")
    var isSoldOut: Boolean = false

    /**
     * Nullable like isMemberOnly: an explicit JSON null replaces the false default, so callers see
     * three states.
     */
    @SerializedName("isRestricted")
    var isRestricted: Boolean? = false

    @SerializedName("isMemberOnly")
    var isMemberOnly: Boolean? = false

    @SerializedName("nonPurchasable")
    var nonPurchasable: Boolean = false

    @SerializedName("isLaunch")
    var isLaunch: Boolean = false

    @SerializedName("launch")
    var launch: Launch? = null

    /**
     * -1 marks the key as absent in the payload; see purchaseLimit.
     */
    @SerializedName("purchaseLimit")
    private var rawPurchaseLimit: Int = -1

    @SerializedName("sizeRecommendationEligible")
    var isSizeRecommendationEnabled: Boolean = false

    @SerializedName("sizeRecommendationType")
    var sizeRecommendationType: String = ""

    /**
     * Null on list entries that lack _links; singleEndPoint then gives empty text,
     * productGroupContainer gives null, and requiresLoading gives true.
     */
    @SerializedName("_links")
    var links: ProductLinkSet? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    /**
     * The name of the first brand, empty if there is no brand.
     */
    val brandName: String
        get() = brands.firstOrNull()?.name ?: ""

    /**
     * The code of the first brand, which is the last path segment of its page; empty if there is
     * no brand.
     */
    val brandSlug: String
        get() = brands.firstOrNull()?.code ?: ""

    /**
     * An empty href also becomes null, so null covers both a missing brand and a brand without a
     * link.
     */
    val brandUrl: String?
        get() = brands.firstOrNull()?.getLinkHref()?.takeIf { it.isNotEmpty() }

    /**
     * The links of the first image, null if there are no images.
     */
    val coverImage: ImageSet?
        get() = images.firstOrNull()?.links

    /**
     * The single view endpoint of the product, empty if there are no links.
     */
    val singleEndPoint: String
        get() = links?.self?.href ?: ""

    val productGroupContainer: ArrayList<ProductGroupContainer>?
        get() = links?.groupProducts

    /**
     * The first variant. An empty variants list is reported as an IllegalArgumentException.
     */
    val masterVariant: Variant
        get() = variants?.firstOrNull()
            ?: throw IllegalArgumentException("no data found from the variants; productId=$productId; name=$name")

    /**
     * Throws like masterVariant when there are no variants; check hasVariance first.
     */
    val masterVariantId: Long
        get() = masterVariant.id

    /**
     * 0 both for "unset" and for an explicit 0.
     */
    val purchaseLimit: Int
        get() = if (rawPurchaseLimit == -1) 0 else rawPurchaseLimit

    /**
     * True when there is at least one variant to pick from.
     */
    fun hasVariance(): Boolean = !variants.isNullOrEmpty()

    /**
     * Whether the product has a selling price.
     */
    fun hasPrice(): Boolean = (sellingPrice?.amount ?: 0) > 0

    /**
     * True only when there is a positive original price above the selling price.
     */
    fun inSaleAvailable(): Boolean {
        // An original of 20000 over a selling price of 15000 is a sale. Without a selling price,
        // any positive original counts as one, because the missing amount reads 0.
        val original = originalPrice?.amount ?: 0
        return original > 0 && original > (sellingPrice?.amount ?: 0)
    }

    /**
     * A product from a list payload can lack _links or its variants, and either one missing means
     * the full record must be fetched.
     */
    fun requiresLoading(): Boolean = links == null || variants.isNullOrEmpty()

    /**
     * Two records of one product differ once their name, prices, sold-out flag or links change;
     * Price and ProductLinkSet equality decides those parts.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // is accepts subclasses, so a subclass instance can equal a plain Product.
        if (other !is Product) return false
        return productId == other.productId && name == other.name && sellingPrice == other.sellingPrice &&
                originalPrice == other.originalPrice && isSoldOut == other.isSoldOut && links == other.links
    }

    /**
     * Consistent with equals, since equal products share productId; a record that changes only in
     * other fields keeps its hash, so it can stay in a hash set.
     */
    override fun hashCode(): Int = productId.hashCode()

    override fun toString(): String = "Product(productId=$productId, code=$code, name=$name)"

    companion object {
        /**
         * const makes it a static field on Product, where Java serialization looks for it.
         */
        private const val serialVersionUID = 4725849370515410771L
    }
}

/**
 * The server's display text of a price; when that is empty, the amount in cents is shown with its
 * currency code. A null price gives "".
 */
fun Price?.priceLabel(): String {
    if (this == null) return ""
    if (display.isNotEmpty()) return display
    // An amount of 12345 with currency USD gives "USD 123.45", and an empty currency gives
    // "123.45" because trim drops the leading space. Locale.ROOT keeps the dot as the decimal
    // separator in every device locale.
    return String.format(Locale.ROOT, "%s %.2f", currency, amount / 100.0).trim()
}
