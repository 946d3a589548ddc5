/*
 * Three display contexts for an order summary: bag, checkout, history.
 */
package com.tallatia.hbstore.pages.bag.view

enum class OrderSummarySectionDisplayType {
    BAG, CHECKOUT , HISTORY
}
