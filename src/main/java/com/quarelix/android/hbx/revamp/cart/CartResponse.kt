/*
 * Represents a cart or order as Gson reads it, including items, totals, addresses, payments,
 * coupons, shipments, loyalty figures and offers, and inherits ErrorResponse's violations and
 * message. Every amount getter goes through priceAmount, which turns a missing totals object or
 * price into 0. Failure handling combines the inherited error data with a private errorList that
 * getErrorList fills from it.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.revamp.product.Price
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberTier
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel

class CartResponse : ErrorResponse() {

    @SerializedName("user")
    var user: HbxUser? = null
    // Current user information.
    @SerializedName("id")
    var id: Int = 0
    // cart id
    @SerializedName("state")
    var state: String? = null
    @SerializedName("stateName")
    var stateName: String? = null
    @SerializedName("checkoutState")
    var checkoutState: String? = null
    /**
     * tokenValue defaults to an empty string, whereas the other text fields default to null.
     */
    @SerializedName("tokenValue")
    var tokenValue: String? = ""
    @SerializedName("countryCode")
    var countryCode: String? = null
    @SerializedName("localeCode")
    var localeCode: String? = null
    @SerializedName("currencyCode")
    var currency: String? = null
    @SerializedName("number")
    var number: String? = null
    @SerializedName("notes")
    var notes: String? = null
    @SerializedName("coinEarnRate")
    var coinEarnRate : Double? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("giftMessage")
    var giftMessage: String? = null
    @SerializedName("updatedAt")
    var updatedAt : String? = null
    @SerializedName("checkoutCompletedAt")
    var checkoutCompletedAt : String? = null
    @SerializedName("items")
    var items : ArrayList<CartItem>? = ArrayList()
    @SerializedName("totals")
    var totals : Totals? = null
    @SerializedName("shippingAddress")
    var shippingAddress : AddressModel? = null
    @SerializedName("billingAddress")
    var billingAddress : AddressModel? = null
    @SerializedName("payments")
    var payments : List<PaymentModel>? = null
    @SerializedName("tier")
    var tier : MemberTier? = null
    @SerializedName("promotionCoupon")
    var promotionCoupon : PromotionCoupon? = null
    @SerializedName("cardCoupon")
    var cardCoupon : PromotionCoupon? = null
    @SerializedName("itemsCount")
    var itemsCount: Int = 0
    @SerializedName("_links")
    var links: CartLink? = null
    @SerializedName("shippingDisclaimers")
    var shippingDisclaimers : List<ShippingDisclaimer>? = null
    @SerializedName("shipments")
    var shipments : ArrayList<Shipment>? = ArrayList()
    @SerializedName("taxes")
    var cartTaxes : ArrayList<CartTax>? = ArrayList()
    @SerializedName("cartDiscounts")
    var cartDiscounts : ArrayList<CartDiscount>? = ArrayList()
    @SerializedName("cartBreakdowns")
    var cartBreakdowns : ArrayList<CartBreakDowns>? = ArrayList()
    @SerializedName("loyaltyCoinsTotal")
    var loyaltyCoinsTotal : Int? =0
    /**
     * loyaltyCoinsEarned copies loyaltyCoinsTotal only once, at construction, so it starts at 0;
     * later changes to either field do not affect the other.
     */
    @SerializedName("loyaltyCoinsEarned")
    var loyaltyCoinsEarned : Int? = loyaltyCoinsTotal
    @SerializedName("exchangeRate")
    var exchangeRate : Double? =0.0
    @SerializedName("containDigitalProductOnly")
    var containDigitalProductOnly : Boolean? =false
    @SerializedName("isOrderNotesEligible")
    var isOrderNotesEligible : Boolean? =true
    /**
     * isGiftMessageEligible likewise starts as true, copied once from the initial value of
     * isOrderNotesEligible.
     */
    @SerializedName("isGiftMessageEligible")
    var isGiftMessageEligible : Boolean? =isOrderNotesEligible
    @SerializedName("offers")
    var offers: List<CartOfferItem>? = null
    /**
     * Within this class only getErrorList adds to this list, and hasFailed reads its size.
     */
    private var errorList: ArrayList<String>? = ArrayList()

    // Helpers

    private fun priceAmount(price: Price?): Long {
        // Yields 0 when totals is missing or the passed price is null, and otherwise lets
        // amountOrZero decide. For example, a totals object without a shipping price still gives 0
        // from getShippingAmountValue.
        if (totals == null)
            return 0L

        return price?.let { it.amountOrZero }
                ?: return 0L
    }

    /**
     * Returns an empty string instead of a label when totals or its total price is absent.
     */
    fun totalLabel(): String {
        if (totals == null)
            return ""

        return totals?.total?.priceLabel() ?: ""
    }

    fun getShippingAmountValue(): Long {
        return priceAmount(totals?.shipping)
    }

    fun getSubtotalAmount(): Long {
        return priceAmount(totals?.subtotal)
    }

    fun getDiscountAmount(): Long {
        return priceAmount(totals?.discount)
    }

    fun getTaxAmount(): Long {
        return priceAmount(totals?.taxes)
    }

    /**
     * Reads message into a local once, so the null check and the isEmpty test see the same value.
     */
    private fun hasMessage(): Boolean {
        val message = message
        return message != null && !message.isEmpty()
    }

    /**
     * True if there are violations, a non-empty message, or anything already collected in
     * errorList.
     */
    fun hasFailed(): Boolean {
        return hasErrors() || hasMessage()|| (errorList?.size ?: 0 ) > 0
    }

    /**
     * Appends on every call and never clears the list, so calling it twice with two violations
     * returns four entries.
     */
    fun getErrorList(): ArrayList<String>? {

        if (errorList == null)
            errorList = arrayListOf()

        // Violation messages take precedence: the inherited message is added only when there are
        // no violations, and a null violation message is added as an empty string.
        if (hasErrors()) {
            violations?.forEach { violation ->
                errorList?.add(violation.message ?: "")
            }
        } else if (hasMessage()) {
            errorList?.add(message ?: "")
        }

        return errorList
    }

    companion object
}
