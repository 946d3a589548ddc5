/*
 * Describes one cart line as Gson reads it: the chosen variant and product, quantity, the per-unit
 * and line-level price figures, and any attached disclaimers and specials. It only holds data and
 * has no behaviour of its own.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.quarelix.android.hbx.revamp.product.Variant
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and fields
 * absent from the JSON keep these defaults. Java serialization of an instance succeeds only if the
 * non-null objects it references, such as Variant, Price and Product, are serializable too.
 */
data class CartItem(
        @SerializedName("variant")
        var variant: Variant = Variant(),
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("quantity")
        var quantity: Int = 0,
        @SerializedName("taxTotal")
        var taxTotal: Price? = Price(),
        @SerializedName("unitPrice")
        var unitPrice: Price? = Price(),
        @SerializedName("discountedUnitPrice")
        var discountedUnitPrice: Price? = Price(),
        @SerializedName("fullDiscountedUnitPrice")
        var fullDiscountedUnitPrice: Price? = Price(),
        @SerializedName("subtotal")
        var subtotal: Price? = Price(),
        @SerializedName("total")
        var total: Price? = Price(),
        @SerializedName("originalTotal")
        var originalTotal: Price? = Price(),
        @SerializedName("product")
        var product: Product? = null,
        @SerializedName("disclaimers")
        var disclaimers: List<String>? = ArrayList(),
        @SerializedName("specials")
        var specials: List<ProductSpecial>? = ArrayList(),
        @SerializedName("isDigitalProduct")
        var isDigitalProduct: Boolean?=false): Serializable{

}
