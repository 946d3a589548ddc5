/*
 * Holds one widget break read by Gson from its type, display, href and "more" fields, plus four
 * item lists that start empty and are filled later by the add methods. Each add method clears its
 * list and copies in the items from a response object. addProductItems also records the products'
 * display string. isValidWidgetBreakData then checks that the break has a type, a non-blank href
 * and at least one filled list.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.quarelix.android.zensatix.drop.responses.models.DropsResponse
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BrandItems
import com.zensatix.sdk.api.model.common.ProductItems
import com.zensatix.sdk.api.model.common.WidgetBreakBrand
import com.zensatix.sdk.api.model.common.WidgetBreakProduct

/**
 * Widget Breaks
 *
 * An object that contains information related to the widget.
 */
data class WidgetBreaks(@field:SerializedName("type") var type: String = "",
                        @field:SerializedName("display") var display: String = "",
                        @field:SerializedName("href") var href: String = "",
                        @field:SerializedName("more_title") var moreTitle: String = "",
                        @field:SerializedName("more_href") var moreHref: String = "") {
    /**
     * Type of the widget.
     */
    enum class WidgetBreakType(val type: String) {
        /**
         * Each constant's string goes with one of the item lists below, as marked by the comments
         * on those lists.
         */
        Post("posts"),
        Drops("drops"),
        Brands("brands"),
        Products("products")
    }

    // WidgetBreakType.Post
    val postItems: ArrayList<ArticleData> = ArrayList()
    // WidgetBreakType.Drops
    val dropsItems: ArrayList<Any> = ArrayList()
    // WidgetBreakType.Brands
    val brandsItems: ArrayList<BrandItems> = ArrayList()
    // WidgetBreakType.Products
    val productItems: ArrayList<ProductItems> = ArrayList()

    /**
     * Stays empty until addProductItems copies the display value from the product response.
     */
    var productDisplay: String = ""
        private set

    /**
     * Starts at -1, and no code in this class changes it; any other value comes from outside.
     */
    var currentListPosition: Int = -1

    fun addBrandsItems(brandsObject: WidgetBreakBrand) {
        this.brandsItems.clear()
        this.brandsItems.addAll(brandsObject.brands.items)
    }

    fun addDropsItems(dropsResponse: DropsResponse) {
        this.dropsItems.clear()
        this.dropsItems.addAll(dropsResponse.dropsObject.dropsEmbedPayload.items)
    }

    fun addPostItems(postsObject: GenericResponse) {
        // If posts, embeddedPayload or items is null, postItems keeps its old contents. The other
        // add methods always clear their list first.
        postsObject.posts?.embeddedPayload?.items?.let {
            this.postItems.clear()
            this.postItems.addAll(it)
        }
    }

    fun addProductItems(productObject: WidgetBreakProduct) {
        this.productItems.clear()
        this.productItems.addAll(productObject.products.items)
        this.productDisplay = productObject.products.display
    }

    // helper method to have a general way to check if the current object is valid to display
    fun isValidWidgetBreakData(): Boolean {

        if (type.isEmpty()) {
            return false
        }

        // A href made only of whitespace also fails this check.
        if (href.isEmpty() || href.isBlank()) {
            return false
        }

        // Any one non-empty list passes, whatever type says; for example, type "brands" with only
        // postItems filled still counts as valid.
        if (postItems.isEmpty() && dropsItems.isEmpty() && brandsItems.isEmpty() && productItems.isEmpty()) {
            return false
        }

        return true
    }
}
