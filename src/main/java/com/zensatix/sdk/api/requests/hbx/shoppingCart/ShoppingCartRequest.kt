/*
 * Holds the body of a shopping cart request, with Gson mapping each property to its JSON key, and
 * lets it be passed between Android components as a Parcelable. Items can be added one at a time,
 * replaced as a whole list, or built from order items that supply a variant id and a quantity. A
 * promotion code and a gift card are merged into one coupon string. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.zensatix.sdk.api.requests.hbx.shoppingCart

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.quarelix.android.hbx.payment.ShippingAddress
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.OrderItem

class ShoppingCartRequest : Parcelable {

    @SerializedName("payment_method")
    var paymentMethod: String? = null

    @SerializedName("shippingAddress")
    var shippingAddress: ShippingAddress? = null

    @SerializedName("shippingMethod")
    var shippingMethodCode: String? = null

    @SerializedName("promotionCoupons") //promotionCodes && giftCard
    var promotionCouponCode: String? = null

    @SerializedName("postcode")
    var postalCode: String? = null

    @SerializedName("transactionCurrency")
    var transactionCurrency: String? = null

    @SerializedName("items")
    private var shoppingCartItems: ArrayList<ShoppingCartItem> = arrayListOf()

    /**
     * Only adds are synchronized; clear, get and set are not, so they are not guarded against a
     * concurrent add on this instance.
     */
    @Synchronized
    fun addShoppingCartItem(shoppingCartItem: ShoppingCartItem) {
        shoppingCartItems.add(shoppingCartItem)
    }

    fun clearShoppingCartItems() {
        shoppingCartItems.clear()
    }

    /**
     * Returns the backing list itself, so a caller that changes it changes this request.
     */
    fun getShoppingCartItems(): ArrayList<ShoppingCartItem> = shoppingCartItems

    fun setShoppingCartItems(shoppingCartItems: ArrayList<ShoppingCartItem>) {
        this.shoppingCartItems = shoppingCartItems
    }

    fun setPromotionCouponCodeWithPromotionCodeAndGiftCard(promotionCode: String?, giftCard: String?) {
        val promotionCodeIsEmpty = TextUtils.isEmpty(promotionCode)
        val giftCardIsEmpty = TextUtils.isEmpty(giftCard)

        // Example: "A" and "B" give "A,B"; an empty or null code with "B" gives "B"; both empty or
        // null give an empty string, not null.
        promotionCouponCode =
            if (promotionCodeIsEmpty && giftCardIsEmpty) {
                ""
            } else if (promotionCodeIsEmpty) {
                giftCard
            } else if (giftCardIsEmpty) {
                promotionCode
            } else {
                "$promotionCode,$giftCard"
            }
    }

    /**
     * Discards the current items and builds a new list sized to the order items; an empty input
     * leaves the request with no items.
     */
    fun setShoppingCartItemsWithOrderItem(orderItems: ArrayList<OrderItem>) {
        val total = orderItems.size
        val newShoppingCartItems = ArrayList<ShoppingCartItem>(total)
        for (orderItem in orderItems) {
            val shoppingCartItem = ShoppingCartItem()
            shoppingCartItem.setVariantId(orderItem.variant.id)
            shoppingCartItem.setQuantity(orderItem.quantity)
            newShoppingCartItems.add(shoppingCartItem)
        }
        setShoppingCartItems(newShoppingCartItems)
    }

    //region Parcelable
    constructor()

    constructor(parcel: Parcel) : this() {
        paymentMethod = parcel.readString()
        shippingAddress = parcel.readParcelable(ShippingAddress::class.java.classLoader)
        shippingMethodCode = parcel.readString()
        promotionCouponCode = parcel.readString()
        // If the parcel yields null or something that is not an ArrayList, the field falls back to
        // an empty list, so it never becomes null.
        @Suppress("UNCHECKED_CAST")
        shoppingCartItems = parcel.readArrayList(ShoppingCartItem::class.java.classLoader) as? ArrayList<ShoppingCartItem> ?: arrayListOf()
        postalCode = parcel.readString()
        transactionCurrency = parcel.readString()
    }

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentMethod)
        parcel.writeParcelable(shippingAddress, flags)
        parcel.writeString(shippingMethodCode)
        parcel.writeString(promotionCouponCode)
        parcel.writeList(shoppingCartItems)
        parcel.writeString(postalCode)
        parcel.writeString(transactionCurrency)
    }

    companion object CREATOR : Parcelable.Creator<ShoppingCartRequest> {
        override fun createFromParcel(parcel: Parcel): ShoppingCartRequest {
            return ShoppingCartRequest(parcel)
        }

        override fun newArray(size: Int): Array<ShoppingCartRequest?> {
            return arrayOfNulls(size)
        }
    }
    //endregion
}
