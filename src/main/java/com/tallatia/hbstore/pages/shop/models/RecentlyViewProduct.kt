/*
 * Holds a product id and timestamp, both defaulting to -1 when unset.
 */
package com.tallatia.hbstore.pages.shop.models

data class RecentlyViewProduct(
  var productId: Long? = -1L,
  var timestamp: Long? = -1L
)
