/*
 * Pairs one shipment with the cart items shown under it.
 */
package com.tallatia.hbstore.pages.morePage.models

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.Shipment

data class ShipmentDisplayObj(
	val shipment: Shipment,
	val itemList: List<CartItem>
)
