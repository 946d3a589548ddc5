/*
 * Lists four checkout rows an order check can flag: email, shipping address, billing address and
 * payment.
 */
package com.tallatia.hbstore.utils.payment

enum class PLACE_ORDER_CHECKING_ERROR {

    ERROR_EMAIL_ROW,
    ERROR_SHIPPING_ADDRESS_ROW,
    ERROR_BILLING_ADDRESS_ROW,
    ERROR_PAYMENT_ROW
}
