package com.quarelix.android.hbx.payment

/**
 * One cart line as the payment request sends it: the variant's id and how many of it.
 */
data class CartOrderItem(val variantId: String, val quantity: Int)
