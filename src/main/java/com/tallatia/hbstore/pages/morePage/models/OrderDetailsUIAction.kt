/*
 * Sealed set of actions the order details screen can raise; each case carries only the data its
 * handler needs, and a when over the type can cover every case.
 */
package com.tallatia.hbstore.pages.morePage.models

import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CartTax

sealed class OrderDetailsUIAction {
	data class OnDownloadInvoice(val cart: CartResponse) : OrderDetailsUIAction()
	/**
	 * The tax is nullable, so the handler must cope with a tap when no tax data is present.
	 */
	data class OnTaxBottomSheetTapped(val tax: CartTax?) : OrderDetailsUIAction()
	data object OnClickReturnOrder : OrderDetailsUIAction()
	data class OpenTrackingLink(val link: String) : OrderDetailsUIAction()
	data class CopyTrackingNumber(val code: String) : OrderDetailsUIAction()
}
