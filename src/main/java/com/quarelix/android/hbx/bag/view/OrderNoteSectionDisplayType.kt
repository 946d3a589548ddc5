/*
 * Lists the two places an order note section can appear, BAG and CHECKOUT.
 */
package com.quarelix.android.hbx.bag.view

enum class OrderNoteSectionDisplayType {
    BAG,
    CHECKOUT
}
