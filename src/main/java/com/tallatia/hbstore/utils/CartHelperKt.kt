/*
 * Extension helpers that read cart, cart item and country responses: filtering discounts, summing
 * quantities, comparing addresses, testing cart state and emptiness, and choosing a state text
 * color. Several accept a null receiver and then return null, zero or false.
 */
@file:JvmName("CartHelperKt")

package com.tallatia.hbstore.utils

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.quarelix.android.hbx.revamp.cart.CartDiscount
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.SpecialMessage
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import kotlinx.coroutines.delay

fun CartResponse?.getDiscountsExcludingBreakdowns(): List<CartDiscount>? {
    // With no breakdown list every discount is returned; otherwise discounts whose originCode
    // matches a breakdown code are dropped, e.g. breakdown SHIP removes a discount from SHIP and
    // keeps one from PROMO.
    val breakdownCodes = this?.cartBreakdowns?.map { it.code } ?: return this?.cartDiscounts
    return this?.cartDiscounts?.filter { it.originCode !in breakdownCodes }
}

fun ArrayList<SpecialMessage>.getSpecialMessageTexts(): List<String> {
    return this.map { it.message.orEmpty() }
}

@Composable
fun getCartStateTextColor(state: String?): Color {
    val colors = MaterialTheme.colors
    return when (state) {
        "cancelled" -> colors.getError()
        "fulfilled" -> colors.getSuccess()
        else -> colors.getSecondary()
    }
}

fun List<CountryModel>?.getCurrencyCodeByCountry(countryCode: String?): String? {
    // Returns the matched country's currency code.
    return this?.find { countryCode == it.code }?.currency?.code
}

fun List<CartItem>?.getTotalQuantity(): Int {
    return this?.sumOf { it.quantity } ?: 0
}

fun CartResponse.isSameBillingAndShipping(): Boolean {
    val shipping = this.shippingAddress ?: return false
    val billing = this.billingAddress ?: return false
    // Only these six fields are compared, and a missing address on either side gives false.
    return shipping.firstName == billing.firstName &&
            shipping.lastName == billing.lastName &&
            shipping.street == billing.street &&
            shipping.countryCode == billing.countryCode &&
            shipping.city == billing.city &&
            shipping.postcode == billing.postcode
}

fun CartResponse.isCartEmpty(): Boolean {
    // Both must hold: a zero count with a non-empty items list is not empty.
    return this.itemsCount == 0 && this.items.isNullOrEmpty()
}

fun CartItem?.hasPriceDiscount(): Boolean {
    // Missing amounts count as 0, so an item without an original total is never treated as
    // discounted.
    return try {
        (this?.originalTotal?.amount ?: 0L) > (this?.total?.amount ?: 0L)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun CartResponse.hasShippingAddress(): Boolean = this.shippingAddress != null

fun CartResponse.hasCartToken(): Boolean = !this.tokenValue.isNullOrEmpty()

/**
 * A null cart gives false, since a null state matches neither value.
 */
fun CartResponse?.isCartOrNewState(): Boolean = this?.state == "cart" || this?.state == "new"

suspend fun waitTwoSeconds() = delay(2000)
