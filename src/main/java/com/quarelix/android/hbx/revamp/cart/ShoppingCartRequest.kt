/*
 * Holds the checkout body that Gson serializes, with each annotated property written under its
 * SerializedName key. The item list starts null and is built only by setOrderItems from cart
 * items.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.payment.ShippingAddress
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShoppingCartRequest : Serializable {
    @SerializedName("items")
    var shoppingCartItems: ArrayList<ShoppingCartItem>? = null

    /**
     * Replaces any earlier list instead of appending to it; an empty input leaves an empty,
     * non-null list.
     */
    fun setOrderItems(orderItems: List<CartItem>) {
        // The list is sized to the input, so for example three cart items give capacity three.
        shoppingCartItems = ArrayList(orderItems.size)
        for (itemOrdered in orderItems) {
            // The item is built from the variant code and the quantity of each cart item.
            shoppingCartItems!!.add(ShoppingCartItem(itemOrdered.variant.code, itemOrdered.quantity))
        }
    }

    @SerializedName("postcode")
    private var postalCode: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("giftMessage")
    private var giftMessage: String? = null

    /**
     * Anyone can read this field, but only code inside this class can set it.
     */
    @SerializedName("notes")
    var notes: String? = null
        private set
    /**
     * With no SerializedName, Gson writes this field under its own name, address.
     */
    private var address: AddressModel? = null

    @SerializedName("billingAddress")
    var billingAddress: ShippingAddress? = null

    @SerializedName("shippingAddress")
    var shippingAddress: ShippingAddress? = null

    @SerializedName("shippingMethod")
    var shippingMethodCode: String? = null

    @SerializedName("paymentMethod")
    var paymentMethod: String? = null

    @SerializedName("coupon")
    private var coupon: String? = null

    @SerializedName("giftCardCode")
    private var giftCardCode: String? = null

    @SerializedName("currencyCode")
    private var currencyCode: String? = null

    @SerializedName("loyaltyCoins")
    private var loyaltyCoins: Int? = null
}
