/*
 * Sealed set of actions the order history screen can raise, covering login, paging, refresh,
 * querying and row taps, so a when over the type can handle every case.
 */
package com.tallatia.hbstore.pages.morePage.models

import com.quarelix.android.hbx.revamp.cart.CartResponse

sealed class OrderHistoryUIAction {
	data class OnDownloadInvoice(val cart: CartResponse) : OrderHistoryUIAction()
	data object OnOpenLoginPage : OrderHistoryUIAction()
	data object OnQueryOrder : OrderHistoryUIAction()
	data object OnLoadNextPage : OrderHistoryUIAction()
	data object OnPullToRefresh : OrderHistoryUIAction()
	data class OnClickRow(val cart: CartResponse) : OrderHistoryUIAction()
	data class OnClickRowTracking(val link: String) : OrderHistoryUIAction()
}
